/*
 * Gets and sets a summary held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface PrivilegeProperty {

    String getSummary();

    void setSummary(String summary);
}
