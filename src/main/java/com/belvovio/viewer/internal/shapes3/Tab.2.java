package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Describes the tab of the text frame.
 */
class Tab implements ShapeInfo, ParagraphFormat {
    /**
     * Fields are assigned directly rather than through setters, so version starts at 0 and the
     * object is not dirty. Position -1 and empty text and separator are the initial values.
     */
    Tab(Copyable layout, ShapeFormat2 style, SeriesSharedFormat frameProperties) {
        owner = layout;
        this.style = style;
        properties = frameProperties;
        dirty = false;
        this.text = "";
        this.visible = true;
        this.position = -1;
        this.strike = false;
        this.italic = false;
        this.bold = false;
        this.superscript = false;
        this.subscript = false;
        this.caps = false;
        this.shadow = false;
        this.separator = "";
        this.underline = false;
        this.hidden = false;
    }

    /**
     * Accepts a Tab or a DataLabelFormat; any other ParagraphFormat throws ClassCastException.
     * From a DataLabelFormat, visible comes from isAutoText, text from the number format, caps
     * from show-value-from-cells, bold from show-legend-key, strike from show-series-name,
     * subscript from show-bubble-size, superscript from show-percentage, and italic from
     * show-category-name. Shadow, underline and hidden are not copied. Only visible goes through a
     * setter, so version rises by one per call.
     */
    final void copyFrom(ParagraphFormat anotherFormat) {
        style.applyFormatFrom(TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).getStyle7()
                : ((DataLabelFormat) anotherFormat).getTextFormat());
        this.setVisible(TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).isVisible()
                : ((DataLabelFormat) anotherFormat).isAutoText());
        text = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).getText()
                : ((DataLabelFormat) anotherFormat).getNumberFormat();
        position = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).getPosition()
                : ((DataLabelFormat) anotherFormat).getPosition();
        separator = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).getSeparator()
                : ((DataLabelFormat) anotherFormat).getSeparator();
        caps = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).isCaps()
                : ((DataLabelFormat) anotherFormat).isShowValueFromCells();
        bold = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).isBold()
                : ((DataLabelFormat) anotherFormat).isShowLegendKey();
        strike = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).isStrike()
                : ((DataLabelFormat) anotherFormat).isShowSeriesName();
        subscript = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).isSubscript()
                : ((DataLabelFormat) anotherFormat).isShowBubbleSize();
        superscript = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).isSuperscript()
                : ((DataLabelFormat) anotherFormat).isShowPercentage();
        italic = TypeUtil.isInstance(anotherFormat, Tab.class) ? ((Tab) anotherFormat).isItalic()
                : ((DataLabelFormat) anotherFormat).isShowCategoryName();
        // The frame properties pass through a temporary TextFrame, which requires owner to be a
        // Cell2.
        TextFrame tfp = new TextFrame((Cell2) owner);
        if (TypeUtil.isInstance(anotherFormat, Tab.class)) {
            ((Tab) anotherFormat).getProperties().applyTo(tfp);
        } else {
            ((DataLabelFormat) anotherFormat).getBorderFormat().applyTo(tfp);
        }
        properties.readFrom(tfp);
    }

    /**
     * Returns a value indicating whether this ruler tab is visible.
     */
    @Override
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Sets a value indicating whether this ruler tab is visible.
     */
    @Override
    public final void setVisible(boolean value) {
        visible = value;
        markChanged();
    }

    private boolean visible;

    /**
     * Gets the contents of the ruler tab.
     */
    @Override
    public final String getText() {
        return text;
    }

    /**
     * Sets the contents of the ruler tab.
     */
    @Override
    public final void setText(String value) {
        text = value;
        markChanged();
    }

    private String text;

    /**
     * Gets the tab format.
     */
    @Override
    public final ElementStyle2 getStyle7() {
        return style;
    }

    private final ShapeFormat2 style;

    /**
     * Gets the position of the ruler tab.
     */
    @Override
    public final int getPosition() {
        return position;
    }

    /**
     * Sets the position of the ruler tab.
     */
    @Override
    public final void setPosition(int value) {
        position = value;
        markChanged();
    }

    private int position;

    /**
     * Returns a value indicating whether this tab has a stricken through text effect.
     */
    @Override
    public final boolean isStrike() {
        return strike;
    }

    /**
     * Sets a value indicating whether this tab has a stricken through text effect.
     */
    @Override
    public final void setStrike(boolean value) {
        strike = value;
        markChanged();
    }

    private boolean strike;

    /**
     * Returns a value indicating whether this tab is italicized.
     */
    @Override
    public final boolean isItalic() {
        return italic;
    }

    /**
     * Sets a value indicating whether this tab is italicized.
     */
    @Override
    public final void setItalic(boolean value) {
        italic = value;
        markChanged();
    }

    private boolean italic;

    /**
     * Returns a value indicating whether this tab is bolded.
     */
    @Override
    public final boolean isBold() {
        return bold;
    }

    /**
     * Sets a value indicating whether this tab is bolded.
     */
    @Override
    public final void setBold(boolean value) {
        bold = value;
        markChanged();
    }

    private boolean bold;

    /**
     * Returns a value indicating whether this tab is superscript.
     */
    @Override
    public final boolean isSuperscript() {
        return superscript;
    }

    /**
     * Sets a value indicating whether this tab is superscript.
     */
    @Override
    public final void setSuperscript(boolean value) {
        superscript = value;
        markChanged();
    }

    private boolean superscript;

    /**
     * Returns a value indicating whether this tab is subscript.
     */
    @Override
    public final boolean isSubscript() {
        return subscript;
    }

    /**
     * Sets a value indicating whether this tab is subscript.
     */
    @Override
    public final void setSubscript(boolean value) {
        subscript = value;
        markChanged();
    }

    private boolean subscript;

    @Override
    public final boolean isCaps() {
        return caps;
    }

    @Override
    public final void setCaps(boolean value) {
        caps = value;
        markChanged();
    }

    private boolean caps;

    @Override
    public final boolean isShadow() {
        return shadow;
    }

    @Override
    public final void setShadow(boolean value) {
        shadow = value;
        markChanged();
    }

    private boolean shadow;

    /**
     * Gets the text that separates the ruler tabs.
     */
    @Override
    public final String getSeparator() {
        return separator;
    }

    /**
     * Sets the text that separates the ruler tabs.
     */
    @Override
    public final void setSeparator(String value) {
        separator = value;
        markChanged();
    }

    private String separator;

    /**
     * Returns a value indicating whether this tab has underline text effect.
     */
    @Override
    public final boolean isUnderline() {
        return underline;
    }

    /**
     * Sets a value indicating whether this tab has underline text effect.
     */
    @Override
    public final void setUnderline(boolean value) {
        underline = value;
        markChanged();
    }

    private boolean underline;

    /**
     * Returns a value indicating whether this tab is hidden.
     */
    @Override
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * Sets a value indicating whether this tab is hidden.
     */
    @Override
    public final void setHidden(boolean value) {
        hidden = value;
        markChanged();
    }

    private boolean hidden;

    /**
     * Returns a collection of properties of this object.
     */
    @Override
    public final PathSource getProperties() {
        return properties;
    }

    private final SeriesSharedFormat properties;

    @Override
    public final ShapeNode4 getParentSection() {
        // Owner must be a CellNode2, otherwise this throws ClassCastException.
        return ((CellNode2) owner).getCellStyle();
    }

    /**
     * Returns the tab style this object belongs to.
     */
    @Override
    public final SlideNode getParentStyle() {
        return getParentSection() != null ? getParentSection().getSlideNode() : null;
    }

    /**
     * Returns the presentation this object belongs to.
     */
    @Override
    public final Presentation getParentFormat() {
        return getParentSection() != null ? getParentSection().getPresentation() : null;
    }

    /**
     * Setters never change this flag; it changes only through setDirty.
     */
    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }

    private boolean dirty;
    private final Copyable owner;

    /**
     * The sum of version, style shape id and properties checksum, each taken as unsigned 32-bit
     * and wrapping modulo 2^32. For example, version 0xFFFFFFFF plus style id 2 gives 1, and
     * adding checksum 5 gives 6.
     */
    @Override
    public final long getShapeId() {
        return ((version & 0xFFFFFFFFL) + (style.getShapeId() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (properties.getChecksum() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    /**
     * Called by every setter even when the value is unchanged, which alters getShapeId.
     */
    private void markChanged() {
        this.version++;
    }

    private long version;

    /**
     * Returns the owner itself, not a new Tab.
     */
    @Override
    public final Copyable copy() {
        return owner;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // Looked up lazily through the one-element array used as an out parameter. A null result
        // is not cached, so the lookup runs again on the next call.
        if (listInfo == null) {
            ColorSchemeInfo[] value = new ColorSchemeInfo[]{listInfo};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, owner, value);
            listInfo = value[0];
        }
        return listInfo;
    }

    private ColorSchemeInfo listInfo;
}
