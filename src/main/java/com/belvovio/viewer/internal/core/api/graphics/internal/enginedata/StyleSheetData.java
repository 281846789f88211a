/*
 * Carries a font index and a font size as nullable boxed values, both null until set. They are
 * registered with the inherited items collection as Font and FontSize.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class StyleSheetData extends ItemBase {


    /**
     * Null means no font was given. Code that unboxes the getter's result to int while it is null
     * throws NullPointerException.
     */
    private Integer font = null;

    public final Integer getFont() {
        return this.font;
    }

    public final void setFont(Integer value) {
        this.font = value;

    }
    /**
     * Null likewise stands for an unset size, with the same unboxing rule for callers.
     */
    private Double fontSize = null;

    public final Double getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(Double value) {
        this.fontSize = value;

    }

    public StyleSheetData() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return StyleSheetData.this.getFont();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                // Casts rather than converts, unlike FontEntry's integer properties. A Long or
                // Double passed in throws ClassCastException; only an Integer or null is accepted.
                StyleSheetData.this.setFont((Integer) obj);
            }
        }, TypeHelper.describe(Integer.class), "Font"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return StyleSheetData.this.getFontSize();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                // Also requires the exact boxed class. An Integer such as 12 fails the cast
                // instead of becoming 12.0.
                StyleSheetData.this.setFontSize((Double) obj);
            }
        }, TypeHelper.describe(Double.class), "FontSize"));

    }

}
