package com.velleria.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP answer of the stand-in server. */
public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", StubServer.utf8(StubServer.GSON.toJson(value)));
    }

    public static Reply raw(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    public static Reply html(String html) {
        return raw(200, "text/html; charset=utf-8", StubServer.utf8(html));
    }

    /** An error whose body is {"status":..,"error":..,"message":..}, the text the app matches on. */
    public static Reply error(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        return new Reply(status, "application/json; charset=utf-8", StubServer.utf8(StubServer.GSON.toJson(body)));
    }

    /** Thrown from a handler to answer with an error at once. */
    public static Failure fail(int status, String message) {
        return new Failure(error(status, message));
    }

    public static final class Failure extends RuntimeException {
        final Reply reply;

        Failure(Reply reply) {
            super(new String(reply.body, java.nio.charset.StandardCharsets.UTF_8), null, false, false);
            this.reply = reply;
        }
    }
}
