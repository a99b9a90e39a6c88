package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product reviews: categories (table product_categories), products (table products, also
 * read by the timeline and search), product likes (product_likes), reviews (reviews) with their
 * likes (review_likes), images and reports (review_reports), and review comments. Review comments
 * live in the comment table of posts (ugc_comments, with productReviewId instead of a post), whose
 * like routes (ugc-comment/{id}/like) the app calls for both kinds.
 */
final class ReviewRoutes {
    static final int PRODUCT_PAGE_SIZE = 10;
    /** Length past which the app shows contentLight with an "expand" link. */
    static final int LIGHT_LENGTH = 140;
    /** Latest comments shown under each review in the list. */
    static final int SHOWN_COMMENTS = 3;

    private ReviewRoutes() {
    }

    static void register(StubServer s) {
        seedImages(s.store);
        for (JsonObject product : s.store.table("products").all()) {
            updateProductStats(s.store, product.get("id").getAsLong());
        }

        s.get("sub_category", call -> {
            JsonObject answer = new JsonObject();
            answer.add("data", Store.array(call.store.table("product_categories").where(c -> c.get("parentCategoryId").getAsLong() > 0)));
            return answer;
        });

        // One page of a category's products, sorted by reviewCount, price or rating (by=, dir=).
        s.get("products/category/{category}/pageable/{page}", call -> {
            long category = call.longParam("category");
            String by = call.query("by") == null ? "reviewCount" : call.query("by");
            List<JsonObject> rows = call.store.table("products").where(p -> p.getAsJsonObject("productCategory").get("id").getAsLong() == category);
            Comparator<JsonObject> order = Comparator.comparingDouble(p -> p.has(by) ? p.get(by).getAsDouble() : 0);
            if ("DESC".equalsIgnoreCase(call.query("dir"))) {
                order = order.reversed();
            }
            rows.sort(order.thenComparingLong(p -> p.get("id").getAsLong()));
            return Store.array(page(rows, call.intParam("page"), PRODUCT_PAGE_SIZE));
        });

        s.get("products/singleWithPartners", call -> {
            JsonObject product = product(call, call.query("id"));
            product.addProperty("viewCount", product.get("viewCount").getAsLong() + 1);
            return productDto(call, product);
        });
        s.get("products/{id}/like", call -> likeProduct(call, true));
        s.get("products/{id}/remove-like", call -> likeProduct(call, false));

        // A product's reviews, newest first; the given user's own review leads the first page.
        s.get("review/product/{productId}/user/{userId}/page/{page}", call -> {
            long userId = call.longParam("userId");
            List<JsonObject> rows = reviewsOf(call.store, call.longParam("productId"));
            rows.sort(Comparator.comparing(r -> r.get("userId").getAsLong() != userId));
            return reviewPage(call, rows);
        });
        s.get("review/{page}/list/{productId}", call -> reviewPage(call, reviewsOf(call.store, call.longParam("productId"))));

        s.get("review/single/{id}", call -> reviewDto(call, call.store.table("reviews").require(call.longParam("id"))));

        // A new review, as form fields.
        s.post("review", call -> {
            long userId = call.requireUserId();
            long productId = Long.parseLong(text(call, "productId"));
            call.store.table("products").require(productId);
            Store.Table reviews = call.store.table("reviews");
            JsonObject row = new JsonObject();
            synchronized (reviews) {
                if (reviews.first(r -> r.get("productId").getAsLong() == productId && r.get("userId").getAsLong() == userId) != null) {
                    Reply conflict = Reply.error(409, "Conflict");
                    conflict.headers.put("X-null-error", "You have already reviewed this product");
                    return conflict;
                }
                String now = LocalDateTime.now().toString();
                row.addProperty("createdOn", now);
                row.addProperty("updatedOn", now);
                row.addProperty("recordStatus", "ACTIVE");
                row.addProperty("productId", productId);
                row.addProperty("userId", userId);
                row.addProperty("rating", Float.parseFloat(text(call, "rating")));
                setContent(row, text(call, "content"));
                row.addProperty("likes", 0);
                row.addProperty("views", 0);
                row.addProperty("dislike", 0);
                Call.Part challenge = call.part("challengeId");
                if (challenge != null && !challenge.text().isBlank()) {
                    row.addProperty("challengeId", Long.parseLong(challenge.text().trim()));
                }
                row.add("imageArray", new JsonArray());
                row.addProperty("commentCount", 0);
                reviews.insert(row);
            }
            updateProductStats(call.store, productId);
            return reviewDto(call, row);
        });

        // An edit of the caller's review: its rating and text.
        s.put("review", call -> {
            JsonObject body = call.jsonObject();
            JsonObject row = ownReview(call, body.get("id").getAsLong());
            row.addProperty("rating", body.get("rating").getAsFloat());
            setContent(row, body.get("content").getAsString());
            row.addProperty("updatedOn", LocalDateTime.now().toString());
            updateProductStats(call.store, row.get("productId").getAsLong());
            return reviewDto(call, row);
        });

        s.post("product/review/image", call -> {
            JsonObject row = ownReview(call, Long.parseLong(text(call, "productReviewId")));
            Call.Part image = call.part("image");
            if (image == null || image.data.length == 0) {
                return Reply.error(400, "image is required");
            }
            row.getAsJsonArray("imageArray").add(call.store.saveFile(image.data, image.fileName));
            return reviewDto(call, row);
        });

        s.put("review/{id}/like", call -> likeReview(call, true));
        s.put("review/{id}/remove-like", call -> likeReview(call, false));

        s.get("review/delete/{id}", call -> {
            JsonObject row = ownReview(call, call.longParam("id"));
            long id = row.get("id").getAsLong();
            call.store.table("reviews").remove(id);
            removeWhere(call.store.table("ugc_comments"), c -> c.has("productReviewId") && c.get("productReviewId").getAsLong() == id);
            removeWhere(call.store.table("review_likes"), l -> l.get("reviewId").getAsLong() == id);
            updateProductStats(call.store, row.get("productId").getAsLong());
            return "ok";
        });

        s.post("product-review-report", call -> {
            long userId = call.requireUserId();
            JsonObject body = call.jsonObject();
            call.store.table("reviews").require(body.get("reviewId").getAsLong());
            JsonObject report = new JsonObject();
            report.addProperty("reviewId", body.get("reviewId").getAsLong());
            report.addProperty("reasonId", body.get("reasonId").getAsLong());
            report.add("comment", body.get("comment"));
            report.addProperty("userId", userId);
            report.addProperty("createdOn", LocalDateTime.now().toString());
            call.store.table("review_reports").insert(report);
            return report;
        });

        s.get("review-comment/{page}/list/{reviewId}", call -> {
            int size = call.query("size") == null ? 20 : Integer.parseInt(call.query("size"));
            JsonArray content = new JsonArray();
            for (JsonObject row : page(commentsOf(call.store, call.longParam("reviewId")), call.intParam("page"), size)) {
                content.add(commentDto(call, row));
            }
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            return answer;
        });

        s.post("review-comment", call -> {
            long userId = call.requireUserId();
            JsonObject body = call.jsonObject();
            JsonObject review = call.store.table("reviews").require(body.get("productReviewId").getAsLong());
            String text = body.has("comment") && !body.get("comment").isJsonNull() ? body.get("comment").getAsString().trim() : "";
            if (text.isEmpty()) {
                return Reply.error(400, "Comment is empty");
            }
            JsonObject row = new JsonObject();
            row.addProperty("productReviewId", review.get("id").getAsLong());
            row.addProperty("userId", userId);
            row.addProperty("comment", text);
            row.addProperty("likeCount", 0);
            row.addProperty("createdOn", LocalDateTime.now().toString());
            call.store.table("ugc_comments").insert(row);
            review.addProperty("commentCount", commentsOf(call.store, review.get("id").getAsLong()).size());
            return commentDto(call, row);
        });

        // Deletes one of the caller's own comments.
        s.get("delete/comment-user/{id}", call -> {
            long userId = call.requireUserId();
            JsonObject row = call.store.table("ugc_comments").require(call.longParam("id"));
            if (row.get("userId").getAsLong() != userId) {
                return Reply.error(403, "Forbidden");
            }
            call.store.table("ugc_comments").remove(row.get("id").getAsLong());
            if (row.has("productReviewId")) {
                JsonObject review = call.store.table("reviews").get(row.get("productReviewId").getAsLong());
                if (review != null) {
                    review.addProperty("commentCount", commentsOf(call.store, review.get("id").getAsLong()).size());
                }
            }
            return "ok";
        });
    }

