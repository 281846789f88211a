/*
 * Holds the mutable drawing state of an HPGL/2 renderer and turns it into transforms and paint
 * settings. setStartPoint, setLineWidth and setMiterLimit feed computeFrame, which derives the
 * frame corners and plotRect. drawPolygon, setTransform and setFittedTransform then move origin
 * and corner and set the user-unit scales, and applyTransform maps the pen positions back through
 * the old matrix before building the new rotation, translation and scale matrix. Pen widths and
 * colors live in penSet and fills in fillStyle, which applyPaintMode merges into a PaintObject
 * according to paintMode and penIndex. Many setters clear dashStyleCache, which setStroke reads
 * when pattern 99 asks to restore a line pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ImageColorSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.InvertedRgb8Palette;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawing state for HPGL/2 rendering: pens, fills, line patterns, scaling,
 * rotation and clipping.
 */
public abstract class Hpgl2GraphicsContext<G, S> implements DrawingContext {

    /**
     * The composer owning this context.
     */
    private PclComposer composer;

    /**
     * Coordinate mode. setMode sets scaleY to -1 for values above 1. computeFrame places origin at
     * (0,0) and corner at (cellWidth, cellHeight) for values below 2, and swaps the two y values
     * for 2 and above.
     */
    protected int mode = 0;

    /**
     * User unit bounds set by a scaling transform.
     */
    protected Rectangle2D clipBounds;

    /**
     * Frame measured in scaled units, built by computeFrame. setDashLengths clones or intersects
     * it, so computeFrame must run before setDashLengths.
     */
    protected Rectangle2D plotRect;

    /**
     * Frame origin in the same units as cellWidth and cellHeight. computeFrame fills it only when
     * it is null, while drawPolygon and setFittedTransform move it in place.
     */
    protected java.awt.geom.Point2D.Float origin;

    /**
     * Opposite frame corner. corner minus origin gives the frame size that computeDistance,
     * getClipBounds and the unit-scale setters use.
     */
    protected java.awt.geom.Point2D.Float corner;

    /**
     * Set by computeFrame to originOffset moved down by cellHeight. applyTransform adds its x to
     * the translation and subtracts the y offset from its y.
     */
    protected java.awt.geom.Point2D.Float bottomLeft;

    /**
     * Set by computeFrame to originOffset moved right by cellWidth.
     */
    protected java.awt.geom.Point2D.Float upperRight;

    /**
     * Clip rectangle set by setDashLengths or setBounds and returned by getBounds.
     */
    protected Rectangle2D clipArea;

    /**
     * Matrix built by the last applyTransform. The next call inverts it to bring the pen positions
     * back, so a singular matrix there ends in a RuntimeException.
     */
    protected Matrix2 matrix = new Matrix2();

    /**
     * Current vector item.
     */
    protected G currentItem;

    /**
     * Last scaling transform: a clone when setTransform stores it, the given object when
     * setFittedTransform does. setFilled(false) sets it to null.
     */
    protected ResampleOptions pattern;

    /**
     * Pen table giving widths through getValue and setValue, colors through getColor, and the
     * selected pen through getIndex. resetState builds it over the same palette it gives
     * renderSurface.
     */
    protected GradientStops penSet;

    /**
     * Solid default brush, used when changing back from any pattern.
     */
    protected SolidBrush2 defaultFill = new SolidBrush2();

    /**
     * Current fill, chosen by setOrigin. applyPaintMode turns it into a pattern for paint modes 2
     * and 3, and setLineStyle and applyScale adjust it when it is a HatchBrush2.
     */
    protected FillPattern fillStyle = defaultFill;

    protected FillPattern fillStyleCache = defaultFill;

    /**
     * Selects the branch in applyPaintMode: 1 strokes only, 2 fills only, 3 fills and may stroke,
     * and any other value fills with the selected pen's color.
     */
    protected int paintMode = 0;

    /**
     * Outline pen for applyPaintMode, where 0 means no stroke (invisible in mode 1).
     * getFontPrimary returns it.
     */
    protected int penIndex = 0;

    /**
     * Currently defined and loaded raster patterns
     */
    protected Map<Integer, RasterPattern> rasterPatterns = new HashMap<Integer, RasterPattern>();

    /**
     * Set in place by scale(x, y). setOrigin gives each new fill its own clone, so later offset
     * changes do not reach a fill that already exists.
     */
    protected Point2D.Float brushOffset = new Point2D.Float(0, 0);

    /**
     * Active line pattern set by setStroke, or null when none is active.
     */
    protected LinePattern dashStyle;

    /**
     * Clone kept by setStroke so a pattern-99 request can bring back the previous pattern. Changes
     * to rotation, scaling, pen width, frame, outline flag or the LineStyle set it to null.
     */
    protected LinePattern dashStyleCache;

    /**
     * Exposed through getFillRule and setFillRule. Replacing it clears dashStyleCache.
     */
    protected LineStyle paperSize = new LineStyle();

    /**
     * Paint for the primary font; getCurrentFill(true) returns it.
     */
    protected PaintObject fontPrimary;

    /**
     * Paint for the secondary font; getCurrentFill(false) returns it.
     */
    protected PaintObject fontSecondary;

    /**
     * Starts true. endPath sets it, strokePath clears it and isClipped returns it, and applyScale
     * uses it to pick the primary or secondary font paint.
     */
    protected boolean penDown = true;

    /**
     * Written by both setFontChar and setChar and read by getChar.
     */
    protected char labelChar;

    /**
     * Current cursor position.
     */
    protected java.awt.geom.Point2D.Float penPosition;

    /**
     * Pen position recorded when setStroke clears the pattern. Pattern 99 restores the cache only
     * while penPosition still equals it, and applyTransform remaps it together with penPosition
     * whenever it is set.
     */
    protected java.awt.geom.Point2D.Float lastPosition;

    /**
     * Half the page width, set by setMode. With halfHeight it forms the pivot for applyTransform's
     * rotation.
     */
    float halfWidth;

