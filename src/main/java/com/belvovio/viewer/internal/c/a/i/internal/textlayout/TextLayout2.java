/*
 * Lays out an array of TextRun objects and answers queries by run index for char codes, origins,
 * transforms and paths, with a visibility flag per run. It keeps three lazy caches: unionPath (all
 * visible run paths merged), cachedBounds (the rectangle of that union) and linePaths (line
 * rectangles per run, built together by computeLineBounds). The setters for position, transform
 * and visibility clear these caches so the next getter rebuilds them. Index runs.length stands for
 * the end position, held in totalAdvance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.core.engine.imaging.internal.text2.AttributedStringIterator;
import com.belvovio.viewer.internal.c.a.i.internal.common.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Transform;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * A class for character layout.
 */
public class TextLayout2 implements PageLayoutView
{
    /**
     * getPaintBounds returns this same instance whatever the paint state is.
     */
    private final RectF paintBounds = new RectF();
    /**
     * Runs in parallel with runs and starts all true. Hidden runs are left out of both the union
     * path and the line rectangles.
     */
    private final boolean[] visibleFlags; //массив, показывающий видимость отдельных глифов
    /**
     * An entry is null until computeLineBounds fills every entry, and again after a setter clears
     * it for its run.
     */
    private final GraphicsPath[] linePaths; //массив путей по строкам
    private final TextRun[] runs;
    private final LayoutTree options;
    private final TextSource metrics;
    /**
     * A null value marks the cache as stale, and getFullBounds rebuilds it.
     */
    private GraphicsPath unionPath; //хранит границы всего текста (текст как единое целое)
    /**
     * An empty rectangle marks this cache as stale.
     */
    private RectF cachedBounds; //хранит границы блока текста. Уст-ся в методе getLayoutRect
    private PaintState paintInfo;
    /**
     * Holds the position after the last run, read and written through index runs.length.
     */
    private FloatPoint totalAdvance = new FloatPoint();

    /**
     * Initializes a new instance of the TextLayout2 class.
     *
     * @param textSource The source from which this layout is created.
     * @param metrics    Text runs.
     * @param layoutTree Layout tree
     */
    public TextLayout2(TextSource textSource, TextRun[] metrics, LayoutTree layoutTree)
    {
        // The parameter names cross the field names: the TextSource goes into the field metrics,
        // and the run array goes into runs.
        this.metrics = textSource;
        this.runs = metrics;
        this.options = layoutTree;
        this.unionPath = null;
        cachedBounds = new RectF();
        // Both arrays have one slot per run. Null line paths make the first getRowBounds call
        // compute them.
        this.linePaths = new GraphicsPath[metrics.length];
        visibleFlags = new boolean[metrics.length];
        for (int i = 0; i < metrics.length; i++)
        {

            visibleFlags[i] = true;
        }
        // With no runs, totalAdvance stays at (0,0).
        if (metrics.length > 0)
        {
            metrics[metrics.length - 1].getOrigin().copyTo(totalAdvance);
            // The end position is the last run's origin with its minBounds x added; for example,
            // origin (100,20) with minBounds x 8 gives (108,20).
            totalAdvance = new FloatPoint(totalAdvance.getX() + metrics[metrics.length - 1].getMinBounds().getX(), totalAdvance.getY());
        }
    }

    /**
     * Gets the Unicode scalar value of a character at the specified index.
     *
     * @param runIndex The text index.
     * @return The Unicode scalar value of a character at the specified index.
     */
    @Override
    public int getGlyphCode(int runIndex)
    {
        // An out-of-range index returns -1 instead of throwing.
        if (runIndex < 0 || runIndex > runs.length - 1)
        {
            return -1;
        }
        return runs[runIndex].getCharCode();
    }

