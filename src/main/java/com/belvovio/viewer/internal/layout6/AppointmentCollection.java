/*
 * Holds the ordered child nodes of one LayoutNode and keeps node state consistent as children are
 * created or moved under it. createNamedChild builds a node, registers it through initialize,
 * gives it an id, then runs post-processing and creation notifications. attach moves an existing
 * node out of its old parent's collection into this one. Both paths reach the Context through the
 * parent's owner and choose their recalculation or layout work by the context's uniqueness mode.
 * Direct removal and clearing are refused, and lookups either read the list or search the subtree
 * below the parent.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Represents a collection of tasks.
 */
public class AppointmentCollection extends TransitionCapable {

    /**
     * Totals helper built over this collection in the constructor.
     */
    NodeTotals wrapper;
    private boolean readOnly;
    /**
     * Node whose children this collection holds; nodes added here get it as parent, and the
     * context is read from it.
     */
    private final LayoutNode parent;
    private VersionedList<LayoutNode> items = new VersionedList<LayoutNode>();

    AppointmentCollection(LayoutNode parent) {
        this.parent = parent;
        wrapper = new NodeTotals(this);
    }

    /**
     * Attaches an existing task to the collection.
     *
     * @param item The task to be attached.
     */
    public final boolean attach(LayoutNode item) {
        if (item == null) {
            throw new ArgumentNullException3(
                    StringDecoder.decode(new byte[]{}));
        }

        int uniquenessMode = getContext().getUniquenessMode();
        // Work runs inside a scope over a DelegatingStage that wraps the current stage, and
        // try-with-resources closes that scope even if a step throws.
        try (Scope def = getContext().enterScope(new DelegatingStage(getContext().getStage()))) {
            // detach from current parent
            item.getParent().getChildren6().detach(item);

            item.setContext(getContext());
            // The parent is set before the next call, so item.getParent() there resolves to this
            // collection's parent and the item is appended through initialize.
            item.setParent(parent);

            // attach to the new parent
            item.getParent().getChildren6().initialize(item);

            // Mode 1 clears the parent's flag and defers recalculation, mode 2 assigns an id and
            // recalculates at once, and any other mode does neither.
            switch (uniquenessMode) {
                case 1:
                    clearFlag();
                    getContext().scheduleRecalculation();
                    break;
                case 2:
                    assignId(item);
                    getContext().recalculate();
                    break;
            }

        }

        return true;
    }

    /**
     * Creates a new task and adds it at the end of the collection.
     *
     * @return The added task.
     */
    public final LayoutNode createChild() {
        return createNamedChild(StringHelper.EMPTY);
    }

    /**
     * Creates a new task and adds it at the end of the collection.
     *
     * @param tag Tag of the task.
     * @return The added task.
     */
    public final LayoutNode createNamedChild(String tag) {
        // Refused when isReadOnly reports true, before any node is built.
        if (isReadOnly()) {
            throw new UnsupportedOperationException(
                    StringDecoder.decode(new byte[]{}));
        }

        LayoutNode item = new LayoutNode(getContext(), parent);
        // TYPE_0_INT takes the context's next index and TYPE_2_STRING takes the tag; createChild
        // passes an empty tag.
        item.setValue(Integer.class, FieldTypeCodes.TYPE_0_INT.getKey(), getContext().getNextIndex());
        item.setValue(String.class, FieldTypeCodes.TYPE_2_STRING.getKey(), tag);
        // The node is added to the parent's children and parent defaults are set up before an id
        // is assigned, so assignId sees the node in its final position.
        parent.getChildren6().initialize(item);
        assignId(item);
        postProcess(item);
        // Creation notifications run only while the context's stage is active.
        if (getContext().getStage().isActive()) {
            notifyCreated(item);
        }

        return item;
    }

    final void initialize(LayoutNode item) {
        item.setParent(parent);
        // Replaces the parent's TYPE_101_OBJ FlagPair with new FlagPair(false) when the stored one
        // is not valid.
        if (!((FlagPair) parent.getValue(FlagPair.class, FieldTypeCodes.TYPE_101_OBJ.getKey())).isValid()) {
            parent.setValue(FlagPair.class, FieldTypeCodes.TYPE_101_OBJ.getKey(), new FlagPair(false));
        }

        // the parent's date is initialized when it is still unset
        if (DateValue.areEqual(parent.getStructValue(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getKey()), DateValue.MIN_VALUE)) {
            // The date is the start of the tagKeyDate13 property plus the span of tagKeyDate23,
            // and it is stored in TYPE_12_DATE.
            EnumValue timespan = getContext().getProperty(KeyTags.tagKeyDate23).getSpan().copy();
            DateValue newTime = getContext().getProperty(KeyTags.tagKeyDate13).getStart().plus(timespan.copy()).copy();
            parent.setValue(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getKey(), newTime.copy());
        }

        // The node is appended only after the parent defaults are set, and then the parent removes
        // its empty items.
        items.addItem(item);
        parent.removeEmptyItems();
    }

    private void assignId(LayoutNode item) {
        // A node gets a fresh id only when it is the last node of the tree in depth-first
        // pre-order; otherwise the id generator is marked dirty.
        if (AppointmentCollection.isUnattached(item)) {
            item.putValue(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey(), getContext().idGenerator.nextId());
        } else {
            getContext().idGenerator.markDirty();
        }
    }