    private static String text(Call call, String part) throws IOException {
        Call.Part value = call.part(part);
        if (value == null) {
            throw Reply.fail(400, part + " is required");
        }
        return value.text();
    }

    private static Long callerId(Call call) {
        JsonObject user = call.user();
        return user == null ? null : user.get("id").getAsLong();
    }

    private static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), page * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static void removeWhere(Store.Table table, java.util.function.Predicate<JsonObject> filter) {
        for (JsonObject row : table.where(filter)) {
            table.remove(row.get("id").getAsLong());
        }
    }

    private static JsonObject product(Call call, String id) {
        try {
            return call.store.table("products").require(Long.parseLong(id));
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "Bad id: " + id);
        }
    }

    /** The product as ProductDetailDto reads it: the row and whether the caller likes it. */
    private static JsonObject productDto(Call call, JsonObject product) {
        JsonObject dto = product.deepCopy();
        long id = product.get("id").getAsLong();
        Long me = callerId(call);
        dto.addProperty("liked", me != null && call.store.table("product_likes")
                .first(l -> l.get("productId").getAsLong() == id && l.get("userId").getAsLong() == me) != null);
        return dto;
    }

    private static Object likeProduct(Call call, boolean like) {
        long userId = call.requireUserId();
        JsonObject product = product(call, call.param("id"));
        long id = product.get("id").getAsLong();
        Store.Table likes = call.store.table("product_likes");
        synchronized (likes) {
            JsonObject mine = likes.first(l -> l.get("productId").getAsLong() == id && l.get("userId").getAsLong() == userId);
            if (like && mine == null) {
                JsonObject row = new JsonObject();
                row.addProperty("productId", id);
                row.addProperty("userId", userId);
                likes.insert(row);
            } else if (!like && mine != null) {
                likes.remove(mine.get("id").getAsLong());
            }
        }
        updateProductStats(call.store, id);
        return productDto(call, product);
    }

    /** Keeps a product's likeCount, reviewCount and average rating in step with its likes and reviews. */
    private static void updateProductStats(Store store, long productId) {
        JsonObject product = store.table("products").get(productId);
        if (product == null) {
            return;
        }
        List<JsonObject> reviews = reviewsOf(store, productId);
        double sum = 0;
        for (JsonObject review : reviews) {
            sum += review.get("rating").getAsDouble();
        }
        product.addProperty("reviewCount", reviews.size());
        product.addProperty("rating", reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0);
        product.addProperty("likeCount", store.table("product_likes").where(l -> l.get("productId").getAsLong() == productId).size());
    }

    /** A product's reviews, newest first. */
    private static List<JsonObject> reviewsOf(Store store, long productId) {
        List<JsonObject> rows = new ArrayList<>(store.table("reviews").where(r -> r.get("productId").getAsLong() == productId));
        rows.sort(Comparator.comparing(r -> -r.get("id").getAsLong()));
        return rows;
    }

    private static JsonObject reviewPage(Call call, List<JsonObject> rows) {
        int size = call.query("size") == null ? 5 : Integer.parseInt(call.query("size"));
        JsonArray content = new JsonArray();
        for (JsonObject row : page(rows, call.intParam("page"), size)) {
            content.add(reviewDto(call, row));
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        return answer;
    }

    private static JsonObject ownReview(Call call, long id) {
        long userId = call.requireUserId();
        JsonObject row = call.store.table("reviews").require(id);
        if (row.get("userId").getAsLong() != userId) {
            throw Reply.fail(403, "Forbidden");
        }
        return row;
    }

    private static void setContent(JsonObject row, String content) {
        row.addProperty("content", content);
        row.addProperty("contentLight", content.length() > LIGHT_LENGTH ? content.substring(0, LIGHT_LENGTH) + "…" : content);
    }

    /** A review as UserProductReviewDto reads it: with its author, the caller's like and its latest comments. */
    private static JsonObject reviewDto(Call call, JsonObject row) {
        JsonObject dto = row.deepCopy();
        long id = row.get("id").getAsLong();
        Long me = callerId(call);
        JsonObject author = call.store.users().get(row.get("userId").getAsLong());
        dto.add("user", author == null ? null : Store.publicUser(author));
        dto.addProperty("liked", me != null && call.store.table("review_likes")
                .first(l -> l.get("reviewId").getAsLong() == id && l.get("userId").getAsLong() == me) != null);
        JsonArray comments = new JsonArray();
        for (JsonObject comment : page(commentsOf(call.store, id), 0, SHOWN_COMMENTS)) {
            comments.add(commentDto(call, comment));
        }
        dto.add("reviewComments", comments);
        return dto;
    }

    private static Object likeReview(Call call, boolean like) {
        long userId = call.requireUserId();
        JsonObject review = call.store.table("reviews").require(call.longParam("id"));
        long id = review.get("id").getAsLong();
        Store.Table likes = call.store.table("review_likes");
        synchronized (likes) {
            JsonObject mine = likes.first(l -> l.get("reviewId").getAsLong() == id && l.get("userId").getAsLong() == userId);
            if (like && mine == null) {
                JsonObject row = new JsonObject();
                row.addProperty("reviewId", id);
                row.addProperty("userId", userId);
                likes.insert(row);
            } else if (!like && mine != null) {
                likes.remove(mine.get("id").getAsLong());
            }
            review.addProperty("likes", likes.where(l -> l.get("reviewId").getAsLong() == id).size());
        }
        return reviewDto(call, review);
    }

    /** A review's comments, newest first. */
    private static List<JsonObject> commentsOf(Store store, long reviewId) {
        List<JsonObject> rows = new ArrayList<>(store.table("ugc_comments")
                .where(c -> c.has("productReviewId") && c.get("productReviewId").getAsLong() == reviewId));
        rows.sort(Comparator.comparing(c -> -c.get("id").getAsLong()));
        return rows;
    }

    private static JsonObject commentDto(Call call, JsonObject row) {
        JsonObject dto = row.deepCopy();
        long id = row.get("id").getAsLong();
        Long me = callerId(call);
        JsonObject author = call.store.users().get(row.get("userId").getAsLong());
        dto.add("user", author == null ? null : Store.publicUser(author));
        dto.addProperty("liked", me != null && call.store.table("ugc_comment_likes")
                .first(l -> l.get("commentId").getAsLong() == id && l.get("userId").getAsLong() == me) != null);
        return dto;
    }

    /** Seeded rows name their images as "reviews:FILE" (a PNG in data/reviews): upload them. */
    private static void seedImages(Store store) {
        File dir = new File(System.getProperty("wom.server.data", "stubs/server/data"), "reviews");
        Map<String, String> saved = new HashMap<>();
        java.util.function.Function<JsonElement, JsonElement> upload = value -> {
            if (value == null || !value.isJsonPrimitive() || !value.getAsString().startsWith("reviews:")) {
                return value;
            }
            String name = value.getAsString().substring(8);
            return new com.google.gson.JsonPrimitive(saved.computeIfAbsent(name, n -> {
                try {
                    return store.saveFile(Files.readAllBytes(new File(dir, n).toPath()), n);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }));
        };
        for (JsonObject product : store.table("products").all()) {
            JsonArray images = product.getAsJsonArray("imageArray");
            for (int i = 0; images != null && i < images.size(); i++) {
                images.set(i, upload.apply(images.get(i)));
            }
            if (product.has("productPartners")) {
                for (JsonElement partner : product.getAsJsonArray("productPartners")) {
                    JsonObject shop = partner.getAsJsonObject().getAsJsonObject("partner");
                    shop.add("imageName", upload.apply(shop.get("imageName")));
                }
            }
        }
        for (JsonObject user : store.users().all()) {
            if (user.has("profileImage")) {
                user.add("profileImage", upload.apply(user.get("profileImage")));
            }
        }
    }
}
