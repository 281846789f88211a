/*
 * Empty base that every value class shown here extends, adding nothing to PropertyValue.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.valuebase;

public abstract class AbstractPropertyValue implements PropertyValue {
}
