/*
 * An ElementContext layered over a parent scope that stands for one generated, uniquely named
 * field. The constructor mints the name and caches the parent's attribute under it. Level,
 * emptiness and next sibling are forwarded to the parent, while parent node and text are null.
 * Index lookups go through a ReferenceResolver taken from the supplier on each call, and position
 * lookups through the layout's field table, both keyed by the generated name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IdGenerator;
import com.belvovio.viewer.internal.crypto.internal.IndexLookup;
import com.belvovio.viewer.internal.crypto.internal.ValueSupplier;

class NestedFieldScope implements ElementContext {

    private Document2 layout;
    private ElementContext parentScope;
    private ValueSupplier<ReferenceResolver> contextSupplier;
    private String fieldName;
    private ContentRange2 fieldValue;

    NestedFieldScope(ElementContext parentScope, Document2 layout, ValueSupplier<ReferenceResolver> contextSupplier) throws Exception {
        this.layout = layout;
        this.parentScope = parentScope;
        this.contextSupplier = contextSupplier;

        // The underscore-prefixed name from IdGenerator is the key used for the parent's
        // attributes, the resolver and the field table; it is never reassigned after this point.
        this.fieldName = "_" + IdGenerator.getInstance().nextName("N");
        this.fieldValue = parentScope.getAttribute(fieldName);
    }

    final Document2 getLayout() {
        return layout;
    }

    final ElementContext getParentScope() {
        return parentScope;
    }

    @Override
    public ContentRange2 getAttribute(String attributeName) {
        // Returns the value cached at construction for the generated name, whatever attributeName
        // is passed.
        return fieldValue;
    }

    @Override
    public int getLevel() {
        return parentScope.getLevel();
    }

    @Override
    public boolean isEmpty() throws Exception {
        return parentScope.isEmpty();
    }

    @Override
    public Cell getParentNode() {
        return null;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public ContentRange2 getNextSibling() throws Exception {
        return parentScope.getNextSibling();
    }

    @Override
    public boolean hasNextSibling() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public int getAttributeIndex(String attributeName) throws Exception {
        ReferenceResolver context = contextSupplier.getValue();
        // updateIndex runs for the generated name before findLocalIndex on every call, with the
        // resolver fetched afresh from the supplier each time.
        context.updateIndex(fieldName);

        IndexLookup lookup = context.findLocalIndex(fieldName, attributeName);

        return lookup.getIndex();
    }

    @Override
    public int getPosition() throws Exception {
        NodeListItem bookmarkStart = layout.getFieldTable(true).findItem(fieldName);

        if (bookmarkStart != null)
            return FontStyle2.positionOf(bookmarkStart);

        // 0 is the result when the field table has no item under the generated name.
        return 0;
    }
}
