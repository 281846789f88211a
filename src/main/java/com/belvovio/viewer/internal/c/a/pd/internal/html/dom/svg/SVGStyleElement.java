/*
 * Models an SVG style element that owns a parsed style sheet. The DOM-visible type, media and
 * title come from attributes with fixed fallbacks. The sheet itself is stored through
 * IStyleSheetOwner by whatever code processes the element. getSheet and getStyleSheet return the
 * same stored object, typed for the DOM interface and for the cascade respectively. The setters
 * for the three attributes reject writes on a read-only node before changing anything.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.IStyleSheetOwner;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGStyleElement")
public class SVGStyleElement
        extends SVGElement
        implements com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ILinkStyle, IStyleSheetOwner {

    public SVGStyleElement(QualifiedElementName name, Document2 settings) {
        super(name, settings);
        // Flagged never rendered, as are the script, symbol and radial gradient elements here.
        flags.assignFlag(Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }

    /**
     * Represents the styling language for the current &lt;style&gt; element.
     */
    @DOMNameAttribute(name = "type")
    public String getType() {
        // Presence decides the result: an empty type attribute returns the empty string, not
        // "text/css".
        if (hasAttribute("type")) {
            return getAttribute("type");
        }
        return "text/css";
    }

    /**
     * Represents the styling language for the current &lt;style&gt; element.
     */
    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }
        setAttribute("type", value);
    }

    /**
     * Represents the media the current &lt;style&gt; element applies to; "all" when not set.
     */
    @DOMNameAttribute(name = "media")
    public String getMedia() {
        // Same presence rule as getType, so media="" yields an empty string rather than "all".
        if (hasAttribute("media")) {
            return getAttribute("media");
        }
        return "all";
    }

    /**
     * Represents the media the current &lt;style&gt; element applies to.
     */
    @DOMNameAttribute(name = "media")
    public void setMedia(String value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }
        setAttribute("media", value);
    }

    /**
     * Represents the title of the current &lt;style&gt; element; empty when not set.
     */
    @DOMNameAttribute(name = "title")
    public String getTitle() {
        if (hasAttribute("title")) {
            return getAttribute("title");
        }
        // The fallback comes from StringHelper.EMPTY rather than a literal.
        return com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.EMPTY;
    }

    /**
     * Represents the title of the current &lt;style&gt; element.
     */
    @DOMNameAttribute(name = "title")
    public void setTitle(String value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }
        setAttribute("title", value);
    }

    @Override
    public IStyleSheet getSheet() {
        // Both getters return the same field, which is null until setStyleSheet runs; StyleSheet
        // has to stay an IStyleSheet for this return to compile.
        return styleSheet;
    }

    @Override
    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    @Override
    public void setStyleSheet(StyleSheet value) {
        // Replaces the stored sheet outright; the previous sheet is neither released nor compared
        // here.
        styleSheet = value;
    }

    private StyleSheet styleSheet;
}
