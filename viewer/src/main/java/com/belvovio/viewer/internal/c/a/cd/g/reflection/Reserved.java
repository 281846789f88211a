/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

public class Reserved {
}
