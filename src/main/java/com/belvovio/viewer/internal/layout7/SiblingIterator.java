/*
 * Walks an element subtree depth first, one node per advance call. Elements are reported twice,
 * once with descending true on the way in and once with descending false on the way out, while
 * other nodes are reported once. Callers loop on advance, read getCurrent and isDescending, and
 * may call skipChildren to avoid entering the current element.
 */
package com.belvovio.viewer.internal.layout7;

final class SiblingIterator
{
    private TextNode3 root;
    private TextNode3 current;
    private boolean descending;
    private boolean skipChildren;
    
    SiblingIterator(final HtmlElement root) {
        this.root = root;
        // current starts null and descending true, so the first advance yields the root itself.
        this.descending = true;
    }
    
    final boolean advance() {
        if (this.current == null) {
            // After the root has been left on the way up, current is null and descending is false,
            // so further calls return false.
            if (!this.descending) {
                return false;
            }
            this.current = this.root;
            this.descending = true;
            this.skipChildren = false;
            return true;
        }
        else {
            // Enters an element that is being entered, has not been skipped and has children; its
            // first child becomes current and is reported as descending.
            if (this.descending && !this.skipChildren && this.current instanceof HtmlElement) {
                final NodeList2 children;
                if ((children = ((HtmlElement)this.current).getChildNodes2()).getLength() > 0) {
                    this.current = children.item(0);
                    this.skipChildren = false;
                    return this.current != null;
                }
                // A childless element is reported again in place, this time as ascending, before
                // the walk moves past it.
                this.descending = false;
            }
            else if (this.current == this.root) {
                this.current = null;
            }
            else if (this.current.getNextSibling() != null) {
                this.current = this.current.getNextSibling();
                this.descending = true;
            }
            else {
                // With no sibling left, the walk climbs to the parent, which is then reported as
                // ascending.
                this.current = this.current.getParentNode();
                this.descending = false;
            }
            this.skipChildren = false;
            return this.current != null;
        }
    }
    
    /**
     * Applies only to the next advance, which clears the flag again; a skipped element is not
     * reported on the way out.
     */
    final void skipChildren() {
        this.skipChildren = true;
    }
    
    final TextNode3 getCurrent() {
        return this.current;
    }
    
    final boolean isDescending() {
        return this.descending;
    }
}
