/*
 * Carries one text style: a font as an Integer, a size as a Double and a FillColor. Each field can
 * be reached through its typed accessors and through a PropertyEntry in the inherited items list.
 * The size entry is the only one here whose writer goes through the setter and converts its input
 * instead of casting it.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class FontStyle extends PropertyContainer {
    private Integer font;
    private Double fontSize;
    private FillColor fillColor;

    public final Integer getFont() {
        return this.font;
    }

    public final void setFont(Integer value) {
        this.font = value;
    }

    public final Double getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(Double value) {
        this.fontSize = value;
    }

    public final FillColor getFillColor() {
        return this.fillColor;
    }

    public final void setFillColor(FillColor value) {
        this.fillColor = value;
    }

    public FontStyle() {
        // All three fields start out null, so the getters return null until a value arrives
        // through a setter or an entry.
        this.font = null;
        this.fontSize = null;
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FontStyle.this.font;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // Passing a Double here throws ClassCastException, because no numeric conversion
                // is done for the font field.
                FontStyle.this.font = (Integer) o;
            }
        }, TypeHelper.of(Integer.class), "Font"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FontStyle.this.fontSize;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // Integer values are widened to Double; values of other types are ignored.
                if (o instanceof Double) {
                    // Null matches neither branch, so writing null through this entry keeps the
                    // previous size, whereas setFontSize(null) clears it. An Integer 12 is stored
                    // as 12.0.
                    FontStyle.this.setFontSize((Double) o);
                } else if (o instanceof Integer) {
                    FontStyle.this.setFontSize(((Integer) o).doubleValue());
                }

            }
        }, TypeHelper.of(Double.class), "FontSize"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FontStyle.this.fillColor;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                FontStyle.this.fillColor = (FillColor) o;
            }
        }, TypeHelper.of(FillColor.class), "FillColor"));
    }
}
