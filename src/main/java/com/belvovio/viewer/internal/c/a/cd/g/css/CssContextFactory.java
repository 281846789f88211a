package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.core.shared.html.engine.dom.CssStyleSheet;

/**
 * Builds a new CssContext on every call; nothing is cached or shared.
 */
public class CssContextFactory {
    public StylesheetLoader create(CssStyleSheet styleSheet, Rule parent) {
        return new CssContext(styleSheet, parent);
    }
}
