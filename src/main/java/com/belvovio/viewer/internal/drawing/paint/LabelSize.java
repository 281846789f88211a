/*
 * Builds and paints repeating two-color hatch tiles, each chosen by an integer shape type.
 * createContext hands shape types 2, 3, 5 and 23 to dedicated PaintContext classes. Every other
 * type goes through createTile, whose image becomes a TextureBrush whose AWT paint context does
 * the filling. createTile reads tile width, height and line width from the type's SIZE_TABLE row,
 * allocates a raster of that size and dispatches to one private draw routine. Each routine opens a
 * Graphics2 with createGraphics, fills the cell with fillBackground, draws its marks and calls
 * run2 on the graphics; two routines use type 12 as a nested brush.
 */
package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LabelSize extends PaintBase {
    /**
     * The shape type is both a row index into SIZE_TABLE and the switch key in createTileImage. A
     * type outside 0 to 52 makes the size lookups throw ArrayIndexOutOfBoundsException before any
     * drawing starts.
     */
    private final int shapeType;
    /**
     * The paint owns both color instances: the constructor writes the caller's colors into them
     * with copyTo instead of keeping the caller's references, and the getters hand out these same
     * instances.
     */
    private final ArgbColor foregroundBrush = new ArgbColor();
    private final ArgbColor backgroundBrush = new ArgbColor();
    // Per shape type: tile width, tile height and line width.
    static final double[][] SIZE_TABLE = new double[][]{{8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 2.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {2.0, 2.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 2.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 2.0}, {8.0, 8.0, 2.0}, {4.8999999999999995, 4.8999999999999995, 1.0}, {4.8999999999999995, 4.8999999999999995, 1.0}, {2.0, 2.0, 1.0}, {2.0, 2.0, 1.0}, {4.2, 4.2, 2.0}, {4.2, 4.2, 2.0}, {4.0, 8.0, 1.0}, {4.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 4.0, 1.0}, {8.0, 4.5, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {4.2, 4.2, 1.0}, {4.0, 4.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}, {8.0, 8.0, 1.0}};

    /**
     * Both colors must be non-null, because copyTo is called on them directly. The shape type is
     * stored without a range check, so a bad value only shows up when a tile is built and the type
     * is looked up in SIZE_TABLE.
     */
    public LabelSize(int shapeType, ArgbColor foreground, ArgbColor background) {
        this.shapeType = shapeType;
        foreground.copyTo(this.foregroundBrush);
        background.copyTo(this.backgroundBrush);
    }

    /**
     * Returns the stored instance itself, so changing it changes the colors createTile uses from
     * then on.
     */
    public ArgbColor getBackgroundBrush() {
        return this.backgroundBrush;
    }

    /**
     * Same as the background getter: the live instance is returned, not a copy, so edits through
     * it affect later tiles.
     */
    public ArgbColor getForegroundBrush() {
        return this.foregroundBrush;
    }

    public int getShapeType() {
        return this.shapeType;
    }

    /**
     * The clone's color fields are fresh ArgbColor instances from its own field initializers,
     * filled via copyTo, so the clone shares no color object with this paint.
     */
    @Override
    public Object deepClone() {
        return new LabelSize(this.shapeType, this.foregroundBrush.copyColor(), this.backgroundBrush.copyColor());
    }

    /**
     * Only the foreground color is returned, so a caller using this plain AWT paint gets a solid
     * fill with no pattern; the pattern comes only from createContext or createTile.
     */
    @Override
    public Paint getPaint() {
        return this.foregroundBrush.toAwtColor();
    }

    /**
     * The four special types return before the tile path, so their rendering ignores SIZE_TABLE,
     * createTile and the attribute transform. For those types, drawCrossHatch, drawArrowHead,
     * drawSquareOutline and the type-23 branch of drawArc run only when createTile is called
     * directly.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        if (this.getShapeType() == 2) {
            return new DiagonalPaintContext(this);
        }

        if (this.getShapeType() == 3) {
            return new SymmetricPathBuilder(this);
        }

        if (this.getShapeType() == 5) {
            return new CrossPaintContext(this);
        }

        if (this.getShapeType() == 23) {
            return new AntiDiagonalPaintContext(this);
        }

        // Only an invertible attribute transform is merged into xform through
        // Matrix2.concatenateTransforms; xform, after this step, is the transform the texture's
        // context receives.
        if (this.getAttributes().isInvertible()) {
            Matrix2.concatenateTransforms(xform, this.getAttributes().getTransform(), 1);
        }
        // A new tile image is drawn on every call. createTile returns null when the selected
        // routine reports failure, so this path relies on the routine succeeding.
        ImageBase image = this.createTile();
        // The source rectangle spans the whole tile, so one texture repeat equals one cell: 8 by 8
        // pixels for type 0, and 4 by 4 for type 29 because its 4.2 was truncated when the raster
        // was created.
        TextureBrush texture = new TextureBrush(image, 0, new Rectangle2(0, 0, image.getWidth4(), image.getHeight4()));
        texture.setModifiable(false);
        return texture.getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * The values follow java.awt.Transparency, which Paint extends: 1 is OPAQUE and 3 is
     * TRANSLUCENT, chosen by isModified from PaintBase.
     */
    public int getTransparency() {
        return this.isModified() ? 1 : 3;
    }

    /**
     * The antialiasing hint is set explicitly in both branches, so a tile does not depend on the
     * native graphics' default. Only drawCrossHatch, drawArrowHead and drawSquareOutline pass
     * true; every other routine draws hard-edged pixels.
     */
    static Graphics2 createGraphics(ImageBase image, int mode, boolean fAntiAlias) {
        Graphics2 result = Graphics2.create(image);
        if (!fAntiAlias) {
            result.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            result.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        return result;
    }

    /**
     * With cellX = cellY = 8 this fills (-1, -1, 9, 9), reaching from one pixel outside the origin
     * across the whole cell. Routines that reverse the colors pass the foreground color here and
     * draw their marks in the background color.
     */
    static void fillBackground(Graphics2 imgGraphics, ArgbColor color, int cellX, int cellY) {
        SolidBrush2 brBackground;
        brBackground = new SolidBrush2(color);
        imgGraphics.fillRectangle(brBackground, -1, -1, cellX + 1, cellY + 1);
    }

    /**
     * The three size getters read columns 0, 1 and 2 of the type's SIZE_TABLE row and narrow them
     * to float. Callers that then cast to int turn 4.8999999999999995 into 4 and 4.2 into 4.
     */
    private static float getSizeX(LabelSize label) {
        return (float) LabelSize.SIZE_TABLE[label.getShapeType()][0];
    }

    private static float getSizeY(LabelSize label) {
        return (float) LabelSize.SIZE_TABLE[label.getShapeType()][1];
    }

    private static float getStrokeWidth(LabelSize label) {
        return (float) LabelSize.SIZE_TABLE[label.getShapeType()][2];
    }

    /**
     * Handles shape types 0, 25, 27 and 29: a background square of side szX crossed by one
     * horizontal foreground line at y = ln - 1. That puts the line on row 0 for width 1, and on
     * row 1 for type 29, whose width is 2.
     */
    private static boolean drawFrame(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        imgGraphics.drawLine(new Pen(label.getForegroundBrush(), ln), 0.0F, ln - 1.0F, szX, ln - 1.0F);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 1, 24, 26 and 28: the vertical counterpart of drawFrame, one foreground
     * line running the full height of the square cell.
     */
    private static boolean drawFlippedFrame(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        // Type 26 puts its line at x = ln, column 1 of its 2-pixel cell. The others use x = ln -
        // 1: column 0 for types 1 and 24, and column 1 for type 28, whose line width is 2.
        if (label.getShapeType() == 26) {
            imgGraphics.drawLine(new Pen(label.getForegroundBrush(), ln), 0.0F + ln - 0.0F, 0.0F, 0.0F + ln - 0.0F, szX + 0.0F);
        } else {
            imgGraphics.drawLine(new Pen(label.getForegroundBrush(), ln), 0.0F + ln - 1.0F, 0.0F, 0.0F + ln - 1.0F, szX + 0.0F);
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 2 on an 8-pixel cell, drawn with antialiasing. The three segments work
     * out to (0, 0)-(7, 7), (6, -2)-(12, 4) and (-9, -1)-(1, 9). The last two start or end outside
     * the cell's 0 to 8 range.
     */
    private static boolean drawCrossHatch(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, true);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        imgGraphics.drawLine(
                new Pen(label.getForegroundBrush(), ln),
                0.0F,
                (int) ((double) szX / 2.0) - 1 - 3,
                (int) ((double) szX / 2.0) + 2 + 1,
                (float) ((double) (szX - 2.0F) + 1.0));
        imgGraphics.drawLine(
                new Pen(label.getForegroundBrush(), ln),
                (float) ((int) ((double) szX / 2.0) - 1 + 3),
                -2.0F,
                szX + 4.0F,
                (float) ((int) ((double) szX / 2.0) - 0));
        // For the 8-pixel cell dx = -round(8 + 2) = -10 and dy = 1, which give the third segment's
        // endpoints (-9, -1) and (1, 9).
        int dx = -Math.round(szX + 2.0F);
        int dy = 1;
        imgGraphics.drawLine(
                new Pen(label.getForegroundBrush(), ln),
                (float) ((int) ((double) szX / 2.0) - 1 - 2 + dx),
                -2 + dy,
                szX + 3.0F + dx,
                (float) ((int) ((double) szX / 2.0) + 4 + dy));
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 3: the anti-diagonal (0, 7)-(7, 0) plus the stubs (-1, 0)-(1, -2) and (6,
     * 9)-(8, 7). The stubs lie on lines x + y = -1 and x + y = 15, the main line x + y = 7 shifted
     * by one cell width, so the neighbouring cells' diagonals are drawn at the corners.
     */
    private static boolean drawArrowHead(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        double ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, true);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        imgGraphics.drawLine(new Pen(label.getForegroundBrush(), (float) ln), 0.0F, szX - 1.0F, szX - 1.0F, 0.0F);
        imgGraphics.drawLine(new Pen(label.getForegroundBrush(), (float) ln), -1, 0, 1, -2);
        imgGraphics.drawLine(
                new Pen(label.getForegroundBrush(), (float) ln),
                (float) (szX - 1.0F - 1.0),
                (float) (szX - 1.0F + 1.0 + 1.0),
                (float) (szX - 1.0F + 1.0),
                (float) (szX - 1.0F));
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 4, 43 and 48. Types 4 and 48 draw one foreground line along the top row
     * and one down the left column, each szX - 1 long; repeated, they form a square grid with a
     * pitch of 8 for type 4 and of 4 for type 48, whose raster is truncated from 4.2.
     */
    private static boolean drawLines(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        double ln = LabelSize.getStrokeWidth(label);
        float[] dashes = new float[]{1.0F, 1.0F};
        boolean fInverted = label.getShapeType() == 43;
        Graphics2 imgGraphics = LabelSize.createGraphics(image, !fInverted ? 1 : 0, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), (float) ln);
        // Type 43 draws four outlines of side szX - 1 whose origins step from -1 to -7 in both
        // axes, then refills from (1, 1) with the background. With szX = 8, only what the outlines
        // left in row 0 and column 0 survives that refill.
        if (fInverted) {
            imgGraphics.drawRectangle(pen, -1.0F, -1.0F, szX - 1.0F, szX - 1.0F);
            imgGraphics.drawRectangle(pen, -1 - 1 - 1.0F, -1 - 1 - 1.0F, szX - 1.0F, szX - 1.0F);
            imgGraphics.drawRectangle(pen, -1 - 4.0F, -1 - 4.0F, szX - 1.0F, szX - 1.0F);
            imgGraphics.drawRectangle(pen, -1 - 6.0F, -1 - 6.0F, szX - 1.0F, szX - 1.0F);
            imgGraphics.fillRectangle(new SolidBrush2(label.getBackgroundBrush()), 1.0F, 1.0F, szX - 1.0F, szX - 1.0F);
        } else {
            imgGraphics.drawLine(pen, 0.0F, 0.0F, szX - 1.0F, 0.0F);
            imgGraphics.drawLine(pen, 0.0F, 0.0F, 0.0F, szX - 1.0F);
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 5: the two diagonals of the cell, antialiased. For an even integer size
     * the second diagonal uses szX - 1 as its far coordinate, so on the 8-pixel cell it runs (7,
     * 0)-(0, 7) while the first runs (0, 0)-(8, 8); an odd size would use szX itself.
     */
    private static boolean drawSquareOutline(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, true);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.drawLine(pen, 0.0F, 0.0F, szX, szX);
        imgGraphics.drawLine(pen, ((int) szX) % 2 == 0 ? szX - 1.0F : szX, 0.0F, 0.0F, ((int) szX) % 2 == 0 ? szX - 1.0F : szX);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 6 to 9 and 14 to 17: two 1 by 1 squares, one at the origin and one at
     * (szX / 2, szY / 2). Tiled, they form a staggered dot grid; for type 7 (8 by 4) the dots land
     * at (0, 0) and (4, 2). Types 6 to 9 paint foreground dots on the background, and 14 to 17
     * swap the colors.
     */
    private static boolean drawTiledShape(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float szY = LabelSize.getSizeY(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        SolidBrush2 brWhite = null;
        SolidBrush2 brBackground;
        switch (label.getShapeType()) {
            case 6:
            case 7:
            case 8:
            case 9:
                LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szY);
                brBackground = new SolidBrush2(label.getForegroundBrush());
                break;
            default:
                LabelSize.fillBackground(imgGraphics, label.getForegroundBrush(), (int) szX, (int) szY);
                brBackground = new SolidBrush2(label.getBackgroundBrush());
        }

        VectorPath path = new VectorPath();
        path.addRect2(0.0F, 0.0F, 1.0F, 1.0F);
        path.addRect2(szX / 2.0F, szY / 2.0F, 1.0F, 1.0F);
        // Type 16 (8 by 4) moves both dots three pixels right, to (3, 0) and (7, 2).
        if (label.getShapeType() == 16) {
            path.transform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 1.0F + 2.0F, 0.0F));
        }

        // Type 17 fills twice. First the dots are lifted one row, to (0, -1) and (4, 3); then they
        // move down by szY = 8, to (0, 7) and (4, 11). The dot lifted above the cell thus also
        // appears on its bottom row.
        if (label.getShapeType() == 17) {
            path.transform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F - 1.0F));
            imgGraphics.fillPath(brBackground, path);
            path.transform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, szY));
            imgGraphics.fillPath(brBackground, path);
        } else {
            imgGraphics.fillPath(brBackground, path);
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 10, 13, 44 and 51, which draw diagonal crossings. Type 13 swaps the
     * colors, filling with the foreground and drawing with the background.
     */
    private static boolean drawGrid(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        Pen pen = null;
        if (label.getShapeType() == 13) {
            LabelSize.fillBackground(imgGraphics, label.getForegroundBrush(), (int) szX, (int) szX);
            pen = new Pen(label.getBackgroundBrush(), ln);
        } else {
            LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
            pen = new Pen(label.getForegroundBrush(), ln);
        }

        // nMaxCell is the last pixel index: round(4 - 1) = 3 for types 10 and 13, and 7 for type
        // 51. Type 10 draws (0, 0)-(3, 3) and (0, 2)-(2, 0); type 13 draws (0, 1)-(2, 3) and (0,
        // 3)-(3, 0).
        int nMaxCell = Math.round(szX - 1.0F);
        if (label.getShapeType() == 10 || label.getShapeType() == 51) {
            imgGraphics.drawLine(pen, 0, 0, nMaxCell, nMaxCell);
            imgGraphics.drawLine(pen, 0, nMaxCell - 1, nMaxCell - 1, 0);
        } else if (label.getShapeType() == 13) {
            imgGraphics.drawLine(pen, 0, 1, nMaxCell - 1, nMaxCell);
            imgGraphics.drawLine(pen, 0, nMaxCell, nMaxCell, 0);
        } else {
            // Type 44 (8-pixel cell) draws both full diagonals. Background vertical lines at x =
            // 1, 3, 5 and 7 then cut them into short pieces.
            imgGraphics.drawLine(pen, 0.0F, 0.0F, szX + 0.0F, szX + 0.0F);
            imgGraphics.drawLine(pen, szX + 0.0F, 0.0F, 0.0F, szX + 0.0F);
            Pen penGrid = new Pen(label.getBackgroundBrush(), ln);

            for (float x = 1.0F; x <= szX; x += 2.0F) {
                imgGraphics.drawLine(penGrid, x, 0.0F, x, szX);
            }
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 11: the whole 8-pixel cell is filled through a nested LabelSize of type
     * 12, so it takes on that type's checker pattern. Two single background pixels are then
     * cleared.
     */
    private static boolean drawDots(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = 2.0F;
        float wellSize = (float) Math.sqrt(10.0 * (double) szX * (double) szX / (double) (2.0 * 3.141592653589793 * 100.0));
        RasterImage2 clMap = new RasterImage2((int) ln, (int) ln);
        if (clMap == null) {
            return false;
        }

        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        LabelSize brWell = new LabelSize(12, label.getForegroundBrush(), label.getBackgroundBrush());
        imgGraphics.fillRectangle(brWell, 0.0F, 0.0F, szX, szX);
        VectorPath path = new VectorPath();
        SolidBrush2 brBackground = new SolidBrush2(label.getBackgroundBrush());
        path = new VectorPath();
        // With szX = 8, xy = 7 and ln = 2, so the cleared pixels are (1, 7) and (xy - ln, xy - (xy
        // - ln) + 1) = (5, 3).
        float xy = szX - 1.0F;
        path.addRect2(1.0F, xy, 1.0F, 1.0F);
        path.addRect2(xy - ln, xy - (xy - ln) + 1.0F, 1.0F, 1.0F);
        imgGraphics.fillPath(brBackground, path);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 12 on a 2-pixel cell. With szX / 2 = 1, the squares (0, 0, 1, 1) and (1,
     * 1, 2, 2) put the foreground on the main diagonal, the second reaching past the cell; tiled,
     * this is a one-pixel checkerboard.
     */
    private static boolean drawCheckers(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        SolidBrush2 brBackground = new SolidBrush2(label.getForegroundBrush());
        VectorPath path = new VectorPath();
        path.addRect2(0.0F, 0.0F, szX / 2.0F, szX / 2.0F);
        path.addRect2(szX / 2.0F, szX / 2.0F, szX, szX);
        imgGraphics.fillPath(brBackground, path);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 18 (4-pixel cell, width 1) and 22 (8-pixel cell, width 2). It draws the
     * main diagonal plus two copies moved half a cell right-and-up and half a cell left-and-down.
     * For type 22 the copies are (4, -4)-(12, 4) and (-4, 4)-(4, 12), giving parallel diagonals
     * every half cell.
     */
    private static boolean drawCross(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.drawLine(pen, 0.0F, 0.0F, szX, szX);
        imgGraphics.drawLine(pen, 0.0F + szX / 2.0F, -szX / 2.0F, szX + szX / 2.0F, szX - szX / 2.0F);
        imgGraphics.drawLine(pen, -szX / 2.0F + 0.0F, szX / 2.0F, szX - szX / 2.0F, szX + szX / 2.0F);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 20 and 21 on a 4-pixel cell. Type 20 fills 2 by 1 bars at (0, 0), (1, 1)
     * and (2, 2), plus single pixels at (0, 3) and (3, 3). The fourth row's bar is thus split
     * across the left and right edges, continuing the staircase into the next tile.
     */
    private static boolean drawBlocks(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        SolidBrush2 brush = new SolidBrush2(label.getForegroundBrush());
        Pen pen = new Pen(brush);
        VectorPath path = new VectorPath();
        if (label.getShapeType() == 20) {
            path.addRect2(0.0F, 0.0F, 2.0F, 1.0F);
            path.addRect2(1.0F, 1.0F, 2.0F, 1.0F);
            path.addRect2(2.0F, 2.0F, 2.0F, 1.0F);
            path.addRect2(0.0F, 2.0F + 1.0F, 1.0F, 1.0F);
            path.addRect2(2.0F + 1.0F, 2.0F + 1.0F, 1.0F, 1.0F);
            imgGraphics.fillPath(brush, path);
        } else {
            // Type 21 outlines a path instead. lineTo gets (0, 2, 2, 0) and (0, 3, 3, 0), and
            // closeFigure ends that figure. With cell = round(4 - 1) = 3, the second figure gets
            // (2, 4, 4, 2) at the opposite corner.
            path.lineTo(0, 2, 2, 0);
            path.lineTo(0, 2 + 1, 2 + 1, 0);
            path.closeFigure();
            int cell = Math.round(szX - 1.0F);
            path.lineTo(cell - 1, cell + 1, cell + 1, cell - 1);
            path.closeFigure();
            imgGraphics.drawPath(pen, path);
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 19 and 23. Type 23 (8-pixel cell, width 2, cell = 7) draws (0, 7)-(8,
     * -1) and (1, 7)-(8, 0), plus corner pieces (-1, 1)-(1, -1) and (7, 8)-(9, 6). Type 19
     * (4-pixel cell) draws (4, -1)-(0, 3) and (6, 1)-(2, 5). Every one of these rises from lower
     * left to upper right.
     */
    private static boolean drawArc(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        if (label.getShapeType() == 23) {
            int y1 = 0;
            int x2 = 0;
            int cell = Math.round(szX - 1.0F);
            imgGraphics.drawLine(pen, y1, cell, cell + 1, -1);
            imgGraphics.drawLine(pen, -1, 1, 1, -1);
            imgGraphics.drawLine(pen, cell, cell + 1, cell + 2 + x2, 0 + cell - 1);
            imgGraphics.drawLine(pen, x2 + 1, cell, 0 + cell + 1, 0 + y1);
        } else {
            imgGraphics.drawLine(pen, 0.0F + szX / 2.0F + 0.0F + 1.0F + 1.0F, -1.0F, 0.0F, 0.0F + szX / 2.0F + 0.0F + 1.0F);
            imgGraphics.drawLine(pen, szX + 0.0F + 1.0F + 1.0F, 0.0F + szX / 2.0F + 0.0F - 1.0F, 0.0F + szX / 2.0F + 0.0F + 1.0F - 1.0F, szX + 0.0F + 1.0F);
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 30 and 31 on a 4 by 8 cell. Only szX feeds the line, so each is a
     * 45-degree segment covering part of the taller cell. Type 31 runs (4, 1)-(0, 5), and type 30
     * runs (0, 2)-(4, 6), sloping the other way.
     */
    private static boolean drawBars(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float szY = LabelSize.getSizeY(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szY);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        if (label.getShapeType() == 31) {
            imgGraphics.drawLine(pen, szX + 0.0F, 0.0F + 1.0F, 0.0F, szX + 0.0F + 1.0F);
        } else {
            imgGraphics.drawLine(pen, 0.0F, 0.0F + 2.0F, szX, szX - 0.0F + 2.0F);
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 32 (8-pixel cell): two horizontal dashes, (0, 0)-(3, 0) and (4, 4)-(8,
     * 4), offset by half the cell in both axes. The local width and height fix the dash length at
     * 4 whatever the cell size.
     */
    private static boolean drawTicks(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float szY = LabelSize.getSizeY(label);
        float ln = LabelSize.getStrokeWidth(label);
        float width = 4.0F;
        float height = 4.0F;
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szY);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.drawLine(pen, 0.0F, 0.0F + height / 2.0F - 2.0F, (int) width - 1, 0.0F + height / 2.0F - 2.0F);
        imgGraphics.drawLine(pen, szX - width + 0.0F, szY - height / 2.0F + 0.0F - 2.0F, szX, szY - height / 2.0F + 0.0F - 2.0F);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 33, the vertical twin of drawTicks, with dashes (0, 0)-(0, 3) and (4,
     * 4)-(4, 8).
     */
    private static boolean drawVerticalTicks(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float szY = LabelSize.getSizeY(label);
        float ln = LabelSize.getStrokeWidth(label);
        float width = 4.0F;
        float height = 4.0F;
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szY);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.drawLine(pen, 0.0F + width / 2.0F - 2.0F, 0.0F, 0.0F + width / 2.0F - 2.0F, height - 0.0F - 1.0F);
        imgGraphics.drawLine(pen, szX - width / 2.0F + 0.0F - 2.0F, szY - height + 0.0F, szX - width / 2.0F + 0.0F - 2.0F, szY);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape types 34 and 35, which scatter small filled squares. Here ln is each square's
     * side, 1.5 for type 35 and 1 otherwise, not a stroke width.
     */
    private static boolean drawPattern(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);


        float ln = 0.0F;
        if(label.getShapeType() == 35)
        {
            ln = 1.5f;
        }
        else
        {
            ln = 1.0f;
        }
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        SolidBrush2 brush = new SolidBrush2(label.getForegroundBrush());
        VectorPath path = new VectorPath();
        // Type 34 on the 8-pixel cell puts squares at (0, 0), (1, 2), (3, 4), (2, 6), (4, 1), (6,
        // 3), (7, 5) and (5, 7), so each row and each column holds exactly one.
        if (label.getShapeType() != 35) {
            path.addRect2(0.0F, 0.0F, ln, ln);
            path.addRect2(szX / 8.0F, szX / 4.0F, ln, ln);
            path.addRect2(3.0F * szX / 8.0F, szX / 2.0F, ln, ln);
            path.addRect2(szX / 4.0F, 3.0F * szX / 4.0F, ln, ln);
            path.addRect2(szX / 2.0F, szX / 8.0F, ln, ln);
            path.addRect2(3.0F * szX / 4.0F, 3.0F * szX / 8.0F, ln, ln);
            path.addRect2(7.0F * szX / 8.0F, 5.0F * szX / 8.0F, ln, ln);
            path.addRect2(5.0F * szX / 8.0F, 7.0F * szX / 8.0F, ln, ln);
        } else {
            // Type 35 places nine 1.5-pixel squares at (-1, -1), (-1, 7), (2, 0), (3, 3), (4, 6),
            // (7, 7), (6, 2), (0, 4) and (7, -1). The ones at -1 or 7 straddle the cell edges.
            path.addRect2(-szX / 8.0F, -szX / 8.0F, ln, ln);
            path.addRect2(-szX / 8.0F, szX - 1.0F, ln, ln);
            path.addRect2(szX / 4.0F, 0.0F, ln, ln);
            path.addRect2(3.0F * szX / 8.0F, szX / 2.0F - 1.0F, ln, ln);
            path.addRect2(szX / 2.0F, 3.0F * szX / 4.0F, ln, ln);
            path.addRect2(szX - 1.0F, szX - 1.0F, ln, ln);
            path.addRect2(3.0F * szX / 4.0F, 3.0F * szX / 8.0F - 1.0F, ln, ln);
            path.addRect2(0.0F, 5.0F * szX / 8.0F - 1.0F, ln, ln);
            path.addRect2(szX - 1.0F, -szX / 8.0F, ln, ln);
        }

        imgGraphics.fillPath(brush, path);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 36 on an 8 by 4 cell. The first stroke, (0, 0)-(4, 4), uses szY for both
     * ends, and (7, 0)-(4, 3) comes back towards it. Together they form a V with its point at the
     * bottom middle.
     */
    private static boolean drawCorners(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float szY = LabelSize.getSizeY(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szY);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.drawLine(pen, 0.0F, 0.0F, szY + 0.0F, szY + 0.0F);
        imgGraphics.drawLine(pen, szX - 1.0F + 0.0F, 0.0F, szY - 0.0F, szY + 0.0F - 1.0F);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 37 on an 8 by 4.5 cell, rasterised as 8 by 4. The triangle outline (1,
     * 1), (2, 3), (4, 2) is drawn after translating by szX - 2 = 6, then again after a further
     * -szX, two pixels left of the cell. The part that ran off the right edge in the first copy
     * thus shows at the left edge.
     */
    private static boolean drawTriangles(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float szY = LabelSize.getSizeY(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szY);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.translate(szX - 2.0F, 0.0F);
        imgGraphics.drawPolygon(
                pen,
                new PointInt[]{
                        new PointInt(1, 1),
                        new PointInt((int) (0.0 + (double) szX / 4.0), (int) (0.0F + szY - 1.0F)),
                        new PointInt((int) (0.0 + (double) szX / 2.0), (int) (0.0F + szY / 2.0F))
                });
        imgGraphics.translate(-szX, 0.0F);
        imgGraphics.drawPolygon(
                pen,
                new PointInt[]{
                        new PointInt(1, 1),
                        new PointInt((int) (0.0 + (double) szX / 4.0), (int) (0.0F + szY - 1.0F)),
                        new PointInt((int) (0.0 + (double) szX / 2.0), (int) (0.0F + szY / 2.0F))
                });
        // The third triangle, (4, 2), (6, 1), (7, 2), is drawn under the same two-pixel-left
        // offset, so it lands at columns 2 to 5.
        imgGraphics.drawPolygon(
                pen,
                new PointInt[]{
                        new PointInt((int) (0.0 + (double) szX / 2.0), (int) (0.0F + szY / 2.0F)),
                        new PointInt((int) (0.0 + 3.0F * szX / 4.0), 1),
                        new PointInt((int) (0.0 + szX - 1.0), (int) (0.0 + szY - 1.0 - 1.0))
                });
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 38: the anti-diagonal (0, 7)-(7, 0), plus a half-length stroke (4, 4)-(8,
     * 8) from the centre to the bottom-right corner.
     */
    private static boolean drawSlash(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.drawLine(pen, 0.0F, 0.0F + szX - 1.0F, szX + 0.0F - 1.0F, 0.0F);
        imgGraphics.drawLine(pen, szX / 2.0F + 0.0F, 0.0F + szX / 2.0F, szX + 0.0F, szX + 0.0F);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 39. It draws the top edge, a left-edge stub from row 0 to row 4, the full
     * middle row and a vertical from (4, 4) to (4, 8). The joints of the upper and lower half-rows
     * thus sit half a cell apart, as in brickwork.
     */
    private static boolean drawQuadrants(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        imgGraphics.drawLine(pen, 0.0F + szX, 0.0F, 0.0F, 0.0F);
        imgGraphics.drawLine(pen, 0.0F, 0.0F, 0.0F, 0.0F + szX / 2.0F);
        imgGraphics.drawLine(pen, 0.0F, 0.0F + szX / 2.0F, 0.0F + szX, 0.0F + szX / 2.0F);
        imgGraphics.drawLine(pen, 0.0F + szX / 2.0F, 0.0F + szX / 2.0F, 0.0F + szX / 2.0F, 0.0F + szX);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 40 with a dashed pen, drawing six strokes on the 8-pixel cell. They form
     * a roof from (0, 4) through (4, 0) to (8, 4) and a diagonal from (6, 2) to (0, 8), plus short
     * pieces (0, 0)-(2, 2), (2, 6)-(4, 8) and (8, 8)-(4, 4).
     */
    private static boolean drawStars(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        float[] dashes = new float[]{0.5F};
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        pen.setDashPattern(dashes);
        imgGraphics.drawLine(pen, 0.0F, 0.0F + szX / 2.0F, 0.0F + szX / 2.0F, 0.0F);
        imgGraphics.drawLine(pen, 0.0F + szX / 2.0F, 0.0F, 0.0F + szX, 0.0F + szX / 2.0F);
        imgGraphics.drawLine(pen, 0.0F + 3.0F * szX / 4.0F, 0.0F + szX / 4.0F, 0.0F, 0.0F + szX);
        imgGraphics.drawLine(pen, 0.0F, 0.0F, 0.0F + szX / 4.0F, 0.0F + szX / 4.0F);
        imgGraphics.drawLine(pen, 0.0F + szX / 4.0F, 0.0F + 3.0F * szX / 4.0F, 0.0F + szX / 2.0F, 0.0F + szX);
        imgGraphics.drawLine(pen, 0.0F + szX, 0.0F + szX, 0.0F + szX / 2.0F, 0.0F + szX / 2.0F);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 41, splitting the 8-pixel cell into three areas. The top half (0, 0, 8,
     * 4) is filled through a nested type 12 LabelSize, the bottom-left quarter (0, 4, 4, 4) takes
     * the foreground, and the bottom-right quarter (4, 4, 4, 4) is repainted with the background.
     */
    private static boolean drawTriad(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = 2.0F;
        SolidBrush2 brush = null;
        ImageBase clMap = new RasterImage2((int) ln, (int) ln);
        if (clMap == null) {
            return false;
        }

        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            clMap.run2();
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        LabelSize brush1 = new LabelSize(12, label.getForegroundBrush(), label.getBackgroundBrush());
        VectorPath path = new VectorPath();
        path.addRect2(0.0F, 0.0F, szX, szX / 2.0F);
        imgGraphics.fillPath(brush1, path);
        brush = new SolidBrush2(label.getForegroundBrush());
        path = new VectorPath();
        path.addRect2(0.0F, szX / 2.0F, szX / 2.0F, szX / 2.0F);
        imgGraphics.fillPath(brush, path);
        brush = new SolidBrush2(label.getBackgroundBrush());
        path = new VectorPath();
        path.addRect2(szX / 2.0F, szX / 2.0F, szX / 2.0F, szX / 2.0F);
        imgGraphics.fillPath(brush, path);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 42. One chevron of 1-pixel squares points right at (1, 1), (2, 2), (1,
     * 3); two left-pointing chevrons sit one cell width apart at x = -2 and x = 6 on rows 5 to 7.
     * The final two-pixel shift puts them at columns 3 to 4, -1 to 0 and 7 to 8, so the pair
     * straddles the left and right edges.
     */
    private static boolean drawDiamonds(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        float rx = 0.0F + szX / 8.0F;
        float ry = 0.0F + szX / 8.0F;
        VectorPath path = new VectorPath();
        path.addRect2(rx, ry, 1.0F, 1.0F);
        path.addRect2(rx + 1.0F, ry + 1.0F, 1.0F, 1.0F);
        path.addRect2(rx, ry + 2.0F, 1.0F, 1.0F);
        float dx = -2.0F;
        float dy = szX - 1.0F;
        path.addRect2(dx, dy, 1.0F, 1.0F);
        path.addRect2(dx - 1.0F, dy - 1.0F, 1.0F, 1.0F);
        path.addRect2(dx, dy - 2.0F, 1.0F, 1.0F);
        dx += szX;
        path.addRect2(dx, dy, 1.0F, 1.0F);
        path.addRect2(dx - 1.0F, dy - 1.0F, 1.0F, 1.0F);
        path.addRect2(dx, dy - 2.0F, 1.0F, 1.0F);
        path.transform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 1.0F + 1.0F, 0.0F));
        // The fill color comes from the pen's getBrushTransform rather than straight from the
        // label; the pen itself was built from the foreground color.
        imgGraphics.fillPath(new SolidBrush2(pen.getBrushTransform()), path);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 52: a filled diamond. With r = 8 / 2 - 1 = 3, the corners are (0, 3),
     * (3.5, -0.5), (6.5, 3.5) and (3.5, 6.5), so the top corner sits half a pixel above the cell.
     */
    private static boolean drawPolygon(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float szY = LabelSize.getSizeY(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 0, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szY);
        SolidBrush2 brush = new SolidBrush2(label.getForegroundBrush());
        VectorPath path = new VectorPath();
        float r = szX / 2.0F - 1.0F;
        path.appendPolygon(
                new PointF2[]{
                        new PointF2(0.0F, r),
                        new PointF2(r + 0.5F, -0.5F),
                        new PointF2(r * 2.0F + 0.5F, r + 0.5F),
                        new PointF2(r + 0.5F, r * 2.0F + 0.5F)
                });
        path.closeFigure();
        imgGraphics.fillPath(brush, path);
        imgGraphics.run2();
        return true;
    }

    private static boolean drawRotated(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        Pen pen = new Pen(label.getForegroundBrush(), ln);
        // Handles shape type 45. On the 8-pixel cell the four strokes are (-1, 0)-(2, 3), (3,
        // 3)-(4, 4), (6, 0)-(8, 0) and (3, 3)-(6, 0).
        imgGraphics.drawLine(pen, -1.0F, 0.0F, 0.0F + szX / 4.0F - 0.0F, 0.0F + szX / 4.0F + 1.0F);
        imgGraphics.drawLine(pen, 3.0F, 3.0F, 0.0F + szX / 4.0F + 2.0F, 0.0F + szX / 4.0F + 2.0F);
        imgGraphics.drawLine(pen, szX - 2.0F, 0.0F, szX, 0.0F);
        imgGraphics.drawLine(pen, 0.0F + 3.0F * szX / 4.0F - 3.0F, 0.0F + szX / 4.0F + 1.0F, szX + 0.0F - 2.0F, 0.0F);
        // r = round(sqrt(2) * 4) = round(5.657) = 6, so drawArc gets the box (-5, 2, 12, 12),
        // centred on (1, 8), with start angle -45 and extent 45.
        float r = Math.round((float) Math.sqrt(2.0) * (szX / 2.0F));
        imgGraphics.drawArc(pen, -r + 1.0F, (int) szX - r, r * 2.0F, r * 2.0F, -45.0F, 45.0F);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 46 on a 4-pixel cell with the colors reversed: the cell is filled with
     * the foreground, and background bars (0, 1, 2, 1) and (2, 3, 2, 1) are cut into it. The path
     * is moved one pixel left and filled, then moved by szX = 4 and filled again, so the bar
     * pushed past the left edge reappears on the right.
     */
    private static boolean drawWedges(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getForegroundBrush(), (int) szX, (int) szX);
        SolidBrush2 brush = new SolidBrush2(label.getBackgroundBrush());
        VectorPath path = new VectorPath();
        path.addRect2(0.0F, szX / 4.0F, szX / 2.0F, szX / 4.0F);
        path.addRect2(szX / 2.0F, 3.0F * szX / 4.0F, szX / 2.0F, szX / 4.0F);
        path.transform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F));
        imgGraphics.fillPath(brush, path);
        path.transform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, szX, 0.0F));
        imgGraphics.fillPath(brush, path);
        imgGraphics.run2();
        return true;
    }

    /**
     * Handles shape type 47 by stamping drawHatchBlock six times with sz = 5. Neighbouring blocks
     * are offset by sz - 1 = 4 diagonally or by 8 vertically, giving origins (-1, 4), (-1, -4),
     * (3, 8), (-5, 0), (3, 0) and (-5, 8). This carries the lattice of blocks across the 8-pixel
     * cell's edges.
     */
    private static boolean drawMesh(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        float ln = LabelSize.getStrokeWidth(label);
        float size = szX / 4.0F + 0.5F;
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        int sz = 5;
        int x = -1;
        int y = 4;
        Pen pen = new Pen(label.getForegroundBrush());
        LabelSize.drawHatchBlock(imgGraphics, pen, x, y, sz);
        LabelSize.drawHatchBlock(imgGraphics, pen, x, y - 2 * (sz - 1), sz);
        LabelSize.drawHatchBlock(imgGraphics, pen, x + sz - 1, y + sz - 1, sz);
        LabelSize.drawHatchBlock(imgGraphics, pen, x - sz + 1, y - sz + 1, sz);
        LabelSize.drawHatchBlock(imgGraphics, pen, x + sz - 1, y - sz + 1, sz);
        LabelSize.drawHatchBlock(imgGraphics, pen, x - sz + 1, y + sz - 1, sz);
        imgGraphics.run2();
        return true;
    }

    /**
     * Draws one block of size sz relative to (x, y). A top edge and two side edges leave the four
     * corners open. Rows y + sz - 3 to y + sz - 1 and column x + sz - 1 are filled in, making the
     * lower and right part solid. For sz = 5 the block spans x + 1 to x + 5 and y to y + 4.
     */
    private static void drawHatchBlock(Graphics2 imgGraphics, Pen pen, int x, int y, int sz) {
        imgGraphics.drawLine(pen, x + 2, y, x + sz - 1, y);
        imgGraphics.drawLine(pen, x + 1, y + 1, x + 1, y + sz - 2);
        imgGraphics.drawLine(pen, x + sz, y + 1, x + sz, y + sz - 2);
        imgGraphics.drawLine(pen, x + 2, y + sz - 1, x + sz - 1, y + sz - 1);
        imgGraphics.drawLine(pen, x + 2, y + sz - 2, x + sz - 1, y + sz - 2);
        imgGraphics.drawLine(pen, x + 2, y + sz - 3, x + sz - 1, y + sz - 3);
        imgGraphics.drawLine(pen, x + sz - 1, y + 1, x + sz - 1, y + sz - 2);
    }

    /**
     * Handles shape types 49 (4-pixel cell) and 50 (8-pixel cell): two filled squares of side szX
     * / 2 on the main diagonal, which tile into a checkerboard.
     */
    private static boolean drawSquares(ImageBase image, LabelSize label) {
        float szX = LabelSize.getSizeX(label);
        Graphics2 imgGraphics = LabelSize.createGraphics(image, 1, false);
        if (imgGraphics == null) {
            return false;
        }

        LabelSize.fillBackground(imgGraphics, label.getBackgroundBrush(), (int) szX, (int) szX);
        SolidBrush2 brush = new SolidBrush2(label.getForegroundBrush());
        float sz = szX / 2.0F;
        // Type 49 first shifts everything one pixel up and left. The three later translations move
        // one cell right, then down, then back left, repeating the pair at all four cell offsets.
        // Pixels pushed off one edge are thus drawn again at the opposite one.
        if (label.getShapeType() == 49) {
            imgGraphics.translate(-1.0F, -1.0F);
        }

        imgGraphics.fillRectangle(brush, 0.0F, 0.0F, sz, sz);
        imgGraphics.fillRectangle(brush, sz, sz, sz, sz);
        if (label.getShapeType() == 49) {
            imgGraphics.translate(szX, 0.0F);
            imgGraphics.fillRectangle(brush, 0.0F, 0.0F, sz, sz);
            imgGraphics.fillRectangle(brush, sz, sz, sz, sz);
            imgGraphics.translate(0.0F, szX);
            imgGraphics.fillRectangle(brush, 0.0F, 0.0F, sz, sz);
            imgGraphics.fillRectangle(brush, sz, sz, sz, sz);
            imgGraphics.translate(-szX, 0.0F);
            imgGraphics.fillRectangle(brush, 0.0F, 0.0F, sz, sz);
            imgGraphics.fillRectangle(brush, sz, sz, sz, sz);
        }

        imgGraphics.run2();
        return true;
    }

    /**
     * Draws a fresh tile on each call, returning null when the selected routine reports failure.
     */
    public ImageBase createTile() {
        return createTileImage((PaintBase) this);
    }

    /**
     * A null paint raises ArgumentException2, and a PaintBase that is not a LabelSize fails the
     * cast with ClassCastException.
     */
    private static ImageBase createTileImage(PaintBase paint) {
        double fScale = 1.0;
        if (paint == null) {
            throw new ArgumentException2();
        } else {
            ImageBase clMap = null;
            boolean fResult = true;
            LabelSize label = (LabelSize) paint;
            // The raster takes the truncated table sizes, e.g. 8 by 4 for type 37, whose height is
            // 4.5, and 4 by 4 for types 24, 25, 28, 29 and 48. The routines still draw with the
            // untruncated float sizes.
            int szX = (int) LabelSize.getSizeX(label);
            int szY = (int) LabelSize.getSizeY(label);
            clMap = new RasterImage2(szX, szY, 2498570);
            if (clMap == null) {
                return null;
            } else {
                boolean result;
                // Every SIZE_TABLE index from 0 to 52 has a case here. Several types share a
                // routine, which then tells them apart through getShapeType.
                switch (label.getShapeType()) {
                    case 0:
                    case 25:
                    case 27:
                    case 29:
                        result = LabelSize.drawFrame(clMap, label);
                        break;
                    case 1:
                    case 24:
                    case 26:
                    case 28:
                        result = LabelSize.drawFlippedFrame(clMap, label);
                        break;
                    case 2:
                        result = LabelSize.drawCrossHatch(clMap, label);
                        break;
                    case 3:
                        result = LabelSize.drawArrowHead(clMap, label);
                        break;
                    case 4:
                    case 43:
                    case 48:
                        result = LabelSize.drawLines(clMap, label);
                        break;
                    case 5:
                        result = LabelSize.drawSquareOutline(clMap, label);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        result = LabelSize.drawTiledShape(clMap, label);
                        break;
                    case 10:
                    case 13:
                    case 44:
                    case 51:
                        result = LabelSize.drawGrid(clMap, label);
                        break;
                    case 11:
                        result = LabelSize.drawDots(clMap, label);
                        break;
                    case 12:
                        result = LabelSize.drawCheckers(clMap, label);
                        break;
                    case 18:
                    case 22:
                        result = LabelSize.drawCross(clMap, label);
                        break;
                    case 19:
                    case 23:
                        result = LabelSize.drawArc(clMap, label);
                        break;
                    case 20:
                    case 21:
                        result = LabelSize.drawBlocks(clMap, label);
                        break;
                    case 30:
                    case 31:
                        result = LabelSize.drawBars(clMap, label);
                        break;
                    case 32:
                        result = LabelSize.drawTicks(clMap, label);
                        break;
                    case 33:
                        result = LabelSize.drawVerticalTicks(clMap, label);
                        break;
                    case 34:
                    case 35:
                        result = LabelSize.drawPattern(clMap, label);
                        break;
                    case 36:
                        result = LabelSize.drawCorners(clMap, label);
                        break;
                    case 37:
                        result = LabelSize.drawTriangles(clMap, label);
                        break;
                    case 38:
                        result = LabelSize.drawSlash(clMap, label);
                        break;
                    case 39:
                        result = LabelSize.drawQuadrants(clMap, label);
                        break;
                    case 40:
                        result = LabelSize.drawStars(clMap, label);
                        break;
                    case 41:
                        result = LabelSize.drawTriad(clMap, label);
                        break;
                    case 42:
                        result = LabelSize.drawDiamonds(clMap, label);
                        break;
                    case 45:
                        result = LabelSize.drawRotated(clMap, label);
                        break;
                    case 46:
                        result = LabelSize.drawWedges(clMap, label);
                        break;
                    case 47:
                        result = LabelSize.drawMesh(clMap, label);
                        break;
                    case 49:
                    case 50:
                        result = LabelSize.drawSquares(clMap, label);
                        break;
                    case 52:
                        result = LabelSize.drawPolygon(clMap, label);
                        break;
                    default:
                        result = false;
                }

                // A failed routine leads to run2 on the tile and a null result, so a caller
                // receives either a drawn tile or null.
                if (!result) {
                    clMap.run2();
                    return null;
                } else {
                    return clMap;
                }
            }
        }
    }
}
