/*
 * Keeps five Guid3 names, an ObjectId key and an owning ResourceTable. The two boolean getters
 * test the fifth name against two StoreConstants keys.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;

public class IndexedEntryRecord extends BaseRecord
{
	private final Guid3 nameA;

	private final Guid3 nameB;

	private final Guid3 nameC;

	private final Guid3 nameD;

	private final ObjectId key;

	private final Guid3 nameE;

	public final Guid3 getNameE()
	{
		return nameE;
	}

	private final ResourceTable owner;

	public final ResourceTable getOwner()
	{
		return owner;
	}

	public IndexedEntryRecord(Guid3 nameA, Guid3 nameB, Guid3 nameC, Guid3 nameD, ObjectId key, Guid3 nameE, ResourceTable images)
	{
		// Each Guid3 goes through copy() before it is stored. A null name makes the constructor
		// throw NullPointerException.
		this.nameA = nameA.copy();
		this.nameB = nameB.copy();
		this.nameC = nameC.copy();
		this.nameD = nameD.copy();
		// The key and the owner are stored as given.
		this.key = key;
		this.nameE = nameE.copy();
		this.owner = images;
	}

	public final boolean getIsNameEFirstKind()
	{
		// A nameE equal to neither constant makes both getters return false.
		return getNameE().equals(StoreConstants.FIRST_KEY.copy());
	}

	public final boolean getIsNameESecondKind()
	{
		return getNameE().equals(StoreConstants.SECOND_KEY.copy());
	}
}
