/*
 * Clip marker tied to a DOM element that also carries a clipped flag, a rectangle exposed as the
 * transform, and text font metrics. The element and the flag are set only in the constructor, and
 * the rectangle passes through copy() on every read and write. deepClone builds the new object
 * through the protected createCopy hook, which subclasses can override, then carries over the
 * style and the inherited data value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.ClipMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

public class ElementLayer extends ClipMarker implements DeepCloneable {

    private Element element;
    private boolean clipped;
    private Rectangle2 transform = new Rectangle2();
    private TextFontMetrics style;

    public ElementLayer(Element element, boolean isClipped) {
        setElement(element);
        setClipped(isClipped);
    }

    public Element getElement() {
        return this.element;
    }

    private void setElement(Element value) {
        this.element = value;
    }

    public boolean isClipped() {
        return this.clipped;
    }

    private void setClipped(boolean value) {
        this.clipped = value;
    }

    public Rectangle2 getTransform() {
        return this.transform.copy();
    }

    public void setTransform(Rectangle2 value) {
        this.transform = value.copy();
    }

    public TextFontMetrics getStyle() {
        return this.style;
    }

    public void setStyle(TextFontMetrics value) {
        this.style = value;
    }

    protected ElementLayer createCopy() {
        return new ElementLayer(getElement(), isClipped());
    }

    @Override
    public Object deepClone() {
        ElementLayer copy = createCopy();
        // The copy gets the same metrics object as this layer.
        copy.setStyle(getStyle());
        copy.setData(getData());
        return copy;
    }

}
