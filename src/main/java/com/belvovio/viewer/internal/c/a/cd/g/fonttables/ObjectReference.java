package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.core.common.graphics.support.content.Content2;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;

/**
 * The Class ObjectReference.
 */
public class ObjectReference extends com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable
{
	private Content2 entry;

	/**
	 * Gets the entry.
	 *
	 * @return the entry
	 */
	public final Content2 getEntry()
	{
		load();
		return entry;
	}

	/**
	 * Initialize.
	 *
	 * @param reader the reader
	 */
	@Override
	public void initialize(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader)
	{
		super.initialize(reader);
	}

	/**
	 * Parses the table.
	 *
	 * @param reader the reader
	 */
	@Override
	void parse(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader)
	{
		super.parse(reader);
		reader.setPosition(getOffset() & 0xFFFFFFFFL);
		this.entry = (Content2)getStream().getRootSegment().createEntry();
		this.entry.setTimestamp(getOffset() & 0xFFFFFFFFL);
	}

	/**
	 * Instantiates a new object reference.
	 *
	 * @param parent the parent
	 * @param itemIndex the item index
	 * @param offset the offset
	 * @param length the length
	 */
	public ObjectReference(PathNode parent, long itemIndex, long offset, long length)
	{
		super(parent, itemIndex, offset, length);
	}
}
