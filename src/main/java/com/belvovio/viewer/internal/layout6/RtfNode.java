/*
 * Builds and searches an ordered tree in which each node holds a type code, text and an optional
 * integer parameter, taken either from a token or given directly, plus links to its parent and
 * children. addChild is the only place nodes get linked. It sets the child's parent and pushes
 * this node's parser and document references through the child's whole subtree, so every node
 * attached under a parser's root shares that parser. Sibling lookups find this node's position in
 * the parent's child list, and the find methods search either one level deep or depth-first.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.formats.layout.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class RtfNode {
    /**
     * Kept in insertion order; positions in this list back the sibling and first/last-child
     * lookups.
     */
    private final VersionedList<RtfNode> children = new VersionedList<>();
    private String text;
    private int type;
    /**
     * Separates a parameter that was really supplied from the value stored when none was; hasParam
     * reads it.
     */
    private boolean paramFlag;
    private int param;
    private RtfNode parent;
    private RtfParser parser;
    private RtfNode document;

    public RtfNode(int t, String value, boolean f, int p) {
        this.setType(t);
        this.setText(value);
        this.setParamFlag(f);
        this.setParam(p);
    }

    public RtfNode(RtfToken t) {
        this.setType(t.getKind());
        this.setText(t.getText());
        this.setParamFlag(t.hasParam());
        this.setParam(t.getParam());
    }

    /**
     * Null is ignored. The parent and the inherited references are set before the child joins the
     * list, so a subtree that was built earlier still receives this node's parser.
     */
    public final void addChild(RtfNode child) {
        if (child != null) {
            child.setParent(this);
            this.copyTo(child);
            this.children.addItem(child);
        }
    }

    public final VersionedList<RtfNode> getChildren() {
        return this.children;
    }

    public final RtfNode getFirstChild() {
        return children.size() > 0 ? children.getAt(0) : null;
    }

    public final RtfNode getLastChild() {
        return children.size() > 0 ? children.getAt(children.size() - 1) : null;
    }

    public final RtfNode getNextSibling() {
        int at;
        if (this.getParent() == null) {
            return null;
        } else {
            // Finds this node's position in the parent's list; the next entry exists only while at
            // + 1 is below the size, so the last of three children (at 2) gets null.
            at = this.getParent().children.indexOf(this);
            return this.getParent().children.size() > at + 1 ? this.getParent().children.getAt(at + 1) : null;
        }
    }

    public final String getText() {
        return this.text;
    }

    private void setText(String value) {
        this.text = value;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final int getParam() {
        return this.param;
    }

    private void setParamFlag(boolean f) {
        this.paramFlag = f;
    }

    private void setParam(int p) {
        this.param = p;
    }

    public final RtfNode getParent() {
        return this.parent;
    }

    private void setParent(RtfNode p) {
        this.parent = p;
    }

    public final RtfNode getPreviousSibling() {
        int at;
        if (this.getParent() == null) {
            return null;
        } else {
            at = this.getParent().children.indexOf(this);
            // The first child (at 0) gets null.
            return at > 0 ? this.getParent().children.getAt(at - 1) : null;
        }
    }

    public final RtfParser getParser() {
        return this.parser;
    }

    public final void setParser(RtfParser value) {
        this.parser = value;
    }

    public final boolean hasParam() {
        return this.paramFlag;
    }

    /**
     * Checks direct children only and returns the first whose text equals kw, or null; the found
     * flag ends the loop at the first hit.
     */
    public final RtfNode findChild(String kw) {
        boolean found = false;
        RtfNode result = null;

        for (int i = 0; i < this.children.size() && !found; ++i) {
            RtfNode cid = this.children.getAt(i);
            if (StringHelper.areEqual(cid.getText(), kw)) {
                result = cid;
                found = true;
            }
        }

        return result;
    }

    /**
     * Depth-first: each child is tested, and if it fails its own subtree is searched before the
     * next sibling, so the first match in document order wins; a leaf or a miss gives null.
     */
    public final RtfNode findByType(int t) {
        boolean found = false;
        RtfNode result = null;

        for (int i = 0; i < this.children.size() && !found; ++i) {
            RtfNode cid = this.children.getAt(i);
            if (cid.getType() == t) {
                found = true;
                result = cid;
            } else {
                result = cid.findByType(t);
                if (result != null) {
                    found = true;
                }
            }
        }

        return result;
    }

    /**
     * Same depth-first order as findByType, matching text through StringHelper.areEqual.
     */
    public final RtfNode findByText(String s) {
        boolean found = false;
        RtfNode result = null;

        for (int i = 0; i < this.children.size() && !found; ++i) {
            RtfNode cid = this.children.getAt(i);
            if (StringHelper.areEqual(cid.getText(), s)) {
                result = cid;
                found = true;
            } else {
                result = cid.findByText(s);
                if (result != null) {
                    found = true;
                }
            }
        }

        return result;
    }

    // Propagates the document and parser references down the whole subtree.
    private void copyTo(RtfNode dest) {
        dest.document = this.document;
        dest.setParser(this.getParser());
        // Recursing with this rather than dest still hands down the same values, since dest was
        // just given them; the iterator is closed afterwards when it is a CloseableIterator.
        Iterator iterator = dest.children.getEnumerator();

        try {
            while(iterator.hasNext()) {
                RtfNode cid = (RtfNode)iterator.next();
                this.copyTo(cid);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator)iterator).close();
            }

        }

    }
}
