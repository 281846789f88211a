/*
 * Writes a ListFormat as a property list, using the same ids ListFormatReader dispatches on, and
 * hands it to the owning ChangeWriter along with two id lists. Color and font always come first,
 * then the entry count when there are entries, then the tab-stop count; each tab stop is also
 * written as its own style object through a new StyleWriter.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.document.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.core.shared.document.system.collections.Generic.List;

class ListFormatWriter extends OperatorBuilderBase<ListFormat, ChangeWriter> {

    public ListFormatWriter(ChangeWriter owner) {
        super(owner);
    }

    public void write(ListFormat format) {
        List<ObjectId> references = new List<>();
        List<ObjectId> entries = new List<>();

        List<Property> story = new List<>();
        story.addItem(SprmFactory.createBytes(7216, format.getColor().copy()));
        story.addItem(SprmFactory.createUInt16(7269, format.getFont().copy()));
        writeEntries(story, entries, format);
        writeTabStops(story, references, format.getTabStops());
        // By this point references holds the tab-stop style ids and entries holds the list entry
        // ids; writeObject receives them in that order.
        getOwner().writeObject(new ObjectSpaceBody(story), format.getId(), 393224L, references, entries);
    }

    private void writeEntries(IGenericCollection<Property> story, List<ObjectId> entries, ListFormat format) {
        if (format.getEntries().size() > 0) {
            // Skipped when the list is empty, so the reader finds no count and leaves its entries
            // empty. The mask widens the non-negative int size to a long without sign extension,
            // for example 3 becomes 3L.
            story.addItem(SprmFactory.createInt64(7523, format.getEntries().size() & 0xffffffffL));
            entries.addRange(format.getEntries());
        }
    }

    private void writeTabStops(IGenericCollection<Property> story, List<ObjectId> entries, IGenericCollection<StyleRecord2> tabStops) {
        // The count property is added even when there are no tab stops. The list called entries in
        // this method is the caller's references list.
        story.addItem(SprmFactory.createFixed64(13378, TypeCast.maskBits(tabStops.size(), 9)));
        for (StyleRecord2 style : tabStops) {
            entries.addItem(style.getId());
            StyleWriter writer = new StyleWriter(getOwner(), true);
            writer.writeStyle(style);
        }
    }
}
