/*
 * Handles simple, single-byte fonts. The constructor calls `initialize` before `initEncoding`.
 * `initialize` builds the code-to-glyph-name encoding from the font's base encoding name and any
 * Differences array, then fills codes 0 to 255 left undefined with names from cache entry 0.
 * `getGlyph` resolves a code by font program type: TrueType through a glyph list created on first
 * use, and name-based programs through the encoding's glyph name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FallbackFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphReference;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.NamedGlyphFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.BaseEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.DifferencesEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontCache;

public class SimpleFont extends SimpleFontHandler {
    private GlyphList glyphList = null;


    public SimpleFont(FontFaceInfo font) {
        super(font);
        initialize();
        initEncoding();
    }

    public final GlyphList getGlyphList() {
        return glyphList;
    }

    @Override
    public void initialize() {
        super.initialize();
        String baseName = null;
        PdfArray differences = null;
        // single-element arrays receive the values read from the font
        String[] baseNameOut = new String[] { baseName };
        PdfArray[] differencesOut = new PdfArray[] { differences };
        // Fills the two arrays with the base encoding name and Differences array read from the
        // font; either may stay null.
        readBaseFontName(getFont(), baseNameOut, differencesOut);
        baseName = baseNameOut[0];
        differences = differencesOut[0];

        if (baseName != null) {
            // The name's index picks the cached encoding and is kept in `encodingId` for
            // `isSymbolic`.
            int idx = ByteStringConverter.getEncodingCode(baseName);
            this.setEncoding(FontCache.getEncodingEntry(idx));
            this.encodingId = idx;
        } else {
            this.hasBaseName = false;
            // Without a base name, cache entry 2 is used and `encodingId` is left unchanged.
            this.setEncoding(FontCache.getEncodingEntry(2));
        }
        if (differences != null) {
            // Differences wrap the chosen base encoding, so codes they list take their names and
            // the rest fall back to the base.
            this.setEncoding(new DifferencesEncoding(this.getEncoding(), differences));
            this.hasDifferences = true;
        }
        BaseEncoding alternate = FontCache.getEncodingEntry(0);
        // Only codes that have no name yet and exist in entry 0 are added, so names from the base
        // or the Differences are never overwritten.
        for (int i = 0; i < 256; i++) {
            if (!this.getEncoding().hasCode(i) && alternate.hasCode(i)) {
                this.getEncoding().addCodeName(i, alternate.getName(i));
            }
        }
    }

    @Override
    public GlyphReference getGlyph(int c, boolean render) {
        if (getFont().getFontInfo() instanceof TrueTypeFont) {
            if (glyphList == null) {
                // Built on first TrueType lookup and reused until `resetGlyphList` clears it.
                glyphList = ConstructorLoader.createGlyphList(this);
            }

            return glyphList.getGlyph(c);
        } else if (getFont().getFontInfo() instanceof Type1Font) {
            String name = getEncoding().getName(c);

            return new GlyphName(name);
        } else if (getFont().getFontInfo() instanceof FallbackFace) {
            String name = getEncoding().getName(c);

            return new GlyphName(name);
        } else if (getFont().getFontInfo() instanceof NamedGlyphFont) {
            String name = getEncoding().getName(c);

            return new GlyphName(name);
        }
        return new LongObject(0L);
    }

    public final void resetGlyphList() {
        // Only TrueType programs use the cached glyph list, so it is cleared only for them; the
        // next `getGlyph` call rebuilds it.
        if (TypeHelper.isInstanceOf(getFont().getFontInfo(), TrueTypeFont.class)) {
            glyphList = null;
        }
    }

    @Override
    protected boolean isSymbolic() {
        return SimpleFontHandler.isEncodingCompatible(getFont(), this.encodingId, this.getEncoding());
    }


}
