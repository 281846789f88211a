/*
 * Keeps an ordered list of Attachment2 entries, optionally tied to a CalendarComponent context,
 * and keeps each entry's position property in step with its index. New entries come from a
 * MailMessage (addEntry via createEntry) or from raw bytes (addRawEntry), and both paths end in
 * appendEntry. appendEntry parents the entry to the context, renumbers every entry and then calls
 * the context's finishAttachments. The removal methods also renumber. When a context exists,
 * createEntry first rewrites the imported message's object-table entries so their type codes
 * follow the context's type mapper.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.collections4.ItemList;
import java.util.Iterator;

public class IfdDirectory extends ItemList<Attachment2> {
    /**
     * May be null when the no-argument constructor is used; every step that needs it checks for
     * null and falls back to Unicode, code page 0, no parent and no notification.
     */
    private CalendarComponent context;

    public IfdDirectory() {
    }

    public IfdDirectory(CalendarComponent context) {
        this.context = context;
    }

    public final void addEntry(String itemName, MailMessage mailItem) {
        // size() is read before the append, so the physical index equals the slot the entry will
        // take; with 3 entries already present the new one gets index 3.
        appendEntry(createEntry(itemName, mailItem, size()));
    }

    public final void addRawEntry(String name, byte[] data) {
        // A null or empty name is rejected before anything is built.
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] { }), XorStrings.decode(new byte[] { }));
        }
        if (data == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] { }), XorStrings.decode(new byte[] { }));
        }

        boolean isUnicode = true;
        if (this.context != null) {
            isUnicode = this.context.isUnicode();
        }

        // The physical index is the current count, the Unicode flag is passed as 1 or 0, and the
        // code page comes from the context or is 0 without one.
        Attachment2 att = new Attachment2(name, data, this.size(), isUnicode?1:0, false, this.context == null ? 0 : this.context.codePage);
        // Property 0xE200003 gets the attachment size, plus 4 when the new attachment does not
        // already hold that property; a 100-byte attachment without it would get 104.
        PropertyValue2 rendering = PropertyValue2.createInt32(0xE200003L, att.getProperties().containsId(0xE200003L) ? att.getSize() : att.getSize() + 4);
        att.setPropertyValue(rendering);
        appendEntry(att);

        // Renumbering sets each index from its position alone, so repeating it after appendEntry
        // produces the same values.
        this.renumberEntries();

        // notify the owner after renumbering
        if (this.context != null) {
            this.context.finishAttachments();
        }
    }

    public final void appendEntry(final Attachment2 value) {
        // A null value is rejected before any parent or list change.
        Preconditions.requireNonNull(value, XorStrings.decode(new byte[] { }));
        if (this.context != null) {
            // The parent is set before the entry joins the list, so the context already owns it
            // when finishAttachments runs.
            value.setParent(this.context);
        }

        super.addItem(value);
        this.renumberEntries();

        if (this.context != null) {
            this.context.finishAttachments();
        }
    }

    @Override
    public final void removeAt(final int index) {
        // Removal shifts later entries down, so their indices are recomputed; removing index 1 of
        // 4 turns the old indices 2 and 3 into 1 and 2.
        super.removeAt(index);
        renumberEntries();
    }

    public final boolean removeEntry(final Attachment2 value) {
        // Renumbering happens only when something was actually removed; an absent value leaves the
        // list and its indices untouched.
        boolean result = super.removeItem(value);
        if (result) {
            renumberEntries();
        }

        return result;
    }

    /**
     * Builds an entry without adding it; the caller supplies the physical index. With a context
     * set, this also rewrites msgItem's own table.
     */
    final Attachment2 createEntry(String name, MailMessage msgItem, int physIdx) {

        if (msgItem == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] { }), XorStrings.decode(new byte[] { }));
        }

        Attachment2 e = null;
        boolean isUnicode = true;
        if (this.context != null) {
            isUnicode = this.context.isUnicode();

            // align the imported message's table entries with the context
            this.syncTagLinks(msgItem);
        }

        // A null or empty name is replaced by the message's default name.
        e = new Attachment2(StringHelper.isNullOrEmpty(name) ? msgItem.getDefaultName() : name, msgItem, physIdx, isUnicode?1:0, false);
        return e;
    }

    /**
     * Writes each entry's zero-based position into property 0xE230003, so the indices stay
     * contiguous after any add or remove.
     */
    private void renumberEntries() {
        for (int i = 0; i < this.size(); i++) {
            PropertyValue2 rendering = PropertyValue2.createInt32(0xE230003L, i);
            this.get_Item(i).setPropertyValue(rendering);
        }
    }

    /**
     * Works in two passes: changes are collected first and applied afterwards, so the message's
     * table is not modified while it is being iterated. An entry is re-mapped when it is missing
     * from the context's table or differs there in type info, kind, value or text.
     */
    private void syncTagLinks(MailMessage msgItem) {
        // re-map entries of the imported message that are missing from or differ in the context's table
        ItemList<Long> removals = new ItemList<Long>();
        ItemList<TableEntry> additions = new ItemList<TableEntry>();
        ObjectTable objTbl = this.context.getObjectTable();

        Iterator<PropertyValue2> pairs_enum = msgItem.getObjectTable().getValues().iterator();

        while (pairs_enum.hasNext()) {
            // Every value in the message's object table is cast to TableEntry.
            TableEntry e = (TableEntry)pairs_enum.next();
            boolean changeEntry = !objTbl.containsId(e.getFullTypeCode());

            if (!changeEntry) {
                TableEntry tbl_pv = (TableEntry)objTbl.getEntry(e.getFullTypeCode());

                // Any difference in type info, kind, value or text marks the entry for re-mapping.
                changeEntry = !tbl_pv.getTypeInfo().equals(e.getTypeInfo().getValue())
                        || tbl_pv.getKind() != e.getKind()
                        || tbl_pv.value != e.value
                        || !StringHelper.valueEquals(tbl_pv.getText(), e.getText());
            }

            if (changeEntry) {
                // add the entry key to remove list
                removals.addItem(e.getFullTypeCode());

                // add the entry key to change list
                e.setTypeCode(this.context.getTypeMapper().mapType(e.getDataType()));
                // setTypeCode has already given the entry a new code from the context's type
                // mapper, so it is re-added under that code.
                additions.addItem(e);

                // refresh type map
                if (e.getKind() == 0) {
                    // Kind 0 registers under the numeric value taken as unsigned 32 bits (-1
                    // registers as 4294967295); any other kind registers under its text.
                    this.context.getTypeMapper().register(e, (long)e.value & 0xFFFFFFFFL, e.getTypeInfo().getValue());
                } else {
                    this.context.getTypeMapper().register(e, e.getText(), e.getTypeInfo().getValue());
                }
            }
        }

        // rewrite entry keys
        Iterator<Long> removals_enum = removals.iterator();
        while (removals_enum.hasNext()) {
            // The keys were recorded before setTypeCode ran, so each removal uses the key the
            // entry was originally stored under.
            long entry_key = (long)removals_enum.next();
            msgItem.getProperties().removeId(entry_key);
        }

        Iterator<TableEntry> additions_enum = additions.iterator();
        while (additions_enum.hasNext()) {
            // Entries are re-added with their mapped type codes after all old keys are gone.
            msgItem.addTableEntry((TableEntry)additions_enum.next());
        }

    }

    /**
     * Each entry is copied and then appended, so the copy gets the target's context as its parent
     * and is renumbered within the target list.
     */
    final void copyEntriesTo(IfdDirectory to) {
        Iterator<Attachment2> enum0 = this.iterator();
        while (enum0.hasNext()) {
            Attachment2 e = enum0.next();
            to.appendEntry(e.copy());
        }
    }

}
