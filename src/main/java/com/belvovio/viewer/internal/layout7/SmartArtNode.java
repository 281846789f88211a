/*
 * A named document node whose getNodeType reports 10 and whose depth starts at 2. The public
 * constructor, assignName and setName reject a null name through requireNonNull. The package
 * constructor leaves the name as the initial empty string. The deprecated position accessors
 * forward to the depth. accept hands this node to visitor.visitVisitor and lets continueVisit turn
 * that answer into the result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class SmartArtNode extends Node2 implements NamedItem, PositionHolder
{
	public SmartArtNode(DocumentModel document, String name)
	{
		super(document);
		ArchiveUtil.requireNonNull(name, "name");
		this.name = name;
	}

	SmartArtNode(DocumentModel document)
	{
		super(document);
	}

	@Override
	public int getNodeType()
	{
		return 10;
	}

	final void assignName(String inputName)
	{
		ArchiveUtil.requireNonNull(inputName, "name");
		name = inputName;
	}

	final int getDepth()
	{
		return depth;
	}

	final void setDepth(int value)
	{
		depth = value;
	}

	@Override
	@Deprecated
	public int getPosition()
	{
		return getDepth();
	}

	@Override
	@Deprecated
	public void setPosition(int value)
	{
		setDepth(value);
	}

	@Override
	public boolean accept(NodeVisitor3 visitor)
		throws Exception
	{
		return continueVisit(visitor.visitVisitor(this));
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String value)
	{
		assignName(value);
	}

	private String name = "";
	private int depth = 2;
}
