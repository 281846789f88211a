/*
 * Adapts untyped Object nodes to TreeNode operations for a base tree adaptor. It casts each
 * argument to TreeNode, or to CommonTreeNode for tokens. Null nodes are tolerated: getters return
 * null or 0 and setters do nothing. New nodes wrap a token in CommonTreeNode, and new tokens are
 * LabelSize instances.
 */
package com.belvovio.viewer.internal.c.a.s.c.tree;

import com.belvovio.viewer.internal.bundled.libs.svg.core.tokens.CrossPaintContext;
import com.belvovio.viewer.internal.bundled.libs.svg.core.tokens.LabelSize;

public class NodeAdapter extends BaseTreeAdaptor {
    @Override
    public Object duplicateNode(Object o) {
        // Copying is delegated to the node's own duplicateNode, so how deep the copy goes is up to
        // the node class.
        return o == null ? null : ((TreeNode)o).duplicateNode();
    }

    @Override
    public Object create(final CrossPaintContext crossPaintContext) {
        return new CommonTreeNode(crossPaintContext);
    }

    @Override
    public CrossPaintContext createToken(final int n, final String s) {
        return new LabelSize(n, s);
    }

    @Override
    public void setTokenBoundaries(final Object o, final CrossPaintContext crossPaintContext, final CrossPaintContext crossPaintContext2) {
        if (o == null) {
            return;
        }
        // A missing start or stop token leaves that boundary at 0 instead of failing. For example
        // a null stop token with a start token at index 7 stores 7 and 0.
        int startIndex = 0;
        int stopIndex = 0;
        if (crossPaintContext != null) {
            startIndex = crossPaintContext.getTokenIndex();
        }
        if (crossPaintContext2 != null) {
            stopIndex = crossPaintContext2.getTokenIndex();
        }
        ((TreeNode)o).setTokenStartIndex(startIndex);
        ((TreeNode)o).setTokenStopIndex(stopIndex);
    }

    @Override
    public String getText(final Object o) {
        return (o == null) ? null : ((TreeNode)o).getText();
    }

    @Override
    public int getType(final Object o) {
        return (o == null) ? 0 : ((TreeNode)o).getType();
    }

    @Override
    public CrossPaintContext getToken(final Object o) {
        // Only CommonTreeNode carries a token, so any other node type, and null, gives null.
        if (o instanceof CommonTreeNode) {
            return ((CommonTreeNode)o).getToken();
        }
        return null;
    }

    @Override
    public Object getChild(final Object o, final int n) {
        return (o == null) ? null : ((TreeNode)o).getChild(n);
    }

    @Override
    public int getChildCount(final Object o) {
        return (o == null) ? 0 : ((TreeNode)o).getChildCount();
    }

    @Override
    public void setParent(final Object o, final Object o2) {
        if (o != null) {
            ((TreeNode)o).setParent((TreeNode)o2);
        }
    }

    @Override
    public int getChildIndex(final Object o) {
        return (o == null) ? 0 : ((TreeNode)o).getChildIndex();
    }

    @Override
    public void setChildIndex(final Object o, final int n) {
        if (o != null) {
            ((TreeNode)o).setChildIndex(n);
        }
    }
}
