/*
 * Holds the geometry of one PCL page: the bound page model, rotation, origin, base point, media
 * box, page height, a current and a saved point, the measure unit, resolution and scale. The
 * constructor and setFont rebind the model, reset rotation and then rebuild geometry through
 * clearPath followed by clearClip. saveState hands this object to PCLCalculator, which applies
 * page size, then origin, then scale. setTransform re-runs that sequence only when the rotation
 * actually changes. Most text and font accessors are empty or return 0; the others map onto the
 * point and size fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * State of current PCL page
 */
public class PageState implements PclGraphicsState {

    public static final MeasureUnit defaultUnit = MeasureUnit.INCH;
    public static final int defaultResolution = 300;
    protected MeasureUnit unit = PageState.defaultUnit;
    protected float resolution = (float) PageState.defaultResolution;
    /**
     * Always a PclPenSimple; setFont and setFontHandle throw for any other pen.
     */
    protected PclPenSimple pageModel;
    protected int rotation;
    /**
     * clearPath makes basePoint the same object as pageOrigin, so a change made through one
     * reference is seen through the other until either is reassigned.
     */
    protected Point2D.Float pageOrigin;
    protected Point2D.Float basePoint;
    protected float height;
    protected Rectangle2D.Float mediaBox;
    /**
     * currentPoint is what getCharShear returns and savedPoint is what getCharAngleVector returns;
     * restoreState copies savedPoint back into currentPoint.
     */
    protected Point2D.Float currentPoint;
    protected Point2D.Float savedPoint;
    protected float scale = 1.0F;

    /**
     * Constructor makes reference to PCL page model
     * and invokes setFont method to set up
     * internal attributes based on page model
     *
     * @param model page model
     */
    public PageState(PclPenSimple model) {
        pageModel = model;
        // setFont assigns pageModel again and also resets rotation, the path and the clip.
        setFont(model);

    }

    /**
     * setFont
     * Set up internal attributes based on specified page model
     */
    public void setFont(PclPen model) {
        // A null model fails this test as well, so null raises IllegalArgumentException and not
        // NullPointerException.
        if (!(model instanceof PclPenSimple)) {
            throw new IllegalArgumentException("Must be Pcl6PageModel");
        }
        this.pageModel = (PclPenSimple) model;
        this.rotation = 0;
        // clearPath must run before clearClip, because clearClip builds currentPoint from the
        // basePoint that clearPath sets.
        this.clearPath();
        this.clearClip();

    }

    public void reset() {
    }

    public void clearPath() {
        this.pageOrigin = new Point2D.Float(0, 0);
        // The box starts at 0,0 and takes the model's width and height at the moment of the call,
        // so it is only refreshed when clearPath runs again.
        this.mediaBox = new Rectangle2D.Float(0, 0, pageModel.getWidth(), pageModel.getHeight());
        this.basePoint = this.pageOrigin;
        this.height = pageModel.getHeight();
    }

    public void clearClip() {
        // A copy, so moving currentPoint later leaves basePoint and pageOrigin untouched.
        this.currentPoint = new Point2D.Float(this.basePoint.x, this.basePoint.y);
        this.savedPoint = (Point2D.Float) this.currentPoint.clone();
    }

    public void saveState() {
        // The order matters: page size first, then origin, then scale, each step with its offset
        // applied right after it.
        applyPageModelSize();
        applyPclOrigin();
        applyPclScale();
    }

    private void applyPclOrigin() {
        PCLCalculator.applyOrigin(this);
        PCLCalculator.applyOriginOffset(this);
    }

    private void applyPclScale() {
        PCLCalculator.applyScale(this);
        PCLCalculator.applyScaleOffset(this);
    }

    private void applyPageModelSize() {
        PCLCalculator.applyPageSize(this, pageModel);
    }

    public void restoreState() {
        // Cloning keeps savedPoint unchanged, so restoreState can be called repeatedly and always
        // returns to the same point.
        this.currentPoint = (Point2D.Float) this.savedPoint.clone();
    }

    public MeasureUnit getClipMode() {
        return this.unit;
    }

    public void setClipMode(MeasureUnit mode) {
        this.unit = mode;
    }

    //** Resolution in DPI (dots per inch)
    public float getLineWidth() {
        return this.resolution;
    }

    public void setMiterLimit(float limit) {
        this.resolution = limit;
    }

    public float getMiterLimit() {
        return 0;
    }

    public void setDashPhase(float phase) {
    }

    public float getDashPhase() {
        return 0;
    }

    public void setLineSpacing(float spacing) {
    }

    //** Current page rotation
    public int getDrawingMode() {
        return this.rotation;
    }

    public void setTransform(int rotation, float height, float width, float undocumented1, float undocumented2) {
        // Passing the current rotation again does nothing; the height, width and last two
        // arguments are not read here.
        if (this.rotation != rotation) {
            this.rotation = rotation;
            this.saveState();

        }
    }

    //** Cursor position for pen model
    //** (i.e. current origin location in PCL coordinates)
    public Point2D.Float getPosition() {
        // Returns the live object, not a copy.
        return this.pageOrigin;
    }

    public void setPosition(Point2D.Float pos) {
    }

    //** Page bounds taken from the page model
    public Rectangle2D.Float getClipBounds() {
        return this.mediaBox;
    }

    public void setClipBounds(Rectangle2D.Float bounds) {
    }

    public float getCharSpacing() {
        return 0;
    }

    public void setCharSpacing(float spacing) {
    }

    public float getWordSpacing() {
        return 0;
    }

    public void setWordSpacing(float spacing) {
    }

    public int getFontId() {
        return 0;
    }

    public void setFontId(int id) {
    }

    public int getFontStyle() {
        return 0;
    }

    public void setFontStyle(int style) {
    }

    public int getFontWeight() {
        return 0;
    }

    public void setFontWeight(int weight) {
    }

    public int getFontTypeface() {
        return 0;
    }

    public void setFontTypeface(int typeface) {
    }

    public float getFontSize() {
        return this.height;
    }

    public void setFontSize(float size) {
    }

    public void setSymbolSet(int symbolSet) {
    }

    public Point2D.Float getCharScale() {
        return this.basePoint;
    }

    public void setCharScale(Point2D.Float scale) {
    }

    public Point2D.Float getCharShear() {
        return this.currentPoint;
    }

    public void setCharShear(Point2D.Float shear) {
        // The previous point is kept as a clone, and the given object is then stored without
        // copying, so a later restoreState goes back to the point before this call.
        this.savedPoint = (Point2D.Float) (this.currentPoint.clone());
        this.currentPoint = shear;
    }

    public Point2D.Float getCharAngleVector() {
        return this.savedPoint;
    }

    public void setCharAngleVector(Point2D.Float vector) {
        this.savedPoint = vector;
    }

    public PclPen getFontHandle() {
        return this.pageModel;
    }

    public void setFontHandle(PclPen pen) {
        // The same type rule as setFont, but here rotation and geometry are left as they are.
        if (!(pen instanceof PclPenSimple)) {
            throw new IllegalArgumentException("Must be Pcl6PageModel");
        }
        this.pageModel = (PclPenSimple) pen;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public boolean isFlagSet(PageAttributes marginsAttribute, boolean orientation) {
        return false;
    }

}
