/*
 * Abstract base for DOM errors that keeps the constructor's message and returns it from
 * getMessage, while each concrete subclass supplies getName.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

public abstract class Error extends ArgumentException2 {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public abstract String getName();

    @Override
    public String getMessage() {
        return message;
    }
}
