/*
 * Container node for type codes 100 to 107 that adds its own index and flag fields and includes
 * them in copying and equality. copyFrom and equals handle these fields and then defer to
 * ContainerNode for the rest of the node and its subtree.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.system.lang.Casts;

public class FlaggedNode extends ContainerNode
{
	//==============================================================================
	int index = 0;

	/** Auxiliary flags. */
	private int flags;


	//==============================================================================
	FlaggedNode(Argument arg, ContainerNode parent, int type)
	{
		super(arg, parent, type);
	}


	//==============================================================================
	boolean hasFlag5(int flag)
	{
		return (this.flags & flag) != 0;
	}


	//==============================================================================
	void addFlag3(int flag)
	{
		flags |= flag;
	}


	//==============================================================================
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.belvovio.viewer.internal.shapes.ContainerNode#copyFrom
	 */
	@Override
	void copyFrom(ContainerNode source, ArgbPacker packer)
	{
		// The cast throws ClassCastException if source is another subclass. This class's own
		// fields are copied before super copies the inherited state and the children.
		FlaggedNode other = (FlaggedNode) source;
		this.flags = other.flags;
		this.index = other.index;
		super.copyFrom(source, packer);
	}


	//==============================================================================
	@Override
	public boolean equals(Object obj)
	{
		FlaggedNode other = Casts.tryCast(obj, FlaggedNode.class);
		if (other == null)
		{
			return false;
		}
		// Both the inherited comparison and this class's two fields must match.
		if (super.equals((ContainerNode) obj) && index == other.index && flags == other.flags)
		{
			return true;
		}
		return false;
	}
}
