package com.velleria.local_storage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
}
