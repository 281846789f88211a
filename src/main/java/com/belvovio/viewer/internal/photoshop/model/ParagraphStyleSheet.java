/*
 * Holds a nested ParagraphProperties and an integer defaultStyleSheet. Both are reachable through
 * typed accessors and through named entries in the inherited items list, in the order Properties,
 * DefaultStyleSheet.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;

public class ParagraphStyleSheet extends PropertyContainer {
    private ParagraphProperties properties;
    /**
     * Defaults to 0; unlike the nullable fields in ParagraphProperties, it cannot record "unset".
     */
    private int defaultStyleSheet;

    public final ParagraphProperties getProperties() {
        return properties;
    }

    public final void setProperties(ParagraphProperties value) {
        properties = value;
    }

    public final int getDefaultStyleSheet() {
        return defaultStyleSheet;
    }

    public final void setDefaultStyleSheet(int value) {
        defaultStyleSheet = value;
    }

    /**
     * Each entry's writer assigns the field directly, so any later logic added to the setters
     * would not run for values stored through items.
     */
    public ParagraphStyleSheet() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return properties;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object value) {
                properties = (ParagraphProperties) value;
            }
        }, TypeHelper.of(ParagraphProperties.class), "Properties"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return defaultStyleSheet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object value) {
                // null throws NullPointerException on unboxing; a non-Integer value throws
                // ClassCastException.
                defaultStyleSheet = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "DefaultStyleSheet"));
    }
}
