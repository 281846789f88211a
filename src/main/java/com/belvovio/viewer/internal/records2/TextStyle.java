/*
 * Mutable record of kind 21 that carries layout and text formatting for one ObjectId: size and
 * position, visibility, font and font metrics, spacing, text, language, background and two
 * Alignment values. Each field has a plain getter and setter with no validation. Width, height,
 * font size and line spacing are boxed Floats that stay null until set, while every other number
 * and flag starts at 0 or false and every other reference starts null, except the attributes
 * DateTime.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

public class TextStyle extends TypedRecord<ObjectId> {
    /**
     * The setter takes a primitive float, so once width is set it cannot be made null again
     * through the setter.
     */
    private Float width;

    public Float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    private Float height;

    public Float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    private String style;

    public String getStyle() {
        return style;
    }

    public void setStyle(String value) {
        style = value;
    }

    /**
     * The child list is stored as given and starts null, so callers must set it before iterating.
     */
    private IGenericList<ShapeStyle> children;

    public IGenericList<ShapeStyle> getChildren() {
        return children;
    }

    public void setChildren(IGenericList<ShapeStyle> value) {
        children = value;
    }

    /**
     * left and top are primitive floats, so unlike width and height they read 0 when never set.
     */
    private float left;

    public float getLeft() {
        return left;
    }

    public void setLeft(float value) {
        left = value;
    }

    private float top;

    public float getTop() {
        return top;
    }

    public void setTop(float value) {
        top = value;
    }

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Passes kind 21 and the given id to TypedRecord, as LayoutDocument does with kind 0.
     */
    public TextStyle(ObjectId oid) {
        super(21, oid);
    }

    /**
     * Starts as a new DateTime, so getAttributes works before setAttributes is ever called.
     */
    private DateTime attributes = new DateTime();

    public DateTime getAttributes() {
        return attributes.copy();
    }

    /**
     * Calls copy() on its argument, so a null value throws NullPointerException.
     */
    public void setAttributes(DateTime value) {
        attributes = value.copy();
    }

    private ResourceEntry font;

    public ResourceEntry getFont() {
        return font;
    }

    public void setFont(ResourceEntry value) {
        font = value;
    }

    /**
     * Like width, the font size stays null until set, and setFontSize boxes its float argument.
     */
    private Float fontSize;

    public Float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    private Float lineSpacing;

    public Float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float value) {
        lineSpacing = value;
    }

    private boolean bold;

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    /**
     * The int type code starts at 0 and is stored without range checks.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    private String fontName;

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    private String fontFamily;

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    private ResourceEntry background;

    public ResourceEntry getBackground() {
        return background;
    }

    public void setBackground(ResourceEntry value) {
        background = value;
    }

    /**
     * Both Alignment fields start null and hold the reference passed to their setters.
     */
    private Alignment borders;

    public Alignment getBorders() {
        return borders;
    }

    public void setBorders(Alignment value) {
        borders = value;
    }

    private Alignment margins;

    public Alignment getMargins() {
        return margins;
    }

    public void setMargins(Alignment value) {
        margins = value;
    }

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    private int indent;

    public int getIndent() {
        return indent;
    }

    public void setIndent(int value) {
        indent = value;
    }

    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        language = value;
    }

    /**
     * Spacing before and after are ints, unlike the Float size fields, and default to 0.
     */
    private int spacingBefore;

    public int getSpacingBefore() {
        return spacingBefore;
    }

    public void setSpacingBefore(int value) {
        spacingBefore = value;
    }

    private boolean italic;

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    private boolean underline;

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    private int spacingAfter;

    public int getSpacingAfter() {
        return spacingAfter;
    }

    public void setSpacingAfter(int value) {
        spacingAfter = value;
    }
}
