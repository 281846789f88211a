/*
 * Represents a DOM document fragment: a parentless container of child nodes that reports node type
 * 11 and takes its node name from the owning document. Markup goes both ways through context
 * services: getters serialize the fragment with the context serializer, and setInnerHTML clears
 * the children before the browsing context parses new markup into the fragment. Text and
 * element-child queries run tree walkers rooted at this fragment, and selector queries go to the
 * browsing context's task queue with this fragment as the scope.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.ChildElementFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.InnerHtmlFilter;
import com.belvovio.viewer.internal.html.services.ContextService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "DocumentFragment")
public class DocumentFragment extends Node implements IParentNode {


    public DocumentFragment(Document document) {
        super(document);
    }


    @Override
    public String getNodeName() {
        return this.nodeDocument.strDocumentFragmentName;
    }


    @Override
    public int getNodeType() {
        return 11;
    }


    public String getInnerHTML() {
        // Passing an InnerHtmlFilter makes the serialized output cover only the content inside the
        // fragment, unlike getOuterHTML, which passes no filter.
        return this.nodeDocument.getContext().getService(ContextService.class).getSerializer().serialize(this, new InnerHtmlFilter(this), true);
    }


    public void setInnerHTML(String value) {
        Node nodeCur = this.getFirstChild();
        Node nodeNext;


        // Every existing child is removed before parsing, so the fragment ends up holding only the
        // nodes parsed from the new value.
        while (nodeCur != null) {
            // The next sibling is read before removeChild, so the loop does not rely on the
            // removed node's sibling link.
            nodeNext = nodeCur.getNextSibling();
            this.removeChild(nodeCur);
            nodeCur = nodeNext;
        }


        ((BrowsingContext) this.getOwnerDocument().getContext()).parseFragment(this, value);
    }


    public String getOuterHTML() {
        return this.nodeDocument.getContext().getService(ContextService.class).getSerializer().serialize(this, true);
    }


    public void setOuterHTML(String value) {
        // Has no effect on a document fragment.
    }


    @Override
    public String getTextContent() {
        // 4 selects text nodes only
        ITreeWalker nodeWalker = this.nodeDocument.createTreeWalker(this, 4L, null);
        // The walker visits each text node below the fragment in document order, and their
        // contents are joined with no separator; text "a" followed by an element holding "b" gives
        // "ab".
        TextBuilder builder = new TextBuilder();
        while (nodeWalker.nextNode() != null) {
            builder.append(nodeWalker.getCurrentNode());
        }
        return builder.toString();
    }


    @Override
    public void setTextContent(String value) {
        Text text = null;
        // A null or empty value creates no text node, so replaceAll is given null and the fragment
        // gets no text child.
        if (!StringHelper.isNullOrEmpty(value)) {
            text = new Text(value, this.nodeDocument);
        }


        // All current children are swapped for the single text node, or for nothing when text is
        // null.
        this.replaceAll(text, this);
    }


    @Override
    public HTMLCollection getChildren() {
        // A new filtered live-style list is built on each call, holding only direct element
        // children of this fragment.
        return new ElementList(this, new ChildElementFilter(this));
    }


    @Override
    public Element getFirstElementChild() {
        // 1 selects element nodes only
        ITreeWalker walker = this.getOwnerDocument().createTreeWalker(this, 1L, null);
        // The element-only walker makes firstChild skip text and comment children, and safeCast
        // turns a non-Element result into null.
        try {
            return TypeHelper.safeCast(walker.firstChild(), Element.class);
        } finally {
            // The walker is disposed in finally, so it is released even when the cast or the walk
            // throws.
            if (walker != null) {
                walker.dispose();
            }
        }
    }


    @Override
    public Element getLastElementChild() {
        // 1 selects element nodes only
        ITreeWalker walker = this.getOwnerDocument().createTreeWalker(this, 1L, null);
        try {
            return TypeHelper.safeCast(walker.lastChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }


    @Override
    public Element getPreviousElementSibling() {
        // Non-element siblings are skipped one by one until an element is found or the list ends,
        // which returns null.
        Node cur = this.getPreviousSibling();
        while (cur != null) {
            if (cur.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) cur;
            }
            cur = cur.getPreviousSibling();
        }
        return null;
    }


    @Override
    public Element getNextElementSibling() {
        Node cur = this.getNextSibling();
        while (cur != null) {
            if (cur.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) cur;
            }
            cur = cur.getNextSibling();
        }
        return null;
    }


    @Override
    public int getChildElementCount() {
        // Each call builds a new child collection and counts it, so the cost grows with the number
        // of children.
        return this.getChildren().getLength();
    }


    @Override
    public Element querySelector(String selectors) {
        // The selector is evaluated through the browsing context's task queue, with the search
        // scoped to this fragment's subtree.
        return this.nodeDocument.getBrowsingContext().getTaskQueue().querySelector(selectors, this);
    }


    @Override
    public NodeList querySelectorAll(String selectors) {
        return this.nodeDocument.getBrowsingContext().getTaskQueue().querySelectorAll(selectors, this);
    }


}
