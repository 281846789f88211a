/*
 * Reads embedded groups from a DXF tag stream: starting at current, each 101 tag opens a new group
 * and the tags after it go into the latest group, until a tag with handle 100 or 0 is reached.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.api.imaging.internal.dxf.DxfReader;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class EmbeddedGroupReader {

    /**
     * Accumulates across calls, since readEmbeddedGroups appends and never clears.
     */
    private ObjectList<EmbeddedGroup> groups = new ObjectList<EmbeddedGroup>();

    public final ObjectList<EmbeddedGroup> getGroups() {
        return groups;
    }

    public final void setGroups(ObjectList<EmbeddedGroup> groups) {
        this.groups = groups;
    }

    public final Variant readEmbeddedGroups(DxfReader reader, Variant current) {
        EmbeddedGroup currentGroup = null;
        Variant tag = current;
        while (tag.getHandle() != 100 && tag.getHandle() != 0) {
            if (tag.getHandle() == 101) {
                currentGroup = new EmbeddedGroup();
                groups.addItem(currentGroup);
            } else {
                // Tags that come before the first 101 are dropped because no group exists yet.
                if (currentGroup != null) {
                    currentGroup.getItems().addItem(tag);
                }
            }
            tag = reader.readNext();
        }
        // The stopping tag is returned unconsumed so the caller can process it next.
        return tag;
    }

}
