// Stand-in for the Xiaomi account OAuth SDK future (com.xiaomi.account.openauth): getResult blocks until the authorize screen answers.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class XiaomiOAuthFuture<V> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile V result;
    private volatile boolean cancelled;
    private volatile XMAuthericationException failure;

    XiaomiOAuthFuture() {
    }

    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while waiting for authorization");
        }
        if (cancelled) {
            throw new OperationCanceledException();
        }
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    void set(V value) {
        if (done.getCount() == 0) {
            return;
        }
        result = value;
        done.countDown();
    }

    void cancel() {
        if (done.getCount() == 0) {
            return;
        }
        cancelled = true;
        done.countDown();
    }

    void fail(XMAuthericationException e) {
        if (done.getCount() == 0) {
            return;
        }
        failure = e;
        done.countDown();
    }
}
