/*
 * Wraps one text value with an integer index and a type code, and converts that text on demand to
 * a boolean, short, int, long, double or bytes. getTypedValue uses the type code to pick which
 * converter to call, and subclasses such as BinaryVariant override the converters to read from
 * another source. The type code is fixed once set: it is either given directly or derived from the
 * index at construction.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.cad.shared.core.internal.resources2.Section;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.shared.core.internal.resources2.XPathNode;

public class Variant {
    /**
     * Serves as both the handle and the index; getHandle and getIndex return the same field.
     */
    private int handle;
    private String text;
    private final int typeCode;

    public Variant(int typeCode, int index, String text)
    {
        this.handle = index;
        this.text = text;
        this.typeCode = typeCode;
    }

    public Variant(int index, String text)
    {
        this.handle = index;
        this.text = text;
        // Derives the type code from the index, so a later setHandle does not change it.
        this.typeCode = DxfParameterFactory.getTypeOfCode(this.handle);
    }

    public final int getTypeCode() {
        return this.typeCode;
    }

    public final int getHandle() {
        return this.handle;
    }

    public final int getIndex() {
        return this.handle;
    }

    public final void setHandle(int handle) {
        this.handle = handle;
    }
    
    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public String getTextValue() {
        return this.text;
    }

    public byte[] asBytes()
    {
        return parseHex(this.text);
    }

    public boolean asBoolean()
    {
        boolean val;
        // Trimmed "1" and "0" are handled directly; any other text goes untrimmed to
        // BooleanUtils.parse.
        if ("1".equals(StringHelper.trim(this.text)))
        {
            val = true;
        }
        else if ("0".equals(StringHelper.trim(this.text)))
        {
            val = false;
        }
        else
        {
            val = BooleanUtils.parse(this.text);
        }
        return val;
    }

    public short asShort()
    {
        // Each numeric reader passes a one-element array that starts at 0 and returns whatever the
        // parser leaves in it.
        short[] a = new short[]{0};
        Section.parseShort(this.text, 167, InvokeContext.getCulture(), a);
        return a[0];
    }

    public int asInt()
    {
        int[] a = new int[]{0};
        IntFormatter.parseInt(this.text, 7, InvokeContext.getCulture(), a);
        return a[0];
    }

    public long asLong()
    {
        long[] a = new long[]{0};
        XPathNode.parseLong(this.text, 7, InvokeContext.getCulture(), a);
        return a[0];
    }

    public double asDouble()
    {
        double[] a = new double[]{0};
        DoubleUtil.parseDouble(this.text, 231, InvokeContext.getCulture(), a);
        return a[0];
    }

    public final Object getTypedValue()
    {
        // Codes 1 to 7 select boolean, double, int, short, raw text, long and bytes in that order;
        // for example code 3 on text "42" gives the result of asInt.
        switch (this.typeCode)
        {
            case 1:
                return this.asBoolean();
            case 2:
                return this.asDouble();
            case 3:
                return this.asInt();
            case 4:
                return this.asShort();
            case 5:
                return this.text;
            case 6:
                return this.asLong();
            case 7:
                return this.asBytes();
        }
        // Any other type code yields null rather than throwing.
        return null;
    }

    @Override
    public boolean equals(Object otherObj)
    {
        if (otherObj == this) return true;
        if (!(otherObj instanceof Variant)) return false;
        Variant varOther = (Variant)otherObj;
        // The type code is not compared, so two values with the same handle and text are equal
        // even when their codes differ.
        return this.handle == varOther.handle && StringHelper.areEqual(this.text, varOther.text);
    }

    @Override
    public int hashCode()
    {
        // Bitwise AND of the handle and the text hash; equal objects share both, so their hashes
        // agree.
        return this.handle & this.text.hashCode();
    }

    private static byte[] parseHex(String text)
    {
        // An odd length is rejected because every byte needs exactly two hex digits.
        if (text.length() % 2 == 1)
        {
            throw new com.belvovio.viewer.internal.cad.shared.core.internal.Exceptions.Exception("The binary key cannot have an odd number of digits");
        }
        byte[] bytes = new byte[text.length() >> 1];
        for (int i = 0; i < bytes.length; i++)
        {
            // The first digit of each pair is the high nibble: "1F" gives (1 << 4) + 15 = 31.
            bytes[i] = (byte)((hexDigitValue(text.charAt(i << 1)) << 4) + (hexDigitValue(text.charAt((i << 1) + 1))));
        }
        return bytes;
    }

    private static int hexDigitValue(char hexDigit)
    {
        // Digits below ':' subtract 48, uppercase letters subtract 55 and lowercase subtract 87,
        // so 'F' (70) and 'f' (102) both give 15.
        return hexDigit - (hexDigit < ':' ? 48 : hexDigit < 'a' ? 55 : 87);
    }
}
