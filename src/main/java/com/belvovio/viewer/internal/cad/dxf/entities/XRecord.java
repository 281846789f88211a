/*
 * Holds a named record together with the raw entries read for it from a DXF reader.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.engine.core.internal.dxf.DxfReader;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class XRecord extends CadObject {

    private String name;
    private ObjectList<Variant> entries = new ObjectList<>();

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final ObjectList<Variant> getEntries() {
        return entries;
    }

    public final void setEntries(ObjectList<Variant> value) {
        entries = value;
    }

    /**
     * Acts only when previous has index 2: that record supplies the name, then records are
     * collected until one has index 0 or 2. Otherwise previous is returned unread. The returned
     * record is the one that stopped reading, left for the caller to handle.
     */
    public final Variant readEntries(DxfReader rdr, Variant previous, String ownerType) {
        Variant current = previous;

        if (current.getIndex() == 2) {
            setName(current.getText());
            current = rdr.read();

            while (current.getIndex() != 0 && current.getIndex() != 2) {
                if (current.getIndex() == 102) {
                    // Index-102 groups go to the settings reader, which returns the next record
                    // itself, so no extra read follows.
                    current = getSettings().readEntries(rdr, current, ownerType);
                    continue;
                }

                getEntries().addItem(current);
                current = rdr.read();
            }
        }

        return current;
    }
}
