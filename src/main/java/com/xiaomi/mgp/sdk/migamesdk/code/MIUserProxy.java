/*
 * Declares one method, queryUserBindingState, whose body is empty, so calling it has no effect.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

public class MIUserProxy {
    public void queryUserBindingState() {
    }
}
