/*
 * Abstract base of the render tree: each node holds an ordered child list and an attribute map,
 * and subclasses define render and collect, mostly by looping over the children. The node is also
 * its own enumerator. iterator() replaces a single stored child iterator, and hasNext, next and
 * reset act on that stored one, so iterator() must be called first, and a nested walk over the
 * same node restarts any walk already in progress. dispose tears the subtree down, guarded by a
 * flag.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;

import java.util.Iterator;

public abstract class TreeNode implements IEnumerable<TreeNode>, IEnumerator
{
    private AttributeMap attributes;
    private IEnumerator<TreeNode> childIterator;
    private List<TreeNode> children;
    private boolean disposed;
    
    /**
     * Keeps the caller's map itself, so dispose clears that map for every holder.
     */
    public TreeNode(final AttributeMap attributes) {
        super();
        this.children = new List<TreeNode>();
        this.disposed = false;
        this.attributes = attributes;
    }
    
    public TreeNode() {
        super();
        this.children = new List<TreeNode>();
        this.disposed = false;
        this.attributes = new AttributeMap();
    }
    
    public void addChild(final TreeNode treeNode) {
        this.children.add(treeNode);
    }
    
    public abstract void render(final Renderer p0);
    
    public int childCount() {
        return this.children.size();
    }
    
    @Override
    public void reset() {
        this.childIterator.reset();
    }
    
    @Override
    public boolean hasNext() {
        return this.childIterator.hasNext();
    }
    
    /**
     * Creates a fresh child iterator, stores it for hasNext and next, and resets it before
     * returning it.
     */
    @Override
    public IEnumerator<TreeNode> iterator() {
        this.childIterator = this.children.iterator();
        this.reset();
        return this.childIterator;
    }
    
    public TreeNode childAt(final int index) {
        return this.children.get_Item(index);
    }
    
    /**
     * Removing children through the enumerator is not supported.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Object next() {
        return this.nextChild();
    }
    
    public AttributeMap getAttributes() {
        return this.attributes;
    }
    
    public TreeNode nextChild() {
        return this.childIterator.next();
    }
    
    public abstract void collect(final ConnectionState[] p0, final AttributeMap[] p1);
    
    /**
     * Disposes the children depth first, then clears and drops the child list and attributes. The
     * disposed flag makes repeated calls return at once, and after disposal addChild and
     * iterator() throw because the list is null.
     */
    void dispose() {
        if (this.disposed) {
            return;
        }
        this.childIterator = null;
        final Iterator iterator = this.children.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).dispose();
        }
        this.children.clear();
        this.children = null;
        if (this.attributes != null) {
            this.attributes.clear();
        }
        this.attributes = null;
        this.disposed = true;
    }
}
