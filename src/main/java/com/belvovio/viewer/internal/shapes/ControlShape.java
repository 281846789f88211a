package com.belvovio.viewer.internal.shapes;

/**
 * A shape with an anchor (left, top, right, bottom) and an offset position
 * and size.
 */
public class ControlShape extends BaseShapeNode {
    
    /**
     * The anchor bounds are kept apart from the offset position and size that getX, getY, getWidth
     * and getHeight return.
     */
    int left;

    int top;

    int right;
    
    int bottom;

    byte[] imageData;

    byte[] cachedBytes;
    
    /**
     * Starts unlocked; copyFrom carries the source value over.
     */
    private boolean layoutLocked = false;

    /**
     * Applies a default border and fill depending upon the type of sheet
     * the shape is in: on chart sheets the border is hidden, elsewhere the
     * border and fill are grey.
     */
    void applyDefaultFormatting() {
        if (ChartTypes.isChartType(getSheet().getType())) {
            getBorder().setVisible(false);
            getFill().setFormatting(1);
        } else {
            getBorder().setColor(ArgbColor.fromRgb(0x80, 0x80, 0x80));
            getBorder().setWeight(0);
            getFill().setFillColor(ArgbColor.fromRgb(0xC0, 0xC0, 0xC0));
        }
    }

    /**
     * Initializes a new instance of this object
     */
    ControlShape(Chart chart) {
        super(chart);

        // Default type and size for a new control; a later setWidth or setHeight turns autoSize
        // off.
        setShapeType(1);
        setShapeWidth(3270);
        setShapeHeight(3574);
    }

    /**
     * Gets or sets left position of the shape.
     * 
     * @type int
     */
    @Override
    public int getX() {
        return getOffsetX();
    }

    @Override
    public void setX(int value) {
        // Offset setters pass false to setChanged, unlike the anchor setters, and turn automatic
        // placement off so the given position is kept.
        setOffsetX(value);
        setDirty(false);
        autoX = false;
        setChanged(false);
    }

    /**
     * Gets or sets top position of the shape.
     * 
     * @type int
     */
    @Override
    public int getY() {
        return getOffsetY();
    }

    @Override
    public void setY(int value) {
        setOffsetY(value);
        setDirty(false);
        autoY = false;
        setChanged(false);
    }

    /**
     * Gets or sets height of the shape.
     * 
     * @type int
     */
    @Override
    public int getHeight() {
        return getShapeHeight();
    }

    @Override
    public void setHeight(int value) {
        setShapeHeight(value);
        setDirty(false);
        autoSize = false;
        setChanged(false);
        // Only size changes drop the cached bytes; position changes keep them.
        cachedBytes = null;
    }

    /**
     * Gets or sets width of the shape.
     * 
     * @type int
     * 
     */
    @Override
    public int getWidth() {
        return getShapeWidth();
    }

    @Override
    public void setWidth(int value) {
        setShapeWidth(value);
        setDirty(false);
        autoSize = false;
        setChanged(false);
        cachedBytes = null;
    }

    /**
     * Gets or sets anchor left position of the shape.
     * 
     * @type int
     */
    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        // Anchor setters pass true to setChanged. Left and top turn off autoX and autoY, while
        // right and bottom turn off autoSize.
        this.left = left;
        setDirty(false);
        autoX = false;
        setChanged(true);
    }

    /**
     * Gets or sets anchor top position of the shape.
     * 
     * @type int
     */
    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
        setDirty(false);
        autoY = false;
        setChanged(true);
    }

    /**
     * Gets or sets anchor bottom position of the shape.
     * 
     * @type int
     */
    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
        setDirty(false);
        autoSize = false;
        setChanged(true);
    }

    /**
     * Gets or sets anchor right position of the shape.
     * 
     * @type int
     */
    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
        setDirty(false);
        autoSize = false;
        setChanged(true);
    }

    /**
     * Set all four bounds at the same time.
     * 
     * @param x int The left edge of the shape
     * @param y int The top edge of the shape
     * @param x2 int The right edge of the shape
     * @param y2 int The bottom edge of the shape
     */
    void setBounds(int x, int y, int x2, int y2) {
        // Sets the fields only. No dirty, changed or auto flag is touched, and x2 and y2 are not
        // checked against x and y.
        left = x;
        top = y;
        right = x2;
        bottom = y2;
    }

    boolean isLayoutLocked() {
        return layoutLocked;
    }

    void setLayoutLocked(boolean layoutLocked) {
        this.layoutLocked = layoutLocked;
    }

    /**
     * Copies the information contained in a ControlShape to this one
     * 
     * @param src ControlShape
     * @param packer ArgbPacker
     */
    void copyFrom(ControlShape src, ArgbPacker packer) {
        super.copyFrom(src, packer);

        // Runs after super.copyFrom so the base copy cannot undo it. Only a copy between different
        // kinds, coming from kind 1, switches off automatic placement and sizing.
        if (packer.getSourceKind() != packer.getTargetKind()) {
            if (packer.getSourceKind() == 1) {
                autoX = false;
                autoY = false;
                autoSize = false;
            }
        }

        left = src.getLeft();
        top = src.getTop();
        right = src.getRight();
        bottom = src.getBottom();
        imageData = src.imageData;

        // The cached byte array is shared with the source, not copied.
        cachedBytes = src.cachedBytes;
        layoutLocked = src.layoutLocked;
    }
}
