/*
 * Holds six integer box measures for a line effect, each starting at Integer.MIN_VALUE to mean
 * unset. The constructor creates a LineEffectNode with tag "lineEx" under the given parent. That
 * node reports itself empty exactly while all six values are unset, so setting any one of them
 * makes it non-empty.
 */
package com.belvovio.viewer.internal.visio;

class LineEffect {
    private NamedNode node;

    private int left = Integer.MIN_VALUE;
    private int top = Integer.MIN_VALUE;
    private int right = Integer.MIN_VALUE;
    private int bottom = Integer.MIN_VALUE;
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;

    public LineEffect(NamedNode theEffectLst) {
        node = new LineEffectNode(this, theEffectLst);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    boolean isEmpty() {
        return (left == Integer.MIN_VALUE) && (top == Integer.MIN_VALUE) && (right == Integer.MIN_VALUE)
                && (bottom == Integer.MIN_VALUE) && (width == Integer.MIN_VALUE) && (height == Integer.MIN_VALUE);
    }

    NamedNode getNode() {
        return node;
    }

    String getTagName() {
        return "lineEx";
    }

    class LineEffectNode extends NamedNode {
        private LineEffect owner;

        LineEffectNode(LineEffect owner, NamedNode parent) {
            super(owner.getTagName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }

        @Override
        protected String getPath() {
            // getHeight here resolves to the enclosing LineEffect, so an unset height appends
            // -2147483648 to the inherited path.
            return super.getPath() + getHeight();
        }
    }
}
