package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.media.MediaQueryList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.Selector2;

/**
 * This interface is implemented by the caller to receive CSS parse activity.
 */
public interface RuleBuilder extends StyleDeclaration {
    /**
     * Notification of the beginning of a rule.
     */
    void beginRule();

    /**
     * Notification of the end of a rule.
     */
    void endRule();

    /**
     * Notification of the end of a block.
     */
    void endBlock();

    /**
     * Notification of the import statement
     */
    void addImports(IGenericList<MediaQueryList> mediae);

    /**
     * Notification of the namespace statement
     */
    void setNamespace(String namespace);

    /**
     * Notification of the charset statement
     */
    void setCharset(String charset);

    /**
     * Notification of the end of a font-face rule
     */
    void endFontFace();

    /**
     * Notification of a style declaration
     */
    void setPropertyValue(String name, String value);

    /**
     * Notification of the style selector
     */
    void setSelector(String selector);

    /**
     * Notification of a list of property names
     */
    void setPropertyList(String names, IGenericList<MediaQueryList> medias);

    /**
     * Notification of the beginning of a media statement
     */
    void beginMedia();

    /**
     * Notification of a media type
     */
    void setMediaType(String mediaType);

    /**
     * Notification of the end of a media statement
     */
    void endMedia();

    /**
     * Notification of a style sheet
     */
    void addStyleSheet(ICSSStyleSheet styleSheet);

    /**
     * Notification of a list of style selectors
     */
    void addRules(Selector2[] selectors);
}
