/*
 * Carries what is read for a list format record: a list of entry ids, a list of tab-stop style
 * records, and a color and font value that the getters and setters pass through copy().
 * ListFormatReader fills it and ListFormatWriter writes it under the same property ids.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.shared.document.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.document.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.shared.document.system.collections.Generic.List;

public class ListFormat extends TypedRecord<ObjectId> {

    /**
     * Both lists are final and their getters return them as they are, so callers such as the
     * reader add to them in place.
     */
    private final List<ObjectId> entries = new List<>();
    private final List<StyleRecord2> tabStops = new List<>();
    private Guid3 color;
    private DateTime font;

    public ListFormat(ObjectId id) {
        super(13, id);
        color = new Guid3();
        font = new DateTime();
    }

    public Guid3 getColor() {
        return color.copy();
    }

    public void setColor(Guid3 value) {
        color = value.copy();
    }

    public IGenericList<ObjectId> getEntries() {
        return entries;
    }

    public DateTime getFont() {
        return font.copy();
    }

    public void setFont(DateTime value) {
        font = value.copy();
    }

    public IGenericList<StyleRecord2> getTabStops() {
        return tabStops;
    }
}
