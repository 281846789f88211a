/*
 * Holds the seven text layout attributes of a text style model: indent, alignment, decoration,
 * letter and word spacing, case transformation and line height. Each attribute is a private field
 * with a final getter and setter pair. The pairs carry Ordered indices 0 through 13 in
 * get-then-set sequence, and each MemberName repeats its own method's name. No method reads
 * another field or checks its input, so any value, null included, is stored and returned
 * unchanged. Every field stays null until its setter runs.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSizeSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTextAlignment;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTextDecoration;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTextTransformation;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextStyleTextModel extends IfcPresentationItem
{

    /**
     * Order indices run getter then setter for each attribute, so attribute k sits at 2k and 2k+1:
     * textIndent is attribute 0 and gets 0 and 1, and lineHeight is attribute 6 and gets 12 and
     * 13. Inserting an attribute in the middle means renumbering every pair after it.
     */
    @Ordered(order = 0)
    @MemberName(value = "getTextIndent")
    public final @Deprecatable IfcSizeSelect getTextIndent()
    {
        return textIndent;
    }

    @Ordered(order = 1)
    @MemberName(value = "setTextIndent")
    public final @Deprecatable void setTextIndent(IfcSizeSelect value)
    {
        textIndent = value;
    }

    @Ordered(order = 2)
    @MemberName(value = "getTextAlign")
    public final @Deprecatable IfcTextAlignment getTextAlign()
    {
        return textAlign;
    }

    @Ordered(order = 3)
    @MemberName(value = "setTextAlign")
    public final @Deprecatable void setTextAlign(IfcTextAlignment value)
    {
        textAlign = value;
    }

    @Ordered(order = 4)
    @MemberName(value = "getTextDecoration")
    public final @Deprecatable IfcTextDecoration getTextDecoration()
    {
        return textDecoration;
    }

    @Ordered(order = 5)
    @MemberName(value = "setTextDecoration")
    public final @Deprecatable void setTextDecoration(IfcTextDecoration value)
    {
        textDecoration = value;
    }

    @Ordered(order = 6)
    @MemberName(value = "getLetterSpacing")
    public final @Deprecatable IfcSizeSelect getLetterSpacing()
    {
        return letterSpacing;
    }

    @Ordered(order = 7)
    @MemberName(value = "setLetterSpacing")
    public final @Deprecatable void setLetterSpacing(IfcSizeSelect value)
    {
        letterSpacing = value;
    }

    @Ordered(order = 8)
    @MemberName(value = "getWordSpacing")
    public final @Deprecatable IfcSizeSelect getWordSpacing()
    {
        return wordSpacing;
    }

    @Ordered(order = 9)
    @MemberName(value = "setWordSpacing")
    public final @Deprecatable void setWordSpacing(IfcSizeSelect value)
    {
        wordSpacing = value;
    }

    @Ordered(order = 10)
    @MemberName(value = "getTextTransform")
    public final @Deprecatable IfcTextTransformation getTextTransform()
    {
        return textTransform;
    }

    @Ordered(order = 11)
    @MemberName(value = "setTextTransform")
    public final @Deprecatable void setTextTransform(IfcTextTransformation value)
    {
        textTransform = value;
    }

    @Ordered(order = 12)
    @MemberName(value = "getLineHeight")
    public final @Deprecatable IfcSizeSelect getLineHeight()
    {
        return lineHeight;
    }

    @Ordered(order = 13)
    @MemberName(value = "setLineHeight")
    public final @Deprecatable void setLineHeight(IfcSizeSelect value)
    {
        lineHeight = value;
    }

    /**
     * Four of the seven fields share the IfcSizeSelect type, so by type alone a value passed to
     * setLetterSpacing cannot be told apart from an indent, a word spacing or a line height. Only
     * the field it lands in separates them.
     */
    private IfcSizeSelect textIndent;
    private IfcTextAlignment textAlign;
    private IfcTextDecoration textDecoration;
    private IfcSizeSelect letterSpacing;
    private IfcSizeSelect wordSpacing;
    private IfcTextTransformation textTransform;
    private IfcSizeSelect lineHeight;
}
