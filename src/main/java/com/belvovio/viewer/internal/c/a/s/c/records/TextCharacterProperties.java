package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;

public class TextCharacterProperties extends CharacterFormat implements Cloneable
{
    /**
     * The seven flags map to style bits 0x1, 0x2, 0x4, 0x10, 0x20, 0x80 and 0x200. The bits 0x8,
     * 0x40 and 0x100 belong to the style-flag group checked by hasStyleFlags.
     */
    public final byte getFlag1()
    {
        return getStyleBit(0x1);
    }

    public final void setFlag1(byte value)
    {
        setStyleBit(0x1, value);
    }

    public final byte getFlag2()
    {
        return getStyleBit(0x2);
    }

    public final void setFlag2(byte value)
    {
        setStyleBit(0x2, value);
    }

    public final byte getFlag3()
    {
        return getStyleBit(0x4);
    }

    public final void setFlag3(byte value)
    {
        setStyleBit(0x4, value);
    }

    public final byte getFlag4()
    {
        return getStyleBit(0x10);
    }

    public final void setFlag4(byte value)
    {
        setStyleBit(0x10, value);
    }

    public final byte getFlag5()
    {
        return getStyleBit(0x20);
    }

    public final void setFlag5(byte value)
    {
        setStyleBit(0x20, value);
    }

    public final byte getFlag6()
    {
        return getStyleBit(0x80);
    }

    public final void setFlag6(byte value)
    {
        setStyleBit(0x80, value);
    }

    public final byte getFlag7()
    {
        return getStyleBit(0x200);
    }

    public final void setFlag7(byte value)
    {
        setStyleBit(0x200, value);
    }

    public final Nullable<Byte> getIndentLevel()
    {
        if (isSet(0x3C00))
        {
            // The indent level sits in bits 10 to 13. For example, options 0x1400 give 5.
            return new Nullable<Byte>((byte) ((options & 0x3C00 & 0xffffffffL) >> 10 & 0xffffffffL));
        }

        return new Nullable<Byte>();
    }

    /**
     Sets the indent level, kept in bits 10 to 13 of the options.
    */
    public final void setIndentLevel(Nullable<Byte> value)
    {
        if (value.hasValue())
        {
            // OR then XOR clears all four bits before the new level is written.
            options |= 0x3C00;
            options ^= 0x3C00;

            // Only the low 4 bits of the value are kept, so 17 is stored as 1.
            options |= ((value.getValue() & 0xff & 0xf) & 0xffffffffL) << 10;
        }
        setFlag(0x3C00, value.hasValue());
    }

    /**
     Gets the font index.
    */
    public final Nullable<Integer> getFontIndex()
    {
        if (isSet(0x00010000))
        {
            return new Nullable<Integer>(fontIndex);
        }

        return new Nullable<Integer>();
    }

    /**
     Sets the font index.
    */
    public final void setFontIndex(Nullable<Integer> value)
    {
        // An empty value leaves the stored field unchanged. Only the flag call records that it is
        // absent. The setters below follow the same rule.
        if (value.hasValue())
        {
            fontIndex = value.getValue();
        }
        setFlag(0x00010000, value.hasValue());
    }

    /**
     Gets the font color.
    */
    public final Nullable<Integer> getFontColor()
    {
        if (isSet(0x00200000))
        {
            return new Nullable<Integer>(fontColor);
        }

        return new Nullable<Integer>();
    }

    /**
     Sets the font color.
    */
    public final void setFontColor(Nullable<Integer> value)
    {
        if (value.hasValue())
        {
            fontColor = value.getValue();
        }
        setFlag(0x00200000, value.hasValue());
    }

    /**
     Gets the font size.
    */
    public final Nullable<Integer> getFontSize()
    {
        if (isSet(0x00400000))
        {
            return new Nullable<Integer>(fontSize3);
        }
        return new Nullable<Integer>();
    }

