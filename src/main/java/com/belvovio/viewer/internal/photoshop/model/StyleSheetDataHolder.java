/*
 * Wraps one FontStyle under the key StyleSheetData, the same key NamedStyleSheet uses for its
 * FontStyle but without a name, with a typed getter and setter and a matching PropertyEntry that
 * share the field.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class StyleSheetDataHolder extends PropertyContainer {
    private FontStyle styleSheetData;

    public final FontStyle getStyleSheetData() {
        return this.styleSheetData;
    }

    public final void setStyleSheetData(FontStyle value) {
        this.styleSheetData = value;
    }

    public StyleSheetDataHolder() {
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return StyleSheetDataHolder.this.styleSheetData;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // The writer stores the given FontStyle itself, not a copy, so later edits to it
                // are visible through this holder, and null clears it.
                StyleSheetDataHolder.this.styleSheetData = (FontStyle) o;
            }
        }, TypeHelper.of(FontStyle.class), "StyleSheetData"));
    }
}
