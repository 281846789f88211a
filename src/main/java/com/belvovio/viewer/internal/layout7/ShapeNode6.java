/*
 * Serves as a base node holding a start and an end index into its document. The index accessors
 * and the PositionHolder position accessors read and write the same two fields. Depth always reads
 * -1, and setDepth ignores its argument.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ShapeNode6 extends Node2 implements NodeIdentifiable, PositionHolder
{
	private int endIndex;
	private int startIndex;

	protected ShapeNode6(DocumentModel document, int startIndex, int endIndex)
	{
		super(document);

		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	final int getStartIndex()
	{
		return this.startIndex;
	}
	final void setStartIndex(int value)
	{
		this.startIndex = value;
	}

	final int getEndIndex()
	{
		return this.endIndex;
	}

	@Override
	public int getEndPosition()
	{
		return this.endIndex;
	}
	/**
	 * Writes the same field that getEndIndex reads, so the two views never disagree.
	 */
	@Override
	public void setEndPosition(int value)
	{
		this.endIndex = value;
	}

	@Override
	public int getStartPosition()
	{
		return this.startIndex;
	}
	@Override
	public void setStartPosition(int value)
	{
		this.startIndex = value;
	}

	@Override
	public int getDepth()
	{
		return -1;
	}
	@Override
	public void setDepth(int value)
	{
	}
}
