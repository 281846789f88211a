/*
 * Holds a shape's grid cell (row, column) and its position and size, plus text and style fields.
 * It is built either from explicit values or from a PointText source. Comment shapes give only row
 * and column, while other shapes give full geometry read at index 1.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class BoundsInfo {
    PointText source;
    int row;
    int column;
    double top;
    double left;
    double width;
    double height;
    String text;
    FillInfo style;
    Metadata alignment;
    HashMap attributes;
    String fontName;
    String fontStyle;

    /**
     * The parameters come in the order row, top, column, left, height, width, which is not the
     * order of the fields.
     */
    BoundsInfo(int row, int top, int column, int left, int height, int width) {
        this.row = row;
        this.column = column;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    BoundsInfo(PointText source) {
        this.source = source;

        // Type 25 is cast to CommentShape, and only row and column are taken from its comment, so
        // geometry stays 0.
        if (source.getType() == 25) {
            Comment2 comment = ((CommentShape) source).getComment();
            this.row = comment.getRow();
            this.column = comment.getColumn();
        } else {
            int oldIndex = source.getIndex();
            // Reads are done at index 1, and the caller's index is put back afterwards.
            source.setIndex(1);
            this.row = source.getRow();
            this.column = source.getColumn();
            this.left = source.getLeft();
            this.top = source.getTop();
            this.width = source.getWidth();
            this.height = source.getHeight();
            source.setIndex(oldIndex);
        }
    }


}
