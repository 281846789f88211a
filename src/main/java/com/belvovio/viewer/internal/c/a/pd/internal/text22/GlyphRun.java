package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.pdf.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;

/**
 Represents a canvas based, system defined glyph run containing glyphs.

 @see Canvas2
 */
public class GlyphRun implements Canvas2 {
    /**
     * Point just past the last glyph. Index runs.length maps here in getPointAt, fillValues and
     * setOffsetAt, one slot beyond the real glyphs.
     */
    private PointF2 endPoint = new PointF2();
    private TextStyle paintInfo;
    private Font2 measurer;
    private DefaultBlock[] runs;
    private RenderOptions options;
    private GraphicsPath runRegion;
    private Rectangle2 totalBounds = new Rectangle2();
    private Rectangle2 paintBounds = new Rectangle2();
    private GraphicsPath[] lineBounds;
    private boolean[] visible;

    /**
     Create glyph run.

     @param measurer font for measure.
     @param runs glyph blocks of the run.
     @param options default options for all glyphs.
     */
    public GlyphRun(Font2 measurer, DefaultBlock[] runs, RenderOptions options) {
        this.measurer = measurer;
        this.runs = runs;
        this.options = options;

        this.runRegion = new GraphicsPath();

        this.paintBounds = new Rectangle2();
        this.totalBounds = new Rectangle2();

        // lineBounds and visible run parallel to runs, one entry per glyph. A null lineBounds
        // entry means that glyph's box has not been built yet.
        this.lineBounds = new GraphicsPath[runs.length];
        this.visible = new boolean[runs.length];

        // Every glyph starts visible, so isFlagSet reports true until setFlagAt changes it.
        for (int i = 0; i < runs.length; i++)
            this.visible[i] = true;


        // The end point is the last glyph's origin moved right by its horizontal advance, with Y
        // unchanged. For example, origin (100, 20) and advance 8 give (108, 20). An empty run
        // keeps the default point.
        if (runs.length > 0) {
            runs[runs.length - 1].getMatrix().copyTo(endPoint);
            endPoint = new PointF2(endPoint.getX() + runs[runs.length - 1].getAdvance().getX(), endPoint.getY());
        }
    }


    /**
     Retrieves the index of a character corresponding to the requested glyph.

     @param index glyph index.
     @return index of character, or -1 if the index is out of range.
     */
    public int getIndexAt(int index) {
        if (index < 0 || index > runs.length - 1) return -1;
        return runs[index].getIndex();
    }

    /**
     Retrieves the list of indices for requested number of glyphs.
     If index[i] is -1 then this glyph has not text in itself.

     @param offset start index of glyph to retrieve index.
     @param length count of glyphs to retrieve index.
     @param buffer stores index list.
     @return index of character.
     If buffer is null new array is created otherwise old array values is modified and buffer is returned.
     */
    public int[] fillIndices(int offset, int length, int[] buffer) {
        // Any out-of-range request returns a new empty array, even when a buffer was passed.
        // offset + length may equal runs.length: with 5 glyphs, offset 3 and length 2 is accepted,
        // length 3 is not.
        if (length < 0) {
            return new int[0];
        }
        if (offset < 0) {
            return new int[0];
        }
        if (offset + length > runs.length) {
            return new int[0];
        }
        // A supplied buffer needs at least length slots. Results start at buffer[0], not at
        // buffer[offset].
        if (buffer == null) {
            buffer = new int[length];
        }
        for (int i = offset; i < offset + length; i++) {
            buffer[i - offset] = runs[i].getIndex();
        }
        return buffer;
    }

    /**
     * A visible glyph without a cached box triggers a rebuild of every glyph's box. Hidden or
     * still-unbuilt entries yield a new empty path. The index is not range-checked, so values
     * outside 0..runs.length-1 throw.
     */
    public GraphicsPath getGlyph(int index) {
        if (lineBounds[index] == null && visible[index])
            adjustLineBounds();

        if (lineBounds[index] != null)
            return lineBounds[index];

        return new GraphicsPath();
    }

    /**
     Retrieves the offset of requested glyphs.

     @param index number of glyphs.
     @return offset.
     */
    public Matrix2 getOffsetAt(int index) {
        if (index < 0 || index > runs.length - 1) {
            return new Matrix2();
        }
        // Returns the block's own transform field, so changes to the result reach the glyph.
        return runs[index].transform;
    }

    /**
     Retrieves the pure glyph path of requested glyphs.

     @param index number of glyphs.
     @return path.
     */
    public GraphicsPath getPathAt(int index) {
        if (index < 0 || index > runs.length - 1) {
            return new GraphicsPath();
        }

        return runs[index].path;
    }

