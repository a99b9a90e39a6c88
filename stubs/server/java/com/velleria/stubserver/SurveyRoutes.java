package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Surveys and prize delivery: the survey web page (which talks to the app through the
 * "PjSurvey" bridge and posts its answers with the session the app hands over), a badge's
 * campaign, the member's delivery details, and the phone change a delivery with a new phone makes.
 * Tables: survey_questions {campaignId (none: the profile survey), category PRE_SURVEY|POST_SURVEY|
 * PROFILE_SURVEY, type TEXT|NUMBER, question}, survey_answers {userId,campaignId,badgeId,category,
 * answers[]}, campaign_member_details {campaignId,userId,name,phoneNumber,province,city,districtId,
 * address}; reads the campaigns of BadgeRoutes (badges[].badgeId, campaignMemberIds[]).
 */
final class SurveyRoutes {
    private SurveyRoutes() {
    }

    static void register(StubServer s) {
        s.get("web/survey", call -> {
            String category = category(call.query("from"));
            String campaignId = call.query("campaignId");
            JsonArray questions = new JsonArray();
            questions(call.store, category, campaignId).forEach(questions::add);
            JsonObject params = new JsonObject();
            params.addProperty("campaignId", campaignId);
            params.addProperty("badgeId", call.query("badgeId"));
            params.addProperty("category", category);
            return Reply.html(PAGE.replace("PARAMS", script(params)).replace("QUESTIONS", script(questions)));
        });

        s.post("survey/answers", call -> {
            JsonObject body = call.jsonObject();
            body.addProperty("userId", call.requireUserId());
            call.store.table("survey_answers").insert(body);
            return body;
        });

        // The campaign (CampaignLightDto) that lists the badge.
        s.get("campaign/badge", call -> {
            String badgeId = call.query("badgeId");
            JsonObject campaign = call.store.table("campaigns").first(c -> c.has("badges") && c.getAsJsonArray("badges").asList().stream()
                    .anyMatch(b -> b.getAsJsonObject().get("badgeId").getAsString().equals(badgeId)));
            if (campaign == null) {
                throw Reply.fail(404, "No campaign for badge " + badgeId);
            }
            JsonObject dto = campaign.deepCopy();
            dto.remove("badges");
            dto.addProperty("id", campaign.get("id").getAsString());
            return dto;
        });

        // The member's delivery details (CampaignMemberDto): every field is needed; the caller joins the campaign.
        s.post("campaign/{campaignId}/pre-survey-member-detail", call -> {
            long userId = call.requireUserId();
            JsonObject campaign = call.store.table("campaigns").require(call.longParam("campaignId"));
            JsonObject body = call.jsonObject();
            for (String key : new String[]{"name", "phoneNumber", "province", "city", "districtId", "address"}) {
                if (!body.has(key) || body.get(key).isJsonNull() || body.get(key).getAsString().trim().isEmpty()) {
                    throw Reply.fail(400, "缺少" + key);
                }
            }
            body.addProperty("userId", userId);
            body.add("campaignId", campaign.get("id"));
            JsonObject old = call.store.table("campaign_member_details").first(d -> d.get("userId").getAsLong() == userId
                    && d.get("campaignId").equals(campaign.get("id")));
            if (old != null) {
                body.add("id", old.get("id"));
            }
            call.store.table("campaign_member_details").insert(body);
            if (!campaign.has("campaignMemberIds")) {
                campaign.add("campaignMemberIds", new JsonArray());
            }
            if (!campaign.getAsJsonArray("campaignMemberIds").contains(new JsonPrimitive(userId))) {
                campaign.getAsJsonArray("campaignMemberIds").add(userId);
            }
            return body;
        });

        // A new phone for the caller, with the code sent to it (users/send-verification-code).
        s.put("users/{userId}/change-phone", call -> {
            JsonObject user = call.requireUser();
            JsonObject body = call.jsonObject();
            String newPhone = body.has("newPhoneNumber") ? body.get("newPhoneNumber").getAsString() : null;
            if (user.get("id").getAsLong() != call.longParam("userId") || !user.get("phone").getAsString().equals(string(body, "oldPhoneNumber"))) {
                throw Reply.fail(403, "手机号不符");
            }
            if (newPhone == null || call.store.userByPhone(newPhone) != null) {
                throw Reply.fail(400, "该手机号已被注册");
            }
            if (!call.store.takeSmsCode(newPhone, string(body, "code"))) {
                throw Reply.fail(400, "验证码错误");
            }
            user.addProperty("phone", newPhone);
            user.addProperty("login", newPhone);
            return Store.publicUser(user);
        });
    }

