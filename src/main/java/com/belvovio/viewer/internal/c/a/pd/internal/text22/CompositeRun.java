package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.pdf.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;

import java.util.List;

/**
 Represents a composite canvas, which is used to group other glyph canvases into a common container.

 @see Canvas2
 */
public class CompositeRun implements Canvas2 {
    /**
     * Parts are concatenated. partOffsets[i] is the sum of earlier counts and partLengths[i] is
     * part i's count. The last length is one larger so the one-past-end index reaches that part's
     * end point. Counts 3 and 4 give offsets 0, 3, lengths 3, 5 and totalLength 7.
     */
    public Canvas2[] parts;
    public int[] partOffsets;
    public int[] partLengths;
    public int totalLength;

    /**
     Constructs a composite glyph based on an array of glyphs.

     @param glyphs array of original glyphs.
     */
    public CompositeRun(List<Canvas2> glyphs) {
        parts = new Canvas2[glyphs.size()];
        partOffsets = new int[glyphs.size()];
        partLengths = new int[glyphs.size()];

        int i = 0;
        for (Object _Canvas2 : glyphs) {
            Canvas2 c2 = (Canvas2) _Canvas2;

            partOffsets[i] = totalLength;
            parts[i] = c2;
            partLengths[i] = c2.getCount();
            totalLength += partLengths[i];
            i++;
        }

        // An empty list leaves all arrays empty, and no length is bumped.
        if (i > 0)
            partLengths[i - 1]++;
    }


    /**
     Retrieves the number of characters that were modified in a containing glyph string.

     @return count of characters.
     */
    public int getCount() {
        // Excludes the extra end-point slot added to the last part.
        return totalLength;
    }


    /**
     Retrieves the index of character corresponding to the requested glyph.
     Returns -1 if no part contains the glyph.
     */
    public int getIndexAt(int n) {
        int part = findPart(n);
        if (part >= 0)
            return parts[part].getIndexAt(n - partOffsets[part]);
        return -1;
    }

    /**
     Finds the part containing the glyph at the given index.

     @param n glyph index.
     @return part index, or -1 if none.
     */
    public int findPart(int n) {
        // n == totalLength resolves to the last part's end point. With no parts this returns -1.
        if (n > totalLength)
            return -1;
        if (n == totalLength)
            return parts.length - 1;

        // Returns the first part whose remaining length covers n. For offsets 0, 3 and lengths 3,
        // 5: n = 5 is part 1 at local 2, and n = 7 is part 1 at local 4. A negative n matches part
        // 0 with a negative local index, left to the part's own range checks.
        for (int i = 0; i < partLengths.length; i++)
            if ((n - partOffsets[i]) < partLengths[i])
                return i;

        return -1;
    }

    /**
     Retrieves the logical glyph box of the character at index i of the glyph string.

     @param index index of character.
     @return glyph.
     */
    public GraphicsPath getGlyph(int index) {
        int part = findPart(index);
        if (part >= 0)
            return parts[part].getGlyph(index - partOffsets[part]);
        return new GraphicsPath();
    }

    /**
     Retrieves the pure glyph path of the character at a index of the physical character string.

     @param index glyph index.
     @return glyph path.
     */
    public GraphicsPath getGlyphPath(int index) {
        int part = findPart(index);
        if (part >= 0)
            return parts[part].getGlyphPath(index - partOffsets[part]);
        return new GraphicsPath();
    }

    /**
     Retrieves glyph bounds.

     @param index glyph index.
     @return bounds.
     */
    public Rectangle2 getBoundsAt(int index) {
        return getGlyph(index).computeBounds();
    }

    /**
     Retrieves character origin by index.

     @param index character index.
     @return point.
     */
    public PointF2 getPointAt(int index) {
        int part = findPart(index);
        if (part >= 0) {
            return parts[part].getPointAt(index - partOffsets[part]);
        }
        return new PointF2();
    }

     /**
     Retrieves character offset by index.

     @param index number of glyph.
     @return offset matrix.
     */
    public Matrix2 getOffsetAt(int index) {
        int part = findPart(index);
        if (part >= 0) {
            return parts[part].getOffsetAt(index - partOffsets[part]);
        }
        return new Matrix2();
    }

    /**
     Retrieves character glyph path by index.

     @param index number of glyph.
     @return path.
     */
    public GraphicsPath getPathAt(int index) {
        int part = findPart(index);
        if (part >= 0) {
            return parts[part].getPathAt(index - partOffsets[part]);
        }
        return new GraphicsPath();
    }

    /**
     Set character offset by index.

     @param index character index.
     @param value new origin of character.
     */
    public void setOffsetAt(int index, PointF2 value) {
        int part = findPart(index);
        if (part >= 0) {
            // The point becomes a matrix and goes to the part's setTransformAt, not its
            // setOffsetAt.
            parts[part].setTransformAt(index - partOffsets[part], value.toMatrix());
        }
    }

    /**
     Set character transform matrix by index.

     @param index character index.
     @param value new transform matrix of character.
     */
    public void setTransformAt(int index, Matrix2 value) {
        int part = findPart(index);
        if (part >= 0) {
            parts[part].setTransformAt(index - partOffsets[part], value);
        }
    }

    /**
     Control the visibility of a character.

     @param index character index.
     @param Flag new visibility state.
     */
    public void setFlagAt(int index, boolean Flag) {
        int part = findPart(index);
        if (part >= 0) {
            parts[part].setFlagAt(index - partOffsets[part], Flag);
        }
    }

    /**
     Retrieves the visibility of a character.

     @param index character index.
     @return the visibility of the character glyph, or false if no part contains it.
     */
    public boolean isFlagSet(int index) {
        int part = findPart(index);
        if (part >= 0) {
            return parts[part].isFlagSet(index - partOffsets[part]);
        }
        return false;
    }

