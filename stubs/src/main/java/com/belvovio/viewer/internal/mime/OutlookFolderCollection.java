// Stand-in for an absent class of the bundled engine: the subfolders of an Outlook storage folder.
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of folders.
 */
public class OutlookFolderCollection implements Iterable<OutlookFolder> {
    private final List<OutlookFolder> items = new ArrayList<>();

    void add(final OutlookFolder folder) {
        this.items.add(folder);
    }

    /** The number of folders. */
    public int size() {
        return this.items.size();
    }

    /** The folder at the index. */
    public OutlookFolder get_Item(final int index) {
        return this.items.get(index);
    }

    @Override
    public Iterator<OutlookFolder> iterator() {
        return this.items.iterator();
    }
}