    final void detachAll() {
        try (Scope def = getContext().enterScope(new DelegatingStage(getContext().getStage()))) {
            // Walks from the context root with a SequenceNumberer on the TYPE_0_INT key, starting
            // at 0, inside its own stage scope.
            NodeTraversal.walk(getContext().getRoot(), new SequenceNumberer(FieldTypeCodes.TYPE_0_INT.getKey()), 0);
        }
    }

    private void notifyCreated(LayoutNode item) {
        try (Scope def = getContext().enterScope(new DelegatingStage(getContext().getStage()))) {
            // TYPE_10_INT becomes the parent's value plus one, so a parent holding 2 gives the
            // child 3.
            item.setValue(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey(),
                    parent.getValue(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey()) + 1);

            // In mode 1, a TYPE_13_DATE that differs from the parent's triggers layout and a reset
            // of defaults on the parent.
            if (getContext().getUniquenessMode() == 1 && DateValue.notEquals(
                    item.getStructValue(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey()),
                    item.getParent().getStructValue(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey()))) {
                NodeLayout.layoutTree(item.getParent());
                NodeLayout.resetDefaults(item.getParent());
            }

            if (getContext().isNotificationEnabled()) {
                getContext().getNotifier().nodeAdded(item, null);
            }

            // In mode 1, the root finishes layout when its TYPE_14_OBJ Dimension2 value equals
            // EnumValue.ZERO.
            if (getContext().getUniquenessMode() == 1 && EnumValue.areEqual(
                    ((Dimension2) getContext().getRoot().getValue(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getKey())).getValue(),
                    EnumValue.ZERO)) {
                getContext().getRoot().finishLayout();
            }
        }
    }

    @Override
    public final void clear() {
        // Refused; nodes leave this list only through detach, which attach calls while moving a
        // node.
        throw new UnsupportedOperationException(
                StringDecoder.decode(new byte[]{}));
    }

    /**
     * Selects a task by index.
     *
     * @param index The index of the task to select.
     * @return The selected task.
     */
    public final LayoutNode selectByIndex(int index) {
        // Searches the subtree under the parent with an IndexMatchPredicate instead of reading a
        // list position.
        LayoutNode myReturnValue = NodeTraversal.findNode(parent, new IndexMatchPredicate(index));
        return myReturnValue;
    }

    /**
     * Selects a task by id.
     *
     * @param id The id of the task to select.
     * @return The selected task.
     */
    public final LayoutNode selectByKey(int id) {
        final LayoutNode returnValue = NodeTraversal.findNode(parent, new IndexFilter(id));
        return returnValue;
    }

    public final Context getContext() {
        // The context is the owner of the parent node, so every call here that needs a context
        // uses that one.
        return parent.getOwner();
    }

    final LayoutNode getParentItem() {
        return parent;
    }

    final LayoutNode getItemAt(int index) {
        return items.getAt(index);
    }

    @Override
    public final int indexOf(Object item) {
        return items.indexOf(item);
    }

    private static boolean isUnattached(LayoutNode item) {
        // A node that has children cannot be the last node in pre-order.
        if (item.getChildren6().size() > 0) {
            return false;
        }

        LayoutNode temp = item;
        // Climbs the ancestors, and each one must be the last child of its own parent.
        while ((temp != null) && (temp.getParent() != null)) {
            if (!temp.getParent().getChildren6().isLastChild(temp)) {
                return false;
            }

            temp = temp.getParent();
        }

        return true;
    }

    private boolean isLastChild(LayoutNode item) {
        // Uses a reference comparison, so an equal but distinct node does not count as last.
        return ObjectUtils.referenceEquals(parent.getChildren6().getItemAt(parent.getChildren6().size() - 1), item);
    }

    @Override
    public final boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public final Iterator<LayoutNode> iterator() {
        return items.getEnumerator();
    }

    @Override
    public final boolean remove(Object item) {
        throw new UnsupportedOperationException(
                StringDecoder.decode(new byte[]{}));
    }

    @Override
    final void removeAt(int index) {
        throw new UnsupportedOperationException(
                StringDecoder.decode(new byte[]{}));
    }

    final boolean detach(LayoutNode item) {
        return items.removeItem(item);
    }

    private void clearFlag() {
        if (parent.hasSpecialFont()) {
            parent.setFlag(FieldTypeCodes.TYPE_101_OBJ.getKey(), false);
        }
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void sort(Comparator list) {
        // Sorts a new list built from the items and then swaps the field, so the list object held
        // before the call is not reordered by this method.
        VersionedList<LayoutNode> temp = new VersionedList<LayoutNode>(items);
        temp.sort(list);
        items = temp;
    }

    VersionedList<LayoutNode> copyItems() {
        // Returns a new VersionedList built from the items, separate from the field.
        VersionedList<LayoutNode> temp = new VersionedList<LayoutNode>(items);
        return temp;
    }

    private void postProcess(LayoutNode item) {
        // A new ShiftAdjuster is made on each call and applied to the node just created.
        ShiftAdjuster shiftAdjuster = new ShiftAdjuster();
        shiftAdjuster.shiftByRecord(item);
    }

    public LayoutNode getChildAt(int index) {
        return getItemAt(index);
    }

    @Override
    Object getItem(int index) {
        return getItemAt(index);
    }

    @Override
    public Object get(int index) {
        return getChildAt(index);
    }

    @Override
    public boolean add(Object o) {
        // Casts to LayoutNode, so other types throw ClassCastException; a null is passed on to
        // attach, which rejects it.
        return this.attach((LayoutNode) o);
    }
}
