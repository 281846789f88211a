/*
 * Gets and sets refs held in a single String.
 */
package com.belvovio.viewer.internal.document.property;

public interface RefsProperty {

    String getRefs();

    void setRefs(String refs);
}
