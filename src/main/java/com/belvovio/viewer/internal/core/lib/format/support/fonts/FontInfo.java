/*
 * Holds one font record (a name and three int fields: script, type and synthetic) as a data-tree
 * node, and exposes each field by name through the node's children. The constructor registers one
 * PropertyBinding per field. Each binding pairs a getter closure with a setter delegate, a
 * declared type and a string label, so generic tree code can read and write the fields without
 * knowing this class. Name values pass through PathNormalizer.normalizeRoot on write and again on
 * read. The three int fields are stored exactly as given.
 */
package com.belvovio.viewer.internal.core.lib.format.support.fonts;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.datatree.PathNormalizer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontInfo extends DataNodeBase {

    /**
     * setName stores the normalized value, and getName normalizes it again and writes the result
     * back on every read, so reading also updates this field.
     */
    private String fontName;
    private int script;
    private int fontType;
    private int synthetic;

    public final String getName() {
        fontName = PathNormalizer.normalizeRoot(fontName);
        return fontName;
    }

    public final void setName(String value) {
        fontName = PathNormalizer.normalizeRoot(value);
    }

    public final int getScript() {
        return script;
    }

    public final void setScript(int value) {
        script = value;
    }

    public final int getFontType() {
        return fontType;
    }

    public final void setFontType(int value) {
        fontType = value;
    }

    public final int getSynthetic() {
        return synthetic;
    }

    public final void setSynthetic(int value) {
        synthetic = value;
    }

    public FontInfo() {
        // Bindings are added in the order Name, Script, FontType, Synthetic, each labelled by the
        // string passed as its last argument.
        children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getName();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                // The plain String cast throws ClassCastException for any non-string value, while
                // null passes through to setName.
                FontInfo.this.setName(((String) value));
            }
        }, TypeHelper.typeOf(String.class), "Name"));
        children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getScript();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                // The untyped value goes through TypeHelper.cast and is then unboxed to int, so a
                // null result would throw NullPointerException; FontType and Synthetic follow the
                // same path.
                FontInfo.this.setScript(((int) (TypeHelper.cast(value, int.class))));
            }
        }, TypeHelper.typeOf(int.class), "Script"));
        children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getFontType();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                FontInfo.this.setFontType(((int) (TypeHelper.cast(value, int.class))));
            }
        }, TypeHelper.typeOf(int.class), "FontType"));
        children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getSynthetic();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                FontInfo.this.setSynthetic(((int) (TypeHelper.cast(value, int.class))));
            }
        }, TypeHelper.typeOf(int.class), "Synthetic"));
    }
}
