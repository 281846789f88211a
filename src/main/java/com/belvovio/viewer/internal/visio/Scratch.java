package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.DeepCloneable;
import com.belvovio.viewer.internal.visio.common.util.MessageFormatter;

/**
 * Scratch - Scratch cell values can be manipulated by formulas.
 */
public class Scratch implements DeepCloneable, Cloneable {
    /**
     * 0 means not deleted.
     */
    private int del = 0;

    /**
     * Integer.MIN_VALUE marks the IX as unset. isDefaultScratch relies on this marker.
     */
    private int ix = Integer.MIN_VALUE;

    private NamedNode node;

    private ValueRecord partA;
    private ValueRecord partB;
    private ValueRecord partC;
    private ValueRecord partD;

    /**
     * X and Y start at -Double.MAX_VALUE with code Integer.MIN_VALUE, which the MeasureValue
     * constructor leaves unscaled.
     */
    private MeasureValue x = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue y = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    public Scratch() {
        this(null);
    }

    Scratch(NamedNode parent) {
        // The node comes first, because initParts hands this.node to each part. Reversing the
        // lines would attach the parts to null.
        this.node = new ScratchNode(this, parent);

        initParts();
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "Scratch";
    }

    boolean isDefaultScratch() {
        // Default only when not deleted, IX unset, and X, Y and all four parts report default.
        return this.del == 0 && this.ix == Integer.MIN_VALUE &&
                this.x.isDefault() && this.y.isDefault() &&
                this.getA().isDefault() && this.getA().isDefault() &&
                this.getB().isDefault() && this.getB().isDefault() &&
                this.getC().isDefault() && this.getC().isDefault() &&
                this.getD().isDefault() && this.getD().isDefault();
    }

    /**
     * Gets index of this scratch row within the shape.
     */
    public int getIX() {
        return this.ix;
    }

    /**
     * Sets index of this scratch row within the shape.
     */
    public void setIX(int value) {
        this.ix = value;
    }

    /**
     * Value indicating whether the scratch definition is deleted from the shape.
     */
    public int getDel() {
        return this.del;
    }

    /**
     * Value indicating whether the scratch definition is deleted from the shape.
     */
    public void setDel(int value) {
        this.del = value;
    }

    public ValueRecord getA() {
        return this.partA;
    }

    public void setA(ValueRecord value) {
        this.partA = value;
    }

    public ValueRecord getB() {
        return this.partB;
    }

    public void setB(ValueRecord value) {
        this.partB = value;
    }

    public ValueRecord getC() {
        return this.partC;
    }

    public void setC(ValueRecord value) {
        this.partC = value;
    }

    public ValueRecord getD() {
        return this.partD;
    }

    public void setD(ValueRecord value) {
        this.partD = value;
    }

    /**
     * Gets the X value of this scratch row.
     */
    public MeasureValue getX() {
        return this.x;
    }

    /**
     * Sets the X value of this scratch row.
     */
    public void setX(MeasureValue value) {
        this.x = value;
    }

    /**
     * Gets the Y value of this scratch row.
     */
    public MeasureValue getY() {
        return this.y;
    }

    /**
     * Sets the Y value of this scratch row.
     */
    public void setY(MeasureValue value) {
        this.y = value;
    }

    private void initParts() {
        // The parts are named "A" to "D", and each is attached to this row's node.
        this.partA = new ValueRecord("A", this.node);
        this.partB = new ValueRecord("B", this.node);
        this.partC = new ValueRecord("C", this.node);
        this.partD = new ValueRecord("D", this.node);
    }


    @Override
    public Object deepClone() throws Exception {
        // Shallow copy first, then FieldDeepCloner deep-clones the copy's fields.
        Object clone = this.memberwiseClone();
        FieldDeepCloner.deepCloneFields(clone);
        return clone;
    }


    protected Object memberwiseClone() {
        try {
            // The class is Cloneable, so this exception cannot occur. It is wrapped only because
            // super.clone declares it.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }


    class ScratchNode extends NamedNode {
        private Scratch owner;

        ScratchNode(Scratch owner, NamedNode parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefaultScratch();
        }

        @Override
        protected String getTypeName() {
            // Appends the IX in brackets, so IX 2 gives "Scratch[2]".
            return super.getTypeName() + MessageFormatter.format("[{0}]", new Object[]{this.owner.getIX()});
        }

    }
}
