/*
 * Write-only: takes a text String and has no getter.
 */
package com.belvovio.viewer.internal.document.property;

public interface TextSink {

    void setText(String text);
}
