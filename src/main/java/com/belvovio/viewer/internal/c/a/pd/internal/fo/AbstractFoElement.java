/*
 * Rebuilds a tree of formatting nodes under this element and then renders it. readAttributes
 * stores the element name, asks for the retrieve-class-name attribute when that name is null or
 * empty, and keeps the reader's parent state. render later uses that state as the starting
 * attribute state, so readAttributes must run first. render clears the inherited cache fields,
 * then processRoot walks the render context's nodes depth-first: it binds a copy of each node
 * under its new parent and gives styled nodes a child attribute state and a render scope. A
 * LocatedException from the walk stops it and goes to the error handler with the context's display
 * name and this element's location.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.AttributeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.LocatedException;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlContext;

abstract class AbstractFoElement extends Element2 {
    /**
     * Attribute state captured in readAttributes; processRoot uses it as the state for the top
     * level of the tree walk.
     */
    private AttributeReader parentState;
    private String elementName;

    public AbstractFoElement(FoNode infoset) {
        super(infoset);
    }

    @Override
    public void handleElement(XmlContext xmlContext, String ns, String token) {
        // Only children in the XSL-FO namespace are passed on; elements in any other namespace are
        // ignored here.
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", ns)) {
            handleForeignElement(xmlContext, ns, token);
        }
    }

    @Override
    public void readAttributes(AttributeReader r) {
        super.readAttributes(r);
        elementName = r.getText(207).asString();
        if (StringHelper.isNullOrEmpty(elementName)) {
            requireAttribute("retrieve-class-name");
        }
        parentState = r.getParentState();
    }

    private AttributeReader createChildState(BorderStyle style, AttributeReader current) {
        return getDocumentContext().getChildFactory().createChildState(style, current);
    }

    /**
     * Copies one node under parentNode and recurses into its children with the attribute state
     * suited to its kind. BorderStyle nodes get a fresh child state derived from state, text nodes
     * read state directly, and Settings nodes are only linked. Any other kind is bound but never
     * linked into the parent. finishNode runs on every non-null copy, after all of its descendants
     * have been processed.
     */
    private void processNode(FoNode node, FoNode parentNode, RenderContext context, AttributeReader state) {
        if (node != null) {
            // The bound copy, not the source node, is what gets started, linked and finished; the
            // source is still used to read the children.
            FoNode newNode = node.bindTo(parentNode, true);
            if (node instanceof BorderStyle) {
                // The child state is built from the copy, so attributes derived here reach only
                // this subtree and not the siblings that share state.
                AttributeReader currState = createChildState((BorderStyle) newNode, state);
                RenderContext.RenderScope outerScope = context.openScope(node);
                // startElement comes before linkChild and before the children are walked, so the
                // copy has its name, scope and state by the time descendants are attached.
                newNode.startElement(node.getName(), getLocation(), outerScope, currState);
                linkChild(newNode, parentNode);
                // The copy's type code picks which child collections are walked, and the order of
                // the calls sets the order in which children are attached; for example, a list
                // copy gets its items first, then before, then after, then ordinary children.
                switch (newNode.getType()) {
                    case 71 /*FO_LIST*/:
                        List2 list = (List2) node;
                        // Items come as a plain list and are wrapped in a ListCursor so
                        // processNodes can iterate them like the other cursors.
                        processNodes(new ListCursor(list.getItems()), newNode, context, currState);
                        processNodes(list.getBefore(), newNode, context, currState);
                        processNodes(list.getAfter(), newNode, context, currState);
                        processNodes(node.getFirstChildWalker(), newNode, context, currState);
                        break;
                    case 41 /*FO_SEQUENCE_NODE*/:
                        FoSequenceNode parallel = (FoSequenceNode) node;
                        processNodes(parallel.getChildren(), newNode, context, currState);
                        processNodes(parallel.getFlows(), newNode, context, currState);
                        break;
                    default:
                        processNodes(node.getFirstChildWalker(), newNode, context, currState);
                        break;
                }
            } else if (node instanceof TextNode) {
                ((TextNode) newNode).readAttributes(state);
                // Text nodes have already read the unmodified state passed in, not a child state,
                // before being attached.
                linkChild(newNode, parentNode);
            } else if (node instanceof Settings) {
                linkChild(newNode, parentNode);
            }
            // Runs only after all descendants are processed, and also for copies of kinds that
            // were never linked.
            newNode.finishNode();
        }
    }

    /**
     * A null cursor counts as empty. Each element is cast to FoNode, and processNode skips any
     * null result.
     */
    private <T> void processNodes(Cursor<T> nodes, FoNode root, RenderContext renderContext, AttributeReader state) {
        if (nodes != null) {
            while (nodes.hasNext()) {
                FoNode node = TypeHelper.castTo(nodes.next(), FoNode.class);
                processNode(node, root, renderContext, state);
            }
        }
    }

    private void processRoot(RenderContext renderContext) {
        // This element is the parent of the top-level copies; renderElement runs once, after the
        // whole tree is built.
        processNodes(renderContext.getNodes(), this, renderContext, parentState);
        renderElement(this, null);
    }

    public void render(RenderContext renderContext) {
        // Drops any cached context and nodes left from an earlier render before building anew.
        if (cachedContext != null) {
            cachedContext = null;
            cachedNodes = null;
        }

        // With no nodes in the context, nothing is built or rendered.
        if (renderContext.getNodes() != null) {
            try {
                processRoot(renderContext);
            } catch (LocatedException ex) {
                // The exception ends processing without propagating; copies linked before the
                // failure stay attached.
                getErrorHandler().report(this, renderContext.getDisplayName(), ex, getLocation());
            }
        }
    }

    public String getElementName() {
        return elementName;
    }
}