    /**
     Retrieves the list of indices for requested number of glyphs.

     @param start start index of glyph to retrieve index.
     @param length length of glyph to retrieve buffer.
     @param buffer stores indices list.
     @return original string character index.
     If buffer is null new array is created otherwise old array values is modified and buffer is returned.
     */
    public int[] fillIndices(int start, int length, int[] buffer) {
        // Only a null buffer is replaced, and it is sized to length. An unknown start returns the
        // buffer unfilled.
        if (buffer == null)
            buffer = new int[length];

        int[] tmpBuffer = null;
        int part = findPart(start);
        int partStart = 0;
        if (part >= 0)
            partStart = start - partOffsets[part];

        int partShift = 0;
        if (part < 0)
            return buffer;

        // Each pass takes what remains of the current part, then continues at local 0 of the next.
        // Start 2 and length 4 with lengths 3, 5 write part 0 into buffer[0] and part 1 into
        // buffer[1..3].
        while (length != 0) {
            int partLength = length;
            if (partStart + partLength > partLengths[part])
                partLength = partLengths[part] - partStart;
            Canvas2 glyph = parts[part];

            // The first part writes straight into buffer at 0. Later parts write into tmpBuffer,
            // which is reused when large enough, and are copied in at partShift.
            if (partShift == 0)
                glyph.fillIndices(partStart, partLength, buffer);
            else {
                if (tmpBuffer == null || tmpBuffer.length < partLength)
                    tmpBuffer = new int[partLength];

                glyph.fillIndices(partStart, partLength, tmpBuffer);
                ArrayUtil.copy(ArrayUtil.wrap(tmpBuffer), 0, ArrayUtil.wrap(buffer), partShift, partLength);
            }

            partStart = 0;
            part++;
            length -= partLength;
            partShift += partLength;
        }
        return buffer;
    }

    /**
     Retrieves points defining the origins of a run of characters starting at index.

     @param start start index of glyph to retrieve position.
     @param length length of glyph to retrieve buffer.
     @param buffer stores points list.
     @return points list defining the origins of a run of characters.
     If buffer is null new array is created otherwise old array values is modified and buffer is returned.
     */
    public float[] fillValues(int start, int length, float[] buffer) {
        // Same walk as fillIndices, but each position takes two floats, so sizes and shifts are
        // doubled.
        if (buffer == null)
            buffer = new float[length * 2];

        float[] tmpBuffer = null;
        int part = findPart(start);
        int partStart = 0;
        if (part >= 0)
            partStart = start - partOffsets[part];

        int partShift = 0;
        if (part < 0)
            return buffer;

        while (length != 0) {
            int partLength = length;
            if (partStart + partLength > partLengths[part])
                partLength = partLengths[part] - partStart;
            Canvas2 glyph = parts[part];

            if (partShift == 0)
                glyph.fillValues(partStart, partLength, buffer);
            else {
                if (tmpBuffer == null || tmpBuffer.length < partLength * 2)
                    tmpBuffer = new float[partLength * 2];

                glyph.fillValues(partStart, partLength, tmpBuffer);
                ArrayUtil.copy(ArrayUtil.wrap(tmpBuffer), 0, ArrayUtil.wrap(buffer), partShift * 2, partLength * 2);
            }

            partStart = 0;
            part++;
            length -= partLength;
            partShift += partLength;
        }
        return buffer;
    }

    public Rectangle2 getTotalBounds() {
        Rectangle2 box = new Rectangle2();
        for (int i = 0; i < parts.length; i++) {
            Rectangle2 bounds = parts[i].getTotalBounds().copy();
            if (box.isEmpty())
                box = bounds;
            else {
                box = Rectangle2.union(box, bounds);
            }
        }
        return box;
    }

    /**
     Retrieves glyph list default state.

     @return default glyph state.
     */
    public GraphicsPath getDefaultGlyph() {
        // A new combined path is built on each call, so getGlyphAt translates this fresh path.
        GraphicsPath region = new GraphicsPath();
        for (int i = 0; i < parts.length; i++) {
            region.addPath(parts[i].getDefaultGlyph(), false);
        }
        return region;
    }

    /**
     Retrieves glyph path corresponding to string state.

     @param x horizontal offset.
     @param y vertical offset.
     @return glyph path.
     */
    public GraphicsPath getGlyphAt(float x, float y) {
        GraphicsPath canvas = getDefaultGlyph();
        Matrix2 offset = new Matrix2();
        offset.translate(x, y);
        canvas.transform(offset);
        return canvas;
    }

    /**
     Retrieves glyph size.

     @param renderer render context.
     @return size. Always not null.
     */
    public Rectangle2 measure(RenderContext renderer) {
        Rectangle2 box = new Rectangle2();
        renderer.prepare();
        int offset = 0;
        for (int i = 0; i < parts.length; i++) {
            offset += parts[i].getCount() + 1;
            Rectangle2 bounds = parts[i].measure(new RenderContext()).copy();
            if (box.getHeight() > 0 || box.getWidth() > 0)
                box = Rectangle2.union(box, bounds);
            else
                box = bounds;
        }
        return box;
    }

    public Rectangle2 getExtent() {
        Rectangle2 box = new Rectangle2();
        for (int i = 0; i < parts.length; i++) {
            Rectangle2 bounds = parts[i].getExtent().copy();
            if (box.isEmpty())
                box = bounds;
            else {
                box = Rectangle2.union(box, bounds);
            }
        }
        return box;
    }


    /**
     Retrieves measure string font.

     @return measure string font. 
     */
    public Font2 getFont() {
        // Always null, so callers must handle a missing font.
        return null;
    }
}
