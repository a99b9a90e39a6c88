package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Support chat, the paths of the chat backend (GeneralConfig.chatBackend): each user has one
 * group with the support staff ("support-" + user id), made when the user joins. Tables:
 * chat_groups {userId,name,group}, chat_messages {uid,group,sender,messageText,createdOn,imageName,
 * seen}; sender is the user id for the user's messages, the staff name for the support's. An
 * attachment is stored as a file (served at files/imageName). A message is pending until the user
 * of the group marks the group seen.
 */
final class SupportRoutes {
    private static final DateTimeFormatter CREATED_ON = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private SupportRoutes() {
    }

    static void register(StubServer s) {
        s.post("chat/join", call -> {
            JsonObject body = call.jsonObject();
            String userId = body.get("userId").getAsString();
            JsonObject group = group(call.store, userId);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("userId", userId);
                group.addProperty("group", "support-" + userId);
                call.store.table("chat_groups").insert(group);
            }
            group.add("name", body.get("name"));
            JsonObject reply = new JsonObject();
            reply.add("group", group.get("group"));
            return reply;
        });

        // Newest first, one page of the group's messages under "content".
        s.get("chat/messages", call -> {
            List<JsonObject> rows = messages(call.store, call.query("group"));
            rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            int page = Integer.parseInt(call.query("page"));
            int size = Integer.parseInt(call.query("size"));
            int from = Math.min(rows.size(), page * size);
            JsonObject reply = new JsonObject();
            reply.add("content", Store.array(rows.subList(from, Math.min(rows.size(), from + size))));
            reply.addProperty("totalElements", rows.size());
            reply.addProperty("last", from + size >= rows.size());
            return reply;
        });

        s.post("chat/sendMessage", call -> {
            JsonObject body = call.jsonObject();
            return insert(call.store, body.get("group").getAsString(), body.get("from").getAsString(),
                    body.get("message").getAsString(), null);
        });

        s.post("chat/sendImageMessage", call -> {
            Call.Part image = call.part("image");
            if (image == null || call.part("group") == null || call.part("from") == null) {
                return Reply.error(400, "image, group and from are required");
            }
            String path = call.store.saveFile(image.data, image.fileName);
            return insert(call.store, call.part("group").text(), call.part("from").text(),
                    call.part("message") == null ? "" : call.part("message").text(), path.substring("files/".length()));
        });

        // The user has seen the group: the others' messages are no longer pending.
        s.post("chat/viewStatus", call -> {
            JsonObject body = call.jsonObject();
            String userId = body.get("useruid").getAsString();
            for (JsonObject row : messages(call.store, body.get("channel").getAsString())) {
                if (!userId.equals(row.get("sender").getAsString())) {
                    row.addProperty("seen", true);
                }
            }
            return "ok";
        });

        // One entry per group of the user (none before joining) with its count of unseen messages.
        s.get("chat/pendingView/{userId}", call -> {
            String userId = call.param("userId");
            JsonArray list = new JsonArray();
            JsonObject group = group(call.store, userId);
            if (group != null) {
                String name = group.get("group").getAsString();
                JsonObject pending = new JsonObject();
                pending.addProperty("channel", name);
                pending.addProperty("counter", messages(call.store, name).stream()
                        .filter(m -> !userId.equals(m.get("sender").getAsString()) && !(m.has("seen") && m.get("seen").getAsBoolean()))
                        .count());
                list.add(pending);
            }
            return list;
        });
    }

    private static JsonObject group(Store store, String userId) {
        return store.table("chat_groups").first(g -> userId.equals(g.get("userId").getAsString()));
    }

    private static List<JsonObject> messages(Store store, String group) {
        return store.table("chat_messages").where(m -> group != null && group.equals(m.get("group").getAsString()));
    }

    private static JsonObject insert(Store store, String group, String sender, String text, String imageName) {
        JsonObject row = new JsonObject();
        row.addProperty("group", group);
        row.addProperty("sender", sender);
        row.addProperty("messageText", text);
        row.addProperty("createdOn", LocalDateTime.now().format(CREATED_ON));
        row.addProperty("imageName", imageName);
        row.addProperty("seen", false);
        row.addProperty("uid", String.valueOf(store.table("chat_messages").insert(row)));
        return row;
    }
}
