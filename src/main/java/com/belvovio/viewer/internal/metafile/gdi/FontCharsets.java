/*
 * Defines font character set codes as byte constants and, at class initialization, registers a
 * plain table that labels each code with a short capitalized name. Codes above 127 do not fit a
 * signed byte, so they are written as their negative two's-complement equivalents, and anything
 * comparing them with raw data has to use the same signed form.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FontCharsets extends EnumBase
{
    private FontCharsets()
    {
    }

    public static final byte AnsiCharset = 0;
    
    public static final byte DefaultCharset = 1;
    
    public static final byte SymbolCharset = 2;
    
    public static final byte MacCharset = 77;
    
    /**
     * From here on every value v is negative and stands for the unsigned byte v + 256, so -128 is
     * 128 and -122 is 134.
     */
    public static final byte ShiftJisCharset = -128;
    
    public static final byte HangulCharset = -127;
    
    public static final byte JohabCharset = -126;
    
    public static final byte Gb2312Charset = -122;
    
    public static final byte ChineseBig5Charset = -120;
    
    public static final byte GreekCharset = -95;
    
    public static final byte TurkishCharset = -94;
    
    public static final byte VietnameseCharset = -93;
    
    public static final byte HebrewCharset = -79;
    
    public static final byte ArabicCharset = -78;
    
    public static final byte BalticCharset = -70;
    
    public static final byte RussianCharset = -52;
    
    public static final byte ThaiCharset = -34;
    
    public static final byte EastEuropeCharset = -18;
    
    /**
     * -1 is the byte with every bit set, 255 unsigned, the highest code in the list.
     */
    public static final byte OemCharset = -1;

    private final static class FontCharsetValues extends PlainEnumInfo
    {
        FontCharsetValues()
        {
            // Byte.class matches the declared type of every field.
            super(FontCharsets.class, Byte.class);
            addConstant("Ansi", AnsiCharset);
            addConstant("Default", DefaultCharset);
            addConstant("Symbol", SymbolCharset);
            addConstant("Mac", MacCharset);
            addConstant("Shiftjis", ShiftJisCharset);
            addConstant("Hangul", HangulCharset);
            addConstant("Johab", JohabCharset);
            addConstant("Gb2312", Gb2312Charset);
            addConstant("Chinesebig5", ChineseBig5Charset);
            addConstant("Greek", GreekCharset);
            addConstant("Turkish", TurkishCharset);
            addConstant("Vietnamese", VietnameseCharset);
            addConstant("Hebrew", HebrewCharset);
            addConstant("Arabic", ArabicCharset);
            addConstant("Baltic", BalticCharset);
            addConstant("Russian", RussianCharset);
            addConstant("Thai", ThaiCharset);
            addConstant("Easteurope", EastEuropeCharset);
            addConstant("Oem", OemCharset);
        }
    }

    static
    {
        EnumBase.register(new FontCharsetValues());
    }
}
