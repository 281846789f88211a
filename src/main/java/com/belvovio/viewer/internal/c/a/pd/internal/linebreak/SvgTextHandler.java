/*
 * Represents an element in the SVG namespace with the "svg" prefix. It makes sure svgState exists
 * before any child or character data reaches the base class, creating it on first use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;

public class SvgTextHandler extends SvgTextBase {
    public SvgTextHandler(CssValue node) {
        super(node);
    }

    @Override
    public String getNamespaceUri() {
        return ResourceRenderStep.SVG_NAMESPACE;
    }

    @Override
    public String getPrefix() {
        return "svg";
    }

    @Override
    public void appendChild(CssValue child) {
        // Both entry points check this, since content may arrive as characters before any child.
        if (svgState == null) {
            createSvgState();
        }
        super.appendChild(child);
    }

    @Override
    public void appendChars(char[] buffer, int offset, int lenght, StyleNode style, ElementHandler owner) {
        if (svgState == null) {
            createSvgState();
        }
        super.appendChars(buffer, offset, lenght, style, owner);
    }
}
