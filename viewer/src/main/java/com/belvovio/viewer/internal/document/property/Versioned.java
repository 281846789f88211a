/*
 * Write-only: takes a version String and has no getter.
 */
package com.belvovio.viewer.internal.document.property;

public interface Versioned {

    void setVersion(String version);
}
