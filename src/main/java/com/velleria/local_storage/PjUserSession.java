/*
 * Holds an auth token and a nullable numeric user id as a serializable pair with public fields.
 */
package com.velleria.local_storage;

import java.io.Serializable;

public class PjUserSession implements Serializable {

    public String authToken;
    public Long userId;

    public PjUserSession(String authToken, Long userId) {
        this.authToken = authToken;
        this.userId = userId;
    }
}
