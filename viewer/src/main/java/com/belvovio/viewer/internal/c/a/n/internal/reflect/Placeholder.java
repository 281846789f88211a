/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

public class Placeholder {

}