    /**
     * Minus half the page height, set by setMode. For example, an 800-high page gives -400.
     */
    float halfHeight;

    /**
     * Half the absolute difference between page height and width, set by setMode. For example, 600
     * by 800 gives 100.
     */
    float symbolSize;

    /**
     * Label layout engine. applyScale refreshes it and rescales its target size when it uses a
     * fixed-pitch font.
     */
    protected TextLayoutEngine<? extends Hpgl2GraphicsContext> labelObject;

    /**
     * Frame offset, cloned in by setStartPoint. computeFrame reads it without a null check, so it
     * must be set first.
     */
    protected java.awt.geom.Point2D.Float originOffset;

    /**
     * Frame width, -1 until setLineWidth sets it. computeFrame and drawPolygon read it.
     */
    protected float cellWidth = -1;

    /**
     * Frame height, -1 until setMiterLimit sets it.
     */
    protected float cellHeight = -1;

    /**
     * -1 means unset. Otherwise computeFrame multiplies scaleX by cellWidth / spacingX and
     * multiplies again on every call.
     */
    protected float spacingX = -1;

    /**
     * -1 means unset. Otherwise computeFrame multiplies scaleY by cellHeight / spacingY.
     */
    protected float spacingY = -1;

    /**
     * Rotation angle that setLineCapStyle limits to multiples of 90. applyTransform rotates by its
     * negative about the page-center pivot.
     */
    protected int rotation;

    /**
     * Factor from user units to frame units on the x axis. setAlpha replaces it, and resetState
     * and computeFrame also change it.
     */
    protected float scaleX = 0.070866145f;

    /**
     * y counterpart of scaleX. setMode forces it to -1 for modes above 1, and setScale replaces
     * it.
     */
    protected float scaleY = 0.070866145f;

    /**
     * User-unit scale on x from the scaling transforms. It is 1 when no scaling transform is
     * active, and setOrigin divides hatch line widths by its magnitude.
     */
    protected float unitScaleX = 1;

    /**
     * User-unit scale on y. setFilled(false) resets it to 1.
     */
    protected float unitScaleY = 1;

    /**
     * True while a scaling transform is active. setOrigin copies it into hatch fills as their
     * shadowed flag.
     */
    protected boolean patternApplied = false;

    /**
     * restoreState sets it, endText clears it, and isStroked and setStroked expose it.
     */
    protected boolean polygonOpen = false;

    /**
     * restoreState clears it and beginText sets it.
     */
    protected boolean polygonClosed = false;

    /**
     * setFontChar and setUnderlined(true) set it, and flush clears it.
     */
    protected boolean labelMode = false;

    /**
     * Written by both setDashPattern and setAntialiased; isAntialiased returns it.
     */
    protected boolean outlineEnabled = false;

    /**
     * Exposed through isTransparent and setTransparent.
     */
    protected boolean reverseFill = false;

    protected boolean closeFlag = false;

    /**
     * Exposed through isVisible and setVisible. applyRotationCode changes a pattern only when it
     * is false.
     */
    protected boolean autoAdvance = true;

    /**
     * Exposed through getRenderMode and setRenderMode. The default 252 makes applyRotationCode
     * leave the pattern unchanged.
     */
    protected int rotationCode = 252;

    /**
     * Color settings whose palette getPattern pushes into penSet. setFontInfo copies the current
     * state into a replacement before swapping it in.
     */
    protected ImageColorSettings renderSurface;

    /**
     * Collected polygon vertices, emptied by restoreState and replaced by resetState.
     */
    protected List<S> polygonPoints = new ArrayList<S>();

    /**
     * Collected path items. getPathItems and getPathItemsCopy return this list, and setPathItems
     * replaces it.
     */
    protected List<G> pathItems = new ArrayList<G>();

    /**
     * Rebuilds fills, pens, palette, brush offset, LineStyle, fonts, base scales, raster patterns
     * and the two collections. It calls getComposer, so the composer must be stored first. Frame,
     * matrix, rotation, mode, unit scales and flags keep their values.
     */
    private void resetState() {

        defaultFill = new SolidBrush2();
        fillStyle = defaultFill;

        // penSet and renderSurface start out sharing this one palette instance.
        InvertedRgb8Palette palette = new InvertedRgb8Palette();
        penSet = new GradientStops(palette);
        renderSurface = new ImageColorSettings(1);
        renderSurface.setPalette(palette);
        brushOffset = new Point2D.Float(0, 0);
        paperSize = new LineStyle();
        fontPrimary = new PaintObject(getComposer().getFontProvider().getFont("Courier New", 11.5f, 0));
        fontSecondary = new PaintObject(getComposer().getFontProvider().getFont("Courier New", 11.5f, 0));
        scaleX = 0.070866145f;
        scaleY = 0.070866145f;

        // Drops every raster pattern defined through drawImage, so later raster fills fall back to
        // defaultFill.
        rasterPatterns = new HashMap<Integer, RasterPattern>();

        polygonPoints = new GenericList<S>();
        pathItems = new GenericList<G>();

    }

    /**
     * Stores the composer before resetState, which needs it to load fonts, then calls the static
     * LinePattern.resetPatterns.
     */
    public Hpgl2GraphicsContext(PclComposer composer) {
        this.composer = composer;
        resetState();
        fontPrimary = new PaintObject(getComposer().getFontProvider().getFont("Courier New", 11.5f, 0));
        fontSecondary = new PaintObject(getComposer().getFontProvider().getFont("Courier New", 11.5f, 0));
        LinePattern.resetPatterns();
    }

    public abstract void setFontName(String fontFamily);

    /**
     * Stores the flag as outlineEnabled, the value isAntialiased returns. Unlike setAntialiased,
     * it leaves dashStyleCache untouched.
     */
    public void setDashPattern(boolean isDash, float[] pattern) {
        outlineEnabled = isDash;
    }

