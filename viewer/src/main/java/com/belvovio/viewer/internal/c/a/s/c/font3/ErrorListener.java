/*
 * Callback for reporting plain messages, errors that pair a message with an exception, and bare
 * exceptions.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface ErrorListener {
    void onMessage(String message);

    void onError(String message, RuntimeException ex);

    void onException(RuntimeException ex);
}
