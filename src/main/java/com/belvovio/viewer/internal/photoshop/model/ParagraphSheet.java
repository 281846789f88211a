/*
 * Holds a named paragraph sheet: a name string, an integer defaultStyleSheet and a nested
 * ParagraphProperties. The three values are reachable through typed accessors and through named
 * entries in the inherited items list.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;

public class ParagraphSheet extends PropertyContainer {
    private String name;
    /**
     * An int that defaults to 0 when nothing is assigned.
     */
    private int defaultStyleSheet;
    /**
     * Nested container; null until it is set through setProperties or the Properties entry.
     */
    private ParagraphProperties properties;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getDefaultStyleSheet() {
        return defaultStyleSheet;
    }

    public final void setDefaultStyleSheet(int value) {
        defaultStyleSheet = value;
    }

    public final ParagraphProperties getProperties() {
        return properties;
    }

    public final void setProperties(ParagraphProperties value) {
        properties = value;
    }

    /**
     * Adds the entries in the order Name, DefaultStyleSheet, Properties. Each writer casts the
     * incoming Object to the field type, so a mismatched value throws ClassCastException.
     */
    public ParagraphSheet() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return name;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Unlike FontDescriptor, the name is stored without any normalization on either
                // route.
                name = (String) value;
            }
        }, TypeHelper.of(String.class), "Name"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return defaultStyleSheet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // null throws NullPointerException when unboxed into the int field.
                defaultStyleSheet = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "DefaultStyleSheet"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return properties;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                properties = (ParagraphProperties) value;
            }
        }, TypeHelper.of(ParagraphProperties.class), "Properties"));
    }
}
