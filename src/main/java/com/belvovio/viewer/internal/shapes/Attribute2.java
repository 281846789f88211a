/*
 * Holds an index, a text and a flag for an ObjectList3 owner, starting at index -1 with empty
 * text.
 */
package com.belvovio.viewer.internal.shapes;

class Attribute2 {
    private int index = -1;
    private String text = "";

    boolean flag;
    ObjectList3 owner;

    /**
     * Copies index, text and flag, but this instance keeps its own owner.
     */
    void copyFrom(Attribute2 attr) {
        index = attr.index;
        text = attr.text;
        flag = attr.flag;
    }

    Attribute2(ObjectList3 owner) {
        this.owner = owner;
        flag = false;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    String getText() {
        return text;
    }

    void setText(String value) {
        text = value;
    }
}
