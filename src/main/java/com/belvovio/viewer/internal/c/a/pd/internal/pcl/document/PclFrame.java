/*
 * Holds a draw style, weight, colour and an ordered element list as plain mutable state with no
 * logic of its own. The list starts empty, and setElements keeps the caller's list rather than
 * copying it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

public class PclFrame {
    private PclDrawStyle style;
    private float weight;
    private Color2 color;
    List<PclElement> elements = new ArrayList<PclElement>();

    public PclFrame() {
    }

    public List<PclElement> getElements() {
        return elements;
    }

    public void setElements(List<PclElement> elements) {
        this.elements = elements;
    }

    public PclDrawStyle getStyle() {
        return style;
    }

    public void setStyle(PclDrawStyle style) {
        this.style = style;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Color2 getColor() {
        return color;
    }

    public void setColor(Color2 color) {
        this.color = color;
    }
}
