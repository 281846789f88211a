/*
 * Holds two HtmlTag values fixed at construction; neither can be changed afterwards, since the
 * class has no setters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.html;

public final class HtmlTagPair {
    private HtmlTag first;
    private HtmlTag second;

    public HtmlTagPair(HtmlTag first, HtmlTag second) {
        this.first = first;
        this.second = second;
    }

    public HtmlTag getFirst() {
        return this.first;
    }

    public HtmlTag getSecond() {
        return this.second;
    }
}
