package com.velleria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Settings (pj_settings): password change and reset, the delete-account policy and the account's
 * removal. The account, its photo and PUT users (nickname) are onboarding's (BoardingRoutes), the
 * phone change is the survey's (SurveyRoutes); SMS codes are sent by users/send-verification-code
 * (LoginRoutes).
 */
final class SettingsRoutes {
    static final String DELETE_POLICY = "注销账号后，账号的个人信息、发布的内容、积分和徽章将被删除且无法恢复。"
            + "注销后该手机号可重新注册，但原账号的数据不会恢复。";

    private SettingsRoutes() {
    }

    static void register(StubServer s) {
        // The app shows a message containing "match" as a wrong old password.
        s.put("users/{id}/change-password", call -> {
            JsonObject user = self(call);
            JsonObject body = call.jsonObject();
            String oldPassword = string(body, "oldPassword");
            if (oldPassword == null || !oldPassword.equals(string(user, "password"))) {
                throw Reply.fail(400, "Old password does not match");
            }
            user.addProperty("password", newPassword(string(body, "newPassword")));
            return "ok";
        });

        s.post("users/forgetPassword", call -> {
            JsonObject body = call.jsonObject();
            String phone = string(body, "phoneNumber");
            JsonObject user = phone == null ? null : call.store.userByPhone(phone);
            if (user == null) {
                throw Reply.fail(404, "用户不存在");
            }
            checkCode(call.store, phone, string(body, "code"));
            user.addProperty("password", newPassword(string(body, "password")));
            return "ok";
        });

        s.get("users/account/delete-policy", call -> Map.of("policy", DELETE_POLICY));

        s.post("users/account/remove", call -> {
            JsonObject user = call.requireUser();
            JsonObject body = call.jsonObject();
            String phone = string(body, "phoneNumber");
            if (!string(user, "phone").equals(phone)) {
                throw Reply.fail(400, "手机号不正确");
            }
            checkCode(call.store, phone, string(body, "code"));
            call.store.users().remove(user.get("id").getAsLong());
            return "ok";
        });
    }

    /** The signed-in caller, who may change only its own account. */
    private static JsonObject self(Call call) {
        JsonObject user = call.requireUser();
        if (user.get("id").getAsLong() != call.longParam("id")) {
            throw Reply.fail(403, "Forbidden");
        }
        return user;
    }

    private static String newPassword(String password) {
        if (password == null || password.isEmpty()) {
            throw Reply.fail(400, "密码不能为空");
        }
        return password;
    }

    private static void checkCode(Store store, String phone, String code) {
        if (!store.takeSmsCode(phone, code)) {
            throw Reply.fail(400, "验证码错误");
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
