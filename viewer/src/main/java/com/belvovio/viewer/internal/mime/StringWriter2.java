/*
 * Extends CharWriter with a method that writes a whole string at once.
 */
package com.belvovio.viewer.internal.mime;

interface StringWriter2 extends CharWriter {
    void writeString(String str);
}
