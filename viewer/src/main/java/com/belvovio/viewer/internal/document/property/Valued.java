/*
 * A value String pair whose signatures exactly match ValueProperty's.
 */
package com.belvovio.viewer.internal.document.property;

public interface Valued {

    String getValue();

    void setValue(String value);
}
