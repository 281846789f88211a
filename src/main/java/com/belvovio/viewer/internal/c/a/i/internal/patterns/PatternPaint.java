/*
 * Renders fill patterns picked by an integer type from 0 to 52, in a foreground and a background
 * color. createImage looks up the type's row in sizeTable to size a small bitmap, and a switch
 * sends the tile to one static draw method. That method first covers the tile with one color
 * through drawFrame and then draws the motif on top. If the method reports failure, the bitmap is
 * disposed and null is returned. createPaintContext turns the tile into a repeating texture
 * through TextureBrush, except for types 2, 3, 5 and 23, which get their own paint contexts. The
 * draw methods keep no shared mutable state and read only the paint's type and its two colors.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.shared.rendering.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TextureBrush;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Holds an unchanging type code and two Color2 objects owned by this instance. The constructor
 * fills the colors through copyTo, and the getters hand them out directly.
 */
public final class PatternPaint extends TransformablePaint {
    /**
     * Serves both as the row index into sizeTable and as the selector in createPaintContext and
     * createImage. Any value outside 0..52 makes getSize throw ArrayIndexOutOfBoundsException on
     * the first lookup.
     */
    private final int symbolType;
    /**
     * Allocated here and filled by copyTo in the constructor, so the paint keeps its own Color2
     * object instead of the caller's reference.
     */
    private final Color2 foreground = new Color2();
    private final Color2 background = new Color2();
    /**
     * Both offsets are added to most coordinates below. Being zero, they leave every coordinate
     * unchanged, and the worked numbers in the comments below leave them out.
     */
    private static final float zeroOffsetX = 0.0f;
    private static final float zeroOffsetY = 0.0f;
    private static final int cellSize = 7;
    private static final int lineWidth = 1;
    /**
     * Holds one row per type, 53 rows indexed 0..52, with columns size, spacing and line width.
     * createImage truncates the first two columns to int for the bitmap, so 4.8999999999999995
     * (types 24, 25), 4.2 (28, 29, 48) and the 4.5 spacing of 37 all become 4 pixels. The draw
     * methods still use the fractional float values. Only types 22, 23, 28 and 29 have line width
     * 2.
     */
    final static double[][] sizeTable = new double[][]
            {
                    // Size, Spacing, LineWidth
                    {8, 8, 1}, //  0
                    {8, 8, 1}, //  1
                    {8, 8, 1}, //  2
                    {8, 8, 1}, //  3
                    {8, 8, 1}, //  4
                    {8, 8, 1}, //  5
                    {8, 8, 1}, //  6
                    {8, 4, 1}, //  7
                    {4, 4, 1}, //  8
                    {4, 2, 1}, //  9
                    {4, 4, 1}, // 10
                    {8, 8, 1}, // 11
                    {2, 2, 1}, // 12
                    {4, 4, 1}, // 13
                    {4, 2, 1}, // 14
                    {4, 4, 1}, // 15
                    {8, 4, 1}, // 16
                    {8, 8, 1}, // 17
                    {4, 4, 1}, // 18
                    {4, 4, 1}, // 19
                    {4, 4, 1}, // 20
                    {4, 4, 1}, // 21
                    {8, 8, 2}, // 22
                    {8, 8, 2}, // 23
                    {4.8999999999999995, 4.8999999999999995, 1}, // 24
                    {4.8999999999999995, 4.8999999999999995, 1}, // 25
                    {2, 2, 1}, // 26
                    {2, 2, 1}, // 27
                    {4.2, 4.2, 2}, // 28
                    {4.2, 4.2, 2}, // 29
                    {4, 8, 1}, // 30
                    {4, 8, 1}, // 31
                    {8, 8, 1}, // 32
                    {8, 8, 1}, // 33
                    {8, 8, 1}, // 34
                    {8, 8, 1}, // 35
                    {8, 4, 1}, // 36
                    {8, 4.5, 1}, // 37
                    {8, 8, 1}, // 38
                    {8, 8, 1}, // 39
                    {8, 8, 1}, // 40
                    {8, 8, 1}, // 41
                    {8, 8, 1}, // 42
                    {8, 8, 1}, // 43
                    {8, 8, 1}, // 44
                    {8, 8, 1}, // 45
                    {4, 4, 1}, // 46
                    {8, 8, 1}, // 47
                    {4.2, 4.2, 1}, // 48
                    {4, 4, 1}, // 49
                    {8, 8, 1}, // 50
                    {8, 8, 1}, // 51
                    {8, 8, 1}, // 52
            };

    /**
     * Uses a copy of Color2.defaultColor() as the background. The foreground is copied here and
     * then copied again into the field by the three-argument constructor.
     */
    public PatternPaint(int type, Color2 foreground) {
        this(type, foreground.copy(), Color2.defaultColor().copy());
    }

    /**
     * Takes the type without a range check, so a bad type fails only later when sizeTable is
     * indexed.
     */
    public PatternPaint(int type, Color2 foreground, Color2 background) {
        this.symbolType = type;
        // copyTo writes into the final field objects created at declaration; the caller's Color2
        // objects are not kept.
        foreground.copyTo(this.foreground);
        background.copyTo(this.background);
    }

    /**
     * Returns the paint's own Color2 object, not a copy. Changing it changes the colors that later
     * tiles are drawn with.
     */
    public Color2 getBackground() {
        return this.background;
    }

	public Color2 getForeground() {
        return this.foreground;
    }

    public int getType() {
        return this.symbolType;
    }

    /**
     * Goes through the three-argument constructor, which copyTo's both colors into new field
     * objects, so the clone and the original never share a Color2 instance.
     */
    @Override
    public Object deepClone() {
        return new PatternPaint(this.symbolType, this.foreground, this.background);
    }

	/**
	 * Returns only the foreground as a java.awt.Paint. The tiled pattern is produced through
	 * createPaintContext.
	 */
	@Override
    public Paint getPaint() {
        return this.foreground.toPaint();
    }

