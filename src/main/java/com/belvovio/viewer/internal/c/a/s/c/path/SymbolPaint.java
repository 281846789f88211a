/*
 * Builds the image of one small tile for a numbered pattern type and turns it into an AWT
 * PaintContext that repeats that tile. A pattern holds a type and a foreground and background
 * ArgbColor. The shared sizes table gives, for each type, the tile width, the tile height and the
 * pen width. renderShape sends the type to one draw helper; each helper opens a canvas on the tile
 * bitmap, fills it with one colour, draws strokes or filled shapes in the other, and disposes the
 * canvas. createContext sends types 2, 3, 5 and 23 to their own context classes and wraps the
 * rendered tile in a TextureBrush for every other type.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Pattern paint: renders a small tile for its pattern type and paints it tiled.
 */
public final class SymbolPaint extends TransformablePaint {
    /**
     * Pattern index into the sizes table and the renderShape switch; rows exist for 0 through 52.
     */
    private final int type;
    /**
     * Both colour fields are final instances created here, so the constructors copy values into
     * them and the fields never alias a caller's ArgbColor.
     */
    private final ArgbColor foreground = new ArgbColor();
    private final ArgbColor background = new ArgbColor();

    /**
     * Uses a duplicate of ArgbColor.namedColor35() as the background, so the caller only picks the
     * type and the foreground.
     */
    public SymbolPaint(int type, ArgbColor foreground) {
        this(type, foreground.duplicate(), ArgbColor.namedColor35().duplicate());
    }

    /**
     * copyTo writes the argument colours into this paint's own instances; the caller can change
     * its objects later without changing the pattern.
     */
    public SymbolPaint(int type, ArgbColor foreground, ArgbColor background) {
        this.type = type;
        foreground.copyTo(this.foreground);
        background.copyTo(this.background);
    }

    /**
     * Returns the live field, not a copy, so changing the result changes how later tiles of this
     * paint are rendered.
     */
    public ArgbColor getBackground() {
        return background;
    }

    public ArgbColor getForeground() {
        return foreground;
    }

    public int getType() {
        return type;
    }

    /**
     * Builds a new paint from duplicated colours, so the clone and this paint share no ArgbColor
     * instances.
     */
    @Override
    public Object deepClone() {
        return new SymbolPaint(type, foreground.duplicate(), background.duplicate());
    }

    /**
     * Reduces the pattern to a plain AWT Color made from the foreground alone.
     */
    @Override
    public Paint getBasePaint() {
        return foreground.toAwtColor();
    }


