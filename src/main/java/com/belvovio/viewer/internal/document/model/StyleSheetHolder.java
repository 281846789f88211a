/*
 * Wrapper node holding one StyleSheet, exposed through a single PropertyBinding. TextModel's style
 * run array uses these wrappers as its elements.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;

/**
 * Public, unlike ParagraphSheetHolder, because StyleSheet itself is public.
 */
public class StyleSheetHolder extends DataNodeBase {
    private StyleSheet styleSheet;

    public final StyleSheet getStyleSheet() {
        return styleSheet;
    }

    public final void setStyleSheet(StyleSheet value) {
        styleSheet = value;
    }

    public StyleSheetHolder() {

        // The getter closes over StyleSheetHolder.this, so the tree always reads the current
        // sheet. A non-null value of another type fails the setter's cast.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return StyleSheetHolder.this.getStyleSheet();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        StyleSheetHolder.this.setStyleSheet((StyleSheet) value);
                    }
                },
                TypeHelper.typeOf(StyleSheet.class),
                "StyleSheet", "0"));
    }
}
