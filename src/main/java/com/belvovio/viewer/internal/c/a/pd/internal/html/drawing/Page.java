/*
 * Pairs a page Size with a Margin, both kept non-null through the guarded setters. Constructors
 * without a size use an A4 size of 210 by 297 millimetres, and those without a margin use a new
 * all-auto Margin. deepClone copies the page shallowly and then swaps in deep clones of both
 * parts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.validation.Guard;

public class Page implements Cloneable {
    private Size size;
    private Margin margin;


    public Page(Size size, Margin margin) {
        setSize(size);
        setMargin(margin);
    }

    public Page(Size size) {
        this(size, new Margin());
    }
    public Page(Margin margin) {
        this(Page.getA4(), margin);
    }
    public Page() {
        this(Page.getA4(), new Margin());
    }

    private static Size getA4()
    {
        // Built anew on each call, so separate pages never share a default Size.
        return new Size(Unit.fromMillimeters(210), Unit.fromMillimeters(297));
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size value) {
        Guard.notNull(value, "value");

        this.size = value;
    }


    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin value) {
        Guard.notNull(value, "value");

        this.margin = value;
    }


    /**
     * Deep clone object
     */
    public Page deepClone() {
        // Shallow copy first; both fields are then replaced, so the clone shares neither size nor
        // margin with this page.
        Page page = (Page) memberwiseClone();
        page.setSize(getSize().deepClone());
        page.setMargin(getMargin().deepClone());
        return page;
    }

    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
