/*
 * Keeps the text layout of a PCL page (columns, rows, offsets, pitch and line spacing) and derives
 * from it the cursor, baseline, printable bounds and bottom edge. The constructor and setFont
 * rebuild everything from a PclPenImpl in a fixed order: reset computes columns, clearPath derives
 * rows, cursor, bounds and baseline, and clearClip starts the current and saved points at the
 * baseline. Most setters that change a value call saveState, which hands the object to
 * PCLCalculator for page, column and row recalculation. isFlagSet applies a batch of
 * PageAttributes values at once. Each accessor is best read by the field it touches; for example,
 * setFontId writes columnIndex and getFontSize returns bottomY.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Pcl5PageLayout implements PclGraphicsState
{

    protected MeasureUnit unit;
    protected Point2D.Float currentPoint;
    protected Point2D.Float baseline;
    protected float lineSpacing;
    protected float pitch;
    protected int orientation;
    protected Point2D.Float cursorPosition;
    protected Rectangle2D.Float bounds;
    protected Point2D.Float savedPoint;
    /**
     * clearPath sets this to topOffset plus (firstRow + rowCount) row heights; setFontSize
     * overwrites it directly.
     */
    protected float bottomY;

    protected float leftOffset;
    protected float topOffset;
    protected int firstRow;
    protected int rowCount;
    protected int columnIndex;
    protected int columnCount;
    /**
     * Stored as an int; setMiterLimit truncates its float argument, so 299.9 becomes 299.
     */
    protected int resolution;
    protected PclPenImpl pageModel;
    public static final float DEFAULT_PITCH = 12;

    public static final float DEFAULT_LINE_SPACING = 8;

    public static final int DEFAULT_RESOLUTION = 300;

    public static final MeasureUnit DEFAULT_UNIT = MeasureUnit.INCH;

    public Pcl5PageLayout(PclPenImpl pageModel)
    {
        // Initialise variables
        this.unit = DEFAULT_UNIT;
        // These defaults are set before setFont, because setFont does not touch unit or
        // resolution.
        this.resolution = DEFAULT_RESOLUTION;

        this.pageModel = pageModel;
        // A null model fails the instanceof test in setFont and raises IllegalArgumentException,
        // so construction requires a real PclPenImpl.
        setFont(pageModel);
    }

    public void setFont(PclPen model)
    {
        if (!(model instanceof PclPenImpl)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }
        pageModel = (PclPenImpl) model;

        // Offsets and spacing are set before reset and clearPath because those methods read pitch,
        // lineSpacing and leftOffset.
        orientation = 0;
        leftOffset = pageModel.getMarginLeft();
        topOffset = pageModel.getMarginRight();
        pitch = DEFAULT_PITCH;
        lineSpacing = DEFAULT_LINE_SPACING;
        // Order matters here: clearPath reads the columnCount that reset sets, and clearClip reads
        // the baseline that clearPath creates.
        reset();
        clearPath();
        clearClip();
    }

    public void reset()
    {
        // columnIndex is zeroed so that the cursor derived later starts at leftOffset and the
        // bounds span all columnCount columns.
        columnIndex = 0;
        columnCount = Math.round(PCLCalculator.toColumns((pageModel).getOffsetX(),
                pitch));
    }

    public void clearPath()
    {
        // 36 units of top and bottom margin
        firstRow = Math.round(PCLCalculator.toRows(36.0F, lineSpacing));
        // After this subtraction, firstRow + rowCount equals the rounded row count of offsetY
        // minus 36.
        rowCount = Math.round(PCLCalculator.toRows((pageModel).getOffsetY()
                - 36.0F, lineSpacing))
                - firstRow;
        cursorPosition = new Point2D.Float(
                leftOffset + columnIndex * PCLCalculator.columnWidth(pitch),
                firstRow * PCLCalculator.rowHeight(lineSpacing));
        // The bounds start at 0,0 and cover the columns from columnIndex up to columnCount, by
        // rowCount rows; with columnIndex 0 and 80 columns, the width is 80 column widths.
        bounds = new Rectangle2D.Float(0, 0, (columnCount - columnIndex)
                * PCLCalculator.columnWidth(pitch), rowCount
                * PCLCalculator.rowHeight(lineSpacing));
        // baseline lies three quarters of a row below the cursor
        baseline = new java.awt.geom.Point2D.Float(cursorPosition.x,
                cursorPosition.y
                        + (0.75F * PCLCalculator
                        .rowHeight(lineSpacing)));

        // Unlike cursorPosition, this value includes topOffset.
        bottomY = topOffset + (firstRow + rowCount)
                * PCLCalculator.rowHeight(lineSpacing);

    }

    public void clearClip()
    {
        // A new point is built from the baseline coordinates, so moving currentPoint later does
        // not move the baseline object.
        currentPoint = new Point2D.Float(baseline.x, baseline.y);
        // savedPoint starts as a separate copy, so calling restoreState right after this returns
        // currentPoint to the baseline coordinates.
        savedPoint = (Point2D.Float) (currentPoint).clone();
    }

    @Override
    public void saveState() 
    {
        // Page calculation runs first and reassigns rowCount before the column and row steps
        // receive this object.
        applyPageCalc();
        applyColumnCalc();
        applyRowCalc();
    }

    @Override
    public void restoreState() 
    {
        // Assigns the saved reference itself, not a copy, so both fields share one point until
        // setCurrentPoint clones it again.
        currentPoint = savedPoint;
    }

    private void applyColumnCalc() {
        PCLCalculator.applyColumnLayout(this);
        PCLCalculator.applyColumnBounds(this);
        PCLCalculator.applyColumnPosition(this);
    }

    private void applyRowCalc() {
        PCLCalculator.applyRowLayout(this);
        PCLCalculator.applyRowBounds(this);
        PCLCalculator.applyRowPosition(this);
    }

    private void applyPageCalc() {
        // rowCount is replaced by computeRowCount's result on every page calculation, including
        // any value stored earlier through setFontTypeface.
        rowCount = PCLCalculator.computeRowCount(this, pageModel);
        PCLCalculator.applyPageModel(this, pageModel);
    }

    @Override
    public float getLineWidth() 
    {
        return resolution;
    }

    @Override
    public void setMiterLimit(float value) 
    {
        // The value is truncated, so 150.7 gives a resolution of 150; the page model is then
        // replaced by a copy scaled to that integer before the layout is recalculated.
        resolution = (int) value;
        pageModel = pageModel.scaledCopy((int) value);
        saveState();
    }

    @Override
    public float getMiterLimit() {
        return leftOffset;
    }

    @Override
    public void setDashPhase(float value) {
        // Recalculation happens only on a real change; storing the same leftOffset again does
        // nothing. The other guarded setters below follow the same rule.
        if (leftOffset != value) {
            leftOffset = value;
            saveState();
        }
    }

    @Override
    public float getDashPhase() {
        return topOffset;
    }

    @Override
    public void setLineSpacing(float value)
    {
        if (topOffset != value) {
            topOffset = value;
            saveState();
        }
    }

    @Override
    public int getDrawingMode() {
        return orientation;
    }

    @Override
    public void setTransform(int scaleX, float shearX, float shearY,
            float scaleY, float offsetX) 
    {
        // Only the first argument is read and stored as orientation; an unchanged value returns
        // before saveState.
        if (orientation == scaleX) {
            return;
        }
        orientation = scaleX;
        saveState();
    }

    @Override
    public Point2D.Float getPosition() {
        return cursorPosition;
    }

    @Override
    public void setCursorPosition(Point2D.Float value) 
    {
        // Stores the caller's point object without copying and without recalculation, so later
        // edits to that object move the cursor.
        cursorPosition = value;
    }

    @Override
    public Rectangle2D.Float getClipBounds() {
        return bounds;
    }

    @Override
    public void setClipBounds(Rectangle2D.Float value) {
        bounds = value;
    }

    @Override
    public float getCharSpacing() {
        return pitch;
    }

    @Override
    public void setCharSpacing(float value) 
    {
        if (pitch != value) {
            pitch = value;
            saveState();
        }
    }

    @Override
    public float getWordSpacing() {
        return lineSpacing;
    }

    @Override
    public void setWordSpacing(float value) 
    {
        if (lineSpacing != value) {
            lineSpacing = value;
            saveState();
        }
    }

    @Override
    public int getFontId() {
        return columnIndex;
    }

    @Override
    public void setFontId(int typeFamily) 
    {
        // Writes columnIndex; recalculation follows only when the index changes.
        if (columnIndex != typeFamily) {
            columnIndex = typeFamily;
            saveState();
        }
    }

    @Override
    public int getFontStyle() {
        return columnCount;
    }

    @Override
    public void setFontStyle(int style) 
    {
        // Writes columnCount, returning early when it is unchanged so that no recalculation runs.
        if (columnCount == style) {
            return;
        }

        columnCount = style;
        saveState();
    }

    @Override
    public int getFontWeight() {
        return firstRow;
    }

    @Override
    public void setFontWeight(int weight) 
    {
        if (firstRow == weight) {
            return;
        }
        // Values outside 0 to the page's rounded row count are ignored without error; if that
        // count is 66, a weight of 70 leaves firstRow unchanged.
        if (weight >= 0
                && weight <= Math
                .round(PCLCalculator.toRows((pageModel).getOffsetY(),
                        lineSpacing))) {
            firstRow = weight;
            // Only the page and row steps run here, not the column step that saveState also runs.
            applyPageCalc();
            applyRowCalc();
        }
    }

    @Override
    public int getFontTypeface() {
        return rowCount;
    }

    @Override
    public void setFontTypeface(int typeface) 
    {
        if (rowCount == typeface) {
            return;
        }
        // The upper limit is the page's rounded row count minus firstRow. If that count is 60 and
        // firstRow is 3, values 0 to 57 are accepted and all others are ignored.
        if (typeface >= 0
                && typeface <= Math
                .round(PCLCalculator.toRows((pageModel).getOffsetY(),
                        lineSpacing))
                - firstRow) {
            rowCount = typeface;
            // applyPageCalc is not called here because it assigns rowCount from computeRowCount
            // and would replace the value just stored.
            applyRowCalc();
        }
    }

    @Override
    public float getFontSize() {
        return bottomY;
    }

    @Override
    public void setFontSize(float size) 
    {
        // Stored as given, with no recalculation.
        bottomY = size;
    }

    @Override
    public void setSymbolSet(int symbolSet) 
    {
        // The symbol set is first turned into a line spacing; the layout is recalculated only if
        // that spacing differs from the current one.
        float lineSpacing = PCLCalculator.toLineSpacing(symbolSet);
        if (this.lineSpacing != lineSpacing) {
            this.lineSpacing = lineSpacing;
            saveState();
        }
    }

    @Override
    public Point2D.Float getBaseline() {
        return baseline;
    }

    @Override
    public void setBaseline(Point2D.Float value) 
    {
        baseline = value;
    }

    @Override
    public Point2D.Float getCurrentPoint() {
        return currentPoint;
    }

    @Override
    public void setCurrentPoint(Point2D.Float value) 
    {
        // The old point is cloned into savedPoint before it is replaced, which gives restoreState
        // one level to return to; the new point is stored without copying.
        savedPoint = (Point2D.Float) (currentPoint).clone();
        currentPoint = value;
    }

    public Point2D.Float getSavedPoint() {
        return savedPoint;
    }

    public void setSavedPoint(Point2D.Float value) {
        savedPoint = value;
    }

    @Override
    public PclPen getFontHandle() {
        return pageModel;
    }

    @Override
    public void setFontHandle(PclPen model) 
    {
        if (!(model instanceof PclPenImpl)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }
        // Unlike setFont, this replaces only the model and leaves every derived layout value as it
        // is.
        pageModel = (PclPenImpl) model;
    }

    @Override
    public boolean isFlagSet(PageAttributes pageAttributes,
            boolean updateRequired) 
    {
        // Attributes are applied in a fixed order, and each block runs only when its value is set.
        // clearPath here uses the line spacing from before the resolution block below.
        if (pageAttributes.getFontTypeCode() > PageAttributes.UNSET_VALUE) {
            clearPath();
        }

        if (pageAttributes.getResolution() >= 0) {
            // lineSpacing changes here without recalculation and without setting updateRequired,
            // but the range checks in setFontTypeface and setFontWeight below already use the new
            // spacing.
            float newLineSpacing = PCLCalculator.toLineSpacing(pageAttributes
                    .getResolution());
            if (newLineSpacing != lineSpacing) {
                lineSpacing = newLineSpacing;
            }

        }

        if (pageAttributes.getPitch() >= 0) {
            // Pitch and font size are truncated to int, so 10.9 becomes 10. Pitch and page size
            // both feed setFontTypeface, so when both are set, the page size is applied last.
            setFontTypeface((int) pageAttributes.getPitch());
        }
        // For Length of Page
        if (pageAttributes.getPageSize() >= 0) {
            setFontTypeface(pageAttributes.getPageSize());
        }

        if (pageAttributes.getFontSize() >= 0) {
            setFontWeight((int) pageAttributes.getFontSize());
        }

        // From here on, changes only set updateRequired and do not recalculate. The returned flag
        // is the argument ORed with a change to any of these three values.
        if (pageAttributes.getLineSpacing() >= 0
                && pageAttributes.getLineSpacing() != lineSpacing) {
            lineSpacing = pageAttributes.getLineSpacing();
            updateRequired = true;
        }

        if (pageAttributes.getHorizontalMotion() > PageAttributes.UNSET_VALUE) {
            float newLeftOffset = PCLCalculator
                    .toOffset(pageAttributes.getHorizontalMotion());
            if (newLeftOffset != leftOffset) {
                leftOffset = newLeftOffset;
                updateRequired = true;
            }
        }

        if (pageAttributes.getVerticalMotion() > PageAttributes.UNSET_VALUE) {
            float newTopOffset = PCLCalculator.toOffset(pageAttributes
                    .getVerticalMotion());
            if (newTopOffset != topOffset) {
                topOffset = newTopOffset;
                updateRequired = true;

            }
        }

        return updateRequired;
    }

    @Override
    public void setMatrix(MeasureUnit unit) 
    {
    }

    @Override
    public MeasureUnit getUnit() {
        return unit;
    }

    public Pcl5PageLayout copyFor(PclPenImpl model) {
        // The constructor resets every field from the new model; the assignments below then
        // overwrite all of them except pageModel, cloning the point and rectangle fields so the
        // copy shares none with this layout.
        Pcl5PageLayout result = new Pcl5PageLayout(model);
        result.bottomY = bottomY;
        result.currentPoint = (Point2D.Float) (currentPoint).clone();
        result.baseline = (Point2D.Float) (baseline).clone();
        result.unit = unit;
        result.pitch = pitch;
        result.columnIndex = columnIndex;
        result.leftOffset = leftOffset;
        result.savedPoint = (Point2D.Float) (savedPoint).clone();
        result.orientation = orientation;
        result.columnCount = columnCount;
        result.cursorPosition = (Point2D.Float) (cursorPosition).clone();
        result.bounds = (Rectangle2D.Float) (bounds).clone();
        result.rowCount = rowCount;
        result.firstRow = firstRow;
        result.topOffset = topOffset;
        result.resolution = resolution;
        result.lineSpacing = lineSpacing;
        return result;
    }
}