    /**
     * Picks a context for the pattern. Four types use dedicated contexts; every other type renders
     * a tile bitmap and delegates to the context of a TextureBrush built on it.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel colorModel, Rectangle rect, Rectangle2D rect2d, AffineTransform xform, RenderingHints hints) {
        // Types 2, 3, 5 and 23 never build a bitmap on this path. createImage still has cases for
        // them, which are reached only through the public createImage().
        if (this.getType() == 2) {
            return new HatchPaintContext(this);
        } else if (this.getType() == 3) {
            return new CrossPaintContext(this);
        } else if (this.getType() == 5) {
            return new GridPaintContext(this);
        } else if (this.getType() == 23) {
            return new DotPaintContext(this);
        } else {
            // Only a non-identity transform passes this paint's matrix elements with xform to
            // Matrix.multiply. This has to happen before createContext below, which receives the
            // same xform object.
            if (getTransform().isNotIdentity()) {
                Matrix.multiply(xform, this.getTransform().getElements(), 1);
            }

            // A fresh tile is rendered on each context creation. The source rectangle covers the
            // whole image, so the full bitmap is the repeat unit; type 37, for example, repeats an
            // 8x4 tile.
            ImageBase image = this.createImage();
            TextureBrush tb = new TextureBrush(image, 0, new IntRect(0, 0, image.getWidth22(), image.getHeight20()));
            return tb.toPaint().createContext(colorModel, rect, rect2d, xform, hints);
        }
    }

    /**
     * Wraps the tile bitmap in a Canvas2 and sets the antialiasing hint from the flag. Only
     * drawCross, drawDiagonals and drawSquareGrid pass true; every other draw method draws with
     * antialiasing off.
     */
    static Canvas2 createGraphics(ImageBase bitmap, int orientation, boolean antiAliasing) {
        Canvas2 gfx = Canvas2.wrapGraphics(bitmap);

        if (!antiAliasing) {
            gfx.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            gfx.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        return gfx;
    }

    /**
     * Every draw method calls this first, so the motif always lands on a tile already filled with
     * one color. The filled area starts at (-1, -1) with the bounds grown by one, which takes it a
     * pixel past each edge of the borderWidth x borderHeight tile. Types 13, 14 to 17 and 46 pass
     * the foreground here and draw in the background color, so those tiles come out with the
     * colors swapped.
     */
    static void drawFrame(Canvas2 gfx, Color2 borderColor, int borderWidth, int borderHeight) {
        SolidBrush2 borderBrush = new SolidBrush2(borderColor);
        gfx.fillTextToRectInt(borderBrush, -1, -1, borderWidth + 1, borderHeight + 1);
    }

    /**
     * Reads column 0 of the type's row, which becomes the tile width in createImage and the main
     * length unit inside the draw methods.
     */
    private static float getSize(PatternPaint pt) {
        return (float) PatternPaint.sizeTable[pt.getType()][0];
    }

    /**
     * Reads column 1, which becomes the tile height in createImage. It differs from the size for
     * types such as 7 (8 by 4), 30 (4 by 8) and 37 (8 by 4.5).
     */
    private static float getSpacing(PatternPaint pt) {
        return (float) PatternPaint.sizeTable[pt.getType()][1];
    }

    /**
     * Reads column 2, which is passed as the pen width by most draw methods.
     */
    private static float getLineWidth(PatternPaint pt) {
        return (float) PatternPaint.sizeTable[pt.getType()][2];
    }

    /**
     * Handles types 0, 25, 27 and 29 with a single stroke whose y stays fixed at lineWidth - 1.
     * For type 0 (size 8, width 1) the call gets (0, 0, 8, 0). For type 29 (4.2, width 2) it gets
     * (0, 1, 4.2, 1) on a 4x4 bitmap, so the wider pen moves the stroke down one row.
     */
    private static boolean drawTopBars(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        // A null canvas returns false, and createImage then disposes the bitmap and yields null.
        if (gfx == null) {
            return false;
        }

        // The fill must come before the stroke; in the reverse order the frame color would paint
        // over the motif.
        PatternPaint.drawFrame(gfx, pt.getBackground(), (int)patternSize, (int)patternSize);
        gfx.fillRectFloat(new Pen(pt.getForeground(), lineWidth), 0, lineWidth - 1, patternSize, lineWidth - 1);

        gfx.dispose();

        return true;
    }

    /**
     * Handles types 1, 24, 26 and 28 with a single stroke whose x stays fixed while y runs from 0
     * to the size.
     */
    private static boolean drawBottomBars(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int)patternSize, (int)patternSize);
        // Only type 26 subtracts the zero offset instead of 1, so its x is the full line width.
        // With (2, 2, 1) it gets (1, 0, 1, 2) on a 2x2 tile, whereas type 1 (8, 8, 1) gets (0, 0,
        // 0, 8).
        if (pt.getType() == 26) {
            gfx.fillRectFloat(new Pen(pt.getForeground(), lineWidth), lineWidth - PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, lineWidth - PatternPaint.zeroOffsetX, patternSize + PatternPaint.zeroOffsetY);
        } else {
            gfx.fillRectFloat(new Pen(pt.getForeground(), lineWidth), lineWidth - 1, PatternPaint.zeroOffsetY, lineWidth - 1, patternSize + PatternPaint.zeroOffsetY);
        }

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 2 with antialiasing on, using three strokes built from the integer half size.
     * With size 8, (int)(size / 2) is 4 and the first call gets (0, 0, 7, 7).
     */
    private static boolean drawCross(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, true);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int)size, (int)size);

        gfx.fillRectFloat(new Pen(pt.getForeground(), lineWidth), PatternPaint.zeroOffsetX, (int)(size / 2) - 1 - 3, (int)(size / 2) + 2 + 1, size - 2 + 1);

        // With size 8 this call gets (6, -2, 12, 4), which extends past the top and right edges of
        // the 8x8 tile.
        gfx.fillRectFloat(new Pen(pt.getForeground(), lineWidth), (int)(size / 2) - 1 + 3, (-2), size + 4, (int)(size / 2) - 0);

        // Math.round on a float returns an int, so for size 8 dx is -10. With delta 1, the call
        // below gets (-9, -1, 1, 9), which reaches past the left edge.
        int dx = -Math.round(size + 2);
        int delta = 1;

        gfx.fillRectFloat(new Pen(pt.getForeground(), lineWidth), (int)(size / 2) - 1 - 2 + dx, (-2 + delta), size + 3 + dx, (int)(size / 2) + 4 + delta);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 3 with antialiasing on. With size 8 the three calls get (0, 7, 7, 0), (-1, 0, 1,
     * -2) through the int variant, and (6, 9, 8, 7); the last two lie partly outside the tile near
     * opposite corners.
     */
    private static boolean drawDiagonals(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        double lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, true);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int)size, (int)size);
        gfx.fillRectFloat(new Pen(pt.getForeground(), (float)lineWidth), PatternPaint.zeroOffsetX, size - 1, size - 1, PatternPaint.zeroOffsetY);
        gfx.fillRectInt(new Pen(pt.getForeground(), (float)lineWidth), -1, 0, 1, -2);
        gfx.fillRectFloat(new Pen(pt.getForeground(), (float)lineWidth), size - 2, size + 1, size, size - 1);
        gfx.dispose();

        return true;
    }

    /**
     * Handles types 4, 43 and 48. Only type 43 takes the clearing branch; the other two draw two
     * strokes that start at the origin.
     */
    private static boolean drawStripes(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        double lineWidth = PatternPaint.getLineWidth(pt);
        float[] dashPattern = {1, 1};
        boolean diagonal = (pt.getType() == 43);
        Canvas2 gfx = PatternPaint.createGraphics(bitmap, diagonal ? 0 : 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int)size, (int)size);

        Pen pen = new Pen(pt.getForeground(), (float)lineWidth);
        if (diagonal) {
            final int xOffs = -1;
            final int yOffs = -1;
            // With size 8, the four clears step the start diagonally by -2 from (-1, -1) down to
            // (-7, -7) and all use extent 7.
            gfx.clearRectFloat(pen, xOffs, yOffs, size - 1, size - 1);
            gfx.clearRectFloat(pen, xOffs - 2, yOffs - 2, size - 1, size - 1);
            gfx.clearRectFloat(pen, xOffs - 4, yOffs - 4, size - 1, size - 1);
            gfx.clearRectFloat(pen, xOffs - 6, yOffs - 6, size - 1, size - 1);
            // The foreground area (1, 1, 7, 7) is drawn after the four clears, so wherever it
            // overlaps them it is painted over them.
            gfx.fillTextToRectFloat(new SolidBrush2(pt.getForeground()), 1, 1, size - 1, size - 1);
        } else {
            // Type 4 (size 8) gets (0, 0, 7, 0) and (0, 0, 0, 7). Type 48 gets (0, 0, 3.2, 0) and
            // (0, 0, 0, 3.2) on a 4x4 bitmap, because its size 4.2 truncates to 4 only for the
            // bitmap.
            gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, size - 1, PatternPaint.zeroOffsetY);
            gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, PatternPaint.zeroOffsetX, size - 1);
        }

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 5 with antialiasing on. The first stroke gets (0, 0, size, size), and the second
     * mirrors it across the tile.
     */
    private static boolean drawSquareGrid(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, true);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int)patternSize, (int)patternSize);

        Pen pen = new Pen(pt.getForeground(), lineWidth);
        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, patternSize, patternSize);
        // An even integer size pulls the mirrored coordinates in by one. Type 5 has size 8, so the
        // call gets (7, 0, 0, 7); the odd branch applies only if the table entry changes to an odd
        // size.
        gfx.fillRectFloat(pen, (((int)patternSize % 2) == 0) ? (patternSize - 1) : (patternSize), PatternPaint.zeroOffsetY, PatternPaint.zeroOffsetX, (((int)patternSize % 2) == 0) ? (patternSize - 1) : (patternSize));

        gfx.dispose();

        return true;
    }

    /**
     * Handles types 6 to 9 and 14 to 17. Each paints two 1x1 dots on a tile of size by spacing:
     * one at the origin and one at the centre.
     */
    private static boolean drawArcs(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        float patternSpacing = PatternPaint.getSpacing(pt);
        SolidBrush2 brush = null;

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        // Types 6 to 9 put foreground dots on background. Types 14 to 17 fall to default and swap
        // the roles, giving background dots on foreground.
        switch (pt.getType()) {
            case 6:
            case 7:
            case 8:
            case 9:
                PatternPaint.drawFrame(gfx, pt.getBackground(), (int)patternSize, (int)patternSpacing);
                brush = new SolidBrush2(pt.getForeground());
                break;

            default:
                PatternPaint.drawFrame(gfx, pt.getForeground(), (int)patternSize, (int)patternSpacing);
                brush = new SolidBrush2(pt.getBackground());
                break;
        }
        SolidBrush2 bckGround = brush;

        GraphicsPath pathPie = new GraphicsPath();
        // The second dot is placed at half size and half spacing. Type 7 (8 by 4) gives dots at
        // (0, 0) and (4, 2), and type 9 (4 by 2) gives (0, 0) and (2, 1).
        pathPie.addEllipse(0 + PatternPaint.zeroOffsetX, 0 + PatternPaint.zeroOffsetY, 1, 1);
        pathPie.addEllipse(patternSize / 2 + PatternPaint.zeroOffsetX, patternSpacing / 2 + PatternPaint.zeroOffsetY, 1, 1);
        // A Matrix with unit diagonal and offsets (3, 0) moves both dots right for type 16, from
        // (0, 0) and (4, 2) to (3, 0) and (7, 2).
        if (pt.getType() == 16) {
            pathPie.transform(new Matrix(1, 0, 0, 1, 3, 0));
        }

        // Type 17 moves the dots up one, to (0, -1) and (4, 3), so the first sits partly above the
        // tile. It fills them, then moves the same path down by the spacing, to (0, 7) and (4,
        // 11), and fills again, so the part cut off at the top edge is drawn again at the bottom.
        if (pt.getType() == 17) {
            pathPie.transform(new Matrix(1, 0, 0, 1, 0, -1));
            gfx.fillPath(bckGround, pathPie);
            pathPie.transform(new Matrix(1, 0, 0, 1, 0, patternSpacing));
            gfx.fillPath(bckGround, pathPie);
        } else {
            gfx.fillPath(bckGround, pathPie);
        }

        gfx.dispose();

        return true;
    }

    /**
     * Handles types 10, 13, 44 and 51 with a pair of strokes. Type 44 additionally erases
     * alternate columns afterwards.
     */
    private static boolean drawSteps(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        Pen pen = null;

        // Type 13 swaps the colors: the foreground frame goes first and the strokes use the
        // background.
        if (pt.getType() == 13) {
            PatternPaint.drawFrame(gfx, pt.getForeground(), (int)patternSize, (int)patternSize);

            pen = new Pen(pt.getBackground(), lineWidth);
        } else {
            PatternPaint.drawFrame(gfx, pt.getBackground(), (int)patternSize, (int)patternSize);

            pen = new Pen(pt.getForeground(), lineWidth);
        }

        // Rounds size - 1 to an int to get the far pixel index: 3 for a size of 4 and 7 for a size
        // of 8.
        int offset1 = (int) Math.round(patternSize - 1);
        // Type 10 (size 4) gets (0, 0, 3, 3) and (0, 2, 2, 0). Type 51 (size 8) gets (0, 0, 7, 7)
        // and (0, 6, 6, 0).
        if ((pt.getType() == 10) || (pt.getType() == 51)) {
            gfx.fillRectInt(pen, 0, 0, offset1, offset1);
            gfx.fillRectInt(pen, (int) PatternPaint.zeroOffsetX, offset1 - 1, offset1 - 1, (int) PatternPaint.zeroOffsetY);
        } else if (pt.getType() == 13) {
            gfx.fillRectInt(pen, (int) PatternPaint.zeroOffsetX, 1, offset1 - 1, offset1);
            gfx.fillRectInt(pen, (int) PatternPaint.zeroOffsetX, offset1, offset1, (int) PatternPaint.zeroOffsetY);
        } else {
            // Only type 44 (size 8) reaches this branch. It gets (0, 0, 8, 8) and the mirrored (8,
            // 0, 0, 8).
            gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, patternSize + PatternPaint.zeroOffsetX, patternSize + PatternPaint.zeroOffsetY);
            gfx.fillRectFloat(pen, patternSize + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, PatternPaint.zeroOffsetX, patternSize + PatternPaint.zeroOffsetY);

			// The pen is switched to the background before the loop. x takes the values 1, 3, 5
			// and 7, giving four strokes (x, 0, x, 8) in the background color that cut every odd
			// column through the foreground.
			pen = new Pen(pt.getBackground(), lineWidth);
            for (float x = 1.0f; x <= patternSize; x += 2.0f) {
                gfx.fillRectFloat(pen, x, PatternPaint.zeroOffsetY, x, patternSize);
            }
        }

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 11 (size 8). It covers the tile with a nested type-12 pattern and then adds two
     * background dots.
     */
    private static boolean drawCircleDots(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        final int scratchSize = 2;

        int spotCount = 10;
        float spotSize = (float)Math.sqrt(spotCount * size * size / 628.3185307179587);

        Bitmap2 scratchPad = new Bitmap2(scratchSize, scratchSize);
        if (scratchPad == null) {
            return false;
        }

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        PatternPaint.drawFrame(gfx, pt.getBackground(), (int)size, (int)size);
        // A new PatternPaint of type 12 with the same two colors serves as the brush here, so this
        // tile embeds the type-12 motif.
        gfx.fillTextToRectFloat(new PatternPaint(12, pt.getForeground(), pt.getBackground()), PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, size, size);

        GraphicsPath pathDots = new GraphicsPath();

        SolidBrush2 brushPoint = new SolidBrush2(pt.getBackground());
        GraphicsPath pathPoint = new GraphicsPath();
        // With size 8 the two 1x1 background dots sit at (1, 7) and (5, 3), because size - 1 - 2 =
        // 5 and (size - 1) - 5 + 1 = 3.
        pathPoint.addEllipse(1 + PatternPaint.zeroOffsetX, (size - 1) + PatternPaint.zeroOffsetY, 1, 1);
        pathPoint.addEllipse((size - 1 - 2) + PatternPaint.zeroOffsetX, (size - 1) - (size - 1 - 2) + 1 + PatternPaint.zeroOffsetY, 1, 1);
        gfx.fillPath(brushPoint, pathPoint);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 12 (size 4) as two foreground ellipses. The first is (0, 0, 2, 2). The second,
     * (2, 2, 4, 4), runs past the 4x4 tile.
     */
    private static boolean drawQuads(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) patternSize, (int) patternSize);

        SolidBrush2 brush = new SolidBrush2(pt.getForeground());

        GraphicsPath pathQuad = new GraphicsPath();
        pathQuad.addEllipse(0 + PatternPaint.zeroOffsetX, 0 + PatternPaint.zeroOffsetY, patternSize / 2, patternSize / 2);
        pathQuad.addEllipse((patternSize / 2) + PatternPaint.zeroOffsetX, (patternSize / 2) + PatternPaint.zeroOffsetY, patternSize, patternSize);
        gfx.fillPath(brush, pathQuad);

        gfx.dispose();

        return true;
    }

    /**
     * Handles type 18 (4, 4, 1) and type 22 (8, 8, 2). For size 8 the quadruples are (0, 0, 8, 8),
     * (4, -4, 12, 4) and (-4, 4, 4, 12): the second and third are the first shifted by half a
     * tile, once by (+4, -4) and once by (-4, +4).
     */
    private static boolean drawTriangles(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        float patternLineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) patternSize, (int) patternSize);

        Pen pen = new Pen(pt.getForeground(), patternLineWidth);

        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, patternSize, patternSize);
        gfx.fillRectFloat(pen, patternSize / 2, -patternSize / 2, patternSize + patternSize / 2, patternSize - patternSize / 2);
        gfx.fillRectFloat(pen, -patternSize / 2, patternSize / 2, patternSize - patternSize / 2, patternSize + patternSize / 2);

        gfx.dispose();

        return true;
    }

    /**
     * Handles types 20 and 21 (size 4). Type 20 fills five small foreground ellipses, while type
     * 21 draws line figures as outlines with a pen built from the same brush.
     */
    private static boolean drawBlocks(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        SolidBrush2 brush = new SolidBrush2(pt.getForeground());
        Pen pen = new Pen(brush);

        GraphicsPath path = new GraphicsPath();

        if (pt.getType() == 20) {
            // Three 2x1 ellipses step down and right, at (0, 0), (1, 1) and (2, 2), followed by
            // two 1x1 dots at (0, 3) and (3, 3).
            path.addEllipse(0 + PatternPaint.zeroOffsetX, 0 + PatternPaint.zeroOffsetY, 2, 1);
            path.addEllipse(1 + PatternPaint.zeroOffsetX, 1 + PatternPaint.zeroOffsetY, 2, 1);
            path.addEllipse(2 + PatternPaint.zeroOffsetX, 2 + PatternPaint.zeroOffsetY, 2, 1);
            path.addEllipse(0 + PatternPaint.zeroOffsetX, 3 + PatternPaint.zeroOffsetY, 1, 1);
            path.addEllipse(3 + PatternPaint.zeroOffsetX, 3 + PatternPaint.zeroOffsetY, 1, 1);
            gfx.fillPath(brush, path);

        } else {
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeFigure();

            // For size 4 the offset is 3, so the last figure runs from (2, 4) to (4, 2), across
            // the bottom-right corner of the tile.
            int offset = (int) Math.round(size - 1);
            path.addLine(offset - 1, offset + 1, offset + 1, offset - 1);
            path.closeFigure();

            // drawPath strokes the path's outline with the pen instead of filling it, unlike the
            // fillPath used for type 20.
            gfx.drawPath(pen, path);
        }

        gfx.dispose();

        return true;
    }

    /**
     * Handles type 19 (4, 4, 1) and type 23 (8, 8, 2). Type 23 reaches this only through the
     * public createImage, since createPaintContext gives it a DotPaintContext.
     */
    private static boolean drawWave(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

        if (pt.getType() == 23) {
            // These locals shadow the static zero offsets with the same value, zero.
            final int zeroOffsetX = 0;
            final int zeroOffsetY = 0;
            // For size 8, pos is 7. The four calls get (0, 7, 8, -1), (-1, 1, 1, -1), (7, 8, 9, 6)
            // and (1, 7, 8, 0).
            final int pos = (int) Math.round(size - 1);
            gfx.fillRectInt(pen, zeroOffsetX, pos, pos + 1, -1);
            gfx.fillRectInt(pen, -1, 1, 1, -1);
            gfx.fillRectInt(pen, pos, pos + 1, pos + 2, pos - 1);
            gfx.fillRectInt(pen, 1, pos, pos + 1, zeroOffsetY);

        } else {
            // For type 19 (size 4) the two calls get (4, -1, 0, 3) and (6, 1, 2, 5); both reach
            // outside the 4x4 tile.
            gfx.fillRectFloat(pen, size / 2 + PatternPaint.zeroOffsetX + 1 + 1, -1, PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY + 1);
            gfx.fillRectFloat(pen, size + PatternPaint.zeroOffsetX + 1 + 1, size / 2 + PatternPaint.zeroOffsetY - 1, size / 2 + PatternPaint.zeroOffsetX + 1 - 1, size + PatternPaint.zeroOffsetY + 1);
        }

        gfx.dispose();

        return true;
    }

    /**
     * Handles types 30 and 31, which have a 4-wide, 8-high tile because the spacing of 8 is the
     * height. Type 31 gets (4, 1, 0, 5), and type 30 gets (0, 2, 4, 6).
     */
    private static boolean drawLines(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float spacing = PatternPaint.getSpacing(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) spacing);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

        if (pt.getType() == 31) {
            gfx.fillRectFloat(pen, size + PatternPaint.zeroOffsetX, 1, PatternPaint.zeroOffsetX, size + PatternPaint.zeroOffsetY + 1);
        } else {
            gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, 2, size, size - PatternPaint.zeroOffsetY + 2);
        }

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 32 (8 by 8) as two 4-unit strokes, one near the top-left and one at mid-height on
     * the right. The calls get (0, 0, 3, 0) and (4, 4, 8, 4).
     */
    private static boolean drawDoubleBars(ImageBase bitmap, PatternPaint pt) {
        float width = PatternPaint.getSize(pt);
        float height = PatternPaint.getSpacing(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);
        float barWidth = 4;
        float barHeight = 4;

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) width, (int) height);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, barHeight / 2 + PatternPaint.zeroOffsetY - 2,
                (int)barWidth - 1, barHeight / 2 + PatternPaint.zeroOffsetY - 2);
        gfx.fillRectFloat(pen, width - barWidth + PatternPaint.zeroOffsetX, height - barHeight / 2 + PatternPaint.zeroOffsetY - 2,
                width, height - barHeight / 2 + PatternPaint.zeroOffsetY - 2);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 33, which mirrors drawDoubleBars with x and y swapped. The calls get (0, 0, 0, 3)
     * and (4, 4, 4, 8).
     */
    private static boolean drawDoubleBarsVertical(ImageBase bitmap, PatternPaint pt) {
        float width = PatternPaint.getSize(pt);
        float height = PatternPaint.getSpacing(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);
        float barWidth = 4;
        float barHeight = 4;

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) width, (int) height);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

        gfx.fillRectFloat(pen, barWidth / 2 + PatternPaint.zeroOffsetX - 2, PatternPaint.zeroOffsetY,
                barWidth / 2 + PatternPaint.zeroOffsetX - 2, barHeight - PatternPaint.zeroOffsetY - 1);
        gfx.fillRectFloat(pen, width - barWidth / 2 + PatternPaint.zeroOffsetX - 2, height - barHeight + PatternPaint.zeroOffsetY,
                width - barWidth / 2 + PatternPaint.zeroOffsetX - 2, height);

        gfx.dispose();

        return true;
    }

    /**
     * Handles types 34 and 35 (size 8) as a set of small foreground ellipses filled in one
     * fillPath call.
     */
    private static boolean drawDots(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        // The radius is passed as both the width and the height of each ellipse: 1.5 for type 35
        // and 1.0 for type 34.
        float dotRadius = (pt.getType() == 35) ? 1.5f : 1.0f;

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        SolidBrush2 brush = new SolidBrush2(pt.getForeground());
        GraphicsPath pathDots = new GraphicsPath();
        if (pt.getType() == 35) {
            // Type 35 places nine dots at (-1, -1), (-1, 7), (2, 0), (3, 3), (4, 6), (7, 7), (6,
            // 2), (0, 4) and (7, -1). Several of them straddle the tile edges.
            pathDots.addEllipse(-size / 8 + PatternPaint.zeroOffsetX, -size / 8 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(-size / 8 + PatternPaint.zeroOffsetX, size - 1 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(size / 4 + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse((3 * size / 8) + PatternPaint.zeroOffsetX, size / 2 - 1 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(size / 2 + PatternPaint.zeroOffsetX, (3 * size / 4) + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(size - 1 + PatternPaint.zeroOffsetX, size - 1 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse((3 * size / 4) + PatternPaint.zeroOffsetX, (3 * size / 8) - 1 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(PatternPaint.zeroOffsetX, (5 * size / 8) - 1 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(size - 1 + PatternPaint.zeroOffsetX, -size / 8 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
        } else {
            // Type 34 places eight dots at (0, 0), (1, 2), (3, 4), (2, 6), (4, 1), (6, 3), (7, 5)
            // and (5, 7). Each x from 0 to 7 and each y from 0 to 7 occurs exactly once.
            pathDots.addEllipse(0 + PatternPaint.zeroOffsetX, 0 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(size / 8 + PatternPaint.zeroOffsetX, size / 4 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse((3 * size / 8) + PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(size / 4 + PatternPaint.zeroOffsetX, (3 * size / 4) + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse(size / 2 + PatternPaint.zeroOffsetX, (size / 8) + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse((3 * size / 4) + PatternPaint.zeroOffsetX, (3 * size / 8) + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse((7 * size / 8) + PatternPaint.zeroOffsetX, (5 * size / 8) + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
            pathDots.addEllipse((5 * size / 8) + PatternPaint.zeroOffsetX, (7 * size / 8) + PatternPaint.zeroOffsetY, dotRadius, dotRadius);
        }

        gfx.fillPath(brush, pathDots);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 36 on an 8-wide, 4-high tile. The calls get (0, 0, 4, 4) and (7, 0, 4, 3); both
     * reuse the height for the second coordinate pair.
     */
    private static boolean drawBlockPair(ImageBase bitmap, PatternPaint pt) {
        float width = PatternPaint.getSize(pt);
        float height = PatternPaint.getSpacing(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) width, (int) height);

        Pen pen = new Pen(pt.getForeground(), lineWidth);
        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, height + PatternPaint.zeroOffsetX, height + PatternPaint.zeroOffsetY);
        gfx.fillRectFloat(pen, (width - 1) + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY,
                height - PatternPaint.zeroOffsetX, (height + PatternPaint.zeroOffsetY - 1));

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 37 (8 by 4.5). The bitmap is 8x4 because the spacing truncates, but the polyline
     * points below use 4.5 and are truncated one by one by the int casts.
     */
    private static boolean drawHalfMarks(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float spacing = PatternPaint.getSpacing(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) spacing);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

		// Shifts the origin by (6, 0) before the first polyline, whose points are (1, 1), (2, 3)
		// and (4, 2): (int)3.5 is 3 and (int)2.25 is 2.
		gfx.translate(size - 2 + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY);
        gfx.drawPolyline(pen, new IntPoint[]{
                new IntPoint(1, 1),
                new IntPoint((int) (size / 4 + PatternPaint.zeroOffsetX), (int) (spacing + PatternPaint.zeroOffsetY - 1)),
                new IntPoint((int) (size / 2 + PatternPaint.zeroOffsetX), (int) (spacing / 2 + PatternPaint.zeroOffsetY)),
        });

        // This second translate is not undone before the remaining two polylines, so both are
        // drawn under it.
        gfx.translate(-size + PatternPaint.zeroOffsetX, 0);

        gfx.drawPolyline(pen, new IntPoint[]{
                new IntPoint(1, 1),
                new IntPoint((int) (size / 4 + PatternPaint.zeroOffsetX), (int) (spacing + PatternPaint.zeroOffsetY - 1)),
                new IntPoint((int) (size / 2 + PatternPaint.zeroOffsetX), (int) (spacing / 2 + PatternPaint.zeroOffsetY)),
        });

        // The third polyline starts where the repeated one ends, at (4, 2), and continues through
        // (6, 1) to (7, 2), since (int)(4.5 - 2) is 2.
        gfx.drawPolyline(pen, new IntPoint[]{
                new IntPoint((int) (size / 2 + PatternPaint.zeroOffsetX), (int) (spacing / 2 + PatternPaint.zeroOffsetY)),
                new IntPoint((int) (3 * size / 4 + PatternPaint.zeroOffsetX), 1),
                new IntPoint((int) (size - 1 + PatternPaint.zeroOffsetX), (int) (spacing - 1 + PatternPaint.zeroOffsetY - 1)),
        });

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 38 (size 8) with the calls (0, 7, 7, 0) and (4, 4, 8, 8).
     */
    private static boolean drawDiagonalPair(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, size + PatternPaint.zeroOffsetY - 1, size - 1 + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY);
        gfx.fillRectFloat(pen, size / 2 + PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY, size + PatternPaint.zeroOffsetX, size + PatternPaint.zeroOffsetY);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 39 (size 8) with four calls: (8, 0, 0, 0), (0, 0, 0, 4), (0, 4, 8, 4) and (4, 4,
     * 4, 8).
     */
    private static boolean drawCrossLines(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        Pen pen = new Pen(pt.getForeground(), lineWidth);
        gfx.fillRectFloat(pen, size + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY);
        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY, PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY);
        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY, size + PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY);
        gfx.fillRectFloat(pen, size / 2 + PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY, size / 2 + PatternPaint.zeroOffsetX, size + PatternPaint.zeroOffsetY);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 40 (size 8) with a single-entry dash pattern set on the pen. The six calls get
     * (0, 4, 4, 0), (4, 0, 8, 4), (6, 2, 0, 8), (0, 0, 2, 2), (2, 6, 4, 8) and (8, 8, 4, 4).
     */
    private static boolean drawPattern(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);
        float[] dashPattern = {0.5f};

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        Pen pen = new Pen(pt.getForeground(), lineWidth);
        pen.setDashPattern(dashPattern);

        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY,
                size / 2 + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY);
        gfx.fillRectFloat(pen, size / 2 + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY,
                size + PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY);

        gfx.fillRectFloat(pen, (3 * size / 4) + PatternPaint.zeroOffsetX, (size / 4) + PatternPaint.zeroOffsetY,
                PatternPaint.zeroOffsetX, size + PatternPaint.zeroOffsetY);

        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY,
                (size / 4) + PatternPaint.zeroOffsetX, (size / 4) + PatternPaint.zeroOffsetY);

        gfx.fillRectFloat(pen, (size / 4) + PatternPaint.zeroOffsetX, (3 * size / 4) + PatternPaint.zeroOffsetY,
                (size / 2) + PatternPaint.zeroOffsetX, size + PatternPaint.zeroOffsetY);

        gfx.fillRectFloat(pen, size + PatternPaint.zeroOffsetX, size + PatternPaint.zeroOffsetY,
                size / 2 + PatternPaint.zeroOffsetX, size / 2 + PatternPaint.zeroOffsetY);

        gfx.dispose();

        return true;
    }

    private static boolean drawNested(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        PatternPaint pattTmp;
        GraphicsPath pathPie;
        SolidBrush2 brush;
        final int scratchSize = 2;

        Bitmap2 scratchPad = new Bitmap2(scratchSize, scratchSize);
        if (scratchPad == null) {
            return false;
        }

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            scratchPad.dispose();
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) patternSize, (int) patternSize);

        // Draws type 41 (size 8). A nested type-12 paint fills the top half ellipse (0, 0, 8, 4),
        // and the bottom quarters are filled after it: foreground at (0, 4, 4, 4) and background
        // at (4, 4, 4, 4).
        pattTmp = new PatternPaint(12, pt.getForeground(), pt.getBackground());
        pathPie = new GraphicsPath();
        pathPie.addEllipse(0 + PatternPaint.zeroOffsetX, 0 + PatternPaint.zeroOffsetY, patternSize, patternSize / 2);
        gfx.fillPath(pattTmp, pathPie);

        brush = new SolidBrush2(pt.getForeground());
        pathPie = new GraphicsPath();
        pathPie.addEllipse(0 + PatternPaint.zeroOffsetX, patternSize / 2 + PatternPaint.zeroOffsetY, patternSize / 2, patternSize / 2);
        gfx.fillPath(brush, pathPie);

        brush = new SolidBrush2(pt.getBackground());
        pathPie = new GraphicsPath();
        pathPie.addEllipse(patternSize / 2 + PatternPaint.zeroOffsetX, patternSize / 2 + PatternPaint.zeroOffsetY, patternSize / 2, patternSize / 2);
        gfx.fillPath(brush, pathPie);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 42 (size 8) as three groups of three 1x1 dots, all filled together in the
     * foreground color.
     */
    private static boolean drawCorners(ImageBase bitmap, PatternPaint pt) {
        float patternSize = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) patternSize, (int) patternSize);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

        // The first group starts at size / 8 = 1, giving dots at (1, 1), (2, 2) and (1, 3).
        float offsetX = patternSize / 8 + PatternPaint.zeroOffsetX;
        float offsetY = patternSize / 8 + PatternPaint.zeroOffsetY;

        GraphicsPath spots = new GraphicsPath();

        spots.addEllipse(offsetX + PatternPaint.zeroOffsetX, offsetY + PatternPaint.zeroOffsetY, 1, 1);
        spots.addEllipse(offsetX + 1 + PatternPaint.zeroOffsetX, offsetY + 1 + PatternPaint.zeroOffsetY, 1, 1);
        spots.addEllipse(offsetX + PatternPaint.zeroOffsetX, offsetY + 2 + PatternPaint.zeroOffsetY, 1, 1);

        // The second group starts at (-2, 7) and steps up and left, giving (-2, 7), (-3, 6) and
        // (-2, 5).
        offsetX = -2;
        offsetY = patternSize - 1;
        spots.addEllipse(offsetX + PatternPaint.zeroOffsetX, offsetY + PatternPaint.zeroOffsetY, 1, 1);
        spots.addEllipse(offsetX - 1 + PatternPaint.zeroOffsetX, offsetY - 1 + PatternPaint.zeroOffsetY, 1, 1);
        spots.addEllipse(offsetX + PatternPaint.zeroOffsetX, offsetY - 2 + PatternPaint.zeroOffsetY, 1, 1);

        // Adding the size moves the third group one tile to the right of the second: (6, 7), (5,
        // 6) and (6, 5).
        offsetX += patternSize;
        spots.addEllipse(offsetX + PatternPaint.zeroOffsetX, offsetY + PatternPaint.zeroOffsetY, 1, 1);
        spots.addEllipse(offsetX - 1 + PatternPaint.zeroOffsetX, offsetY - 1 + PatternPaint.zeroOffsetY, 1, 1);
        spots.addEllipse(offsetX + PatternPaint.zeroOffsetX, offsetY - 2 + PatternPaint.zeroOffsetY, 1, 1);

        // Shifts every dot right by 2, so the second group becomes (0, 7), (-1, 6) and (0, 5) and
        // the third becomes (8, 7), (7, 6) and (8, 5).
        spots.transform(new Matrix(1, 0, 0, 1, 2 + PatternPaint.zeroOffsetX, 0 + PatternPaint.zeroOffsetY));

        // The pen is used only for its color, which is the foreground.
        gfx.fillPath(new SolidBrush2(pen.getColor()), spots);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 52 (8 by 8) as one filled foreground quadrilateral. The spacing, held in a
     * variable called lineWidth, serves only as the frame height.
     */
    private static boolean drawTriangleFan(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getSpacing(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 0, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) lineWidth);

        SolidBrush2 bckBrush = new SolidBrush2(pt.getForeground());
        GraphicsPath pathF = new GraphicsPath();

        // With size 8, p is 3. The corners become (0, 3), (3.5, -0.5), (6.5, 3.5) and (3.5, 6.5),
        // so the top corner lies half a pixel above the tile.
        float p = (size / 2.0f) - 1.0f;
        pathF.addPolygon(new FloatPoint[] {
                new FloatPoint(0, p),
                new FloatPoint(p + PatternPaint.zeroOffsetX + 0.5f, -0.5f + PatternPaint.zeroOffsetY),
                new FloatPoint(p * 2.0f + PatternPaint.zeroOffsetX + 0.5f, p + PatternPaint.zeroOffsetY + 0.5f),
                new FloatPoint(p + PatternPaint.zeroOffsetX + 0.5f, p * 2.0f + PatternPaint.zeroOffsetY + 0.5f),
        });
        pathF.closeFigure();

        gfx.fillPath(bckBrush, pathF);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 45 (size 8). The four calls get (-1, 0, 2, 3), (3, 3, 4, 4), (6, 0, 8, 0) and (3,
     * 3, 6, 0), followed by one arc.
     */
    private static boolean drawArrows(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        Pen pen = new Pen(pt.getForeground(), lineWidth);

        gfx.fillRectFloat(pen, PatternPaint.zeroOffsetX - 1, PatternPaint.zeroOffsetY, size / 4 + PatternPaint.zeroOffsetX - PatternPaint.zeroOffsetX,
                size / 4 + PatternPaint.zeroOffsetY + 1);

		gfx.fillRectFloat(pen, 3 + PatternPaint.zeroOffsetX, 3 + PatternPaint.zeroOffsetY, size / 4 + PatternPaint.zeroOffsetX + 2,
			size / 4 + PatternPaint.zeroOffsetY + 2);

        gfx.fillRectFloat(pen, size - 2 + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY,
                size + PatternPaint.zeroOffsetX, PatternPaint.zeroOffsetY);

        gfx.fillRectFloat(pen, (3 * size / 4) + PatternPaint.zeroOffsetX - 3, (size / 4) + PatternPaint.zeroOffsetY + 1,
			size + PatternPaint.zeroOffsetX - 2, PatternPaint.zeroOffsetY);

        // sqrt(2) * 4 is about 5.657, and Math.round makes it 6. The arc call therefore gets (-5,
        // 2, 12, 12, -45, 45).
        float r = Math.round(((float) Math.sqrt(2)) * (size / 2));
        gfx.drawArc(pen, (-r) + 1 + PatternPaint.zeroOffsetX, (int) size - r + PatternPaint.zeroOffsetY, r * 2, r * 2, -45, 45);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 46 (size 4) with the colors swapped: the frame is foreground and two flat
     * background ellipses, (0, 1, 2, 1) and (2, 3, 2, 1), are filled twice.
     */
    private static boolean drawTicks(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getForeground(), (int) size, (int) size);
        SolidBrush2 bckBrush = new SolidBrush2(pt.getBackground());
        GraphicsPath pathDots = new GraphicsPath();
        pathDots.addEllipse(PatternPaint.zeroOffsetX, (size / 4) + PatternPaint.zeroOffsetY, size / 2, size / 4);
        pathDots.addEllipse(size / 2 + PatternPaint.zeroOffsetX, 3 * size / 4 + PatternPaint.zeroOffsetY, size / 2,
                size / 4);

        // The first shift moves the ellipses left by 1, to (-1, 1) and (1, 3), so the left one is
        // cut at the edge. The path is changed in place, so the next shift starts from here.
        pathDots.transform(new Matrix(1, 0, 0, 1, -1, 0));
        gfx.fillPath(bckBrush, pathDots);

        // Moving the same path right by the size, to (3, 1) and (5, 3), fills the copy that shows
        // the part cut off at the left edge on the right side.
        pathDots.transform(new Matrix(1, 0, 0, 1, size, 0));
        gfx.fillPath(bckBrush, pathDots);

        gfx.dispose();

        return true;
    }

    /**
     * Draws type 47 (size 8) as six cells drawn with drawCell from a base origin of (-1, 4).
     */
    private static boolean drawGrid(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);
        float offset = size / 4 + 0.5f;

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        // These locals shadow the static offsets, and the cellSize of 5 shadows the static one.
        // Neighbouring cells are spaced cellSize - 1 = 4 apart.
        int zeroOffsetX = -1;
        int zeroOffsetY = 4;
        final int cellSize = 5;
        Pen pen = new Pen(pt.getForeground());
        // The cell origins are (-1, 4), (-1, -4), (3, 8), (-5, 0), (3, 0) and (-5, 8). Several lie
        // partly outside the 8x8 tile, so only their overlapping pixels land.
        drawCell(gfx, pen, zeroOffsetX, zeroOffsetY, cellSize);
        drawCell(gfx, pen, zeroOffsetX, zeroOffsetY - 2 * (cellSize - 1), cellSize);
        drawCell(gfx, pen, zeroOffsetX + cellSize - 1, zeroOffsetY + (cellSize - 1), cellSize);
        drawCell(gfx, pen, zeroOffsetX - cellSize + 1, zeroOffsetY - (cellSize - 1), cellSize);
        drawCell(gfx, pen, zeroOffsetX + cellSize - 1, zeroOffsetY - (cellSize - 1), cellSize);
        drawCell(gfx, pen, zeroOffsetX - cellSize + 1, zeroOffsetY + (cellSize - 1), cellSize);
        return true;
    }

    /**
     * Draws one cell as separate integer strokes relative to (x, y). For (-1, 4) with size 5, the
     * top is (1, 4, 3, 4) and the left is (0, 5, 0, 7). The outer right is at x = 4 and the inner
     * right at x = 3, and the three bottom rows at y 8, 7 and 6 run from x 1 to 3.
     */
    private static void drawCell(Canvas2 gfx, Pen pen, int x, int y, final int cellSize) {
        gfx.fillRectInt(pen, x + 2, y, x + cellSize - 1, y); // top
        gfx.fillRectInt(pen, x + 1, y + 1, x + 1, y + cellSize - 2); // left
        gfx.fillRectInt(pen, x + cellSize, y + 1, x + cellSize, y + cellSize - 2); // right
        gfx.fillRectInt(pen, x + 2, y + cellSize - 1, x + cellSize - 1, y + cellSize - 1); // bottom
        gfx.fillRectInt(pen, x + 2, y + cellSize - 2, x + cellSize - 1, y + cellSize - 2); // bottom
        gfx.fillRectInt(pen, x + 2, y + cellSize - 3, x + cellSize - 1, y + cellSize - 3); // bottom
        gfx.fillRectInt(pen, x + cellSize - 1, y + 1, x + cellSize - 1, y + cellSize - 2); // right
    }

    private static boolean drawMaze(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);
        float lineWidth = PatternPaint.getLineWidth(pt);
        float offset = size / 4 + 0.5f;

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        int cellSize = Math.round(size/2);
        Bitmap2 tile = new Bitmap2(cellSize, cellSize);
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0, 0, cellSize, cellSize);

        SolidBrush2 brush = new SolidBrush2(pt.getForeground());

        Canvas2 gfxTile = Canvas2.wrapGraphics(tile);
        gfxTile.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        gfxTile.fillPath(brush, path);
        gfxTile.dispose();

        float half_size = size / 2;
        gfx.drawImage(tile, -offset, half_size - offset);
        gfx.drawImage(tile, half_size - offset, -offset);
        gfx.drawImage(tile, size - offset, half_size - offset);
        gfx.drawImage(tile, half_size - offset, size - offset);

        tile.rotateFlip(6);
        gfx.drawImage(tile, -offset, half_size - offset);
        gfx.drawImage(tile, half_size - offset, -offset);
        gfx.drawImage(tile, size - offset, half_size - offset);
        gfx.drawImage(tile, half_size - offset, size - offset);

        tile.rotateFlip(4);
        gfx.drawImage(tile, -offset, half_size - offset);
        gfx.drawImage(tile, half_size - offset, -offset);
        gfx.drawImage(tile, size - offset, half_size - offset);
        gfx.drawImage(tile, half_size - offset, size - offset);
        tile.dispose();

        Pen pen = new Pen(pt.getBackground(), lineWidth);
        gfx.fillRectFloat(pen, size - 1, size / 2 - offset/2 + PatternPaint.zeroOffsetY, size - offset/2 + PatternPaint.zeroOffsetX - 1, size / 2 - offset/2 + PatternPaint.zeroOffsetY);

        gfx.fillRectFloat(pen, (size / 2) - (offset/4) - 1, size - (offset/2) - 1,
                (size / 2) + (offset/4) - 1, size - (offset/2) - 1);

        gfx.dispose();

        return true;
    }

    /**
     * Handles types 49 (size 4) and 50 (size 8) as two solid squares of half the size on the
     * diagonal. Type 50 gets (0, 0, 4, 4) and (4, 4, 4, 4).
     */
    private static boolean drawSquares(ImageBase bitmap, PatternPaint pt) {
        float size = PatternPaint.getSize(pt);

        Canvas2 gfx = PatternPaint.createGraphics(bitmap, 1, false);
        if (gfx == null) {
            return false;
        }

        PatternPaint.drawFrame(gfx, pt.getBackground(), (int) size, (int) size);

        SolidBrush2 brush = new SolidBrush2(pt.getForeground());
        float side = size/2;

        // Type 49 first moves the origin to (-1, -1), so the squares straddle the tile edges.
        if (pt.getType() == 49) {
            gfx.translate(-1, -1);
        }
        // These unqualified names resolve to the static zero offsets, because this method declares
        // no locals with those names.
        gfx.fillTextToRectFloat(brush, zeroOffsetX, zeroOffsetY, side, side);
        gfx.fillTextToRectFloat(brush, side, side, side, side );

        // The three further translates are relative steps of (+size, 0), (0, +size) and (-size,
        // 0). They walk the origin around the tile so each edge-cut square is drawn again from the
        // neighbouring positions.
        if (pt.getType() == 49) {
            gfx.translate(size, 0);
            gfx.fillTextToRectFloat(brush, zeroOffsetX, zeroOffsetY, side, side);
            gfx.fillTextToRectFloat(brush, side, side, side, side );
            gfx.translate(0, size);
            gfx.fillTextToRectFloat(brush, zeroOffsetX, zeroOffsetY, side, side);
            gfx.fillTextToRectFloat(brush, side, side, side, side );
            gfx.translate(-size, 0);
            gfx.fillTextToRectFloat(brush, zeroOffsetX, zeroOffsetY, side, side);
            gfx.fillTextToRectFloat(brush, side, side, side, side );
        }

        gfx.dispose();

        return true;
    }

    /**
     * Public entry point that renders one tile of this paint. createPaintContext uses it for every
     * type except 2, 3, 5 and 23.
     */
    public ImageBase createImage() {
        return PatternPaint.createImage(this);
    }

    // Renders one tile of the pattern; null when the type has no renderer
    private static ImageBase createImage(TransformablePaint paint) {
        ImageBase bitmap = null;
        boolean result = true;

        // A null paint throws ArgumentException before any bitmap is allocated.
        if (paint == null) {
            throw new ArgumentException();
        }
        Color2 bckColor = null;
        // The cast throws ClassCastException for any other TransformablePaint subclass.
        PatternPaint pt = (PatternPaint) paint;

        // Takes the bitmap size from truncated table values, for example 8 by 4 for type 7 and 4
        // by 8 for type 30. Any type outside 0..52 throws here, before the switch is reached.
        int w = (int) PatternPaint.getSize(pt);
        int h = (int) PatternPaint.getSpacing(pt);
        bitmap = new Bitmap2(w, h, 0x26200A);
        if (bitmap == null) {
            return null;
        }

        // Every type from 0 to 52 has a case. Several types share a draw method, which then
        // branches on the type itself.
        switch (pt.getType()) {
            case 0:
            case 25:
            case 27:
            case 29:
                result = PatternPaint.drawTopBars(bitmap, pt);
                break;

            case 1:
            case 24:
            case 26:
            case 28:
                result = PatternPaint.drawBottomBars(bitmap, pt);
                break;

            case 2:
                result = PatternPaint.drawCross(bitmap, pt);
                break;

            case 3:
                result = drawDiagonals(bitmap, pt);
                break;

            case 4:
            case 43:
            case 48:
                result = drawStripes(bitmap, pt);
                break;

            case 5:
                result = PatternPaint.drawSquareGrid(bitmap, pt);
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                result = PatternPaint.drawArcs(bitmap, pt);
                break;

            case 10:
            case 13:
            case 44:
            case 51:
                result = PatternPaint.drawSteps(bitmap, pt);
                break;

            case 11:
                result = PatternPaint.drawCircleDots(bitmap, pt);
                break;

            case 12:
                result = PatternPaint.drawQuads(bitmap, pt);
                break;

            case 18:
            case 22:
                result = PatternPaint.drawTriangles(bitmap, pt);
                break;

            case 19:
            case 23:
                result = PatternPaint.drawWave(bitmap, pt);
                break;

            case 20:
            case 21:
                result = PatternPaint.drawBlocks(bitmap, pt);
                break;

            case 30:
            case 31:
                result = PatternPaint.drawLines(bitmap, pt);
                break;

            case 32:
                result = PatternPaint.drawDoubleBars(bitmap, pt);
                break;

            case 33:
                result = PatternPaint.drawDoubleBarsVertical(bitmap, pt);
                break;

            case 34:
            case 35:
                result = PatternPaint.drawDots(bitmap, pt);
                break;

            case 36:
                result = PatternPaint.drawBlockPair(bitmap, pt);
                break;

            case 37:
                result = PatternPaint.drawHalfMarks(bitmap, pt);
                break;

            case 38:
                result = PatternPaint.drawDiagonalPair(bitmap, pt);
                break;

            case 39:
                result = PatternPaint.drawCrossLines(bitmap, pt);
                break;

            case 40:
                result = PatternPaint.drawPattern(bitmap, pt);
                break;

            case 41:
                result = PatternPaint.drawNested(bitmap, pt);
                break;

            case 42:
                result = PatternPaint.drawCorners(bitmap, pt);
                break;

            case 45:
                result = PatternPaint.drawArrows(bitmap, pt);
                break;

            case 46:
                result = PatternPaint.drawTicks(bitmap, pt);
                break;

            case 47:
                result = PatternPaint.drawGrid(bitmap, pt);
                break;

            case 49:
            case 50:
                result = PatternPaint.drawSquares(bitmap, pt);
                break;

            case 52:
                result = PatternPaint.drawTriangleFan(bitmap, pt);
                break;

            default:
                result = false;
                break;
        }

        // A draw method returns false when its canvas or scratch bitmap is null. The partly drawn
        // bitmap is then disposed here, so callers get null instead.
        if (!result) {
            bitmap.dispose();
            bitmap = null;
        }

        return bitmap;
    }
}
