package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Onboarding: the account, its photo, name/birth date, location and referral, interest
 * badges (table interest_badges) and the top editors to follow (table follows).
 */
final class BoardingRoutes {
    /** Fields of a user row that PUT users may not change. */
    private static final Set<String> FIXED = Set.of("id", "phone", "password", "completeProfile", "referralCode", "referrerId");
    /** What a complete profile holds besides its interests. */
    private static final String[] PROFILE = {"profileImage", "name", "nickname", "gender", "dob", "province", "city", "districtId"};
    static final int MIN_INTERESTS = 3;

    private BoardingRoutes() {
    }

    static void register(StubServer s) {
        seedImages(s.store);

        // The account with the profile tab's figures: social impact score, badges earned, profile survey completion.
        s.get("users/account", call -> {
            JsonObject user = call.requireUser();
            long id = user.get("id").getAsLong();
            JsonObject dto = Store.publicUser(user);
            dto.add("socialImpactScore", ProfileRoutes.score(call.store, user).get("socialImpactScore"));
            dto.addProperty("earnedBadges", BadgeRoutes.obtained(call.store, id).size());
            dto.addProperty("profileScore", SurveyRoutes.profileCompletion(call.store, id));
            return dto;
        });

        s.post("users/{id}/profile", call -> {
            JsonObject user = call.requireUser();
            if (user.get("id").getAsLong() != call.longParam("id")) {
                return Reply.error(403, "Forbidden");
            }
            Call.Part file = call.part("file");
            if (file == null || file.data.length == 0) {
                return Reply.error(400, "file is required");
            }
            user.addProperty("profileImage", call.store.saveFile(file.data, file.fileName));
            completeIfDone(user);
            JsonObject answer = new JsonObject();
            answer.add("profileImage", user.get("profileImage"));
            return answer;
        });

        s.put("users", call -> {
            JsonObject user = call.requireUser();
            for (Map.Entry<String, JsonElement> field : call.jsonObject().entrySet()) {
                if (!FIXED.contains(field.getKey()) && !field.getValue().isJsonNull()) {
                    user.add(field.getKey(), field.getValue());
                }
            }
            completeIfDone(user);
            return Store.publicUser(user);
        });

        s.get("users/setReferral/{code}", call -> {
            JsonObject user = call.requireUser();
            String code = call.param("code");
            JsonObject referrer = call.store.users().first(u -> u.has("referralCode")
                    && code.equals(u.get("referralCode").getAsString()) && u != user);
            if (referrer == null) {
                return Reply.error(400, "Referral code is invalid");
            }
            user.add("referrerId", referrer.get("id"));
            return status(true);
        });

        s.get("badge/interest", call -> {
            JsonArray chosen = interests(call.requireUser());
            JsonArray badges = new JsonArray();
            for (JsonObject row : call.store.table("interest_badges").all()) {
                JsonObject badge = row.deepCopy();
                badge.addProperty("userInterest", chosen.contains(row.get("id")));
                badges.add(badge);
            }
            return badges;
        });

        s.post("badge/interest", call -> {
            JsonObject user = call.requireUser();
            JsonArray ids = call.jsonObject().getAsJsonArray("badgesId");
            if (ids == null || ids.size() < MIN_INTERESTS) {
                return Reply.error(400, "Select at least " + MIN_INTERESTS + " interests");
            }
            for (JsonElement id : ids) {
                if (call.store.table("interest_badges").get(id.getAsLong()) == null) {
                    return Reply.error(400, "Unknown badge " + id);
                }
            }
            user.add("interests", ids);
            completeIfDone(user);
            return status(true);
        });

        s.get("badge/top-editors", call -> {
            call.requireUser();
            List<JsonObject> editors = call.store.users().where(u -> u.has("editorScore"));
            editors.sort(Comparator.comparingLong((JsonObject u) -> u.get("editorScore").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject editor : editors) {
                JsonObject item = new JsonObject();
                item.add("userId", editor.get("id"));
                item.add("nickname", editor.get("nickname"));
                item.add("profileImage", editor.get("profileImage"));
                item.add("editorScore", editor.get("editorScore"));
                list.add(item);
            }
            return list;
        });

        s.post("users/follow/v2", call -> {
            long me = call.requireUserId();
            JsonArray ids = call.jsonObject().getAsJsonArray("followUsers");
            Store.Table follows = call.store.table("follows");
            for (JsonElement id : ids == null ? new JsonArray() : ids) {
                long other = id.getAsLong();
                if (other == me || call.store.users().get(other) == null) {
                    return Reply.error(400, "Cannot follow user " + other);
                }
                if (follows.first(f -> f.get("followerId").getAsLong() == me && f.get("followingId").getAsLong() == other) == null) {
                    JsonObject follow = new JsonObject();
                    follow.addProperty("followerId", me);
                    follow.addProperty("followingId", other);
                    follows.insert(follow);
                }
            }
            return status(true);
        });
    }

    /** The account's profile turns complete once every onboarding step has been saved. */
    static void completeIfDone(JsonObject user) {
        for (String field : PROFILE) {
            if (!user.has(field) || user.get(field).isJsonNull() || user.get(field).getAsString().isEmpty()) {
                return;
            }
        }
        if (interests(user).size() >= MIN_INTERESTS) {
            user.addProperty("completeProfile", 1);
        }
    }

    private static JsonArray interests(JsonObject user) {
        return user.has("interests") ? user.getAsJsonArray("interests") : new JsonArray();
    }

    private static JsonObject status(boolean ok) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", ok);
        return answer;
    }

    /** Seeded rows name their image as "seed:FILE" (a PNG beside the seed data): upload it. */
    private static void seedImages(Store store) {
        File dir = new File(System.getProperty("wom.server.data", "stubs/server/data"), "boarding");
        List<JsonObject> rows = new ArrayList<>(store.table("interest_badges").all());
        rows.addAll(store.users().all());
        Map<String, String> saved = new HashMap<>();
        for (JsonObject row : rows) {
            for (String key : new String[]{"imageName", "profileImage"}) {
                if (row.has(key) && row.get(key).getAsString().startsWith("seed:")) {
                    String name = row.get(key).getAsString().substring(5);
                    row.addProperty(key, saved.computeIfAbsent(name, n -> {
                        try {
                            return store.saveFile(Files.readAllBytes(new File(dir, n).toPath()), n);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }));
                }
            }
        }
    }
}
