package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Badges, challenges and campaigns: badge detail with the caller's challenge states,
 * challenge detail, answers (link, text, pictures), obtained badges, "my box" campaigns and a
 * campaign's badges, and the web pages of a challenge, an answer and a badge's terms.
 * Tables: interest_badges {id,name,imageName} (the badges, seeded by onboarding), campaigns {name,
 * dates "yyyy-MM-ddTHH:mm:ss" China time, termsAndConditions, imageName, campaignMemberIds[],
 * badges[{badgeId,goalScore,priceImage,prizeMessage,postSurveyQuestionsCount}]}, challenges
 * {badgeId,type (BadgeChallengeType key),name,description,score,link?,productIds[]?},
 * badge_answers {userId,badgeId,challengeId,link|answer|images[],approvedStatus PENDING|APPROVED|
 * REJECTED,point,comment}. A review (table reviews) or post (table ugc) carrying a challengeId
 * answers that review or write_blog challenge, approved with the challenge's score.
 * Seeded images are named "badges:FILE", a PNG in data/badges.
 */
final class BadgeRoutes {
    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8);

    private BadgeRoutes() {
    }

    static void register(StubServer s) {
        seedImages(s.store);

        s.get("badge/profile-badge/{badgeId}", call -> {
            String user = call.query("userId");
            long userId = user == null || user.isEmpty() ? call.requireUserId() : Long.parseLong(user);
            return badge(call.store, call.store.table("interest_badges").require(call.longParam("badgeId")), userId, true);
        });

        s.get("badge/challenge-action/{challengeId}/user/{userId}", call -> {
            JsonObject challenge = call.store.table("challenges").require(call.longParam("challengeId"));
            JsonObject dto = challenge.deepCopy();
            dto.remove("productIds");
            JsonArray products = new JsonArray();
            for (JsonElement id : array(challenge, "productIds")) {
                JsonObject product = call.store.table("products").get(id.getAsLong());
                if (product != null) {
                    JsonObject item = new JsonObject();
                    item.add("id", product.get("id"));
                    item.add("name", product.get("name"));
                    item.add("imageArray", product.has("imageArray") ? product.get("imageArray") : new JsonArray());
                    products.add(item);
                }
            }
            dto.add("products", products);
            dto.add("action", action(call.store, call.longParam("userId"), challenge));
            return dto;
        });

        // A link or a text answer: one answer per user and challenge, again only after a rejection.
        s.post("badge/badge-answer", call -> {
            long userId = call.requireUserId();
            JsonObject body = call.jsonObject();
            JsonObject challenge = call.store.table("challenges").require(body.get("challengeId").getAsLong());
            String field = "submit_link".equals(type(challenge)) ? "link" : "answer".equals(type(challenge)) ? "answer" : null;
            if (field == null) {
                throw Reply.fail(400, "This challenge takes no " + (body.has("link") ? "link" : "answer"));
            }
            String value = body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString().trim() : "";
            if (value.isEmpty()) {
                throw Reply.fail(400, "Empty " + field);
            }
            JsonObject row = openAnswer(call.store, userId, challenge);
            row.addProperty(field, value);
            return row;
        });

        // One picture of a picture answer; the pictures of one answer arrive one request each.
        s.post("badge/badge-answer/picture", call -> {
            long userId = call.requireUserId();
            JsonObject challenge = call.store.table("challenges").require(Long.parseLong(call.part("challengeId").text().trim()));
            Call.Part file = call.part("file");
            if (!"submit_picture".equals(type(challenge)) || file == null || file.data.length == 0) {
                throw Reply.fail(400, "A picture is expected");
            }
            JsonObject row = answerRow(call.store, userId, challenge.get("id").getAsLong());
            if (row == null || !"PENDING".equals(row.get("approvedStatus").getAsString())) {
                row = openAnswer(call.store, userId, challenge);
                row.add("images", new JsonArray());
            }
            JsonArray images = row.getAsJsonArray("images");
            JsonObject image = new JsonObject();
            image.addProperty("name", file.fileName);
            image.addProperty("path", call.store.saveFile(file.data, file.fileName));
            image.addProperty("imageOrder", images.size());
            image.addProperty("userId", String.valueOf(userId));
            images.add(image);
            return row;
        });

        // The caller's badges whose goal score is reached.
        s.get("badge/obtained", call -> obtained(call.store, call.requireUserId()));

        // "My box": the campaigns the user is a member of.
        s.get("campaign/list/user/{userId}", call -> {
            long userId = call.longParam("userId");
            JsonArray list = new JsonArray();
            for (JsonObject campaign : call.store.table("campaigns").all()) {
                if (array(campaign, "campaignMemberIds").contains(new JsonPrimitive(userId))) {
                    list.add(campaignDto(campaign));
                }
            }
            return list;
        });

        s.get("badge/campaign/{campaignId}/user/{userId}", call -> {
            JsonObject campaign = call.store.table("campaigns").require(call.longParam("campaignId"));
            JsonObject dto = new JsonObject();
            dto.add("campaignId", campaign.get("id"));
            dto.add("campaignName", campaign.get("name"));
            dto.add("challengeDueDate", campaign.get("challengeDueDate"));
            long end = epoch(campaign, "challengeDueDate");
            dto.addProperty("remainingChallengeDays", Math.max(0, (end - System.currentTimeMillis()) / 86_400_000L));
            dto.addProperty("remainingChallengeMsec", end);
            JsonArray badges = new JsonArray();
            for (JsonElement entry : array(campaign, "badges")) {
                JsonObject row = call.store.table("interest_badges").get(entry.getAsJsonObject().get("badgeId").getAsLong());
                if (row != null) {
                    badges.add(badge(call.store, row, call.longParam("userId"), false));
                }
            }
            dto.add("badges", badges);
            return dto;
        });

        s.get("web/challenge/{challengeId}", call -> {
            JsonObject challenge = call.store.table("challenges").require(call.longParam("challengeId"));
            String link = challenge.has("link") ? "<p><a href=\"" + challenge.get("link").getAsString() + "\">" + challenge.get("link").getAsString() + "</a></p>" : "";
            return page(text(challenge, "name"), "<p>" + text(challenge, "description") + "</p>" + link
                    + "<p>完成可得 " + challenge.get("score").getAsLong() + " 分</p>");
        });

        s.get("web/challenge/{challengeId}/action", call -> {
            JsonObject challenge = call.store.table("challenges").require(call.longParam("challengeId"));
            String user = call.query("userId");
            JsonObject answer = user == null || user.isEmpty() ? null : action(call.store, Long.parseLong(user), challenge);
            if (answer == null) {
                return page(text(challenge, "name"), "<p>还没有提交。</p>");
            }
            StringBuilder html = new StringBuilder("<p>审核状态: " + text(answer, "approvedStatus") + "</p>");
            for (String key : new String[]{"answer", "link", "comment"}) {
                if (answer.has(key) && !answer.get(key).isJsonNull()) {
                    html.append("<p>").append("comment".equals(key) ? "原因: " : "").append(answer.get(key).getAsString()).append("</p>");
                }
            }
            for (JsonElement image : array(answer, "images")) {
                html.append("<img src=\"/").append(image.getAsJsonObject().get("path").getAsString())
                        .append("\" width=\"120\" onclick=\"PjPreviewImage.showPreview(this.src)\">");
            }
            return page(text(challenge, "name"), html.toString());
        });

        s.get("web/badge/{badgeId}", call -> {
            JsonObject badge = call.store.table("interest_badges").require(call.longParam("badgeId"));
            JsonObject campaign = campaignOf(call.store, badge.get("id").getAsLong());
            JsonObject entry = campaign == null ? new JsonObject() : entryOf(campaign, badge.get("id").getAsLong());
            return page(text(badge, "name") + " 活动规则", "<p>" + (campaign == null ? "" : text(campaign, "termsAndConditions"))
                    + "</p><p>" + text(entry, "prizeMessage") + "</p>");
        });
    }

    /** The user's badges whose goal score is reached, each with the points gained. */
    static JsonArray obtained(Store store, long userId) {
        JsonArray list = new JsonArray();
        for (JsonObject campaign : store.table("campaigns").all()) {
            for (JsonElement entry : array(campaign, "badges")) {
                JsonObject row = store.table("interest_badges").get(entry.getAsJsonObject().get("badgeId").getAsLong());
                JsonObject badge = row == null ? null : badge(store, row, userId, false);
                if (badge != null && badge.get("answerScore").getAsLong() >= badge.get("goalScore").getAsLong()) {
                    JsonObject item = new JsonObject();
                    item.add("badge", badge);
                    item.add("point", badge.get("answerScore"));
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** The points of the user's approved answers, over every badge's challenges. */
    static long points(Store store, long userId) {
        long points = 0;
        for (JsonObject row : store.table("interest_badges").all()) {
            points += badge(store, row, userId, false).get("answerScore").getAsLong();
        }
        return points;
    }

    /** A badge (ProfileBadeItemDto) with its campaign's dates, goal and prize and the user's score. */
    static JsonObject badge(Store store, JsonObject row, long userId, boolean withChallenges) {
        long badgeId = row.get("id").getAsLong();
        JsonObject badge = row.deepCopy();
        JsonObject campaign = campaignOf(store, badgeId);
        if (campaign != null) {
            JsonObject entry = entryOf(campaign, badgeId);
            for (String key : new String[]{"goalScore", "priceImage", "prizeMessage", "postSurveyQuestionsCount"}) {
                badge.add(key, entry.get(key));
            }
            badge.add("campaignId", campaign.get("id"));
            badge.add("challengeDueDate", campaign.get("challengeDueDate"));
            badge.add("postSurveyDueDate", campaign.get("postSurveyDueDate"));
            long now = System.currentTimeMillis();
            long challengeEnd = epoch(campaign, "challengeDueDate");
            long surveyEnd = epoch(campaign, "postSurveyDueDate");
            badge.addProperty("remainingChallengeMsec", challengeEnd);
            badge.addProperty("remainingPostSurveyMsec", surveyEnd);
            badge.addProperty("remainingChallengeDays", Math.max(0, (challengeEnd - now) / 86_400_000L));
            badge.addProperty("remainingPostSurveyDays", Math.max(0, (surveyEnd - now) / 86_400_000L));
            badge.addProperty("isChallengeExpired", challengeEnd < now);
            badge.addProperty("isPostSurveyExpired", surveyEnd < now);
        }
        long score = 0;
        JsonArray challenges = new JsonArray();
        for (JsonObject challenge : store.table("challenges").where(c -> c.get("badgeId").getAsLong() == badgeId)) {
            JsonObject answer = action(store, userId, challenge);
            String status = answer == null ? "UNATTEMPTED" : answer.get("approvedStatus").getAsString();
            long gained = "APPROVED".equals(status) ? answer.get("point").getAsLong() : 0;
            score += gained;
            JsonObject item = new JsonObject();
            item.add("type", challenge.get("type"));
            item.add("campaignId", badge.get("campaignId"));
            item.add("challengeDueDate", badge.get("challengeDueDate"));
            item.addProperty("badgeId", badgeId);
            item.add("challengeId", challenge.get("id"));
            item.add("challengeName", challenge.get("name"));
            item.add("challengeIcon", challenge.get("icon"));
            item.addProperty("gainedScore", gained);
            item.add("goalScore", challenge.get("score"));
            item.addProperty("approvedStatus", status);
            challenges.add(item);
        }
        badge.addProperty("answerScore", score);
        if (withChallenges) {
            badge.add("challenges", challenges);
        }
        return badge;
    }

    /**
     * The user's answer to the challenge (BadgeActionDto), or null: a stored answer, or for a
     * review/write_blog challenge the user's review/post that names the challenge.
     */
    private static JsonObject action(Store store, long userId, JsonObject challenge) {
        long challengeId = challenge.get("id").getAsLong();
        JsonObject answer = answerRow(store, userId, challengeId);
        if (answer != null) {
            return answer;
        }
        String table = "review".equals(type(challenge)) ? "reviews" : "write_blog".equals(type(challenge)) ? "ugc" : null;
        JsonObject post = table == null ? null : store.table(table).first(r -> r.has("challengeId")
                && r.get("challengeId").getAsLong() == challengeId && r.get("userId").getAsLong() == userId);
        if (post == null) {
            return null;
        }
        JsonObject done = new JsonObject();
        done.addProperty("userId", userId);
        done.add("badgeId", challenge.get("badgeId"));
        done.addProperty("challengeId", challengeId);
        done.add("reviews".equals(table) ? "reviewId" : "articleId", post.get("id"));
        done.addProperty("approvedStatus", "APPROVED");
        done.add("point", challenge.get("score"));
        done.add("submissionDate", post.get("createdOn"));
        return done;
    }

    private static JsonObject answerRow(Store store, long userId, long challengeId) {
        return store.table("badge_answers").first(a -> a.get("userId").getAsLong() == userId
                && a.get("challengeId").getAsLong() == challengeId);
    }

    /** The user's answer row made ready for a new entry: refused while one is pending or approved. */
    private static JsonObject openAnswer(Store store, long userId, JsonObject challenge) {
        JsonObject row = answerRow(store, userId, challenge.get("id").getAsLong());
        if (row != null && !"REJECTED".equals(row.get("approvedStatus").getAsString())) {
            throw Reply.fail(409, "Already submitted");
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            row.add("badgeId", challenge.get("badgeId"));
            row.add("challengeId", challenge.get("id"));
            store.table("badge_answers").insert(row);
        }
        row.addProperty("approvedStatus", "PENDING");
        row.addProperty("point", 0);
        row.remove("comment");
        row.addProperty("submissionDate", LocalDateTime.now(CHINA).withNano(0).toString());
        return row;
    }

    /** A campaign as CampaignLightDto reads it; end times as epoch milliseconds. */
    private static JsonObject campaignDto(JsonObject campaign) {
        JsonObject dto = campaign.deepCopy();
        dto.remove("badges");
        dto.addProperty("id", campaign.get("id").getAsString());
        dto.addProperty("badgesCount", array(campaign, "badges").size());
        dto.addProperty("campaignMembersCount", array(campaign, "campaignMemberIds").size());
        dto.addProperty("remainingChallengeMsec", epoch(campaign, "challengeDueDate"));
        dto.addProperty("remainingPostSurveyMsec", epoch(campaign, "postSurveyDueDate"));
        dto.addProperty("presurveyDueDataMsec", epoch(campaign, "preSurveyDueDate"));
        dto.addProperty("ended", epoch(campaign, "postSurveyDueDate") < System.currentTimeMillis());
        return dto;
    }

    private static JsonObject campaignOf(Store store, long badgeId) {
        return store.table("campaigns").first(c -> entryOf(c, badgeId) != null);
    }

    private static JsonObject entryOf(JsonObject campaign, long badgeId) {
        for (JsonElement entry : array(campaign, "badges")) {
            if (entry.getAsJsonObject().get("badgeId").getAsLong() == badgeId) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static long epoch(JsonObject row, String key) {
        return row.has(key) ? LocalDateTime.parse(row.get(key).getAsString()).toInstant(CHINA).toEpochMilli() : 0;
    }

    private static String type(JsonObject challenge) {
        return challenge.get("type").getAsString().toLowerCase();
    }

    private static JsonArray array(JsonObject row, String key) {
        return row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key) : new JsonArray();
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static Reply page(String title, String body) {
        return Reply.html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>");
    }

    /** Seeded rows (campaigns, their badges, answers' pictures) name their images "badges:FILE", a PNG in data/badges: upload each once. */
    private static void seedImages(Store store) {
        File dir = new File(System.getProperty("wom.server.data", "stubs/server/data"), "badges");
        Map<String, String> saved = new HashMap<>();
        List<JsonObject> targets = store.table("campaigns").all();
        for (JsonObject campaign : store.table("campaigns").all()) {
            array(campaign, "badges").forEach(entry -> targets.add(entry.getAsJsonObject()));
        }
        for (JsonObject answer : store.table("badge_answers").all()) {
            array(answer, "images").forEach(image -> targets.add(image.getAsJsonObject()));
        }
        for (JsonObject row : targets) {
            for (String key : new String[]{"imageName", "priceImage", "path"}) {
                if (row.has(key) && row.get(key).getAsString().startsWith("badges:")) {
                    row.addProperty(key, saved.computeIfAbsent(row.get(key).getAsString().substring(7), name -> {
                        try {
                            return store.saveFile(Files.readAllBytes(new File(dir, name).toPath()), name);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }));
                }
            }
        }
    }
}
