/*
 * Turns a text string and a sorted map of per-position glyph entries into a list of MaskRecord
 * runs, each holding glyphs, characters or plain text that share a direction and mergeable
 * offsets. build walks glyph positions from 0 to the largest key while a character cursor advances
 * through the text, then emits any characters left over. It finally calls assignPositions and
 * adjustPositions to place the runs. Loaded fonts and glyph outlines are shared through the
 * GlyphCache singleton. getMasks returns the list that build fills, so it is only populated after
 * build has run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix3;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.OffsetPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.font.PathRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.font.PathSink;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Point2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.BidiCharacters;
import com.belvovio.viewer.internal.foundation.rendering.Path;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.belvovio.viewer.internal.c.a.pd.internal.xps.GlyphIndexInfo.UNSET;

class GlyphRunBuilder {
    private final String text;
    private final SortedDictionary<Integer, GlyphIndexInfo> indices;
    /**
     * A new MaskRecord is started when the direction changes, when the last run cannot merge the
     * next glyph, or for every glyph and text piece when adjusted is true.
     */
    private List<MaskRecord> masks = new ArrayList<MaskRecord>();
    private final PointF origin = PointF.EMPTY.copy();
    private final DrRectangle bounds;
    private final boolean adjusted;
    private final boolean reversed;
    private final boolean shapingEnabled;

    List<MaskRecord> getMasks()
    {
        return masks;
    }

    GlyphRunBuilder(String text, SortedDictionary<Integer, GlyphIndexInfo> indices, PointF origin,
                           DrRectangle bounds, boolean adjusted, boolean reversed,
                           boolean shapingEnabled) {
        this.text = text;
        this.indices = indices;
        // copyTo writes the caller's coordinates into this builder's own PointF, created from
        // PointF.EMPTY.copy().
        origin.copyTo(this.origin);
        this.bounds = bounds;
        this.adjusted = adjusted;
        this.reversed = reversed;
        this.shapingEnabled = shapingEnabled;
    }

    void build() {
        // Shaping is used only when requested and the font reports support for it. With shaping,
        // positions without an entry or a glyph index get their glyph from the character map.
        boolean useShaping = shapingEnabled && bounds.getFont().supportsShaping();
        // Current char index is the index of char to be processed
        int ch = 0;
        // Number of further glyph positions that still belong to the current multi-glyph cluster;
        // such positions consume no characters.
        int glyphsLeft = 0;
        // Local direction of the current character; the field of the same name stays the run-wide
        // direction used for new MaskRecords and for positioning.
        boolean reversed = this.reversed;

        // The keys are sorted, so the last key is the largest position. A null or empty map skips
        // this loop, and all of the text then falls to the loop after it.
        for (int i = 0; indices != null && indices.size() > 0 && i <= indices.getKeys().get_Item(indices.getKeys().size() - 1); i++) {
            // Indices may be given for some glyphs and omitted for others
            if (!indices.containsKey(i) && !useShaping)
            {
                // A gap in the map while a cluster still expects glyphs is rejected.
                if (glyphsLeft > 0)
                    throwInvalidAttributes();

                reversed = !StringHelper.isNullOrEmpty(text) && BidiCharacters.isRightToLeft(text.charAt(ch));

                // If there is Unicode character corresponding to Origin, append it
                if (text.length() > 0) {
                    appendText(Char.asString(text.charAt(ch)), UNSET,
                            bounds.getCharWidth(text.charAt(ch)),
                            reversed);
                }
                ch++;
                continue;
            }

            // A position consumes a character only when there is text and it starts a cluster
            // rather than continuing one.
            int unicodeChars = text.length() > 0 && glyphsLeft == 0
                    ? 1
                    : 0;

            if (unicodeChars > 0) {
                // Decide whether the character is displayed right-to-left
                reversed = BidiCharacters.isRightToLeft(text.charAt(ch));
            }

            // Without shaping, every continuation glyph of a cluster must carry its own polyline.
            if (glyphsLeft > 0 && !useShaping && indices.get_Item(i).getPolyline() == null) {
                throwInvalidAttributes();
            }

            if (glyphsLeft > 0) {
                glyphsLeft--;
            }

            // Advance and offsets are percentages of the font size: an advance of 50 at font size
            // 12 gives 50 * 12 / 100 = 6. An absent advance stays UNSET.
            float advance = indices.containsKey(i) && !FloatHelper.areEqual(indices.get_Item(i).getOffset(), UNSET)
                    ? indices.get_Item(i).getOffset() * bounds.getFontSize() / 100
                    : UNSET;
            float adjX = indices.containsKey(i)
                    ? indices.get_Item(i).getOffsetX() * bounds.getFontSize() / 100
                    : 0;
            float adjY = indices.containsKey(i)
                    ? indices.get_Item(i).getOffsetY() * bounds.getFontSize() / 100
                    : 0;
            PolylineRecord polyline = indices.containsKey(i)
                    ? indices.get_Item(i).getPolyline()
                    : null;
            // Without a polyline the position is a one-character, one-glyph cluster with no
            // explicit glyph index (-1).
            int unicidx = polyline == null ? 1 : polyline.getCharacterCount();
            int glyidx = polyline == null ? 1 : polyline.getGlyphCount();
            int glyph = polyline == null ? -1 : polyline.getGlyphIndex();

            // Look up the glyph index of the character in the font
            if (glyph == -1 && useShaping && text.length() > 0) {
                glyph = bounds.getFont().getCharacterMap().getEntry(text.charAt(ch)).getGlyphIndex();
            }

            // One-element array used as an out parameter: getGlyphShape writes the glyph's advance
            // width, scaled to the font size, into it.
            float[] mul = { UNSET };
            Path shape = useShaping || polyline != null
                    ? getGlyphShape(glyph, mul)
                    : null;

            // Width of the glyph, used when no advance is given
            float shapeWidth = mul[0];
            if (shape == null && !useShaping && polyline != null) {
                throwInvalidAttributes();
            }

            // When no outline was produced, the character's width from bounds replaces the glyph
            // width.
            if (shape == null && unicodeChars > 0)
            {
                shapeWidth = bounds.getCharWidth(text.charAt(ch));
            }

            // When an outline exists and no advance was given, the outline's own width becomes the
            // advance. The next argument carries the width only when no advance was given and is
            // UNSET otherwise. For example, shapeWidth 7.2 with advance UNSET passes 7.2 and 7.2,
            // while advance 6 passes 6 and UNSET.
            appendGlyph(unicidx, glyidx, glyph,
                    shape != null && FloatHelper.areEqual(advance, UNSET) ? shapeWidth : advance,
                    FloatHelper.areEqual(advance, UNSET) ? shapeWidth : UNSET,
                    adjX, adjY, shape, reversed);

            // A cluster may map several Unicode characters to one glyph:
            // append all of them to the current glyph.
            int charsToAppend = unicidx - 1;
            // A polyline with glyph count 3 makes the next two positions continuations of this
            // cluster.
            glyphsLeft += glyidx - 1;

            // Runs unicidx times, since the counter starts at unicidx - 1 and stops below 0. For
            // unicidx 2, two characters are attached and ch advances by 2. Continuation positions
            // attach none.
            while (unicodeChars > 0 && charsToAppend >= 0) {
                appendCharacter(Char.asString(text.charAt(ch)), reversed);
                charsToAppend--;
                ch++;
            }
        }

        // Some characters remained untranslated
        while (ch < text.length()) {
            char character = text.charAt(ch);
            boolean reversedChar = BidiCharacters.isRightToLeft(character);
            float charWidth = bounds.getCharWidth(character);

            // Without shaping, each leftover character becomes plain text with its font width.
            // With shaping, its glyph is looked up in the character map and drawn as a one-to-one
            // glyph, and the character is attached to it.
            if (!useShaping) {
                appendText(Char.asString(character), UNSET, charWidth, reversedChar);
            } else {
                int glyph = bounds.getFont().getCharacterMap().getEntry(text.charAt(ch)).getGlyphIndex();

                appendGlyph(1, 1, glyph, charWidth, UNSET, 0, 0,
                        getGlyphShape(glyph, new float[] { UNSET }), reversedChar);
                appendCharacter(Char.asString(character), reversedChar);
            }
            ch++;
        }

        // Baseline positions must be assigned first, because adjustPositions reads or rewrites the
        // origins set here.
        assignPositions();
        adjustPositions();
    }

    /**
     * Always throws IllegalArgumentException, quoting the text and the indices map in the message.
     */
    private void throwInvalidAttributes() {
        throw new IllegalArgumentException(
                "Invalid Glyphs element attributes. UnicodeString = \"" +
                        text +
                        "\", Indices = \"" +
                        indices +
                        "\"");
    }

    /**
     * Returns the program for bounds' font from GlyphCache when present. Otherwise it reads the
     * whole source stream into a byte array, loads it as TTF and stores it in the cache.
     */
    private FontProgram loadFont() {
        FontProgram[] font = { null };
        if (GlyphCache.getInstance().tryGetFont(bounds.getFont(), font))
            return font[0];

        Stream stream = bounds.getFont().getSource().openStream();
        font[0] = FontProgram.loadFromSource
                (new FontProgram2(
                        FontFormat.TTF,
                        new ByteArrayFontStream(
                                new BinaryReader(stream).readBytes((int) stream.getLength()))));
        GlyphCache.getInstance().putFont(bounds.getFont(), font[0]);
        return font[0];
    }

    /**
     * Outlines are cached per font program and glyph index. On a miss, the glyph is rendered
     * through PathSinkAdapter with a matrix that scales by ten times the em size, negates Y and
     * translates Y by (ascent - emSize) * 10. The advance width is computed on every call, cached
     * or not.
     */
    private Path getGlyphShape(int idx, float[] correspondingFontSize) {
        Path[] shape = { null }; // Shape is output here
        FontProgram font = loadFont();

        if (!GlyphCache.getInstance().tryGetShape(font, idx, shape)) {
            shape[0] = new Path();

            shape[0].setMode(1);
            PathSinkAdapter adapter = new PathSinkAdapter(shape[0]);
            new PathRenderer(adapter).render(
                font,
                idx,
                new AffineMatrix(new double[] {
                    bounds.getFont().getEmSize() * 10.0,
                    0,
                    0,
                    -bounds.getFont().getEmSize() * 10.0, // Flip the Y axis
                    0,
                    (bounds.getFont().getAscent() - bounds.getFont().getEmSize())
                            * 10.0
                }));

            // Save path to cache
            GlyphCache.getInstance().putShape(font, idx, shape[0]);
        }

        // Converts font units to the font size: an advance width of 500 with em size 1000 at font
        // size 12 gives 500 * 12 / 1000 = 6.
        correspondingFontSize[0] = (float) (font.getGlyph(new LongObject(idx)).getAdvanceWidth()
                * bounds.getFontSize() / bounds.getFont().getEmSize());

        return shape[0];
    }

    /**
     * Returns true when a new MaskRecord must be started. That happens always when adjusted is
     * set, when no run exists yet, or when the last run cannot merge a glyph with these offsets
     * and shape.
     */
    private boolean canAppend(float offsetX, float offsetY, Path shape) {
        return adjusted || masks.size() == 0
                ? true
                : !masks.get(masks.size() - 1).canMerge(offsetX, offsetY, shape);
    }

    /**
     * True when the last run's direction differs from the given one, so at least one run must
     * exist. appendGlyph and appendText evaluate it only after canAppend returned false, which
     * implies a run exists. In build, appendCharacter always follows an appendGlyph call.
     */
    private boolean differsFrom(boolean unicode) {
        return masks.get(masks.size() - 1).isRightToLeft() != unicode;
    }

    private void appendGlyph(int unicodeCharacters, int glyphIndices, int glyphIndex,
                             float advance, float fontSize, float offsetX, float offsetY,
                             Path shape, boolean reversedChar) {
        // If we can append glyph to existing record, don't create new one.
        if (canAppend(offsetX, offsetY, shape) || differsFrom(reversedChar)) {
            // New runs take the run-wide direction field; the per-character value is passed on to
            // addGlyph.
            masks.add(new MaskRecord(bounds, reversed));
        }

        masks.get(masks.size() - 1).addGlyph(unicodeCharacters, glyphIndices, glyphIndex,
                advance, fontSize, offsetX, offsetY, shape, reversedChar);
    }

    /**
     * Attaches a character to the glyph run just appended and starts a new run only on a direction
     * change.
     */
    private void appendCharacter(String character, boolean reversedChar) {
        if (differsFrom(reversedChar)) {
            masks.add(new MaskRecord(bounds, reversed));
        }
        masks.get(masks.size() - 1).addCharacter(character, reversedChar);
    }

    private void appendText(String character, float fontSize, float advance, boolean reversedChar) {
        // Plain text is checked for merging with zero offsets and no shape.
        if (canAppend(0, 0, null) || differsFrom(reversedChar)) {
            masks.add(new MaskRecord(bounds, reversed));
        }
        masks.get(masks.size() - 1).addText(character, fontSize, advance, reversedChar);
    }

    /**
     * Lays runs end to end from origin.x, moving left when the run is reversed. With origin x 10
     * and widths 5 and 7, the origins are 10 and 15, or 10 and 5 when reversed.
     */
    private void assignPositions() {
        float offset = origin.getX();
        float direction = reversed ? -1 : 1;

        for (int i = 0; i < masks.size(); i++) {
            MaskRecord record = masks.get(i);
            record.setOrigin(new PointF(offset, origin.getY()));
            offset += direction * record.getWidth();
        }
    }

    private void adjustPositions() {
        if (adjusted) {
            // The running x position starts at the value the font metrics scale gives for the font
            // size and advances once per run.
            float offset = (float) loadFont().getMetrics().scale(bounds.getFontSize());

            for (int i = 0; i < masks.size(); i++) {
                // Only index 0 of the advances and bearings lists is used, since in adjusted mode
                // canAppend starts a run for every glyph and text piece.
                MaskRecord record = masks.get(i);

                // Here we (re)set Origin.X to Left of the filled contour,
                // and Origin.Y to the middle of the text
                record.setOrigin(new PointF(offset + (record.getLeftBearings().get(0)) + record.getOffsetX(),
                        bounds.getTextHeight(record.getText()) / 2 - (record.getTopBearings().get(0)) - record.getOffsetY()));

                // Move on by the record's advance if it has one, otherwise by the font size
                offset += !record.hasAdvance()
                        ? bounds.getFontSize()
                        : record.getAdvances().get(0);

                // Reset the values already applied to the origin
                record.getAdvances().set(0, 0.0f);
                record.setOffsetX(0);
                record.setOffsetY(0);
                record.getLeftBearings().set(0, 0.0f);
                record.getTopBearings().set(0, 0.0f);
            }
        } else {
            // Masks are appended from left to right, so for RTL reverse them
            if (reversed) {
                Collections.reverse(masks);
            }
            // Offsets are folded into the origin and cleared: X is mirrored for a reversed run and
            // Y is subtracted. Origin (10, 20) with offsets (2, 3) becomes (8, 17) when reversed
            // and (12, 17) otherwise.
            for (int i = 0; i < masks.size(); i++) {
                MaskRecord record = masks.get(i);
                record.setOrigin(new PointF(record.getOrigin().getX()
                        + (reversed ? -1 : 1) * record.getOffsetX(),
                        record.getOrigin().getY() - record.getOffsetY()));
                record.setOffsetY(0);
                record.setOffsetX(0);
            }
        }
    }

    /**
     * Collects the outline callbacks of PathRenderer into figures of the target Path and keeps the
     * current point as the start of the next line or curve. Every figure is marked closed and
     * added to the path as soon as it is started.
     */
    private class PathSinkAdapter implements PathSink {

        private Path shape;
        /**
         * Pen position; each segment starts here and then moves it to the segment's end point.
         */
        private PointF current = PointF.EMPTY.copy();
        private PathFigure2 figure = null;

        public PathSinkAdapter(Path image) {
            shape = image;
        }

        @Override
        public void moveTo(OffsetPoint point) {
            // Each move starts a new figure, whereas lines and curves start one only when none
            // exists.
            figure = startFigure();
            current = new PointF((float) point.getX(), (float) point.getY());
        }

        @Override
        public void lineTo(Point2 point) {
            figure = figure != null ? figure : startFigure();
            PointF next = new PointF((float) point.getX(), (float) point.getY());
            figure.addLine(current, next);
            current = next.copy();
        }

        @Override
        public void curveTo(AffineMatrix3 params) {
            figure = figure != null ? figure : startFigure();
            PointF firstPoint = new PointF((float) params.getX1(), (float) params.getY1());
            PointF secondPoint = new PointF((float) params.getX2(), (float) params.getY2());
            PointF endPoint = new PointF((float) params.getX3(), (float) params.getY3());
            figure.addSegment(new BezierSegment(current, firstPoint, secondPoint, endPoint));
            current = endPoint.copy();
        }

        @Override
        public void close() {
            // After close, a fresh figure is opened only if one was in progress, so later segments
            // without a move go into a new figure.
            if (figure != null)
                figure = startFigure();
        }

        private PathFigure2 startFigure() {
            PathFigure2 figure = new PathFigure2();
            figure.setClosed(true);
            shape.addChild((ApsNode) figure);
            return figure;
        }
    }

}
