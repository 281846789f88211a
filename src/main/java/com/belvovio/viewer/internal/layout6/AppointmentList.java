package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Represents a collection of appointments.
 */
public class AppointmentList extends TransitionCapable {

    private final VersionedList<Dimension3> items = new VersionedList<Dimension3>();

    AppointmentList() {}

    AppointmentList(ItemCollection<Dimension3> appointments) {
        this();
        items.addRange(appointments);
    }

    /**
     * Adds an {@link Dimension3} to the collection.
     *
     * @param item The appointment to be added to the collection.
     */
    public final boolean addItem(Dimension3 item) {
        insert(item);
        return true;
    }

    final void insert(Dimension3 item) {
        items.addItem(item);
    }

    /**
     * Removes all appointments from the collection.
     */
    @Override
    public final void clear() {
        while (items.size() > 0) {
            remove(items.getAt(0));
        }
    }

    final Dimension3 findById(int id) {
        if (items.size() == 0) {
            return null;
        }

        Iterator<Dimension3> myEnumerator = items.getEnumerator();
        try {
            while (myEnumerator.hasNext()) {
                Dimension3 item = myEnumerator.next();
                if (item.getId() == id) {
                    return item;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(myEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) myEnumerator).dispose();
            }
        }

        return null;
    }

    final Dimension3 getAt(int index) {
        return items.getAt(index);
    }

    @Override
    final boolean isReadOnly() {
        return false;
    }

    /**
     * Returns an enumerator that iterates through collection.
     *
     * @return An {@code Iterator} object that can be used to iterate through the collection.
     */
    @Override
    public final Iterator<Dimension3> iterator() {
        return items.getEnumerator();
    }

    @Override
    public final boolean remove(Object item) {
        if (item == null) {
            throw new ArgumentNullException3(
                StringDecoder.decode(new byte[] {}));
        }

        // Cast to the appropriate type
        Dimension3 entry = (Dimension3) item;

        // Check and remove all formulas that refers to the appointment
        Iterator<Cell5> myEnumerator = entry.getSource().getItems().iterator();
        try {
            while (myEnumerator.hasNext()) {
                Cell5 r = myEnumerator.next();
                r.getFormulas().removeReferences(entry.getId());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(myEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) myEnumerator).dispose();
            }
        }

        return items.removeItem(entry);
    }

    @Override
    final void removeAt(int index) {
        Dimension3 entry = items.getAt(index);

        // Check and remove all formulas that refers to the appointment
        Iterator<Cell5> myEnumerator = entry.getSource().getItems().iterator();
        try {
            while (myEnumerator.hasNext()) {
                Cell5 r = myEnumerator.next();
                r.getFormulas().removeReferences(entry.getId());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(myEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) myEnumerator).dispose();
            }
        }

        items.removeAt(index);
    }

    /**
     * Gets the number of items in the list.
     */
    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Gets the appointment at the given index.
     *
     * @param index The index of the appointment.
     * @return The {@link Dimension3} at the index.
     */
    public final Dimension3 itemAt(int index) {
        return getAt(index);
    }

    /**
     * Removes the appointment at the given index and returns it.
     *
     * @param index The index of the appointment.
     * @return The removed {@link Dimension3}.
     */
    public final Dimension3 removeItemAt(int index) {
        Dimension3 i = itemAt(index);
        removeAt(index);
        return i;
    }

    @Override
    public void sort(Comparator list) {
        super.sort(list);
    }

    @Override
    Object getItem(int index) {
        return getAt(index);
    }

    @Override
    public Object remove(int i) {
        return removeItemAt(i);
    }

    @Override
    public Object get(int index) {
        return itemAt(index);
    }

    @Override
    public boolean add(Object o) {
        return this.addItem((Dimension3) o);
    }
}
