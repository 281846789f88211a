/*
 * Gets and sets a scanned resolution held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface ScannedResolutionProperty {

    String getScannedResolution();

    void setScannedResolution(String scannedResolution);
}
