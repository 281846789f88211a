/*
 * Represents a Type 1 font over a Type1FontData2. Names come from the font data and its char
 * string table, and glyph outlines are built on demand. Building a glyph runs its charstring
 * through a Type1CommandHandler, with a Type1CharStringInterpreter writing into a new ShapeState.
 * The encoding, glyph set and both descriptors are created lazily, each under its own lock. The
 * public name setters throw; the package-private apply methods write through to the font data
 * instead.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class Type1Font extends Font2 {

    private Type1FontData2 fontData;
    /**
     * Holds the seac codes currently being composed. It is shared by every interpreter run for
     * this font, so a nested getGlyph can see its caller's codes.
     */
    private ObjectList<Double> operandValues;

    private Type1Encoding encoding;
    private GlyphSet glyphSet;
    private FontProgram sourceInfo;
    /**
     * One chunk list is shared by all getGlyphByIndex calls and guarded by its own monitor.
     */
    private ChunkList charStringStack;

    Type1Font(FontProgram sourceInfo) {
        this.fontData = new Type1FontData2();
        charStringStack = new ChunkList();

        this.sourceInfo = sourceInfo;
        operandValues = new ObjectList<Double>();
    }

    @Override
    public FontType getFontType() {
        return FontType.Type1;
    }

    @Override
    public String getFontName() {
        // The font name comes from the char string table, while getBaseName reads a separate field
        // of the font data.
        return getFontData().getCharStringTable().getFontName();
    }

    @Override
    public void setFontName(String aValue) {
        throw new UnsupportedOperationException();
    }

    void applyFontName(String aValue) {
        getFontData().getCharStringTable().setFontName(aValue);
    }

    @Override
    public String getBaseName() {
        return getFontData().getFontName();
    }

    @Override
    public void setBaseName(String aValue) {
        throw new UnsupportedOperationException();
    }

    void applyBaseName(String aValue) {
        getFontData().setFontName(aValue);
    }

    private LanguageMap fontDescriptor;
    private LanguageMap altDescriptor;

    private Object descriptorLock = new Object();
    private Object altDescriptorLock = new Object();
    private Object encodingLock = new Object();
    private Object glyphSetLock = new Object();

    @Override
    public LanguageMap getFontDescriptor() {        
        // Both descriptors default to a LanguageMap built from the base name at first use; the
        // setters can replace them later without locking.
        if (fontDescriptor == null) {
            synchronized (descriptorLock) {
                if (fontDescriptor == null) {
                    this.fontDescriptor = new LanguageMap(getBaseName());
                }
            }
        }
        return fontDescriptor;
    }

    @Override
    void setFontDescriptor(LanguageMap aValue) {
        this.fontDescriptor = aValue;
    }

    @Override
    public LanguageMap getAltDescriptor() {
        if (altDescriptor == null) {
            synchronized (altDescriptorLock) {
                if (altDescriptor == null) {
                    this.altDescriptor = new LanguageMap(getBaseName());
                }
            }
        }
        return altDescriptor;
    }

    @Override
    void setAltDescriptor(LanguageMap aValue) {
        altDescriptor = aValue;
    }

    @Override
    public String getFamilyName() {
        return getFontData().getCharStringTable().getFamilyName();
    }

    @Override
    public void setFamilyName(String aValue) {
        throw new UnsupportedOperationException();
    }

    void applyFamilyName(String aValue) {
        getFontData().getCharStringTable().setFamilyName(aValue);
    }

    @Override
    public int getStyleFlags() {
        // Computed from the current name and italic angle on every call, not cached.
        return computeStyleFlags();
    }

    @Override
    public int getGlyphCount() {
        return getFontData().getGlyphTable().entries.length;
    }

    @Override
    public TextFont getGlyphSet() {
        if (glyphSet == null) {
            synchronized (glyphSetLock) {
                if (glyphSet == null) {
                    glyphSet = new GlyphSet(this);
                }
            }
        }
        return glyphSet;
    }

    @Override
    public FontEncoding getEncoding() {
        if (encoding == null) {
            synchronized (encodingLock) {
                if (encoding == null) {
                    encoding = new Type1Encoding(this);
                }
            }
        }
        return encoding;
    }

    public ShapeState getGlyphByName(String name) {
        // An unknown name returns null rather than throwing.
        ShapeState result = null;
        if (getFontData().getGlyphTable().nameToIndex.containsKey(name))
        {
            result = getGlyphByIndex(getFontData().getGlyphTable().nameToIndex.get_Item(name).intValue());
        }

        return result;
    }

    public ShapeState getGlyphByIndex(long id) {
        
        // The id is cast to int, so an id outside the entries array throws; getGlyph turns that
        // into a null result.
        ForeignData pContentData = getFontData().getGlyphTable().entries[(int)id];

        ShapeState result = new ShapeState();
        // A new handler and interpreter are built for each glyph, and constructing the interpreter
        // may add the metrics table to this font.
        Type1CommandHandler charstringInterpreter = new Type1CommandHandler(getFontData().getEncodingVector().getPrimaryFile());
        charstringInterpreter.processOperator(new Type1CharStringInterpreter(charstringInterpreter, this, result));
        // The shared stack is held for the whole run, so concurrent calls cannot interleave.
        synchronized (charStringStack) {
            try {
                charStringStack.addSegment(pContentData.getData());
                charstringInterpreter.run(charStringStack);
            } finally {
                // Stepping back in finally removes this glyph's chunk even when run throws.
                charStringStack.stepBack();
            }
        }
        FontEngineState.update();
        return result;
    }

    /**
     * A PdfName key is looked up by name and a PdfNumber key by index; any exception during either
     * lookup gives null. Keys of any other type reach the throw below.
     */
    @Override
    public ShapeState getGlyph(GlyphKey glyphKey) {
        PdfName glyphName = TypeHelper.<PdfName>cast(glyphKey, PdfName.class);
        try {
            if (glyphName != null)
                return getGlyphByName(glyphName.getName());
            else {
                PdfNumber glyphNumber = TypeHelper.<PdfNumber>cast(glyphKey, PdfNumber.class);
                if (glyphNumber != null)
                    return getGlyphByIndex(glyphNumber.getValue());
            }
        } catch (Exception ex) {
            return null;
        }

        throw new UnsupportedGlyphIdException("Integer Glyph ID is not supported for this font type.");

    }

    @Override
    public GlyphKey[] getGlyphNames() {
        // Returns null, not an empty array, when the glyph table or its entries are missing.
        GlyphKey[] result = null;
        if (getFontData().getGlyphTable() != null && getFontData().getGlyphTable().entries != null) {
            result = new GlyphKey[getFontData().getGlyphTable().entries.length];
            int i = 0;
            for(ForeignData contentData : getFontData().getGlyphTable().entries) {
                result[i] = new PdfName(contentData.getName());
                i++;
            }
        }
        return result;
    }

    @Override
    public GlyphNameType getNameType() {
        return GlyphNameType.ASCIIStringName;
    }

    Type1FontData2 getFontData() {
        return fontData;
    }

    void setFontData(Type1FontData2 aValue) {
        this.fontData = aValue;
    }

    ObjectList<Double> getOperandValues() {
        return operandValues;
    }

    @Override
    public FontProgram getSourceInfo() {
        return sourceInfo;
    }

    @Override
    FontSubsetter getCmap() {
        // Instances that are also an ImageStore are refused; any other instance gets a new
        // CachedType1Font on each call.
        if ((this instanceof ImageStore)) {
            throw new FontException("Requested font type subsetting is not supported.");
        }

        return new CachedType1Font(this);
    }

    @Override
    public Font2 convertToFormat(FontType needType)
    {
        // Only TTF is supported, through the converter obtained from the resource loader; any
        // other target type throws FontException.
        if (needType == FontType.TTF) {
            ITrueTypeConverter converterInstance = Services.getInstance().getResourceLoader().convert(this);
            return converterInstance.build();
        } else {
            throw new FontException();
        }
    }

    /**
     * Flags: 2 when the normalized font name contains "bold". 4 for a nonzero italic angle,
     * "italic" or "oblique". 1 when neither applies. A name with both "bold" and "italic" gives 6.
     * A null font name gives 1, even with a nonzero angle.
     */
    private int computeStyleFlags() {
        int result = 0;
        String familyDescriptor = getFontData().getCharStringTable().getFontName();
        double itallicDescriptor = getFontData().getCharStringTable().getItalicAngle();
        if (familyDescriptor != null) {
            // The name is normalized before the substring searches for "bold", "italic" and
            // "oblique".
            familyDescriptor = StringHelper.normalize(familyDescriptor);

            if (StringHelper.indexOf(familyDescriptor, "bold") != -1) {
                result |= 2;
            }
            if (itallicDescriptor != 0 || StringHelper.indexOf(familyDescriptor, "italic") != -1 || StringHelper.indexOf(familyDescriptor, "oblique") != -1) {
                result |= 4;
            }
        }
        // set normal if property set is empty
        if (result == 0) {
            result = 1;
        }
        return result;
    }
}
