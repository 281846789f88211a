/*
 * HTML element whose getters return the src, height, width and alt attributes as raw strings
 * through getAttribute, with no parsing or URL resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;

public class ImageElement extends HTMLElement {
    public ImageElement(QualifiedElementName qualifiedName, Document2 owner) {
        super(qualifiedName, owner);
    }

    public String getSource() {
        return getAttribute("src");
    }

    public String getHeight() {
        return getAttribute("height");
    }

    public String getWidth() {
        return getAttribute("width");
    }

    public String getAlt() {
        return getAttribute("alt");
    }

    /**
     * Reads the same raw src attribute as getSource, with no base URL applied.
     */
    public String getSourceUrl() {
        return getAttribute("src");
    }
}
