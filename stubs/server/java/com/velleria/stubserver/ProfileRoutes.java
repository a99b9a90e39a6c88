package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

/**
 * Public profile and social impact: another user's public account with whether the
 * caller follows them, the caller's linked social accounts with their social impact score, the
 * proof upload, Weibo linking (the uid check, the Weibo data the app reads through this server,
 * the created link) and the change of a link, and each platform's help page. Tables: sns_services
 * {snsName,snsIcon,imageOnly,description}, social_impacts {userId,snsServiceId,approvalStatus:
 * PENDING|APPROVED|REJECTED|HOLD,imageName,snsUserUrl,followerCount,snsToken}, weibo_accounts
 * {uid,followers_count}, follows (BoardingRoutes). The score is the followers of the approved
 * accounts plus REFERRAL_POINTS for each user who signed up with the user's referral code.
 * Seeded images are named "profile:FILE", a PNG in data/profile.
 */
final class ProfileRoutes {
    static final int REFERRAL_POINTS = 5;

    private ProfileRoutes() {
    }

    static void register(StubServer s) {
        seedImages(s.store);

        s.get("users/public-account/{userId}", call -> {
            JsonObject user = call.store.users().require(call.longParam("userId"));
            long id = user.get("id").getAsLong();
            JsonObject dto = Store.publicUser(user);
            for (String hidden : new String[]{"phone", "login", "referralCode", "referrerId", "weiboSocialUniqueId"}) {
                dto.remove(hidden);
            }
            if (!dto.has("age") && user.has("dob")) {
                dto.addProperty("age", Period.between(LocalDate.parse(user.get("dob").getAsString()), LocalDate.now()).getYears());
            }
            Store.Table follows = call.store.table("follows");
            JsonObject me = call.user();
            long myId = me == null ? -1 : me.get("id").getAsLong();
            dto.addProperty("following", follows.first(f -> number(f, "followerId") == myId && number(f, "followingId") == id) != null);
            dto.addProperty("followerCount", follows.where(f -> number(f, "followingId") == id).size());
            dto.addProperty("followingCount", follows.where(f -> number(f, "followerId") == id).size());
            dto.addProperty("socialImpactScore", score(call.store, user).get("socialImpactScore").getAsLong());
            return dto;
        });

        s.get("socialimpact/user/{userId}/snsInfo", call -> {
            JsonObject user = call.requireUser();
            if (user.get("id").getAsLong() != call.longParam("userId")) {
                return Reply.error(403, "Forbidden");
            }
            JsonArray profile = new JsonArray();
            for (JsonObject service : call.store.table("sns_services").all()) {
                JsonObject row = linked(call.store, user.get("id").getAsLong(), service.get("id").getAsLong());
                profile.add(snsInfo(call, service, row));
            }
            JsonObject answer = new JsonObject();
            answer.add("snsProfile", profile);
            answer.add("userScore", score(call.store, user));
            answer.add("user", Store.publicUser(user));
            return answer;
        });

        // The proof of an account: a screenshot and, except for image-only platforms, its link; it waits for review.
        s.post("socialimpact", call -> {
            JsonObject user = call.requireUser();
            long userId = user.get("id").getAsLong();
            Call.Part userPart = call.part("userId");
            if (userPart == null || !userPart.text().equals(String.valueOf(userId))) {
                return Reply.error(403, "Forbidden");
            }
            Call.Part servicePart = call.part("snsServiceId");
            JsonObject service = servicePart == null ? null : call.store.table("sns_services").get(parseId(servicePart.text()));
            if (service == null) {
                return Reply.error(400, "Unknown platform");
            }
            Call.Part image = call.part("socialImpactImage");
            if (image == null || image.data.length == 0) {
                return Reply.error(400, "socialImpactImage is required");
            }
            Call.Part url = call.part("snsUserUrl");
            if (!service.get("imageOnly").getAsBoolean() && (url == null || !url.text().toLowerCase().contains("http"))) {
                return Reply.error(400, "snsUserUrl is required");
            }
            JsonObject row = linkRow(call.store, userId, service.get("id").getAsLong());
            row.addProperty("imageName", call.store.saveFile(image.data, image.fileName));
            row.addProperty("snsUserUrl", url == null ? "" : url.text());
            row.addProperty("approvalStatus", "PENDING");
            return socialImpact(service, row);
        });

        // A Weibo account may be linked by one user only.
        s.get("weibo/check/{uid}/available/{userId}", call -> {
            long me = call.requireUserId();
            String uid = call.param("uid");
            boolean taken = call.store.users().first(u -> u.get("id").getAsLong() != me && u.has("weiboSocialUniqueId")
                    && uid.equals(u.get("weiboSocialUniqueId").getAsString())) != null;
            return Map.of("available", !taken);
        });

        // The Weibo user data the app reads through this server (stand-in for the Weibo open API).
        s.get("weibo/show.json", call -> {
            call.requireUser();
            String uid = call.query("uid");
            if (uid == null || call.query("access_token") == null || call.query("access_token").isEmpty()) {
                return Reply.error(400, "access_token and uid are required");
            }
            JsonObject account = call.store.table("weibo_accounts").first(a -> uid.equals(a.get("uid").getAsString()));
            // The answer holds only followers_count and the access token echoed back, where
            // Weibo's users/show.json returns the user's profile fields and does not return the
            // token.
            JsonObject answer = new JsonObject();
            answer.addProperty("followers_count", account == null ? 0 : number(account, "followers_count"));
            answer.addProperty("access_token", call.query("access_token"));
            return answer;
        });

        // A Weibo account linked through the SDK: its follower count is taken as it comes.
        s.post("socialimpact-create", call -> {
            JsonObject user = call.requireUser();
            long userId = user.get("id").getAsLong();
            JsonObject body = call.jsonObject();
            JsonObject service = body.has("snsServiceId") && !body.get("snsServiceId").isJsonNull()
                    ? call.store.table("sns_services").get(body.get("snsServiceId").getAsLong()) : null;
            if (service == null) {
                return Reply.error(400, "Unknown platform");
            }
            JsonObject row = linkRow(call.store, userId, service.get("id").getAsLong());
            row.addProperty("followerCount", body.has("followerCount") && !body.get("followerCount").isJsonNull() ? body.get("followerCount").getAsLong() : 0);
            row.addProperty("approvalStatus", "APPROVED");
            if (user.has("weiboSocialUniqueId")) {
                row.add("snsToken", user.get("weiboSocialUniqueId"));
            }
            return socialImpact(service, row);
        });

        // A change of the caller's link, e.g. unlinking Weibo sends it back to PENDING.
        s.put("socialimpact/{id}", call -> {
            long userId = call.requireUserId();
            JsonObject row = call.store.table("social_impacts").require(call.longParam("id"));
            if (number(row, "userId") != userId) {
                return Reply.error(403, "Forbidden");
            }
            JsonObject body = call.jsonObject();
            for (String key : new String[]{"approvalStatus", "followerCount"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    row.add(key, body.get(key));
                }
            }
            JsonObject service = call.store.table("sns_services").require(number(row, "snsServiceId"));
            return snsInfo(call, service, row);
        });

        s.get("web/sns-help/{id}", call -> {
            JsonObject service = call.store.table("sns_services").require(call.longParam("id"));
            String name = service.get("snsName").getAsString();
            return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1><p>" + service.get("description").getAsString() + "</p></body></html>");
        });
    }

