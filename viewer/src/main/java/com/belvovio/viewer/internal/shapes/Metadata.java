/*
 * Plain holder for a name, label, category and pixel-style width and height, plus package-visible
 * text, raw bytes and an untyped child list; only name and category have getters.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class Metadata {
    /**
     * Gets the name.
     */
    String getName() {
        return name;
    }

    String text;

    void setName(String value) {
        name = value;
    }

    private String name;
    private String label;

    void setLabel(String value) {
        label = value;
    }

    byte[] data;
    private String category;

    String getCategory() {
        return category;
    }

    void setCategory(String value) {
        category = value;
    }

    void setWidth(int value) {
        width = value;
    }

    private int width;

    void setHeight(int value) {
        height = value;
    }

    private int height;
    ArrayList children;
}
