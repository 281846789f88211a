/*
 * Holds one eagerly created instance, returned by getInstance; the private constructor keeps code
 * outside the class from creating more.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

public class Singleton {
    private static Singleton instance = new Singleton();
    private Class type = getClass();

    // private constructor
    private Singleton() {

    }

    public static Singleton getInstance() {
        return instance;
    }
}
