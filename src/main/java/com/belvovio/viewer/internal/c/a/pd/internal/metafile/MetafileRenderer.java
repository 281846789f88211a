/*
 * Holds the drawing state that subclasses update while they replay metafile records onto a
 * RenderTarget. create picks a parser subclass by metafile type, and initialize must run before
 * any other method, because it builds the object table, the GraphicsState, the save stacks and the
 * bounds. The protected helpers either change the current GraphicsState, the object table, the
 * bounds or the current position, or pass geometry to the output. saveState and restoreState keep
 * the state, the bounds and the output's own state in step as one stack.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

public abstract class MetafileRenderer {
    private Metafile2 header;
    private GraphicsState state;
    private ObjectList<GraphicsState> stateStack;
    private ObjectList<Rectangle2> boundsStack;
    /**
     * initialize replaces this with the origin and Metafile2.DefaultSize. setOrigin and setExtent
     * swap in a new Rectangle2, while restoreState copies into the existing one.
     */
    private Rectangle2 bounds = Rectangle2.Empty.Clone();
    private WmfObjectTable objectTable;
    /**
     * copyPosition writes into this same instance, so the object that getCurrentPosition returns
     * follows later moves.
     */
    private PointF2 currentPosition = PointF2.Empty.Clone();
    protected boolean emfPlus;
    /// <summary>
    /// The output.
    /// </summary>
    protected RenderTarget output;

    static MetafileRenderer create(int type) {
        // Types 1 and 2 get a MetafileParser and types 3 to 5 a MetafileRecordParser; any other
        // value throws.
        switch (type) {
            case 1:
            case 2:
                return new MetafileParser();
            case 3:
            case 4:
            case 5:
                return new MetafileRecordParser();
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    /// <summary>
    /// Initializes this instance.
    /// </summary>
    /// <param name="header">The header.</param>
    /// <param name="output">The output.</param>
    public void initialize(Metafile2 header, RenderTarget output) {
        initialize(header, output, new ParseOptions());
    }

    /// <summary>
    /// Initializes this instance.
    /// </summary>
    /// <param name="header">The header.</param>
    /// <param name="output">The output.</param>
    /// <param name="parseOptions">The parse options.</param>
    public void initialize(Metafile2 header, RenderTarget output, ParseOptions parseOptions) {
        this.header = header;
        this.output = output;
        // Types 1 and 2 start with getVersion() null slots, and types 3 to 5 start with the twenty
        // stock objects already in the table.
        switch (this.header.getType()) {
            case 1:
            case 2:
                this.objectTable = new WmfObjectTable(false);
                reserveObjectSlots();
                break;
            case 3:
            case 4:
            case 5:
                this.objectTable = new WmfObjectTable(true);
                addStockObjects();
                break;
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
        this.state = new GraphicsState(this);
        this.stateStack = new ObjectList<>();
        this.boundsStack = new ObjectList<>();
        this.bounds = new Rectangle2(PointF2.Empty.Clone(), Metafile2.DefaultSize.Clone());
        // The output is notified only for types other than 1, and only when one was supplied.
        if (this.header.getType() != 1) {
            if (this.output != null) {
                this.output.onBegin();
            }
        }
        onInitialized();
        // emfPlus is read after onInitialized, so any value a subclass sets in that hook is the
        // one copied into parseOptions.
        parseOptions.setEmfPlus(isEmfPlus());
    }

    private void reserveObjectSlots() {
        // Adds one empty slot per object; the counter is compared as an unsigned 32-bit value.
        for (long slot = 0; (4294967295L & slot) < this.header.getVersion(); slot++) {
            this.objectTable.addObject(null);
        }
    }

    protected abstract void onInitialized();

    public void saveState() {
        // The bounds are cloned because setOrigin and setExtent replace the live rectangle and
        // restoreState overwrites it. The old state object itself is pushed, and work continues on
        // the copy from copyState.
        this.boundsStack.add(this.bounds.Clone());
        this.stateStack.add(this.state);
        this.state = this.state.copyState();
        this.output.saveState();
    }

    /**
     * Restores the state.
     */
    public void restoreState() {
        // Must follow a matching saveState; it pops in the reverse order of the pushes and writes
        // the saved bounds into the current rectangle.
        this.output.restoreState();
        this.state = this.stateStack.pop();
        this.boundsStack.pop().copyTo(this.bounds);
    }

    /**
     * Sets the origin.
     *
     * @param value The value.
     */
    public void setOrigin(PointF2 value) {
        // The size is kept: bounds 0,0,800,600 given origin 10,20 become 10,20,800,600.
        this.bounds = new Rectangle2(value.getX(), value.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }

    /**
     * Sets the extent.
     *
     * @param value The value.
     */
    public void setExtent(SizeF2 value) {
        this.bounds = new Rectangle2(this.bounds.getX(), this.bounds.getY(), value.getWidth(), value.getHeight());
    }

    private void addSolidBrush(DrColor drColor) {
        ObjectRecord objectRecord = new ObjectRecord();
        // A color equal to DrColor.EMPTY gives an object with kind 1 and no color; any other color
        // is stored as the object's color.
        if (DrColor.op_Equality(drColor, DrColor.EMPTY)) {
            objectRecord.setKind(1);
        } else {
            objectRecord.setColor(drColor);
        }
        this.objectTable.addObject(objectRecord);
    }

    private void addPen(DrColor drColor) {
        PenRecord penRecord = new PenRecord();
        // An EMPTY color sets style 5 in place of a color.
        if (DrColor.op_Equality(drColor, DrColor.EMPTY)) {
            penRecord.setStyle(5);
        } else {
            penRecord.setColor(drColor);
        }
        this.objectTable.addObject(penRecord);
    }

    private void addFont(String faceName) {
        MetafileFont metafileFont = new MetafileFont();
        metafileFont.setFaceName(faceName);
        this.objectTable.addObject(metafileFont);
    }

    private void addStockObject() {
        this.objectTable.addObject(new ScalingVisitor());
    }

    // Fills the table with the predefined objects, in table order.
    private void addStockObjects() {
        // Each add's position is its index: brushes take 0 to 5, pens 6 to 9, fonts 10 to 14, the
        // MetafileHeader2 15, fonts 16 and 17, and the two ScalingVisitor entries 18 and 19.
        // Reordering or inserting here shifts every later index.
        addSolidBrush(DrColor.WHITE);
        addSolidBrush(new DrColor(192, 192, 192));
        addSolidBrush(DrColor.GRAY);
        addSolidBrush(new DrColor(64, 64, 64));
        addSolidBrush(DrColor.BLACK);
        addSolidBrush(DrColor.EMPTY);
        addPen(DrColor.WHITE);
        addPen(DrColor.BLACK);
        addPen(DrColor.EMPTY);
        addPen(DrColor.EMPTY);
        addFont("Microsoft Sans Serif");
        addFont("Courier New");
        addFont("Microsoft Sans Serif");
        addFont("Tahoma");
        addFont("Microsoft Sans Serif");
        this.objectTable.addObject(new MetafileHeader2());
        addFont("Microsoft Sans Serif");
        addFont("Microsoft Sans Serif");
        addStockObject();
        addStockObject();
    }

    Metafile2 getHeader() {
        return this.header;
    }

    GraphicsState getState() {
        return this.state;
    }

    Rectangle2 getClipBounds() {
        // Returns the live field, not a copy.
        return this.bounds;
    }

    protected void drawRectangle(Rectangle2 rectangle) {
        // Maps the rectangle by the current transform and passes the result to the output's
        // setClipBegin; fillRectangle below passes the same mapping to onClipEnd.
        this.output.setClipBegin(transformRectangle(rectangle.Clone()).Clone());
    }

    protected void fillRectangle(Rectangle2 rectangle) {
        this.output.onClipEnd(transformRectangle(rectangle.Clone()).Clone());
    }

    protected void transformSize(SizeF2 sizeF) {
        // Scales the clip path by the size times the transform's scale factors: a size of 2 by 3
        // with scaleX 4 and scaleY 0.5 gives scale(8, 1.5).
        getState().getClipPath().scale(sizeF.getWidth() * getState().getTransformMatrix().getScaleX(), sizeF.getHeight() * getState().getTransformMatrix().getScaleY());
    }

    protected void setColor(DrColor drColor) {
        getState().setForeColor(drColor);
    }

    protected void selectObject(int index) {
        // This and the next four setters call updateMapping right after changing the state;
        // setColor, setMode and the other plain setters do not.
        getState().selectObject(index);
        getState().updateMapping();
    }

    protected void setBoundsOrigin(PointF2 location) {
        // The point goes to the state's setBoundsSize, and setSize below passes its size to
        // setBoundsLocation.
        getState().setBoundsSize(location.Clone());
        getState().updateMapping();
    }

    protected void setSize(SizeF2 size) {
        getState().setBoundsLocation(size.Clone());
        getState().updateMapping();
    }

    protected void setLocation(PointF2 location) {
        setOrigin(location.Clone());
        getState().updateMapping();
    }

    protected void setScale(SizeF2 size) {
        setExtent(size.Clone());
        getState().updateMapping();
    }

    protected void addRecord(MetafileObject record) {
        this.objectTable.addObject(record);
    }

    protected void setMode(int mode) {
        getState().setBackgroundMode(mode);
    }

    protected void writeValue(int value) {
        // Removes the table entry at the given index.
        this.objectTable.removeObject(value);
    }

    protected void setRasterOp(int newRasterOperation) {
        getState().setMapMode(newRasterOperation);
    }

    protected void setBrushColor(DrColor brushColor) {
        getState().setBackColor(brushColor);
    }

    protected void setBrushStyle(int brushStyle) {
        getState().setAlignment(brushStyle);
    }

    protected void moveTo(PointF2 position) {
        // Only the position changes and the output's figure is marked not open; nothing is drawn.
        copyPosition(position.Clone());
        this.output.setFigureOpen(false);
    }

    protected void lineTo(PointF2 position) {
        // The output gets the point before the current position moves to it.
        this.output.lineTo(position.Clone());
        copyPosition(position.Clone());
    }

    protected void clipRectangle(Rectangle2 rectangle) {
        // Unlike drawRectangle and fillRectangle, this passes the rectangle to the output's
        // fillRectangle without the transform.
        this.output.fillRectangle(rectangle.Clone());
    }

    protected void setDimensions(SizeF2 size) {
        // The same size sets both the extent and the state's viewport origin.
        setExtent(size.Clone());
        getState().setViewportOrigin(size.Clone());
        getState().updateMapping();
    }

    PointF2 getCurrentPosition() {
        return this.currentPosition;
    }

    public void copyPosition(PointF2 position) {
        position.copyTo(this.currentPosition);
    }

    WmfObjectTable getRecords() {
        return this.objectTable;
    }

    static int toFillMode(int fillMode) {
        // GDI fill mode 1 maps to 0 and 2 maps to 1; any other value throws with that value in the
        // message.
        switch (fillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new InvalidOperationException2(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[]{Integer.valueOf(fillMode)}));
        }
    }

    private Rectangle2 transformRectangle(Rectangle2 rectangle) {
        // Only the top-left and bottom-right corners are mapped, and the rectangle is rebuilt from
        // them: a rectangle at 1,2 of size 3 by 4 has corners 1,2 and 4,6, which a scale of 2
        // turns into a rectangle at 2,4 of size 6 by 8.
        PointF2[] points = new PointF2[]{new PointF2(rectangle.getX(), rectangle.getY()), new PointF2(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight())};
        getState().getTransformMatrix().transformPoints(points);
        return Rectangle2.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    boolean isEmfPlus() {
        return this.emfPlus;
    }
}
