/*
 * A single-method contract that maps one string to another string.
 */
package com.belvovio.viewer.internal.layout7;

interface NameResolver {
    String resolve(String str);
}
