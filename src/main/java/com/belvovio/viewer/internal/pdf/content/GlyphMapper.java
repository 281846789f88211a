package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.render.core.shapes.platform.runtime.io.OutputStream2;

/**
 * Maps character codes to renumbered glyph indices for a font.
 *
 * <p>Two caches are kept: character code to new index, and original glyph
 * to new index. They can be prefilled from the font's code ranges. When
 * {@code ignoreMissing} is set, characters without a glyph map to
 * {@code -1} and the original glyph ids are used as indices.</p>
 *
 * <p>{@link #populateGlyphs} hands the font and both caches to a
 * {@code Binding} together with the target stream.</p>
 */
public class GlyphMapper {
    private final GlyphMapping charCache = new GlyphMapping();
    private final GlyphMapping glyphCache = new GlyphMapping();
    private final ArgumentSource font;
    private final boolean ignoreMissing;

    /**
     * Creates a glyph mapper for the given font.
     *
     * @param font          the font to map glyphs for
     * @param prefill       if {@code true}, fill the caches from the font's
     *                      code ranges; otherwise only code 65535 is mapped
     *                      now and the rest lazily via
     *                      {@link #getGlyphIndex(int)}
     * @param ignoreMissing if {@code true}, characters not in the font map
     *                      to {@code -1}
     */
    public GlyphMapper(ArgumentSource font, boolean prefill, boolean ignoreMissing) {
        this.font = font;
        this.ignoreMissing = ignoreMissing;
        if (prefill) {
            this.initCaches();
        } else {
            // When ignoreMissing is off the caches are still empty here, so the glyph for code
            // 65535 always takes new index 0.
            this.getGlyphIndex(65535);
        }
    }

    /**
     * Returns the glyph index for a character code, allocating a new index
     * if necessary.
     *
     * <p>The mapping is cached: the same character or original glyph always
     * returns the same renumbered index.</p>
     *
     * @param charCode the character code to map
     * @return the glyph index, or {@code -1} if {@code ignoreMissing} is set
     *         and the character has no glyph in the font
     */
    public int getGlyphIndex(int charCode) {
        Object cachedChar = this.charCache.get(charCode);
        if (cachedChar != null) {
            return (Integer) cachedChar;
        }
        int glyphIndex;
        IntRect glyph = this.font.getCharMap().getGlyph(charCode);
        // A mapped code of 0 counts as missing. Such codes are never cached, so every call looks
        // them up again and returns -1.
        if (this.ignoreMissing && glyph.getMappedCode() == 0) {
            return -1;
        }
        // Different character codes that share an original glyph get the same new index, so each
        // glyph is numbered only once.
        Object cachedGlyph = this.glyphCache.get(glyph.getGlyphId());
        if (cachedGlyph != null) {
            glyphIndex = (Integer) cachedGlyph;
            this.charCache.put(charCode, Integer.valueOf(glyphIndex));
        } else {
            // Without ignoreMissing, indices are dense and follow first use: the first new glyph
            // gets 0, the next 1, and so on, because glyphCache grows by one per new glyph. With
            // ignoreMissing the original glyph id is kept.
            glyphIndex = this.ignoreMissing ? glyph.getGlyphId() : this.glyphCache.size();
            this.glyphCache.put(glyph.getGlyphId(), Integer.valueOf(glyphIndex));
            this.charCache.put(charCode, Integer.valueOf(glyphIndex));
        }
        return glyphIndex;
    }

    /**
     * Passes the font and the mapping tables to a {@code Binding} for the
     * given stream. If that fails and {@code ignoreMissing} is set, the
     * stream position is restored and the call is repeated with
     * {@code isCIDFont} set to {@code true}; otherwise the exception is
     * rethrown.
     *
     * @param writer         the stream receiving the font data
     * @param isSubset       whether the font is being subset
     * @param isCIDFont      whether the font is a CID font
     */
    public void populateGlyphs(OutputStream2 writer, boolean isSubset, boolean isCIDFont) throws Exception {
        Binding job = new Binding();
        // Saved before the first attempt so a partial write can be overwritten by the retry.
        long lastPos = writer.getPosition();
        try {
            job.write(this.font, this.charCache, this.glyphCache, writer, isSubset, isCIDFont, this.ignoreMissing);
        } catch (Exception ex) {
            DebugLog.log(ex);
            if (this.ignoreMissing) {
                // Rewinding makes the CID retry replace whatever the failed attempt had already
                // written.
                writer.setPosition(lastPos);
                job.write(this.font, this.charCache, this.glyphCache, writer, isSubset, true, this.ignoreMissing);
            } else {
                // Without ignoreMissing there is no retry, and the exception reaches the caller
                // after being logged.
                throw ex;
            }
        }
    }

    /** Returns the character-to-glyph index mapping table. */
    public GlyphMapping getCharCache() {
        return this.charCache;
    }

    /** Returns the font this mapper was created for. */
    public ArgumentSource getFont() {
        return this.font;
    }

    /** Fills the character cache from the font's code ranges, skipping glyphs already present. */
    private void initCaches() {
        // The stored value is twice the segment count, e.g. 10 gives 5 ranges.
        int count = this.font.getGlyphRanges().getSegCountX2() / 2;
        int i = 0;
        while (i < count) {
            int code1 = this.font.getGlyphRanges().getStartCodes()[i];
            int code2 = this.font.getGlyphRanges().getEndCodes()[i];
            int code = code1;
            // Main ranges include both the start and the end code.
            while (code <= code2) {
                IntRect glyph = this.font.getCharMap().getGlyph(code);
                if (!this.charCache.contains(Integer.valueOf(glyph.getGlyphId()))) {
                    // Prefill stores the original glyph id as the value and leaves glyphCache
                    // empty.
                    this.charCache.put(code, Integer.valueOf(glyph.getGlyphId()));
                }
                ++code;
            }
            ++i;
        }
        if (this.font.getGlyphRanges().hasExtraRanges()) {
            GlyphRanges ranges = this.font.getGlyphRanges();
            i = 0;
            while (i < ranges.getExtraRangeCount()) {
                int code = ranges.getExtraRangeStarts()[i];
                // Extra ranges stop before their end code, unlike the main ranges above.
                while (code < ranges.getExtraRangeEnds()[i]) {
                    IntRect glyph = this.font.getCharMap().getGlyph(code);
                    if (!this.charCache.contains(Integer.valueOf(glyph.getGlyphId()))) {
                        this.charCache.put(code, Integer.valueOf(glyph.getGlyphId()));
                    }
                    ++code;
                }
                ++i;
            }
        }
    }
}
