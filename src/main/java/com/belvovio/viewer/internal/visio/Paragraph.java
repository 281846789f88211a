package com.belvovio.viewer.internal.visio;

/**
 * Paragraph row that owns its own tree node. A new instance starts with del at 0, IX at
 * Integer.MIN_VALUE and every value member built from unset markers. isDefault compares del and IX
 * directly against these starting values.
 */
public class Paragraph implements com.belvovio.viewer.internal.visio.common.system.DeepCloneable, Cloneable  {
    
    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    private NamedNode node;
    private MeasureValue topMargin = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue bottomMargin = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue leftMargin = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue rightMargin = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue firstLineIndent = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue spaceBefore = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private CategoryList tabStops = new CategoryList(Integer.MIN_VALUE);
    private IndexedValue lineSpacing = new IndexedValue(Integer.MIN_VALUE);
    private Str2Value styleName = new Str2Value("");
    private ThemeValue dropCap = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private CloneableValue shading = new CloneableValue(Integer.MIN_VALUE);
    private MeasureValue spaceAfter = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue lineHeight = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private ThemableIntValue keepWithNext = new ThemableIntValue(0, Integer.MIN_VALUE);
    private int level = 0;

    /**
     * Initializes a new instance of the {@link Paragraph} class.
     */
    public Paragraph() {
        // The no-argument form leaves the node without a parent; ParagraphCollection.add assigns
        // one later.
        this(null);
    }

    Paragraph(final NamedNode parent) {
        
        // The node is an inner instance bound to this paragraph, so node queries such as isDefault
        // and the display name read this object's current state.
        this.node = this.new ParagraphNode(this, parent);
    }

    NamedNode getNode() {
        return node;
    }

    String getTypeName() {
        return "Para";
    }

    /**
     * True only when del is 0, IX is unset, the style name is empty and every other value member
     * reports default. Level is not part of the test. A member added to this class but left out
     * here would not stop the row from counting as default.
     */
    boolean isDefault() {
        return del == 0 && ix == Integer.MIN_VALUE && topMargin.isDefault() && bottomMargin.isDefault() && leftMargin.isDefault() && rightMargin.isDefault() && firstLineIndent.isDefault() && spaceBefore.isDefault() && tabStops.isDefault() && lineSpacing.isDefault() && styleName.isEmptyValue() && dropCap.isDefault() && shading.isDefault() && spaceAfter.isDefault() && lineHeight.isDefault() && keepWithNext.isDefault();
    }

    /**
     * Gets an integer identifier.
     */
    public int getIX() {
        return ix;
    }

    /**
     * Sets an integer identifier.
     */
    public void setIX(final int ix) {
        this.ix = ix;
    }

    /**
     * Gets a boolean value specifying whether a row or cell has been marked for deletion.
     */
    public int getDel() {
        return del;
    }

    /**
     * Sets a boolean value specifying whether a row or cell has been marked for deletion.
     */
    public void setDel(final int del) {
        this.del = del;
    }

    /**
     * Gets the top margin for a paragraph.
     */
    public MeasureValue getTopMargin() {
        return topMargin;
    }

    /**
     * Sets the top margin for a paragraph.
     */
    public void setTopMargin(final MeasureValue topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets the bottom margin for a paragraph.
     */
    public MeasureValue getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Sets the bottom margin for a paragraph.
     */
    public void setBottomMargin(final MeasureValue bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Gets the left margin for a paragraph.
     */
    public MeasureValue getLeftMargin() {
        return leftMargin;
    }

    /**
     * Sets the left margin for a paragraph.
     */
    public void setLeftMargin(final MeasureValue leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Gets the right margin for a paragraph.
     */
    public MeasureValue getRightMargin() {
        return rightMargin;
    }

    /**
     * Sets the right margin for a paragraph.
     */
    public void setRightMargin(final MeasureValue rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Gets the indent of the first line of the paragraph.
     */
    public MeasureValue getFirstLineIndent() {
        return firstLineIndent;
    }

    /**
     * Sets the indent of the first line of the paragraph.
     */
    public void setFirstLineIndent(final MeasureValue firstLineIndent) {
        this.firstLineIndent = firstLineIndent;
    }

    /**
     * Gets the space between the paragraph and the paragraph that precedes it.
     */
    public MeasureValue getSpaceBefore() {
        return spaceBefore;
    }

    /**
     * Sets the space between the paragraph and the paragraph that precedes it.
     */
    public void setSpaceBefore(final MeasureValue spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    /**
     * Gets tab stops for a paragraph.
     */
    public CategoryList getTabStops() {
        return tabStops;
    }

    /**
     * Sets tab stops for a paragraph.
     */
    public void setTabStops(final CategoryList tabStops) {
        this.tabStops = tabStops;
    }

    /**
     * Gets the spacing of the lines in a paragraph.
     */
    public IndexedValue getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Gets the style associated with the paragraph.
     */
    public Str2Value getStyleName() {
        return styleName;
    }

    /**
     * Sets the style associated with the paragraph.
     */
    public void setStyleName(final Str2Value styleName) {
        this.styleName = styleName;
    }

    /**
     * Gets the drop cap for the paragraph.
     */
    public ThemeValue getDropCap() {
        return dropCap;
    }

    /**
     * Sets the drop cap for the paragraph.
     */
    public void setDropCap(final ThemeValue dropCap) {
        this.dropCap = dropCap;
    }

    /**
     * Gets the shading effect for the paragraph.
     */
    public CloneableValue getShading() {
        return shading;
    }

    /**
     * Gets the space after the paragraph or cell.
     */
    public MeasureValue getSpaceAfter() {
        return spaceAfter;
    }

    /**
     * Sets the space after the paragraph or cell.
     */
    public void setSpaceAfter(final MeasureValue spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    /**
     * Gets the minimum paragraph line spacing.
     */
    public MeasureValue getLineHeight() {
        return lineHeight;
    }

    /**
     * Sets the minimum paragraph line spacing.
     */
    public void setLineHeight(final MeasureValue lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Gets a value specifying whether the paragraph should be kept on the same page as the next one.
     */
    public ThemableIntValue getKeepWithNext() {
        return keepWithNext;
    }

    /**
     * Sets a value specifying whether the paragraph should be kept on the same page as the next one.
     */
    public void setKeepWithNext(final ThemableIntValue keepWithNext) {
        this.keepWithNext = keepWithNext;
    }

    int getLevel() {
        return level;
    }

    void setLevel(final int level) {
        this.level = level;
    }

    /**
     * A shallow copy is made first, and only that copy is handed to the field cloner. The cloner
     * therefore works on the copy's fields rather than this object's.
     */
    @Override
    public Object deepClone() throws Exception {
 
        final Object copy = this.memberwiseClone();

        DeepClonerImplementer.deepCloneFields(copy);

        return copy;
    }

    /**
     * The class implements Cloneable, so clone() is not expected to throw. If it does, the checked
     * exception is rethrown as IllegalStateException.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tree node for one paragraph. Its default state and display name come from the owning
     * Paragraph at the time of the call.
     */
    class ParagraphNode extends NamedNode {
        
        private Paragraph owner;

        ParagraphNode(final Paragraph owner, final NamedNode parent) {
            super(owner.getTypeName(), parent);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getDisplayName() {
            // Appends the current IX in square brackets to the base name, so rows of the same type
            // can be told apart. An unset IX shows as Integer.MIN_VALUE.
            return super.getDisplayName() + com.belvovio.viewer.internal.visio.common.system.MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(owner.getIX())});
        }
    }
}
