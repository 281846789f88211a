package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

/**
 * Common parameter for argument-less readers
 */
public class EmptyToken {
    /**
     * The token carries no data, so every argument-less reader shares this single instance.
     */
    public static final EmptyToken TOKEN = new EmptyToken();
}