    /**
     Gets glyph bounds by index

     @param index number of glyphs.
     @return bounds.
     */
    public Rectangle2 getBoundsAt(int index) {
        // Shares getGlyph's lazy rebuild and its lack of range checking.
        return getGlyph(index).computeBounds();
    }

    /**
     Retrieves glyph line bounds.

     @param renderer render context holding the paint info.
     @return line bounds. Always not null.
     */
    public Rectangle2 measure(RenderContext renderer) {
        // begin() is called before the style is read. Cached paintBounds are returned while the
        // new style has the same layout as the last one stored.
        renderer.begin();
        TextStyle paintInfo = (TextStyle) renderer.get("PAINT_INFO");
        if (paintBounds != null && TextStyle.sameLayout(paintInfo, this.paintInfo))
            return paintBounds;

        if (paintInfo.underline) {
            for (int i = 0; i < getCount(); i++)
                if (visible[i]) {
                    Rectangle2 bounds = (Rectangle2) runs[i].bounds.clone();
                    if (!bounds.isEmpty()) {
                    }
                }
        }

        if (paintBounds.isEmpty())
            paintBounds = new Rectangle2();

        // Keeps a new TextStyle built from the current style for the next sameLayout comparison.
        this.paintInfo = new TextStyle(paintInfo);
        return paintBounds;
    }

    /**
     Builds the line bounds of the visible glyphs.
     */
    private void adjustLineBounds() {
        float ascent = 0;
        float descent = 0;

        if (measurer != null) {
            FontMetrics2 metrics = new FontMetrics2();
            ascent = metrics.getWidth();
            descent = metrics.getHeight();

            // Descent is kept as a positive distance below the baseline, whatever sign the metrics
            // use.
            if (descent < 0) {
                descent = -descent;
            }
        }

        float topSelect = 0;
        float bottomSelect = 0;

        // With no usable ascent, ascent and descent come from the largest extents of the visible
        // glyphs' line-box outlines. An outline at y = -8 with height 11 gives top 8 and bottom 3.
        if (ascent == 0) {
            for (int i = 0; i < getCount(); i++) {
                if (!this.visible[i])
                    continue;
                PositionedGlyph line = getLineBox(i);
                if (line == null)
                    continue;
                Rectangle2 bounds = (Rectangle2) line.getOutline().clone();
                float top = -bounds.getY();
                float bottom = bounds.getHeight() - top;
                if (top > topSelect)
                    topSelect = top;
                if (bottom > bottomSelect)
                    bottomSelect = bottom;
            }
            ascent = topSelect;
            descent = bottomSelect;
        }

        GraphicsPath[] bounds = new GraphicsPath[getCount()];
        boolean[] skip = new boolean[getCount()];
        float maxWidth = -1;
        float maxHeight = -1;

        for (int i = 0; i < getCount(); i++) {
            if (!this.visible[i]) {
                bounds[i] = null;
                continue;
            }
            getOffsetAt(i);
            PositionedGlyph line = getLineBox(i);
            // The box spans from ascent above the baseline to descent below it, one advance wide.
            // Ascent 8, descent 3 and advance 6 give (0, -8, 6, 11).
            Rectangle2 rect = new Rectangle2(0, -ascent, line.getAdvance(), ascent + descent);

            // A box starting at or before the origin on both axes inherits the previous glyph's
            // skip state. A first glyph meeting this test is skipped.
            if (rect.getY() <= 0 && rect.getX() <= 0) {
                if (i > 0) {
                    skip[i] = skip[i - 1];
                } else {
                    skip[i] = true;
                }
            }
        }

        GraphicsPath allBounds = new GraphicsPath();

        for (int i = 0; i < getCount(); i++) {
            if (bounds[i] != null)
                allBounds.addRectangle((Rectangle2) bounds[i].getBounds().clone());
        }

        Rectangle2 commonbounds = (Rectangle2) allBounds.computeBounds().clone();

        // A combined height under 1.5 times the tallest box is treated as a horizontal line. Each
        // box is widened toward its neighbour and stretched to the common top and height.
        if (commonbounds.getHeight() < maxHeight * 1.5) {
            for (int i = 0; i < getCount(); i++) {
                if (skip[i] || bounds[i] == null) {
                    continue;
                }

                Rectangle2 current = (Rectangle2) bounds[i].getBounds().clone();
                float currentX = current.getX();
                float currentWidth = current.getWidth();
                if ((i < getCount() - 1) && bounds[i + 1] != null) {
                    Rectangle2 next = (Rectangle2) bounds[i + 1].getBounds().clone();
                    if (next.getX() > currentX) {
                        float diff = next.getX() - currentX;
                        // The gap is split only when the next glyph starts within 15% of the
                        // current width. Width 10 with the next glyph 10.6 away gives diff 0.3:
                        // the current width becomes 10.3 and the next X moves back 0.3.
                        if (diff < currentWidth * 1.15 && diff > currentWidth * 0.85) {
                            diff = (diff - currentWidth) * 0.5f;
                            currentWidth += diff;
                            next.setX(next.getX() - diff);
                            next.setY(next.getY());
                            next.setWidth(next.getWidth() + diff);
                            next.setHeight(next.getHeight());
                        }
                    }
                }
                bounds[i].addRectangle(new Rectangle2(currentX, commonbounds.getY(), currentWidth, commonbounds.getHeight()));
            }
        } else if (commonbounds.getWidth() < maxWidth * 1.5) {
            for (int i = 0; i < getCount(); i++) {
                if (skip[i] || bounds[i] == null) {
                    continue;
                }
                Rectangle2 current = (Rectangle2) bounds[i].getBounds().clone();
                float currentY = current.getY();
                float currentHeight = current.getHeight();
                if ((i < getCount() - 1) && bounds[i + 1] != null) {
                    Rectangle2 next = (Rectangle2) bounds[i + 1].getBounds().clone();
                    if (next.getY() > currentY) {
                        float diff = next.getY() - currentY;
                        if (diff < currentHeight * 1.15 && diff > currentHeight * 0.85) {
                            diff = (diff - currentHeight) * 0.5f;
                            currentHeight += diff;
                            next.setX(next.getX());
                            next.setY(next.getY() - diff);
                            next.setWidth(next.getWidth());
                            next.setHeight(next.getHeight() + diff);
                        }
                    }
                }
                bounds[i].addRectangle(new Rectangle2(commonbounds.getX(), currentY, commonbounds.getWidth(), currentHeight));
            }
        }

        // Overwrites every cached entry, including nulls for hidden glyphs.
        ArrayUtil.copy(ArrayUtil.wrap((Object) bounds), 0, ArrayUtil.wrap((Object) lineBounds), 0, getCount());
    }

