/*
 * Write-only: takes a mark String and has no getter.
 */
package com.belvovio.viewer.internal.document.property;

public interface Marked {

    void setMark(String mark);
}