    private static JsonObject linked(Store store, long userId, long serviceId) {
        return store.table("social_impacts").first(r -> number(r, "userId") == userId && number(r, "snsServiceId") == serviceId);
    }

    /** The user's link to the platform, made when there is none. */
    private static JsonObject linkRow(Store store, long userId, long serviceId) {
        synchronized (store.table("social_impacts")) {
            JsonObject row = linked(store, userId, serviceId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", userId);
                row.addProperty("snsServiceId", serviceId);
                row.addProperty("followerCount", 0);
                store.table("social_impacts").insert(row);
            }
            return row;
        }
    }

    /** One platform as SnsUserInfoDto reads it; a platform the user has not linked has an empty status. */
    private static JsonObject snsInfo(Call call, JsonObject service, JsonObject row) {
        JsonObject info = new JsonObject();
        info.add("id", row == null ? null : row.get("id"));
        info.add("snsId", service.get("id"));
        info.add("snsName", service.get("snsName"));
        info.add("snsIcon", service.get("snsIcon"));
        info.addProperty("followerCount", row == null ? 0 : number(row, "followerCount"));
        info.addProperty("approvalStatus", row == null ? "" : row.get("approvalStatus").getAsString());
        String image = row == null || !row.has("imageName") ? "" : row.get("imageName").getAsString();
        info.addProperty("submittedImage", image.isEmpty() ? "" : call.server.baseUrl() + image);
        info.addProperty("submittedUrl", row == null || !row.has("snsUserUrl") ? "" : row.get("snsUserUrl").getAsString());
        return info;
    }

    /** A link as SocialImpactDto reads it. */
    private static JsonObject socialImpact(JsonObject service, JsonObject row) {
        JsonObject dto = new JsonObject();
        dto.add("imageName", row.get("imageName"));
        dto.add("userId", row.get("userId"));
        dto.add("snsServiceId", row.get("snsServiceId"));
        dto.add("snsUserUrl", row.get("snsUserUrl"));
        dto.add("snsServiceIcon", service.get("snsIcon"));
        dto.add("snsServiceDescription", service.get("description"));
        dto.add("followerCount", row.get("followerCount"));
        dto.add("snsToken", row.get("snsToken"));
        return dto;
    }

    /** UserScoreDto: referral points, the social impact score and the user's referral code (made on first use). */
    static JsonObject score(Store store, JsonObject user) {
        long id = user.get("id").getAsLong();
        if (!user.has("referralCode")) {
            user.addProperty("referralCode", "WOM" + id);
        }
        long refScore = (long) REFERRAL_POINTS * store.users().where(u -> u.has("referrerId") && number(u, "referrerId") == id).size();
        long followers = 0;
        for (JsonObject row : store.table("social_impacts").where(r -> number(r, "userId") == id
                && "APPROVED".equals(r.get("approvalStatus").getAsString()))) {
            followers += number(row, "followerCount");
        }
        JsonObject score = new JsonObject();
        score.addProperty("refScore", refScore);
        score.addProperty("socialImpactScore", followers + refScore);
        score.add("privateRefcode", user.get("referralCode"));
        return score;
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long number(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? -1 : value.getAsLong();
    }

    private static void seedImages(Store store) {
        File dir = new File(System.getProperty("wom.server.data", "stubs/server/data"), "profile");
        Map<String, String> saved = new java.util.HashMap<>();
        for (String[] field : new String[][]{{"sns_services", "snsIcon"}, {"social_impacts", "imageName"}}) {
            for (JsonObject row : store.table(field[0]).all()) {
                String name = row.has(field[1]) ? row.get(field[1]).getAsString() : "";
                if (name.startsWith("profile:")) {
                    row.addProperty(field[1], saved.computeIfAbsent(name.substring(8), file -> {
                        try {
                            return store.saveFile(Files.readAllBytes(new File(dir, file).toPath()), file);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }));
                }
            }
        }
    }
}
