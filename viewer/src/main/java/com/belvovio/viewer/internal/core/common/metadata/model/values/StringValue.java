/*
 * Holds a string as a property value and returns it unchanged from toText, null included, since
 * neither the constructor nor the setter checks its argument.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.values;

import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.AbstractPropertyValue;

public class StringValue extends AbstractPropertyValue {
    private String value;

    public StringValue(String value) {
        setValue(value);
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toText() {
        return this.getValue();
    }
}
