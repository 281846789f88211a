/*
 * Gets and sets a scanned setting held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface ScannedProperty {

    String getScanned();

    void setScanned(String scanned);
}
