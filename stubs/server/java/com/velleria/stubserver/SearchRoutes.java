package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Search (ugctimeline.ugcsearch): counts and suggestions for a term, one page of matching
 * posts (title or content), products (name, English name or brand) and users (nickname), and a
 * user's followers and following. Reads the ugc (HomeRoutes), products (ReviewRoutes), users and
 * follows {followerId,followingId} (BoardingRoutes) tables. An empty term matches nothing.
 */
final class SearchRoutes {
    static final int PAGE_SIZE = 10;

    private SearchRoutes() {
    }

    static void register(StubServer s) {
        s.get("count-objects-by-term", call -> {
            String term = term(call);
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("term", term);
            counts.put("ugc", posts(call.store, term).size());
            counts.put("product", products(call.store, term).size());
            counts.put("user", users(call.store, term).size());
            return counts;
        });

        // Suggestions: posts by title, products by name, users by nickname; a Spring-style page.
        s.get("search-objects-by-term/pageable/{page}", call -> {
            String term = term(call);
            JsonArray all = new JsonArray();
            posts(call.store, term).forEach(u -> all.add(suggestion(u, "title", "ugc")));
            products(call.store, term).forEach(p -> all.add(suggestion(p, "name", "product")));
            users(call.store, term).forEach(u -> all.add(suggestion(u, "nickname", "user")));
            int size = call.query("pageSize") == null ? PAGE_SIZE : Integer.parseInt(call.query("pageSize"));
            int from = Math.min(all.size(), call.intParam("page") * size);
            JsonArray content = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                content.add(all.get(i));
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("content", content);
            page.put("number", call.intParam("page"));
            page.put("numberOfElements", content.size());
            return page;
        });

        s.get("search-ugcs/paged/{page}", call -> {
            JsonArray content = new JsonArray();
            for (JsonObject row : page(posts(call.store, term(call)), call.intParam("page"))) {
                content.add(UgcDetailRoutes.card(call, row));
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("content", content);
            page.put("number", call.intParam("page"));
            page.put("numberOfElements", content.size());
            return page;
        });

        s.get("search-products", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject product : page(products(call.store, term(call)), pageNo(call))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "imageArray", "rating", "name", "price", "likeCount", "featured", "viewCount", "reviewCount"}) {
                    if (product.has(key)) {
                        item.add(key, product.get(key));
                    }
                }
                list.add(item);
            }
            return list;
        });

        s.get("search-users", call -> userList(call, page(users(call.store, term(call)), pageNo(call))));

        s.get("users/{userId}/follower", call -> {
            long userId = call.store.users().require(call.longParam("userId")).get("id").getAsLong();
            return userList(call, follows(call.store, "followingId", userId, "followerId"));
        });
        s.get("users/{userId}/following", call -> {
            long userId = call.store.users().require(call.longParam("userId")).get("id").getAsLong();
            return userList(call, follows(call.store, "followerId", userId, "followingId"));
        });
    }

    private static String term(Call call) {
        String term = call.query("term");
        return term == null ? "" : term.trim();
    }

    private static int pageNo(Call call) {
        return call.query("pageNo") == null ? 0 : Integer.parseInt(call.query("pageNo"));
    }

    @SafeVarargs
    private static boolean matches(String term, JsonObject row, Function<JsonObject, String>... fields) {
        if (term.isEmpty()) {
            return false;
        }
        String needle = term.toLowerCase(Locale.ROOT);
        for (Function<JsonObject, String> field : fields) {
            String value = field.apply(row);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    static List<JsonObject> posts(Store store, String term) {
        return store.table("ugc").where(u -> matches(term, u, r -> text(r, "title"), r -> text(r, "content")));
    }

    static List<JsonObject> products(Store store, String term) {
        return store.table("products").where(p -> matches(term, p, r -> text(r, "name"), r -> text(r, "nameEn"),
                r -> text(r.has("productBrand") ? r.getAsJsonObject("productBrand") : null, "name")));
    }

    static List<JsonObject> users(Store store, String term) {
        return store.users().where(u -> matches(term, u, r -> text(r, "nickname")));
    }

    private static JsonObject suggestion(JsonObject row, String nameKey, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("id", row.get("id").getAsString());
        item.addProperty("name", text(row, nameKey));
        item.addProperty("searchObjectType", type);
        return item;
    }

    private static <T> List<T> page(List<T> rows, int page) {
        int from = Math.min(rows.size(), page * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** The users on the other side of the follows rows whose key is the user. */
    private static List<JsonObject> follows(Store store, String key, long userId, String other) {
        List<JsonObject> users = new java.util.ArrayList<>();
        for (JsonObject f : store.table("follows").where(f -> f.get(key).getAsLong() == userId)) {
            JsonObject user = store.users().get(f.get(other).getAsLong());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** Users as UserDto reads them, with their follower and following counts. */
    private static JsonArray userList(Call call, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        Store.Table follows = call.store.table("follows");
        for (JsonObject row : rows) {
            long id = row.get("id").getAsLong();
            JsonObject user = UgcDetailRoutes.user(call, id).getAsJsonObject();
            user.addProperty("followerCount", follows.where(f -> f.get("followingId").getAsLong() == id).size());
            user.addProperty("followingCount", follows.where(f -> f.get("followerId").getAsLong() == id).size());
            list.add(user);
        }
        return list;
    }
}
