/*
 * Mutable holder for a font's descriptive attributes and metrics, filled through setters and read
 * back through getters. Only fontType is set by the constructor; every other field keeps the Java
 * default (null, false or 0) until its setter runs, so readers must cope with unset values. Array
 * setters store the caller's array itself, so later writes to that array show through the getters
 * and the reverse. The fields are protected, so subclasses can fill them directly without the
 * setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

public class FontHeader {
    protected FontType fontType;

    protected boolean fixedPitch;

    /**
     * widths, kerning and glyphIds are plain short arrays with no length checks, so their sizes
     * and how they line up are decided by whoever sets them.
     */
    protected short[] widths;
    protected short[] kerning;
    protected short[] glyphIds;

    /**
     * The enum-typed fields (subtype, panose, charSet, pitchClass, encoding, symbolSet, weight,
     * spacing, vendor, orientation, fontClass) each hold a constant that FontEnumLookup can
     * resolve from a number, and all start out null.
     */
    protected FontSubtypeKind subtype;

    protected FontFamily2 panose;

    protected FontCharSet charSet;

    /**
     * ascent, descent and lineGap are separate from ascender, descender and leading further down.
     * Each field is set and read on its own, and nothing keeps the two groups in step.
     */
    protected short ascent;
    protected short descent;
    protected short lineGap;
    protected FontSubtype pitchClass;
    protected boolean italic;
    protected CharacterSet encoding;
    protected short xHeight;
    protected short capHeight;
    protected short maxWidth;
    protected FontStretch symbolSet;
    protected FontWeight weight;
    protected FontSpacing spacing;
    protected FoundryId vendor;
    protected String name;
    protected FontOrientation orientation;
    protected ScriptPosition fontClass;
    /**
     * The bounding-box values are independent shorts; nothing here checks that xMin is at most
     * xMax or that yMin is at most yMax.
     */
    protected short xMin;
    protected short yMin;
    protected short xMax;
    protected short yMax;
    protected short ascender;
    protected short descender;
    protected short leading;
    /**
     * checksum is stored as a plain int; nothing in this class computes or checks it.
     */
    protected int checksum;
    /**
     * hasDefault tells whether defaultChar applies. defaultChar alone starts as the zero char,
     * which cannot be told apart from an explicitly set zero.
     */
    protected boolean hasDefault;
    protected char defaultChar;
    protected short symbolCode;
    protected String uniqueName;
    protected String fullName;

    /**
     * A null type is stored as given; the constructor does not check it.
     */
    public FontHeader(FontType type) {
        fontType = type;
    }

    public FontType getFontType() {
        return fontType;
    }

    public void setFontType(FontType value) {
        fontType = value;
    }

    public boolean isFixedPitch() {
        return fixedPitch;
    }

    public void setFixedPitch(boolean value) {
        fixedPitch = value;
    }

    public short[] getWidths() {
        return widths;
    }

    public void setWidths(short[] value) {
        widths = value;
    }

    public short[] getKerning() {
        return kerning;
    }

    public void setKerning(short[] value) {
        kerning = value;
    }

    public short[] getGlyphIds() {
        return glyphIds;
    }

    public void setGlyphIds(short[] value) {
        glyphIds = value;
    }

    public FontSubtypeKind getSubtype() {
        return subtype;
    }

    public void setSubtype(FontSubtypeKind value) {
        subtype = value;
    }

    public FontFamily2 getPanose() {
        return panose;
    }

    public void setPanose(FontFamily2 value) {
        panose = value;
    }

    public FontCharSet getCharSet() {
        return charSet;
    }

    public void setCharSet(FontCharSet value) {
        charSet = value;
    }

    public short getAscent() {
        return ascent;
    }

    public void setAscent(short value) {
        ascent = value;
    }

    public short getDescent() {
        return descent;
    }

    public void setDescent(short value) {
        descent = value;
    }

    public short getLineGap() {
        return lineGap;
    }

    public void setLineGap(short value) {
        lineGap = value;
    }

    public FontSubtype getPitchClass() {
        return pitchClass;
    }

    public void setPitchClass(FontSubtype value) {
        pitchClass = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public CharacterSet getEncoding() {
        return encoding;
    }

    public void setEncoding(CharacterSet value) {
        encoding = value;
    }

    public short getXHeight() {
        return xHeight;
    }

    public void setXHeight(short value) {
        xHeight = value;
    }

    public short getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(short value) {
        capHeight = value;
    }

    public short getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(short value) {
        maxWidth = value;
    }

    public FontStretch getSymbolSet() {
        return symbolSet;
    }

    public void setSymbolSet(FontStretch value) {
        symbolSet = value;
    }

    public FontWeight getWeight() {
        return weight;
    }

    public void setWeight(FontWeight value) {
        weight = value;
    }

    /**
     * Spacing is read through getSpacingValue; there is no getSpacing.
     */
    public FontSpacing getSpacingValue() {
        return spacing;
    }

    public void setSpacing(FontSpacing value) {
        spacing = value;
    }

    public FoundryId getVendor() {
        return vendor;
    }

    public void setVendor(FoundryId value) {
        vendor = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public FontOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(FontOrientation value) {
        orientation = value;
    }

    public ScriptPosition getFontClass() {
        return fontClass;
    }

    public void setFontClass(ScriptPosition value) {
        fontClass = value;
    }

    public short getXMin() {
        return xMin;
    }

    public void setXMin(short value) {
        xMin = value;
    }

    public short getYMin() {
        return yMin;
    }

    public void setYMin(short value) {
        yMin = value;
    }

    public short getXMax() {
        return xMax;
    }

    public void setXMax(short value) {
        xMax = value;
    }

    public short getYMax() {
        return yMax;
    }

    public void setYMax(short value) {
        yMax = value;
    }

    public short getAscender() {
        return ascender;
    }

    public void setAscender(short value) {
        ascender = value;
    }

    public short getDescender() {
        return descender;
    }

    public void setDescender(short value) {
        descender = value;
    }

    public short getLeading() {
        return leading;
    }

    public void setLeading(short value) {
        leading = value;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int value) {
        checksum = value;
    }

    /**
     * Reports the hasDefault flag only and does not look at defaultChar.
     */
    public boolean hasDefaultChar() {
        return hasDefault;
    }

    public void setHasDefault(boolean value) {
        hasDefault = value;
    }

    public char getDefaultChar() {
        return defaultChar;
    }

    public void setDefaultChar(char value) {
        defaultChar = value;
    }

    public short getSymbolCode() {
        return symbolCode;
    }

    public void setSymbolCode(short value) {
        symbolCode = value;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String value) {
        uniqueName = value;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * fullName is separate from name and uniqueName; setting one never changes the others.
     */
    public void setFullName(String name) {
        fullName = name;
    }
}
