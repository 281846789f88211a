/*
 * Describes an fo:multi-property-set element: the first constructed instance registers itself with
 * the registry, property reading is left to the base class, and XSL-FO children are passed to
 * handleChild.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an fo:multi-property-set element.
 */
public class MultiPropertySet extends ConverterPolicy {
    /**
     * Static, so it is shared by every instance; once true, later constructors skip registration.
     */
    private static boolean registered = false;

    public MultiPropertySet(CssValue css) {
        super(css);

        if (!registered) {
            // Registration happens in the constructor, so on that first instance it runs before
            // readProperties.
            getRegistry().register(this, getNamespaceUri(), getNamespaceUri(), getNodeType());
            registered = true;
        }
    }

    @Override
    public void readProperties(StyleNode styleNode) {
        super.readProperties(styleNode);
    }

    @Override
    public void startElement(ElementHandler parent, String namespaceUri, String localName) {
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            handleChild(parent, namespaceUri, localName);
        }
    }

    @Override
    public String getElementName() {
        return "multi-property-set";
    }

    @Override
    public int getElementType() {
        return 47;
    }
}