    public void setDashArray(float[] dashArray) {

    }

    public void showText(boolean iSsecondaryFont, FillMode fill) {
    }

    @Override
    public void drawLine(float distance, float maxGradient, boolean fillRule, boolean bSecondary) {
    }

    public void drawArc(float majorAxis, float minorAxis, float t1, boolean fillRule) {
    }

    @Override
    public void lineTo(float x, float y) {
    }

    @Override
    public void drawRectangle(float x, float y, float width, float height, boolean fill) {
    }

    @Override
    public void drawCurve(float t2X, float t2Y, float t3X, float t3Y, float e, boolean fill) {
    }

    @Override
    public void drawPolyline(float[] doublePoints, boolean b) {
    }

    /**
     * Puts the pen at (0,0) and runs resetState, so pens, fills, fonts, base scales and collected
     * items return to their defaults while the frame and matrix stay.
     */
    @Override
    public void startPath() {
        penPosition = new java.awt.geom.Point2D.Float(0, 0);
        resetState();

    }

    public abstract void saveState();

    /**
     * true selects the primary font paint and false the secondary one; setCurrentFill uses the
     * same flag.
     */
    public PaintObject getCurrentFill(boolean fontPrimary) {
        if (fontPrimary) {
            return this.fontPrimary;
        } else {
            return this.fontSecondary;
        }
    }

    public void setCurrentFill(PaintObject fill, boolean fontPrimary) {
        if (fontPrimary) {
            this.fontPrimary = fill;
        } else {
            this.fontSecondary = fill;
        }
    }

    @Override
    public void endPath() {
        this.penDown = true;
    }

    @Override
    public void strokePath() {
        this.penDown = false;
    }

    /**
     * Returns penDown, which endPath sets and strokePath clears.
     */
    @Override
    public boolean isClipped() {
        return this.penDown;
    }

    public abstract FontHelper getFontHelper();

    /**
     * Modes above 1 force scaleY to -1, while lower modes leave it as it is. The composer's page
     * size gives the rotation pivot and symbolSize. For example, a 600 by 800 page yields
     * halfWidth 300, halfHeight -400 and symbolSize 100.
     */
    public void setMode(int newMode) {
        this.mode = newMode;

        if (mode > 1) {
            scaleY = -1;
        }

        float clipWidth = getComposer().getPageSettings().getPageSize().getWidth();
        float clipHeight = getComposer().getPageSettings().getPageSize().getHeight();
        symbolSize = Math.abs(clipHeight - clipWidth) / 2;

        halfWidth = clipWidth / 2;
        halfHeight = -clipHeight / 2;
    }

    /**
     * Returns the live list, so callers see and change the context's items directly.
     */
    public List<G> getPathItems() {
        return pathItems;
    }

    /**
     * Empties the collected vertices and sets polygonOpen true and polygonClosed false.
     */
    @Override
    public void restoreState() {
        polygonPoints.clear();

        // set default states
        polygonOpen = true;
        polygonClosed = false;
    }

    @Override
    public void beginText() {
        polygonClosed = true;
    }

    @Override
    public void endText() {
        polygonOpen = false;
    }

    /**
     * Records the label character and turns labelMode on; flush turns it off again.
     */
    @Override
    public void setFontChar(char character) {
        labelMode = true;
        labelChar = character;

    }

    @Override
    public void flush() {
        labelMode = false;
    }

    /**
     * Computes the plot corners and the plot rectangle from the current size
     * and scaling.
     */
    protected void computeFrame() {
        // An unset spacing (-1) keeps the scale. Otherwise the cell-to-spacing ratio stretches it:
        // scaleX 0.5, cellWidth 300 and spacingX 150 give 1.0.
        if (spacingX != -1) {
            scaleX *= cellWidth / spacingX;
        }
        if (spacingY != -1) {
            scaleY *= cellHeight / spacingY;
        }

        // Set bottom left and top right corners
        bottomLeft = new Point2D.Float(originOffset.x, originOffset.y + cellHeight);
        upperRight = new Point2D.Float(originOffset.x + cellWidth, originOffset.y);

        // Only a null origin or corner is replaced, so corners set by drawPolygon or
        // setFittedTransform survive a recompute.
        if (mode < 2) {
            if (origin == null) {
                origin = new Point2D.Float(0, 0);
            }
            if (corner == null) {
                corner = new Point2D.Float(cellWidth, cellHeight);
            }
            // Frame size in scaled units: cellWidth 300 with scaleX 0.5 gives width 600.
            plotRect = new Rectangle2D.Float(0, 0, cellWidth / scaleX, cellHeight / scaleY);
        } else {
            if (origin == null) {
                origin = new Point2D.Float(0, cellHeight);
            }
            if (corner == null) {
                corner = new Point2D.Float(cellWidth, 0);
            }
            // For modes 2 and up, the rectangle starts at y = cellHeight / scaleY and has zero
            // height.
            plotRect = new Rectangle2D.Float(0, cellHeight / scaleY, cellWidth / scaleX, 0);
        }
    }