    /**
     * Copies the char codes of runs runIndex to runIndex+length-1 into the given array, or into a
     * new one when it is null. A supplied array must hold at least length ints. For example, with
     * 5 runs, runIndex 2 and length 3 fill slots 0 to 2; runIndex 3 and length 3 fail the check
     * (3+3 > 5) and return the shared empty array.
     */
    @Override
    public int[] getGlyphCodes(int runIndex, int length, int[] oldGlyphCodes)
    {
        int[] newGlyphCodes;
        int i;
        if (length < 0)
        {
            return ColorConstants.EMPTY_INT_ARRAY;
        }
        if (runIndex < 0)
        {
            return ColorConstants.EMPTY_INT_ARRAY;
        }
        if (runIndex + length > runs.length)
        {
            return ColorConstants.EMPTY_INT_ARRAY;
        }
        if (oldGlyphCodes == null)
        {
            oldGlyphCodes = new int[length];
        }

        for (i = runIndex; i < runIndex + length; i++)
        {
            oldGlyphCodes[i - runIndex] = runs[i].getCharCode();
        }
        newGlyphCodes = oldGlyphCodes;
        return newGlyphCodes;
    }

    /**
     * The index is not range-checked, so it must be valid. The first request for a visible run
     * computes the paths for every run at once. A hidden run, or one without a glyph, gets a fresh
     * empty path.
     */
    @Override
    public GraphicsPath getRowBounds(int index)
    {
        if (linePaths[index] == null && visibleFlags[index])
        {
            computeLineBounds();
        }
        if (linePaths[index] != null)
        {
            return linePaths[index];
        }
        return new GraphicsPath();
    }

    @Override
    public Transform getGlyphTransform(int index)
    {
        if (index < 0 || index > runs.length - 1)
        {
            return new Transform();
        }
        // Returns the run's field directly, which is null until a transform is set.
        return runs[index].transform;

    }

    @Override
    public GraphicsPath getGlyphSelection(int runIndex)
    {
        if (runIndex < 0 || runIndex > runs.length - 1)
        {
            return new GraphicsPath();
        }
        // This path may be null if the run has not built it or it was cleared by setOrigin or
        // setTransform.
        return runs[runIndex].cachedPath;

    }

    @Override
    public RectF getPaintBounds(AttributedStringIterator iterator)
    {
        // The paint state is read from the first character's PAINT_INFO attribute.
        iterator.getFirst();
        PaintState x = (PaintState) iterator.getAttribute("PAINT_INFO");
        if (PaintState.isSameState(x, paintInfo))
        {
            return paintBounds;
        }
        else
        {
            // When the state differs, a copy of it is remembered. Both branches return the same
            // paintBounds object.
            paintInfo = new PaintState(x);
            return paintBounds;
        }
    }

    public ConditionalOperand getRunGlyph(int runIndex)
    {
        if (runIndex < 0 || runIndex > runs.length - 1)
        {
            return new ConditionalOperand();
        }
        // A run that has a following run, when a text source exists, asks that source for the pair
        // advance and shift between the two char codes. The last run, or any run when there is no
        // source, falls back to its stored glyph.
        if (runIndex < runs.length - 1 && metrics != null)
        {
            float xAdvance = metrics.getPairAdvance(runs[runIndex].getCharCode(), runs[runIndex + 1].getCharCode());
            float xShift = metrics.getPairShift(runs[runIndex].getCharCode(), runs[runIndex + 1].getCharCode());
            return runs[runIndex].glyphAt(xAdvance, xShift);
        }
        else
        {
            return runs[runIndex].glyph;
        }
    }

    @Override
    public GraphicsPath getGlyphBounds(int runIndex)
    {
        if (runIndex < 0 || runIndex > runs.length - 1)
        {
            return new GraphicsPath();
        }
        return runs[runIndex].cachedPath;
    }

    @Override
    public RectF getGlyphArea(int row)
    {
        // Gives the bounding rectangle of the row path, which is empty for a hidden run.
        return getRowBounds(row).getBounds18();
    }

    @Override
    public FloatPoint getGlyphPosition(int row)
    {
        // Both branches return live objects rather than copies, so a caller that changes them
        // changes the layout.
        if (row == runs.length)
            return totalAdvance;
        if (row < 0 || row > runs.length - 1)
        {

            return new FloatPoint();
        }
        return runs[row].getOrigin();
    }

