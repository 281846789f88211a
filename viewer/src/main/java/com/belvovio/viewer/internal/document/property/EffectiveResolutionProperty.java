/*
 * Gets and sets an effective resolution held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface EffectiveResolutionProperty {

    String getEffectiveResolution();

    void setEffectiveResolution(String effectiveResolution);
}
