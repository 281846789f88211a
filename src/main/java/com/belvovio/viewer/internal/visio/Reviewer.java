package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

/**
 * Represents a reviewer for this document.
 */
public class Reviewer {
    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    private NamedNode node;
    /**
     * Empty strings, Integer.MIN_VALUE and an unset colour mark values as unset, and isDefault
     * compares against them.
     */
    private Str2Value name = new Str2Value("");
    private Str2Value title = new Str2Value("");
    private ColorValue color = new ColorValue("", Integer.MIN_VALUE);
    private ThemeValue position1 = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private ThemeValue position2 = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);

    Reviewer(NamedNode parentNode) {
        // The node name comes from getTypeName, so it is "Reviewer".
        this.node = new ReviewerNode(this, parentNode);
    }

    /**
     * Initializes a new instance of the Reviewer class.
     */
    public Reviewer() {
        // A reviewer built this way has no parent node until ReviewerCollection.addItem sets one.
        this(null);
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "Reviewer";
    }

    boolean isDefault() {
        // Name and title are checked with isEmptyValue, the other values with isDefault.
        return this.del == 0 && this.ix == Integer.MIN_VALUE && this.name.isEmptyValue() && this.title.isEmptyValue() && this.color.isDefault()
                && this.position1.isDefault() && this.position2.isDefault();
    }

    /**
     * Gets the unique identification number of this element.
     */
    public int getIX() {
        return this.ix;
    }

    /**
     * Sets the unique identification number of this element.
     */
    public void setIX(int ix) {
        this.ix = ix;
    }

    /**
     * Gets a value indicating whether the parent shape of this element has been deleted.
     */
    public int getDel() {
        return this.del;
    }

    /**
     * Sets a value indicating whether the parent shape of this element has been deleted.
     */
    public void setDel(int del) {
        this.del = del;
    }

    /**
     * Gets the name of the reviewer.
     */
    public Str2Value getName() {
        return this.name;
    }

    /**
     * Gets the title value of the reviewer.
     */
    public Str2Value getTitle() {
        return this.title;
    }

    /**
     * Gets a value that specifies the color of the revision marks associated with text inserted or deleted by this reviewer.
     */
    public ColorValue getColor() {
        return this.color;
    }

    /**
     * Gets the first position value.
     */
    public ThemeValue getPosition1() {
        return this.position1;
    }

    /**
     * Gets the second position value.
     */
    public ThemeValue getPosition2() {
        return this.position2;
    }

    class ReviewerNode extends NamedNode {
        private Reviewer owner;

        ReviewerNode(Reviewer owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getPath() {
            // The path is the parent path plus "[IX]". An unset IX shows as Integer.MIN_VALUE.
            return super.getPath() + MessageFormatter.format("[{0}]", new Object[]{owner.getIX()});
        }
    }

}
