package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Holds the style settings read from an {@link ElementContainer}: border, fill,
 * text and paragraph elements, hyphenation, color and a few state flags.
 */
class AnnotationStyle {
    private ParagraphElement borderStyle;
    private MarginElement fillStyle;
    private LayoutInfo textStyle;
    private DrColor color;
    private HyphenationElement hyphenation;
    /**
     * This is the same container passed to the constructor. getDictionary returns this reference.
     */
    private ElementContainer dictionary;
    /**
     * The constructor does not set visible, enabled, weight or paragraphStyle, so they start as
     * false, false, 0 and null.
     */
    private boolean visible;
    private boolean enabled;
    private int weight;
    private LayoutInfo paragraphStyle;

    /**
     * Constructs an AnnotationStyle from the given ElementContainer.
     * Reads the style elements from the container and sets the color to black.
     *
     * @param dictionary The ElementContainer holding the style elements.
     */
    AnnotationStyle(ElementContainer dictionary) {
        // The container must not be null, since the next line dereferences it.
        this.dictionary = dictionary;
        // Hyphenation is read by path from the nested paragraph node. It has no setter, so this is
        // the only place it is assigned.
        this.hyphenation = TypeHelper.asType(dictionary.getNodeByPath("#para.#hyphenation"), HyphenationElement.class);
        // The text style is the container itself viewed as LayoutInfo, not one of its children.
        setTextStyle(TypeHelper.asType(dictionary, LayoutInfo.class));
        setFillStyle(TypeHelper.asType(dictionary.getChildByName(MarginElement.getNodeName()), MarginElement.class));
        setBorderStyle(TypeHelper.asType(dictionary.getChildByName(ParagraphElement.getNodeName()), ParagraphElement.class));
        // Color always starts as black, whatever the container holds. Only setColor changes it
        // afterwards.
        setColor(DrColor.BLACK);
    }

    /**
     * Gets the border style element.
     *
     * @return The border style element.
     */
    ParagraphElement getBorderStyle() {
        return borderStyle;
    }

    /**
     * Sets the border style element.
     *
     * @param borderStyle The border style element to set.
     */
    void setBorderStyle(ParagraphElement borderStyle) {
        this.borderStyle = borderStyle;
    }

    /**
     * Gets the fill style element.
     *
     * @return The fill style element.
     */
    MarginElement getFillStyle() {
        return fillStyle;
    }

    /**
     * Sets the fill style element.
     *
     * @param fillStyle The fill style element to set.
     */
    void setFillStyle(MarginElement fillStyle) {
        this.fillStyle = fillStyle;
    }

    /**
     * Gets the text style information.
     *
     * @return The text style layout information.
     */
    LayoutInfo getTextStyle() {
        return textStyle;
    }

    /**
     * Sets the text style information.
     *
     * @param textStyle The text style layout information to set.
     */
    void setTextStyle(LayoutInfo textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Gets the color settings.
     *
     * @return The color settings.
     */
    DrColor getColor() {
        return color;
    }

    /**
     * Sets the color settings.
     *
     * @param color The color settings to set.
     */
    void setColor(DrColor color) {
        this.color = color;
    }

    /**
     * Gets the hyphenation settings.
     *
     * @return The hyphenation settings.
     */
    HyphenationElement getHyphenation() {
        return hyphenation;
    }

    /**
     * Gets the underlying dictionary.
     *
     * @return The element container dictionary.
     */
    ElementContainer getDictionary() {
        return dictionary;
    }

    /**
     * Checks if the style is visible.
     *
     * @return {@code true} if the style is visible; otherwise, {@code false}.
     */
    boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visibility of the style.
     *
     * @param visible {@code true} to make the style visible; otherwise, {@code false}.
     */
    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Checks if the style is enabled.
     *
     * @return {@code true} if the style is enabled; otherwise, {@code false}.
     */
    boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled state of the style.
     *
     * @param enabled {@code true} to enable the style; otherwise, {@code false}.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the style weight.
     *
     * @return The style weight.
     */
    int getWeight() {
        return weight;
    }

    /**
     * Sets the style weight.
     *
     * @param weight The style weight to set.
     */
    void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Gets the paragraph style information.
     *
     * @return The paragraph style information.
     */
    LayoutInfo getParagraphStyle() {
        return paragraphStyle;
    }

    /**
     * Sets the paragraph style information.
     *
     * @param paragraphStyle The paragraph style information to set.
     */
    void setParagraphStyle(LayoutInfo paragraphStyle) {
        this.paragraphStyle = paragraphStyle;
    }
}
