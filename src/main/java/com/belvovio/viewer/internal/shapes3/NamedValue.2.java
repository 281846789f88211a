/*
 * Declares one accessor returning an object's name as a string.
 */
package com.belvovio.viewer.internal.shapes3;

interface NamedValue {
    String getName();
}
