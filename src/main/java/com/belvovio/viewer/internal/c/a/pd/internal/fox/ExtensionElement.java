/*
 * Generic element for any extension namespace, which is given at creation, with no prefix. While
 * the element has no parent yet, setParent and characters first call resolveNamespace and then
 * defer to the base class. The nested Factory binds one namespace and builds a new element for
 * each resolveNode call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fox;

import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ElementMapping;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.GenericElement;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;

public class ExtensionElement extends GenericElement {
    private String namespaceUri;

    protected ExtensionElement(CssValue parent, String namespaceUri) {
        super(parent);
        this.namespaceUri = namespaceUri;
    }

    @Override
    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public void setParent(CssValue node) {
        // parentNode is null only before the first attachment, so namespace resolution runs before
        // the parent is stored.
        if (this.parentNode == null) {
            resolveNamespace();
        }
        super.setParent(node);
    }

    @Override
    public void characters(char[] characters, int offset, int length, StyleNode styleNodes, ElementHandler handler) {
        // Text that arrives before the element has a parent also triggers namespace resolution
        // first.
        if (this.parentNode == null) {
            resolveNamespace();
        }
        super.characters(characters, offset, length, styleNodes, handler);
    }


    public static class Factory extends ElementMapping.NodeResolver {

        private String namespaceUri;

        public Factory(String namespaceUri_) {
            namespaceUri = namespaceUri_;
        }

        @Override
        public CssValue resolveNode(CssValue parent_) {
            return new ExtensionElement(parent_, namespaceUri);
        }
    }

}
