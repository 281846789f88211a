/*
 * Plain holder of a label and six ListState values, one each for top, bottom, left, right, header
 * and footer. Setters store the given reference without copying or validation, and every field is
 * null until set.
 */
package com.belvovio.viewer.internal.layout7;

final class FormatSettings extends PropertyHolder {
    private String label;
    /**
     * Getters return the stored instance itself, so changes made through it are seen by every
     * holder of this settings object.
     */
    private ListState top;
    private ListState bottom;
    private ListState left;
    private ListState right;
    private ListState header;
    private ListState footer;

    final String getLabel() {
        return label;
    }

    final void setLabel(String value) {
        label = value;
    }

    final ListState getTop() {
        return top;
    }

    final void setTop(ListState value) {
        top = value;
    }

    final ListState getBottom() {
        return bottom;
    }

    final void setBottom(ListState value) {
        bottom = value;
    }

    final ListState getLeft() {
        return left;
    }

    final void setLeft(ListState value) {
        left = value;
    }

    final ListState getRight() {
        return right;
    }

    final void setRight(ListState value) {
        right = value;
    }

    final ListState getHeader() {
        return header;
    }

    final void setHeader(ListState value) {
        header = value;
    }

    final ListState getFooter() {
        return footer;
    }

    final void setFooter(ListState value) {
        footer = value;
    }
}
