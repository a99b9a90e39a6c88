package com.velleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * The stand-in server's memory: named tables of JSON rows with numeric ids, sign-in tokens, SMS
 * codes and uploaded files. Seeded from every stubs/server/data/*.json file, each an object of
 * table name to an array of rows.
 */
public final class Store {
    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Rows of one kind, by id. Rows are live JsonObjects: change them in place. */
    public static final class Table {
        private final Map<Long, JsonObject> rows = new ConcurrentHashMap<>();
        private final AtomicLong nextId = new AtomicLong(1);

        public synchronized long insert(JsonObject row) {
            long id;
            if (row.has("id") && !row.get("id").isJsonNull()) {
                id = row.get("id").getAsLong();
                nextId.set(Math.max(nextId.get(), id + 1));
            } else {
                id = nextId.getAndIncrement();
                row.addProperty("id", id);
            }
            rows.put(id, row);
            return id;
        }

        public JsonObject get(long id) {
            return rows.get(id);
        }

        public JsonObject require(long id) {
            JsonObject row = rows.get(id);
            if (row == null) {
                throw Reply.fail(404, "Not Found: " + id);
            }
            return row;
        }

        public JsonObject remove(long id) {
            return rows.remove(id);
        }

        /** All rows, in id order. */
        public List<JsonObject> all() {
            List<JsonObject> list = new ArrayList<>(rows.values());
            list.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
            return list;
        }

        public List<JsonObject> where(Predicate<JsonObject> filter) {
            List<JsonObject> list = all();
            list.removeIf(filter.negate());
            return list;
        }

        public JsonObject first(Predicate<JsonObject> filter) {
            for (JsonObject row : all()) {
                if (filter.test(row)) {
                    return row;
                }
            }
            return null;
        }
    }

    public static Store seeded() throws IOException {
        Store store = new Store();
        File dir = new File(System.getProperty("wom.server.data", "stubs/server/data"));
        File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File seed : seeds) {
                JsonObject data = JsonParser.parseString(Files.readString(seed.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    Table table = store.table(entry.getKey());
                    for (JsonElement row : entry.getValue().getAsJsonArray()) {
                        table.insert(row.getAsJsonObject());
                    }
                }
            }
        }
        return store;
    }

    public Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    public Table users() {
        return table("users");
    }

    public JsonObject userByPhone(String phone) {
        return users().first(u -> u.has("phone") && phone.equals(u.get("phone").getAsString()));
    }

    /** A new account for the phone, with an empty, incomplete profile. */
    public JsonObject createUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("nickname", "");
        user.addProperty("profileImage", "");
        user.addProperty("completeProfile", 0);
        users().insert(user);
        return user;
    }

    /** A new sign-in token for the user. */
    public String issueToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    public JsonObject userByToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : users().get(id);
    }

    /** "Sends" a verification code: prints it to the log and keeps it for the phone. */
    public String sendSmsCode(String phone) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
        smsCodes.put(phone, code);
        StubServer.log("SMS to " + phone + ": verification code " + code);
        return code;
    }

    /** The last code sent to the phone (what the user reads off the SMS). */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks and uses up the code sent to the phone. */
    public boolean takeSmsCode(String phone, String code) {
        return code != null && smsCodes.remove(phone, code);
    }

    /** Keeps an uploaded file; returns the path it is served under (files/NAME). */
    public String saveFile(byte[] data, String originalName) {
        String ext = "";
        if (originalName != null && originalName.lastIndexOf('.') > 0) {
            ext = originalName.substring(originalName.lastIndexOf('.'));
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(name, data);
        return "files/" + name;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** A user row as the app reads it (UserDto): without the password, the phone as login. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        if (!copy.has("login") && copy.has("phone")) {
            copy.add("login", copy.get("phone"));
        }
        return copy;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
