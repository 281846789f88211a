/*
 * Looks up the integer id an implementation assigns to a name.
 */
package com.belvovio.viewer.internal.layout7;

interface NameResolver2 {
    int resolveId(String name);
}
