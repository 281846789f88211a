/*
 * Wraps a list of FontEntry objects and registers it with the inherited items collection under the
 * name FontSet, which differs from the field and accessor name fonts. The getter returns the
 * stored list reference itself, so edits made through it change this entry's fonts.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class FontSetEntry extends ItemBase {


    private ObjectList<FontEntry> fonts;

    public final ObjectList<FontEntry> getFonts() {
        return this.fonts;
    }

    public final void setFonts(ObjectList<FontEntry> value) {
        this.fonts = value;

    }

    public FontSetEntry() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return FontSetEntry.this.getFonts();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                // The cast to ObjectList<FontEntry> is unchecked because of erasure, so only the
                // list class is verified, not its elements. The descriptor receives two type
                // descriptors: the list class, then the element class.
                FontSetEntry.this.setFonts((ObjectList<FontEntry>) obj);
            }
        }, TypeHelper.describe(ObjectList.class), TypeHelper.describe(FontEntry.class), "FontSet"));

    }

}
