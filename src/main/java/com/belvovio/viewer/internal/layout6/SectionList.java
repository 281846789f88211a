/*
 * Holds Sections in a VersionedList, exposes them through the TransitionCapable list methods, and
 * finds sections by a number matched against their keys. sort ignores its argument and orders by
 * key through Section.ByKeyComparator, which puts null entries first.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.model.layout6.base.arrays.StringOps;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

public class SectionList extends TransitionCapable {
    private final VersionedList<Section> sections;

    SectionList() {
        sections = new VersionedList<Section>();
    }

    SectionList(VersionedList<Section> sections) {
        // Builds a new VersionedList from the given one rather than storing the argument itself.
        this.sections = new VersionedList<Section>(sections);
    }

    public boolean addSection(Section section) {
        sections.addItem(section);
        return true;
    }

    /**
     * Formats the key with IntFormatter and returns the first section whose key equals that text,
     * or null. The finally block disposes a closeable iterator on either exit.
     */
    final Section findSection(int key) {
        String searchKey = IntFormatter.format(key);

        Iterator iterator = sections.getListEnumerator();
        try {
            while (iterator.hasNext()) {
                Section section = (Section) iterator.next();
                if (StringOps.areEqual(section.getKey(), searchKey)) {
                    return section;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return null;
    }

    public Section sectionAt(int index) {
        return sections.getAt(index);
    }

    final Section sectionAtInternal(int index) {
        return sectionAt(index);
    }

    @Override
    public Iterator<Section> iterator() {
        return sections.getListEnumerator();
    }

    /**
     * Looks up the section at index and removes that object by value rather than by position, then
     * returns it.
     */
    public Section removeSectionAt(int index) {
        Section section = sections.getAt(index);
        sections.removeItem(section);
        return section;
    }

    @Override
    public int size() {
        return sections.size();
    }

    // Always sorts by key; the given comparator is not used.
    @Override
    public void sort(Comparator comparator) {
        sections.sort(new Section.ByKeyComparator());
    }

    @Override
    Object getItemAt(int index) {
        return sectionAtInternal(index);
    }

    @Override
    public Object remove(int index) {
        return removeSectionAt(index);
    }

    @Override
    public Object get(int index) {
        return sectionAt(index);
    }

    @Override
    public boolean add(Object o) {
        return addSection((Section) o);
    }
}
