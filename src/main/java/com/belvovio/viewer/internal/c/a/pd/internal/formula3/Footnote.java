/*
 * Holds one numbered note, made of an anchor node and an ordered list of content nodes. It
 * measures how far the content reaches downward and can shift all of the content vertically.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.LinkedList;
import java.util.List;

public class Footnote {

    private Node2 anchor;
    /**
     * getContent returns this list itself, so adding to or removing from the returned list changes
     * the footnote directly. The LinkedList keeps insertion order.
     */
    private final List<Node2> content = new LinkedList<Node2>();
    private final int number;

    public Footnote(int number) {
        this.number = number;
    }

    public void addContent(Node2 node) {
        getContent().add(node);
    }

    public Node2 getAnchor() {
        return anchor;
    }

    public void setAnchor(Node2 anchor) {
        this.anchor = anchor;
    }

    public List<Node2> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The height is just the Down metric of the content, not a difference between two extents.
     */
    float getHeight() {
        return LatexTextUtils.getMetric(content,
                LatexTextUtils.MetricDirection.Down);
    }

    /**
     * Requires non-empty content. It passes top minus the content's Down metric to translateDown;
     * for example, top 700 and bottom 650 shifts the content by 50.
     */
    public void adjustSpacing(float top) {
        if (getContent().isEmpty()) {
            throw new IllegalStateException(
                    "Adjusting cannot be performed for empty footnote's content");
        }

        float bottom = LatexTextUtils.getMetric(getContent(),
                LatexTextUtils.MetricDirection.Down);

        float diff = top - bottom;
        LatexTextUtils.translateDown(getContent(), diff);
    }

    public boolean isEmpty3() {
        return getContent().isEmpty();
    }

    void removeContent(Node2 node) {
        getContent().remove(node);
    }
}
