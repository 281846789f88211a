/*
 * Renders a family of small two-colour fill patterns, chosen by an integer type from 0 to 52, and
 * exposes them as an AWT paint. The type indexes sizeTable for tile width, height and stroke
 * width; createIcon allocates a tile of that size and dispatches to one draw method per pattern
 * family, each of which floods the tile with one colour and then draws marks in the other.
 * createPaintContext sends types 2, 3, 5 and 23 to dedicated context classes and wraps the
 * rendered tile of every other type in a TextureBrush. Each instance owns its two colour objects,
 * and types 11 and 41 nest a type-12 instance as a fill.
 */
package com.belvovio.viewer.internal.drawing.core.ps.internal.drawing2d;

import com.belvovio.viewer.internal.drawing.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.drawing.core.ps.internal.graphics.ChildAnchorRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.drawing.core.ps.internal.graphics.IntPoint;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SharedResource;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class CellRange extends TransformablePaint {
    /**
     * Pattern selector. Every size lookup indexes sizeTable, which has 53 rows, so a value outside
     * 0 to 52 throws ArrayIndexOutOfBoundsException from getWidth before createIcon reaches its
     * switch.
     */
    private final int type;
    /**
     * Colour objects created once per instance. The constructors only write into them via copyTo,
     * and the getters hand out these same objects, so changing a returned colour changes this
     * paint.
     */
    private final ArgbColor foreground = new ArgbColor();
    private final ArgbColor background = new ArgbColor();
    // One row per style: tile width, tile height, stroke width.
    static final double[][] sizeTable = new double[][]{
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 4.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {4.0D, 2.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {2.0D, 2.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {4.0D, 2.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {8.0D, 4.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {8.0D, 8.0D, 2.0D},
        {8.0D, 8.0D, 2.0D},
        {4.8999999999999995D, 4.8999999999999995D, 1.0D},
        {4.8999999999999995D, 4.8999999999999995D, 1.0D},
        {2.0D, 2.0D, 1.0D},
        {2.0D, 2.0D, 1.0D},
        {4.2D, 4.2D, 2.0D},
        {4.2D, 4.2D, 2.0D},
        {4.0D, 8.0D, 1.0D},
        {4.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 4.0D, 1.0D},
        {8.0D, 4.5D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {4.2D, 4.2D, 1.0D},
        {4.0D, 4.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D},
        {8.0D, 8.0D, 1.0D}
    };

    /**
     * Single-colour form: the background comes from ArgbColor.defaultColor(). Both values are
     * duplicated here and then copied again into the owned fields by the main constructor.
     */
    public CellRange(int type, ArgbColor foreground) {
        this(type, foreground.duplicate(), ArgbColor.defaultColor().duplicate());
    }

    /**
     * The type is not validated here; an out-of-range value fails only when a tile size is looked
     * up. The argument colours are copied into this instance's own objects, not kept by reference.
     */
    public CellRange(int type, ArgbColor foreground, ArgbColor background) {
        this.type = type;
        foreground.copyTo(this.foreground);
        background.copyTo(this.background);
    }

    public ArgbColor getBackground() {
        return this.background;
    }

    public ArgbColor getForeground() {
        return this.foreground;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Goes through the three-argument constructor, so the copy gets its own colour objects holding
     * the same values, plus the same type.
     */
    @Override
    public Object copy() {
        return new CellRange(this.type, this.foreground, this.background);
    }

    /**
     * The plain Paint form is only the foreground colour; the tiled pattern is produced solely
     * through createPaintContext.
     */
    @Override
    public Paint getPaint() {
        return this.foreground.toPaint();
    }

    /**
     * Types 2, 3, 5 and 23 get context objects built directly from this paint. Every other type is
     * drawn by render() into a tile sized from sizeTable (for example 4 by 2 for type 9). That
     * tile becomes a TextureBrush whose source rectangle spans the whole image, and the context
     * comes from that brush's Paint with the caller's bounds, transform and hints.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        if (this.getType() == 2) {
            return new Comparison(this);
        } else if (this.getType() == 3) {
            return new AntiDiagonalPaintContext(this);
        } else if (this.getType() == 5) {
            return new BaseRecord(this);
        } else if (this.getType() == 23) {
            return new NodeWriter(this);
        } else {
            if (this.getMatrix().isIdentity()) {
                Matrix2D.applyTo(xform, this.getMatrix().getOrder(), 1);
            }

            // render() draws a new tile each time a context is requested for a textured type;
            // nothing is cached between calls.
            ImageBase image = this.render();
            Paint paint = (new TextureBrush(image, 0, new Rect2(0, 0, image.getWidth(), image.getHeight()))).getPaint();
            return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    /**
     * Sets only the antialiasing hint on the wrapped tile. It is on for the three callers that
     * pass true (types 2, 3 and 5) and off for all others, so their single-pixel marks are not
     * blended with the ground colour.
     */
    static GraphicsContext createCanvas(ImageBase image, int aliasMode, boolean needAlias) {
        GraphicsContext canvas = GraphicsContext.wrap(image);
        if (!needAlias) {
            canvas.getGraphics2D().setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            canvas.getGraphics2D().setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return canvas;
    }

    /**
     * Floods the tile with one colour starting at -1,-1, outside the top-left edge, with extents
     * one larger than the tile size. Callers pass truncated sizes, so type 25 (width 4.9) floods
     * with w = 4.
     */
    static void fillPattern(GraphicsContext graphics, ArgbColor color, int w, int h) {
        graphics.fillRect(new ChildAnchorRecord(color), -1, -1, w + 1, h + 1);
    }

    /**
     * The three lookups read one sizeTable row per type: column 0 is width, 1 is height and 2 is
     * stroke width. For type 37 they give 8, 4.5 and 1. Callers that need pixel counts truncate
     * with (int), so 4.5 becomes 4.
     */
    private static float getWidth(CellRange range) {
        return (float)sizeTable[range.getType()][0];
    }

    private static float getHeight(CellRange range) {
        return (float)sizeTable[range.getType()][1];
    }

    private static float getStrokeWidth(CellRange range) {
        return (float)sizeTable[range.getType()][2];
    }

    /**
     * Types 0, 25, 27 and 29 draw one horizontal rule at y = stroke - 1 across the full width.
     * Type 0 (size 8, stroke 1) draws y = 0 from x 0 to 8. Type 29 (size 4.2, stroke 2) draws y =
     * 1 from 0 to 4.2 on a 4 by 4 tile. The width is used for both flood extents, which holds
     * because every type routed here has equal width and height.
     */
    private static boolean drawBottomRule(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, 0.0F, width - 1.0F, size, width - 1.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 1, 24, 26 and 28 draw the vertical counterpart of drawBottomRule. The rule runs from y
     * 0 to the tile size at x = stroke - 1, so type 28 (stroke 2) draws it at x = 1.
     */
    private static boolean drawTopRule(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            // Type 26 (size 2, stroke 1) places the rule at x = stroke = 1 instead of x = 0.
            if (range.getType() == 26) {
                SharedResource pen = new SharedResource(range.getForeground(), width);
                canvas.drawSegment(pen, width - 0.0F, 0.0F, width - 0.0F, size + 0.0F);
            } else {
                SharedResource pen = new SharedResource(range.getForeground(), width);
                canvas.drawSegment(pen, width - 1.0F, 0.0F, width - 1.0F, size + 0.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 2, 8 by 8 and antialiased. With size / 2 = 4, the first segment runs (0,0)-(7,7) and
     * the second (6,-2)-(12,4). The third is shifted by ox = -round(10) = -10 and oy = 1, so it
     * runs (-9,-1)-(1,9). The second and third reach past the tile edges, so strokes continue into
     * neighbouring tiles when the tile repeats.
     */
    private static boolean drawCrossMarks(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, true);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, 0.0F, (float)((int)((double)(size / 2.0F) - 1.0)) - 3.0F, (float)((int)((double)(size / 2.0F) + 2.0)) + 1.0F, size - 2.0F + 1.0F);
            canvas.drawSegment(pen, (float)((int)((double)(size / 2.0F) - 1.0)) + 3.0F, -2.0F, size + 4.0F, 0.0F + (float)((int)((double)(size / 2.0F) - 0.0)));
            int ox = -Math.round(2.0F + size);
            int oy = 1;
            canvas.drawSegment(pen, (float)((int)((double)(size / 2.0F) - 1.0)) - 2.0F + (float)ox, -2.0F + (float)oy, 3.0F + size + (float)ox, (float)((int)((double)(size / 2.0F) + 4.0)) + (float)oy);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 3, 8 by 8 and antialiased. It draws the anti-diagonal (0,7)-(7,0) on x + y = 7. The two
     * short segments lie on x + y = -1 and x + y = 15, the neighbouring tiles' copies of that
     * line, so stroke edges crossing the top-left and bottom-right corners are painted on both
     * sides.
     */
    private static boolean drawDiagonalCross(ImageBase image, CellRange range) {
        float size = getWidth(range);
        double width = (double)getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, true);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), (float)width);
            canvas.drawSegment(pen, 0.0F, size - 1.0F, size - 1.0F, 0.0F);
            canvas.drawSegment(pen, -1, 0, 1, -2);
            canvas.drawSegment(pen, size - 1.0F - 1.0F, size - 1.0F + 2.0F, size - 1.0F + 1.0F, size - 1.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Handles types 4, 43 and 48. Types 4 and 48 draw an L along the top and left edges, each
     * segment size - 1 long. That is 0 to 7 for type 4, and 0 to 3.2 for type 48 (size 4.2, on a 4
     * by 4 tile).
     */
    private static boolean drawCornerPair(ImageBase image, CellRange range) {
        float size = getWidth(range);
        double width = (double)getStrokeWidth(range);
        float[] dashes = new float[]{1.0F, 1.0F};
        boolean rotate180 = range.getType() == 43;
        GraphicsContext canvas = createCanvas(image, rotate180 ? 0 : 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), (float)width);
            // Type 43 stacks four size - 1 squares at diagonal offsets -1, -3, -5 and -7. It then
            // covers the region from (1,1) with the background, so of those shapes only the parts
            // above row 1 or left of column 1 stay visible.
            if (rotate180) {
                int n = -1;
                canvas.fillRectangle(pen, (float)n, (float)n, size - 1.0F, size - 1.0F);
                canvas.fillRectangle(pen, (float)(n - 2), (float)(n - 2), size - 1.0F, size - 1.0F);
                canvas.fillRectangle(pen, (float)(n - 4), (float)(n - 4), size - 1.0F, size - 1.0F);
                canvas.fillRectangle(pen, (float)(n - 6), (float)(n - 6), size - 1.0F, size - 1.0F);
                canvas.fillRect(new ChildAnchorRecord(range.getBackground()), 1.0F, 1.0F, size - 1.0F, size - 1.0F);
            } else {
                canvas.drawSegment(pen, 0.0F, 0.0F, size - 1.0F, 0.0F);
                canvas.drawSegment(pen, 0.0F, 0.0F, 0.0F, size - 1.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 5, 8 by 8 and antialiased: the main diagonal (0,0)-(8,8) plus an anti-diagonal whose
     * end coordinate depends on the parity of the size.
     */
    private static boolean drawDiamondLines(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, true);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, 0.0F, 0.0F, size, size);
            // For an even integer size the anti-diagonal is pulled in by one, so size 8 gives
            // (7,0)-(0,7); an odd size would run to the full size instead.
            canvas.drawSegment(pen, (int)size % 2 == 0 ? size - 1.0F : size, 0.0F, 0.0F, (int)size % 2 == 0 ? size - 1.0F : size);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 6 to 9 and 14 to 17 draw two 1 by 1 marks, at (0,0) and at (w/2, h/2). Type 6 (8 by 8)
     * gives (0,0) and (4,4); type 7 (8 by 4) gives (0,0) and (4,2); type 9 (4 by 2) gives (0,0)
     * and (2,1).
     */
    private static boolean drawTriangleFill(ImageBase image, CellRange range) {
        float w = getWidth(range);
        float h = getHeight(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            ChildAnchorRecord texture;
            // Types 6 to 9 mark in foreground on background. Types 14 to 17 swap the roles,
            // flooding with foreground and marking in background.
            switch (range.getType()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    fillPattern(canvas, range.getBackground(), (int)w, (int)h);
                    texture = new ChildAnchorRecord(range.getForeground());
                    break;
                default:
                    fillPattern(canvas, range.getForeground(), (int)w, (int)h);
                    texture = new ChildAnchorRecord(range.getBackground());
            }

            BlendSpec shape = new BlendSpec();
            shape.addRect(0.0F, 0.0F, 1.0F, 1.0F);
            shape.addRect(w / 2.0F, h / 2.0F, 1.0F, 1.0F);
            // Type 16 (8 by 4) moves both marks 3 to the right, to (3,0) and (7,2).
            if (range.getType() == 16) {
                shape.applyMatrix(new Matrix2D(1.0F, 0.0F, 0.0F, 1.0F, 3.0F, 0.0F));
            }

            // Type 17 (8 by 8) first moves the marks up one, to (0,-1) and (4,3), and fills them.
            // The same shape is then moved down by h = 8, to (0,7) and (4,11), and filled again.
            // The mark pushed off the top edge therefore reappears on the bottom row.
            if (range.getType() == 17) {
                shape.applyMatrix(new Matrix2D(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -1.0F));
                canvas.fillShape(texture, shape);
                shape.applyMatrix(new Matrix2D(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, h));
                canvas.fillShape(texture, shape);
            } else {
                canvas.fillShape(texture, shape);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Handles types 10, 13, 44 and 51. With n = round(size - 1), types 10 and 51 draw (0,0)-(n,n)
     * and (0,n-1)-(n-1,0). For type 10 (size 4, n = 3) that is (0,0)-(3,3) and (0,2)-(2,0); type
     * 51 (size 8) uses n = 7.
     */
    private static boolean drawSlashes(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            SharedResource pen = null;
            // Type 13 is the inverse scheme: it floods with foreground and strokes in background.
            if (range.getType() == 13) {
                fillPattern(canvas, range.getForeground(), (int)size, (int)size);
                pen = new SharedResource(range.getBackground(), width);
            } else {
                fillPattern(canvas, range.getBackground(), (int)size, (int)size);
                pen = new SharedResource(range.getForeground(), width);
            }

            int n = Math.round(size - 1.0F);
            if (range.getType() != 10 && range.getType() != 51) {
                // Type 13 (size 4, n = 3) draws (0,1)-(2,3) and (0,3)-(3,0).
                if (range.getType() == 13) {
                    canvas.drawSegment(pen, 0, 1, n - 1, n);
                    canvas.drawSegment(pen, 0, n, n, 0);
                } else {
                    // Type 44 (size 8) first draws a full X. Background vertical lines at x = 1,
                    // 3, 5 and 7 then remove every second column of it. The X must be drawn first;
                    // drawn after the lines, it would cover the gaps.
                    canvas.drawSegment(pen, 0.0F, 0.0F, size + 0.0F, size + 0.0F);
                    canvas.drawSegment(pen, size + 0.0F, 0.0F, 0.0F, size + 0.0F);
                    SharedResource pen2 = new SharedResource(range.getBackground(), width);

                    for (float i = 1.0F; i <= size; i += 2.0F) {
                        canvas.drawSegment(pen2, i, 0.0F, i, size);
                    }
                }
            } else {
                canvas.drawSegment(pen, 0, 0, n, n);
                canvas.drawSegment(pen, 0, n - 1, n - 1, 0);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 11 (size 8). After the background flood, the whole tile is filled with a nested type-12
     * CellRange in the same colours, the pattern drawDiagonalSquares makes on a 2 by 2 tile. Two 1
     * by 1 background squares are then cut out. One is at (1,7); the other is at (5,3), from x = 8
     * - 1 - 2 = 5 and y = 7 - 5 + 1 = 3.
     */
    private static boolean drawCircleOutline(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float r = 2.0F;
        float Xoff = (float)Math.sqrt(10.0 * (double)(size * size) / 628.3185307179587);
        if (new Bitmap2((int)r, (int)r) == null) {
            return false;
        } else {
            GraphicsContext canvas = createCanvas(image, 1, false);
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            canvas.fillRect(new CellRange(12, range.getForeground(), range.getBackground()), 0.0F, 0.0F, size, size);
            new BlendSpec();
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getBackground());
            BlendSpec shape = new BlendSpec();
            shape.addRect(1.0F, size - 1.0F, 1.0F, 1.0F);
            shape.addRect(size - 1.0F - 2.0F, size - 1.0F - (size - 1.0F - 2.0F) + 1.0F, 1.0F, 1.0F);
            canvas.fillShape(pen, shape);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 12 on a 2 by 2 tile. Foreground squares start at (0,0) and (1,1); the second one's
     * extent of size runs past the tile and is cut at its edge, leaving a one-pixel diagonal
     * checker. Types 11 and 41 reuse this pattern as a nested fill.
     */
    private static boolean drawDiagonalSquares(ImageBase image, CellRange range) {
        float size = getWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getForeground());
            BlendSpec shape = new BlendSpec();
            shape.addRect(0.0F, 0.0F, size / 2.0F, size / 2.0F);
            shape.addRect(size / 2.0F, size / 2.0F, size, size);
            canvas.fillShape(pen, shape);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 18 (size 4, stroke 1) and 22 (size 8, stroke 2) draw the main diagonal y = x plus
     * copies offset by (+size/2, -size/2) and (-size/2, +size/2). Those copies lie on y = x - size
     * and y = x + size. For size 8 they are (4,-4)-(12,4) and (-4,4)-(4,12), the neighbouring
     * tiles' lines, so the stroke overhang at the corners is painted.
     */
    private static boolean drawStarCross(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, 0.0F, 0.0F, size, size);
            canvas.drawSegment(pen, size / 2.0F, -size / 2.0F, size + size / 2.0F, size - size / 2.0F);
            canvas.drawSegment(pen, -size / 2.0F, size / 2.0F, size - size / 2.0F, size + size / 2.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 20 and 21 use a 4 by 4 tile. Type 20 fills a staircase of 2 by 1 bars at (0,0), (1,1)
     * and (2,2). On row 3 it adds single pixels at x = 0 and x = 3, which together form the next
     * bar running from x = 3 across the right edge.
     */
    private static boolean drawCheckerboard(ImageBase image, CellRange range) {
        float size = getWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getForeground());
            SharedResource pen2 = new SharedResource(pen);
            BlendSpec shape = new BlendSpec();
            if (range.getType() == 20) {
                shape.addRect(0.0F, 0.0F, 2.0F, 1.0F);
                shape.addRect(1.0F, 1.0F, 2.0F, 1.0F);
                shape.addRect(2.0F, 2.0F, 2.0F, 1.0F);
                shape.addRect(0.0F, 3.0F, 1.0F, 1.0F);
                shape.addRect(3.0F, 3.0F, 1.0F, 1.0F);
                canvas.fillShape(pen, shape);
            } else {
                // Type 21 outlines closed quads with a pen built from the foreground fill. With n
                // = round(4 - 1) = 3, the third quad's arguments are 2, 4, 4, 2, which is the
                // first quad's 0, 2, 2, 0 moved by two.
                shape.addIntQuad(0, 2, 2, 0);
                shape.addIntQuad(0, 3, 3, 0);
                shape.closePath();
                int n = Math.round(size - 1.0F);
                shape.addIntQuad(n - 1, n + 1, n + 1, n - 1);
                shape.closePath();
                canvas.drawShape(pen2, shape);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 19 (size 4, stroke 1) and 23 (size 8, stroke 2). Type 19 draws (4,-1)-(0,3) and
     * (6,1)-(2,5). These lie on x + y = 3 and x + y = 7, one tile apart, so the repeated tiles
     * join them into continuous stripes.
     */
    private static boolean drawArrowPair(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            // Type 23, n = 7. The main segments lie on x + y = 7 and x + y = 8, a close pair of
            // diagonals. The corner pieces lie on x + y = 0 and x + y = 15, which are those lines
            // moved by one tile (8 - 8 and 7 + 8).
            if (range.getType() == 23) {
                int n = Math.round(size - 1.0F);
                canvas.drawSegment(pen, 0, n, n + 1, -1);
                canvas.drawSegment(pen, -1, 1, 1, -1);
                canvas.drawSegment(pen, n, n + 1, n + 2, n - 1);
                canvas.drawSegment(pen, 1, n, n + 1, 0);
            } else {
                canvas.drawSegment(pen, size / 2.0F + 0.0F + 1.0F + 1.0F, -1.0F, 0.0F, size / 2.0F + 0.0F + 1.0F);
                canvas.drawSegment(pen, size + 0.0F + 1.0F + 1.0F, size / 2.0F + 0.0F - 1.0F, size / 2.0F + 0.0F + 1.0F - 1.0F, size + 0.0F + 1.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 30 and 31 use a 4 wide, 8 high tile. Both segments use w for their x and y spans, so
     * they run at 45 degrees: type 31 draws (4,1)-(0,5) and type 30 draws (0,2)-(4,6). The height
     * only sets the flood extent.
     */
    private static boolean drawCapsule(ImageBase image, CellRange range) {
        float w = getWidth(range);
        float h = getHeight(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)w, (int)h);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            if (range.getType() == 31) {
                canvas.drawSegment(pen, w + 0.0F, 1.0F, 0.0F, w + 0.0F + 1.0F);
            } else {
                canvas.drawSegment(pen, 0.0F, 2.0F, w, w - 0.0F + 2.0F);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 32 (8 by 8) with tw = th = 4. One bar sits at y = 2 - 2 = 0 from x 0 to 3; the second
     * sits at y = 8 - 2 - 2 = 4 from x 4 to 8. The two bars are offset by half a tile in both
     * directions.
     */
    private static boolean drawDoubleBars(ImageBase image, CellRange range) {
        float w = getWidth(range);
        float h = getHeight(range);
        float width = getStrokeWidth(range);
        float th = 4.0F;
        float tw = 4.0F;
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)w, (int)h);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, 0.0F, th / 2.0F + 0.0F - 2.0F, (float)((int)tw) - 1.0F, th / 2.0F + 0.0F - 2.0F);
            canvas.drawSegment(pen, w - tw + 0.0F, h - th / 2.0F + 0.0F - 2.0F, w, h - th / 2.0F + 0.0F - 2.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 33 is the transposed form of drawDoubleBars. It draws x = 0 from y 0 to 3, and x = 8 -
     * 2 - 2 = 4 from y 4 to 8.
     */
    private static boolean drawVerticalDoubleBars(ImageBase image, CellRange range) {
        float w = getWidth(range);
        float h = getHeight(range);
        float width = getStrokeWidth(range);
        float tw = 4.0F;
        float th = 4.0F;
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)w, (int)h);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, tw / 2.0F + 0.0F - 2.0F, 0.0F, tw / 2.0F + 0.0F - 2.0F, th - 0.0F - 1.0F);
            canvas.drawSegment(pen, w - tw / 2.0F + 0.0F - 2.0F, h - th + 0.0F, w - tw / 2.0F + 0.0F - 2.0F, h);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 34 and 35 use an 8 by 8 tile. pt is the dot size: 1.5 for type 35 and 1 otherwise.
     */
    private static boolean drawDots(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float pt = range.getType() == 35 ? 1.5F : 1.0F;
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getForeground());
            BlendSpec shape = new BlendSpec();
            // Type 34 places eight 1 by 1 dots at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3), (7,5)
            // and (5,7). Every row and every column of the tile holds exactly one dot.
            if (range.getType() != 35) {
                shape.addRect(0.0F, 0.0F, pt, pt);
                shape.addRect(size / 8.0F, size / 4.0F, pt, pt);
                shape.addRect(3.0F * size / 8.0F, size / 2.0F, pt, pt);
                shape.addRect(size / 4.0F, 3.0F * size / 4.0F, pt, pt);
                shape.addRect(size / 2.0F, size / 8.0F, pt, pt);
                shape.addRect(3.0F * size / 4.0F, 3.0F * size / 8.0F, pt, pt);
                shape.addRect(7.0F * size / 8.0F, 5.0F * size / 8.0F, pt, pt);
                shape.addRect(5.0F * size / 8.0F, 7.0F * size / 8.0F, pt, pt);
            } else {
                shape.addRect(-size / 8.0F, -size / 8.0F, pt, pt);
                shape.addRect(-size / 8.0F, size - 1.0F, pt, pt);
                shape.addRect(size / 4.0F, 0.0F, pt, pt);
                shape.addRect(3.0F * size / 8.0F, size / 2.0F - 1.0F, pt, pt);
                shape.addRect(size / 2.0F, 3.0F * size / 4.0F, pt, pt);
                shape.addRect(size - 1.0F, size - 1.0F, pt, pt);
                shape.addRect(3.0F * size / 4.0F, 3.0F * size / 8.0F - 1.0F, pt, pt);
                shape.addRect(0.0F, 5.0F * size / 8.0F - 1.0F, pt, pt);
                shape.addRect(size - 1.0F, -size / 8.0F, pt, pt);
            }

            canvas.fillShape(pen, shape);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 36 on an 8 by 4 tile. Both segments use h for their spans, so with h = 4 the first runs
     * (0,0)-(4,4) and the second (7,0)-(4,3), meeting near the bottom middle as a V.
     */
    private static boolean drawDiagonalBars(ImageBase image, CellRange range) {
        float w = getWidth(range);
        float h = getHeight(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)w, (int)h);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, 0.0F, 0.0F, h + 0.0F, h + 0.0F);
            canvas.drawSegment(pen, w - 1.0F + 0.0F, 0.0F, h - 0.0F, h + 0.0F - 1.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 37 has size 8 and height 4.5; it is flooded and allocated as 8 by 4. Polygon corners
     * are truncated to ints, so the first triangle is (1,1), (2,3) and (4,2).
     */
    private static boolean drawTriangles(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float height = getHeight(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)height);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            // The offsets add up. The first triangle is drawn 6 to the right, then translate(-8)
            // leaves the origin at x = -2 for the remaining two. The triangle clipped at the right
            // edge is thus redrawn one tile width to the left.
            canvas.translate(size - 2.0F, 0.0F);
            canvas.fillPolygon(pen, new IntPoint[]{new IntPoint(1, 1), new IntPoint((int)(size / 4.0F + 0.0F), (int)(height + 0.0F - 1.0F)), new IntPoint((int)(size / 2.0F + 0.0F), (int)(height / 2.0F + 0.0F))});
            canvas.translate(-size, 0.0F);
            canvas.fillPolygon(pen, new IntPoint[]{new IntPoint(1, 1), new IntPoint((int)(size / 4.0F + 0.0F), (int)(height + 0.0F - 1.0F)), new IntPoint((int)(size / 2.0F + 0.0F), (int)(height / 2.0F + 0.0F))});
            // The third triangle, also at the -2 offset, is (4,2), (6,1) and (7,2); height - 1 - 1
            // = 2.5 truncates to 2.
            canvas.fillPolygon(pen, new IntPoint[]{new IntPoint((int)(size / 2.0F + 0.0F), (int)(height / 2.0F + 0.0F)), new IntPoint((int)(3.0F * size / 4.0F + 0.0F), 1), new IntPoint((int)(size - 1.0F + 0.0F), (int)(height - 1.0F + 0.0F - 1.0F))});
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 38 (8 by 8) draws the full anti-diagonal (0,7)-(7,0) and the lower half of the main
     * diagonal, (4,4)-(8,8).
     */
    private static boolean drawDiagonalX(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, 0.0F, size + 0.0F - 1.0F, size + 0.0F - 1.0F, 0.0F);
            canvas.drawSegment(pen, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F, size + 0.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 39 (8 by 8) is a brick layout. Horizontal lines run at y = 0 and y = 4, with the
     * vertical joint at x = 0 in the upper half and at x = 4 in the lower half.
     */
    private static boolean drawQuadLines(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, size + 0.0F, 0.0F, 0.0F, 0.0F);
            canvas.drawSegment(pen, 0.0F, 0.0F, 0.0F, size / 2.0F + 0.0F);
            canvas.drawSegment(pen, 0.0F, size / 2.0F + 0.0F, size + 0.0F, size / 2.0F + 0.0F);
            canvas.drawSegment(pen, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 40 (8 by 8) strokes with a one-element dash array of 0.5. For size 8 the six segments
     * are (0,4)-(4,0), (4,0)-(8,4), (6,2)-(0,8), (0,0)-(2,2), (2,6)-(4,8) and (8,8)-(4,4).
     */
    private static boolean drawPolygonLattice(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        float[] dashes = new float[]{0.5F};
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            pen.setDashPattern(dashes);
            canvas.drawSegment(pen, 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F, 0.0F);
            canvas.drawSegment(pen, size / 2.0F + 0.0F, 0.0F, size + 0.0F, size / 2.0F + 0.0F);
            canvas.drawSegment(pen, 3.0F * size / 4.0F + 0.0F, size / 4.0F + 0.0F, 0.0F, size + 0.0F);
            canvas.drawSegment(pen, 0.0F, 0.0F, size / 4.0F + 0.0F, size / 4.0F + 0.0F);
            canvas.drawSegment(pen, size / 4.0F + 0.0F, 3.0F * size / 4.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F);
            canvas.drawSegment(pen, size + 0.0F, size + 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 41 (8 by 8). The top half (0,0,8,4) gets the nested type-12 two-pixel checker, the
     * bottom-left quarter (0,4,4,4) solid foreground, and the bottom-right quarter (4,4,4,4) solid
     * background. The background flood comes first so any edge not covered by the three fills
     * still has a ground colour.
     */
    private static boolean drawHalfCircles(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float r = 2.0F;
        ImageBase base = new Bitmap2((int)r, (int)r);
        if (base == null) {
            return false;
        } else {
            GraphicsContext canvas = createCanvas(image, 1, false);
            if (canvas == null) {
                base.dispose();
                return false;
            } else {
                fillPattern(canvas, range.getBackground(), (int)size, (int)size);
                CellRange checker = new CellRange(12, range.getForeground(), range.getBackground());
                BlendSpec shape = new BlendSpec();
                shape.addRect(0.0F, 0.0F, size, size / 2.0F);
                canvas.fillShape(checker, shape);
                ChildAnchorRecord pen = new ChildAnchorRecord(range.getForeground());
                BlendSpec shape2 = new BlendSpec();
                shape2.addRect(0.0F, size / 2.0F, size / 2.0F, size / 2.0F);
                canvas.fillShape(pen, shape2);
                ChildAnchorRecord pen2 = new ChildAnchorRecord(range.getBackground());
                BlendSpec shape3 = new BlendSpec();
                shape3.addRect(size / 2.0F, size / 2.0F, size / 2.0F, size / 2.0F);
                canvas.fillShape(pen2, shape3);
                canvas.dispose();
                return true;
            }
        }
    }

    /**
     * Type 42 (8 by 8) builds three chevrons of three 1 by 1 pixels, then shifts the whole shape 2
     * right. From cx = cy = 1 the first is (1,1), (2,2), (1,3), ending at (3,1), (4,2), (3,3). The
     * second, from cx = -2, cy = 7, points the other way and ends at (0,7), (-1,6), (0,5). The
     * third is the second moved by size, so the pixel cut off at x = -1 is drawn at x = 7.
     */
    private static boolean drawFourDots(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            float cx = size / 8.0F + 0.0F;
            float cy = size / 8.0F + 0.0F;
            BlendSpec shape = new BlendSpec();
            shape.addRect(cx, cy, 1.0F, 1.0F);
            shape.addRect(cx + 1.0F, cy + 1.0F, 1.0F, 1.0F);
            shape.addRect(cx, cy + 2.0F, 1.0F, 1.0F);
            cx = -2.0F;
            cy = size - 1.0F;
            shape.addRect(cx, cy, 1.0F, 1.0F);
            shape.addRect(cx - 1.0F, cy - 1.0F, 1.0F, 1.0F);
            shape.addRect(cx, cy - 2.0F, 1.0F, 1.0F);
            cx += size;
            shape.addRect(cx, cy, 1.0F, 1.0F);
            shape.addRect(cx - 1.0F, cy - 1.0F, 1.0F, 1.0F);
            shape.addRect(cx, cy - 2.0F, 1.0F, 1.0F);
            shape.applyMatrix(new Matrix2D(1.0F, 0.0F, 0.0F, 1.0F, 2.0F, 0.0F));
            canvas.fillShape(new ChildAnchorRecord(pen.getSource()), shape);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 52 (8 by 8) fills one closed diamond with dim = 8 / 2 - 1 = 3. Its corners are (0,3),
     * (3.5,-0.5), (6.5,3.5) and (3.5,6.5).
     */
    private static boolean drawSpikes(ImageBase image, CellRange range) {
        float w = getWidth(range);
        float h = getHeight(range);
        GraphicsContext canvas = createCanvas(image, 0, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)w, (int)h);
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getForeground());
            BlendSpec shape = new BlendSpec();
            float dim = w / 2.0F - 1.0F;
            shape.addPolygon(new PointF2[]{new PointF2(0.0F, dim), new PointF2(0.5F + dim, -0.5F), new PointF2(0.5F + dim * 2.0F, 0.5F + dim), new PointF2(0.5F + dim, 0.5F + dim * 2.0F)});
            shape.closePath();
            canvas.fillShape(pen, shape);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 45 (8 by 8) draws four segments: (-1,0)-(2,3), (3,3)-(4,4), (6,0)-(8,0) and
     * (3,3)-(6,0). It then fills an arc of radius r = round(sqrt(2) * 4) = round(5.66) = 6. The
     * arc's 12 by 12 bounds start at (-5,2), and it spans 45 degrees starting at -45.
     */
    private static boolean drawStarBurst(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            SharedResource pen = new SharedResource(range.getForeground(), width);
            canvas.drawSegment(pen, -1.0F, 0.0F, size / 4.0F + 0.0F - 0.0F, size / 4.0F + 0.0F + 1.0F);
            canvas.drawSegment(pen, 3.0F, 3.0F, size / 4.0F + 0.0F + 2.0F, size / 4.0F + 0.0F + 2.0F);
            canvas.drawSegment(pen, size - 2.0F, 0.0F, size, 0.0F);
            canvas.drawSegment(pen, 3.0F * size / 4.0F + 0.0F - 3.0F, size / 4.0F + 0.0F + 1.0F, size + 0.0F - 2.0F, 0.0F);
            float r = (float)Math.round((float)Math.sqrt(2.0D) * (size / 2.0F));
            canvas.fillArc(pen, -r + 1.0F, (float)((int)size) - r, r * 2.0F, r * 2.0F, -45.0F, 45.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 46 (size 4) is an inverse scheme: a foreground flood with 2 by 1 background bars at
     * (0,1) and (2,3). Moved left one, they sit at (-1,1) and (1,3) and are filled. Moved right by
     * size, to (3,1) and (5,3), they are filled again, so the column lost at x = -1 is painted at
     * x = 3.
     */
    private static boolean drawDoubleArrows(ImageBase image, CellRange range) {
        float size = getWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getForeground(), (int)size, (int)size);
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getBackground());
            BlendSpec shape = new BlendSpec();
            shape.addRect(0.0F, size / 4.0F, size / 2.0F, size / 4.0F);
            shape.addRect(size / 2.0F, 3.0F * size / 4.0F, size / 2.0F, size / 4.0F);
            shape.applyMatrix(new Matrix2D(1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F));
            canvas.fillShape(pen, shape);
            shape.applyMatrix(new Matrix2D(1.0F, 0.0F, 0.0F, 1.0F, size, 0.0F));
            canvas.fillShape(pen, shape);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Type 47 (8 by 8) stamps six cells of blockSize 5 with a pen carrying only the foreground.
     * From cx = -1 and cy = 4, the cell origins are (-1,4), (-1,-4), (3,8), (-5,0), (3,0) and
     * (-5,8). This is a diagonal lattice with steps of four, and each cell cut by one edge is
     * repeated eight units away on the opposite side.
     */
    private static boolean drawGridLines(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        float sq = size / 4.0F + 0.5F;
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            int cx = -1;
            int cy = 4;
            int blockSize = 5;
            SharedResource pen = new SharedResource(range.getForeground());
            drawGridCell(canvas, pen, cx, cy, blockSize);
            drawGridCell(canvas, pen, cx, cy - 2 * (blockSize - 1), blockSize);
            drawGridCell(canvas, pen, cx + blockSize - 1, cy + blockSize - 1, blockSize);
            drawGridCell(canvas, pen, cx - blockSize + 1, cy - blockSize + 1, blockSize);
            drawGridCell(canvas, pen, cx + blockSize - 1, cy - blockSize + 1, blockSize);
            drawGridCell(canvas, pen, cx - blockSize + 1, cy + blockSize - 1, blockSize);
            return true;
        }
    }

    /**
     * Draws one cell from seven segments. For size 5 at (x,y): a top edge at y from x+2 to x+4,
     * and side edges at x+1 and x+5 from y+1 to y+3. Three rows y+2 to y+4 span x+2 to x+4, plus a
     * column at x+4 from y+1 to y+3. It only draws on the given canvas and never disposes it.
     */
    private static void drawGridCell(GraphicsContext canvas, SharedResource pen, int x, int y, int size) {
        canvas.drawSegment(pen, x + 2, y, x + size - 1, y);
        canvas.drawSegment(pen, x + 1, y + 1, x + 1, y + size - 2);
        canvas.drawSegment(pen, x + size, y + 1, x + size, y + size - 2);
        canvas.drawSegment(pen, x + 2, y + size - 1, x + size - 1, y + size - 1);
        canvas.drawSegment(pen, x + 2, y + size - 2, x + size - 1, y + size - 2);
        canvas.drawSegment(pen, x + 2, y + size - 3, x + size - 1, y + size - 3);
        canvas.drawSegment(pen, x + size - 1, y + 1, x + size - 1, y + size - 2);
    }

    private static boolean drawDiamondGrid(ImageBase image, CellRange range) {
        float size = getWidth(range);
        float width = getStrokeWidth(range);
        float sq = size / 4.0F + 0.5F;
        float space = 0.0F;
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            int bmpSize = Math.round(size / 2.0F);
            Bitmap2 block = new Bitmap2(bmpSize, bmpSize);
            BlendSpec shape = new BlendSpec();
            shape.addIntRect(0, 0, bmpSize, bmpSize);
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getForeground());
            GraphicsContext canvas2 = GraphicsContext.wrap(block);
            canvas2.getGraphics2D().setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
            canvas2.fillShape(pen, shape);
            canvas2.dispose();
            space = size / 2.0F;
            canvas.drawBitmap(block, 0.0F - sq, space - sq);
            canvas.drawBitmap(block, space - sq, 0.0F - sq);
            canvas.drawBitmap(block, size - sq, space - sq);
            canvas.drawBitmap(block, space - sq, size - sq);
            block.setStep(6);
            canvas.drawBitmap(block, 0.0F - sq, space - sq);
            canvas.drawBitmap(block, space - sq, 0.0F - sq);
            canvas.drawBitmap(block, size - sq, space - sq);
            canvas.drawBitmap(block, space - sq, size - sq);
            block.setStep(4);
            canvas.drawBitmap(block, 0.0F - sq, space - sq);
            canvas.drawBitmap(block, space - sq, 0.0F - sq);
            canvas.drawBitmap(block, size - sq, space - sq);
            canvas.drawBitmap(block, space - sq, size - sq);
            block.dispose();
            SharedResource pen2 = new SharedResource(range.getBackground(), width);
            canvas.drawSegment(pen2, size - 1.0F, size / 2.0F - sq / 2.0F + 0.0F, size - sq / 2.0F + 0.0F - 1.0F, size / 2.0F - sq / 2.0F + 0.0F);
            canvas.drawSegment(pen2, size / 2.0F - sq / 4.0F - 1.0F, size - sq / 2.0F - 1.0F, size / 2.0F + sq / 4.0F - 1.0F, size - sq / 2.0F - 1.0F);
            canvas.dispose();
            return true;
        }
    }

    /**
     * Types 49 (size 4) and 50 (size 8) draw two foreground squares of side qs = size / 2, at
     * (0,0) and (qs,qs), giving a half-tile checker.
     */
    private static boolean drawCrossSquares(ImageBase image, CellRange range) {
        float size = getWidth(range);
        GraphicsContext canvas = createCanvas(image, 1, false);
        if (canvas == null) {
            return false;
        } else {
            fillPattern(canvas, range.getBackground(), (int)size, (int)size);
            ChildAnchorRecord pen = new ChildAnchorRecord(range.getForeground());
            float qs = size / 2.0F;
            // Type 49 shifts the whole checker up and left by one, then repeats it after
            // translating by (size,0), (0,size) and (-size,0). Because the offsets add up, the
            // copies for size 4 start at (3,-1), (3,3) and (-1,3). That refills the right column
            // and bottom row left bare by the shift.
            if (range.getType() == 49) {
                canvas.translate(-1.0F, -1.0F);
            }

            canvas.fillRect(pen, 0.0F, 0.0F, qs, qs);
            canvas.fillRect(pen, qs, qs, qs, qs);
            if (range.getType() == 49) {
                canvas.translate(size, 0.0F);
                canvas.fillRect(pen, 0.0F, 0.0F, qs, qs);
                canvas.fillRect(pen, qs, qs, qs, qs);
                canvas.translate(0.0F, size);
                canvas.fillRect(pen, 0.0F, 0.0F, qs, qs);
                canvas.fillRect(pen, qs, qs, qs, qs);
                canvas.translate(-size, 0.0F);
                canvas.fillRect(pen, 0.0F, 0.0F, qs, qs);
                canvas.fillRect(pen, qs, qs, qs, qs);
            }

            canvas.dispose();
            return true;
        }
    }

    /**
     * Draws a fresh tile on every call; a null result means the draw step for this type reported
     * failure.
     */
    public ImageBase render() {
        return createIcon(this);
    }

    // Draws one pattern tile for the style; returns null when the style is unknown or drawing fails.
    private static ImageBase createIcon(TransformablePaint paint) {
        // A null paint throws ArgumentException. Any other TransformablePaint that is not a
        // CellRange fails at the cast with ClassCastException.
        ImageBase image = null;
        if (paint == null) {
            throw new ArgumentException();
        } else {
            CellRange range = (CellRange)paint;
            int width = (int)getWidth(range);
            int height = (int)getHeight(range);
            // Tile dimensions are the truncated sizeTable values: type 25 (4.9) gives 4 by 4 and
            // type 37 (8 by 4.5) gives 8 by 4.
            image = new Bitmap2(width, height, 2498570);
            if (image == null) {
                return null;
            } else {
                boolean isSolved;
                // Each case groups the types one draw method handles; those methods branch on the
                // type again where variants differ.
                switch (range.getType()) {
                    case 0:
                    case 25:
                    case 27:
                    case 29:
                        isSolved = drawBottomRule(image, range);
                        break;
                    case 1:
                    case 24:
                    case 26:
                    case 28:
                        isSolved = drawTopRule(image, range);
                        break;
                    case 2:
                        isSolved = drawCrossMarks(image, range);
                        break;
                    case 3:
                        isSolved = drawDiagonalCross(image, range);
                        break;
                    case 4:
                    case 43:
                    case 48:
                        isSolved = drawCornerPair(image, range);
                        break;
                    case 5:
                        isSolved = drawDiamondLines(image, range);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        isSolved = drawTriangleFill(image, range);
                        break;
                    case 10:
                    case 13:
                    case 44:
                    case 51:
                        isSolved = drawSlashes(image, range);
                        break;
                    case 11:
                        isSolved = drawCircleOutline(image, range);
                        break;
                    case 12:
                        isSolved = drawDiagonalSquares(image, range);
                        break;
                    case 18:
                    case 22:
                        isSolved = drawStarCross(image, range);
                        break;
                    case 19:
                    case 23:
                        isSolved = drawArrowPair(image, range);
                        break;
                    case 20:
                    case 21:
                        isSolved = drawCheckerboard(image, range);
                        break;
                    case 30:
                    case 31:
                        isSolved = drawCapsule(image, range);
                        break;
                    case 32:
                        isSolved = drawDoubleBars(image, range);
                        break;
                    case 33:
                        isSolved = drawVerticalDoubleBars(image, range);
                        break;
                    case 34:
                    case 35:
                        isSolved = drawDots(image, range);
                        break;
                    case 36:
                        isSolved = drawDiagonalBars(image, range);
                        break;
                    case 37:
                        isSolved = drawTriangles(image, range);
                        break;
                    case 38:
                        isSolved = drawDiagonalX(image, range);
                        break;
                    case 39:
                        isSolved = drawQuadLines(image, range);
                        break;
                    case 40:
                        isSolved = drawPolygonLattice(image, range);
                        break;
                    case 41:
                        isSolved = drawHalfCircles(image, range);
                        break;
                    case 42:
                        isSolved = drawFourDots(image, range);
                        break;
                    case 45:
                        isSolved = drawStarBurst(image, range);
                        break;
                    case 46:
                        isSolved = drawDoubleArrows(image, range);
                        break;
                    case 47:
                        isSolved = drawGridLines(image, range);
                        break;
                    case 49:
                    case 50:
                        isSolved = drawCrossSquares(image, range);
                        break;
                    case 52:
                        isSolved = drawSpikes(image, range);
                        break;
                    default:
                        isSolved = false;
                        break;
                }

                // On a failed draw the tile is disposed before null is returned, so the caller
                // never receives a half-drawn image.
                if (!isSolved) {
                    image.dispose();
                    return null;
                } else {
                    return image;
                }
            }
        }
    }
}
