/*
 * Holds a type code and a key along with children, index, data, text and label fields. Most
 * EncodingHandler hooks here do nothing, return their input or return null. Copying takes the
 * fields from another ShapeState3.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ShapeState3 extends EncodingHandler {
    byte type;
    ArrayList children;
    int index = -1;
    byte[] data;
    String text;
    String label;
    BaseImage key;

    ShapeState3(byte type, BaseImage key) {
        this.type = type;
        this.key = key;
    }

    @Override
    void finish() {
    }

    @Override
    ParseContext2 prepare(ParseContext2 context, int offset) {
        return context;
    }


    @Override
    byte getTypeCode() {
        return this.type;
    }

    @Override
    String[] readNames(FormulaStringBuilder tokenSequence) {
        return null;
    }

    @Override
    void writeNames(String[] names, ParseContext2 context) {
    }


    @Override
    void encodeRange(int start_row, int start_column, Worksheet2 worksheet) {
    }

    @Override
    void decodeRange(int start_row, int start_column, Worksheet2 worksheet) {
    }

    @Override
    void copyFrom(EncodingHandler destOwner, CopyContext context) {
        ShapeState3 group = (ShapeState3) destOwner;
        this.type = destOwner.getTypeCode();
        this.children = group.children;
        this.index = group.index;
        this.data = group.data;
        this.label = group.label;
        this.text = group.text;
    }
}