    /**
     * Fills glyph positions as x, y pairs; the position after the last run is the total advance.
     */
    @Override
    public float[] fillGlyphPositions(int runIndex, int length, float[] positions)
    {

        // The range may reach one slot past the last run, because that slot holds totalAdvance.
        if (length < 0 || runIndex < 0 || runIndex + length > runs.length + 1)
        {
            return ColorConstants.EMPTY_FLOAT_ARRAY;
        }
        if (positions == null)
        {
            // A supplied array must hold at least 2*length floats.
            positions = new float[length * 2];
        }
        // When the range ends at the extra slot, its pair is written last and length shrinks so
        // the loop reads only real runs. For example, with 3 runs, runIndex 1 and length 3: 1+3 =
        // 4, so length becomes 2, positions[4..5] get totalAdvance, and runs 1 and 2 fill
        // positions[0..3].
        if (runIndex + length == runs.length + 1)
        {
            length--;
            positions[length * 2] = totalAdvance.getX();
            positions[length * 2 + 1] = totalAdvance.getY();

        }
        for (int i = runIndex; i < runIndex + length; i++)
        {
            FloatPoint newP = new FloatPoint();
            runs[i].getOrigin().copyTo(newP);
            positions[(i - runIndex) * 2] = newP.getX();
            positions[(i - runIndex) * 2 + 1] = newP.getY();
        }

        return positions;
    }

    @Override
    public GraphicsPath translateBounds(float dx, float dy)
    {
        // Builds a translated copy, so the cached union path is left unchanged.
        Transform r = new Transform();
        r.translate(dx, dy);
        GraphicsPath clone = new GraphicsPath();
        clone.addPath(getFullBounds(), false);
        clone.transform(r);
        return clone;
    }

    @Override
    public void setVisible(int charIndex, boolean value)
    {

        // The index is not range-checked. Setting the same value does nothing and keeps every
        // cache.
        if (value == visibleFlags[charIndex])
        {
            return;
        }

        // The union and rectangle caches are cleared, but only this run's line path is dropped.
        unionPath = null;
        cachedBounds = new RectF();

        visibleFlags[charIndex] = value;
        linePaths[charIndex] = null;
    }

    @Override
    public boolean isVisible(int charIndex)
    {

        return visibleFlags[charIndex];
    }

    /**
     * Clamps the range to 0 through the last run and includes both ends. A run with char code -1
     * counts as one character; any other run counts its text length. For example, codes -1, then
     * "ab", then "c" give 1+2+1 = 4.
     */
    public int countCharsBetween(int startIndex, int endIndex)
    {
        if (startIndex < 0)
        {
            startIndex = 0;
        }
        if (endIndex > runs.length - 1)
        {
            endIndex = runs.length - 1;
        }
        int counter = 0;
        for (int i = startIndex; i <= endIndex; i++)
        {

            TextRun currentRun = runs[i];
            if (currentRun.getCharCode() == -1)
            {
                ++counter;
            }
            else
            {
                counter += currentRun.getText().length();
            }
        }

        return counter;
    }

    @Override
    public RectF getContentRect()
    {
        // Recomputes the rectangle on every call, unlike getLayoutRect, which caches it.
        return getFullBounds().getBounds18();
    }

    @Override
    public void setGlyphPosition(int row, FloatPoint p)
    {
        // Setting the end position clears no cache. Any other out-of-range row is ignored.
        if (row == runs.length)
        {
            p.copyTo(totalAdvance);
            return;
        }
        if (row < 0 || row > runs.length - 1)
        {
            return;
        }
        unionPath = null;
        // A copy is stored, and TextRun.setOrigin also drops that run's cachedPath.
        runs[row].setOrigin(p.copy());
        linePaths[row] = null;
        cachedBounds = new RectF();
    }