    /**
     Default paint options.

     @return render options.
     */
    public RenderOptions getOptions() {
        return this.options;
    }

    /**
     Retrieves the glyph line box of the physical character at index i.

     @param index index of physical character.
     @return line box.
     */
    public PositionedGlyph getLineBox(int index) {
        if (index < 0 || index > runs.length - 1) {
            return new PositionedGlyph();
        }

        // Kerning and spacing depend on this glyph's and the next glyph's character indices, so
        // they apply only to non-last glyphs and only with a measurer. Otherwise the stored glyph
        // is returned unchanged.
        if (index < runs.length - 1 && measurer != null) {
            float space = measurer.getKerning(runs[index].getIndex(), runs[index + 1].getIndex());
            float wordSpace = measurer.getSpacing(runs[index].getIndex(), runs[index + 1].getIndex());
            return runs[index].adjust(space, wordSpace);
        }
        return runs[index].glyph;
    }

    /**
     Retrieves the glyph path of the physical character at index i.

     @param index index of physical character.
     @return glyph path.
     */
    public GraphicsPath getGlyphPath(int index) {
        if (index < 0 || index > runs.length - 1) {
            return new GraphicsPath();
        }
        return runs[index].path;
    }

     /**
     Retrieves the origin of the physical character at index i.

     @param index index of physical character.
     @return point.
     */
    public PointF2 getPointAt(int index) {
        // Checked before the range test because runs.length would otherwise count as out of range.
        // The endPoint field itself is returned.
        if (index == runs.length) {
            return endPoint;
        }
        if (index < 0 || index > runs.length - 1) {
            return new PointF2();
        }
        return runs[index].getMatrix();
    }

    /**
      Retrieves the set of points defining the origins of a run of characters starting at index
     */
    public float[] fillValues(int offset, int length, float[] buffer) {
        // The bound runs.length + 1 lets a request include the end point. The output holds two
        // floats (x, y) per position.
        if (length < 0 || offset < 0 || offset + length > runs.length + 1) {
            return new float[0];
        }
        if (buffer == null) {
            buffer = new float[length * 2];
        }
        // The end point fills the last pair, and length shrinks so the loop reads only real
        // glyphs. With 3 glyphs, offset 1 and length 3: buffer[4..5] gets the end point and the
        // loop fills buffer[0..3] from glyphs 1 and 2.
        if (offset + length == runs.length + 1) {
            length--;
            buffer[length * 2] = endPoint.getX();
            buffer[length * 2 + 1] = endPoint.getY();
        }
        for (int i = offset; i < offset + length; i++) {
            PointF2 point = new PointF2();
            runs[i].getMatrix().copyTo(point);
            buffer[(i - offset) * 2] = point.getX();
            buffer[(i - offset) * 2 + 1] = point.getY();
        }
        return buffer;
    }

