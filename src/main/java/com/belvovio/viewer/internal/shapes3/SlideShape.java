/*
 * Represents a shape owned by a SeriesSettings parent. Its position and size go to an AxisHolder,
 * and its fill and line come from the Chart found above the parent. The Chart is located by an
 * ancestor search and kept once found; the text frame and connector are built on first use and
 * then reused. The shapeState initializer calls getShapeData, so the ancestor search already runs
 * while the object is being constructed.
 */
package com.belvovio.viewer.internal.shapes3;

class SlideShape extends ChildObject<SeriesSettings>
        implements Positioned, TextFrameOwner {
    private final AxisHolder shapeState = new AxisHolder(getShapeData());
    private Chart shapeData;
    private TextFrame textFrame;
    private ElementStyle2 shapeHandler = new ShapeFormat2(this);
    private boolean locked;
    private SeriesSharedFormat connector;

    SlideShape(SeriesSettings slideItem) {
        super(slideItem);
    }

    final AxisHolder getState() {
        return shapeState;
    }

    @Override
    public final ShapeNode4 getShapeData() {
        // A failed search leaves shapeData null, so the next call searches again rather than
        // remembering the miss.
        if (shapeData == null) {
            // resolved lazily from the chart that encloses the parent item
            Chart[] chartRef = new Chart[]{shapeData};
            AncestorLookup.<Chart>findAncestorOfType(Chart.class, parent, chartRef);
            shapeData = chartRef[0];
        }
        return shapeData;
    }

    @Override
    public final SlideNode getFill() {
        // Returns null when no enclosing Chart is found; getLine does the same.
        return getShapeData() != null ? getShapeData()
                .getFill() : null;
    }

    @Override
    public final Presentation getLine() {
        return getShapeData() != null ? getShapeData()
                .getLine() : null;
    }

    @Override
    public final float getX() {
        return getState().getX();
    }

    @Override
    public final void setX(float value) {
        getState().setX(value);
    }

    @Override
    public final float getY() {
        return getState().getY();
    }

    @Override
    public final void setY(float value) {
        getState().setY(value);
    }

    @Override
    public final float getWidth() {
        return getState().getWidth();
    }

    @Override
    public final void setWidth(float value) {
        getState().setWidth(value);
    }

    @Override
    public final float getHeight() {
        return getState().getHeight();
    }

    @Override
    public final void setHeight(float value) {
        getState().setHeight(value);
    }

    @Override
    public final StyleBorder createTextFrame(String text) {
        // Each call reuses the existing frame and replaces its paragraph text, while getTextFrame
        // returns null until the first call.
        if (textFrame == null) {
            textFrame = new TextFrame(this);
        }
        ((ParagraphCollection2) textFrame.getParagraphs()).setText(text);
        return textFrame;
    }

    @Override
    public final StyleBorder getTextFrame() {
        return textFrame;
    }

    @Override
    public final PathSource getConnector() {
        if (connector == null) {
            connector = new SeriesSharedFormat(this);
        }
        return connector;
    }

    final ElementStyle2 getHandler() {
        return shapeHandler;
    }

    final boolean isLocked() {
        return locked;
    }

    final void setLocked(boolean value) {
        locked = value;
    }

    final SeriesSettings getSlideItem() {
        return parent;
    }
}
