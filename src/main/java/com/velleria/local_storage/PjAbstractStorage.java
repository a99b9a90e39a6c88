/*
 * Declares an empty abstract base type with no members.
 */
package com.velleria.local_storage;

public abstract  class PjAbstractStorage {
}
