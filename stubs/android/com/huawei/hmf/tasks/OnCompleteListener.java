/*
 * Stand-in for OnCompleteListener of Huawei's HMS task library (com.huawei.hmf.tasks), which is
 * not served here.
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
