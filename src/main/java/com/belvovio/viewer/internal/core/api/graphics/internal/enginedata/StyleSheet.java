/*
 * Wraps a single StyleSheetData, exposing it through a getter and setter and registering it under
 * the name StyleSheetData. It sits between StyleSheetHolder and StyleSheetData in the nested style
 * chain.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class StyleSheet extends ItemBase {


    private StyleSheetData styleSheetData;

    public final StyleSheetData getStyleSheetData() {
        return this.styleSheetData;
    }

    public final void setStyleSheetData(StyleSheetData value) {
        this.styleSheetData = value;

    }

    /**
     * The setter callback casts directly, so only a StyleSheetData or null can be assigned by
     * name.
     */
    public StyleSheet() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return StyleSheet.this.getStyleSheetData();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                StyleSheet.this.setStyleSheetData((StyleSheetData) obj);
            }
        }, TypeHelper.describe(StyleSheetData.class), "StyleSheetData"));

    }

}
