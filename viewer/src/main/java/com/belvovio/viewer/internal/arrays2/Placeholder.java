/*
 * Both static methods accept any argument and do nothing.
 */
package com.belvovio.viewer.internal.arrays2;

public class Placeholder {
    public static void release(Object obj) {
    }

    public static void clearState() {
    }
}
