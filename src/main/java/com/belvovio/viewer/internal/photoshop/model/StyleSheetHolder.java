/*
 * Adds another level of wrapping: a StyleSheetDataHolder under the key StyleSheet. The chain runs
 * from StyleSheetHolder to StyleSheetDataHolder to FontStyle.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class StyleSheetHolder extends PropertyContainer {
    private StyleSheetDataHolder styleSheet;

    public final StyleSheetDataHolder getStyleSheet() {
        return this.styleSheet;
    }

    public final void setStyleSheet(StyleSheetDataHolder value) {
        this.styleSheet = value;
    }

    public StyleSheetHolder() {
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                // Callers reading through this entry get the intermediate holder and must call
                // getStyleSheetData on it to reach the FontStyle. Null is returned while nothing
                // has been set.
                return StyleSheetHolder.this.styleSheet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                StyleSheetHolder.this.styleSheet = (StyleSheetDataHolder) o;
            }
        }, TypeHelper.of(StyleSheetDataHolder.class), "StyleSheet"));
    }
}
