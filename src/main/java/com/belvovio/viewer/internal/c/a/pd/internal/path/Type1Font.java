/*
 * Wraps a PostScript font dictionary as a TextFont, copying its type, id, names, encoding vector,
 * glyph entries and AWT font into fields at load time. A font comes either from an existing
 * dictionary or from an AWT font; in the second case a dictionary with ISOLatin1 encoding is built
 * and an id is computed from name, size and style. Width and outline lookups map a character
 * through the encoding vector to a glyph name and then to its CharStrings entry. The derive
 * methods build copies over the same dictionary with a new AWT font, a recomputed id and the
 * shared list of used characters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.path;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.FontFeature;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.eps.postscript.PsCommand;
import com.belvovio.viewer.internal.eps.postscript.PsDictionary;
import com.belvovio.viewer.internal.eps.postscript.PsFontKey;
import com.belvovio.viewer.internal.eps.postscript.PsIntParam;
import com.belvovio.viewer.internal.eps.postscript.PolylineRecord;
import com.belvovio.viewer.internal.eps.postscript.PsFontDictionary;
import com.belvovio.viewer.internal.eps.postscript.PsInternalFont;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Type1Font implements TextFont
{
    /**
     * Backing dictionary; FID and PaintType are written back into it, and copies made by
     * copyWithFont share this same object.
     */
    private PsDictionary dictionary;
    private int fontType;
    private int fontId;
    private String fontName;
    private String encodingName;
    private String[] encodingNames;
    private HashMap<String, FontFeature> charStrings;
    /**
     * Character codes recorded by addChar, in first-use order and without duplicates; copies share
     * this list.
     */
    private List<Integer> usedChars;
    private Font font;
    private DrRectangle fontInfo;
    private AffineTransform fontTransform;
    private boolean builtInEncoding;

    /**
     * The id is read from the dictionary's FID entry when present and is not recomputed.
     */
    public Type1Font(final PsDictionary dictionary) {
        this.usedChars = new ArrayList<Integer>();
        this.builtInEncoding = false;
        this.loadDictionary(dictionary);
    }

    public Type1Font(final Font font, final DrRectangle fontInfo) {
        this.usedChars = new ArrayList<Integer>();
        this.builtInEncoding = false;
        final String defaultEncoding = defaultEncoding(font, fontInfo);
        final PsFontDictionary fontDictionary = new PsFontDictionary(font, defaultEncoding, null, null, null, null, -1, false);
        // Set before loading so that loadDictionary keeps it instead of taking the internal font's
        // info.
        if (fontInfo != null) {
            this.fontInfo = fontInfo;
        }
        this.loadDictionary(fontDictionary);
        this.computeFontId();
    }

    /**
     * Returns the same encoding name whatever the arguments.
     */
    private static String defaultEncoding(final Font font, final DrRectangle fontWrapper) {
        return "ISOLatin1";
    }

    private void loadDictionary(final PsDictionary dictionary) {
        this.dictionary = dictionary;
        this.fontType = dictionary.getInt("FontType");
        // Only FID and CharStrings are checked for presence here; without CharStrings, charStrings
        // stays null.
        if (dictionary.get("FID") != null) {
            this.fontId = ((PsFontKey)dictionary.get("FID")).getValue();
        }
        this.fontName = dictionary.getString("FontName");
        this.encodingName = dictionary.getString("encodingTable");
        this.encodingNames = dictionary.getArray("Encoding").toStringArray();
        final PsDictionary charStringsDictionary = dictionary.getDictionary("CharStrings");
        if (charStringsDictionary != null) {
            this.charStrings = new HashMap<String, FontFeature>();
            for (final PsCommand key : charStringsDictionary.getEntries().keySet()) {
                // CharStrings keys are cast to PolylineRecord to get the glyph names that
                // getCharWidth and getGlyphShape look up.
                final String name = ((PolylineRecord)key).getName();
                this.charStrings.put(name, (FontFeature)charStringsDictionary.getEntries().get(key));
            }
        }
        final PsInternalFont internalFont = (PsInternalFont)dictionary.get("internalFont");
        this.font = internalFont.getFont();
        if (this.fontInfo == null) {
            this.fontInfo = internalFont.getFontInfo();
        }
        this.builtInEncoding = internalFont.isBuiltInEncoding();
        // The transform is cached here; copyWithFont replaces it along with the font.
        this.fontTransform = this.font.getTransform();
    }

    // Derives the font id from the font's name, size and style and stores it as "FID".
    private void computeFontId() {
        if (this.fontInfo != null) {
            // Sums the name hash, the hash of the size as a Float and the style; the sum wraps on
            // overflow, and equal name, size and style always give equal ids.
            this.fontId = this.fontInfo.getName().hashCode() + new Float(this.fontInfo.getSize()).hashCode() + this.fontInfo.getStyle();
        }
        else {
            // Without font info, the hash uses the vertical scale of the AWT font's transform
            // instead of a size.
            this.fontId = this.font.getName().hashCode() + new Double(this.font.getTransform().getScaleY()).hashCode() + this.font.getStyle();
        }
        // Stored back so the dictionary carries the same FID that getFlags returns.
        this.dictionary.put("FID", new PsFontKey(this.fontId));
    }

    @Override
    public int getStyle() {
        // Returns the dictionary's FontType, not the AWT style; getFontFlags returns the AWT
        // style.
        return this.fontType;
    }

    @Override
    public int getFlags() {
        return this.fontId;
    }

    @Override
    public String getFamilyName() {
        // Prefers the dictionary's FontName, then the AWT family, and throws when neither is set.
        if (this.fontName != null) {
            return this.fontName;
        }
        if (this.font != null) {
            return this.font.getFamily();
        }
        throw new RuntimeException("Font name is not found");
    }

    @Override
    public String getName() {
        return this.encodingName;
    }

    @Override
    public String[] getFontNames() {
        return this.encodingNames;
    }

    @Override
    public HashMap<String, FontFeature> getFeatures() {
        return this.charStrings;
    }

    @Override
    public DrRectangle getFontFile() {
        return this.fontInfo;
    }

    public void setFontInfo(final DrRectangle fontInfo) {
        this.fontInfo = fontInfo;
    }

    @Override
    public Font toAwtFont() {
        return this.font;
    }

    public PsDictionary getDictionary() {
        return this.dictionary;
    }

    public boolean isStrokePaint() {
        // A missing PaintType reads as fill; any non-zero value counts as stroke, while
        // setStrokePaint writes only 2 or 0.
        return this.dictionary.get("PaintType") != null && this.dictionary.getInt("PaintType") != 0;
    }

    public void setStrokePaint(final boolean isStrokePaint) {
        if (isStrokePaint) {
            this.dictionary.put("PaintType", new PsIntParam(2));
        }
        else {
            this.dictionary.put("PaintType", new PsIntParam(0));
        }
    }

    public HashMap<String, Object> getDictionaryMap() {
        return this.dictionary.toMap();
    }

    @Override
    public AffineTransform getTransform() {
        return this.fontTransform;
    }

    @Override
    public float getSize() {
        return this.font.getSize2D();
    }

    @Override
    public int getFontFlags() {
        return this.font.getStyle();
    }

    @Override
    public TextFont withSize(final float size) {
        // Passing the new size makes copyWithFont keep the family of the font info.
        return this.copyWithFont(this.font.deriveFont(size), size);
    }

    @Override
    public TextFont withStyle(final int style) {
        // A size of -1 makes copyWithFont resolve the font info again by name.
        return this.copyWithFont(this.font.deriveFont(style), -1.0f);
    }

    @Override
    public TextFont withSizeAndStyle(final float size, final int style) {
        return this.copyWithFont(this.font.deriveFont(style, size), -1.0f);
    }

    @Override
    public TextFont withTransform(final AffineTransform fontTransform) {
        // The integer size is passed, so a font whose integer size is 0 takes the re-resolve
        // branch.
        return this.copyWithFont(this.font.deriveFont(fontTransform), this.font.getSize());
    }

    @Override
    public float getCharWidth(final char character) {
        // The character code indexes the encoding vector, so it must be below its length, and the
        // glyph name found there must exist in CharStrings.
        final String glyphName = this.encodingNames[character];
        return this.charStrings.get(glyphName).getWidth();
    }

    @Override
    public Shape getGlyphShape(final char character, final float x, final float y) {
        final String glyphName = this.encodingNames[character];
        // Uses the outline of the first glyph in the entry's glyph vector, placed at x and y.
        return this.charStrings.get(glyphName).getGlyphVector().getGlyphOutline(0, x, y);
    }

    @Override
    public TextFont copy() {
        // The new AWT font keeps family and style but takes the integer size and no transform.
        return this.copyWithFont(new Font(this.font.getFamily(), this.font.getStyle(), this.font.getSize()), this.font.getSize());
    }

    public void addChars(final String str) {
        for (final char c : str.toCharArray()) {
            this.addChar(c);
        }
    }

    public void addChar(final char c) {
        final int code = c;
        // The linear contains check keeps the list free of duplicates; adding "abca" records 97,
        // 98, 99.
        if (!this.usedChars.contains(code)) {
            this.usedChars.add(code);
        }
    }

    public List<Integer> getUsedChars() {
        return this.usedChars;
    }

    public boolean isBuiltInEncoding() {
        return this.builtInEncoding;
    }

    // A positive size keeps the font info's family; otherwise the font info is resolved again by name.
    private Type1Font copyWithFont(final Font font, final float argSize) {
        // The copy loads the same dictionary object, so computeFontId below rewrites FID there for
        // this font too, although this font's fontId field stays as it was.
        final Type1Font fontDictionary = new Type1Font(this.dictionary);
        // The font is replaced after loading, and fontTransform is taken from the replacement font.
        fontDictionary.font = font;
        fontDictionary.fontTransform = font.getTransform();
        // Shared list: characters added through either font are seen by both.
        fontDictionary.usedChars = this.usedChars;
        fontDictionary.builtInEncoding = this.builtInEncoding;
        if (this.fontInfo != null) {
            if (argSize > 0.0f) {
                // The new font info takes size and style from the new AWT font and family from
                // this font's info.
                fontDictionary.fontInfo = new DrRectangle(font.getSize2D(), fontDictionary.font.getStyle(), this.fontInfo.getFamily());
            }
            else {
                // Resolves the font info by name with the new font's integer size and style.
                fontDictionary.fontInfo = SystemFontResolver.getInstance().createFont(this.fontInfo.getName(), fontDictionary.font.getSize(), fontDictionary.font.getStyle());
            }
        }
        fontDictionary.computeFontId();
        return fontDictionary;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a derived copy with its own AWT font; the dictionary and used-character list
        // stay shared.
        return this.copy();
    }
}
