package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Posting a UGC and the lists of one user's posts, scored posts and reviews and
 * liked posts. Tables: ugc (shared with the timeline and detail: userId, title, content,
 * contentLight, imageArray, likeCount, ...), ugc_images {ugcId,imageOrder,path} from which a post's
 * imageArray is built in order, ugc_likes {ugcId,userId}, reviews and products (product reviews).
 */
final class PostUgcRoutes {
    static final int LIGHT_LENGTH = 140;

    private PostUgcRoutes() {
    }

    static void register(StubServer s) {
        // A new post: a multipart form; its images follow one by one through ugc/image.
        s.post("ugc", call -> {
            long userId = call.requireUserId();
            String title = text(call.part("title"));
            String content = text(call.part("content"));
            if (title.isEmpty() || content.isEmpty()) {
                throw Reply.fail(400, "Title and content are required");
            }
            String now = LocalDateTime.now().toString();
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("title", title);
            setContent(row, content);
            row.addProperty("timelineContent", call.part("timelineContent") == null ? "UGC" : text(call.part("timelineContent")));
            if (call.part("challengeId") != null) {
                row.addProperty("challengeId", Long.parseLong(text(call.part("challengeId"))));
            }
            row.add("imageArray", new JsonArray());
            row.addProperty("likeCount", 0);
            row.addProperty("viewCount", 0);
            row.addProperty("commentCount", 0);
            row.addProperty("featured", false);
            row.addProperty("recordStatus", "ACTIVE");
            row.addProperty("createdOn", now);
            row.addProperty("updatedOn", now);
            call.store.table("ugc").insert(row);
            return HomeRoutes.card(call, row);
        });

        // An edited post: the form's JSON (id, title, content, imageArray of kept images).
        s.put("ugc", call -> {
            JsonObject body = call.jsonObject();
            JsonObject row = ownPost(call, body.get("id").getAsLong());
            String title = body.has("title") && !body.get("title").isJsonNull() ? body.get("title").getAsString().trim() : "";
            String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString().trim() : "";
            if (title.isEmpty() || content.isEmpty()) {
                throw Reply.fail(400, "Title and content are required");
            }
            synchronized (row) {
                row.addProperty("title", title);
                setContent(row, content);
                row.addProperty("updatedOn", LocalDateTime.now().toString());
            }
            return HomeRoutes.card(call, row);
        });

        // One image of a post: stored and put in the post's imageArray at its imageOrder.
        s.post("ugc/image", call -> {
            Call.Part image = call.part("image");
            if (image == null || image.data.length == 0) {
                throw Reply.fail(400, "Image is required");
            }
            JsonObject row = ownPost(call, Long.parseLong(text(call.part("id"))));
            long ugcId = row.get("id").getAsLong();
            JsonObject entry = new JsonObject();
            entry.addProperty("ugcId", ugcId);
            entry.addProperty("imageOrder", Integer.parseInt(text(call.part("imageOrder"))));
            entry.addProperty("path", call.store.saveFile(image.data, image.fileName));
            call.store.table("ugc_images").insert(entry);
            List<JsonObject> images = call.store.table("ugc_images").where(i -> i.get("ugcId").getAsLong() == ugcId);
            images.sort(Comparator.comparingInt(i -> i.get("imageOrder").getAsInt()));
            JsonArray imageArray = new JsonArray();
            images.forEach(i -> imageArray.add(i.get("path")));
            synchronized (row) {
                row.add("imageArray", imageArray);
            }
            return Map.of("imagePath", entry.get("path").getAsString());
        });

        // A user's posts, newest first (my posts, public profile).
        s.get("ugc/most/like/featured/{userId}/paginated/{page}/light", call -> {
            long userId = call.longParam("userId");
            List<JsonObject> rows = call.store.table("ugc").where(u -> u.get("userId").getAsLong() == userId);
            rows.sort(Comparator.comparingLong((JsonObject u) -> u.get("id").getAsLong()).reversed());
            return page(call, rows, 12);
        });

        // The posts a user liked, latest like first.
        s.get("ugc/{userId}/liked/{page}", call -> {
            long userId = call.longParam("userId");
            List<JsonObject> likes = call.store.table("ugc_likes").where(l -> l.get("userId").getAsLong() == userId);
            List<JsonObject> rows = new ArrayList<>();
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject ugc = call.store.table("ugc").get(likes.get(i).get("ugcId").getAsLong());
                if (ugc != null) {
                    rows.add(ugc);
                }
            }
            return page(call, rows, 12);
        });

        // The posts a user's score comes from, most liked first.
        s.get("score/{userId}/ugc/{page}", call -> {
            long userId = call.longParam("userId");
            List<JsonObject> rows = call.store.table("ugc").where(u -> u.get("userId").getAsLong() == userId);
            rows.sort(Comparator.comparingLong((JsonObject u) -> count(u, "likeCount")).reversed()
                    .thenComparing(Comparator.comparingLong((JsonObject u) -> u.get("id").getAsLong()).reversed()));
            return page(call, rows, 20);
        });

        // The product reviews a user's score comes from, with their product; a page of content.
        s.get("score/{userId}/product-review/{page}", call -> {
            long userId = call.longParam("userId");
            List<JsonObject> rows = call.store.table("reviews").where(r -> r.get("userId").getAsLong() == userId);
            rows.sort(Comparator.comparingLong((JsonObject r) -> count(r, "likes")).reversed()
                    .thenComparing(Comparator.comparingLong((JsonObject r) -> r.get("id").getAsLong()).reversed()));
            JsonArray content = new JsonArray();
            for (JsonObject row : slice(call, rows, 8)) {
                JsonObject dto = row.deepCopy();
                dto.add("product", call.store.table("products").get(row.get("productId").getAsLong()));
                content.add(dto);
            }
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            answer.addProperty("number", call.intParam("page"));
            return answer;
        });
    }

    private static String text(Call.Part part) {
        return part == null ? "" : part.text().trim();
    }

    private static long count(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsLong() : 0;
    }

    private static void setContent(JsonObject row, String content) {
        row.addProperty("content", content);
        row.addProperty("contentLight", content.length() > LIGHT_LENGTH ? content.substring(0, LIGHT_LENGTH) : content);
    }

    /** The caller's own post, or 404/403. */
    private static JsonObject ownPost(Call call, long id) {
        long userId = call.requireUserId();
        JsonObject row = call.store.table("ugc").require(id);
        if (row.get("userId").getAsLong() != userId) {
            throw Reply.fail(403, "Forbidden");
        }
        return row;
    }

    private static List<JsonObject> slice(Call call, List<JsonObject> rows, int defaultSize) {
        int size = call.query("size") == null ? defaultSize : Integer.parseInt(call.query("size"));
        int from = Math.min(rows.size(), call.intParam("page") * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A page as UgcResponse reads it: content, numberOfElements, number. */
    private static JsonObject page(Call call, List<JsonObject> rows, int defaultSize) {
        JsonArray content = new JsonArray();
        for (JsonObject row : slice(call, rows, defaultSize)) {
            content.add(HomeRoutes.card(call, row));
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.addProperty("numberOfElements", content.size());
        answer.addProperty("number", call.intParam("page"));
        return answer;
    }
}
