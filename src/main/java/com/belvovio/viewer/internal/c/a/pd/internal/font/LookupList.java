/*
 * Reads a list of lookup offsets and builds one lookup object for each offset. readGsub seeks to
 * the list's own offset and reads the offset list. For each entry it asks the creator for a new
 * instance and has it read itself at the list offset plus that entry. getCount, getLookup and
 * getLookups expose the result, and the plain read path is not supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class LookupList<LookupPart extends CmapSubtable3> extends OpenTypeTable {

    /**
     * Filled only by readGsub, and empty until it runs.
     */
    private GenericList<LookupPart> lookups = new GenericList<LookupPart>();

    LookupList(long offset) {
        super(offset);
    }

    /**
     * @return integer value of the number of lookups.
     */
    public int getCount() {
        return lookups.size();
    }

    /**
     * @param index The zero-based index of the lookup.
     * @return The lookup
     */
    public LookupPart getLookup(int index) {
        return lookups.get_Item(index);
    }

    /**
     * @return The lookups.
     */
    public GenericList<LookupPart> getLookups() {
        return this.lookups;
    }

    @Override
    void readGsub(FontDataReader reader, CmapSubtable3 creator) {
        reader.seek(TypeHelper.castToLong(offset, 10));

        GenericList<Integer> offsets = readIntList(reader);

        for (int i = 0; i < offsets.size(); i++) {
            CmapSubtable3 lookup = creator.createNew();
            // Entries are relative to the start of the list: a list at 2000 with an entry of 30
            // reads its lookup at 2030.
            long lookupOffset = TypeHelper.convertToLong(offset, 10) + TypeHelper.convertToLong(offsets.get_Item(i), 8);
            lookup.readAt(TypeHelper.castToLong(lookupOffset, 10), reader);
            // Because of erasure, this cast is not checked here, so a createNew result of another
            // subtype fails only later, when an element is used as LookupPart.
            lookups.addItem((LookupPart) lookup);
        }
    }

    @Override
    void read(FontDataReader reader) {
        // Calling this plain read path always throws; the list is filled only through readGsub.
        throw new NotSupportedException4();
    }
}
