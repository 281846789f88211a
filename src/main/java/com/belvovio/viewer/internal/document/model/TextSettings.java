/*
 * Holds two rendering options for a story, an int anti-alias value and a fractional-glyph-widths
 * flag, each exposed through a PropertyBinding. TextModel's story sheet refers to this node.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;

public class TextSettings extends DataNodeBase {
    /**
     * A primitive int that reads 0 until set. This file defines no meaning for its values.
     */
    private int antiAlias;
    private boolean useFractionalGlyphWidths;

    public final int getAntiAlias() {
        return antiAlias;
    }

    public final void setAntiAlias(int value) {
        antiAlias = value;
    }

    /**
     * Named with the "is" prefix because the field is a primitive boolean. The binding below calls
     * this method as its getter.
     */
    public final boolean isUseFractionalGlyphWidths() {
        return useFractionalGlyphWidths;
    }

    public final void setUseFractionalGlyphWidths(boolean value) {
        useFractionalGlyphWidths = value;
    }

    public TextSettings() {

        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextSettings.this.getAntiAlias();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // TypeHelper.unbox converts the incoming Object to an int before intValue
                        // stores it, matching the int descriptor on the binding.
                        TextSettings.this.setAntiAlias(TypeHelper.unbox(value, int.class).intValue());
                    }
                },
                TypeHelper.typeOf(int.class),
                "AntiAlias", "0"));



        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextSettings.this.isUseFractionalGlyphWidths();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // Same conversion for boolean: unbox with boolean.class, then
                        // booleanValue, unlike TextObject, which casts straight to Boolean.
                        TextSettings.this.setUseFractionalGlyphWidths(TypeHelper.unbox(value, boolean.class).booleanValue());
                    }
                },
                TypeHelper.typeOf(boolean.class),
                "UseFractionalGlyphWidths", "2"));
    }
}
