/*
 * Runs the subclass's o() through the callable M, wrapped in the FutureTask N, and delivers a
 * result to onPostExecute on the main thread through the handler x. When M runs, it first sets the
 * calling thread's priority to O. L starts at b.U and is volatile so that a change made on one
 * thread is seen by others. A message with what 1, carrying an a holder, passes the holder's first
 * value to onPostExecute and then sets L to b.W.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
	/**
	 * Bound to the main looper, so handleMessage runs on the main thread whichever thread sends
	 * the message.
	 */
	Handler x = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message message) {
            // The cast assumes obj is an a holder; messages with any what other than 1 are
            // ignored.
            a result = (a) message.obj;
            switch (message.what) {
                case 1: // post exec
                    result.S.onPostExecute(result.T[0]);
                    result.S.L = b.W;
                    // Clearing obj drops the message's reference to the holder and its result.
                    message.obj = null;
                    return;
                default:
                    return;
            }
        }
    };
    final d<Params, Result> M = new d<Params, Result>() {
        @Override
        public final Result call() {
            // Applies O, which defaults to 5, to whichever thread executes this call.
            android.os.Process.setThreadPriority(c.this.O);
            return c.this.o();
        }
    };
    final FutureTask<Result> N = new c$3(this, this.M);
    Params[] P;
    int O = 5;
    volatile int L = b.U;

    static final class a<Data> {
        final c S;
        final Data[] T;

        a(c task, Data... values) {
            this.S = task;
            this.T = values;
        }
    }

    public static final class b {
        public static final int U = 1;
        public static final int V = 2;
        public static final int W = 3;
        private static final int[] X = new int[]{1, 2, 3};

        public static int[] p() {
            // Returns a clone, so callers cannot change X.
            return (int[]) X.clone();
        }

        protected b() {
        }
    }

    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        public c_2(d callable) {
            super(callable);
            // Takes the callable's priority, which is 10 unless changed.
            this.priority = callable.priority;
        }
    }

    static abstract class d<Params, Result> implements Callable<Result> {
        Params[] Y;
        int priority = 10;

        private d() {
        }
    }

    protected abstract Result o();

    protected void onPostExecute(Result result) {
    }
}
