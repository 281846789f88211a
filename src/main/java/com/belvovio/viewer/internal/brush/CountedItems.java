package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

/** 
 Represents array of counted items
*/
public class CountedItems extends EmfPlusRecordBase {
	/** 
	 Gets or sets the number of items in the array.
	*/
	private int count;

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		this.count = value;
	}

	/** 
	 Gets or sets the Items.
	*/
	private com.belvovio.viewer.internal.records4.Rect2[] items;

	public final com.belvovio.viewer.internal.records4.Rect2[] getItems() {
		return this.items;
	}

	public final void setItems(com.belvovio.viewer.internal.records4.Rect2[] value) {
		this.items = value;
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	protected final boolean matches(CountedItems obj) {
        // The count is compared on its own and is not derived from the items array length.
        return (getCount() == obj.getCount())
                && (GeometryHelper.arraysEqual(getItems(), obj.getItems()));
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

        // This is an exact runtime type check, so a subclass instance never equals a CountedItems,
        // which keeps equals symmetric.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((CountedItems) obj);
    }

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance.
	*/
	@Override
	public int hashCode() {
        // A null items array contributes 0 to the hash.
        return (getCount() * 397) ^ ((getItems() != null) ? SystemArray.wrap(getItems()).hashCode() : 0);
	}

	/** 
	 Returns size of serialized struct (in bytes)
	 
	 @return Size of serialized struct (bytes)
	*/
	@Override
	public int getSerializedSize() {
		// A 4-byte count followed by 16 bytes per item, taken from the count field and not the
		// array length; for example, count 3 gives 4 + 3 * 16 = 52.
		return 4 + getCount() * 16;
	}
}
