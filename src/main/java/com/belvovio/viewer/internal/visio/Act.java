package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

/**
 * Represents a menu item and all its data.
 */
public class Act implements Cloneable {
    /**
     * Empty strings, Integer.MIN_VALUE, -Double.MAX_VALUE and the flag values given here are the
     * values isDefault treats as unset.
     */
    private String name = "";
    private String nameU = "";
    private int id = Integer.MIN_VALUE;
    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    private NamedNode node = null;
    private Str2Value macro = new Str2Value("");
    private MeasureValue xValue = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
    /**
     * Each flag starts with Integer.MIN_VALUE as its second argument.
     */
    private ConditionalOperand boolFlag1 = new ConditionalOperand(0, Integer.MIN_VALUE);
    private ConditionalOperand disabled = new ConditionalOperand(0, Integer.MIN_VALUE);
    private ConditionalOperand boolFlag3 = new ConditionalOperand(0, Integer.MIN_VALUE);
    private ConditionalOperand boolFlag4 = new ConditionalOperand(0, Integer.MIN_VALUE);
    private ConditionalOperand boolFlag5 = new ConditionalOperand(0, Integer.MIN_VALUE);
    private ConditionalOperand boolFlag6 = new ConditionalOperand(0, Integer.MIN_VALUE);
    private Str2Value tagName = new Str2Value("");
    private Str2Value buttonFace = new Str2Value("");
    private Str2Value extra = new Str2Value("");

    /**
     * Constructs new instance of Act class.
     */
    public Act() {
        // An action built this way has no parent node until one is set.
        this(null);
    }

    /**
     * Constructs new instance of Act class.
     *
     * @param parentNode
     *            Parent node for this instance
     */
    Act(NamedNode parentNode) {
        this.node = new ActNode(this, parentNode);

        // The ID is set to 1 immediately, so a new Act is not default. isDefault returns true only
        // after setID(Integer.MIN_VALUE) and with all other fields unset.
        setID(1);
    }

    /**
     * Gets the VisioDocument node.
     */
    NamedNode getNode() {
        return this.node;
    }

    /**
     * Gets the name of the node.
     */
    String getTypeName() {
        return "Act";
    }

    /**
     * Check values of fields for default values.
     */
    boolean isDefault() {
        // Name and nameU use "".equals, the string values use isEmptyValue, and the rest use
        // isDefault. A single set value makes the element non-default.
        return "".equals(this.name) && "".equals(this.nameU) && this.id == Integer.MIN_VALUE && this.del == 0 && this.ix == Integer.MIN_VALUE
                && this.macro.isEmptyValue() && this.xValue.isDefault() && this.boolFlag1.isDefault() && this.disabled.isDefault()
                && this.boolFlag3.isDefault() && this.boolFlag4.isDefault() && this.boolFlag5.isDefault() && this.boolFlag6.isDefault()
                && this.tagName.isEmptyValue() && this.buttonFace.isEmptyValue() && this.extra.isEmptyValue();
    }

    /**
     * Gets the name of the action.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of the action.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the universal name of the action.
     */
    public String getNameU() {
        return this.nameU;
    }

    /**
     * Sets the universal name of the action.
     */
    public void setNameU(String nameU) {
        this.nameU = nameU;
    }

    /**
     * Gets the identifier for this menu item.
     */
    public int getID() {
        return this.id;
    }

    /**
     * Sets the identifier for this menu item.
     */
    public void setID(int id) {
        this.id = id;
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
     * Gets the macro value of this element.
     */
    public Str2Value getMacro() {
        return this.macro;
    }

    /**
     * Gets the X value of this element.
     */
    public MeasureValue getXValue() {
        return this.xValue;
    }

    /**
     * Gets the first Boolean flag of this element.
     */
    public ConditionalOperand getBoolFlag1() {
        return this.boolFlag1;
    }

    /**
     * Gets a Boolean value or formula that specifies whether the menu item is disabled.
     */
    public ConditionalOperand getDisabled() {
        // The second flag is named for the disabled state. The others are numbered by position.
        return this.disabled;
    }

    /**
     * Gets the third Boolean flag of this element.
     */
    public ConditionalOperand getBoolFlag3() {
        return this.boolFlag3;
    }

    /**
     * Gets the fourth Boolean flag of this element.
     */
    public ConditionalOperand getBoolFlag4() {
        return this.boolFlag4;
    }

    /**
     * Gets the fifth Boolean flag of this element.
     */
    public ConditionalOperand getBoolFlag5() {
        return this.boolFlag5;
    }

    /**
     * Gets the sixth Boolean flag of this element.
     */
    public ConditionalOperand getBoolFlag6() {
        return this.boolFlag6;
    }

    /**
     * Gets a value that specifies the tag name of the Act element.
     */
    public Str2Value getTagName() {
        return this.tagName;
    }

    /**
     * Gets a value that specifies the button face of the Act element.
     */
    public Str2Value getButtonFace() {
        return this.buttonFace;
    }

    /**
     * Gets the extra value of this element.
     */
    public Str2Value getExtra() {
        return this.extra;
    }

    class ActNode extends NamedNode {
        private Act owner;

        ActNode(Act owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getPath() {
            // The path is the parent path plus "[IX]", not the ID. An unset IX shows as
            // Integer.MIN_VALUE.
            return super.getPath() + MessageFormatter.format("[{0}]", new Object[]{owner.getIX()});
        }
    }

}
