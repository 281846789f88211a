/*
 * Matches elements by text direction for :dir(). The constructor accepts only ltr, rtl or auto and
 * throws CssParseException for anything else. matches resolves the element's direction by walking
 * up its element ancestors and compares the result with the stored value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * The :dir() pseudo class selector.
 */
public class DirSelector extends BasePseudoClassSelector {
    /**
     * Direction of pseudo class.
     */
    private String dir;

    /**
     * Creates dir pseudo class selector instance.
     *
     * @param dir Direction of code.
     */
    public DirSelector(String dir) {
        super("dir");
        if (!"ltr".equals(dir) && !"rtl".equals(dir) && !"auto".equals(dir))
            throw new CssParseException(dir);
        this.dir = dir;
    }

    // Uses the element's own valid dir attribute, otherwise the nearest element ancestor's direction.
    private static String resolveDirection(Element el) {
        // A dir attribute with any other value, such as dir="up", is ignored, and the search goes
        // on at the parent.
        if (el.hasAttribute(Attributes.DIR)) {
            String dir = el.getAttribute(Attributes.DIR);
            if ("ltr".equals(dir) || "rtl".equals(dir) || "auto".equals(dir))
                return dir;
        }
        if (el.getParentNode() != null && el.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
            return resolveDirection(TypeHelper.<Element>castTo(el.getParentNode(), Element.class));
        }
        // An element with no valid dir on itself or on any element ancestor resolves to auto.
        return "auto";
    }

    @Override
    public boolean matches(Element element, String relativeElement) {
        String dir = resolveDirection(element);

        if (StringExtensions.equals(dir, this.dir))
            return true;
        // A resolved auto also satisfies :dir(ltr). An element with no dir anywhere above it
        // therefore matches :dir(auto) and :dir(ltr), but not :dir(rtl).
        if (StringExtensions.equals(dir, "auto") && StringExtensions.equals(this.dir, "ltr"))
            return true;
        return false;
    }

    @Override
    public String getText() {
        return StringExtensions.format(":{0}({1})", new Object[]{"dir", dir});
    }
}
