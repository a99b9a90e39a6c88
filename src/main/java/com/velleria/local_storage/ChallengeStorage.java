/*
 * Keeps one attempted challenge id in the private CHALLENGE_STORAGE preferences file, which the
 * setter writes and the getter reads under the key "challenge_id"; reading returns an empty string
 * when nothing is stored.
 */
package com.velleria.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class ChallengeStorage {
    private static final String CHALLENGE_STORAGE = "CHALLENGE_STORAGE";

    public static void setAttemptedChallenge(String challengeId, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(CHALLENGE_STORAGE, Context.MODE_PRIVATE);
        // Null removes the key rather than storing it, so the getter then falls back to "".
        if (challengeId == null){
            sheared.edit().remove("challenge_id").apply();
        }else {
            sheared.edit().putString("challenge_id", challengeId).apply();
        }

    }

    public static String getAttemptedChallenge(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(CHALLENGE_STORAGE, Context.MODE_PRIVATE);
        return sheared.getString("challenge_id","");
    }

}
