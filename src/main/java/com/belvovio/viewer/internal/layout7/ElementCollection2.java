/*
 * Keeps an ordered list of records. The list is filled from a binary stream, edited or iterated,
 * and then serialized back in the same order, with the byte count reported.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ElementCollection2 implements Iterable<RecordBase>
{
	private ArrayList<RecordBase> elements = new ArrayList<>();

	/**
	 * Reads until the position reaches start plus length, capped at the stream length so an
	 * oversized length stops at the end of the data. Null records from NodeHelper are dropped.
	 */
	final void readRecords(BinaryReader reader, int length, ShapeVisitor shapeVisitor)
		throws Exception
	{
		long end = Math.min(reader.getBaseStream().getPosition() + length, reader.getBaseStream().getLength());

		while (reader.getBaseStream().getPosition() < end)
		{
			RecordBase record = NodeHelper.readRecord(reader, shapeVisitor);
			if (record != null)
				ListUtil.add(elements, record);
		}
	}

	/**
	 * Returns the bytes written, taken as the change in the stream position across serializing
	 * every element in list order.
	 */
	final int write(ByteWriterWrapper writer) throws Exception
	{
		long startOffset = writer.finishWriter().getPosition();

		for (RecordBase element : this.elements)
			element.serialize(writer);

		return (int) (writer.finishWriter().getPosition() - startOffset);
	}

	@Override
	public final Iterator<RecordBase> iterator()
	{
		return this.elements.iterator();
	}

	final void addElement(RecordBase element)
	{
		ListUtil.add(this.elements, element);
	}

	final void removeElement(RecordBase element)
	{
		// ArrayList.remove(Object) drops only the first equal occurrence and does nothing when
		// none is found.
		this.elements.remove(element);
	}

	final RecordBase getElement(int index)
	{
		return this.elements.get(index);
	}

	final int size()
	{
		return this.elements.size();
	}
}
