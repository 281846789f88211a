/*
 * Holds a page's width, height, label and text, exposed through getters only.
 */
package com.belvovio.viewer.internal.pdf.objects2;

public class PageDescriptor {
    private int width;
    private int height;
    private String label;
    private String text;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
