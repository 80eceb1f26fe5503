/*
 * Declares a presenter type that holds no state and defines no methods.
 */
package com.xiaomi.mgp.sdk.presenter;

public class MiGameAutoBindUserPresenter
{
}
