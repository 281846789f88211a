package com.belvovio.viewer.internal.visio;

/**
 * Group properties of a shape or stylesheet.
 */
public class GroupStyle {
    /**
     * del's default is 0, not Integer.MIN_VALUE. Setting it back to 0 lets the group count as
     * default again.
     */
    private int del = 0;
    private NamedNode node;

    private SelectMode selectMode = new SelectMode(Integer.MIN_VALUE);

    private TaggedIntA format = new TaggedIntA(Integer.MIN_VALUE);

    private ThemableIntValue rect1 = new ThemableIntValue(0, Integer.MIN_VALUE);

    private ThemableIntValue rect2 = new ThemableIntValue(0, Integer.MIN_VALUE);

    private ThemableIntValue rect3 = new ThemableIntValue(0, Integer.MIN_VALUE);

    private ThemableIntValue rect4 = new ThemableIntValue(0, Integer.MIN_VALUE);

    /**
     * Creates an instance of Group style
     */
    GroupStyle(NamedNode parent) {
        // There is no public constructor. The owner must supply the parent node, and every Group
        // node is created under it.
        this.node = new GroupStyleNode(this, parent);
    }

    NamedNode getNode() {
        return this.node;
    }

    /**
     * @return Node name
     */
    String typeName() {
        return "Group";
    }

    /**
     * @return Whether all values of this instance are default.
     */
    boolean isDefault() {
        // selectMode is tested with isUndefined. Every other part uses its own isDefault.
        return del == 0 &&
                this.selectMode.isUndefined() &&
                this.format.isDefault() &&
                this.rect1.isDefault() &&
                this.rect2.isDefault() &&
                this.rect3.isDefault() &&
                this.rect4.isDefault();
    }

    /**
     * Gets the Del value
     */
    public int getDel() {
        return del;
    }

    /**
     * Sets the Del value
     */
    public void setDel(int value) {
        del = value;
    }

    /**
     * Gets the select mode.
     */
    public SelectMode getSelectMode() {
        return this.selectMode;
    }

    /**
     * Gets the format value.
     */
    public TaggedIntA getFormat() {
        return this.format;
    }

    /**
     * Gets the first rectangle value.
     */
    public ThemableIntValue getRect1() {
        return this.rect1;
    }

    /**
     * Gets the second rectangle value.
     */
    public ThemableIntValue getRect2() {
        return this.rect2;
    }

    /**
     * Gets the third rectangle value.
     */
    public ThemableIntValue getRect3() {
        return this.rect3;
    }

    /**
     * Gets the fourth rectangle value.
     */
    public ThemableIntValue getRect4() {
        return this.rect4;
    }
    
    /**
    * Represents NamedNode for group style.
    */
   class GroupStyleNode extends NamedNode {
       private GroupStyle owner;

       /**
        * Initializes a new instance of the {@link GroupStyleNode} class.
        *
        * @param value Owning group style
        * @param parent Parent node
        */
       GroupStyleNode(GroupStyle value, NamedNode parent) {
           super(value.typeName(), parent);
           this.owner = value;
       }

       /**
        * @return Determines whether this instance of the node has default value.
        */
       @Override
       boolean isDefaultNode() {
           // Default state is decided by the owning GroupStyle's isDefault.
           return this.owner.isDefault();
       }
   }

}