    /**
     * Maps the current positions back through the previous matrix and builds
     * the new rotation, translation and scaling matrix.
     */
    protected void applyTransform() {
        // Rebuilds the previous Matrix2 as an AffineTransform so it can be inverted. A zero scale
        // on either axis makes it singular and ends in a RuntimeException.
        AffineTransform transform = new AffineTransform(matrix.getM11(), matrix.getM12(), matrix.getM21(),
                matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY());
        try {
            transform.invert();
        } catch (NoninvertibleTransformException e1) {
            throw new RuntimeException(e1);
        }

        // penPosition must be non-null here; lastPosition is mapped only when it is set.
        Point2D.Float aux = new Point2D.Float();

        // transform point
        transform.transform(penPosition, aux);
        // penPosition is now back in the coordinates used before the previous matrix, ready to be
        // mapped through the new one.
        penPosition = aux;
        if (lastPosition != null) {
            aux = new Point2D.Float();
            transform.transform(lastPosition, aux);
            lastPosition = aux;
        }

        // now set up the transform for this context
        float Tx = origin.x;
        float Ty = origin.y;
        // When a scaling transform is active, a negative user minimum shifts the origin. minX -10,
        // scaleX 0.5 and unitScaleX 2 add 10 to Tx. Without a scaling transform, negative origin
        // coordinates clamp to 0.
        if (clipBounds != null) {
            if (clipBounds.getMinX() < 0) {
                Tx -= (float) clipBounds.getMinX() * scaleX * unitScaleX;
            }
            if (clipBounds.getMinY() < 0) {
                Ty -= (float) clipBounds.getMinY() * scaleY * unitScaleY;
            }
        } else {
            if (origin.x < 0) {
                Tx = 0;
            }
            if (origin.y < 0) {
                Ty = 0;
            }
        }
        // Offsets are measured from bottomLeft with y flipped, so a larger Ty gives a smaller
        // device y.
        Tx += bottomLeft.x;
        Ty = bottomLeft.y - Ty;

        // The y scale is negated, matching the flipped y translation.
        float Sx = scaleX * unitScaleX;
        float Sy = -scaleY * unitScaleY;

        // Rotates by -rotation about the pivot set by setMode; the translation and then the scale
        // are multiplied in after it.
        Matrix2 rotate = new Matrix2();
        rotate.rotateAt(-rotation, new PointF2(halfWidth, halfHeight));

        // translation
        Matrix2 translate = new Matrix2();
        translate.translate(Tx, Ty);
        rotate.multiply(translate, 1);

        // scaling
        Matrix2 resize = new Matrix2();
        resize.scale(Sx, Sy);

        rotate.multiply(resize);

        // Maps the positions recovered through the old inverse with the new matrix, so they keep
        // their coordinates under the new setup.
        penPosition = PointF2.toPoint2D(rotate.transformPoint(new PointF2(penPosition.x, penPosition.y)));
        if (lastPosition != null) {
            lastPosition = PointF2.toPoint2D(rotate
                    .transformPoint(new PointF2(lastPosition.x, lastPosition.y)));
        }

        // store this matrix for later use
        matrix = rotate;

    }

    /**
     * Resets or moves the frame corners, then rescales by the change in frame size. null restores
     * the full cell. With ignorePenStatus true the values are percentages of the cell, for example
     * cellWidth 400 and value 25 give origin.x 100. Otherwise they go through
     * PCLCalculator.convertPosition. Two values move origin and keep the size, four set both
     * corners, and fewer than two change nothing.
     */
    @Override
    public void drawPolygon(float[] uvCoords, boolean ignorePenStatus) {
        if (mode < -1) {
            return;
        }
        // The old distance and bounds are captured before the corners change, so applyScale can
        // compare old and new.
        float x2 = computeDistance();

        Rectangle2D r = getClipBounds();

        if (uvCoords == null) {
            origin = new Point2D.Float(0, 0);
            corner = new Point2D.Float(cellWidth, cellHeight);
        } else {
            if (uvCoords.length < 2) {
                return;
            }
            // Old width and height, reused when only an origin is given. corner must already exist
            // on this path.
            float w = corner.x - origin.x;
            float hht = corner.y - origin.y;

            // Set origin first
            if (ignorePenStatus) {
                origin.x = cellWidth * uvCoords[0] / 100.0f;
                origin.y = cellHeight * uvCoords[1] / 100.0f;
                if (uvCoords.length > 3) {
                    corner.x = cellWidth * uvCoords[2] / 100.0f;
                    corner.y = cellHeight * uvCoords[3] / 100.0f;
                } else {
                    // Keep dimensions the same.
                    corner.x = origin.x + w;
                    corner.y = origin.y + hht;
                }
            } else {
                origin.x = PCLCalculator.convertPosition(uvCoords[0]);
                origin.y = PCLCalculator.convertPosition(uvCoords[1]);
                if (uvCoords.length > 3) {
                    corner.x = PCLCalculator.convertPosition(uvCoords[2]);
                    corner.y = PCLCalculator.convertPosition(uvCoords[3]);
                } else {
                    // Keep dimensions the same.
                    corner.x = origin.x + w;
                    corner.y = origin.y + hht;
                }
            }
        }
        this.dashStyleCache = null;
        applyScale(x2, r);
    }

    /**
     * Builds a new rectangle each call. Width or height is negative when corner lies before
     * origin, as in modes 2 and up where corner.y is 0.
     */
    public Rectangle2D getClipBounds() {
        return new Rectangle2D.Float(origin.x, origin.y, corner.x - origin.x, corner.y - origin.y);
    }

    /**
     * null copies plotRect. Otherwise the four values are read as x1, y1, x2, y2 and intersected
     * with plotRect: (10,20,50,60) gives a 40 by 40 rectangle at (10,20) before clipping.
     */
    @Override
    public void setDashLengths(float[] dashLengths) {
        if (dashLengths == null) {
            clipArea = (Rectangle2D.Float) plotRect.clone();
        } else {
            clipArea = new Rectangle2D.Float(dashLengths[0], dashLengths[1], dashLengths[2]
                    - dashLengths[0], dashLengths[3] - dashLengths[1]);
            clipArea = clipArea.createIntersection(plotRect);
        }
    }

    @Override
    public Rectangle2D getBounds() {
        return clipArea;
    }

    @Override
    public void setBounds(Rectangle2D rect) {
        this.clipArea = rect;
    }

    public G getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(G item) {
        this.currentItem = item;
    }

    /**
     * Pushes renderSurface's current palette into penSet before returning it, so a palette brought
     * in by setFontInfo reaches the pens.
     */
    public GradientStops getPattern() {
        if (penSet != null) {
            penSet.setColorSpace(this.renderSurface.getPalette());
        }
        return this.penSet;
    }

