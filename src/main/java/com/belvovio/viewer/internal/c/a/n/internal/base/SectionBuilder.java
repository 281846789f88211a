/*
 * Collects one NodeRecord per stored block, and on buildSection wraps them all in a single
 * PropertyList section. ObjectDeclarationBuilder calls addBlock with each encrypted payload. The
 * section id comes from the context, chosen by record count.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.NodeRecord;
import com.belvovio.viewer.internal.records3.PropertyList;
import com.belvovio.viewer.internal.c.a.n.internal.records3.SectionHeader;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class SectionBuilder
{
	private final IRevisionContext context;
	/**
	 * Grows for the builder's whole lifetime; buildSection never clears it, so each call includes
	 * every block added so far.
	 */
	private final IGenericList<Element2> records = new List<Element2>();

	public SectionBuilder(IRevisionContext context)
	{
		this.context = context;
	}

	public void addBlock(StoreRecord store, byte[] block)
	{
		// Adds 4 and a packed 16 to the store size.
		long payloadSize = 4L + store.getSize() + TypeCast.packLong(16L, 10);
		// The Guid3 is built from the block bytes.
		records.addItem(new NodeRecord(new CommandHeader(194L, payloadSize, store.getOffset().getValue(), store.getLength().getValue(), (byte) 1), store, new Guid3(block)));
	}

	public BodyBlock buildSection()
	{
		BodyBlock section = new BodyBlock(new List());

		section.getItems().add(new PropertyList(new SectionHeader(context.getSectionId(records.size()), 0L), records, ChunkReferenceByOffset.minusOneValue()));
		return section;
	}

}
