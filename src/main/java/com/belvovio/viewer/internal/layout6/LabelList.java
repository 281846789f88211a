/*
 * Holds the Labels of a Section in an IndexedList and exposes them through the TransitionCapable
 * list methods add, get, remove and iterator. Section.buildPath reads separators from it by
 * position through labelAtInternal.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import java.util.Comparator;
import java.util.Iterator;

public class LabelList extends TransitionCapable {
    private final IndexedList<Label> labels;

    LabelList() {
        this.labels = new VersionedList<Label>();
    }

    /**
     * Uses the given list directly as storage, without copying.
     */
    LabelList(IndexedList<Label> labels) {
        this.labels = labels;
    }

    public boolean addLabel(Label label) {
        this.labels.addItem(label);
        return true;
    }

    public Label labelAt(int index) {
        return this.labels.getAt(index);
    }

    final Label labelAtInternal(int index) {
        return labelAt(index);
    }

    @Override
    public Iterator<Label> iterator() {
        return this.labels.getEnumerator();
    }

    /**
     * Fetches the label before removing it, so it can be returned.
     */
    public Label removeLabelAt(int index) {
        Label label = this.labels.getAt(index);
        this.labels.removeAt(index);
        return label;
    }

    @Override
    public final int size() {
        return this.labels.size();
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    /**
     * Overrides the base's index accessor through the same labelAtInternal path that
     * Section.buildPath uses.
     */
    @Override
    Object getItemAt(int index) {
        return labelAtInternal(index);
    }

    @Override
    public Object remove(int index) {
        return removeLabelAt(index);
    }

    @Override
    public Object get(int index) {
        return labelAt(index);
    }

    @Override
    public boolean add(Object o) {
        return addLabel((Label) o);
    }
}