    @Override
    public void setPattern(GradientStops penSet) {
        this.penSet = penSet;
    }

    /**
     * When doLoadTable is false, a scalable penSet reads level as a percentage of computeDistance
     * (distance 1000 and level 0.5 give 5), and a fixed one converts it with
     * PCLCalculator.convertWidth. When it is true, the width is 0.1 percent of the distance or
     * DEFAULT_LEVEL_ADJUSTED. A hatch brush takes the width unless value is 0.
     */
    @Override
    public void setLineStyle(float level, int value, boolean doLoadTable) {

        float clipwidth;
        if (!doLoadTable) {
            if (penSet.isEnabled()) {
                clipwidth = level * computeDistance() / 100f;
            } else {
                clipwidth = PCLCalculator.convertWidth(level);
            }
        } else {
            if (penSet.isEnabled()) {
                clipwidth = 0.1f * computeDistance() / 100f;
            } else {
                clipwidth = GradientStops.DEFAULT_LEVEL_ADJUSTED;
            }
        }

        // A value of -1 sets the width of the currently selected pen
        if (value == -1) {
            penSet.setDefaultValue(clipwidth);
        } else {
            penSet.setValue(clipwidth, value);
        }
        // Pass width changes on to a current hatch brush
        if (fillStyle instanceof HatchBrush2 && value != 0) {
            ((HatchBrush2) fillStyle).setLineWidth(clipwidth);
        }
        this.dashStyleCache = null;

    }

    @Override
    public FillPattern getFillPattern() {
        return fillStyle;
    }

    /**
     * Replaces fillStyle by style code. Codes below 3 give a new solid brush, hatch codes build
     * spaced line patterns, shading and PCL cross-hatch come from factories, and raster and
     * user-defined codes look up a pattern by id and fall back to defaultFill. An inverted raster
     * pattern also falls back to defaultFill. An unmatched code keeps the previous fill, which
     * still gets the pen color and offset at the end.
     */
    @Override
    public void setOrigin(int style, float value, float angle) {
        // Solid color
        if (style < 3) {
            fillStyle = new SolidBrush2();

        } // Create hatching patterns
        else if (style == FillPattern2.HATCHING.getCode()
                || style == FillPattern2.CROSS_HATCH.getCode()) {
            float f;
            boolean fill = false;
            // A value of zero or below uses 1 percent of computeDistance as spacing and marks the
            // hatch filled.
            if (value < 0 || value == 0) {
                f = computeDistance() / 100;
                fill = true;
            } else {
                // Converts a positive spacing from user units: value 10, scaleX 0.5 and unitScaleX
                // 2 give 10.
                f = value * scaleX * Math.abs(unitScaleX);
            }
            if (style == FillPattern2.HATCHING.getCode()) {
                fillStyle = new HatchingPattern(f, angle, penSet.getValue(penSet.getIndex())
                        / Math.abs(unitScaleX));
            } else {
                fillStyle = new CrossHatchPattern(f, angle, penSet.getValue(penSet.getIndex())
                        / Math.abs(unitScaleX));
            }
            fillStyle.setFilled(fill);
            fillStyle.setShadowed(patternApplied);

        } else if (style == FillPattern2.SHADING.getCode()) {
            fillStyle = PatternFactory.create((int) value);
        } else if (style == FillPattern2.RASTER.getCode()) {
            RasterPattern pat = rasterPatterns.get((int) value);
            if (pat != null) {
                if (pat.isInverted()) {
                    fillStyle = defaultFill;
                } else {
                    fillStyle = pat;
                }

            } else {
                fillStyle = defaultFill;
            }
        } else if (style == FillPattern2.PCL_CROSS_HATCH_PATTERN.getCode()) {
            fillStyle = HatchPatterns.create((int) value);
        } else if (style == FillPattern2.PCL_USER_DEFINED.getCode()) {
            RasterPattern pat = getComposer().getUserPatterns().getPattern((int) value);
            if (pat != null) {
                fillStyle = pat;
            } else {
                fillStyle = defaultFill;
            }
        }

        // Assign pen color and brush offset to all fill types
        fillStyle.setPclObject(paintStyle(penSet.getIndex()));
        fillStyle.setOrigin((Point2D.Float) brushOffset.clone());
    }

    /**
     * Acts only when autoAdvance is false and rotationCode is not 252. Any other code clips the
     * pattern, 90 also sets overprint, and 240 turns clipping back off.
     */
    protected void applyRotationCode(FillPattern pattern) {

        if (!this.autoAdvance) {
            if (this.rotationCode != 252) {
                pattern.setClipped(true);
                if (this.rotationCode == 90) {
                    pattern.setOverprint(true);
                } else if (this.rotationCode == 240) {
                    pattern.setClipped(false);
                }
            }
        }
    }

    /**
     * For id 1, a negative size or empty data marks raster pattern 1 inverted and creates it if
     * absent, so setOrigin then uses defaultFill. Otherwise the data is unpacked and replaces any
     * pattern under imageId, with bits per pixel = 8 × byte count / compressionMethod. For
     * example, 32 bytes and 16 give 16.
     */
    @Override
    public void drawImage(int imageId, int width, int height, byte[] data) {
        if (imageId == 1 && (width < 0 || height < 0 || data == null || data.length == 0)) {
            RasterPattern pat = rasterPatterns.get(imageId);
            if (pat == null) {
                pat = new RasterPattern(FillPattern2.RASTER, imageId);
                rasterPatterns.put(imageId, pat);
            }
            pat.setInverted(true);
        } else {
            Object[] objArr = UnpackedRasterWriter.unpack(data, width, height);
            byte[] bytes = TypeHelper.cast(objArr[0], byte[].class);
            final int compressionMethod = TypeHelper.unbox(objArr[1], int.class).intValue();
            final int bitPerPixel = 8 * bytes.length / compressionMethod;
            RasterPattern pat = new RasterPattern(FillPattern2.RASTER, imageId, bitPerPixel,
                compressionMethod, bytes);
            rasterPatterns.put(imageId, pat);
        }
    }

