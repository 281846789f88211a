/*
 * Keeps an ordered list of PageImage objects with a current position that is checked again on
 * every read. Pages are added at the end, and clearing resets each page's metadata before it
 * empties the list.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

import java.util.Iterator;

public class PageList implements Iterable<PageImage> {
    private final ObjectArrayList pages = new ObjectArrayList();
    private int position = 0;

    public int getCount() {
        return pages.size();
    }

    @Override
    public Iterator<PageImage> iterator() {
        return pages.getEnumerator();
    }

    public void addPage(PageImage page) {
        pages.addItem(page);
    }

    public void clearPages() {
        for (int i = 0; i < pages.size(); i++) {
            // IIOMetadata.reset returns each page's metadata to its default state; pages without
            // metadata are skipped.
            if (((PageImage) pages.get(i)).getMetadata() != null)
                ((PageImage) pages.get(i)).getMetadata().reset();
        }
        pages.clear();
    }

    public PageImage getPage(int index) {
        return (PageImage) pages.get_Item(index);
    }

    public PageImage getCurrentPage() {
        return (PageImage) pages.get_Item(currentIndex());
    }

    public int getPosition() {
        return currentIndex();
    }

    public void setPosition(int index) {
        position = checkIndex(index);
    }

    private int currentIndex() {
        return checkIndex(position);
    }

    /**
     * Only the upper bound is checked: an index at or beyond getCount() throws. So on an empty
     * list even position 0 throws from getCurrentPage and getPosition.
     */
    private int checkIndex(int index) {
        if (index >= getCount())
            throw new ArgumentException2("Position is out of range!");
        return index;
    }
}
