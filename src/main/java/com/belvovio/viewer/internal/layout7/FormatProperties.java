/*
 * Keeps thirteen indexed formatting values in a property store, and a shared DEFAULT instance
 * supplies their starting values. Each new instance seeds its store from DEFAULT through a
 * Snapshot, which exposes its owner's store as the style base. A Snapshot can also hand out a new
 * snapshot over a deep copy of its owner. Typed getters unbox the stored objects. copy gives the
 * result its own border copy, override list and proxy-property map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.model.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

import java.util.ArrayList;

final class FormatProperties implements Cloneable {
    /**
     * Slot numbers 0 through 12 in the store; the static block gives every slot a value.
     */
    final static int FORMATTING_SPLITTING_INDEX = 0;
    final static int PAGE_SPLITTING_INDEX = 1;
    final static int LIST_INDEX = 2;
    final static int MOVE_FROM_FLAG_INDEX = 3;
    final static int ENABLED_FLAG_INDEX = 4;
    final static int VISIBLE_FLAG_INDEX = 5;
    final static int LOCKED_FLAG_INDEX = 6;
    final static int HIDDEN_FLAG_INDEX = 7;
    final static int BORDER_INDEX = 8;
    final static int SHADING_INDEX = 9;
    final static int LEVEL_INDEX = 10;
    final static int OVERRIDES_INDEX = 11;
    final static int PROXY_PROPERTIES_INDEX = 12;
    private static FormatProperties DEFAULT;

    static {
        // While this constructor runs, DEFAULT is still null. Its copyFrom therefore wraps a
        // Snapshot with no owner, whose getStyleBase returns null. The sets below then give
        // DEFAULT the values that later instances copy.
        DEFAULT = new FormatProperties();
        DEFAULT.set(FORMATTING_SPLITTING_INDEX, 0);
        DEFAULT.set(PAGE_SPLITTING_INDEX, 0);
        DEFAULT.set(LIST_INDEX, null);
        DEFAULT.set(MOVE_FROM_FLAG_INDEX, Boolean.FALSE);
        DEFAULT.set(ENABLED_FLAG_INDEX, Boolean.TRUE);
        DEFAULT.set(VISIBLE_FLAG_INDEX, Boolean.TRUE);
        DEFAULT.set(LOCKED_FLAG_INDEX, Boolean.TRUE);
        DEFAULT.set(HIDDEN_FLAG_INDEX, Boolean.FALSE);
        DEFAULT.set(BORDER_INDEX, null);
        DEFAULT.set(SHADING_INDEX, null);
        DEFAULT.set(LEVEL_INDEX, 1);
        DEFAULT.set(OVERRIDES_INDEX, null);
        DEFAULT.set(PROXY_PROPERTIES_INDEX, null);
    }

    private IndexedList2 store = new PropertyCollection2();

    FormatProperties() {
        copyFrom(DEFAULT);
    }

    /**
     Creates a copy of the current FormatProperties object.
     @return A copy of the current Object.
     */
    final FormatProperties copy() {
        FormatProperties clone = (FormatProperties) memberwiseClone();
        // clone() copies only the store reference, so the clone's store is replaced here with the
        // result of store.reverse().
        clone.store = store.reverse();
        ElementProperties border = (ElementProperties) get(BORDER_INDEX);
        if (border != null)
            clone.set(BORDER_INDEX, border.copy());

        // The override list is rebuilt element by element, so changes to the copy's list do not
        // reach this one.
        ArrayList<Integer> overrides = (ArrayList<Integer>) get(OVERRIDES_INDEX);
        if (overrides != null) {
            ArrayList<Integer> clonedOverrides = new ArrayList<>();
            for (int iLevel : overrides)
                ListUtil.add(clonedOverrides, iLevel);
            clone.set(OVERRIDES_INDEX, clonedOverrides);
        }
        Shading3 shading = (Shading3) get(PROXY_PROPERTIES_INDEX);
        if (shading != null)
            clone.set(PROXY_PROPERTIES_INDEX, PropertyHolder.copyMap(shading));
        return clone;
    }

    private void copyFrom(FormatProperties source) {
        store.setFormat(new Snapshot(source));
    }

    final void set(int index, Object value) {
        store.setItem(index, value);
    }

    private Object getRaw(int index) {
        return store.getItem(index);
    }

    /**
     * get reads through peekItem, while the typed getters below read through getItem.
     */
    final Object get(int index) {
        return store.peekItem(index);
    }

    final int getCount() {
        return store.getCount();
    }

    final boolean isEnabled() {
        // The cast unboxes the stored value, so a null or non-Boolean value in this slot throws;
        // the default is true.
        return (boolean) getRaw(ENABLED_FLAG_INDEX);
    }

    final boolean isVisible() {
        return (boolean) getRaw(VISIBLE_FLAG_INDEX);
    }

    final boolean isLocked() {
        return (boolean) getRaw(LOCKED_FLAG_INDEX);
    }

    final int getLevel() {
        return (int) getRaw(LEVEL_INDEX);
    }

    final boolean isHidden() {
        return (boolean) getRaw(HIDDEN_FLAG_INDEX);
    }

    final ElementProperties getBorder() {
        return (ElementProperties) getRaw(BORDER_INDEX);
    }

    private Object memberwiseClone() {
        try {
            // The class implements Cloneable, so clone does not throw here; the catch only
            // satisfies the checked exception.
            return clone();
        } catch (CloneNotSupportedException e){
            throw new IllegalStateException(e);

        }
    }

    final static class Snapshot implements HierarchicalStyle, Cloneable {
        private FormatProperties parent;

        /**
         Initializes new instance of FormatPropertiesSnapshot class.
         @param owner The properties whose store is exposed.
         */
        Snapshot(FormatProperties owner) {
            parent = owner;
        }

        /**
         Gets the property store of the owner.
         @return The owner's store, or null if there is no owner.
         */
        @Override
        public final IndexedList2 getStyleBase() {
            return parent != null ? parent.store : null;
        }

        /**
         Creates a copy of this snapshot with a copy of the owner.
         @return The copied snapshot.
         */
        @Override
        public final HierarchicalStyle getParent() {
            // The clone gets its own deep copy of the owner through copy, and a snapshot without
            // an owner stays without one.
            Snapshot clone = (Snapshot) memberwiseClone();
            if (parent != null)
                clone.parent = parent.copy();
            return clone;
        }

        private Object memberwiseClone() {
            try {
                return clone();
            } catch (CloneNotSupportedException e){
                throw new IllegalStateException(e);
            }
        }
    }
}