    /** The questions of the category; of the campaign but for the profile survey. */
    private static List<JsonObject> questions(Store store, String category, String campaignId) {
        return store.table("survey_questions").where(q -> category.equals(q.get("category").getAsString())
                && ("PROFILE_SURVEY".equals(category) || q.has("campaignId") && q.get("campaignId").getAsString().equals(campaignId)));
    }

    /** The profile survey's completion in percent, as the page counts it: questions answered of all (none: complete). */
    static int profileCompletion(Store store, long userId) {
        List<JsonObject> questions = questions(store, "PROFILE_SURVEY", null);
        Set<JsonElement> answered = new HashSet<>();
        for (JsonObject row : store.table("survey_answers").where(a -> a.get("userId").getAsLong() == userId
                && "PROFILE_SURVEY".equals(string(a, "category")))) {
            row.getAsJsonArray("answers").forEach(a -> answered.add(a.getAsJsonObject().get("questionId")));
        }
        long current = questions.stream().filter(q -> answered.contains(q.get("id"))).count();
        return questions.isEmpty() ? 100 : (int) (100 * current / questions.size());
    }

    /** The question category of the app's "from" value (pre..., post..., else the profile survey). */
    private static String category(String from) {
        return from != null && from.startsWith("pre") ? "PRE_SURVEY" : from != null && from.startsWith("post") ? "POST_SURVEY" : "PROFILE_SURVEY";
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    /** JSON to put inside a script element. */
    private static String script(JsonElement json) {
        return StubServer.GSON.toJson(json).replace("</", "<\\/");
    }

    /** The survey: one question at a time, answered in the app's input dialogs; the answers go to survey/answers. */
    private static final String PAGE = """
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>问卷</title></head>
            <body><p id="question"></p>
            <button onclick="answer()">作答</button> <button onclick="PjSurvey.surveyReload()">重新加载</button>
            <script>
            var params = PARAMS, questions = QUESTIONS, answers = [], current = 0, session = null;
            function onSession(text) { session = JSON.parse(text); show(); }
            function show() {
              var q = questions[Math.min(current, questions.length - 1)] || {category: params.category};
              document.getElementById('question').textContent = current < questions.length ? q.question : '已全部作答';
              PjSurvey.onSurveyLoad(JSON.stringify({question: q, completion: questions.length ? 100 * current / questions.length : 100,
                surveyStatus: current >= questions.length}));
              if (current >= questions.length) submit();
            }
            function answer() {
              var q = questions[current];
              if (!q) return;
              PjSurvey[q.type === 'NUMBER' ? 'openInputNumberDialog' : 'openInputDialog'](answers[current] || '', q.question, 'onAnswer');
            }
            function onAnswer(value) {
              if (!value) { PjSurvey.showToast('请作答'); return; }
              answers.push({questionId: questions[current].id, answer: value});
              current++;
              show();
            }
            function submit() {
              var xhr = new XMLHttpRequest();
              xhr.open('POST', '/survey/answers');
              xhr.setRequestHeader('Content-Type', 'application/json');
              xhr.setRequestHeader('Authorization', 'Bearer ' + session.authToken);
              xhr.onload = function () {
                if (xhr.status != 200) { PjSurvey.showToast('提交失败'); return; }
                if (params.category == 'PRE_SURVEY') {
                  PjSurvey.showConfirmDialog(JSON.stringify({title: '问卷已完成', message: '填写收货信息，领取活动宝盒',
                    acceptText: '去填写', acceptCallback: 'PjSurvey.openDeliveryInfo', rejectText: '稍后', rejectCallback: 'PjSurvey.finishSurvey'}));
                } else {
                  PjSurvey.showToast('感谢参与');
                  PjSurvey.finishSurvey();
                }
              };
              xhr.send(JSON.stringify({campaignId: params.campaignId, badgeId: params.badgeId, category: params.category, answers: answers}));
            }
            PjSurvey.getUserSession('onSession');
            </script></body></html>
            """;
}
