/*
 * A container node of type 31 that holds StyleDefinition entries and accepts only nodes of type 32
 * as children. Its text properties and runs come from the owning Section set through setParent, so
 * they are only available once the node is attached. Visitors are sent to this class's start and
 * end callbacks, and findChild searches the entries by outline level, optional category and name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

public class ContextLookup extends Container2<StyleDefinition> {

    private Section parent;

    @Override
    public int getNodeType() {
        return 31;
    }

    @Override
    final FontSubstitutionManager getTextProperties() {
        // Both text lookups defer to the owning Section and give null while no parent is set.
        return parent != null ? parent.getTextProperties() : null;
    }

    @Override
    final RenderContext3 getTextRuns() {
        return parent != null ? parent.getTextRuns() : null;
    }

    @Override
    final Theme getParagraphs() {
        return null;
    }

    @Override
    final void applyLayoutHint(int hint) {
    }

    @Override
    final void applyStyleHint(int hint) {
    }

    @Override
    final boolean isLayoutPending() {
        return false;
    }

    @Override
    final boolean isStyleDirty() {
        return false;
    }

    private ItemCollection6 attributes;

    public ItemCollection6 getAttributes() {
        if (attributes == null) {
            // Created on first request and kept, so later calls return the same collection.
            attributes = new ItemCollection6(this);
        }
        return attributes;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitContextLookupStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitContextLookupEnd(this);
    }

    @Override
    final boolean canContain(Node2 newChild) {
        return newChild.getNodeType() == 32;
    }

    @Override
    final Node2 cloneNode(boolean cloneChildren, CopyContext context) {
        ContextLookup clone = (ContextLookup) super.cloneNode(cloneChildren, context);
        // The clone starts detached: it has no parent link, and its attribute collection is
        // rebuilt on demand and bound to the clone.
        clone.attributes = null;
        clone.parent = null;
        return clone;
    }

    public StyleDefinition findChild(int outlineLevel, String category, String name) {
        for (StyleDefinition entry : this) {
            if (entry.getOutlineLevel() == outlineLevel) {
                // A null category matches any entry, and the outline level must match exactly; the
                // first entry in iteration order that passes is returned, else null.
                if ((category == null || StringUtil.equalsText(entry.getCategory(), category))
                        && StringUtil.equalsText(entry.getName(), name)) {
                    return entry;
                }
            }
        }
        return null;
    }

    final Section getParent() {
        return parent;
    }

    final void setParent(Section value) {
        parent = value;
    }
}
