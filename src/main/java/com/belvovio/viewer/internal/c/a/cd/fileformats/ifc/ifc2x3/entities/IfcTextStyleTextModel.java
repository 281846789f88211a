/*
 * Holds paragraph-level text settings (indent, alignment, decoration, letter and word spacing,
 * case transformation and line height) as seven independent fields with paired accessors. It
 * implements no interface and derives nothing: each getter returns its field exactly as last set,
 * and an unset field stays null. Four of the settings share the IfcSizeSelect type, so a caller
 * must inspect the select's held value to learn which kind of size it carries. Accessors carry
 * Ordered indexes 0 to 13 in declaration order, each getter before its setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSizeSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextAlignment;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextDecoration;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextTransformation;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextStyleTextModel extends IfcEntity {
    /**
     * Size select; like letterSpacing, wordSpacing and lineHeight it can hold more than one kind
     * of value, so test its held value before treating it as a number.
     */
    private IfcSizeSelect textIndent;
    /**
     * Alignment, decoration and transform are separate wrapper types, not size selects, and are
     * stored without any check on their values.
     */
    private IfcTextAlignment textAlign;
    private IfcTextDecoration textDecoration;
    private IfcSizeSelect letterSpacing;
    private IfcSizeSelect wordSpacing;
    private IfcTextTransformation textTransform;
    /**
     * A numeric line height can be read the way tryGetFontSize reads a font size: test the held
     * value's type, then unwrap it.
     */
    private IfcSizeSelect lineHeight;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getTextIndent")
    public final IfcSizeSelect getTextIndent() {
        return textIndent;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setTextIndent")
    public final void setTextIndent(IfcSizeSelect value) {
        // No validation; any select, or null, replaces the previous indent.
        textIndent = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getTextAlign")
    public final IfcTextAlignment getTextAlign() {
        return textAlign;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setTextAlign")
    public final void setTextAlign(IfcTextAlignment value) {
        textAlign = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getTextDecoration")
    public final IfcTextDecoration getTextDecoration() {
        return textDecoration;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setTextDecoration")
    public final void setTextDecoration(IfcTextDecoration value) {
        textDecoration = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getLetterSpacing")
    public final IfcSizeSelect getLetterSpacing() {
        return letterSpacing;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setLetterSpacing")
    public final void setLetterSpacing(IfcSizeSelect value) {
        letterSpacing = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getWordSpacing")
    public final IfcSizeSelect getWordSpacing() {
        return wordSpacing;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setWordSpacing")
    public final void setWordSpacing(IfcSizeSelect value) {
        wordSpacing = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getTextTransform")
    public final IfcTextTransformation getTextTransform() {
        return textTransform;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setTextTransform")
    public final void setTextTransform(IfcTextTransformation value) {
        textTransform = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getLineHeight")
    public final IfcSizeSelect getLineHeight() {
        return lineHeight;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setLineHeight")
    public final void setLineHeight(IfcSizeSelect value) {
        lineHeight = value;
    }
}
