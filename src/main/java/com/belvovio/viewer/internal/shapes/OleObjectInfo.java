/*
 * OLE-object FontControl reporting type 11, with a name made of braces around the formatted
 * ColorInfo of its control type. Width and height are the shape's size times 25.5, truncated, so a
 * width of 10 gives 255. setDefaults places it at row 0, column 0, spanning 1 row and 3 columns,
 * with back colour 16777215 (0xFFFFFF) and caption "test".
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.modules.core.shapes.support.utils.StringBuilderUtils;
import com.belvovio.viewer.internal.modules.core.shapes.support.utils.ColorInfo;

class OleObjectInfo extends FontControl {

    int width;
    int height;
    int rowIndex;
    int columnIndex;

    int rowSpan;
    int columnSpan;

    int borderStyle;
    boolean autoSize;

    String caption;

    int foreColor;

    int backColor;

    @Override
    void setDefaults() {
        rowIndex = 0;
        columnIndex = 0;
        rowSpan = 1;
        columnSpan = 3;
        backColor = 16777215;
        caption = "test";
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    int getIntProperty(int oleStream) {
        return 0;
    }

    OleObjectInfo(Shape2 shape) {
        super(shape);
        controlType = ControlType.OLE_OBJECT;
        name = "{" + StringBuilderUtils.format(new ColorInfo(controlType)) + "}";
        width = (int) (shape.getWidth() * 25.5);

        height = (int) (shape.getHeight() * 25.5);
        autoSize = true;
    }

    @Override
    public int getForeOleColor() {
        return foreColor;
    }

    @Override
    public int getBackOleColor() {
        return backColor;
    }

    @Override
    public void setBackOleColor(int value) {
        backColor = value;
    }
}
