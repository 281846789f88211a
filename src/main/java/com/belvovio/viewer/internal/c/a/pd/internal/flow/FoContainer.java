/*
 * Rebuilds the child nodes held by a render context as deep clones under this container, opening a
 * style context for each element. readAttributes stores the class name and the parent style node,
 * and that parent style becomes the root context for the render. render then walks the children
 * recursively: each element clone is started, linked, and given a context opened from its parent's
 * context. Text nodes are initialised with the context of their enclosing element. A
 * LocatedException thrown while rendering is sent to the error handler instead of escaping render.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.LocatedException;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.dom.LineBreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.SvgNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public abstract class FoContainer extends SvgNodeBase {
    private String className;
    private StyleNode context;

    public FoContainer(CssValue parentNode) {
        super(parentNode);
    }

    @Override
    public void processAttribute(ElementHandler h, String attrNS, String a) {
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", attrNS)) {
            handleAttribute(h, attrNS, a);
        }
    }

    @Override
    public void readAttributes(StyleNode style) {
        super.readAttributes(style);
        // An empty class name is reported through reportUnsupported, but processing carries on.
        // The parent style node kept here becomes the starting context for renderBody.
        className = style.getComputedValue(165).asString();
        if (StringHelper.isEmpty(className)) {
            reportUnsupported("retrieve-class-name");
        }
        context = style.getParent();
    }

    private StyleNode openContext(ConverterPolicy source, StyleNode old) {
        return getDocument().getHelper().openContext(source, old);
    }

    private void renderNode(CssValue node, CssValue parentNode, FoRenderContext rctx, StyleNode old) {
        // A null node is skipped. Otherwise the node is deep-cloned with parentNode as the new
        // parent, and the original stays untouched.
        if (node != null) {
            CssValue newNode = node.cloneNode(parentNode, true);
            if (TypeHelper.isInstance(node, ConverterPolicy.class)) {
                // A new style context is opened from the enclosing one. It is passed down, so
                // every nested clone inherits the context chain of its own ancestors.
                StyleNode l = openContext((ConverterPolicy) newNode, old);
                rctx.pushNode(node);
                // The clone is started with the original's element name and this container's
                // location, so any errors point at the container.
                newNode.startNode(node.getElementName(), getLocation(), l);
                linkNode(newNode, parentNode);
                switch (newNode.getNodeType()) {
                    case 41:
                        // the wrapped node is rendered before the children
                        renderNode(((FoWrapperElement) node).getWrapped(), newNode, rctx, l);
                        renderNodes(node.getChildren(), newNode, rctx, l);
                        break;
                    case 71: {
                        LayoutSource div = (LayoutSource) node;
                        // For type 71, the clone receives body rows first, then header rows, then
                        // footer rows, and then any other children, in that order.
                        renderNodes(new ListEnumerator(div.getRows()), newNode, rctx, l);
                        renderNodes(div.getHeaderRows(), newNode, rctx, l);
                        renderNodes(div.getFooterRows(), newNode, rctx, l);
                        renderNodes(node.getChildren(), newNode, rctx, l);
                        break;
                    }
                    default:
                        renderNodes(node.getChildren(), newNode, rctx, l);
                        break;
                }
            } else if (TypeHelper.isInstance(node, TextNode.class)) {
                ((TextNode) newNode).init(old);
                linkNode(newNode, parentNode);
            } else if (TypeHelper.isInstance(node, LineBreakNode.class)) {
                linkNode(newNode, parentNode);
            }
            // Every non-null clone gets applyTransform. That includes clones of other node types,
            // which are not linked to the parent.
            newNode.applyTransform();
        }
    }

    private <T> void renderNodes(BoxList<T> node, CssValue parentNode, FoRenderContext rctx, StyleNode old) {
        if (node != null) {
            // The enumerator is used up by this loop, and a null enumerator is treated as having
            // no children.
            for (; node.hasNext(); ) {
                renderNode(TypeHelper.cast(node.next(), CssValue.class), parentNode, rctx, old);
            }
        }
    }

    public void render(FoRenderContext rctx) {
        // Any pending handler and node left from earlier are discarded before rendering starts.
        if (pendingHandler != null) {
            pendingNode = null;
            pendingHandler = null;
        }
        // With no children in the render context, nothing is rendered or inserted.
        if (rctx.getChildren() != null) {
            try {
                renderBody(rctx);
            } catch (LocatedException ex) {
                getErrorHandler().report(this, rctx.getElementHandler(), ex, getLocation());
            }
        }
    }

    private void renderBody(FoRenderContext rctx) {
        renderNodes(rctx.getChildren(), this, rctx, context);
        // The container is inserted only after all its children have been rendered.
        insertNode(this, null);
    }

    public String flushHandler() {
        // This returns the class name that readAttributes read, or null before that method has
        // run.
        return className;
    }
}
