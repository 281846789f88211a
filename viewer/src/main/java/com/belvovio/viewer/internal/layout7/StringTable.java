/*
 * Declares a lookup of names by index, which may throw, and a membership test by name.
 */
package com.belvovio.viewer.internal.layout7;

interface StringTable {
    String getName(int index) throws Exception;

    boolean containsName(String attrName);
}
