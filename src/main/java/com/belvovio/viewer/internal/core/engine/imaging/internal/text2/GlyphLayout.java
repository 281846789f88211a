/*
 * Holds a TextLayout2 of positioned glyphs for one attributed text chunk and rewrites those
 * positions in place. applySpacing is reached through getPosition or getAdvances. When the text's
 * CUSTOM_SPACING is true it runs adjustSpacing, then it runs applyScale, and afterwards it is
 * skipped until setScale changes something and clears spacingDone and the cached advances. Writing
 * mode and text path are read from the iterator once, in the constructor. charIndices maps glyphs
 * back to characters by walking it with each glyph's run length, which selection and glyph lookup
 * share. Many queries return empty results until setLayout supplies a layout.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.text2;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.textlayout.FontState;
import com.belvovio.viewer.internal.c.a.i.internal.textlayout.GlyphBox;
import com.belvovio.viewer.internal.c.a.i.internal.textlayout.TextLayout2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.engine.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

public class GlyphLayout implements   GlyphLayoutSource {
    /**
     * Keys for per-character position attributes, added in the static block in the order DY,
     * ROTATION, BASELINE_SHIFT, X, Y, DX.
     */
    public static final IndexedCollection<AttributedStringIterator> POSITION_ATTRIBUTES;
    /**
     * Keys for style attributes, FONT_ATTRIBUTE then LINE_HEIGHT_ATTRIBUTE.
     */
    public static final IndexedCollection<AttributedStringIterator> STYLE_ATTRIBUTES;
    public static final AttributedStringIterator FONT_ATTRIBUTE;
    public static final AttributedStringIterator LINE_HEIGHT_ATTRIBUTE;
    private static final AttributedStringIterator X_ATTRIBUTE;
    private static final AttributedStringIterator Y_ATTRIBUTE;
    private static final AttributedStringIterator DX_ATTRIBUTE;
    private static final AttributedStringIterator DY_ATTRIBUTE;
    private static final AttributedStringIterator ROTATION_ATTRIBUTE;
    private static final AttributedStringIterator BASELINE_SHIFT_ATTRIBUTE;
    private static final AttributedStringIterator WRITING_MODE_TTB_ATTRIBUTE;
    /**
     * Factors applyScale uses on glyph positions; setScale keeps the factor across the writing
     * direction at 1.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;


    private TextLayout2 layout;
    /**
     * Built by getAdvances and cleared by setScale so that the next call recomputes it.
     */
    private float[] cachedAdvances;
    private final TextPath textPath;
    /**
     * Character index for each text position, read in glyph order by consuming each glyph's run
     * length.
     */
    private final int[] charIndices;
    /**
     * True only when the WRITING_MODE attribute is the very WRITING_MODE_TTB_ATTRIBUTE instance,
     * since the comparison is by reference; it makes y the advance axis and decides which axis
     * spacing and scale act on.
     */
    private final boolean verticalMode;
    private boolean autoKerning = true;
    /**
     * Returned by getPosition; adjustSpacing replaces it and applyScale multiplies it by the
     * scale.
     */
    private FloatPoint offset = new FloatPoint();
    private final FloatPoint origin = new FloatPoint();
    private final FloatPoint pathOrigin = new FloatPoint();
    private final AttributedStringIterator text;
    /**
     * updateOrigin moves glyph positions only once either of these flags is set; spacingDone also
     * keeps applySpacing from running twice.
     */
    private boolean spacingApplied;
    private  boolean spacingDone;

    public void setLayout(TextLayout2 layout)
    {
        this.layout = layout;
    }
    /**
     * Reads the writing mode and the text path from the iterator once. The text path falls back to
     * one built on an empty GraphicsPath, so textPath is set whenever construction completes, and
     * layout stays null until setLayout.
     */
    public GlyphLayout(AttributedStringIterator ti, int[] charIndices, FloatPoint origin) {
            spacingApplied=false;
            spacingDone=false;
            this.text = ti;
            origin.copyTo(this.origin);
            this.charIndices = charIndices;
            layout = null;
            this.text.getFirst();
            this.verticalMode = this.text.getAttribute("WRITING_MODE")==WRITING_MODE_TTB_ATTRIBUTE;
            if (this.text.getAttribute("TEXTPATH") != null)
            {
                this.textPath = (TextPath) text.getAttribute("TEXTPATH");
            }
            else
            {
                this.textPath = new TextPath(new GraphicsPath());
            }
        }
        /**
         * Each key is an iterator named after its attribute. AttributedStringIterator does not
         * override equals, so these keys match only by identity and lookups must use these exact
         * instances.
         */
        static
        {
            POSITION_ATTRIBUTES = new IndexedCollection<>();
            STYLE_ATTRIBUTES = new IndexedCollection<>();
           
            X_ATTRIBUTE = new AttributedStringIterator("X");
            Y_ATTRIBUTE = new AttributedStringIterator("Y");
            DX_ATTRIBUTE = new AttributedStringIterator("DX");
            DY_ATTRIBUTE = new AttributedStringIterator("DY");
        ROTATION_ATTRIBUTE = new AttributedStringIterator("ROTATION");
        BASELINE_SHIFT_ATTRIBUTE = new AttributedStringIterator( "BASELINE_SHIFT");
        WRITING_MODE_TTB_ATTRIBUTE = new AttributedStringIterator( "WRITING_MODE_TTB");
            FONT_ATTRIBUTE = new AttributedStringIterator("GVT_FONT");
            LINE_HEIGHT_ATTRIBUTE = new AttributedStringIterator("LINE_HEIGHT");
            POSITION_ATTRIBUTES.insert(POSITION_ATTRIBUTES.size(),DY_ATTRIBUTE);
            POSITION_ATTRIBUTES.insert(POSITION_ATTRIBUTES.size(),ROTATION_ATTRIBUTE);
            POSITION_ATTRIBUTES.insert(POSITION_ATTRIBUTES.size(),BASELINE_SHIFT_ATTRIBUTE);
            STYLE_ATTRIBUTES.insert(STYLE_ATTRIBUTES.size(),FONT_ATTRIBUTE);
            STYLE_ATTRIBUTES.insert(STYLE_ATTRIBUTES.size(),LINE_HEIGHT_ATTRIBUTE);
            POSITION_ATTRIBUTES.insert(POSITION_ATTRIBUTES.size(),X_ATTRIBUTE);
            POSITION_ATTRIBUTES.insert(POSITION_ATTRIBUTES.size(),Y_ATTRIBUTE);
            POSITION_ATTRIBUTES.insert(POSITION_ATTRIBUTES.size(),DX_ATTRIBUTE);
    }

        /**
         * Combines paths pairwise in rounds, halving count each round, then appends the survivor
         * to addTo. With count 5, the first round folds path 1 into 0 and path 3 into 2, moves the
         * result of 2 into slot 1, and appends 4 to it, which leaves 2 paths. Slots are
         * overwritten or set to null along the way, and a count of 0 adds nothing.
         */
        public static void mergePairs(GraphicsPath addTo, GraphicsPath[] paths, int count) {
            while (count > 1) {
                int j = 0;
                for (int i = 1; i < count; i += 2) {
                    paths[i - 1].addPath(paths[i], false);
                    paths[j++] = paths[i - 1];
                    paths[i] = null;
                }
                // With an odd count the last path is appended to the last merged result so it is
                // not lost when count halves; count 3 ends with paths 1 and 2 both folded into
                // slot 0.
                if ((count & 1) == 1) {
                    paths[j - 1].addPath(paths[count - 1], false);
                }
                count /= 2;
            }
            if (count == 1) {
                addTo.addPath(paths[0], false);
            }
        }

    @Override
        public TextLayout2 getLayout()
        {
            return layout;
        }

    @Override
        public FloatPoint getOrigin()
        {
            return  origin;
        }

    @Override
        public void updateOrigin(FloatPoint newOrigin)
        {
            // Only a real change does anything, and glyph positions are shifted only after spacing
            // has placed them; otherwise just the stored origin is updated.
            if ((newOrigin.getX() != this.origin.getX()) || (newOrigin.getY() != this.origin.getY()))
            {
                if (this.spacingApplied || this.spacingDone)
                {
                    float dx = newOrigin.getX() - this.origin.getX();
                    float dy = newOrigin.getY() - this.origin.getY();
                    int glyphCount = this.layout.getPageCount();
                    // fillGlyphPositions returns interleaved x,y pairs, one per glyph plus the end
                    // position, hence glyphCount + 1 and the 2*i indexing; moving the origin from
                    // (10,5) to (12,5) adds 2 to every x.
                    float[]  glyphPositions = this.layout.fillGlyphPositions(0, glyphCount + 1, (float[]) null);
                    FloatPoint copy = new FloatPoint();
                    for (int i=0 ;i<= glyphCount;i++)
                    {
                        copy.setX(glyphPositions[(2 * i)] + dx);
                        copy.setY(glyphPositions[(2 * i + 1)] + dy);
                        this.layout.setGlyphPosition(i,copy);
                    }
                }
                newOrigin.copyTo(this.origin);
            }
        }

    @Override
        public void setScale(float scaleX, float scaleY, boolean autoKerning)
        {
            // Only the scale along the writing direction is kept, so setScale(2,3,true) on
            // horizontal text stores (2,1).
            if (verticalMode)
                scaleX = 1;
            else
                scaleY = 1;
            if ((scaleX != this.scaleX)
                || (scaleY != this.scaleY)
                || (autoKerning != this.autoKerning))
            {
                // Spacing and the advance cache are invalidated only when something changed, so
                // repeating the same settings leaves them in place.
                this.spacingDone = false;
                cachedAdvances = null;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                this.autoKerning = autoKerning;
            }
        }

        /**
         * Returns the glyph at the given index in the layout.
         * @param glyphIndex The index of the glyph to return.
         * @return The glyph at the specified index or an empty glyph if there is no layout.
         */
    @Override
        public GlyphBox getGlyph(int glyphIndex)
        {
            GlyphBox glyphBox = new GlyphBox();
            if (this.layout != null)
            {
                glyphBox = this.layout.getRunGlyph(glyphIndex);
            }
            return glyphBox;
        }

        public static FontState createPathHolder()
        {
            return  new FontState();
        }

        /**
         * Gets the number of glyphs.
         * @return The glyph count;
         */
    @Override
        public int getGlyphCount()
        {
            int glyphCount = 0;
            if (this.layout != null)
            {
                glyphCount = this.layout.getPageCount();
            }
            return glyphCount;
        }

        /**
         * Gets the number of characters ownend by a glyph.
         * @param glyphIndex The glyph index.
         * @return The count of characters.
         */
    @Override
        public int getRunLength(int glyphIndex, int charIndex)
        {
            int charCount = 0;
            if (this.layout != null)
            {
                // Both indices go to the layout unchanged; callers in this class pass the glyph
                // index twice.
                charCount = this.layout.countCharsBetween(glyphIndex, charIndex);
            }
            return charCount;
        }

        public boolean isLeftToRight()
        {
            // Positions the iterator at its start before reading the attribute. Only the parity of
            // BIDI_LEVEL matters, so level 1 or 3 gives false and 0 or 2 gives true.
            this.text.getFirst();
            int bidiLevel = 0;
            if (this.text.getAttribute("BIDI_LEVEL") != null)
            {
                bidiLevel = (Integer)this.text.getAttribute("BIDI_LEVEL");
            }
            return (bidiLevel & 1) == 0;
        }

    @Override
        public FloatPoint getPosition()
        {
            // Spacing and scaling run first, at most once per setScale change, so the offset
            // reflects them.
            this.applySpacing();

            return  this.offset;
        }

    @Override
        public GraphicsPath getOutline()
        {
            GraphicsPath result = new GraphicsPath();
            if (this.layout != null)
            {
                return this.layout.getFullBounds();
        }
            return  result;
        }

        /**
         * Returns the position of each glyph along the text direction, relative to the first glyph.
         * @return The glyph advances.
         */
    @Override
        public float[] getAdvances()
        {
            // A cached array is returned as is, including the empty array cached when there was no
            // layout.
            if (this.cachedAdvances != null)
            {
                return this.cachedAdvances;
            }
            if (!this.spacingDone)
            {
                // Spacing is applied before positions are read so the advances reflect letter
                // spacing, word spacing and scale.
                this.applySpacing();
            }
            this.cachedAdvances = ColorConstants.EMPTY_FLOAT_ARRAY;
            if (this.layout != null)
            {
                int glyphCount = this.layout.getPageCount();
                float[]  array = this.layout.fillGlyphPositions(0, glyphCount + 1, (float[]) null);
                this.cachedAdvances = new float[glyphCount + 1];
                int skip = 0;
                if (this.verticalMode)
                {
                    // In vertical mode the y coordinates, which sit in the odd slots, are read
                    // instead of x.
                    skip = 1;
                }
                float firstPos = array[(0 + skip)];
                for (int i = 0; i < glyphCount + 1; i++)
                {
                    // Each entry is the distance from the first glyph along the axis, and the last
                    // entry is the end position; x positions 10,16,22 give 0,6,12.
                    this.cachedAdvances[i] = array[(2 * i + skip)] - firstPos;
                }
            }
            return  cachedAdvances;
        }

    @Override
        public GraphicsPath getGlyphOutline(int glyphIndex)
        {
            return new GraphicsPath();
        }

    @Override
        public RectF getBoundingBox()
        {
            RectF result = new RectF();
            if (this.layout != null)
            {
                // The layout computes the painted bounds from the text iterator.
                return this.layout.getPaintBounds(this.text);
            }
            return  result;
        }

    @Override
        public float getGlyphOrientation(int glyphIndex)
        {
            // Every glyph gets the same quarter-turn angle taken from the text's attributes,
            // whatever the index.
            return this.getOrientationAngle();
        }

    @Override
        public GraphicsPath getSelectionOutline(int first,int last)
        {
            // Swapping lets callers pass the range in either order.
            if (first > last)
            {
                int s = first;
                first = last;
                last = s;
            }
            GraphicsPath outline = null;
            int textIndex = 0;
            for (int i = 0; i < this.getGlyphCount(); i++)
            {
                // This entry is the first character of glyph i, because textIndex advances by each
                // glyph's run length.
                int startIndex = this.charIndices[textIndex];
                // A glyph counts when its first character lies within the inclusive range and the
                // layout reports it visible; the result stays null if no glyph qualifies.
                if (startIndex >= first && startIndex <= last && layout.isVisible(i))
                {
                    if (this.layout.getRowBounds(i) != null)
                    {
                        if (outline == null)
                        {
                            outline = new GraphicsPath();
                        }
                        outline.addPath(this.layout.getRowBounds(i), false);
                    }
                }
                textIndex += this.getRunLength(i, i);
                // Clamping at the last entry keeps lookups for later glyphs inside the array.
                if (textIndex >= this.charIndices.length)
                {
                    textIndex = this.charIndices.length - 1;
                }
            }
            return  outline;
        }

        public int getOrientationAngle()
        {
            int firstOrientation = 0;
           this.text.getFirst();
            float angleF = 0;
            // The vertical angle is used only in vertical mode and when it is present; otherwise
            // the horizontal angle is used, and 0 when neither is set. Both are read as Integer.
            if (this.text.getAttribute("VERTICAL_ORIENTATION_ANGLE") != null && this.verticalMode)
            {
                angleF = (Integer)this.text.getAttribute("VERTICAL_ORIENTATION_ANGLE");
            }
            else if (this.text.getAttribute("HORIZONTAL_ORIENTATION_ANGLE") != null)
            {
                angleF = (Integer)this.text.getAttribute("HORIZONTAL_ORIENTATION_ANGLE");
            }
            if (angleF != 0)
            {
                firstOrientation = (int)angleF;
            }
            if (firstOrientation != 0 || firstOrientation != 90 || firstOrientation != 180 || firstOrientation != 270)
            {
                // Normalizes into 0..359 and snaps to the nearest quarter turn, with ties going to
                // the lower one. So 100 becomes 90, 200 becomes 180, -30 becomes 330 and then 0,
                // and 45 becomes 0.
                while (firstOrientation < 0)
                {
                    firstOrientation += 360;
                }
                while (firstOrientation >= 360)
                {
                    firstOrientation -= 360;
                }
                if (firstOrientation <= 45 || firstOrientation > 315)
                {
                    firstOrientation = 0;
                }
                else if (firstOrientation <= 135)
                {
                    firstOrientation = 90;
                }
                else if (firstOrientation <= 225)
                {
                    firstOrientation = 180;
                }
                else
                {
                    firstOrientation = 270;
                }
            }
            return  firstOrientation;
        }

    @Override
        public boolean containsChar(int charIndex)
        {
            // Linear scan over every entry of charIndices.
            for (int i : this.charIndices)
            {
                if (charIndex == i)
                {
                    return true;
                }
            }
            return false;
        }

        public void applySpacing()
        {
            // setScale clears spacingDone when the scale or the kerning flag changes, which makes
            // this run again.
            if (this.spacingDone)
            {
                return;
            }
            this.text.getFirst();
            boolean custom = false;
            // Custom spacing stays off unless CUSTOM_SPACING holds Boolean true; KERNING,
            // LETTER_SPACING and WORD_SPACING are then read as Float and unboxed into
            // adjustSpacing.
            if (this.text.getAttribute("CUSTOM_SPACING") != null)
            {
                custom = (Boolean)this.text.getAttribute("CUSTOM_SPACING");
            }
            if (custom)
            {
                adjustSpacing((Float)this.text.getAttribute("KERNING"),(Float)this.text.getAttribute("LETTER_SPACING"),(Float)this.text.getAttribute("WORD_SPACING")).copyTo(this.offset);
                this.spacingApplied = false;
            }
            // Scaling follows spacing so the spaced positions are the ones scaled; per-glyph
            // transforms are scaled only when autoKerning is off.
            this.applyScale(!this.autoKerning);
            this.spacingDone = true;
        }

        /**
         * Rewrites glyph positions in two passes over the layout. The first widens each gap by the
         * letter spacing plus any nonzero kerning; the second spreads the word spacing over runs
         * of blank or wrapped glyphs. It returns the final span from glyph 0 to the last glyph,
         * plus an origin derived from offset.
         */
        public FloatPoint adjustSpacing(float kerning, float letterSpacing, float wordSpacing)
        {
            boolean defaultKerning = true;
            boolean letterSpace = false;
            boolean wordSpace = false;
            float kerningValue = 0;
            float letterSpaceValue = 0;
            // Zero kerning keeps default kerning, so only letter spacing is added; zero letter
            // spacing and zero kerning skip the first pass, and zero word spacing skips the
            // second.
            if (kerning != 0)
            {
                defaultKerning = false;
                kerningValue = kerning;
            }
            if (letterSpacing != 0)
            {
                letterSpace = true;
                letterSpaceValue = letterSpacing;
            }
            if (wordSpacing != 0)
            {
                wordSpace = true;
            }
            if (this.layout == null)
            {
                return new FloatPoint();
            }
            FloatPoint origin;
            int glyphCount = this.layout.getPageCount();
            // One slot per glyph plus the end position; slot 0 is never filled, because glyph 0
            // stays where it is.
            FloatPoint[] finalGlyphPositions = (FloatPoint[]) Array2.unwrap(Array2.createInstance(TypeHelper.fromClass(FloatPoint.class), glyphCount + 1));
            FloatPoint currentMargin = this.layout.getGlyphPosition(0).copy();
            float shiftXCumulative = currentMargin.getX();
            float shiftYCumulative = currentMargin.getY();
            // Subtracts the unspaced span from glyph 0 to the last glyph from offset, so adding
            // the spaced span at the end yields offset shifted by how much the span grew.
            origin = new FloatPoint(this.offset.getX() - (this.layout.getGlyphPosition(glyphCount - 1).getX() - shiftXCumulative), this.offset.getY() - (this.layout.getGlyphPosition(glyphCount - 1).getY() - shiftYCumulative));
            try
            {
                if (glyphCount > 1 && (letterSpace || !defaultKerning))
                {
                    // Each gap keeps its original length plus the extra amount, so horizontal x
                    // positions 0,10,20 with letter spacing 2 become 0,12,24.
                    for (int i = 1; i <= glyphCount; i++)
                    {
                        FloatPoint nextPosition = this.layout.getGlyphPosition(i).copy();
                        float shiftX = nextPosition.getX() - currentMargin.getX();
                        float shiftY = nextPosition.getY() - currentMargin.getY();
                        if (defaultKerning)
                        {
                            if (this.verticalMode)
                            {
                                shiftY += letterSpaceValue;
                            }
                            else
                            {
                                shiftX += letterSpaceValue;
                            }
                        }
                        else if (this.verticalMode)
                        {
                            shiftY += (kerningValue - 0) + letterSpaceValue;
                        }
                        else
                        {
                            shiftX += (kerningValue - 0) + letterSpaceValue;
                        }
                        shiftXCumulative += shiftX;
                        shiftYCumulative += shiftY;
                        finalGlyphPositions[i] = new FloatPoint(shiftXCumulative, shiftYCumulative);
                        nextPosition.copyTo(currentMargin);
                    }
                    // Positions are written back only after every gap is measured, since each gap
                    // is read from the original positions.
                    for (int i = 1; i <= glyphCount; i++)
                    {
                        if (finalGlyphPositions[i] != null)
                        {
                            this.layout.setGlyphPosition(i, finalGlyphPositions[i]);
                        }
                    }
                }

                // The origin also gains one kerning-plus-letter-spacing step along the writing
                // direction, even when the per-glyph pass did not run.
                if (this.verticalMode)
                {
                    origin.setY(origin.getY() + (kerningValue) + letterSpaceValue);
                }
                else
                {
                    origin.setX(origin.getX() + (kerningValue) + letterSpaceValue);
                }

                // The word pass starts again from glyph 0 and reads the positions written by the
                // letter pass.
                this.layout.getGlyphPosition(0).copyTo(currentMargin);
                shiftXCumulative = currentMargin.getX();
                shiftYCumulative = currentMargin.getY();
                if (glyphCount > 1 && wordSpace)
                {
                    // Glyph 0 and the end position are outside this loop; the end position is
                    // handled after it.
                    for (int i = 1; i < glyphCount; i++)
                    {
                        GlyphBox nextGlyph;
                        FloatPoint nextPosition = this.layout.getGlyphPosition(i).copy();
                        boolean justPosition = false;
                        int firstJustGlyph = i;
                        int lastJustGlyph = i;
                        // Skip over blank or wrapped glyphs so that the word spacing is spread across them
                        for (nextGlyph = this.layout.getRunGlyph(i); nextGlyph.getBounds().getWidth() < 0.01 || nextGlyph.isWrapped(); nextGlyph = this.layout.getRunGlyph(i))
                        {
                            if (!justPosition)
                            {
                                justPosition = true;
                            }
                            // The walk stops at the last glyph. Otherwise the run grows and
                            // nextPosition moves to the following glyph, so the run ends at the
                            // first glyph at least 0.01 wide that is not wrapped.
                            if (i == glyphCount - 1)
                            {
                                break;
                            }
                            else
                            {
                                i++;
                                lastJustGlyph++;
                                this.layout.getGlyphPosition(i).copyTo(nextPosition);
                            }
                        }

                        if (justPosition)
                        {
                            float shiftX = nextPosition.getX() - currentMargin.getX();
                            float shiftY = nextPosition.getY() - currentMargin.getY();
                            int j;
                            // The gap from the glyph before the run to the run's end is split
                            // evenly across the run's steps, and each step also takes an equal
                            // share of the word spacing. With x 20 before the run, 44 at its end,
                            // three steps and word spacing 6, each step is 10, giving 30, 40 and
                            // 50.
                            shiftX = shiftX / (lastJustGlyph - firstJustGlyph + 1);
                            shiftY = shiftY / (lastJustGlyph - firstJustGlyph + 1);
                            if (this.verticalMode)
                            {
                                shiftY += wordSpacing / (lastJustGlyph - firstJustGlyph + 1);
                            }
                            else
                            {
                                shiftX += wordSpacing / (lastJustGlyph - firstJustGlyph + 1);
                            }
                            float shiftXCumulativeSub = shiftXCumulative;
                            float shiftYCumulativeSub = shiftYCumulative;
                            for (j = firstJustGlyph; j <= lastJustGlyph; j++)
                            {
                                shiftXCumulativeSub += shiftX;
                                shiftYCumulativeSub += shiftY;
                                finalGlyphPositions[j] = new FloatPoint(shiftXCumulativeSub, shiftYCumulativeSub);
                            }

                            shiftXCumulative = shiftXCumulativeSub;
                            shiftYCumulative = shiftYCumulativeSub;
                        }
                        else
                        {
                            // A glyph outside a blank run keeps its gap unchanged.
                            float shiftX = nextPosition.getX() - currentMargin.getX();
                            float shiftY = nextPosition.getY() - currentMargin.getY();
                            shiftXCumulative += shiftX;
                            shiftYCumulative += shiftY;
                            finalGlyphPositions[i] = new FloatPoint(shiftXCumulative, shiftYCumulative);
                        }
                        nextPosition.copyTo(currentMargin);
                    }

                    // The end position keeps its gap to the last handled glyph, which completes
                    // the cumulative walk.
                    FloatPoint finPos = this.layout.getGlyphPosition(glyphCount).copy();
                    shiftXCumulative += finPos.getX() - currentMargin.getX();
                    shiftYCumulative += finPos.getY() - currentMargin.getY();
                    finalGlyphPositions[glyphCount] = new FloatPoint(shiftXCumulative, shiftYCumulative);
                    for (int i = 1; i <= glyphCount; i++)
                    {
                        if (finalGlyphPositions[i] != null)
                        {
                            this.layout.setGlyphPosition(i, finalGlyphPositions[i]);
                        }
                    }
                }

            }
            catch (RuntimeException e)
            {
                // Failures are logged and swallowed; positions written before the failure stay in
                // the layout, and the span is still measured below.
                Debug2.writeException(e);
            }
            // Measures the span after both passes, from glyph 0 to the last glyph.
            float finalShiftX = layout.getGlyphPosition(glyphCount - 1).getX() - layout.getGlyphPosition(0).getX();
            float finalShiftY = layout.getGlyphPosition(glyphCount - 1).getY() - layout.getGlyphPosition(0).getY();
            return new FloatPoint(finalShiftX + origin.getX(), finalShiftY + origin.getY());
        }

        public void applyScale(boolean renderGlyphs)
        {
            // A unit scale leaves positions, transforms and offset untouched.
            if (this.scaleX == 1.0 && this.scaleY == 1.0)
            {
                return;
            }
            Matrix scaleTransform = new Matrix();
            scaleTransform.scale(this.scaleX, this.scaleY);
            if (this.layout != null)
            {
                int amount = this.layout.getPageCount();
                float[] initPos = this.layout.fillGlyphPositions(0, amount + 1, (float[]) null);
                float firstX = initPos[0];
                float firstY = initPos[1];
                FloatPoint newPos = new FloatPoint();
                for (int i=0 ; i<=amount ;i++)
                {
                    // Each position keeps its place relative to the first glyph and is stretched
                    // from there, so a first x of 10, a glyph x of 30 and scaleX 2 give 50.
                    float offsetX = initPos[(2 * i)] - firstX;
                    float offsetY = initPos[(2 * i + 1)] - firstY;
                    newPos.setX(firstX + offsetX * this.scaleX);
                    newPos.setY(firstY + offsetY * this.scaleY);
                    this.layout.setGlyphPosition(i,newPos);
                    // The end position has no glyph, so it gets no transform.
                    if (renderGlyphs && i != amount)
                    {
                        Matrix glyphTransform = this.layout.getGlyphTransform(i);
                        // An existing transform is scaled and stored back; glyphs without one get
                        // the shared scale matrix.
                        if (glyphTransform != null)
                        {
                            glyphTransform.scale(this.scaleX, this.scaleY);
                            this.layout.setGlyphTransform(i,glyphTransform);
                        }
                        else
                        {
                            this.layout.setGlyphTransform(i,scaleTransform);
                        }
                    }
                }

                this.spacingApplied = false;
                // The offset is scaled by the same factors, so (4,3) with scaleX 2 and scaleY 1
                // becomes (8,3).
                this.offset = new FloatPoint(this.offset.getX() * this.scaleX, this.offset.getY() * this.scaleY);
            }
        }

    @Override
        public RectF getLayoutBounds()
        {
            RectF result = new RectF();
            RectF mRect = new RectF();
            if (this.layout != null)
            {
                // Takes the layout's content rectangle and enlarges it by the width and height of
                // the bounds of glyph outline 1, which getGlyphOutline builds as a new empty path.
                this.layout.getContentRect().copyTo(result);
                getGlyphOutline(1).getBounds().copyTo(mRect);
                result.inflate(mRect.getWidth(), mRect.getHeight());
                return result;
            }
            return  new RectF();
        }

    @Override
        public FloatPoint getPathOrigin()
        {
            // Returns the path origin when a text path exists, otherwise the spaced and scaled
            // position.
            if (this.textPath != null)
            {
                return this.pathOrigin;
            }
            return this.getPosition();
        }

    @Override
        public int findGlyphForChar(int glyphIndex)
        {
            // Treats the argument as a character index and consumes charIndices in glyph order by
            // run length. The first glyph whose run holds the index wins, and -1 comes back once
            // the array is used up. With run lengths 2,1 and charIndices {4,5,6}, index 5 gives
            // glyph 0 and index 6 gives glyph 1.
            int textIndex = 0;
            for(int i=0; i<this.getGlyphCount() ;i++)
            {
                int runLength = this.getRunLength(i, i);
                for(int j=0;j<runLength;j++)
                {
                    if (glyphIndex == this.charIndices[textIndex++])
                    {
                        return i;
                    }
                    if (textIndex >= this.charIndices.length)
                    {
                        return -1;
                    }
                }
            }
            return -1;
        }

        public int findLastGlyphForChar(int charIndex)
        {
            // Walks charIndices from its end and the glyphs from the last one, so the highest
            // glyph whose run holds the index is returned. With run lengths 2,1 and charIndices
            // {4,5,5}, index 5 gives glyph 1 here but glyph 0 from findGlyphForChar.
            int textIndex = this.charIndices.length - 1;
            for (int i=this.getGlyphCount() - 1 ;i>=0 ;i--)
            {
                int pos = 0;
                int runLength = this.getRunLength(i, i);
                while (pos < runLength)
                {
                    if (charIndex == this.charIndices[textIndex--])
                    {
                        return i;
                    }
                    if (textIndex < 0)
                    {
                         return -1;
                    }
                    pos++;
                }
            }
            return -1;
        }
}
