package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.core.imaging.engine.system.collections.Generic.Stack;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * The class renders Windows metafiles to a canvas.
 */
public abstract class MetafileRenderer
{
    private Metafile2 metafile;
    protected DrawingCanvas canvas;
    private DeviceContext state;
    private Stack<DeviceContext> stateStack;
    private Stack<Rectangle2> transformStack;
    private DiagonalPaintContext records;
    private Rectangle2 bounds = Rectangle2.EMPTY.copy();

    private FloatPoint currentPosition = FloatPoint.ORIGIN.copy();

    /**
     * Uses the same type grouping as initialize; any other value throws.
     */
    static MetafileRenderer createRenderer(int metafileMode)
    {
        switch (metafileMode)
        {
            case 1:
            case 2:
                return new MetafilePlayer();

            case 3:
            case 4:
            case 5:
                return new BaseRecord();

            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }
    /**
     * Whether the renderer is initialized; reported to the render context
     * at the end of {@link #initialize}.
     */
    protected boolean initialized;

    /**
     * Initializes the instance.
     * 
     * @param metafile the metafile to be rendered.
     *
     * @param canvas the canvas to render to.
     *
     * @param renderContext receives whether the renderer is initialized.
     */
    public void initialize(Metafile2 metafile, DrawingCanvas canvas, RenderContext2 renderContext)
    {
        this.metafile = metafile;
        this.canvas = canvas;

        // Types 1 and 2 get padded empty slots, types 3 to 5 get the default objects, and any
        // other type throws before any state is built.
        switch (this.metafile.getType())
        {
            case 1:
            case 2:
                this.records = new DiagonalPaintContext(false);
                padRecords();
                break;

            case 3:
            case 4:
            case 5:
                this.records = new DiagonalPaintContext(true);
                addDefaultObjects();
                break;

            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }

        // All fields must be set before renderRecords runs at the end of this method, because
        // rendering reads the state and may push onto both stacks. The bounds are reset to the
        // default size on every call.
        this.state = new DeviceContext(this);
        this.stateStack = new Stack<DeviceContext>();
        this.transformStack = new Stack<Rectangle2>();
        this.bounds = new Rectangle2(FloatPoint.ORIGIN.copy(), Metafile2.defaultSize.copy());

        // begin is skipped for type 1 and whenever no canvas is given.
        if (this.metafile.getType() != 1)
        {
            if (this.canvas != null)
                    this.canvas.begin();
        }

        this.renderRecords();

        // Reports the flag as it stands after renderRecords, so any change made during rendering
        // is what the render context receives.
        renderContext.setInitialized(this.isInitialized());
    }

    /**
     * Adds one empty entry to the records for each object of the metafile.
     */
    private void padRecords()
    {
        // Adds one null entry per object so that record indices line up with object indices; an
        // object count of zero adds nothing. The mask limits the compared counter to its low 32
        // bits.
        for (long index = 0; (index & 0xFFFFFFFFL) < this.metafile.getObjectCount(); index++)
                this.records.add(null);
    }

    /**
     * Renders the parsed metafile records.
     */
    protected abstract void renderRecords();

    public void saveState()
    {
        // The bounds are pushed as a copy, but the state object itself is pushed. The current
        // state is then replaced by a copy, so later changes never touch the pushed instance. Each
        // call must be matched by one restoreState.
        this.transformStack.push(this.bounds.copy());
        this.stateStack.push(this.state);

        this.state = this.state.copyState();
        this.canvas.beginPath();
    }

    public void restoreState()
    {
        // Flushes the canvas before the saved state and bounds take effect again.
        this.canvas.flush();
        this.state = this.stateStack.pop();
        // Restores the saved values into the existing bounds instance instead of replacing it.
        this.transformStack.pop().copyTo(this.bounds);
    }

    /**
     * Sets the location where the bounding rectangle is positioned.
     * @param p the location where the bounding rectangle originates.
     */
    public void setOrigin(FloatPoint p)
    {
        // Creates a new rectangle that keeps the current size, so a rectangle obtained earlier
        // from getBounds keeps its old origin.
        this.bounds = new Rectangle2(p.getX(), p.getY(), this.bounds.getWidth(),
                this.bounds.getHeight());
    }

    /**
     * Sets the size of the bounding rectangle.
     * @param s the size of the bounding rectangle.
     */
    public void setSize(SizeF2 s)
    {

        // Creates a new rectangle that keeps the current origin, so a rectangle obtained earlier
        // from getBounds keeps its old size.
        this.bounds = new Rectangle2(this.bounds.getX(), this.bounds.getY(), s.getWidth(),
                s.getHeight());
    }

    /**
     * Adds an entry to the parsed records structure.
     * @param c the color of the brush.
     */
    private void addBrush(Color2 c)
    {
        BrushObject brush = new BrushObject();

        // A transparent brush gets object type 1 instead of a color.
        if (Color2.isEqual(c, Color2.Transparent))
            brush.setObjectType(1);
        else
            brush.setBrushColor(c);

        this.records.add(brush);
    }

    /**
     * Adds an entry to the parsed records structure.
     * @param c the color of the pen.
     */
    private void addPen(Color2 c)
    {
        PairOperandsB pen = new PairOperandsB();

        // A transparent pen gets pen style 5 instead of a color.
        if (Color2.isEqual(c, Color2.Transparent))
            pen.setPenStyle(5);
        else
            pen.setPenColor(c);

        this.records.add(pen);
    }

    /**
     * Adds an entry to the parsed records structure.
     * @param name the name of the font.
     */
    private void addFont(String name)
    {
        FontObject font = new FontObject();

        font.setFaceName(name);
        this.records.add(font);
    }

    /**
     * Adds an empty object at the end of the default objects.
     */
    private void addFlush()
    {
        PenObject obj = new PenObject();
        this.records.add(obj);
    }

    /**
     * Adds the default GDI objects that should appear at the beginning of every
     * metafile.
     */
    private void addDefaultObjects()
    {
        // Order matters because entries are looked up by position: brushes take indices 0–5, pens
        // 6–9, fonts 10–14, the region 15, fonts 16–17 and the two flush objects 18–19. Inserting
        // or reordering shifts every later index.
        addBrush(Color2.Wheat);
        addBrush(new Color2(192, 192, 192));
        addBrush(Color2.Gray);
        addBrush(new Color2(64, 64, 64));
        addBrush(Color2.Black);
        addBrush(Color2.Transparent);

        addPen(Color2.Wheat);
        addPen(Color2.Black);
        addPen(Color2.Transparent);
        addPen(Color2.Transparent);

        // Add default fonts.
        addFont("Microsoft Sans Serif");
        addFont("Courier New");
        addFont("Microsoft Sans Serif");
        addFont("Tahoma");
        addFont("Microsoft Sans Serif");
        this.records.add(new RegionObject());

        addFont("Microsoft Sans Serif");
        addFont("Microsoft Sans Serif");
        addFlush();
        addFlush();
    }

    /**
     * Gets the metafile that is being displayed.
     * @return the metafile that is being displayed.
     */
    Metafile2 getMetafile()
    {
        return this.metafile;
    }

    /**
     * Gets the state of the GDI drawing layer.
     * 
     * @return the state of the GDI drawing layer.
     */
    DeviceContext getState()
    {
        return this.state;
    }

    /**
     * Gets the bounds of the metafile.
     * 
     * @return the bounds of the metafile.
     */
    Rectangle2 getBounds()
    {
        return this.bounds;
    }

    /**
     * Transforms a copy of the rectangle and passes it to
     * {@link DrawingCanvas#beginClip}.
     * 
     * @param rect the rectangle to transform.
     */
    protected void drawRectangle(Rectangle2 rect)
    {
        // The canvas receives its own copy of the transformed rectangle.
        rect = this.transformRectangle(rect.copy());
        this.canvas.beginClip(rect.copy());
    }

    /**
     * Transforms a copy of the rectangle and passes it to
     * {@link DrawingCanvas#endClip}.
     * 
     * @param rect the rectangle to transform.
     */
    protected void fillRectangle(Rectangle2 rect)
    {
        rect = this.transformRectangle(rect.copy());
        this.canvas.endClip(rect.copy());
    }

    /**
     * Moves the path of the state to the given coordinates, scaled by the world transform.
     * @param p the point to move to.
     */
    protected void moveTo(SizeF2 p)
    {
        // Only the scale of the world transform is applied; no translation is added.
        this.getState()
                .getPath()
                .moveTo(p.getWidth() * this.getState().getWorldTransform().getScaleX(),
                        p.getHeight() * this.getState().getWorldTransform().getScaleY());
    }

    /**
     * Sets the brush color of the state.
     * @param rgbColor the brush color to paint with.
     */
    protected void setBrushColor(Color2 rgbColor)
    {
        this.getState().setBrushColor(rgbColor);
    }

    /**
     * Sets the pen width to the specified value in logical units.
     * @param penWidth the pen width in logical units.
     */
    protected void setPenWidth(int penWidth)
    {
        this.getState().setPenWidth(penWidth);
        // The transform is rebuilt after each change so that it reflects the new value.
        this.getState().updateTransform();
    }

    /**
     * Sets the window origin of the state.
     * @param p the window origin.
     */
    protected void setPosition(FloatPoint p)
    {
        this.getState().setWindowOrigin(p.copy());
        this.getState().updateTransform();
    }

    /**
     * Sets the extent of the window.
     * @param size the extent of the window.
     */
    protected void setExtent(SizeF2 size)
    {
        this.getState().setWindowExtent(size.copy());
        this.getState().updateTransform();
    }

    /**
     * Sets the size of the bounding rectangle and updates the transform.
     * @param p the size of the bounding rectangle.
     */
    protected void setOffsetRect(SizeF2 p)
    {
        this.setSize(p.copy());

        this.getState().updateTransform();
    }

    /**
     * Sets the origin of the bounding rectangle and updates the transform.
     * @param p the origin of the bounding rectangle.
     */
    protected void setOffset(FloatPoint p)
    {
        this.setOrigin(p.copy());
        this.getState().updateTransform();
    }

    /**
     * Adds an object to the parsed records.
     * @param record the object to add.
     */
    protected void addRecord(ScanRange record)
    {
        this.getRecords().add(record);
    }

    /**
     * Sets the selected mapping mode to the value supplied.
     *
     * @param mappingMode the new mapping mode.
     */
    protected void setMode(int mappingMode)
    {
        this.getState().setMappingMode(mappingMode);
    }

    /**
     * Adds a record code to the parsed record data structure.
     * 
     * @param record the record to add.
     */
    protected void addRecordCode(int record)
    {
        this.getRecords().addCode(record);
    }

    /**
     * Specifies the text-alignment mode to be used by the text-output functions.
     * 
     * @param textAlignmentMode the new text-alignment mode.
     */
    protected void setTextAlign(int textAlignmentMode)
    {
        this.getState().setTextAlign(textAlignmentMode);
    }

    /**
     * Sets the background color of the state.
     * @param color the background color.
     */
    protected void setBackgroundColor(Color2 color)
    {
        this.getState().setBackgroundColor(color);
    }

    /**
     * Sets the polygon fill mode of the state.
     * @param fillMode the fill mode to set the polygon to.
     */
    protected void setFillMode(int fillMode)
    {
        this.getState().setFillMode(fillMode);
    }

    /**
     * Sets the current position to the specified point and turns off anti-aliasing on the canvas.
     * 
     * @param to the new current position.
     */
    protected void lineTo(FloatPoint to)
    {
        this.copyPosition(to.copy());

        this.canvas.setAntiAlias(false);
    }

    protected void drawPolyline(FloatPoint p)
    {

        // Moves the canvas and updates the current position to the same point.
        this.canvas.moveTo(p.copy());
        this.copyPosition(p.copy());
    }

    /**
     * Passes a copy of the rectangle to {@link DrawingCanvas#drawRectangle}.
     */
    protected void fillPath(Rectangle2 r)
    {
        this.canvas.drawRectangle(r.copy());
    }

    /**
     * Maps 1 to 0 and 2 to 1; any other value throws.
     */
    static int toGdiFillMode(int fillMode)
    {
        switch (fillMode)
        {
            case 1:
                return 0;

            case 2:
                return 1;

            default:
                throw new InvalidOperationException(StringUtils.format(
                        "Unknown GDI fill mode[{0}].", new Object[] { fillMode }));
        }
    }

    /**
     * Gets the current position.
     * 
     * @return the current position.
     */
    FloatPoint getPosition()
    {
        return this.currentPosition;
    }

    /**
     * Copies the specified point to the current position member variable.
     * @param to the point to be copied.
     */
    public void copyPosition(FloatPoint to)
    {
        // Copies into the existing point, so a reference returned by getPosition sees the new
        // value.
        to.copyTo(this.currentPosition);
    }

    /**
     * Gets the parsed records structure.
     * @return the parsed records structure.
     */
    DiagonalPaintContext getRecords()
    {
        return this.records;
    }

    /**
     * Transforms the corners of the rectangle by the world transform of the
     * current state and returns a new Rectangle2 spanning them.
     * 
     * @param inputRect the rectangle to transform.
     * 
     * @return The transformed Rectangle2.
     */
    private Rectangle2 transformRectangle(Rectangle2 inputRect)
    {
        // Only two opposite corners are transformed. For example, with a scale of 2, the rectangle
        // (1, 1, 3, 4) has corners (1, 1) and (4, 5), which become (2, 2) and (8, 10), giving the
        // rectangle (2, 2, 6, 8).
        FloatPoint[] transformedRect = new FloatPoint[]
                {
                        new FloatPoint(inputRect.getX(), inputRect.getY()),
                        new FloatPoint(inputRect.getX() + inputRect.getWidth(), inputRect
                                .getY()
                                + inputRect.getHeight()) };

        this.getState().getWorldTransform().transformPoints(transformedRect);

        return Rectangle2.fromLTRB(transformedRect[0].getX(),
                transformedRect[0].getY(), transformedRect[1].getX(),
                transformedRect[1].getY());
    }

    /**
     * Sets the size of the bounding rectangle and the viewport size of the state.
     * @param size the new size.
     */
    protected void drawPie(SizeF2 size)
    {
        size = size.copy();

        this.setSize(size.copy());
        // The bounds size and the viewport size are both set before the transform is rebuilt.
        this.getState().applyViewportSize(size.copy());
        this.getState().updateTransform();
    }

    boolean isInitialized()
    {
        return this.initialized;
    }
}
