package com.velleria.stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the app's start needs: the network probe, served files, the token check, the version check. */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(StubServer s) {
        s.get("ping", call -> "ok");

        s.get("files/{name}", call -> {
            byte[] data = call.store.file(call.param("name"));
            if (data == null) {
                return Reply.error(404, "Not Found");
            }
            String name = call.param("name").toLowerCase();
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                    : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            return Reply.raw(200, type, data);
        });

        // Renews the token of a signed-in user and tells whether the profile is complete.
        s.get("users/tokenTest/v2", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Reply.error(403, "Token invalid");
            }
            return session(call.store, user);
        });

        s.get("app/version", call -> {
            String latest = latestVersion(call.store);
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version", latest);
            version.put("latest", latest.equals(call.query("current")));
            version.put("downloadUrl", call.server.baseUrl() + "app/download");
            return version;
        });
        s.get("app/download", call -> Reply.html("<html><body><h1>WOM " + latestVersion(call.store) + "</h1></body></html>"));
    }

    /** The newest app version this server offers (table app_version, its one row). */
    static String latestVersion(Store store) {
        return store.table("app_version").require(1).get("version").getAsString();
    }

    /** The sign-in answer the app stores (JWTToken): a fresh token, the user and the profile flag. */
    static Map<String, Object> session(Store store, JsonObject user) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("id_token", store.issueToken(user.get("id").getAsLong()));
        token.put("user", Store.publicUser(user));
        token.put("completeProfile", user.has("completeProfile") ? user.get("completeProfile").getAsInt() : 0);
        return token;
    }
}
