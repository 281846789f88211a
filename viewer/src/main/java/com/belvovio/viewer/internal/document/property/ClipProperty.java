/*
 * Gets and sets a clip value held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface ClipProperty {

    String getClip();

    void setClip(String clip);
}
