/*
 * Reads a Tree from two consecutive fill records, the left first and then the right. Its depth is
 * not read from the stream; it is set from the shape type given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Tree;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class ShapeReader {
    private final int shapeType;

    public ShapeReader(int shapeType) {
        this.shapeType = shapeType;
    }

    public final Tree readShape(BinaryReader binaryReader) {
        Tree result = new Tree();
        result.setLeft(FillRecordReader.readFillRecord(binaryReader));
        result.setRight(FillRecordReader.readFillRecord(binaryReader));
        result.setDepth(this.shapeType);
        return result;
    }
}
