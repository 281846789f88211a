/*
 * Holds a spacing value, an enabled flag and a scale, each registered as a PropertyEntry whose
 * closures share the fields with the typed accessors. Keys "4", "7" and "18" are not consecutive.
 * Only the spacing entry is given a name, so the other two entries are told apart here only by
 * their keys.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.library.ps.internal.functional.Functions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.vendor.library.ps.internal.types.TypeHelper;

public class ParagraphSpacingSettings extends PropertyContainer {
    private Integer spacing;

    public final Integer getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(Integer value) {
        this.spacing = value;
    }

    /**
     * Both fields are boxed, so each can be null; a null means the value was never set.
     */
    private Boolean enabled;
    private Double scale;

    public final Boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(Boolean value) {
        enabled = value;
    }

    public final Double getScale() {
        return scale;
    }

    public final void setScale(Double value) {
        scale = value;
    }

    public ParagraphSpacingSettings() {
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return spacing;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                spacing = (Integer) value;
            }
        }, TypeHelper.typeOf(Integer.class), "Spacing", "4"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return enabled;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                // The cast accepts only Boolean or null; any other object throws
                // ClassCastException.
                enabled = (Boolean) value;
            }
        }, TypeHelper.typeOf(Boolean.class), "", "7"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return scale;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                // The cast is exact: an Integer passed here throws instead of widening to Double.
                scale = (Double) value;
            }
        }, TypeHelper.typeOf(Double.class), "", "18"));
    }
}
