/*
 * Keeps values by integer key in an IndexedList2 whose format is an OwnerLink exposing the shared
 * DEFAULT instance's store as style base. DEFAULT sets keys 0 to 2, and each instance sets its own
 * ValueWithFlags at keys 3 and 4. copy clones the instance, swaps in the store's reverse() and
 * re-sets keys 3 and 4 from copy(); OwnerLink.getParent wraps a copy of its owner.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementProperties implements Cloneable {
    private IndexedList2 store = new PropertyCollection2();

    private static ElementProperties DEFAULT;

    // Shared defaults; every new instance links to them through its owner link.
    static {
        DEFAULT = new ElementProperties();
        DEFAULT.set(0, Double.NaN);
        DEFAULT.set(1, -1);
        DEFAULT.set(2, null);
    }

    ElementProperties() {
        // While the static block builds DEFAULT the field is still null, so DEFAULT's own link
        // holds a null owner and its getStyleBase returns null.
        this.addOwner(DEFAULT);
        this.set(3, ValueWithFlags.create(0.0D));
        this.set(4, ValueWithFlags.create(0.0D));
    }

    final ElementProperties copy() {
        // Object.clone is shallow, so the clone shares this store reference until the next line
        // replaces it.
        ElementProperties result = (ElementProperties)this.memberwiseClone();
        result.store = this.store.reverse();
        result.set(3, ((ValueWithFlags)this.get(3)).copy());
        result.set(4, ((ValueWithFlags)this.get(4)).copy());
        return result;
    }

    private void addOwner(ElementProperties owner) {
        this.store.setFormat(new OwnerLink(owner));
    }

    final void set(int key, Object value) {
        this.store.setItem(key, value);
    }

    final Object get(int key) {
        return this.store.getItem(key);
    }

    final Object getRaw(int key) {
        return this.store.peekItem(key);
    }

    final int size() {
        return this.store.getCount();
    }

    /**
     * Unboxing makes a null or non-Integer value at key 1 throw; DEFAULT stores -1 there.
     */
    final int getIntValue() {
        return (Integer)this.get(1);
    }

    final double getDoubleValue() {
        return (Double)this.get(0);
    }

    final ValueWithFlags getLeftValue() {
        return (ValueWithFlags)this.get(3);
    }

    final ValueWithFlags getRightValue() {
        return (ValueWithFlags)this.get(4);
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here; the catch only
     * satisfies the checked-exception rule.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class OwnerLink implements HierarchicalStyle, Cloneable {
        private ElementProperties owner;

        OwnerLink(ElementProperties owner) {
            this.owner = owner;
        }

        @Override
        public final IndexedList2 getStyleBase() {
            return this.owner != null ? this.owner.store : null;
        }

        /**
         * A null owner stays null in the returned clone.
         */
        @Override
        public final HierarchicalStyle getParent() {
            OwnerLink result = (OwnerLink)this.memberwiseClone();
            if (this.owner != null) {
                result.owner = this.owner.copy();
            }

            return result;
        }

        private Object memberwiseClone() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
