/*
 * A value String pair; Valued declares identical signatures.
 */
package com.belvovio.viewer.internal.document.property;

public interface ValueProperty {

    String getValue();

    void setValue(String value);
}
