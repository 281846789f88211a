/*
 * Wraps a single foreign child node and resolves its layout lazily, caching the start and end
 * borders, the resolved bounds and the child element on the first resolveLayout call. It registers
 * with the handler and the context tracker on enter, and on exit reports missing content when no
 * node was attached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an in-stream foreign object.
 */
public class InstreamForeignObject extends AbstractInlineObject {
    private Border flowRef;
    private boolean resolved;
    private Border childElement;
    private Border beforeStart;
    private Border afterEnd;

    public InstreamForeignObject(CssValue css) {
        super(css);
    }

    @Override
    public void enter() {
        super.enter();
        getHandler().register(this);
        getContext().getTracker().register(this);
    }

    @Override
    public void exit() {
        // A null node means nothing was attached, which is reported against the expected one
        // foreign child.
        if (node == null) {
            declareMissingContent("one (1) non-XSL namespace child");
        }

        getHandler().unregister(this);
    }

    @Override
    public void startElement(ElementHandler handler, String namespaceUri, String localName) {
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            // XSL-FO children go to handleChild; children in other namespaces are not handled by
            // this method.
            handleChild(handler, namespaceUri, localName);
        }
    }

    @Override
    public String getElementName() {
        return "instream-foreign-object";
    }

    @Override
    public int getElementType() {
        return 37;
    }

    /**
     * Resolves the layout of the wrapped node once and caches the results.
     *
     * @param precedingStart The preceding starting point.
     */
    public void resolveLayout(int precedingStart) {
        // The resolved flag turns later calls into no-ops even with a different argument:
        // resolveLayout(0) followed by resolveLayout(5) keeps the results computed for 0.
        if (!resolved) {
            // node must be a LayoutNode; any other type throws ClassCastException here.
            LayoutNode wrappedNode = (LayoutNode) node;

            // The same value is used for both point coordinates; the returned pair's key becomes
            // beforeStart and its value afterEnd.
            KeyValuePair2 boundingBox = wrappedNode.resolve(new IntPoint(precedingStart, precedingStart));
            beforeStart = (Border) boundingBox.getKey();
            afterEnd = (Border) boundingBox.getValue();
            // Must follow the two assignments above, since it reads them back through the getters.
            flowRef = wrappedNode.resolveBounds(getBeforeStart(), getAfterEnd());
            childElement = wrappedNode.getChildElement();
            resolved = true;
        }
    }

    private void ensureLayout() {
        resolveLayout(0);
    }

    @Override
    public Border getBeforeStart() {
        return beforeStart;
    }

    @Override
    public Border getAfterEnd() {
        return afterEnd;
    }

    @Override
    public Border getFlowRef() {
        return flowRef;
    }

    @Override
    public Border getChildElement() {
        // Only this getter triggers resolution, with 0 as the starting point; getBeforeStart,
        // getAfterEnd and getFlowRef return null until some resolveLayout call has run.
        ensureLayout();
        return childElement;
    }

    public LayoutNode getWrappedNode() {
        return (LayoutNode) node;
    }
}
