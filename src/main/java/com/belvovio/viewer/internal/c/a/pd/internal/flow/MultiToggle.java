/*
 * Describes an fo:multi-toggle element: its first instance registers with the registry, it reads
 * no properties, and XSL-FO children that isAllowedChild rejects are forwarded to handleChild.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an fo:multi-toggle element.
 */
public class MultiToggle extends ConverterPolicy {
    /**
     * Shared across all instances, so only the first constructor call registers.
     */
    private static boolean registered = false;

    public MultiToggle(CssValue css) {
        super(css);

        if (!registered) {
            getRegistry().register(this, getNamespaceUri(), getNamespaceUri(), getNodeType());
            registered = true;
        }
    }

    /**
     * Does nothing, not even the base readProperties, so no style values are read for this
     * element.
     */
    @Override
    public void readProperties(StyleNode styleNode) {
    }

    @Override
    public void startElement(ElementHandler parent, String namespaceUri, String localName) {
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            // Children that isAllowedChild accepts are left alone here; other XSL-FO children go
            // to handleChild.
            if (!isAllowedChild(namespaceUri, localName)) {
                handleChild(parent, namespaceUri, localName);
            }
        }
    }

    @Override
    public String getElementName() {
        return "multi-toggle";
    }

    @Override
    public int getElementType() {
        return 49;
    }
}
