/*
 * Holds one text string, applying BomUtil.addBom on every write and again on every read. It
 * registers the string with the inherited items collection under the name Text.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.BomUtil;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class TextEntry extends ItemBase {

    private String text;

    /**
     * Writes the addBom result back into the field before returning it, so each read stores
     * whatever addBom returns for the current value. A read therefore changes state.
     */
    public final String getText() {
        this.text = BomUtil.addBom(this.text);
        return this.text;
    }

    public final void setText(String value) {
        this.text = BomUtil.addBom(value);
    }

    public TextEntry() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return TextEntry.this.getText();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                TextEntry.this.setText((String) obj);
            }
        }, TypeHelper.describe(String.class), "Text"));

    }

}
