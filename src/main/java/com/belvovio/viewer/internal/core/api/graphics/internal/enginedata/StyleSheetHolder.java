/*
 * Holds one StyleSheet reference and registers it under the name StyleSheet. It is the element
 * type RunDataNode uses both for its default run data and for each entry of its run list.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class StyleSheetHolder extends ItemBase {


    private StyleSheet styleSheet;

    public final StyleSheet getStyleSheet() {
        return this.styleSheet;
    }

    public final void setStyleSheet(StyleSheet value) {
        this.styleSheet = value;

    }

    /**
     * The setter callback's direct cast accepts only a StyleSheet or null and throws
     * ClassCastException for anything else.
     */
    public StyleSheetHolder() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return StyleSheetHolder.this.getStyleSheet();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                StyleSheetHolder.this.setStyleSheet((StyleSheet) obj);
            }
        }, TypeHelper.describe(StyleSheet.class), "StyleSheet"));

    }

}
