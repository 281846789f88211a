/*
 * Orders CAD entities by a numeric key taken from a sort-entities table, falling back to the
 * entity's own handle. The constructor builds the key table once; compare and compareHandles look
 * up both entities and compare the two 64-bit keys with UInt64Helper.compare.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt64Helper;

import java.util.Comparator;

public class HandleComparator implements Comparator {
	private Dictionary2<String, Long> handleValues = new Dictionary2<String, Long>();

	public HandleComparator(SortEntsTableObject sortedEntityTable) {
		// Sort and entity handles are paired by position up to the shorter list; each sort handle
		// maps to its paired entity handle parsed as hexadecimal, and only its first pair is
		// stored.
		ItemList sortHandles = sortedEntityTable.getSortHandles();
		ItemList entityHandles = sortedEntityTable.getEntityHandles();
		int length = MathOps.min(sortHandles.size(), entityHandles.size());
		for (int i = 0; i < length; i++) {
			String sortHandle = (String) sortHandles.get_Item(i);
			String entityHandle = (String) entityHandles.get_Item(i);
			if (!handleValues.containsKey(sortHandle))
				handleValues.addItem(sortHandle, HandleConverter.toUInt64(entityHandle, 16));
		}
	}

	/**
	 * With sortHandles ["1A"] and entityHandles ["5"], an entity whose handle is "1A" gets key 5
	 * while one with handle "3" keeps key 3, so "3" orders first.
	 */
	public final int compareHandles(CadEntityBase a, CadEntityBase b) {
		Long[] valueA = {0L};
		boolean missingA = !handleValues.tryGetValue(a.getObjectHandle(), valueA);
		long handleA = valueA[0];
		if (missingA)
			handleA = HandleConverter.toUInt64(a.getObjectHandle(), 16);

		Long[] valueB = {0L};
		boolean missingB = !handleValues.tryGetValue(b.getObjectHandle(), valueB);
		long handleB = valueB[0];
		if (missingB)
			handleB = HandleConverter.toUInt64(b.getObjectHandle(), 16);

		return UInt64Helper.compare(handleA, handleB);
	}

	@Override
	public int compare(Object x, Object y) {
		return compareHandles((CadEntityBase) x, (CadEntityBase) y);
	}
}
