/*
 * Describes one font by a name string and three integer codes, each with a getter and setter. They
 * are registered with the inherited items collection in the order Name, Script, FontType,
 * Synthetic. The name passes through BomUtil.normalizeBom on every write and every read, while the
 * integers are stored as given. The registered integer setters accept any Object and run it
 * through TypeHelper.convert before unboxing, unlike the name setter, which casts.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.BomUtil;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class FontEntry extends ItemBase {


    private String name;

    /**
     * Reapplies normalizeBom and writes the result back to the field before returning it, so a
     * read is not free of side effects. After any read, the field holds whatever normalizeBom
     * returned for its previous contents.
     */
    public final String getName() {
        this.name = BomUtil.normalizeBom(this.name);
        return this.name;
    }

    /**
     * Normalizes on the way in as well, so the field already holds the normalized form whenever it
     * is set through here.
     */
    public final void setName(String value) {
        this.name = BomUtil.normalizeBom(value);
    }
    private int script;

    public final int getScript() {
        return this.script;
    }

    public final void setScript(int value) {
        this.script = value;

    }
    private int fontType;

    public final int getFontType() {
        return this.fontType;
    }

    public final void setFontType(int value) {
        this.fontType = value;

    }
    private int synthetic;

    public final int getSynthetic() {
        return this.synthetic;
    }

    public final void setSynthetic(int value) {
        this.synthetic = value;

    }

    public FontEntry() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return FontEntry.this.getName();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                FontEntry.this.setName((String) obj);
            }
        }, TypeHelper.describe(String.class), "Name"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return FontEntry.this.getScript();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                // Converting and then calling intValue lets the descriptor hand in any Object
                // instead of requiring an Integer. FontType and Synthetic below use the same
                // pattern, while Name relies on a plain String cast.
                FontEntry.this.setScript(TypeHelper.convert(obj, int.class).intValue());
            }
        }, TypeHelper.describe(int.class), "Script"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return FontEntry.this.getFontType();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                FontEntry.this.setFontType(TypeHelper.convert(obj, int.class).intValue());
            }
        }, TypeHelper.describe(int.class), "FontType"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return FontEntry.this.getSynthetic();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                FontEntry.this.setSynthetic(TypeHelper.convert(obj, int.class).intValue());
            }
        }, TypeHelper.describe(int.class), "Synthetic"));

    }

}
