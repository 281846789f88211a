/*
 * Writes a path's text as a single text entity and makes sure a text style record named by its
 * label exists. ShapeFactory fills the fields: offsetX holds the height, offsetY the rotation in
 * degrees, style the color, label the style name and fontName the font file name.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.shapes;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.cad.dxf2.GroupedEntries;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfText;
import com.belvovio.viewer.internal.cad.dxf.entities.IDxfElement;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.TextStyleTableRecord;

public class TextShape extends ShapeBase {
    private String text;
    private Point3D2 anchor;
    private float offsetX;
    private float offsetY;
    private Color2 style;
    private String label;
    private String fontName;

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final Point3D2 getAnchor() {
        return this.anchor;
    }

    public final void setAnchor(Point3D2 value) {
        this.anchor = value;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(float value) {
        this.offsetX = value;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(float value) {
        this.offsetY = value;
    }

    public final Color2 getStyle() {
        return this.style;
    }

    public final void setStyle(Color2 value) {
        this.style = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    @Override
    public ObjectList<IDxfElement> createElements() {
        DxfText text = new DxfText();
        text.setHeight(this.offsetX);
        text.setText(this.text);
        text.setRotation(this.offsetY);
        text.setInsertPoint(new Point3d(this.anchor.getX(), this.anchor.getY(), this.anchor.getZ()));
        text.setTextStyle(this.label);
        text.setVerticalJustification((int) buildBounds(this.style).getIndex());
        writeIndex(text, 0);

        ObjectList<IDxfElement> elements = new ObjectList<>();
        elements.addItem(text);
        return elements;
    }

    @Override
    public int getCount() {
        return 1;
    }

    // Adds a text style record unless one with this label already exists.
    @Override
    public void applyGroups(GroupedEntries groups) {
        for (Object object : groups) {
            if (StringHelper.areEqual(((TextStyleTableRecord) object).getName34(), this.label)) {
                return;
            }
        }

        TextStyleTableRecord record = new TextStyleTableRecord();
        record.setName9(this.label);
        record.setWidthFactor(1.0);
        record.setFontFileName(this.fontName);
        groups.addItem(record);
    }
}
