/*
 * Page layout object built around a PaperSize2. setLayer binds the model and resets the origin,
 * bounds and point fields. close then applies the model offset and runs two layout passes through
 * PageLayoutUtils, handing this object to each. setBounds triggers close again only when the page
 * index changes. flush reads the model's width and height, so setLayer must run before flush is
 * called on its own.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageSetupDirective;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Pcl6Page implements AutoShape2 {
    protected float scale;
    protected PaperSize2 pageModel;
    protected int currentPage;
    protected FloatPoint origin;
    protected FloatPoint pageSize;
    protected float pageHeight;
    protected FloatRectangle bounds;
    protected FloatPoint rotatedOrigin;
    protected FloatPoint rotatedBounds;
    protected float margin;

    @Override
    public void setLayer(Bounds layer) {
        PaperSize2 model = TypeHelper.safeCast(layer, PaperSize2.class);
        // Any Bounds other than a PaperSize2 is rejected with ArgumentException2 before any field
        // is assigned, so the existing state stays as it was.
        if (model == null) {
            throw new ArgumentException2("Must be Pcl6PageModel");
        } else {
            this.pageModel = model;
            this.currentPage = 0;
            // flush must run before rollback, because rollback copies the pageSize point that
            // flush creates; in the reverse order the first call would dereference a null
            // pageSize.
            this.flush();
            this.rollback();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void flush() {
        this.origin = new FloatPoint(0.0F, 0.0F);
        // The bounds start at the origin and span the whole model, for example 2550 by 3300 for
        // portrait LETTER.
        this.bounds = new FloatRectangle(0.0F, 0.0F, this.pageModel.getWidth(), this.pageModel.getHeight());
        // pageSize is a new point holding the origin's coordinates, so it starts at 0,0, and later
        // changes to the origin through setCenter do not move it.
        this.pageSize = new FloatPoint(this.origin.getX(), this.origin.getY());
        this.pageHeight = this.pageModel.getHeight();
    }

    @Override
    public void rollback() {
        // rotatedOrigin and rotatedBounds become two separate points with pageSize's coordinates,
        // which are 0,0 right after flush.
        this.rotatedOrigin = new FloatPoint(this.pageSize.getX(), this.pageSize.getY());
        this.rotatedBounds = new FloatPoint(this.rotatedOrigin.getX(), this.rotatedOrigin.getY());
    }

    @Override
    public void close() {
        // The model offset is applied before both layout passes, and the first pass always runs
        // before the second.
        this.applyModelState();
        this.applyFirstPass();
        this.applySecondPass();
    }

    private void applyFirstPass() {
        PageLayoutUtils.layoutLeftTop(this);
        PageLayoutUtils.fitWidthToContent(this);
    }

    private void applySecondPass() {
        PageLayoutUtils.layoutBottomEdge(this);
        PageLayoutUtils.fitHeightToContent(this);
    }

    private void applyModelState() {
        PageLayoutUtils.applyRotatedOffset(this, this.pageModel);
    }

    @Override
    public float getRotation() {
        // The rotation accessors read and write the scale field, which no other method in this
        // class uses.
        return this.scale;
    }

    @Override
    public void setRotation(float rotation) {
        this.scale = rotation;
    }

    @Override
    public float getOpacity() {
        return 0.0F;
    }

    @Override
    public void setOpacity(float opacity) {
    }

    @Override
    public float getSkew() {
        return 0.0F;
    }

    @Override
    public void setSkew(float skew) {
    }

    @Override
    public int getColorIndex() {
        // Returns the current page index, which setLayer sets to 0 and setBounds changes.
        return this.currentPage;
    }

    // Only the index is used; the layout is recomputed when it changes.
    @Override
    public void setBounds(int index, float x1, float y1, float x2, float y2) {
        if (this.currentPage != index) {
            this.currentPage = index;
            this.close();
        }
    }

    @Override
    public FloatPoint getCenter() {
        return this.origin;
    }

    @Override
    public void setCenter(FloatPoint center) {
        // The origin field is never replaced here, so getCenter keeps returning the same object
        // that receives copyTo.
        center.copyTo(this.origin);
    }

    @Override
    public FloatRectangle getBounds() {
        return this.bounds;
    }

    @Override
    public void setCrop(FloatRectangle crop) {
        crop.copyTo(this.bounds);
    }

    @Override
    public float getDpiX() {
        return 0.0F;
    }

    @Override
    public void setDpiX(float dpiX) {
    }

    @Override
    public float getDpiY() {
        return 0.0F;
    }

    @Override
    public void setDpiY(float dpiY) {
    }

    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public void setLeft(int left) {
    }

    @Override
    public int getTop() {
        return 0;
    }

    @Override
    public void setTop(int top) {
    }

    @Override
    public int getRight() {
        return 0;
    }

    @Override
    public void setRight(int right) {
    }

    @Override
    public int getBottom() {
        return 0;
    }

    @Override
    public void setBottom(int bottom) {
    }

    @Override
    public void setThickness(int thickness) {
    }

    @Override
    public void setPadding(float padding) {
    }

    @Override
    public boolean applyFilter(PageSetupDirective directive, boolean flag) {
        return false;
    }

    @Override
    public FloatPoint getSize() {
        return this.pageSize;
    }

    @Override
    public void setSize(FloatPoint size) {
    }

    @Override
    public FloatPoint getOrigin() {
        return this.rotatedOrigin;
    }

    @Override
    public void setOrigin(FloatPoint point) {
        // The previous rotatedOrigin is saved into a fresh rotatedBounds before the new point is
        // copied in, so getExtent afterwards returns the old origin; swapping these two lines
        // would make both fields hold the new point.
        this.rotatedBounds = new FloatPoint(this.rotatedOrigin.getX(), this.rotatedOrigin.getY());
        point.copyTo(this.rotatedOrigin);
    }

    @Override
    public FloatPoint getExtent() {
        return this.rotatedBounds;
    }

    @Override
    public void setExtent(FloatPoint extent) {
        extent.copyTo(this.rotatedBounds);
    }

    @Override
    public Bounds getBrush() {
        // Returns the model passed to setLayer, which is null until setLayer first succeeds.
        return this.pageModel;
    }

    public final float getMargin() {
        return this.margin;
    }
}
