/*
 * Wraps an ObjectId so it can serve as a StoreKind. Equality requires the same runtime type and
 * delegates to isSameId on the wrapped ids. The hash comes from the wrapped id.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreKind;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

public final class CellKeyWrapper extends StoreKind
{
	public CellKeyWrapper(ObjectId cell)
	{
		this.cell = cell;
	}

	private ObjectId cell;

	public final ObjectId getCell()
	{
		return cell;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		// The runtime types must match exactly before the cast below.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return contentEquals((CellKeyWrapper)obj);
	}

	public final boolean contentEquals(CellKeyWrapper other)
	{
		if (ObjectUtils.referenceEquals(null, other))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}
		// Ids are compared with isSameId, not equals; both cells must be non-null for this call.
		return getCell().isSameId(other.getCell());
	}

	@Override
	public int hashCode()
	{
		// A null cell makes this call fail, so the wrapper needs a non-null id for hashing.
		return getCell().hashCode();
	}
}
