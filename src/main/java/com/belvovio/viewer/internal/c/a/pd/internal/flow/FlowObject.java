/*
 * Base for flow objects that reads the style properties they all share: a content value, a border
 * set, a border style, width and height lengths and one border-typed property. It also keeps a
 * Color2 object that a resolved computed value is applied to. Every field except children is null
 * until readProperties has run, so subclasses call super.readProperties first and read their own
 * properties afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.StyleReader;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.SvgNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;

public abstract class FlowObject extends SvgNodeBase implements StyleReader {
   /**
    * Created eagerly so readProperties has an object to apply the resolved value to; getChildren
    * returns this same instance.
    */
   private Color2 children = new Color2();

    private ContentValue context;

    
    private BorderSet helper;

    
    private BorderStyle textHelper;

    
    private LengthValue widthProperty;

    
    private LengthValue heightProperty;

    
    private Border keepProperty;

    protected FlowObject(CssValue cssValue) {
        super(cssValue);
    }

    @Override
    public void readProperties(StyleNode node) {
        super.readProperties(node);
        context = ContentValue.parse(node);
        helper = new BorderSet(node);
        textHelper = new BorderStyle(node);
        // property 51 is resolved against the render context and applied to the children
        node.getComputedValue(51).resolve(getRenderContext()).applyTo(children);
        widthProperty = node.getComputedValue(100).asLengthValue();
        heightProperty = node.getComputedValue(101).asLengthValue();
        // Read from the same computed property that InitialPropertySet stores as its initial
        // value.
        keepProperty = node.getComputedValue(112).asBorder();
    }

    @Override
    public ContentValue getLineProperty() {
        return context;
    }

    
    public BorderSet getHelper() {
        return helper;
    }

    
    public BorderStyle getTextHelper() {
        return textHelper;
    }

    
    public Color2 getChildren() {
        return children;
    }

    
    public Border getKeepProperty() {
        return keepProperty;
    }

    
    public LengthValue getWidthProperty() {
        return widthProperty;
    }

    
    public LengthValue getHeightProperty() {
        return heightProperty;
    }

    @Override
    public boolean isInline(int i) {
        return false;
    }
}
