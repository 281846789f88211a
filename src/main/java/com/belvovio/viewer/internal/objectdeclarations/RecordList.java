/*
 * A list of DataRecord objects with its own equality check: two lists match only when they have
 * the same runtime type and size and hold the same record instances at each position. Records are
 * compared by reference with !=, so distinct records with equal content make the lists differ.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.documents.notes.system.collections.Generic.List;

public class RecordList extends List<DataRecord>
{
    public boolean equalsList(RecordList other)
    {
        if (ObjectUtils.referenceEquals(other, null))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }

        // A subclass instance never equals a plain RecordList, because the runtime types must
        // match exactly.
        if (ObjectUtils.getType(this).equalsType(ObjectUtils.getType(other)) == false)
        {
            return false;
        }

        if (size() == other.size())
        {
            for (int i = 0; i < size(); ++i)
            {
                if (this.get_Item(i) != other.get_Item(i))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof RecordList)
        {
            return equalsList((RecordList) other);
        }
        // Any object other than a RecordList is handed to the base list's equals.
        return super.equals(other);
    }
}
