/*
 * Holds the state of one shape item: its owning layer, the parent node, four format state objects
 * built from that node, a size, layout bounds, margins, a baseline, child lists and a selection
 * flag. The public overrides hand out the same state objects as the package getters under other
 * names: getFill returns the text state, getLine the fill state, getTextFormat the line state and
 * getEffects the effect state. dispose releases the effect, text and line states once, guarded by
 * the disposed flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.StringBuilderUtils;
import com.belvovio.viewer.internal.color.RectangleF2;

import java.util.ArrayList;

class ShapeNode3 extends ShapeProperties6 {
    private DataPointList layer;
    private ShapeNode node;
    private DisposableNode textState;
    private ContentNode fillState;
    private FormatState lineState;
    private TextFormatState effectState;

    private double height;
    private double width;
    float weight = 0.0f;

    private RectangleF2 bounds = RectangleF2.empty();
    private float leftMargin;
    private float topMargin;
    private float baseline;

    ArrayList children = new ArrayList<>();
    ArrayList extraItems = new ArrayList<>();
    ArrayList overlays = new ArrayList<>();
    boolean selected = false;
    /**
     * Set by the first releaseResources call, so later calls from dispose or finalize do nothing.
     */
    private boolean disposed = false;

    ShapeNode3(ShapeNode parentNode) {
        node = parentNode;
        textState = new DisposableNode(parentNode);
        fillState = new ContentNode(parentNode);
        lineState = new FormatState(parentNode, this);
        effectState = new TextFormatState(parentNode, this, 12);
    }

    void adjustRotation() {
        // With no layer or no chart attached, the fill mode is left unchanged.
        if (layer == null || layer.getChart() == null) {
            return;
        }

        // For chart type 60, any fill mode other than 1 is forced to 0, so mode 1 is the only
        // value kept.
        if (layer.getChart().getChartType() == 60) {
            if (fillState.getMode() != 1) {
                fillState.setMode(0);
            }
        }
    }

    ShapeNode3(ShapeNode parentNode, double level) {
        // Runs the one-argument constructor first, so all state objects exist before the inherited
        // level is set.
        this(parentNode);
        super.level = level;
    }

    DataPointList getLayer() {
        return this.layer;
    }

    void setLayer(DataPointList v) {
        this.layer = v;
    }

    @Override
    public ItemCollection3 getTheme() {
        // Returns the layer itself, which is null until setLayer is called.
        return this.layer;
    }

    ShapeNode getNode() {
        return node;
    }

    DisposableNode getText() {
        return textState;
    }

    @Override
    public ChartElementFormat getFill() {
        return textState;
    }

    ContentNode getFill2() {
        return fillState;
    }

    @Override
    public ShapeBase getLine() {
        return fillState;
    }

    FormatState getLine3() {
        return lineState;
    }

    @Override
    public TextFormat getTextFormat() {
        return lineState;
    }

    TextFormatState getEffect() {
        return effectState;
    }

    @Override
    public EffectFormat getEffects() {
        return effectState;
    }

    void setWidth(double v) {
        width = v;
    }

    double getHeight() {
        return height;
    }

    void setHeight(double v) {
        height = v;
    }

    int indexInParent() {
        // Throws a NullPointerException when no layer has been set.
        return getLayer().getItems().indexOf(this);
    }

    boolean hasEmptyText() {
        // True only when the item is defined, its content is non-null and the content's string
        // form is empty; undefined or null content counts as not empty.
        if (!isDefined()
                || getContent() == null
                || !"".equals(StringBuilderUtils.asString(getContent()))
                ) {
            return false;
        }

        return true;
    }

    RectangleF2 getBounds() {
        return bounds;
    }

    void setBounds(RectangleF2 value) {
        bounds = value;
    }

    float getLeftMargin() {
        return leftMargin;
    }

    void setLeftMargin(float value) {
        leftMargin = value;
    }

    float getTopMargin() {
        return topMargin;
    }

    void setTopMargin(float value) {
        topMargin = value;
    }

    float getBaseline() {
        return baseline;
    }

    void setBaseline(float value) {
        baseline = value;
    }

    void resetAll() throws Exception {
        // Resets the text, fill and effect state objects; the line state is left as it is.
        getText().reset();
        getFill2().reset();
        getEffect().reset();
    }

    @Override
    protected void finalize() throws Exception {
        // Passes false, so only the disposed flag is set and no state object is disposed from the
        // finalizer.
        this.releaseResources(false);
    }

    @Override
    public void dispose() {
        this.releaseResources(true);
        // The state objects are released before the base class disposes its own resources.
        super.dispose();
    }

    protected void releaseResources(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.effectState != null) {
                    this.effectState.dispose();
                }
                if (this.textState != null) {
                    this.textState.dispose();
                }
                if (this.lineState != null) {
                    this.lineState.dispose();
                }
            }
            this.disposed = true;
        }
    }
}
