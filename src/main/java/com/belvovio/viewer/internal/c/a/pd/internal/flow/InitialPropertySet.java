/*
 * Holds an initial-property-set element's content value and one border-typed property, both read
 * from its style node. XSL-FO child elements are forwarded to processChild.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.StyleReader;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;

public class InitialPropertySet extends ConverterPolicy implements StyleReader {

    private ContentValue propertyHelper;

    private Border initialValue;

    public InitialPropertySet(CssValue cssValue) {
        super(cssValue);
    }

    @Override
    public void readProperties(StyleNode node) {
        // The base class reads its properties before this class parses its own two.
        super.readProperties(node);
        propertyHelper = ContentValue.parse(node);
        initialValue = node.getComputedValue(112).asBorder();
    }

    @Override
    public void handleElement(ElementHandler handler, String namespace, String localName) {
        // Children in any other namespace are dropped without an error or a call.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespace)) {
            processChild(handler, namespace, localName);
        }
    }

    /**
     * Null before readProperties runs; afterwards it holds the value read from property 112.
     */
    public Border getInitialValue() {
        return initialValue;
    }

    @Override
    public String getElementName() {
        return "initial-property-set";
    }

    @Override
    public int getElementType() {
        return 34;
    }

    @Override
    public ContentValue getLineProperty() {
        return propertyHelper;
    }

}
