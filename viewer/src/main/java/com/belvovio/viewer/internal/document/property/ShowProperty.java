/*
 * Gets and sets a show setting held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface ShowProperty {

    String getShow();

    void setShow(String show);
}
