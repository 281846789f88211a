/*
 * Renders a metafile by building an object record list, resetting per-render state, and running
 * the subclass's renderBody, which drives the protected helpers below. Types 1 and 2 start the
 * record list with one null placeholder per record; type 3 preloads a fixed set of brushes, pens,
 * fonts and empty entries. The graphics state, matrix, position and records are shared by all
 * helpers, and most helpers either change the GdiState and then recompute its mapping transform,
 * or forward a rectangle or point to the output visitor. saveGraphicsState and
 * restoreGraphicsState must be called in matched pairs, because they push and pop two entries on
 * one stack.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import java.util.Stack;

public abstract class MetafileRenderer
{
    private MetafileDocument metafile;
    protected GraphicsVisitor output;
    /**
     * Current state; it is replaced by a copy on each save and by the popped state on each
     * restore.
     */
    private GdiState graphicsState;
    /**
     * Holds the matrix and state pushed in pairs by saveGraphicsState, so its size is always even
     * between calls.
     */
    private Stack stateStack;
    private RecordList records;
    /**
     * Origin and size of the mapping, held as one rectangle and reset to the default size at the
     * origin on each render.
     */
    private RectangleF2 matrix = RectangleF2.empty();
    private PointF2 position = PointF2.empty();
    /**
     * Set by subclasses from renderBody; render reports it to the progress callback.
     */
    protected boolean done;

    /**
     * onProgress must be non-null, since it is called after renderBody without a check.
     */
    public void render(MetafileDocument metafile, GraphicsVisitor output, RenderCallback onProgress) throws Exception
    {
        this.metafile = metafile;
        this.output = output;

        // An unknown type throws here, before the state is created or output.begin is called.
        switch (this.metafile.getMetafileType())
        {
            case 1:
            case 2:
                this.records = new RecordList(false);
                this.fillRecordPlaceholders();
                break;

            case 3:
                this.records = new RecordList(true);
                this.addInitialRecords();
                break;

            default:
                throw new IllegalStateException("Unknown metafile type.");
        }

        this.graphicsState = new GdiState(this);
        this.stateStack = new Stack();
        this.matrix = new RectangleF2(PointF2.empty(), MetafileDocument.DEFAULT_SIZE);

        // A null output skips begin, but the helpers below dereference output without a check.
        if (this.output != null)
            this.output.begin();

        this.renderBody();
        onProgress.report(this.isDone());
    }

    private void fillRecordPlaceholders()
    {
        // k is a long masked to 32 bits, so the comparison is unsigned and the counter cannot
        // wrap; a count of 3 adds three nulls.
        for (long k = 0; (k & 0xffffffffL) < this.metafile.getRecordCount(); k += 1)
            records.add(null);
    }

    protected abstract void renderBody() throws Exception;

    /**
     * Pushes the matrix first and the state second; the live state becomes a copy, so later
     * changes do not alter the saved one.
     */
    public void saveGraphicsState()
    {
        stateStack.push(matrix);
        stateStack.push(graphicsState);
        this.graphicsState = graphicsState.copy();
        this.output.end();
    }

    /**
     * Pops in the reverse order of saveGraphicsState; popping an empty java.util.Stack throws
     * EmptyStackException.
     */
    public void restoreGraphicsState()
    {
        output.flush();
        this.graphicsState = (GdiState) stateStack.pop();
        matrix = (RectangleF2) stateStack.pop();
    }

    /**
     * Replaces only the position of the matrix and keeps its width and height.
     */
    public void setOrigin(PointF2 value)
    {
        this.matrix = new RectangleF2(value.getX(), value.getY(), matrix.getWidth(), matrix.getHeight());
    }

    /**
     * Replaces only the width and height and keeps the origin.
     */
    public void setSize(SizeF2 value)
    {
        this.matrix = new RectangleF2(matrix.getX(), matrix.getY(), value.getWidth(), value.getHeight());
    }

    /**
     * A transparent color sets type 1 with no operand; any other color is carried as the operand.
     */
    private void addBrushRecord(PdfColor color)
    {
        PdfOperation operation = new PdfOperation();
        if (PdfColor.equalColors(color, PdfColor.transparent))
            operation.setType(1);
        else
            operation.setOperand(color);

        this.records.add(operation);
    }

    /**
     * A transparent color sets style 5 instead of a color.
     */
    private void addPenRecord(PdfColor color)
    {
        PenRecord pen = new PenRecord();
        if (PdfColor.equalColors(color, PdfColor.transparent))
            pen.setStyle(5);
        else
            pen.setColor(color);

        this.records.add(pen);
    }

    private void addFontRecord(String faceName)
    {
        LogFont fontObject = new LogFont();
        fontObject.setFaceName(faceName);
        this.records.add(fontObject);
    }

    private void addEmptyRecord()
    {
        IntegerEntry operation = new IntegerEntry();
        this.records.add(operation);
    }

    /**
     * Appends 20 entries in a fixed order: six brushes, four pens, five fonts, an IntOption, two
     * more fonts and two empty entries.
     */
    private void addInitialRecords()
    {
        this.addBrushRecord(PdfColor.white);
        this.addBrushRecord(PdfColor.silver);
        this.addBrushRecord(new PdfColor(0x80, 0x80, 0x80));
        this.addBrushRecord(new PdfColor(0x40, 0x40, 0x40));
        this.addBrushRecord(PdfColor.black);
        this.addBrushRecord(PdfColor.transparent);

        this.addPenRecord(PdfColor.white);
        this.addPenRecord(PdfColor.black);
        this.addPenRecord(PdfColor.transparent);
        this.addPenRecord(PdfColor.transparent);

        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Courier New");
        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Tahoma");
        this.addFontRecord("Microsoft Sans Serif");

        this.records.add(new IntOption());

        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Microsoft Sans Serif");

        this.addEmptyRecord();
        this.addEmptyRecord();
    }

    public MetafileDocument getMetafile()
    {
        return metafile;
    }

    public GdiState getGraphicsState()
    {
        return graphicsState;
    }

    public RectangleF2 getMatrix()
    {
        return matrix;
    }

    /**
     * Maps the rectangle to device space and hands it to the output's beginClip.
     */
    protected void fillRectangle(RectangleF2 rect)
    {
        output.beginClip(transformRect(rect));
    }

    /**
     * Maps the rectangle to device space and hands it to the output's endClip.
     */
    protected void drawRectangle(RectangleF2 rect)
    {
        output.endClip(transformRect(rect));
    }

    /**
     * Shifts the clip region by the size times the combined transform's scale; a width of 10 with
     * scaleX 2 shifts it by 20.
     */
    protected void moveTo(SizeF2 sizeF2)
    {
        this.getGraphicsState().getClipRegion().translate(sizeF2.getWidth() * this.getGraphicsState().getWorldTransformCombined().getScaleX(), sizeF2.getHeight() * this.getGraphicsState().getWorldTransformCombined().getScaleY());
    }

    protected void setColor(PdfColor color)
    {
        this.getGraphicsState().setPen(color);
    }

    /**
     * The value becomes the map mode, and the mapping transform is rebuilt so it takes effect.
     */
    protected void selectFont(int param1)
    {
        this.getGraphicsState().setMapMode(param1);
        this.getGraphicsState().updateMappingTransform();
    }

    /**
     * Each of these setters rebuilds the mapping transform right away, so later drawing uses the
     * new window, origin or size.
     */
    protected void applyPosition(PointF2 pointF2)
    {
        this.getGraphicsState().setWindowOrigin(pointF2);
        this.getGraphicsState().updateMappingTransform();
    }

    protected void applySize(SizeF2 sizeF2)
    {
        this.getGraphicsState().setWindowExtent(sizeF2);
        this.getGraphicsState().updateMappingTransform();
    }

    protected void moveOrigin(PointF2 pointF2)
    {
        this.setOrigin(pointF2);
        this.getGraphicsState().updateMappingTransform();
    }

    protected void resizeTo(SizeF2 sizeF2)
    {
        this.setSize(sizeF2);
        this.getGraphicsState().updateMappingTransform();
    }

    protected void addRecord(Operation operation)
    {
        this.getRecords().add(operation);
    }

    protected void setFillMode(int param1)
    {
        this.getGraphicsState().setFillMode(param1);
    }

    protected void addRecordValue(int value)
    {
        this.getRecords().addValue(value);
    }

    /**
     * The value is stored as the state's background mode.
     */
    protected void setPolyFillMode(int param1)
    {
        this.getGraphicsState().setBkMode(param1);
    }

    protected void setBrushColor(PdfColor color)
    {
        this.getGraphicsState().setBrush(color);
    }

    /**
     * The value is stored as the state's text alignment.
     */
    protected void setRopMode(int param1)
    {
        this.getGraphicsState().setTextAlign(param1);
    }

    /**
     * Records the point and marks the output's line as not started, without drawing.
     */
    protected void setClipRect(PointF2 pointF2)
    {
        this.setPosition(pointF2);
        this.output.setLineStarted(false);
    }

    /**
     * Moves the output's pen first, then records the same point as the current position.
     */
    protected void clipToRect(PointF2 pointF2)
    {
        this.output.moveTo(pointF2);
        this.setPosition(pointF2);
    }

    protected void drawEllipse(RectangleF2 rectangleF2)
    {
        this.output.setClipRect(rectangleF2);
    }

    public PointF2 getPosition()
    {
        return position;
    }

    public void setPosition(PointF2 pointF2)
    {
        position = pointF2;
    }

    public RecordList getRecords()
    {
        return records;
    }

    // Maps the rectangle's corners through the world transform to get the
    // rectangle in device coordinates.
    private RectangleF2 transformRect(RectangleF2 rect)
    {
        PointF2[] points = new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};

        getGraphicsState().getWorldTransformCombined().transformPoints(points);

        // Both corners are read back from the array after transformPoints; a rectangle (0, 0, 10,
        // 5) under scale 2 yields left 0, top 0, right 20, bottom 10.
        return RectangleF2.fromLTRB(
                points[0].getX(),
                points[0].getY(),
                points[1].getX(),
                points[1].getY());
    }

    /**
     * The same size goes into the matrix and the device extent before the mapping transform is
     * rebuilt.
     */
    protected void applySizeChange(SizeF2 sizef)
    {
        SizeF2 pixelSize = sizef;
        this.setSize(pixelSize);
        this.getGraphicsState().setDeviceExtent(pixelSize);
        this.getGraphicsState().updateMappingTransform();
    }

    public boolean isDone()
    {
        return this.done;
    }
}
