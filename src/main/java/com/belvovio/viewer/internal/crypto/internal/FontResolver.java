/*
 * Lets a reflector treat a DataSet's tables as named members. A member lookup first searches the
 * set's tables by name; on a match it returns member info of kind 9 carrying the table, and
 * reading that member yields the table's rows. Any other name or kind falls back to the base
 * reflector. The collection hooks return their argument unchanged.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.DataRowCollection;
import com.belvovio.viewer.internal.dataset.DataSet;
import com.belvovio.viewer.internal.dataset.DataTable;

/**
 * Reflector that exposes the tables of a DataSet as its members.
 */
final class FontResolver extends ObjectReflector implements CollectionHandler {

    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    static FontResolver INSTANCE = new FontResolver();

    private FontResolver() {
        super(TypeInfo.forClass(DataSet.class));
    }

    @Override
    public final boolean canHandle(Class elementType) {
        return DataSet.class.isAssignableFrom(elementType);
    }

    @Override
    public final Object unwrapCollection(Object collection) {
        return collection;
    }

    @Override
    public final Object unwrapItems(Object collection) {
        return collection;
    }

    @Override
    final MemberInfo findMember(Object owner, String member) {
        DataTable table;
        // Tables are searched before inherited members, so a table whose name matches a base
        // member hides that member.
        if ((table = ((DataSet)owner).getTables().findByName(member)) != null) {
            return new MemberInfo(this, (DataTable)table, 9 /* DataTableId */, (DataTable)table, DataRowCollection.class);
        }

        return super.findMember(owner, member);
    }

    @Override
    final Object getMemberValue(MemberInfo info, Object parent, Object element) throws Exception {
        switch (info.getKind()) {
            case 9 /* DataTableId */:
                // Kind 9 is the tag given by findMember above, so only table members reach this
                // cast.
                return ((DataTable)parent).getRows();
            default:
                return super.getMemberValue(info, parent, element);
        }
    }
}