    /**
     Sets the font size.
    */
    public final void setFontSize(Nullable<Integer> value)
    {
        if (value.hasValue())
        {
            fontSize3 = value.getValue();
        }
        setFlag(0x00400000, value.hasValue());
    }

    /**
     Gets the language id.
    */
    public final Nullable<Integer> getLanguageId()
    {
        if (isSet(0x00800000))
        {
            return new Nullable<Integer>(languageId);
        }
        return new Nullable<Integer>();
    }

    /**
     Sets the language id.
    */
    public final void setLanguageId(Nullable<Integer> value)
    {
        if (value.hasValue())
        {
            languageId = value.getValue();
        }
        setFlag(0x00800000, value.hasValue());
    }

    /**
     Gets the underline style.
    */
    public final Nullable<Short> getUnderlineStyle()
    {
        if (isSet(0x00020000))
        {
            return new Nullable<Short>(underlineStyle);
        }
        return new Nullable<Short>();
    }

    /**
     Sets the underline style.
    */
    public final void setUnderlineStyle(Nullable<Short> value)
    {
        if (value.hasValue())
        {
            underlineStyle = value.getValue();
        }
        setFlag(0x00020000, value.hasValue());
    }

    /**
     Gets the hyperlink, or null if it is not set.
    */
    public final AsyncResult getHyperlink()
    {
        if (isSet(0x00040000))
        {
            return hyperlink;
        }
        return null;
    }

    /**
     Sets the hyperlink.

     @param value
     The hyperlink; null clears it.
    */
    public final void setHyperlink(AsyncResult value)
    {
        // Unlike the other setters, this always overwrites the field, including with null.
        hyperlink = value;
        setFlag(0x00040000, value != null);
    }

    /**
     Gets the kerning.
    */
    public final Nullable<Short> getKerning()
    {
        if (isSet(0x00080000))
        {
            return new Nullable<Short>(kerning);
        }
        return new Nullable<Short>();
    }

    /**
     Sets the kerning.
    */
    public final void setKerning(Nullable<Short> value)
    {
        if (value.hasValue())
        {
            kerning = value.getValue();
        }
        setFlag(0x00080000, value.hasValue());
    }

    /**
     Gets a value indicating whether this instance has style flags.
    */
    public final boolean hasStyleFlags()
    {
        // 0xC148 tests the bits 0x8, 0x40, 0x100, 0x4000 and 0x8000 together as one group.
        return isSet(0xC148);
    }

    /**
     Sets a value indicating whether this instance has style flags.

     @param value
     Whether the style flags are set.
    */
    public final void setStyleFlags(boolean value)
    {
        setFlag(0xC148, value);
    }

    /**
     Applies the base handling, then resets flag 1 and flag 2 where they are 0 here
     and not 1 in the other properties.

     @param other
     The other.
    */
    @Override
    public void clearMatching(CharacterFormat other)
    {
        super.clearMatching(other);

        // Other format types receive only the base handling.
        if (TypeUtil.isInstance(other, TextCharacterProperties.class))
        {
            TextCharacterProperties t = (TextCharacterProperties) other;

            // A flag at 0 becomes -1 unless the other properties hold exactly 1 for it.
            if (getFlag1() == 0 && t.getFlag1() != 1)
            {
                setFlag1((byte) -1);
            }

            if (getFlag2() == 0 && t.getFlag2() != 1)
            {
                setFlag2((byte) -1);
            }
        }
    }

    @Override
    public String toString()
    {
        MutableString sb = new MutableString();

        sb.appendWithNewline("TextCFException");

        sb.appendString(super.toString());
        return sb.toString();
    }

    /**
     Clones this instance.

     @return
     The copy.
    */
    public final TextCharacterProperties copy()
    {
        // The copy starts empty and takes all of its state from merge with this instance.
        TextCharacterProperties newInstance = new TextCharacterProperties();
        newInstance.merge((CharacterFormat) this);
        return newInstance;
    }

    @Override
    public Object cloneObject()
    {
        return copy();
    }
}
