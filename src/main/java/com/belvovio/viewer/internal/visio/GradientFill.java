/*
 * Holds a gradient fill's settings: a collection of stops plus angle, scale and offset values,
 * each starting at its unset sentinel. Its GradientFillNode hangs it in a parent NamedNode tree
 * and asks isDefaultGradient whether anything was set. copy produces a shallow clone whose fields
 * are then deep-copied.
 */
package com.belvovio.viewer.internal.visio;

public class GradientFill implements Cloneable {

    private FillGradientCollection stops;

    private ThemeValue angle = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);

    private MeasureValue scale = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private ThemableIntValue offset = new ThemableIntValue(0, Integer.MIN_VALUE);

    private NamedNode node;

    NamedNode getNode() {
        return node;
    }

    String getTypeName() {
        return "FillGradient";
    }

    ///<summary>
    /// Specifies gradient values to use for a gradient fill
    /// </summary>
    GradientFill(NamedNode parent) {
        // The node is created first because the stops collection is built against getNode().
        node = new GradientFillNode(this, parent);
        stops = new FillGradientCollection(getNode());
    }

    /**
     * Only angle, scale and offset are tested; the stops collection does not enter this check.
     */
    boolean isDefaultGradient() {
        return angle.isDefault() && scale.isDefault() && offset.isDefault();
    }

    /**
     * The shallow clone comes first, then FieldDeepCloner runs on the copy's fields.
     */
    Object copy() throws Exception {
        Object result = memberwiseClone();
        FieldDeepCloner.deepCloneFields(result);
        return result;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }


    ///<summary>
    /// Gradient step property definition
    /// </summary>
    public FillGradientCollection getStops() {
        return this.stops;
    }

    public ThemeValue getAngle() {
        return this.angle;
    }

    /**
     * Setters replace the whole value object rather than editing the current one, so references
     * taken earlier from the getters keep pointing to the old object.
     */
    public void setAngle(ThemeValue value) {
        this.angle = value;
    }

    public MeasureValue getScale() {
        return this.scale;
    }

    public void setScale(MeasureValue value) {
        this.scale = value;
    }

    public ThemableIntValue getOffset() {
        return this.offset;
    }

    public void setOffset(ThemableIntValue value) {
        this.offset = value;
    }


    class GradientFillNode extends NamedNode {
        private GradientFill owner;

        GradientFillNode(GradientFill owner, NamedNode parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefaultGradient();
        }
    }
}
