package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: the timeline's featured products and post feed with likes,
 * the counts of pending tasks and new notices, the notice page and its list, and the profile tab's
 * follower counts, score and badge progress. Tables: ugc {userId,title,content,imageArray,
 * likeCount,featured,createdOn} (shared with the post detail and post form), ugc_likes
 * {ugcId,userId}, products (featured ones), tasks {userId,kind: CHALLENGE|QTC|POST_SURVEY,done},
 * notices {userId (none: every user),title,content,createdOn,readBy[],campaignId?,badgeId?},
 * user_badges {userId,badgeId} (the badges on the profile tab; each card as BadgeRoutes computes it), follows
 * {followerId,followingId}. Seeded images are named "home:FILE", a PNG in data/home.
 */
final class HomeRoutes {
    static final int FEED_PAGE_SIZE = 12;

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        seedImages(s.store);

        s.get("products/featured", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject product : call.store.table("products").where(p -> p.has("featured") && p.get("featured").getAsBoolean())) {
                JsonObject item = new JsonObject();
                item.add("id", product.get("id"));
                item.add("name", product.get("name"));
                item.add("imageArray", product.has("imageArray") ? product.get("imageArray") : new JsonArray());
                list.add(item);
            }
            return list;
        });

        // Featured posts first, then the most liked, then the newest.
        s.get("ugc/most/like/featured/admin/list/{page}", call -> {
            List<JsonObject> rows = call.store.table("ugc").all();
            rows.sort(Comparator.<JsonObject>comparingInt(u -> bool(u, "featured") ? 0 : 1)
                    .thenComparing(u -> -number(u, "likeCount"))
                    .thenComparing(u -> -u.get("id").getAsLong()));
            int size = call.query("size") == null ? FEED_PAGE_SIZE : Integer.parseInt(call.query("size"));
            int page = call.intParam("page");
            int from = Math.min(rows.size(), page * size);
            JsonArray content = new JsonArray();
            for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + size))) {
                content.add(card(call, row));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("content", content);
            answer.put("number", page);
            answer.put("numberOfElements", content.size());
            return answer;
        });

        s.put("ugc/{id}/like", call -> like(call, true));
        s.put("ugc/{id}/remove-like", call -> like(call, false));

        s.get("tasks/pending/{userId}", call -> {
            long userId = call.longParam("userId");
            Map<String, Integer> pending = new LinkedHashMap<>();
            pending.put("pendingChallenges", 0);
            pending.put("pendingPostSurveys", 0);
            pending.put("pendingQTC", 0);
            for (JsonObject task : call.store.table("tasks").where(t -> number(t, "userId") == userId && !bool(t, "done"))) {
                String key = switch (task.get("kind").getAsString()) {
                    case "QTC" -> "pendingQTC";
                    case "POST_SURVEY" -> "pendingPostSurveys";
                    default -> "pendingChallenges";
                };
                pending.merge(key, 1, Integer::sum);
            }
            return pending;
        });

        s.get("users/{userId}/message-count", call -> {
            long userId = call.longParam("userId");
            boolean read = "read".equals(call.query("status"));
            long count = notices(call.store, userId).stream().filter(n -> readBy(n, userId) == read).count();
            return Map.of("count", count);
        });

        s.get("users/{userId}/messages", call -> {
            long userId = ownId(call);
            JsonArray list = new JsonArray();
            for (JsonObject notice : notices(call.store, userId)) {
                JsonObject item = notice.deepCopy();
                item.remove("readBy");
                item.addProperty("status", readBy(notice, userId) ? "read" : "new");
                list.add(item);
            }
            return list;
        });

        s.put("users/{userId}/messages/read", call -> {
            long userId = ownId(call);
            int marked = 0;
            for (JsonObject notice : notices(call.store, userId)) {
                synchronized (notice) {
                    if (!readBy(notice, userId)) {
                        notice.getAsJsonArray("readBy").add(userId);
                        marked++;
                    }
                }
            }
            return Map.of("status", true, "marked", marked);
        });

        s.get("web/notice", call -> Reply.html(NOTICE_PAGE));

        s.get("users/{userId}/follower-following", call -> {
            long userId = call.longParam("userId");
            JsonObject user = call.store.users().require(userId);
            Store.Table follows = call.store.table("follows");
            JsonObject answer = new JsonObject();
            answer.addProperty("id", String.valueOf(userId));
            answer.addProperty("activated", true);
            answer.addProperty("followerCount", String.valueOf(follows.where(f -> number(f, "followingId") == userId).size()));
            answer.addProperty("followingCount", String.valueOf(follows.where(f -> number(f, "followerId") == userId).size()));
            answer.addProperty("userStatusString", user.has("userStatusString") ? user.get("userStatusString").getAsString() : "ACTIVE");
            return answer;
        });

        // The points of the user's approved challenge answers.
        s.get("score/{userId}", call -> {
            long userId = call.longParam("userId");
            call.store.users().require(userId);
            return Map.of("score", String.valueOf(BadgeRoutes.points(call.store, userId)));
        });

        // The cards of the badges the user follows, with the score and challenge states of the badge detail.
        s.get("badge/profile-badge/user/{userId}", call -> {
            long userId = call.longParam("userId");
            JsonArray list = new JsonArray();
            for (JsonObject row : call.store.table("user_badges").where(b -> number(b, "userId") == userId)) {
                JsonObject badge = BadgeRoutes.badge(call.store, call.store.table("interest_badges").require(number(row, "badgeId")), userId, true);
                JsonElement challenges = badge.remove("challenges");
                badge.addProperty("remainingChallengeMsec", deadline(badge, "challengeDueDate"));
                badge.addProperty("remainingPostSurveyMsec", deadline(badge, "postSurveyDueDate"));
                JsonObject item = new JsonObject();
                item.add("badge", badge);
                item.add("challenges", challenges);
                list.add(item);
            }
            return list;
        });
    }

    /** The post as a feed card (UgcSampleDto) or detail (UgcDetailDto) reads it: its author and the caller's like. */
    static JsonObject card(Call call, JsonObject ugc) {
        JsonObject dto = ugc.deepCopy();
        long id = ugc.get("id").getAsLong();
        JsonObject author = call.store.users().get(number(ugc, "userId"));
        dto.add("user", author == null ? com.google.gson.JsonNull.INSTANCE : Store.publicUser(author));
        JsonObject me = call.user();
        long myId = me == null ? -1 : me.get("id").getAsLong();
        dto.addProperty("liked", call.store.table("ugc_likes").first(l -> number(l, "ugcId") == id && number(l, "userId") == myId) != null);
        return dto;
    }

    private static Object like(Call call, boolean like) {
        long userId = call.requireUserId();
        JsonObject ugc = call.store.table("ugc").require(call.longParam("id"));
        long id = ugc.get("id").getAsLong();
        Store.Table likes = call.store.table("ugc_likes");
        synchronized (likes) {
            JsonObject mine = likes.first(l -> number(l, "ugcId") == id && number(l, "userId") == userId);
            if (like && mine == null) {
                JsonObject row = new JsonObject();
                row.addProperty("ugcId", id);
                row.addProperty("userId", userId);
                likes.insert(row);
            } else if (!like && mine != null) {
                likes.remove(mine.get("id").getAsLong());
            }
            ugc.addProperty("likeCount", likes.where(l -> number(l, "ugcId") == id).size());
        }
        return card(call, ugc);
    }

    /** The caller's own id, which must be the one in the path. */
    private static long ownId(Call call) {
        long userId = call.requireUserId();
        if (userId != call.longParam("userId")) {
            throw Reply.fail(403, "Forbidden");
        }
        return userId;
    }

    /** Notices for the user (and for every user), newest first. */
    private static List<JsonObject> notices(Store store, long userId) {
        List<JsonObject> rows = store.table("notices").where(n -> !n.has("userId") || number(n, "userId") == userId);
        rows.sort(Comparator.comparing(n -> -n.get("id").getAsLong()));
        for (JsonObject notice : rows) {
            if (!notice.has("readBy")) {
                notice.add("readBy", new JsonArray());
            }
        }
        return rows;
    }

    private static boolean readBy(JsonObject notice, long userId) {
        for (JsonElement id : notice.getAsJsonArray("readBy")) {
            if (id.getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A due date ("yyyy-MM-ddTHH:mm:ss", China time) as the app reads it: the wall-clock time taken
     * as UTC, since the app takes 8 hours off (PjDateUtil.fixTimestamp). No date: long past.
     */
    private static long deadline(JsonObject badge, String key) {
        if (!badge.has(key) || badge.get(key).isJsonNull()) {
            return 0;
        }
        return LocalDateTime.parse(badge.get(key).getAsString()).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static long number(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsLong() : 0;
    }

    private static boolean bool(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsBoolean();
    }

    /** Seeded rows name their images "home:FILE", a PNG in data/home: upload each once. */
    private static void seedImages(Store store) {
        File dir = new File(System.getProperty("wom.server.data", "stubs/server/data"), "home");
        Map<String, String> saved = new HashMap<>();
        for (String table : new String[]{"banner", "ugc"}) {
            for (JsonObject target : store.table(table).all()) {
                if (target.has("imageName")) {
                    target.addProperty("imageName", seeded(store, dir, saved, target.get("imageName").getAsString()));
                }
                if (target.has("imageArray")) {
                    JsonArray images = new JsonArray();
                    for (JsonElement image : target.getAsJsonArray("imageArray")) {
                        images.add(seeded(store, dir, saved, image.getAsString()));
                    }
                    target.add("imageArray", images);
                }
            }
        }
    }

    private static String seeded(Store store, File dir, Map<String, String> saved, String name) {
        if (!name.startsWith("home:")) {
            return name;
        }
        return saved.computeIfAbsent(name.substring(5), file -> {
            try {
                return store.saveFile(Files.readAllBytes(new File(dir, file).toPath()), file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /**
     * The notice tab's page. It asks the app for the session (PjSurvey.getUserSession), lists the
     * user's notices, opens the pre/post survey of a campaign/badge notice, and marks all as read
     * after the app's confirm dialog (PjSurvey.showConfirmDialog, then PjSurvey.showToast).
     */
    static final String NOTICE_PAGE = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            <title>消息</title>
            <style>body{font-family:sans-serif;margin:0;padding:12px}.n{border-bottom:1px solid #ddd;padding:8px 0}
            .new b{color:#ff2745}button{margin-top:6px}</style></head>
            <body><h3>消息</h3><button id="readAll" onclick="askReadAll()">全部标为已读</button><div id="list"></div>
            <script>
            var session = null;
            function api(method, path) {
              return fetch('/' + path, {method: method, headers: {'Authorization': 'Bearer ' + session.authToken}})
                  .then(function (r) { return r.json(); });
            }
            function onSession(json) {
              session = JSON.parse(json);
              load();
            }
            function load() {
              api('GET', 'users/' + session.userId + '/messages').then(function (notices) {
                var html = '';
                notices.forEach(function (n) {
                  html += '<div class="n ' + n.status + '"><b>' + n.title + '</b><p>' + n.content + '</p>';
                  if (n.campaignId) html += '<button onclick="PjSurvey.openPreSurvey(\\'' + n.campaignId + '\\')">参加问卷</button>';
                  if (n.badgeId) html += '<button onclick="PjSurvey.openPostSurvey(\\'' + n.badgeId + '\\')">填写后测问卷</button>';
                  html += '</div>';
                });
                document.getElementById('list').innerHTML = html;
              });
            }
            function askReadAll() {
              PjSurvey.showConfirmDialog(JSON.stringify({title: '消息', message: '将全部消息标为已读？',
                  acceptText: '确定', acceptCallback: 'readAll', rejectText: '取消', rejectCallback: 'load'}));
            }
            function readAll() {
              api('PUT', 'users/' + session.userId + '/messages/read').then(function () {
                PjSurvey.showToast('已全部标为已读');
                load();
              });
            }
            PjSurvey.getUserSession('onSession');
            </script></body></html>
            """;
}
