/*
 * Stand-in for androidx.paging:paging-rxjava3 (not served here): a Pager's stream of PagingData as
 * an RxJava Flowable. Own code written from the app's callers (UgcListViewModel), over
 * paging-runtime and kotlinx-coroutines-rx3.
 */
package androidx.paging.rxjava3;

import androidx.annotation.NonNull;
import androidx.paging.Pager;
import androidx.paging.PagingData;

import io.reactivex.rxjava3.core.Flowable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.rx3.RxConvertKt;

public final class PagingRx {

    private PagingRx() {
    }

    /** The pager's PagingData stream; a slow collector only sees the latest generation. */
    @NonNull
    public static <Key, Value> Flowable<PagingData<Value>> getFlowable(@NonNull Pager<Key, Value> pager) {
        return RxConvertKt.asFlowable(FlowKt.conflate(pager.getFlow()), EmptyCoroutineContext.INSTANCE);
    }
}