    public Point2D.Float getBrushOffset() {
        return brushOffset;
    }

    /**
     * Changes brushOffset in place. Fills created earlier keep the copy setOrigin gave them.
     */
    @Override
    public void scale(float x, float y) {
        brushOffset.x = x;
        brushOffset.y = y;

    }

    public boolean isVisible() {
        return autoAdvance;
    }

    public void setVisible(boolean visible) {
        this.autoAdvance = visible;
    }

    /**
     * Gets the current rendering mode
     * 
     * @return the rendering mode
     */
    public int getRenderMode() {
        return rotationCode;
    }

    /**
     * Sets the current rendering mode
     * 
     * @param rotate
     *            the rendering mode to set.
     */
    public void setRenderMode(int rotate) {
        rotationCode = rotate;
    }

    /**
     * Sets the current paint mode and pen index.
     * 
     * @param paintMode
     *            the new paint mode
     * @param penIndex
     *            the new pen index
     */
    public void setClipMode(int paintMode, int penIndex) {
        this.paintMode = paintMode;
        this.penIndex = penIndex;
    }

    public int getPaintMode() {
        return this.paintMode;
    }

    /**
     * Returns penIndex, the outline pen set by setClipMode.
     */
    public int getFontPrimary() {
        return this.penIndex;
    }

    /**
     * Applies the paint mode and pen to the given paint
     * 
     * @param po
     *            The paint object
     */
    protected void applyPaintMode(PaintObject po) {
        switch (paintMode) {
            // Mode 1 strokes with penIndex's color and width, or makes the shape invisible when
            // penIndex is 0.
            case 1:
                if (penIndex == 0) {
                    po.setPaintMode(PaintMode.INVISIBLE);
                } else {
                    po.setStrokeColor(paintStyle(penIndex));
                    po.setStrokeWidth(penSet.getValue(penIndex));
                    po.setPaintMode(PaintMode.STROKE);
                }
                break;
            // Mode 2 fills with fillStyle and ignores the outline pen.
            case 2:
                po.setFill(fillStyle.toPattern());
                po.setPaintMode(PaintMode.FILL);
                break;
            case 3:
                po.setFill(fillStyle.toPattern());
                if (penIndex == 0) {
                    po.setPaintMode(PaintMode.FILL);
                } else {
                    po.setStrokeColor(paintStyle(penIndex));
                    po.setStrokeWidth(penSet.getValue(penIndex));
                    po.setPaintMode(PaintMode.FILL_STROKE);
                }
                break;
            // Any other mode fills with the selected pen's color instead of fillStyle, and strokes
            // when penIndex is not 0.
            default:
                po.setFill(paintStyle(penSet.getIndex()));
                if (penIndex == 0) {
                    po.setPaintMode(PaintMode.FILL);
                } else {
                    po.setStrokeColor(paintStyle(penIndex));
                    po.setStrokeWidth(penSet.getValue(penIndex));
                    po.setPaintMode(PaintMode.FILL_STROKE);
                }
                break;

        }
    }

    /**
     * Color of the pen currently selected in penSet.
     */
    protected Color2 currentPaintStyle() {
        return penSet.getColor(penSet.getIndex());
    }

    protected Color2 paintStyle(int penIndex) {
        return penSet.getColor(penIndex);
    }

    public LineStyle getFillRule() {
        return this.paperSize;
    }

    public void setFillRule(LineStyle size) {
        this.paperSize = size;
        this.dashStyleCache = null;
    }

    public LinePattern getStroke() {
        return dashStyle;
    }

    /**
     * Clones the active pattern into the cache before any change. null clears the pattern and
     * records penPosition, which must be set, as lastPosition. Id 99 restores the cache when no
     * pattern is active and the pen has not moved, and any other stroke becomes active and drops
     * the cache. For example, setting A, then null, then 99 without moving brings back A.
     */
    @Override
    public void setStroke(LinePattern stroke) {

        if (dashStyle != null) {
            dashStyleCache = (LinePattern) dashStyle.clone();
        } else if (stroke == null || stroke.getPatternId() != 99) {
            this.dashStyleCache = null;
        }
        if (stroke == null) {
            dashStyle = null;
            lastPosition = (Point2D.Float) penPosition.clone();
        } else if (stroke.getPatternId() == 99 && dashStyle == null
                && penPosition.equals(lastPosition)) {
            // Pattern 99 restores the cached pattern while the pen has not moved
            if (dashStyleCache != null) {
                dashStyle = (LinePattern) dashStyleCache.clone();
            } else {
                dashStyle = null;
            }
        } else {
            dashStyle = stroke;
            dashStyleCache = null;
        }

    }

    /**
     * Returns the current user defined label character
     * 
     * @return the current user defined label character
     */
    public char getChar() {
        return labelChar;
    }

    /**
     * Sets the current user label character.
     */
    public void setChar(char character) {
        labelChar = character;
    }

    /**
     * Returns the current drawing position.
     * 
     * @return The current drawing position.
     */
    public java.awt.geom.Point2D.Float getCurrentPoint() {
        return penPosition;
    }

    /**
     * Sets the current drawing position.
     */
    public void setCurrentPoint(java.awt.geom.Point2D.Float point) {
        this.penPosition = point;
    }

    /**
     * Returns the currently used label object
     * 
     * @return The currently used label object
     */
    public TextLayoutEngine<? extends Hpgl2GraphicsContext> getLabelObject() {
        return labelObject;
    }

    public java.awt.geom.Point2D.Float getStartPoint() {
        return originOffset;
    }

    /**
     * Stores a clone, so later changes to the caller's point do not move the frame.
     */
    @Override
    public void setStartPoint(java.awt.geom.Point2D.Float startPoint) {
        originOffset = (Point2D.Float) startPoint.clone();
    }

