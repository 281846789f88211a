/*
 * Offers static dispose hooks whose bodies are empty, so calling them has no effect.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

public class Disposer {
    public static void dispose(Object value) {
    }

    public static void disposeAll() {
    }
}
