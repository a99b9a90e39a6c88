package com.velleria.stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Push tokens (PushyApi, UserSessionApi.unregisterDevice): table "devices" {token, prefix, userId}. */
final class PushRoutes {
    private PushRoutes() {
    }

    static void register(StubServer s) {
        // A token registered again moves to the caller.
        s.post("notifications/registerDevice", call -> {
            long userId = call.requireUserId();
            JsonObject body = call.jsonObject();
            if (!body.has("token") || body.get("token").isJsonNull() || body.get("token").getAsString().isEmpty()) {
                return Reply.error(400, "token is required");
            }
            String token = body.get("token").getAsString();
            String prefix = body.has("prefix") && !body.get("prefix").isJsonNull() ? body.get("prefix").getAsString() : "";
            Store.Table devices = call.store.table("devices");
            synchronized (devices) {
                JsonObject device = devices.first(d -> token.equals(d.get("token").getAsString()));
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("token", token);
                    devices.insert(device);
                }
                device.addProperty("prefix", prefix);
                device.addProperty("userId", userId);
                return device;
            }
        });

        // The app sends no body: every token of the caller is dropped.
        s.post("notifications/unRegisterDevice", call -> {
            long userId = call.requireUserId();
            Store.Table devices = call.store.table("devices");
            int removed = 0;
            synchronized (devices) {
                for (JsonObject device : devices.where(d -> d.get("userId").getAsLong() == userId)) {
                    devices.remove(device.get("id").getAsLong());
                    removed++;
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", true);
            result.put("removed", removed);
            return result;
        });
    }
}