    /**
     * These accessor pairs read and write cellWidth, cellHeight, spacingX and spacingY, the inputs
     * that computeFrame uses.
     */
    public float getLineWidth() {
        return cellWidth;
    }

    public void setLineWidth(float width) {
        this.cellWidth = width;
    }

    public float getMiterLimit() {
        return cellHeight;
    }

    public void setMiterLimit(float limit) {
        this.cellHeight = limit;
    }

    public float getDashPhase() {
        return spacingX;
    }

    public void setDashPhase(float phase) {
        this.spacingX = phase;
    }

    public float getFlatness() {
        return spacingY;
    }

    public void setFlatness(float curveSegments) {
        this.spacingY = curveSegments;
    }

    public int getLineCapStyle() {
        return rotation;
    }

    /**
     * Accepts 0 and any multiple of 90, negatives included. 270 passes, while 45 throws
     * IllegalArgumentException before any state changes.
     */
    public void setLineCapStyle(int rotation) {

        // Limit angle settings to multiples of 90.
        if (rotation != 0 && rotation % 90 != 0) {
            throw new IllegalArgumentException(
                    "Only angles that are multiples of 90 are supported in HPGL/2, but received "
                            + rotation);
        }
        this.rotation = rotation;
        this.dashStyleCache = null;

    }

    /**
     * getAlpha and setAlpha read and write scaleX, and getScale and setScale read and write
     * scaleY.
     */
    public float getAlpha() {
        return scaleX;
    }

    public void setAlpha(float alphaMode) {
        this.scaleX = alphaMode;
    }

    public float getScale() {
        return scaleY;
    }

    public void setScale(float scale) {
        scaleY = scale;
    }

    /**
     * Ignored unless there are exactly four samples. Anisotropic mode divides the frame size by
     * the default scale constant and then by the user size; if frame width equals userW times that
     * constant, unitScaleX is 1. Equal paired samples on either axis cancel the call. Other modes
     * only store the clone, set patternApplied and clear the cache.
     */
    public void setTransform(ResampleOptions transform) {
        float[] aux = transform.getSamples();
        if (aux == null || aux.length != 4) {
            return;

        }

        if (transform.getMode().equals(PatternType.Anisotropic)) {
            if (aux[0] == aux[1] || aux[2] == aux[3]) {
                return;
            }

            // User unit size
            float userW = Math.abs(aux[1] - aux[0]);
            float userH = Math.abs(aux[3] - aux[2]);

            unitScaleX = (corner.x - origin.x) / 0.070866145f / userW;
            unitScaleY = (corner.y - origin.y) / 0.070866145f / userH;
            clipBounds = new Rectangle2D.Float(aux[0], aux[2], userW, userH);
        } else if (transform.getMode().equals(PatternType.PointFactor)) {
            unitScaleX = aux[1];
            unitScaleY = aux[3];
            // PointFactor takes aux[1] and aux[3] directly as unit scales. The bounds grow from
            // the frame size times those factors, with y counted down from aux[2].
            float width = (corner.x - origin.x) * aux[1];
            float height = (origin.y - corner.y) * aux[3];
            clipBounds = new Rectangle2D.Float(aux[0], aux[2] - height, width, height);
        }
        pattern = (ResampleOptions) transform.clone();
        patternApplied = true;
        this.dashStyleCache = null;
    }

    /**
     * Works like Anisotropic but keeps the aspect ratio: both axes take the unit scale of smaller
     * magnitude, and the other axis shrinks. The leftover space is split by the px or py
     * percentage; a leftover of 40 with px 50 moves origin.x by 20, centering the frame. The
     * transform object itself is stored, not a clone.
     */
    public void setFittedTransform(ResampleOptions transform) {
        float[] aux = transform.getSamples();
        if (aux == null || aux.length != 4) {
            return;
        }

        // Get x, y padding percentages
        float px = transform.getScaleX();
        float py = transform.getScaleY();
        // User coordinate sizes
        float userW = Math.abs(aux[1] - aux[0]);
        float userH = Math.abs(aux[3] - aux[2]);
        unitScaleX = (corner.x - origin.x) / 0.070866145f / userW;
        unitScaleY = (corner.y - origin.y) / 0.070866145f / userH;
        // Use the smaller scale for both dimensions and pad the other one
        if (Math.abs(unitScaleX) < Math.abs(unitScaleY)) {
            unitScaleY = unitScaleX;
            float h = userH * unitScaleY * 0.070866145f;
            float oh = (corner.y - origin.y - h) * (py / 100.0f);

            // Add the padding value
            origin.y += oh;
            corner.y = origin.y + h;
        } else {
            unitScaleX = unitScaleY;
            float w = userW * unitScaleY * 0.070866145f;
            float ow = (corner.x - origin.x - w) * (px / 100.0f);

            // Add the padding value
            origin.x += ow;
            corner.x = origin.x + w;
        }

        clipBounds = new Rectangle2D.Float(aux[0], aux[2], userW, userH);
        pattern = transform;
        patternApplied = true;
        dashStyleCache = null;
    }

    public ResampleOptions getPattern2() {
        return pattern;
    }

    /**
     * These accessors set unitScaleX and unitScaleY directly, without touching clipBounds or
     * patternApplied.
     */
    public float getCharSpacing() {
        return unitScaleX;
    }

    public void setCharSpacing(float unit_cd) {
        unitScaleX = unit_cd;
    }

    public float getWordSpacing() {
        return unitScaleY;
    }

    public void setWordSpacing(float unit_dw) {
        unitScaleY = unit_dw;
    }

    /**
     * Returns patternApplied, true while a scaling transform is active.
     */
    public boolean isFilled() {
        return patternApplied;
    }

    /**
     * Turning this off also drops the scaling transform.
     */
    @Override
    public void setFilled(boolean fill) {
        this.patternApplied = fill;
        if (!patternApplied) {
            pattern = null;
            clipBounds = null;
            unitScaleX = 1;
            unitScaleY = 1;
        }
    }

