/*
 * Holds the computed style values of a page-number element, read in readProperties, and links into
 * the layout tree through a settable parent context. The counter object is created in the
 * constructor because readProperties registers it on a span derived from the formatting context.
 * enter registers with the handler and the context tracker, exit unregisters from the handler, and
 * XSL-FO children are passed to handleChild.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.context.ParentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.traits.ContentProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.traits.ContentSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.LinkableNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a page-number element.
 */
public class PageNumber extends ConverterPolicy implements LinkableNode, ContentProvider {
    private ContentValue layoutRef;
    private BorderStyle layoutInfo;
    private Border lengthSpec;
    private int columnSpan;
    private Border contentAlign;
    private int widthValue;
    /**
     * Set only through setParent; readProperties does not touch it.
     */
    private ParentContext parentContext;
    private Border fillLevel;
    private ContentSpec spanInfo;
    private Color2 counter;

    public PageNumber(CssValue css) {
        super(css);
        // Must exist before readProperties, which passes it to register; creating it here keeps
        // that call from receiving null.
        counter = new Color2();
    }

    @Override
    public void readProperties(StyleNode styleNode) {
        super.readProperties(styleNode);
        // Supplies the value that getLineProperty returns for the ContentProvider interface.
        layoutRef = ContentValue.parse(styleNode);
        layoutInfo = new BorderStyle(styleNode);
        lengthSpec = styleNode.getComputedValue(1).toBorder();
        columnSpan = styleNode.getComputedValue(2).toInt();
        contentAlign = styleNode.getComputedValue(8).toBorder();
        widthValue = styleNode.getComputedValue(63).toInt();
        fillLevel = styleNode.getComputedValue(112).toBorder();
        spanInfo = ContentSpec.fromValue(styleNode);
        // Computed value 51 is turned into a span over the current formatting context and the
        // counter is registered on it; the result of register is discarded.
        styleNode.getComputedValue(51).addSpan(getFormattingContext()).register(counter);
    }

    @Override
    public void enter() {
        super.enter();
        getHandler().register(this);
        getContext().getTracker().register(this);
    }

    @Override
    public void exit() {
        getHandler().unregister(this);
    }

    @Override
    public void startElement(ElementHandler handler, String namespaceUri, String localName) {
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            handleChild(handler, namespaceUri, localName);
        }
    }

    @Override
    public ContentValue getLineProperty() {
        return layoutRef;
    }

    public BorderStyle getLayoutInfo() {
        return layoutInfo;
    }

    public Color2 getCounter() {
        return counter;
    }

    public ContentSpec getSpanInfo() {
        return spanInfo;
    }

    public Border getLengthSpec() {
        return lengthSpec;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public Border getContentAlign() {
        return contentAlign;
    }

    public int getWidthValue() {
        return widthValue;
    }

    public Border getFillLevel() {
        return fillLevel;
    }

    @Override
    public ParentContext getParent() {
        // Null until setParent is called.
        return parentContext;
    }

    @Override
    public void setParent(ParentContext value) {
        parentContext = value;
    }

    @Override
    public String getElementName() {
        return "page-number";
    }

    @Override
    public int getElementType() {
        return 50;
    }

    @Override
    public boolean isInline(int flags) {
        // Returns false for any flags.
        return false;
    }
}
