/*
 * Associates a String name with a FontStyle that holds the style's data. Both are exposed through
 * typed accessors and through two PropertyEntry objects, keyed Name and StyleSheetData, that read
 * and write the same fields.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class NamedStyleSheet extends PropertyContainer {
    private String name;
    private FontStyle styleSheetData;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final FontStyle getStyleSheetData() {
        return this.styleSheetData;
    }

    public final void setStyleSheetData(FontStyle value) {
        this.styleSheetData = value;
    }

    /**
     * Entries are appended in the order Name, StyleSheetData. Each writer casts its argument, so a
     * value of the wrong class throws ClassCastException, and null clears the field.
     */
    public NamedStyleSheet() {
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return NamedStyleSheet.this.name;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                NamedStyleSheet.this.name = (String) o;
            }
        }, TypeHelper.of(String.class), "Name"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                // The reader returns the stored FontStyle itself, so changes made through the
                // returned object show up in this sheet.
                return NamedStyleSheet.this.styleSheetData;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                NamedStyleSheet.this.styleSheetData = (FontStyle) o;
            }
        }, TypeHelper.of(FontStyle.class), "StyleSheetData"));
    }
}