    public Rectangle2 getTotalBounds() {
        // Recomputed only while empty. setFlagAt, setOffsetAt and setTransformAt reset it to
        // empty.
        if (totalBounds.isEmpty()) {
            GraphicsPath sum = new GraphicsPath();
            for (int i = 0; i < getCount(); i++) {
                // Called for its side effect of building the glyph boxes.
                getGlyph(i);
            }
            totalBounds = (Rectangle2) sum.computeBounds().clone();
        }
        return totalBounds;
    }

    /**
     Retrieves run length.

     @return count of characters.
     */
    public int getCount() {
        return runs != null ? runs.length : 0;
    }

    /**
     Retrieves glyph default state.

     @return default glyph state.
     */
    public GraphicsPath getDefaultGlyph() {
        // Built only when runRegion is null; otherwise the existing path is returned as is. Hidden
        // glyphs and null paths are left out.
        if (this.runRegion == null) {
            this.runRegion = new GraphicsPath();
            for (int i = 0; i < runs.length; i++) {
                if (this.visible[i]) {
                    GraphicsPath path = runs[i].path;
                    if (path != null) {
                        this.runRegion.addPath(path, false);
                    }
                }
            }
        }
        return this.runRegion;
    }

    /**
     Retrieves glyph path corresponding to string state.

     @param x horizontal offset.
     @param y vertical offset.
     @return glyph path.
     */
    public GraphicsPath getGlyphAt(float x, float y) {
        Matrix2 offset = new Matrix2();
        offset.translate(x, y);
        // Works on the runRegion field itself, not on a separate path.
        GraphicsPath path = this.runRegion;
        path.transform(offset);
        return path;
    }

    /**
     Retrieves measure font.

     @return linked font.
     */
    public Font2 getFont() {
        return this.measurer;
    }


    /**
     Control the visibility of a glyph.

     @param index index of glyph to control visibility.
     @param Flag new visibility state.
     */
    public void setFlagAt(int index, boolean Flag) {
        // An unchanged flag leaves every cache intact. There is no range check, so a bad index
        // throws.
        if (Flag == visible[index])
            return;

        // Visibility changes the region and bounds, so those caches and this glyph's box are
        // reset.
        runRegion = new GraphicsPath();

        paintBounds = new Rectangle2();
        totalBounds = new Rectangle2();

        visible[index] = Flag;
        lineBounds[index] = null;
    }

    /**
     Retrieves the visibility of a glyph.

     @param index index of glyph to retrieve visibility.
     @return the visibility of the character glyph.
     If graphics was not set flag on glyph the value is true.
     */
    public boolean isFlagSet(int index) {
        return visible[index];
    }

    /**
     Returns the size of the source string encoded in the specified range of glyphs.

     @param start starting glyph index.
     @param end ending glyph index.
     @return length of source string.
     */
    public int getCharCount(int start, int end) {
        int length = 0;
        // start is clamped to 0 and end to the last glyph. end is inclusive, and start > end gives
        // 0.
        if (start < 0) {
            start = 0;
        }
        if (end > runs.length - 1) {
            end = runs.length - 1;
        }
        for (int i = start; i <= end; i++) {
            DefaultBlock run = runs[i];
            // A glyph with index -1 counts as one character; otherwise it counts its text length.
            // Texts "ab", an index -1 glyph and "c" give 4.
            if (run.getIndex() == -1) {
                length++;
            } else {
                length += run.getText().length();
            }
        }
        return length;
    }

    public Rectangle2 getExtent() {
        GraphicsPath path = getDefaultGlyph();
        return path.computeBounds();
    }


    /**
     Set position of glyph.

     @param index index of glyph.
     @param value new position of glyph.
     */
    public void setOffsetAt(int index, PointF2 value) {
        // Index runs.length moves only the end point, copying value into it. Other out-of-range
        // indices are ignored.
        if (index == runs.length) {
            value.copyTo(endPoint);
            return;
        }
        if (index < 0 || index > runs.length - 1) {
            return;
        }
        runRegion = new GraphicsPath();
        paintBounds = new Rectangle2();
        runs[index].setOffset(value.toMatrix());
        lineBounds[index] = null;
        totalBounds = new Rectangle2();
    }

    public void setTransformAt(int index, Matrix2 value) {
        if (index < 0 || index > runs.length - 1) {
            return;
        }
        runRegion = new GraphicsPath();
        paintBounds = new Rectangle2();
        totalBounds = new Rectangle2();
        // Stores the given matrix itself, then resets the caches that depend on glyph placement.
        runs[index].transform = value;
        lineBounds[index] = null;

    }

}
