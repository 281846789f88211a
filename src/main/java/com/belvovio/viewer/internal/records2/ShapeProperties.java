/*
 * Mutable record of a shape's position, size, styles, texts and flags. ShapePropertiesReader fills
 * it from numbered properties and ShapePropertiesWriter writes it back. Fields start at Java
 * defaults (0, false, null), except textFormat, which starts as a new DateTime.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.shaded.engine.core.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.shaded.engine.core.system.collections.Generic.IGenericList;

public class ShapeProperties extends TypedRecord<ObjectId> {
    /**
     * Both accessors call copy(). Because copy() is called on the argument, setTextFormat(null)
     * throws NullPointerException.
     */
    private DateTime textFormat;

    public DateTime getTextFormat() {
        return textFormat.copy();
    }

    public void setTextFormat(DateTime value) {
        textFormat = value.copy();
    }

    public ResourceEntry getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(ResourceEntry value) {
        borderStyle = value;
    }

    /**
     * Filled from the reader's object-ref queue rather than from a property value, and stays null
     * when that queue is empty.
     */
    private ResourceEntry borderStyle;

    public float getLeft() {
        return left;
    }

    public void setLeft(float value) {
        left = value;
    }

    /**
     * Read from property 7195, but written through addMaxWidth rather than addFloat.
     */
    private float left;

    public float getTop() {
        return top;
    }

    public void setTop(float value) {
        top = value;
    }

    /**
     * Read from property 7196 and written through addMaxHeight.
     */
    private float top;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    private boolean visible;

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int value) {
        zOrder = value;
    }

    /**
     * The writer emits it only when it is non-zero.
     */
    private int zOrder;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * When non-null, the writer emits both the name and the rotation; a null name drops both.
     */
    private String name;

    public Alignment getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(Alignment value) {
        fillStyle = value;
    }

    /**
     * Read with Alignment.parse from property 7230; outlineStyle uses 7300 the same way.
     */
    private Alignment fillStyle;

    public Alignment getOutlineStyle() {
        return outlineStyle;
    }

    public void setOutlineStyle(Alignment value) {
        outlineStyle = value;
    }

    private Alignment outlineStyle;

    public ResourceEntry getShadowStyle() {
        return shadowStyle;
    }

    public void setShadowStyle(ResourceEntry value) {
        shadowStyle = value;
    }

    private ResourceEntry shadowStyle;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    private String text;

    public String getHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(String value) {
        hyperlink = value;
    }

    private String hyperlink;

    public void setPageIndex(int value) {
        pageIndex = value;
    }

    /**
     * Set by the reader from property 7460 through readInt.
     */
    private int pageIndex;

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int value) {
        rotation = value;
    }

    /**
     * Read with readUInt16 and written back with createShort.
     */
    private int rotation;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    private boolean locked;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    private boolean hidden;

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    private float width;

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    private float height;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    private String title;

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    private String subject;

    public IGenericList<ShapeStyle> getItems() {
        return items;
    }

    public void setItems(IGenericList<ShapeStyle> value) {
        items = value;
    }

    /**
     * Null unless the reader meets property 13449; the writer hands it to addItems as it is.
     */
    private IGenericList<ShapeStyle> items;

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float value) {
        opacity = value;
    }

    private float opacity;

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    private float scale;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    private boolean enabled;

    public ShapeProperties(ObjectId objectRef) {
        // Passes 22 and the object reference to TypedRecord.
        super(22, objectRef);
        textFormat = new DateTime();
    }
}
