/*
 * Emits one text entity for a string, with a position, a style name and a colour, and makes sure a
 * text style with the layer's font name exists. The font field supplies the insertion point;
 * content becomes the font file name of any new style. visitEntityCollection should run before the
 * items are written, so that the style name the entity refers to is present in the table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.TextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ColorModel2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.EntityCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class TextLayer extends AbstractLayer {

    private String text;
    private PointD font;
    private float offsetX;
    private float offsetY;
    private Color2 bounds;
    private String fontName;
    private String content;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final PointD getFont() {
        return font;
    }

    public final void setFont(PointD value) {
        font = value;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }

    public final Color2 getBounds() {
        return bounds;
    }

    public final void setBounds(Color2 value) {
        bounds = value;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String value) {
        content = value;
    }

    @Override
    public ItemList<CadWritable> buildItems() {
        // Offsets, text, position and style name are copied straight from the fields; font must be
        // non-null or building fails.
        TextEntity baseItem = new TextEntity();
        baseItem.setX(offsetX);
        baseItem.setText(text);
        baseItem.setY(offsetY);
        baseItem.setPosition(new Point3D2(font.getX(), font.getY(), font.getZ()));
        baseItem.setStyleName(fontName);

        // A bounds colour flagged as none or empty gives the empty model, and its index becomes
        // the entity colour.
        ColorModel2 colAdask = convertBounds(bounds);
        baseItem.setColor((int) colAdask.getIndex());
        // Index 0 shifted by opacity; unlike ShapeLayer no empty value is written for the text
        // entity.
        writeIndex(baseItem, 0);

        ItemList<CadWritable> items = new ItemList<CadWritable>();
        items.addItem(baseItem);
        return items;
    }

    @Override
    public int getItemCount() {
        // Always one, matching the single text entity that buildItems returns.
        return 1;
    }

    // Adds a text style for this layer's font unless one with that name already exists.
    @Override
    public void visitEntityCollection(EntityCollection textstyleitems) {

        boolean found = false;

        {
            for (Object style : textstyleitems) {
                TextStyleTableRecord item = (TextStyleTableRecord) style;
                // Names are matched with StringUtils.equals, and the loop stops at the first
                // match.
                if (StringUtils.equals(item.getName(), this.fontName)) {
                    found = true;
                }

                if (found) {
                    break;
                }
            }
        }

        if (!found) {
            // The new style uses a width factor of 1.0 and the content string as its font file
            // name.
            TextStyleTableRecord newStyle = new TextStyleTableRecord();
            newStyle.setName(this.fontName);
            newStyle.setWidthFactor(1.0d);
            newStyle.setFontFileName(this.content);
            // The record is added to the collection passed in, so a later layer with the same font
            // name finds it and adds nothing.
            textstyleitems.addItem(newStyle);
        }
    }
}
