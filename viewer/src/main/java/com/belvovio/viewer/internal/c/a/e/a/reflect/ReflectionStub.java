/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

public class ReflectionStub {
}
