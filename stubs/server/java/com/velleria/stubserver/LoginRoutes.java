package com.velleria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in (pjlogin, pjlogin_api, sharedapi.session): account status, SMS codes, SMS / password /
 * WeChat / Weibo logins, and the banners of the welcome page. An SMS login makes the account when
 * the phone has none; a WeChat or Weibo id is bound to the account of the phone it was confirmed with.
 */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StubServer s) {
        storeBannerImages(s.store);

        // status true: no account has this phone yet (the app offers sign-up); false + THREE: taken.
        s.get("users/accountStatus/{phone}", call -> {
            Map<String, Object> status = new LinkedHashMap<>();
            boolean taken = call.store.userByPhone(call.param("phone")) != null;
            status.put("status", !taken);
            status.put("code", taken ? "THREE" : "0");
            return status;
        });

        s.put("users/send-verification-code", call -> {
            String phone = string(call.jsonObject(), "newPhoneNumber");
            if (phone == null || !phone.matches("[0-9]{11}")) {
                throw Reply.fail(400, "手机号无效");
            }
            call.store.sendSmsCode(phone);
            return "ok";
        });

        s.post("users/login/sms", call -> {
            JsonObject body = call.jsonObject();
            String phone = string(body, "phone");
            checkCode(call.store, phone, string(body, "code"));
            return CoreRoutes.session(call.store, account(call.store, phone));
        });

        s.post("users/login/v2", call -> {
            JsonObject body = call.jsonObject();
            String username = string(body, "username");
            String password = string(body, "password");
            JsonObject user = username == null ? null : call.store.userByPhone(username);
            if (user == null || password == null || !password.equals(string(user, "password"))) {
                throw Reply.fail(401, "Bad credentials");
            }
            return CoreRoutes.session(call.store, account(call.store, username));
        });

        // Stands for WeChat's own code exchange: the code the WeChat app handed over names the user.
        s.get("wechat/sns/oauth2/access_token", call -> {
            // Only code is read here. The appid, secret and grant_type that WeChat also requires
            // are ignored, and any non-empty code is accepted every time and always yields the
            // same openid. WeChat's reply also carries expires_in, refresh_token and scope, which
            // are missing here.
            String code = call.query("code");
            if (code == null || code.isEmpty()) {
                throw Reply.fail(400, "invalid code");
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("access_token", "wx-token-" + code);
            token.put("openid", "wx-" + code);
            return token;
        });

        social(s, "wechat", "wechatSocialUniqueId");
        social(s, "weibo", "weiboSocialUniqueId");

        // The banners of one type (the welcome page asks for APP_LOGIN; the timeline, asking for none,
        // gets APP_HOME), each with its image's URL.
        s.get("banner", call -> {
            String type = call.query("type") == null ? "APP_HOME" : call.query("type");
            List<JsonObject> rows = call.store.table("banner")
                    .where(b -> type.equals(string(b, "bannerType")));
            for (int i = 0; i < rows.size(); i++) {
                JsonObject banner = rows.get(i).deepCopy();
                banner.addProperty("imageUrl", call.server.baseUrl() + string(banner, "imageName"));
                rows.set(i, banner);
            }
            return Store.array(rows);
        });
    }

    /** {sns}/check/{id} tells whether an account has the id; {sns}/login/v2 signs in by it, or binds it. */
    private static void social(StubServer s, String sns, String idField) {
        s.get(sns + "/check/{id}", call -> Map.of("status", bySocialId(call.store, idField, call.param("id")) != null));

        s.post(sns + "/login/v2", call -> {
            JsonObject body = call.jsonObject();
            String socialId = string(body, idField);
            if (socialId == null || socialId.isEmpty()) {
                throw Reply.fail(400, idField + " is missing");
            }
            String phone = string(body, "phoneNumber");
            JsonObject user;
            if (phone == null) {
                user = bySocialId(call.store, idField, socialId);
                if (user == null) {
                    throw Reply.fail(404, "user not found");
                }
            } else {
                checkCode(call.store, phone, string(body, "code"));
                user = account(call.store, phone);
                user.addProperty(idField, socialId);
            }
            return CoreRoutes.session(call.store, user);
        });
    }

    private static void checkCode(Store store, String phone, String code) {
        if (phone == null || !store.takeSmsCode(phone, code)) {
            throw Reply.fail(400, "验证码错误");
        }
    }

    /** The account of the phone, made when there is none; its login name is the phone. */
    private static JsonObject account(Store store, String phone) {
        JsonObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone);
        }
        if (!user.has("login")) {
            user.addProperty("login", phone);
        }
        return user;
    }

    private static JsonObject bySocialId(Store store, String idField, String socialId) {
        return store.users().first(u -> socialId.equals(string(u, idField)));
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Seeded banners name a PNG beside the seed data (imageFile); it is stored and served as files/NAME. */
    private static void storeBannerImages(Store store) {
        Path dir = Path.of(System.getProperty("wom.server.data", "stubs/server/data"));
        for (JsonObject banner : store.table("banner").where(b -> b.has("imageFile"))) {
            Path file = dir.resolve(banner.remove("imageFile").getAsString());
            try {
                banner.addProperty("imageName", store.saveFile(Files.readAllBytes(file), file.getFileName().toString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