    /**
     * Returns polygonOpen; getPolygonClosed returns polygonClosed.
     */
    public boolean isStroked() {
        return polygonOpen;

    }

    public boolean getPolygonClosed() {
        return polygonClosed;

    }

    @Override
    public void setStroked(boolean stroked) {
        this.polygonOpen = stroked;
    }

    /**
     * Returns labelMode, which setFontChar, setUnderlined and flush change.
     */
    public boolean isUnderlined() {
        return labelMode;
    }

    @Override
    public void setUnderlined(boolean labelOn) {
        labelMode = labelOn;
    }

    public boolean isAntialiased() {
        return outlineEnabled;
    }

    @Override
    public void setAntialiased(boolean outlined) {
        this.outlineEnabled = outlined;
        this.dashStyleCache = null;
    }

    public boolean isTransparent() {
        return reverseFill;
    }

    public void setTransparent(boolean value) {
        this.reverseFill = value;
    }

    /**
     * Returns the live vertex list that restoreState empties.
     */
    public List<S> getPolygonPoints() {
        return polygonPoints;
    }

    public void setPolygonPoints(List<S> points) {
        this.polygonPoints = points;
    }

    /**
     * Returns the same list object as getPathItems.
     */
    public List<G> getPathItemsCopy() {
        return pathItems;
    }

    @Override
    public void setPathItems(List<G> path) {
        this.pathItems = path;
    }

    public int getMode() {
        return mode;
    }

    public ImageColorSettings getFontInfo() {
        return renderSurface;
    }

    /**
     * A null or equal settings object is ignored. Otherwise the current state is copied into it,
     * it replaces renderSurface, and getPattern hands its palette to penSet.
     */
    @Override
    public void setFontInfo(ImageColorSettings fontInfo) {
        if (fontInfo != null && !fontInfo.equals(renderSurface)) {
            this.renderSurface.copyStateTo(fontInfo);
            this.renderSurface = fontInfo;
        }
    }

    /**
     * Returns the pcl composer owning this context.
     * 
     * @return the composer
     */
    public PclComposer getComposer() {
        return composer;
    }

    /**
     * PCLCalculator.distance over the frame corners. It is the base for percentage pen widths and
     * hatch spacing and for applyScale's factor, and origin and corner must be set.
     */
    protected float computeDistance() {
        return PCLCalculator.distance(origin.x, corner.x, origin.y, corner.y);
    }

    /**
     * Drops the last element of an odd-length array.
     * 
     * @param dp
     *            the array with even or odd elements
     * @return Even-Numbers-Array
     */
    protected float[] evenLength(float[] dp) {
        if (dp.length % 2 > 0) {
            // Length 5 gives len 4 and drops the last value. An even-length array comes back as
            // the same object.
            int len = (dp.length / 2) * 2;
            float[] newdash = new float[len];
            System.arraycopy(dp, 0, newdash, 0, len);
            dp = newdash;
        }
        return dp;

    }

    /**
     * Returns a coarse direction (0, 90, 180 or 270) from start to end.
     * 
     * @param start
     *            The starting point of the reference line.
     * @param end
     *            The ending point of the reference line.
     * @return the direction angle
     */
    protected float angleBetween(Point2D.Float start, Point2D.Float end) {
        // Start (0,0) with end (-1,1) gives 90 and end (1,-1) gives 270. Ends (-1,0), (-1,-1) and
        // (0,-1) all give 180. Combinations not listed, such as end (1,1), keep 0.
        float angle = 0;
        if (end.x < start.x && end.y > start.y) {
            angle = 90;
        } else if (end.x < start.x && end.y == start.y) {
            angle = 180;
        } else if (end.x < start.x && end.y < start.y) {
            angle = 180;
        } else if (end.x == start.x && end.y < start.y) {
            angle = 180;
        } else if (end.x > start.x && end.y < start.y) {
            angle = 270;
        } else if (end.x > start.x && end.y == start.y) {
            angle = 0;
        } else if (end.x == start.x && end.y > start.y) {
            angle = 0;
        } else if (end.x == start.x && end.y == start.y) {
            angle = 0;
        }

        return angle;
    }

    /**
     * factor is the new computeDistance divided by x2, the distance captured before the frame
     * changed. Going from 1000 to 500 halves scalable pen widths and halves hatch spacing when the
     * hatch is filled or shadowed.
     */
    protected void applyScale(float x2, Rectangle2D r) {
        float factor = computeDistance() / x2;

        // If the pen is scalable, set width also
        if (penSet.isEnabled()) {
            penSet.scaleValues(factor);
        }

        // If this is a hatchbrush, scale spacing
        if (fillStyle instanceof HatchBrush2) {
            if (fillStyle.isFilled() || fillStyle.isShadowed()) {
                float s = ((HatchBrush2) fillStyle).getSpacing() * factor;
                ((HatchBrush2) fillStyle).setSpacing(s);
            }
        }

        // Scale the label size to the new bounds
        if (labelObject != null) {
            labelObject.refreshVector();
            if (labelObject.getFont() != null && labelObject.isFixedPitch()) {
                // factor is reused: the height ratio of new to old bounds sets the font size of
                // the paint chosen by penDown, then the width ratio scales the label's target
                // size.
                factor = (float) (getClipBounds().getHeight() / r.getHeight());
                float chS = getCurrentFill(penDown).getFontSize() * factor;
                getFontHelper().setFontSize(chS, isClipped());
                factor = (float) (getClipBounds().getWidth() / r.getWidth());
                chS = labelObject.getTargetSize();

                labelObject.setTargetSize(chS * factor);
            }
        }
    }

    /**
     * Returns the value set by setMode; getHalfHeight likewise returns the negative half page
     * height.
     */
    public float getHalfWidth() {

        return halfWidth;
    }

    public float getHalfHeight() {

        return halfHeight;
    }

    public abstract void moveTo(float x, float y);

}
