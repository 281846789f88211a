/*
 * Collects brace-delimited groups from a DXF entry stream, keyed by section name, with each
 * section holding its groups in reading order. readGroup consumes entries starting from the one
 * passed in and builds a Group for each span from a 102 "{name" entry to its closing "}". It
 * returns the first entry that is neither inside a group nor a group marker. findEntry then looks
 * up a group by section and name.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.dxf.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.cad.dxf.core.internal.dxfio.DxfReader;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import java.util.Iterator;

public class NamedGroupReader {
    private Dictionary2<String, ObjectList<Group>> groups;

    public NamedGroupReader() {
        groups = new Dictionary2<String, ObjectList<Group>>();
    }

    public final Dictionary2<String, ObjectList<Group>> getGroups() {
        return groups;
    }

    public final void setGroups(Dictionary2<String, ObjectList<Group>> value) {
        groups = value;
    }

    /**
     * Returns the first group in the section whose name matches, or null when none does. The
     * finally block disposes the iterator on both paths.
     */
    public final Group findEntry(String groupName, String name) {
        Iterator<Group> iterator = groups.get_Item(groupName).iterator();
        try {
            while (iterator.hasNext()) {
                Group entry = iterator.next();
                if (StringHelper.equals(entry.getName(), name))
                    return entry;
            }

            return null;
        } finally {
            // release the enumerator when it holds resources
            if (TypeHelper.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Example: the entries 102 "{X", 330 h, 102 "}", 0 next produce one group X holding the 330
     * entry, and the method returns the 0 entry. groupLevel counts opening braces met while the
     * current group was still empty. A close seen with no open group is therefore accepted only
     * while that count is above zero.
     */
    public final Variant readGroup(DxfReader reader, Variant entry, String currentSection) {
        Group currentGroup = null;
        String entryName = StringHelper.EMPTY;
        int groupLevel = 0;

        // Makes sure the section's list exists before the loop adds groups to it through get_Item.
        if (!groups.containsKey(currentSection))
            groups.addItem(currentSection, new ObjectList<Group>());

        while (true) {
            if (entry.getHandle() == 102) {
                if (entry.getText().charAt(0) == '{') {
                    // An opening brace inside a group that already has items is rejected. Inside
                    // an empty group it counts as one nesting level, and the new group becomes the
                    // current one.
                    if (currentGroup != null) {
                        if (currentGroup.getItems().size() > 0)
                            throw new ImageFormatException("Was excepted \"}\"");

                        ++groupLevel;
                    }

                    entryName = entry.getText().substring(1);
                    currentGroup = new Group(entryName);
                    groups.get_Item(currentSection).addItem(currentGroup);
                } else if (StringHelper.equals(entry.getText(), "}") || StringHelper.equals(entry.getText(), StringHelper.concat(new String[]{entryName, "}"}))) {
                    if (currentGroup == null) {
                        if (groupLevel == 0)
                            throw new ImageFormatException("Data error.");
                        --groupLevel;
                    }
                    currentGroup = null;
                } else {
                    return entry;
                }
            } else if (currentGroup != null) {
                currentGroup.getItems().addItem(entry);
            } else {
                return entry;
            }
            // The reader advances only past entries consumed here, so each return leaves the
            // returned entry for the caller to handle.
            entry = reader.next();
        }
    }
}
