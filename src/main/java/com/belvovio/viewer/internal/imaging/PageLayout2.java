/*
 * Keeps the mutable layout state of one page, seeded from a PaperFormat, and exposes it through
 * the PageState accessors, mostly under field names that differ from the accessor names. Many
 * scalar setters store a changed value and call close(), which runs updateExtent, updateHorizontal
 * and updateVertical. These pass this object to PageLayoutUtils, so every field they read must
 * already hold its new value. setLayer rebuilds everything in a fixed order: defaults, reset for
 * the indexes, flush for the derived geometry, then rollback for the cursor. applyFilter is a
 * batch path that changes several fields and reports, rather than performs, part of the
 * recalculation.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageSetupDirective;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

///Holds the page layout settings derived from a paper format
public class PageLayout2 implements PageState {
    /**
     * Gives offset and dpi their start values; the constructor runs it before format is assigned,
     * so it must not touch format.
     */
    private void reset3() {
        offset = 0;
        dpi = 300;
    }

    int dpi = 300;

    @Override
    public float getRotation() {
        // The rotation accessor reports the integer dpi field widened to float, so any fraction
        // passed to setRotation is lost.
        return dpi;
    }

    @Override
    public void setRotation(float value) {
        // Unlike the other setters there is no equality check: the format is replaced by
        // format.scale(value) and close() runs on every call, even when the value is unchanged.
        dpi = TypeHelper.toInt(value);
        format = format.scale(value);
        close();
    }

    float originX;

    @Override
    public float getOpacity() {
        return originX;
    }

    @Override
    public void setOpacity(float value) {
        if (originX != value) {
            originX = value;
            close();
        }
    }

    float originY;

    @Override
    public float getSkew() {
        return originY;
    }

    @Override
    public void setSkew(float value) {
        if (originY != value) {
            originY = value;
            close();
        }
    }

    /**
     * Reset to 0 by setLayer and otherwise written only by setBounds, which takes it from the cap
     * argument.
     */
    int styleIndex;

    @Override
    public int getColorIndex() {
        return styleIndex;
    }

    FloatPoint origin = new FloatPoint();

    @Override
    public FloatPoint getCenter() {
        return origin;
    }

    @Override
    public void setCenter(FloatPoint value) {
        value.copyTo(origin);
    }

    FloatRectangle bounds = new FloatRectangle();

    @Override
    public FloatRectangle getBounds() {
        return bounds;
    }

    @Override
    public void setCrop(FloatRectangle value) {
        value.copyTo(bounds);
    }

    float leftMargin;

    @Override
    public float getDpiX() {
        return leftMargin;
    }

    @Override
    public void setDpiX(float value) {
        if (leftMargin != value) {
            leftMargin = value;
            close();
        }
    }

    float cellSize;

    @Override
    public float getDpiY() {
        return cellSize;
    }

    @Override
    public void setDpiY(float value) {
        if (cellSize != value) {
            cellSize = value;
            close();
        }
    }

    int startIndex;
    int offset;

    @Override
    public int getLeft() {
        return startIndex;
    }

    @Override
    public void setLeft(int value) {
        if (startIndex != value) {
            startIndex = value;
            close();
        }
    }

    int endIndex;

    @Override
    public int getTop() {
        return endIndex;
    }

    @Override
    public void setTop(int value) {
        if (endIndex == value)
            return;
        endIndex = value;
        close();
    }

    int offsetPx;

    @Override
    public int getRight() {
        return offsetPx;
    }

    @Override
    public void setRight(int value) {
        if (offsetPx == value)
            return;
        //accepted only within the inner page height
        if ((value >= 0) && (value <= TypeHelper.toInt(MathOps.roundHalfEven(PageLayoutUtils.dpiRatio48(format.getInnerHeight(), cellSize))))) {
            // An accepted value reruns updateExtent and updateVertical but not updateHorizontal;
            // values below 0 or above the rounded inner-height limit are dropped without any
            // error.
            offsetPx = value;
            updateExtent();
            updateVertical();
        }
    }

    int extentPx;

    @Override
    public int getBottom() {
        return extentPx;
    }

    @Override
    public void setBottom(int value) {
        if (extentPx == value)
            return;
        // The upper limit is the setRight limit minus the current offsetPx, so offsetPx plus
        // extentPx stays within it; set the offset first when changing both. Only updateVertical
        // runs here, so extentPx is not recomputed from the format.
        if (value >= 0 && value <= TypeHelper.toInt(MathOps.roundHalfEven(PageLayoutUtils.dpiRatio48(format.getInnerHeight(), cellSize))) - offsetPx) {
            extentPx = value;
            updateVertical();
        }
    }

    /**
     * Computed by flush as originY plus the offset and extent rows scaled by the cell size;
     * setPadding overwrites it without triggering any recalculation.
     */
    float totalHeight;

    @Override
    public void setPadding(float value) {
        totalHeight = value;
    }

    @Override
    public void setThickness(int value) {
        // The count is converted to a cell size by spacing48PerCount, and close() runs only when
        // the converted size differs, so two counts mapping to the same size do nothing.
        float val = PageLayoutUtils.spacing48PerCount(value);
        if (cellSize != val) {
            cellSize = val;
            close();
        }
    }

    FloatPoint baseline = new FloatPoint();
    @Override
    public FloatPoint getSize(){
        return baseline;
    }
    @Override
    public void setSize(FloatPoint value) {
        value.copyTo(baseline);
    }
    
    FloatPoint cursor = new FloatPoint();
    @Override
    public FloatPoint getOrigin(){
        return cursor;
    }
    @Override
    public void setOrigin(FloatPoint value) {
        //keep the previous cursor position
        savedCursor = new FloatPoint(cursor.getX(), cursor.getY());
        value.copyTo(cursor);
    }
    FloatPoint savedCursor = new FloatPoint();
    @Override
    public FloatPoint getExtent(){
        return savedCursor;
    }
    @Override
    public void setExtent(FloatPoint value) {
        value.copyTo(savedCursor);
    }

    PaperFormat format;
    @Override
    public PaperFormat getBrush() {
        return format;
    }

    public PageLayout2(PaperSize paper) {
        this.reset3();
        format = paper;
        setLayer(paper);
    }

    ///Applies the paper format and resets margins, indexes and cursor.
    @Override
    public void setLayer(PaperFormat paper) {
        format = paper;
        styleIndex = 0;
        originX = paper.getLeftOffset();
        originY = paper.getRightOffset();
        // Default leftMargin and cellSize, which reset and flush pass to the PageLayoutUtils ratio
        // calls; setLayer itself never calls close().
        leftMargin = 12;
        cellSize = 8;
        // reset must precede flush, which reads startIndex and endIndex; rollback must follow
        // flush, since it copies the fresh baseline into the cursor.
        reset();
        flush();
        rollback();
    }

    @Override
    public void reset() {
        startIndex = 0;
        // endIndex depends on leftMargin, so after a later leftMargin change it only moves when
        // reset runs again.
        endIndex = TypeHelper.toInt(MathOps.roundHalfEven(PageLayoutUtils.dpiRatio(format.getInnerWidth(), leftMargin)));
    }

    ///Recomputes offsets, origin, bounds, baseline and total height.
    @Override
    public void flush() {
        // Both values are rounded half-even, and every position below is rebuilt from them, so
        // flush overwrites any offset or extent set earlier through setRight or setBottom.
        offsetPx = TypeHelper.toInt(MathOps.roundHalfEven(PageLayoutUtils.dpiRatio48(36, cellSize)));
        extentPx = TypeHelper.toInt(MathOps.roundHalfEven(PageLayoutUtils.dpiRatio48(format.getInnerHeight() - 36, cellSize))) - offsetPx;
        // Each assignment creates a new object, so references handed out earlier by getCenter,
        // getBounds or getSize stop tracking this layout after a flush.
        origin = new FloatPoint(originX + startIndex * PageLayoutUtils.scaleBySixTenths(leftMargin), offsetPx * PageLayoutUtils
                .scaleByOneAndHalf(cellSize));
        bounds = new FloatRectangle(0f, 0f, (endIndex-startIndex) * PageLayoutUtils.scaleBySixTenths(leftMargin), extentPx * PageLayoutUtils.scaleByOneAndHalf(cellSize));
        // The baseline sits three quarters of one scaled cell below origin; for example, if
        // scaleByOneAndHalf(cellSize) is 12, it lies 9 units lower.
        baseline = new FloatPoint(this.origin.getX(), this.origin.getY() + .75f * PageLayoutUtils.scaleByOneAndHalf(cellSize));
        totalHeight = originY + (offsetPx + extentPx) * PageLayoutUtils.scaleByOneAndHalf(cellSize);
    }

    ///Moves the cursor back to the baseline
    @Override
    public void rollback() {
        // Both points are new objects, so cursor and savedCursor start at the baseline but stay
        // independent of it and of each other.
        cursor = new FloatPoint(baseline.getX(), baseline.getY());
        savedCursor = new FloatPoint(cursor.getX(), cursor.getY());
    }

    @Override
    public void close() {
        // updateExtent runs first and overwrites extentPx with computeRowIndex, so a value set
        // earlier through setBottom does not survive a close().
        updateExtent();
        updateHorizontal();
        updateVertical();
    }

    private void updateHorizontal() {
        PageLayoutUtils.layoutLeftTop(this);
        PageLayoutUtils.alignHorizontalRunStart(this);
        PageLayoutUtils.fitWidthToContent(this);
    }

    private void updateVertical() {
        PageLayoutUtils.layoutBottomEdge(this);
        PageLayoutUtils.alignVerticalRunStart(this);
        PageLayoutUtils.fitHeightToContent(this);
    }

    private void updateExtent() {
        extentPx = PageLayoutUtils.computeRowIndex(this, format);
        PageLayoutUtils.applyRotatedOffset(this, format);
    }

    /// <summary>
    /// Sets the style index; the remaining arguments are not used.
    /// </summary>
    @Override
    public void setBounds(int cap, float worldWidth, float allow, float worldHeight, float topMargin) {
        if (styleIndex == cap)
            return;
        styleIndex = cap;
        close();
    }

    /// <summary>
    /// Alternative to setting properties.
    /// Applies the values set in the directive and returns whether
    /// an update is needed.
    /// </summary>
    /// <param name="directive"></param>
    /// <param name="doUpdate"></param>
    @Override
    public boolean applyFilter(PageSetupDirective directive, boolean doUpdate) {
        // flush runs first so the remaining directive fields are applied on top of freshly derived
        // offsets instead of being overwritten by it.
        if (directive.getLength() >= 0) {
            this.flush();
        }

        if (directive.getDepth() >= 0) {
            // A depth change updates cellSize without calling close() and sets doUpdate.
            float val = PageLayoutUtils.spacing48PerCount(directive.getDepth());
            if (val != cellSize) {
                cellSize = val;
                doUpdate = true;
            }
        }

        if (directive.getEx() >= 0) {
            // setBottom is checked against the offsetPx in force now, before Em is applied below.
            setBottom(TypeHelper.toInt(directive.getEx()));
        }

        // When both Ex and pageLength are set, pageLength is applied last and wins, provided
        // setBottom accepts it.
        if (directive.getPageLength() >= 0) {
            setBottom(directive.getPageLength());
        }

        if (directive.getEm() >= 0) {
            setRight(TypeHelper.toInt(directive.getEm()));
        }

        // Cap is stored as the cell size directly, with no spacing48PerCount conversion, and
        // overrides a size just set from the depth.
        if ((directive.getCap() >= 0) && (directive.getCap() != cellSize)) {
            cellSize = directive.getCap();
            doUpdate = true;
        }

        //values of -32768 and below mean not set

        if ((directive.getUnderline() > -32768) &&
                (PageLayoutUtils.mmToCm(directive.getUnderline()) != originX)) {
            originX = PageLayoutUtils.mmToCm(directive.getUnderline());
            doUpdate = true;
        }

        if ((directive.getZoom() > -32768) &&
                (PageLayoutUtils.mmToCm(directive.getZoom()) != originY)) {
            originY = PageLayoutUtils.mmToCm(directive.getZoom());
            doUpdate = true;
        }

        // True means cellSize or an origin value changed without close(), so the caller must run
        // the recalculation; a doUpdate passed in as true is returned unchanged.
        return doUpdate;
    }

}
