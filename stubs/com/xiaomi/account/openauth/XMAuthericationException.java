// Stand-in for the Xiaomi account OAuth SDK failure (com.xiaomi.account.openauth): raised when authorization fails.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
