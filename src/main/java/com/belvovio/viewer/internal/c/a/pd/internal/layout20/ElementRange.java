/*
 * Abstract range tied to an HTML DOM element, which builds its begin and end ElementTag on first
 * request and caches them. Subclasses supply visit, which maps the range onto a ContentNode, and
 * may override isBlock and isLeaf, which are both false here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class ElementRange extends ElementHolder {
    /**
     * Public and never assigned in this class.
     */
    public ElementHolder parent;

    private Element element = null;
    private ElementTag beginTag = null;
    private ElementTag endTag;

    public ElementRange(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    public boolean isBlock() {
        return false;
    }

    public boolean isLeaf() {
        return false;
    }

    public abstract ContentNode visit(ContentNode contentNode);

    /**
     * @return the beginTag
     */
    public ElementTag getBeginTag() {
        // With no element there are no tags: each call returns null and nothing is cached.
        if (element == null) {
            return null;
        }
        // Built once on the first call, so later calls return the same tag object.
        if (beginTag == null) {
            beginTag = new ElementTag(element, true);
            // For an element div with id "main" this reads "begin tag:div; id:main". The id part
            // is empty when there is no id attribute.
            beginTag.setDescription(StringHelper.format("begin tag:{0}; id:{1}",
                    element.getTagName(), element.hasAttribute("id") ? element.getAttribute("id") : ""));
        }
        return beginTag;
    }

    /**
     * @return the endTag
     */
    public ElementTag getEndTag() {
        if (element == null) {
            return null;
        }
        if (endTag == null) {
            // Unlike the begin tag, the end tag gets no description.
            endTag = new ElementTag(element, false);
        }
        return endTag;
    }
}