    /**
     * Types 2, 3, 5 and 23 return a dedicated context built on this paint, so the tile bitmap, the
     * matrix merge and the TextureBrush below are reached only for the other types.
     */
    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints)
    {
        if( this.getType()== 2){
            return new CrossPatternContext(this);
        }
        if( this.getType() == 3){
            return new CornerHitTest(this);
        }
        if( this.getType() == 5){
            return new CornerDiagonalRule(this);
        }
        if( this.getType() == 23){
            return new EdgeHitTest(this);
        }

        // Only an invertible (non-singular) paint matrix is passed to TransformMatrix.concatenate
        // with the device transform; the same transform object is then handed to the texture
        // context.
        if (this.getMatrix().isNonSingular()) {
            TransformMatrix.concatenate(transform, this.getMatrix().getTransform(), 1);
        }

        // A fresh tile is rendered for each context; its pixel size is the truncated width and
        // height from the sizes table.
        PixelFormats bitmap = this.render();
        // The source rectangle covers the whole bitmap, so one repeat of the texture is exactly
        // one rendered tile, e.g. 4 by 2 pixels for type 9.
        TextureBrush brush = new TextureBrush(bitmap, 0, new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        // Turns hints off on the brush before its base paint builds the context that actually
        // repeats the tile.
        brush.setUseHints(false);
        return brush.getBasePaint().createContext(colorModel, deviceBounds, userBounds, transform, hints);
    }

    @Override
    public int getTransparency() {
        // Reports OPAQUE only while isFrozen() is true and TRANSLUCENT otherwise; the pattern
        // colours play no part in this choice.
        return isFrozen() ? OPAQUE : TRANSLUCENT;
    }

    // Tile width, tile height and line width for each pattern type.
    static final double[][] sizes = new double[][]{{8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 4.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {4.0D, 2.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {2.0D, 2.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {4.0D, 2.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {8.0D, 4.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {8.0D, 8.0D, 2.0D}, {8.0D, 8.0D, 2.0D}, {4.8999999999999995D, 4.8999999999999995D, 1.0D}, {4.8999999999999995D, 4.8999999999999995D, 1.0D}, {2.0D, 2.0D, 1.0D}, {2.0D, 2.0D, 1.0D}, {4.2D, 4.2D, 2.0D}, {4.2D, 4.2D, 2.0D}, {4.0D, 8.0D, 1.0D}, {4.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 4.0D, 1.0D}, {8.0D, 4.5D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {4.0D, 4.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {4.2D, 4.2D, 1.0D}, {4.0D, 4.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}, {8.0D, 8.0D, 1.0D}};

    /**
     * The antialias flag alone sets the antialiasing hint on the underlying Graphics2D. Most
     * helpers pass false so strokes land on whole pixels; drawCross, drawTriangle and drawSlash
     * pass true.
     */
    static Graphics2 createCanvas(PixelFormats bitmap, int scale, boolean antialias) {
        Graphics2 canvas = Graphics2.create(bitmap);
        if (!antialias) {
            canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }


        return canvas;
    }

    static void fillBackground(Graphics2 canvas, ArgbColor color, int width, int height) {
        // The rectangle starts at (-1,-1) and is width+1 by height+1, so it spans x from -1 to
        // width and covers every tile pixel from 0 to width-1; for an 8-pixel tile that is pixels
        // 0 to 7.
        canvas.fillRectangle(new SolidBrush2(color), -1, -1, width + 1, height + 1);
    }

    private static float getSize(SymbolPaint symbol) {
        return (float) sizes[symbol.getType()][0];
    }

    private static float getHeight(SymbolPaint symbol) {
        return (float) sizes[symbol.getType()][1];
    }

    private static float getScale(SymbolPaint symbol) {
        return (float) sizes[symbol.getType()][2];
    }

    /**
     * Types 0, 25, 27 and 29. Draws one horizontal line across the tile at y = penWidth - 1, so a
     * 1-pixel pen lies on row 0 and type 29's 2-pixel pen is centred on row 1.
     */
    private static boolean drawUnderline(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            // The line ends at x = size, the full float width (4.2 for type 29), so it reaches
            // past the last integer column of the truncated 4-pixel tile.
            canvas.drawLine(new Pen(symbol.getForeground(), scale), 0.0F, scale - 1.0F, size, scale - 1.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 1, 24, 26 and 28. Vertical counterpart of drawUnderline: one full-height line at x =
     * penWidth - 1.
     */
    private static boolean drawSideBar(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            // Type 26 moves the line one pixel right to x = penWidth, i.e. column 1 with its
            // 1-pixel pen, where types 1 and 24 use column 0.
            if (symbol.getType() == 26) {
                canvas.drawLine(new Pen(symbol.getForeground(), scale), scale - 0.0F, 0.0F, scale - 0.0F, size + 0.0F);
            } else {
                canvas.drawLine(new Pen(symbol.getForeground(), scale), scale - 1.0F, 0.0F, scale - 1.0F, size + 0.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 2 (8 by 8, antialiased). Draws three parallel lines of slope 1 so that, once the tile
     * repeats, they read as one continuous diagonal stripe family.
     */
    private static boolean drawCross(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, true);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            // With size 8 this runs from (0,0) to (7,7), the line x - y = 0.
            canvas.drawLine(new Pen(symbol.getForeground(), scale), 0.0F, (int) (size / 2.0) - 1 - 3, (int) (size / 2.0) + 2 + 1, size - 2.0F + 1.0F);
            // From (6,-2) to (12,4), the line x - y = 8; only its lower-left end falls inside the
            // tile, near the top-right corner.
            canvas.drawLine(new Pen(symbol.getForeground(), scale), (int) (size / 2.0) - 1 + 3, -2.0F, size + 4.0F, (int) (size / 2.0) - 0);
            // offset = -round(10) = -10 moves the third line left by more than one tile width.
            int offset = -Math.round(size + 2.0F);
            int step =1;
            // From (-9,-1) to (1,9), the line x - y = -8; only the piece near the bottom-left
            // corner lands in the tile, matching the piece of x - y = 8 across the tile edge.
            canvas.drawLine(new Pen(symbol.getForeground(), scale), (int) (size / 2.0) - 1 - 2 + offset, -2+step, size + 3.0F+ offset, (int) (size / 2.0) + 4 + step);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 3 (8 by 8, antialiased). Draws three anti-diagonal pieces on the lines x + y = -1, 7
     * and 15, spaced one tile apart, so the stripe continues across tile edges.
     */
    private static boolean drawTriangle(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        double scaleD = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, true);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            // Main stroke from (0,7) to (7,0), the line x + y = 7.
            canvas.drawLine(new Pen(symbol.getForeground(), (float) scaleD), 0.0F, (float) (size - 1.0F), (float) (size - 1.0F), 0.0F);
            // Corner piece from (-1,0) to (1,-2) on x + y = -1, touching only the top-left pixel;
            // the next call places its partner at (6,9)-(8,7) on x + y = 15.
            canvas.drawLine(new Pen(symbol.getForeground(), (float) scaleD), -1, 0, 1, -2);
            canvas.drawLine(new Pen(symbol.getForeground(), (float) scaleD), (float) (size - 1.0F - 1.0F), (float) (size - 1.0F + 2.0F), (float) (size - 1.0F + 1.0F), (float) (size - 1.0F));
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 4, 43 and 48. Type 4 and 48 draw the top row and left column, a grid line once tiled;
     * type 43 builds a dotted version of the same two edges.
     */
    private static boolean drawDiagonalLines(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        double scaleD = getScale(symbol);
        float[] dashes = new float[]{1.0F, 1.0F};
        // Type 43 is the only type that takes the dotted branch.
        boolean dotted = symbol.getType() == 43;
        Graphics2 canvas = createCanvas(bitmap, dotted ? 0 : 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), (float) scaleD);

            if (dotted) {
                int start = -1;
                // Four outlines of side size-1 are stepped by 2 pixels up and left, from (-1,-1)
                // down to (-7,-7). For the 8-pixel tile their right and bottom edges cross row 0
                // and column 0 at 6, 4, 2 and 0.
                canvas.drawRectangle(pen, start, start, size - 1.0F, size - 1.0F);
                canvas.drawRectangle(pen, start - 2, start - 2, size - 1.0F, size - 1.0F);
                canvas.drawRectangle(pen, start - 4, start - 4, size - 1.0F, size - 1.0F);
                canvas.drawRectangle(pen, start - 6, start - 6, size - 1.0F, size - 1.0F);
                // Repainting everything from (1,1) in the background colour leaves foreground only
                // on row 0 and column 0, the dots left there by the stepped outlines.
                canvas.fillRectangle(new SolidBrush2(symbol.getBackground()), 1.0F, 1.0F, size - 1.0F, size - 1.0F);
            } else {
                // Solid case: row 0 and column 0 from 0 to size-1, e.g. 0 to 7 for the 8-pixel
                // type 4 tile and 0 to 3.2 for type 48.
                canvas.drawLine(pen, 0.0F, 0.0F, size - 1.0F, 0.0F);
                canvas.drawLine(pen, 0.0F, 0.0F, 0.0F, size - 1.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 5 (8 by 8, antialiased). Draws both diagonals of the tile as a cross.
     */
    private static boolean drawSlash(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, true);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);
            canvas.drawLine(pen, 0.0F, 0.0F, size, size);
            // For an even integer size the anti-diagonal runs from (size-1,0) to (0,size-1), i.e.
            // (7,0) to (0,7) for size 8, keeping it on the last pixel column; an odd size uses the
            // full corners.
            canvas.drawLine(pen, (int) size % 2 == 0 ? size - 1.0F : size, 0.0F, 0.0F, (int) size % 2 == 0 ? size - 1.0F : size);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 6 to 9 and 14 to 17. Places two single-pixel dots, one at the origin and one at the
     * tile centre, which repeat as a staggered dot grid.
     */
    private static boolean drawSquareGrid(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float height = getHeight(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            Object unusedObject = null;

            SolidBrush2 brush;
            // Types 6 to 9 draw foreground dots on the background; the default branch swaps the
            // colours, so types 14 to 17 show background dots on a foreground field.
            switch (symbol.getType()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    fillBackground(canvas, symbol.getBackground(), (int) size, (int) height);
                    brush = new SolidBrush2(symbol.getForeground());
                    break;
                default:
                    fillBackground(canvas, symbol.getForeground(), (int) size, (int) height);
                    brush = new SolidBrush2(symbol.getBackground());
            }

            // For type 7 (8 by 4) the dots fall at (0,0) and (4,2); for type 9 (4 by 2) at (0,0)
            // and (2,1).
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(0.0F, 0.0F, 1.0F, 1.0F);
            path.addRectangle(size / 2.0F, height / 2.0F, 1.0F, 1.0F);
            // Type 16 (8 by 4) shifts both dots 3 pixels right, to (3,0) and (7,2).
            if (symbol.getType() == 16) {
                path.transform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 3.0F, 0.0F));
            }

            // Type 17 fills twice: shifted up one pixel the dots sit at (0,-1) and (4,3), then
            // moved down by the height to (0,7) and (4,11). Only (4,3) and (0,7) land in the 8 by
            // 8 tile, so the first dot wraps to the bottom row.
            if (symbol.getType() == 17) {
                path.transform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -1.0F));
                canvas.fillPath(brush, path);
                path.transform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, height));
                canvas.fillPath(brush, path);
            } else {
                canvas.fillPath(brush, path);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 10, 13, 44 and 51. Draws two crossing diagonals whose exact end points depend on the
     * type.
     */
    private static boolean drawZigzag(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            Object unusedObject = null;
            Pen pen;
            // Type 13 swaps the colours: foreground field with lines in the background colour.
            if (symbol.getType() == 13) {
                fillBackground(canvas, symbol.getForeground(), (int) size, (int) size);
                pen = new Pen(symbol.getBackground(), scale);
            } else {
                fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
                pen = new Pen(symbol.getForeground(), scale);
            }

            // round is the last pixel index, e.g. 3 for a 4-pixel tile and 7 for an 8-pixel tile.
            int round =Math.round( size- 1.0F);
            // Types 10 and 51 skip to the else branch below, which draws a full diagonal plus an
            // anti-diagonal one pixel short: for type 10 that is (0,0)-(3,3) and (0,2)-(2,0).
            if (symbol.getType() != 10 && symbol.getType() != 51) {
                if (symbol.getType() == 13) {
                    // Type 13 with round 3 draws (0,1)-(2,3) and (0,3)-(3,0).
                    canvas.drawLine(pen, 0, 1, round - 1, round);
                    canvas.drawLine(pen, 0,round,round, 0 );

                } else {
                    // Type 44 takes this branch and draws a full X from corner to corner.
                    canvas.drawLine(pen, 0.0F, 0.0F, size + 0.0F, size + 0.0F);
                    canvas.drawLine(pen, size + 0.0F, 0.0F, 0.0F, size + 0.0F);
                    Pen pen2 = new Pen(symbol.getBackground(), scale);

                    // Erases odd columns with the background pen, x = 1, 3, 5 and 7 for size 8, so
                    // the X survives only on even columns as a broken line.
                    for (float x = 1.0F; x <= size; x += 2.0F) {
                        canvas.drawLine(pen2, x, 0.0F, x, size);
                    }
                }
            } else {
                canvas.drawLine(pen, 0, 0, round, round);
                canvas.drawLine(pen, 0, round - 1, round - 1, 0);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 11 (8 by 8). Lays a one-pixel checkerboard over the tile and then knocks out two single
     * pixels in the background colour.
     */
    private static boolean drawSpiral(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float probe = 2.0F;

        float spiralStep = (float) Math.sqrt(10.0D * size * size / 628.3185307179587D);
        PixelFormats tempBitmap = new RasterBitmap((int) probe, (int) probe);
        if (tempBitmap == null) {
            return false;
        } else {
            Graphics2 canvas = createCanvas(bitmap, 1, false);

            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            // Fills the tile with a nested type 12 SymbolPaint (2 by 2 tile) in the same colours;
            // that paint goes through createContext and its texture path, giving the alternating
            // pixels.
            canvas.fillRectangle(new SymbolPaint(12, symbol.getForeground(), symbol.getBackground()), 0.0F, 0.0F, size, size);
            SolidBrush2 brush = new SolidBrush2(symbol.getBackground());
            new GraphicsPath();
            GraphicsPath path = new GraphicsPath();
            // The two knocked-out pixels are (1,7) and, since size-3 = 5 and 7-5+1 = 3, (5,3).
            path.addRectangle(1.0F, size - 1.0F, 1.0F, 1.0F);
            path.addRectangle(size - 1.0F - 2.0F, size - 1.0F - (size - 1.0F - 2.0F) + 1.0F, 1.0F, 1.0F);
            canvas.fillPath(brush, path);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 12. Fills the top-left quadrant and the bottom-right quadrant with the foreground, a
     * two-by-two checker; for the 2-pixel type 12 tile that is pixels (0,0) and (1,1).
     */
    private static boolean drawTwoBlocks(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            SolidBrush2 brush = new SolidBrush2(symbol.getForeground());
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(0.0F, 0.0F, size / 2.0F, size / 2.0F);
            // The rectangle starts at the centre and is size wide and high, so it runs past the
            // tile and is cut to the bottom-right quadrant.
            path.addRectangle(size / 2.0F, size / 2.0F, size, size);
            canvas.fillPath(brush, path);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 18 (4 by 4, 1-pixel pen) and 22 (8 by 8, 2-pixel pen). Draws three parallel slope-1
     * lines so the stripe stays continuous across tiles.
     */
    private static boolean drawXShape(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);
            // Centre stroke on x - y = 0 from corner to corner.
            canvas.drawLine(pen, 0.0F, 0.0F, size, size);
            // This line and the next lie on x - y = size and x - y = -size; they meet the tile
            // only near its top-right and bottom-left corners, completing the stripes of the
            // neighbouring tiles.
            canvas.drawLine(pen, size / 2.0F, -size / 2.0F, size + size / 2.0F, size - size / 2.0F);
            canvas.drawLine(pen, -size / 2.0F, size / 2.0F, size - size / 2.0F, size + size / 2.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 20 and 21 (4 by 4). Both produce a diagonal staircase band; type 20 fills it pixel by
     * pixel, type 21 strokes it as a path.
     */
    private static boolean drawStairs(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            SolidBrush2 brush = new SolidBrush2(symbol.getForeground());
            Pen pen = new Pen(brush);
            GraphicsPath path = new GraphicsPath();
            // Type 20 fills row 0 at x 0-1, row 1 at x 1-2, row 2 at x 2-3, and row 3 at x 0 and x
            // 3, so the two-pixel band wraps around the tile's right edge.
            if (symbol.getType() == 20) {
                path.addRectangle(0.0F, 0.0F, 2.0F, 1.0F);
                path.addRectangle(1.0F, 1.0F, 2.0F, 1.0F);
                path.addRectangle(2.0F, 2.0F, 2.0F, 1.0F);
                path.addRectangle(0.0F, 3.0F, 1.0F, 1.0F);
                path.addRectangle(3.0F, 3.0F, 1.0F, 1.0F);
                canvas.fillPath(brush, path);
            } else {
                // Type 21 builds its figures from the segments (0,2)-(2,0) and (0,3)-(3,0), then
                // strokes the path outline with a default pen from the foreground brush.
                path.addLine(0, 2, 2, 0);
                path.addLine(0, 3, 3, 0);
                path.closeFigureIfAny();
                int round = Math.round(size - 1.0F);
                // With round = 3 this segment runs from (2,4) to (4,2), across the bottom-right
                // corner, continuing the band into the next tile.
                path.addLine(round - 1, round + 1, round + 1, round - 1);
                path.closeFigureIfAny();
                canvas.drawPath(pen, path);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 19 (4 by 4) and 23 (8 by 8, 2-pixel pen). Draws parallel anti-diagonal strokes spaced
     * so they join across tile edges.
     */
    private static boolean drawChevron(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);
            // Type 23 reaches this helper only through render(); its createContext returns an
            // EdgeHitTest context instead.
            if (symbol.getType() == 23) {
                int unusedA = 0;
                int unusedB = 0;
                int round = Math.round(size - 1.0F);
                // With round = 7 the four strokes lie on x + y = 7, 0, 15 and 8, so pairs of lines
                // one pixel apart recur every 8 pixels.
                canvas.drawLine(pen, 0, round, round + 1, -1);
                canvas.drawLine(pen, -1, 1, 1, -1);
                canvas.drawLine(pen, round, round + 1,round + 2, round - 1);
                canvas.drawLine(pen, 1, round, round+ 1,0);
            } else {
                // For type 19 (size 4) the two strokes run (4,-1)-(0,3) and (6,1)-(2,5), the lines
                // x + y = 3 and x + y = 7, one tile apart.
                canvas.drawLine(pen, size / 2.0F + 0.0F + 1.0F + 1.0F, -1.0F, 0.0F, size / 2.0F + 0.0F + 1.0F);
                canvas.drawLine(pen, size + 0.0F + 1.0F + 1.0F, size / 2.0F + 0.0F - 1.0F, size / 2.0F + 0.0F + 1.0F - 1.0F, size + 0.0F + 1.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 30 and 31 (4 by 8). Draws one slanted line in the tall tile; the two types slope in
     * opposite directions.
     */
    private static boolean drawBar(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float height = getHeight(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) height);
            Pen pen = new Pen(symbol.getForeground(), scale);
            // Type 31 draws from (4,1) to (0,5); type 30 draws from (0,2) to (4,6).
            if (symbol.getType() == 31) {
                canvas.drawLine(pen, size + 0.0F, 1.0F, 0.0F, size + 0.0F + 1.0F);
            } else {
                canvas.drawLine(pen, 0.0F, 2.0F, size, size - 0.0F + 2.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 32 (8 by 8). Draws two horizontal dashes half a tile apart in both directions, which
     * tile into a staggered dash pattern.
     */
    private static boolean drawCorners(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float height = getHeight(symbol);
        float scale = getScale(symbol);
        float inset = 4.0F;
        float inset2 = 4.0F;
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) height);
            Pen pen = new Pen(symbol.getForeground(), scale);
            // inset / 2 - 2 is 0, so the first dash is on row 0 from x 0 to 3.
            canvas.drawLine(pen, 0.0F, inset / 2.0F + 0.0F - 2.0F, (int) inset2 - 1, inset / 2.0F + 0.0F - 2.0F);
            // The second dash sits on row height - 4 = 4 from x 4 to 8.
            canvas.drawLine(pen, size - inset2 + 0.0F, height - inset / 2.0F + 0.0F - 2.0F, size, height - inset / 2.0F + 0.0F - 2.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 33. Vertical counterpart of drawCorners: a dash on column 0 from y 0 to 3, and one on
     * column 4 from y 4 to 8.
     */
    private static boolean drawVerticalCorners(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float height = getHeight(symbol);
        float scale = getScale(symbol);
        float inset = 4.0F;
        float inset2 = 4.0F;
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) height);
            Pen pen = new Pen(symbol.getForeground(), scale);
            canvas.drawLine(pen, inset / 2.0F + 0.0F - 2.0F, 0.0F, inset / 2.0F + 0.0F - 2.0F, inset2 - 0.0F - 1.0F);
            canvas.drawLine(pen, size - inset / 2.0F + 0.0F - 2.0F, height - inset2 + 0.0F, size - inset / 2.0F + 0.0F - 2.0F, height);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 34 and 35 (8 by 8). Scatters square foreground dots over the tile.
     */
    private static boolean drawDots(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        // Type 35 uses 1.5-pixel squares; type 34 uses single pixels.
        float radius = symbol.getType() == 35 ? 1.5F : 1.0F;
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            SolidBrush2 brush = new SolidBrush2(symbol.getForeground());
            GraphicsPath path = new GraphicsPath();
            // Type 34 puts dots at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3), (7,5) and (5,7): each
            // of the eight columns and each of the eight rows holds exactly one dot.
            if (symbol.getType() != 35) {
                path.addRectangle(0.0F, 0.0F, radius, radius);
                path.addRectangle(size / 8.0F, size / 4.0F, radius, radius);
                path.addRectangle(3.0F * size / 8.0F, size / 2.0F, radius, radius);
                path.addRectangle(size / 4.0F, 3.0F * size / 4.0F, radius, radius);
                path.addRectangle(size / 2.0F, size / 8.0F, radius, radius);
                path.addRectangle(3.0F * size / 4.0F, 3.0F * size / 8.0F, radius, radius);
                path.addRectangle(7.0F * size / 8.0F, 5.0F * size / 8.0F, radius, radius);
                path.addRectangle(5.0F * size / 8.0F, 7.0F * size / 8.0F, radius, radius);
            } else {
                // Type 35 dots at (-1,-1), (-1,7), (7,7) and (7,-1) straddle the corners, so four
                // tiles each show part of the same corner dot; the rest lie at (2,0), (3,3),
                // (4,6), (6,2) and (0,4).
                path.addRectangle(-size / 8.0F, -size / 8.0F, radius, radius);
                path.addRectangle(-size / 8.0F, size - 1.0F, radius, radius);
                path.addRectangle(size / 4.0F, 0.0F, radius, radius);
                path.addRectangle(3.0F * size / 8.0F, size / 2.0F - 1.0F, radius, radius);
                path.addRectangle(size / 2.0F, 3.0F * size / 4.0F, radius, radius);
                path.addRectangle(size - 1.0F, size - 1.0F, radius, radius);
                path.addRectangle(3.0F * size / 4.0F, 3.0F * size / 8.0F - 1.0F, radius, radius);
                path.addRectangle(0.0F, 5.0F * size / 8.0F - 1.0F, radius, radius);
                path.addRectangle(size - 1.0F, -size / 8.0F, radius, radius);
            }

            canvas.fillPath(brush, path);
            canvas.dispose();
            return true;
        }
    }


    /**
     * Type 36 (8 by 4). Draws a V: (0,0) to (4,4) and (7,0) to (4,3), the arms meeting at the
     * bottom near x = 4.
     */
    private static boolean drawTwoLines(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float height = getHeight(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) height);
            Pen pen = new Pen(symbol.getForeground(), scale);
            // Both end coordinates use the height, so the first arm is a 45-degree line as long as
            // the tile is high.
            canvas.drawLine(pen, 0.0F, 0.0F, height + 0.0F, height + 0.0F);
            canvas.drawLine(pen, size - 1.0F + 0.0F, 0.0F, height - 0.0F, height + 0.0F - 1.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 37 (8 by 4.5, tile 8 by 4). Strokes three triangle outlines, two of them shifted by a
     * translation so one appears split across the left and right tile edges.
     */
    private static boolean drawTriplePolygons(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float height = getHeight(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) height);
            Pen pen = new Pen(symbol.getForeground(), scale);
            // Moves the drawing right by size - 2 = 6 before the first triangle.
            canvas.translateTransform(size - 2.0F, 0.0F);

            // Untranslated vertices are (1,1), (2,3) and (4,2): size/4 = 2, (int)(4.5 - 1) = 3,
            // size/2 = 4 and (int)2.25 = 2.
            canvas.drawPolygon(pen, new IntPoint[]{new IntPoint(1, 1), new IntPoint((int) ((double) (size / 4.0F) + 0.0D), (int) ((double) height + 0.0D - 1.0D)), new IntPoint((int) ((double) (size / 2.0F) + 0.0D), (int) ((double) (height / 2.0F) + 0.0D))});
            // Moves back by the tile width, to the left of the first copy, for the remaining two
            // triangles.
            canvas.translateTransform(-size, 0.0F);

            canvas.drawPolygon(pen, new IntPoint[]{new IntPoint(1, 1), new IntPoint((int) ((double) (size / 4.0F) + 0.0D), (int) ((double) height + 0.0D - 1.0D)), new IntPoint((int) ((double) (size / 2.0F) + 0.0D), (int) ((double) (height / 2.0F) + 0.0D))});
            // Second shape, untranslated, has vertices (4,2), (6,1) and (7,2), since (int)(4.5 -
            // 2) = 2.
            canvas.drawPolygon(pen, new IntPoint[]{new IntPoint((int) ((double) (size / 2.0F) + 0.0D), (int) ((double) (height / 2.0F) + 0.0D)), new IntPoint((int) ((double) (3.0F * size / 4.0F) + 0.0D), 1), new IntPoint((int) ((double) size - 1.0D + 0.0D), (int) ((double) height - 1.0D + 0.0D - 1.0D))});
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 38 (8 by 8). Draws the full anti-diagonal (0,7)-(7,0) and half a diagonal from the
     * centre (4,4) to the corner (8,8).
     */
    private static boolean drawDiagonalCross(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);
            canvas.drawLine(pen, 0.0F, size + 0.0F - 1.0F, size + 0.0F - 1.0F, 0.0F);
            canvas.drawLine(pen, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F, size + 0.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 39 (8 by 8). Draws brick joints: full horizontal lines on rows 0 and 4, a vertical on
     * column 0 in the top half and on column 4 in the bottom half.
     */
    private static boolean drawCorner(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);
            canvas.drawLine(pen, size + 0.0F, 0.0F, 0.0F, 0.0F);
            canvas.drawLine(pen, 0.0F, 0.0F, 0.0F, size / 2.0F + 0.0F);
            canvas.drawLine(pen, 0.0F, size / 2.0F + 0.0F, size + 0.0F, size / 2.0F + 0.0F);
            canvas.drawLine(pen, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 40 (8 by 8). Draws six dashed diagonal segments that cross at quarter points to form a
     * woven lattice.
     */
    private static boolean drawCircleDots(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        float[] dashes = new float[]{0.5F};
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);

            // Applies the single-entry dash pattern of 0.5 to every line below.
            pen.setCustomDashPattern(dashes);
            canvas.drawLine(pen, 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F, 0.0F);
            canvas.drawLine(pen, size / 2.0F + 0.0F, 0.0F, size + 0.0F, size / 2.0F + 0.0F);
            canvas.drawLine(pen, 3.0F * size / 4.0F + 0.0F, size / 4.0F + 0.0F, 0.0F, size + 0.0F);
            canvas.drawLine(pen, 0.0F, 0.0F, size / 4.0F + 0.0F, size / 4.0F + 0.0F);
            canvas.drawLine(pen, size / 4.0F + 0.0F, 3.0F * size / 4.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F);
            canvas.drawLine(pen, size + 0.0F, size + 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 41 (8 by 8). Splits the tile: top half checkerboard, bottom-left quadrant solid
     * foreground, bottom-right quadrant background.
     */
    private static boolean drawQuadrants(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float probe = 2.0F;
        Object unusedObject = null;
        PixelFormats buffer = new RasterBitmap((int) probe, (int) probe);
        if (buffer == null) {
            return false;
        } else {
            Graphics2 canvas = createCanvas(bitmap, 1, false);
            if (canvas == null) {
                buffer.dispose();
                return false;
            } else {
                fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
                // The top half is filled with a nested type 12 paint, the same one-pixel checker
                // used by drawSpiral.
                SymbolPaint topPaint = new SymbolPaint(12, symbol.getForeground(), symbol.getBackground());
                GraphicsPath path = new GraphicsPath();
                path.addRectangle(0.0F, 0.0F, size, size / 2.0F);
                canvas.fillPath(topPaint, path);
                SolidBrush2 brush = new SolidBrush2(symbol.getForeground());
                GraphicsPath path2 = new GraphicsPath();
                // Bottom-left quadrant, from (0,4) for 4 by 4 pixels.
                path2.addRectangle(0.0F, size / 2.0F, size / 2.0F, size / 2.0F);
                canvas.fillPath(brush, path2);
                SolidBrush2 brush2 = new SolidBrush2(symbol.getBackground());
                GraphicsPath path3 = new GraphicsPath();
                path3.addRectangle(size / 2.0F, size / 2.0F, size / 2.0F, size / 2.0F);
                canvas.fillPath(brush2, path3);
                canvas.dispose();
                return true;
            }
        }
    }

    /**
     * Type 42 (8 by 8). Builds three small three-pixel arrow marks and shifts them all 2 pixels
     * right.
     */
    private static boolean drawGrid(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);

            // First mark, before the shift, covers (1,1), (2,2) and (1,3).
            float dotX = size / 8.0F + 0.0F;
            float dotY = size / 8.0F + 0.0F;
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(dotX, dotY, 1.0F, 1.0F);
            path.addRectangle(dotX + 1.0F, dotY + 1.0F, 1.0F, 1.0F);
            path.addRectangle(dotX, dotY + 2.0F, 1.0F, 1.0F);
            // Second mark at x -2 and y 7, 6 and 5, pointing left; the next mark is the same shape
            // one tile width to the right, at x 6.
            dotX = -2.0F;

            dotY = size - 1.0F;
            path.addRectangle(dotX, dotY, 1.0F, 1.0F);
            path.addRectangle(dotX - 1.0F, dotY - 1.0F, 1.0F, 1.0F);
            path.addRectangle(dotX, dotY - 2.0F, 1.0F, 1.0F);
            dotX += size;
            path.addRectangle(dotX, dotY, 1.0F, 1.0F);
            path.addRectangle(dotX - 1.0F, dotY - 1.0F, 1.0F, 1.0F);
            path.addRectangle(dotX, dotY - 2.0F, 1.0F, 1.0F);
            // After the 2-pixel shift the marks sit at x 3-4, x -1 to 0 and x 7-8; the last two
            // are the same shape one tile apart, so their visible halves join across the tile
            // edge.
            path.transform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 2.0F, 0.0F));
            // The pen is used only for its colour; the marks are filled, not stroked.
            canvas.fillPath(new SolidBrush2(pen.getColor()), path);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 52 (8 by 8). Fills a diamond in the foreground colour.
     */
    private static boolean drawPolygon(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float height = getHeight(symbol);
        Graphics2 canvas = createCanvas(bitmap, 0, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) height);
            SolidBrush2 brush = new SolidBrush2(symbol.getForeground());
            GraphicsPath path = new GraphicsPath();
            // size is reused as the half-width: 8/2 - 1 = 3, giving vertices (0,3), (3.5,-0.5),
            // (6.5,3.5) and (3.5,6.5).
            size = size / 2.0F - 1.0F;
            path.addPolygon(new FloatPoint[]{new FloatPoint(0.0F, size), new FloatPoint(size + 0.5F, -0.5F), new FloatPoint(size * 2.0F + 0.5F, size + 0.5F), new FloatPoint(size + 0.5F, size * 2.0F + 0.5F)});
            path.closeFigureIfAny();
            canvas.fillPath(brush, path);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 45 (8 by 8). Draws four short straight strokes and one 45-degree arc.
     */
    private static boolean drawArc(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        float scale = getScale(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            Pen pen = new Pen(symbol.getForeground(), scale);
            canvas.drawLine(pen, -1.0F, 0.0F, size / 4.0F + 0.0F - 0.0F, size / 4.0F + 0.0F + 1.0F);
            canvas.drawLine(pen, 3.0F, 3.0F, size / 4.0F + 0.0F + 2.0F, size / 4.0F + 0.0F + 2.0F);
            canvas.drawLine(pen, size - 2.0F, 0.0F, size, 0.0F);
            canvas.drawLine(pen, 3.0F * size / 4.0F + 0.0F - 3.0F, size / 4.0F + 0.0F + 1.0F, size + 0.0F - 2.0F, 0.0F);

            // radius = round(1.414 * 4) = round(5.657) = 6.
            float radius = Math.round((float) Math.sqrt(2.0D) * (size / 2.0F));
            // The arc's bounding box is (-5,2) with side 12, centred on (1,8); it starts at -45
            // degrees and sweeps 45.
            canvas.drawArc(pen, -radius + 1.0F, (int) size - radius, radius * 2.0F, radius * 2.0F, -45.0F, 45.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 46 (4 by 4). Fills the tile with the foreground, then cuts background dashes half a
     * tile long on rows 1 and 3.
     */
    private static boolean drawBars(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            // Here the foreground colour is the fill and the background colour is the shape
            // colour.
            fillBackground(canvas, symbol.getForeground(), (int) size, (int) size);
            SolidBrush2 brush = new SolidBrush2(symbol.getBackground());
            GraphicsPath path = new GraphicsPath();
            // Dashes at (0,1) and (2,3), both 2 by 1 pixels before the shifts below.
            path.addRectangle(0.0F, size / 4.0F, size / 2.0F, size / 4.0F);
            path.addRectangle(size / 2.0F, 3.0F * size / 4.0F, size / 2.0F, size / 4.0F);
            // Shifted one pixel left, row 1 covers x -1 to 0 and row 3 covers x 1 to 2.
            path.transform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F));
            canvas.fillPath(brush, path);
            // A second fill one tile width further right puts row 1 at x 3 to 4, so the row-1 dash
            // wraps: pixels 0 and 3 of row 1, and pixels 1 and 2 of row 3, end up background.
            path.transform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, size, 0.0F));
            canvas.fillPath(brush, path);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 47 (8 by 8). Stamps six copies of a 5-pixel frame on a diagonal lattice with spacing 4,
     * so frames cut off at one edge continue on the opposite edge.
     */
    private static boolean drawConcentricSquares(PixelFormats bitmap, SymbolPaint symbol) {
        float width = getSize(symbol);
        getScale(symbol);
        float quarter = width / 4.0F + 0.5F;
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) width, (int) width);
            // Frame side 5; the lattice step is side - 1 = 4.
            int size = 5;
            int x = -1;
            int y = 4;
            Pen pen = new Pen(symbol.getForeground());
            // The first frame sits at (-1,4); the others are at (-1,-4), (3,8), (-5,0), (3,0) and
            // (-5,8), i.e. diagonal neighbours at plus or minus 4 and one copy 8 pixels up.
            drawFrame(canvas, pen, x, y, size);
            drawFrame(canvas, pen, x, y - 2 * (size - 1), size);
            drawFrame(canvas, pen, x + size - 1, y + size - 1, size);
            drawFrame(canvas, pen, x - size + 1, y - size + 1, size);
            drawFrame(canvas, pen, x + size - 1, y - size + 1, size);
            drawFrame(canvas, pen, x - size + 1, y + size - 1, size);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Draws a frame whose corners are left open: the top and bottom edges start at x+2, the left
     * edge at x+1. Two extra rows above the bottom edge and an extra column inside the right edge
     * thicken it.
     */
    private static void drawFrame(Graphics2 canvas, Pen pen, int x, int y, int size) {
        // For x -1, y 4 and side 5: top (1,4)-(3,4), left column 0 and right column 4 from y 5 to
        // 7, and horizontals on rows 8, 7 and 6 from x 1 to 3.
        canvas.drawLine(pen, x + 2, y, x + size - 1, y);
        canvas.drawLine(pen, x + 1, y + 1, x + 1, y + size - 2);
        canvas.drawLine(pen, x + size, y + 1, x + size, y + size - 2);
        canvas.drawLine(pen, x + 2, y + size - 1, x + size - 1, y + size - 1);
        canvas.drawLine(pen, x + 2, y + size - 2, x + size - 1, y + size - 2);
        canvas.drawLine(pen, x + 2, y + size - 3, x + size - 1, y + size - 3);
        canvas.drawLine(pen, x + size - 1, y + 1, x + size - 1, y + size - 2);
    }

    /**
     * Types 49 (4 by 4) and 50 (8 by 8). Fills the top-left and bottom-right quadrants in the
     * foreground, a checker.
     */
    private static boolean drawCrossHatch(PixelFormats bitmap, SymbolPaint symbol) {
        float size = getSize(symbol);
        Graphics2 canvas = createCanvas(bitmap, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillBackground(canvas, symbol.getBackground(), (int) size, (int) size);
            SolidBrush2 brush = new SolidBrush2(symbol.getForeground());
            float halfSize = size / 2.0F;
            // Type 49 offsets the checker one pixel up and left, so its squares start at (-1,-1)
            // and (1,1).
            if (symbol.getType() == 49) {
                canvas.translateTransform(-1.0F, -1.0F);
            }

            canvas.fillRectangle(brush, 0.0F, 0.0F, halfSize, halfSize);
            canvas.fillRectangle(brush, halfSize, halfSize, halfSize, halfSize);
            // Three more copies moved right, down and back left by the tile size fill the wrapped
            // pixels. In the 4-pixel tile the offset squares cover (0,0), (3,0), (0,3), (3,3) and
            // the block from (1,1) to (2,2).
            if (symbol.getType() == 49) {
                canvas.translateTransform(size, 0.0F);
                canvas.fillRectangle(brush, 0.0F, 0.0F, halfSize, halfSize);
                canvas.fillRectangle(brush, halfSize, halfSize, halfSize, halfSize);
                canvas.translateTransform(0.0F, size);
                canvas.fillRectangle(brush, 0.0F, 0.0F, halfSize, halfSize);
                canvas.fillRectangle(brush, halfSize, halfSize, halfSize, halfSize);
                canvas.translateTransform(-size, 0.0F);
                canvas.fillRectangle(brush, 0.0F, 0.0F, halfSize, halfSize);
                canvas.fillRectangle(brush, halfSize, halfSize, halfSize, halfSize);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Gives callers the tile bitmap for this paint; createContext uses it for every type not
     * handled by a dedicated context.
     */
    public PixelFormats render() {
        return renderShape(this);
    }

    /**
     * Builds a bitmap of the tile size, hands it to the helper for the type and returns it; a
     * helper that reports false causes null to be returned.
     */
    private static PixelFormats renderShape(TransformablePaint paint) {
        Object unusedObject = null;
        int unusedInt = 1;
        // A null paint is rejected with ArgumentException2 before any table lookup.
        if (paint == null) {
            throw new ArgumentException2();
        } else {
            Object unusedHolder = null;
            boolean result;
            SymbolPaint symbol = (SymbolPaint) paint;
            // The float sizes are truncated, so types 24 and 25 (4.9) and 28 and 29 (4.2) get 4 by
            // 4 tiles and type 37 (8 by 4.5) gets 8 by 4. The helpers still draw with the
            // untruncated floats. The sizes lookup has rows 0 to 52 only, so any other type throws
            // ArrayIndexOutOfBoundsException here.
            int width = (int) getSize(symbol);
            int height = (int) getHeight(symbol);
            PixelFormats bitmap = new RasterBitmap(width, height, 2498570);
            if (bitmap == null) {
                return null;
            } else {
                // Several types share a helper that then branches on the type itself, e.g.
                // drawSquareGrid serves 6 to 9 and 14 to 17.
                switch (symbol.getType()) {
                    case 0:
                    case 25:
                    case 27:
                    case 29:
                        result = drawUnderline(bitmap, symbol);
                        break;
                    case 1:
                    case 24:
                    case 26:
                    case 28:
                        result = drawSideBar(bitmap, symbol);
                        break;
                    case 2:
                        result = drawCross(bitmap, symbol);
                        break;
                    case 3:
                        result = drawTriangle(bitmap, symbol);
                        break;
                    case 4:
                    case 43:
                    case 48:
                        result = drawDiagonalLines(bitmap, symbol);
                        break;
                    case 5:
                        result = drawSlash(bitmap, symbol);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        result = drawSquareGrid(bitmap, symbol);
                        break;
                    case 10:
                    case 13:
                    case 44:
                    case 51:
                        result = drawZigzag(bitmap, symbol);
                        break;
                    case 11:
                        result = drawSpiral(bitmap, symbol);
                        break;
                    case 12:
                        result = drawTwoBlocks(bitmap, symbol);
                        break;
                    case 18:
                    case 22:
                        result = drawXShape(bitmap, symbol);
                        break;
                    case 19:
                    case 23:
                        result = drawChevron(bitmap, symbol);
                        break;
                    case 20:
                    case 21:
                        result = drawStairs(bitmap, symbol);
                        break;
                    case 30:
                    case 31:
                        result = drawBar(bitmap, symbol);
                        break;
                    case 32:
                        result = drawCorners(bitmap, symbol);
                        break;
                    case 33:
                        result = drawVerticalCorners(bitmap, symbol);
                        break;
                    case 34:
                    case 35:
                        result = drawDots(bitmap, symbol);
                        break;
                    case 36:
                        result = drawTwoLines(bitmap, symbol);
                        break;
                    case 37:
                        result = drawTriplePolygons(bitmap, symbol);
                        break;
                    case 38:
                        result = drawDiagonalCross(bitmap, symbol);
                        break;
                    case 39:
                        result = drawCorner(bitmap, symbol);
                        break;
                    case 40:
                        result = drawCircleDots(bitmap, symbol);
                        break;
                    case 41:
                        result = drawQuadrants(bitmap, symbol);
                        break;
                    case 42:
                        result = drawGrid(bitmap, symbol);
                        break;
                    case 45:
                        result = drawArc(bitmap, symbol);
                        break;
                    case 46:
                        result = drawBars(bitmap, symbol);
                        break;
                    case 47:
                        result = drawConcentricSquares(bitmap, symbol);
                        break;
                    case 49:
                    case 50:
                        result = drawCrossHatch(bitmap, symbol);
                        break;
                    case 52:
                        result = drawPolygon(bitmap, symbol);
                        break;
                    default:
                        result = false;
                        break;
                }

                // A failed draw disposes the partial bitmap rather than returning a half-painted
                // tile.
                if (!result) {
                    bitmap.dispose();
                    bitmap = null;
                }

                return bitmap;
            }
        }
    }
}
