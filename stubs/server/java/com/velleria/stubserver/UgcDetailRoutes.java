package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * UGC detail (ugctimeline.ugcdetail): one post with its author, like and follow state and a preview
 * of its comments, related posts, the share path, comments and their likes, reports, unfollowing
 * users and the caller's avatar. Tables: ugc and ugc_likes (HomeRoutes), ugc_comments {ugcId,
 * userId,comment,likeCount,createdOn} (ReviewRoutes keeps review comments there too, with
 * productReviewId), ugc_comment_likes {commentId,userId} (for both kinds), ugc_reports {ugcId,
 * reasonId,reason,userId}, follows {followerId,followingId} (BoardingRoutes follows).
 */
final class UgcDetailRoutes {
    static final int COMMENT_PAGE_SIZE = 20;
    static final int COMMENT_PREVIEW = 3;

    private UgcDetailRoutes() {
    }

    static void register(StubServer s) {
        s.get("ugc/{id}", call -> detail(call, call.store.table("ugc").require(call.longParam("id"))));

        // Other posts of the same author first, then the rest, newest first; a Spring-style page.
        s.get("ugc/{id}/related/pageable/{page}", call -> {
            JsonObject ugc = call.store.table("ugc").require(call.longParam("id"));
            long authorId = ugc.get("userId").getAsLong();
            List<JsonObject> rows = call.store.table("ugc").where(u -> u.get("id").getAsLong() != ugc.get("id").getAsLong());
            rows.sort(Comparator.<JsonObject>comparingInt(u -> u.get("userId").getAsLong() == authorId ? 0 : 1)
                    .thenComparing(u -> -u.get("id").getAsLong()));
            int size = call.query("size") == null ? 16 : Integer.parseInt(call.query("size"));
            int from = Math.min(rows.size(), call.intParam("page") * size);
            JsonArray content = new JsonArray();
            for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + size))) {
                content.add(card(call, row));
            }
            // Only content, number, size, totalElements and last are sent here, unlike a Spring
            // Data Page, whose JSON also carries totalPages, first, numberOfElements, empty,
            // pageable and sort.
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("content", content);
            page.put("number", call.intParam("page"));
            page.put("size", size);
            page.put("totalElements", rows.size());
            page.put("last", from + size >= rows.size());
            return page;
        });

        // The app puts GeneralConfig.WebUgcUrlShowUgc before this path.
        s.get("ugc/{id}/share", call -> Map.of("path", String.valueOf(call.store.table("ugc").require(call.longParam("id")).get("id").getAsLong())));

        s.get("ugc/{id}/comments/{page}", call -> {
            List<JsonObject> rows = comments(call.store, call.longParam("id"));
            int from = Math.min(rows.size(), call.intParam("page") * COMMENT_PAGE_SIZE);
            JsonArray list = new JsonArray();
            for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + COMMENT_PAGE_SIZE))) {
                list.add(comment(call, row));
            }
            return list;
        });

        s.post("ugc-comment", call -> {
            long userId = call.requireUserId();
            JsonObject body = call.jsonObject();
            String text = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString().trim() : "";
            if (text.isEmpty()) {
                throw Reply.fail(400, "Comment is empty");
            }
            JsonObject ugc = call.store.table("ugc").require(body.get("ugcId").getAsLong());
            JsonObject row = new JsonObject();
            row.addProperty("ugcId", ugc.get("id").getAsLong());
            row.addProperty("userId", userId);
            row.addProperty("comment", text);
            row.addProperty("likeCount", 0);
            row.addProperty("createdOn", LocalDateTime.now().toString());
            call.store.table("ugc_comments").insert(row);
            ugc.addProperty("commentCount", comments(call.store, ugc.get("id").getAsLong()).size());
            return comment(call, row);
        });

        s.put("ugc-comment/{id}/like", call -> likeComment(call, true));
        s.put("ugc-comment/{id}/remove-like", call -> likeComment(call, false));

        s.post("ugc-report", call -> {
            long userId = call.requireUserId();
            JsonObject body = call.jsonObject();
            call.store.table("ugc").require(Long.parseLong(body.get("ugcId").getAsString()));
            JsonObject row = body.deepCopy();
            row.remove("id");
            row.addProperty("userId", userId);
            call.store.table("ugc_reports").insert(row);
            return Map.of("status", true);
        });

        // The avatar beside the detail's comment box.
        s.get("users/profile-picture/{userId}", call -> {
            JsonObject user = call.store.users().require(call.longParam("userId"));
            return Map.of("image", user.has("profileImage") ? user.get("profileImage").getAsString() : "");
        });

        // users/follow/v2 is BoardingRoutes'; the same follows table.
        s.post("users/unfollow/v2", call -> {
            long me = call.requireUserId();
            Store.Table follows = call.store.table("follows");
            for (JsonElement target : call.jsonObject().getAsJsonArray("followUsers")) {
                long userId = target.getAsLong();
                JsonObject row = follows.first(f -> f.get("followerId").getAsLong() == me && f.get("followingId").getAsLong() == userId);
                if (row != null) {
                    follows.remove(row.get("id").getAsLong());
                }
            }
            return Map.of("status", true);
        });
    }

    /** The post as UgcDetailDto reads it, seen by the caller. */
    static JsonObject detail(Call call, JsonObject ugc) {
        JsonObject dto = card(call, ugc);
        String content = dto.has("content") && !dto.get("content").isJsonNull() ? dto.get("content").getAsString() : "";
        if (!dto.has("contentLight")) {
            dto.addProperty("contentLight", content.length() > PostUgcRoutes.LIGHT_LENGTH ? content.substring(0, PostUgcRoutes.LIGHT_LENGTH) : content);
        }
        List<JsonObject> rows = comments(call.store, ugc.get("id").getAsLong());
        dto.addProperty("commentCount", rows.size());
        JsonArray preview = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(COMMENT_PREVIEW, rows.size()))) {
            preview.add(comment(call, row));
        }
        dto.add("comments", preview);
        return dto;
    }

    /** The feed card (HomeRoutes) with whether the caller follows the author. */
    static JsonObject card(Call call, JsonObject ugc) {
        JsonObject dto = HomeRoutes.card(call, ugc);
        dto.add("user", user(call, ugc.get("userId").getAsLong()));
        return dto;
    }

    static JsonElement user(Call call, long userId) {
        JsonObject row = call.store.users().get(userId);
        if (row == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject user = Store.publicUser(row);
        Long me = callerId(call);
        user.addProperty("following", me != null && following(call.store, me, userId));
        return user;
    }

    static boolean following(Store store, long followerId, long userId) {
        return store.table("follows").first(f -> f.get("followerId").getAsLong() == followerId
                && f.get("followingId").getAsLong() == userId) != null;
    }

    /** Comments of a post, newest first. */
    static List<JsonObject> comments(Store store, long ugcId) {
        List<JsonObject> rows = new ArrayList<>(store.table("ugc_comments").where(c -> c.has("ugcId") && c.get("ugcId").getAsLong() == ugcId));
        rows.sort(Comparator.comparing(c -> -c.get("id").getAsLong()));
        return rows;
    }

    static JsonObject comment(Call call, JsonObject row) {
        JsonObject dto = row.deepCopy();
        long id = row.get("id").getAsLong();
        Long me = callerId(call);
        dto.add("user", user(call, row.get("userId").getAsLong()));
        dto.addProperty("liked", me != null && call.store.table("ugc_comment_likes")
                .first(l -> l.get("commentId").getAsLong() == id && l.get("userId").getAsLong() == me) != null);
        return dto;
    }

    private static Object likeComment(Call call, boolean like) {
        long userId = call.requireUserId();
        JsonObject row = call.store.table("ugc_comments").require(call.longParam("id"));
        long id = row.get("id").getAsLong();
        Store.Table likes = call.store.table("ugc_comment_likes");
        synchronized (likes) {
            JsonObject mine = likes.first(l -> l.get("commentId").getAsLong() == id && l.get("userId").getAsLong() == userId);
            if (like && mine == null) {
                JsonObject l = new JsonObject();
                l.addProperty("commentId", id);
                l.addProperty("userId", userId);
                likes.insert(l);
            } else if (!like && mine != null) {
                likes.remove(mine.get("id").getAsLong());
            }
            row.addProperty("likeCount", likes.where(l -> l.get("commentId").getAsLong() == id).size());
        }
        return comment(call, row);
    }

    private static Long callerId(Call call) {
        JsonObject user = call.user();
        return user == null ? null : user.get("id").getAsLong();
    }
}
