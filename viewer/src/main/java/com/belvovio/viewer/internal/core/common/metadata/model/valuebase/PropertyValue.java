/*
 * Contract for metadata values: toText renders the held value as text.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.valuebase;

public interface PropertyValue {
    String toText();
}
