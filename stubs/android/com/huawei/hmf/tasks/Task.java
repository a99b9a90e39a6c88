/*
 * Stand-in for the Task of Huawei's HMS task library (com.huawei.hmf.tasks), which is not served
 * here: an already finished task, so listeners are told at once. Only the members the app calls.
 */
package com.huawei.hmf.tasks;

public class Task<TResult> {
    private final Exception exception;

    /** A finished task; a null exception means it succeeded. */
    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
