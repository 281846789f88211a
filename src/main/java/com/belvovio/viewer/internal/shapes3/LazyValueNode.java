/*
 * Wraps an object that is created on first demand through `createValue`, while its owner and its
 * parent style and ancestor are kept separately. `resolve` runs the one-time `onInitialize` hook,
 * creates the value, and also resolves the original object if it is itself lazy. Property reads
 * through `getOrDefault` return defaults without creating anything. Writes through
 * `setWithDefault` create the value only when the new value differs from the default. Parent
 * lookups are cached and skip over intermediate lazy nodes. Equality and hashing delegate to the
 * value once it exists.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class LazyValueNode implements ShapeInfo, ObjectItem {
    private final Copyable original;
    private Object value;
    private boolean initStarted;
    private boolean propagated;
    private Copyable owner;
    private ColorSchemeInfo parent;
    private ObjectItem ancestor;

    LazyValueNode(Copyable obj) {
        this.owner = obj;
        this.original = obj;
    }

    final boolean hasValue() {
        return this.value != null;
    }

    final Object getValue() {
        return this.value;
    }

    final void setValue(Object value) {
        this.value = value;
        if (value == null) {
            // Clearing the value also clears the init flag, so the next `resolve` runs
            // `onInitialize` again; `propagated` is not reset.
            this.initStarted = false;
        }

    }

    final void resolve() {
        if (!this.hasValue()) {
            this.ensureInitialized();
            this.value = this.createValue();
        }

        if (!this.propagated) {
            // Resolution cascades down a chain of lazy originals, but only once per node because
            // of the `propagated` flag.
            if (TypeUtil.isInstance(this.original, LazyValueNode.class)) {
                ((LazyValueNode) this.original).resolve();
            }

            this.propagated = true;
        }

    }

    final <P> void resolveIfChanged(P oldProperty, P newProperty) {
        if (!this.hasValue() || !this.propagated) {
            // Null-aware inequality test: for example, old null and new "x" resolves, while old
            // "a" and new "a" does nothing.
            if (oldProperty == null && newProperty != null || oldProperty != null && !oldProperty.equals(newProperty)) {
                this.resolve();
            }

        }
    }

    final void ensureInitialized() {
        if (!this.initStarted) {
            this.initStarted = true;
            this.onInitialize();
        }

    }

    @Override
    public Copyable copy() {
        return this.owner;
    }

    final void setOwner(Copyable owner) {
        this.owner = owner;
    }

    @Override
    public long getShapeId() {
        // Returns 1 while unresolved; afterwards the value must implement `ShapeInfo` or the cast
        // fails.
        return !this.hasValue() ? 1L : ((ShapeInfo) this.getValue()).getShapeId();
    }

    final void clearParents() {
        // The cached parent and ancestor are reset here, for example after `setOwner` moves the
        // node elsewhere.
        this.parent = null;
        this.ancestor = null;
    }

    @Override
    public ColorSchemeInfo getStyle() {
        if (this.parent == null) {
            ColorSchemeInfo[] parentRefObj = new ColorSchemeInfo[]{this.parent};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, parentRefObj);
            this.parent = parentRefObj[0];
            // If the nearest style holder is another ordinary lazy node, its own resolved style is
            // used instead; cell and document nodes stop this climb.
            if (TypeUtil.isInstance(this.parent, LazyValueNode.class) && !TypeUtil.isInstance(this.parent, CellNode2.class) && !TypeUtil.isInstance(this.parent, DocumentElement.class)) {
                LazyValueNode lazyValueNode = TypeUtil.cast(this.parent, LazyValueNode.class);
                ColorSchemeInfo parent = lazyValueNode.getStyle();
                this.parent = parent;
            }
        }

        return this.parent;
    }

    public ObjectItem getAncestor() {
        if (this.ancestor == null) {
            ObjectItem[] ancestorRefObj = new ObjectItem[]{this.ancestor};
            AncestorLookup.findAncestorOfType(ObjectItem.class, this.owner, ancestorRefObj);
            this.ancestor = ancestorRefObj[0];
            if (TypeUtil.isInstance(this.ancestor, LazyValueNode.class) && !TypeUtil.isInstance(this.ancestor, CellNode2.class) && !TypeUtil.isInstance(this.ancestor, DocumentElement.class)) {
                LazyValueNode lazyValueNode = TypeUtil.cast(this.ancestor, LazyValueNode.class);
                ObjectItem parent = lazyValueNode.getAncestor();
                this.ancestor = parent;
            }
        }

        return this.ancestor;
    }

    public LayoutNode getParentDocument() {
        ObjectItem ancestor = TypeUtil.cast(this.getAncestor(), ObjectItem.class);
        return ancestor != null ? (LayoutNode) ancestor.getParentNode() : null;
    }

    public Presentation2 getParentPresentation() {
        ColorSchemeInfo style = TypeUtil.cast(this.getStyle(), ColorSchemeInfo.class);
        return style != null ? (Presentation2) style.getParentImage() : null;
    }

    @Override
    public boolean equals(Object obj) {
        LazyValueNode other = (LazyValueNode) TypeUtil.cast(obj, LazyValueNode.class);
        if (other == null) {
            return false;
        } else if (this.hasValue()) {
            // A value that is the node itself falls back to identity equality; two unresolved
            // nodes always compare equal.
            return this.getValue() == this ? super.equals(obj) : this.getValue().equals(other);
        } else {
            return other.hasValue() ? other.getValue().equals(this) : true;
        }
    }

    @Override
    public int hashCode() {
        // Matches `equals` by delegating to the value, so a node hashes like its resolved object.
        return this.hasValue() && this.getValue() != this ? this.getValue().hashCode() : super.hashCode();
    }

    void onInitialize() {
    }

    abstract Object createValue();

    final <T, TRealObject> T getOrDefault(PropertyAccessor<T, TRealObject> spec) {
        return this.hasValue() ? spec.getter.invoke((TRealObject) this.getValue()) : spec.defaultValue;
    }

    final <T, TRealObject> boolean setWithDefault(PropertyAccessor<T, TRealObject> spec, T value) {
        // Setting the default on an unresolved node neither creates the value nor stores anything,
        // and returns false.
        this.resolveIfChanged(spec.defaultValue, value);
        if (this.hasValue()) {
            spec.setter.invoke(value, this.getValue());
            return true;
        }

        return false;
    }

    @Override
    public SlideNode getParentNode() {
        return this.getParentDocument();
    }

    @Override
    public Presentation getParentImage() {
        return this.getParentPresentation();
    }
}