    @Override
    public void setGlyphTransform(int index, Transform value)
    {

        // An out-of-range index is ignored. A valid one stores the given Transform reference
        // itself.
        if (index < 0 || index > runs.length - 1)
        {
            return;
        }
        unionPath = null;
        cachedBounds = new RectF();
        runs[index].transform = value;
        linePaths[index] = null;
    }

    /**
     * Builds one rectangle path per visible run, spanning the line's ascent and descent. When all
     * the runs fit within 1.5 average line heights, they form a horizontal line; when they fit
     * within 1.5 average widths, they form a vertical column. In either case each run not marked
     * in carry gets an extra rectangle spanning the whole union across the line. All results
     * replace linePaths at once.
     */
    private void computeLineBounds()
    {
        float lineAscent = 0;
        float lineDescent = 0;
        if (metrics != null)
        {
            // When a text source exists, a new FontState gives the ascent as its font size and the
            // descent as its x offset, made positive.
            FontState fontState = new FontState();
            lineAscent = fontState.getFontSize();
            lineDescent = fontState.getXOffset();
            if (lineDescent < 0)
            {
                lineDescent = -lineDescent;
            }
        }
        // When the ascent is zero, the line uses the largest ascent and descent over the visible
        // glyphs, with ascent -y and descent height minus ascent. For example, a glyph at y -12
        // with height 16 gives ascent 12 and descent 4.
        if (lineAscent == 0)
        {
            float maxRunAscent = 0;
            float maxRunDescent = 0;
            for (int i = 0; i < getPageCount(); i++)
            {
                if (!visibleFlags[i])
                {
                    continue;
                }
                ConditionalOperand glyph = getRunGlyph(i);
                if (glyph == null)
                {
                    continue;
                }
                RectF glyphExtent = glyph.getBounds();
                float runAscent = -glyphExtent.getY();
                float runDescent = glyphExtent.getHeight() - runAscent;
                if (runAscent > maxRunAscent)
                {
                    maxRunAscent = runAscent;
                }
                if (runDescent > maxRunDescent)
                {
                    maxRunDescent = runDescent;
                }
            }
            lineAscent = maxRunAscent;
            lineDescent = maxRunDescent;
        }
        GraphicsPath[] lines = new GraphicsPath[getPageCount()];
        boolean[] carry = new boolean[getPageCount()];
        float avgWidth = 0;
        float avgHeight = 0;
        int lineCount = 0;
        for (int i = 0; i < getPageCount(); i++)
        {
            if (!visibleFlags[i])
            {
                lines[i] = null;
                continue;
            }
            ConditionalOperand glyph = getRunGlyph(i);
            if (glyph == null)
            {
                lines[i] = null;
                continue;
            }
            // The rectangle starts at the baseline origin. With ascent 12, descent 4 and advance
            // 7, it is (0,-12,7,16).
            RectF runLine = new RectF(0.0f, -lineAscent, glyph.getAdvance(), lineAscent + lineDescent);
            lines[i] = new GraphicsPath();
            lines[i].addRectangle(runLine);
            avgWidth += runLine.getWidth();
            avgHeight += runLine.getHeight();
            lineCount++;
            // A run whose rectangle has its top and left at or before 0 takes the previous run's
            // carry flag, or true if it is the first run. Runs marked in carry are skipped by both
            // stretching loops.
            if (runLine.getY() <= 0 && runLine.getX() <= 0)
            {
                if (i > 0)
                {
                    carry[i] = carry[i - 1];
                }
                else
                {
                    carry[i] = true;
                }
            }
        }
        if (lineCount > 0)
        {
            avgWidth /= lineCount;
            avgHeight /= lineCount;
        }
        else
        {
            // When nothing was measured, the value -1 makes both threshold tests below false for
            // non-negative sizes, so no rectangles are added.
            avgWidth = -1;
            avgHeight = -1;
        }
        GraphicsPath tempPath = new GraphicsPath();
        for (int i = 0; i < getPageCount(); i++)
        {
            if (lines[i] != null)
            {
                tempPath.addRectangle(lines[i].getBounds18());
            }
        }
        RectF tempBounds = tempPath.getBounds18();
        // This is the horizontal-line case. For example, with an average height of 16, the union
        // must be under 24 tall.
        if (tempBounds.getHeight() < avgHeight * 1.5)
        {
            for (int i = 0; i < getPageCount(); i++)
            {
                if (carry[i] || lines[i] == null)
                {
                    continue;
                }
                RectF lineBounds = lines[i].getBounds18();
                float left = lineBounds.getX();
                float width = lineBounds.getWidth();
                if (i < getPageCount() - 1 && lines[i + 1] != null)
                {
                    RectF nextLineBounds = lines[i + 1].getBounds18();
                    if (nextLineBounds.getX() > left)
                    {
                        float nextLeft = nextLineBounds.getX() - left;
                        // A neighbour that starts within 85% to 115% of this width splits the gap.
                        // For a width of 10 and a next start at 11, extra is 0.5, the width
                        // becomes 10.5, and the neighbour's x moves 0.5 to the left.
                        if (nextLeft < width * 1.15 && nextLeft > width * 0.85)
                        {
                            float extra = (nextLeft - width) * 0.5f;
                            width += extra;
                            nextLineBounds.setX(nextLineBounds.getX() - extra);
                            nextLineBounds.setWidth(nextLineBounds.getWidth() + extra);
                        }
                    }
                }
                // Adds a rectangle at this run's x that spans the full height of the union.
                lines[i].addRectangle(new RectF(left, tempBounds.getY(), width, tempBounds.getHeight()));
            }
        }
        else if (tempBounds.getWidth() < avgWidth * 1.5)
        {
            // This is the vertical-column case, which applies the same gap-splitting along y and
            // uses the full width of the union.
            for (int i = 0; i < getPageCount(); i++)
            {
                if (carry[i] || lines[i] == null)
                {
                    continue;
                }
                RectF lineBounds = lines[i].getBounds18();
                float top = lineBounds.getY();
                float height = lineBounds.getHeight();
                if (i < getPageCount() - 1 && lines[i + 1] != null)
                {
                    RectF nextLineBounds = lines[i + 1].getBounds18();
                    if (nextLineBounds.getY() > top)
                    {
                        float nextTop = nextLineBounds.getY() - top;
                        if (nextTop < height * 1.15 && nextTop > height * 0.85)
                        {
                            float extra = (nextTop - height) * 0.5f;
                            height += extra;
                            nextLineBounds.setY(nextLineBounds.getY() - extra);
                            nextLineBounds.setHeight(nextLineBounds.getHeight() + extra);
                        }
                    }
                }
                lines[i].addRectangle(new RectF(tempBounds.getX(), top, tempBounds.getWidth(), height));
            }
        }
        // Every entry is overwritten, including null entries for hidden runs.
        System.arraycopy(lines, 0, linePaths, 0, getPageCount());
    }

    @Override
    public RectF getLayoutRect()
    {
        // An empty rectangle counts as stale, so a layout whose bounds are truly empty recomputes
        // on every call. The cached instance itself is returned.
        if (cachedBounds.isEmpty())
        {
            getFullBounds().getBounds18().copyTo(cachedBounds);
        }
        return cachedBounds;
    }

    @Override
    public TextSource getTextSource()
    {
        return this.metrics;
    }

    public LayoutTree getOptions()
    {
        return this.options;
    }

    @Override
    public int getPageCount()
    {
        // Equals the run count and serves as the loop bound throughout this class.
        if (runs != null)
        {
            return runs.length;
        }
        return 0;
    }

    @Override
    public GraphicsPath getFullBounds()
    {
        // Merges the cachedPath of each visible run, skipping null paths, and keeps the result
        // until a setter clears it.
        if (unionPath == null)
        {
            unionPath = new GraphicsPath();
            for (int i = 0; i < runs.length; i++)
            {
                if (!visibleFlags[i])
                {
                    continue;
                }
                GraphicsPath glyphPath = runs[i].cachedPath;
                if (glyphPath != null)
                {
                    unionPath.addPath(glyphPath, false);
                }
            }
        }
        return unionPath;
    }

}
