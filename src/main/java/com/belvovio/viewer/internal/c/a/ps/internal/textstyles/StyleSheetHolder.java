/*
 * Holds a single StyleEntry value as a property container, with accessors and one entry tagged 0
 * under the name StyleSheet.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

/**
 * 
 *         Holds the StyleSheet property.
 */
public class StyleSheetHolder extends PropertyContainer {
    private StyleEntry styleSheet;

    public final StyleEntry getStyleSheet() {
        return this.styleSheet;
    }

    public final void setStyleSheet(StyleEntry value) {
        this.styleSheet = value;
    }

    public StyleSheetHolder() {
        super();
        // The entry reads and writes the field directly, and its writer casts to StyleEntry before
        // storing.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return StyleSheetHolder.this.styleSheet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                StyleSheetHolder.this.styleSheet = (StyleEntry) value;
            }
        }, TypeFactory.of(StyleEntry.class), "StyleSheet", "0"));
    }
}
