/*
 * Gets and sets a request held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface RequestProperty {

    String getRequest();

    void setRequest(String request);
}
