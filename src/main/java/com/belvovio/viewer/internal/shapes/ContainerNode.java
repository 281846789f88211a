/*
 * Base for a tree of typed nodes. Each node holds its parent, a lazily created child list, an
 * attribute list, offsets, formatting and a private bit set of flags. The static create factory
 * maps an integer type code to a concrete subclass, and addChild uses it to build and attach
 * children. copyFrom rebuilds a source subtree under this node by calling addChild and then each
 * new child's copyFrom. equals compares fields and then children in order, so both copyFrom and
 * equals walk the whole subtree.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.system.lang.Casts;
import com.belvovio.viewer.internal.engine.office.shapes.system.lang.collections.ListUtils;
import com.belvovio.viewer.internal.engine.office.shapes.system.lang.color.LabelSize;

import java.util.ArrayList;

public abstract class ContainerNode extends RelEllipticalArc
{
	ArrayList children;
	float offsetX;
	float offsetY;
	ArrayList attributes;
	LabelSize formatting = LabelSize.empty();
	RelEllipticalArc parent;

	/** Auxiliary flags. */
	private int flags;

	//==============================================================================
	private int index;


	//==============================================================================
	public ContainerNode getParent()
	{
		return (ContainerNode) parent;
	}


	/**
	 * Copies formatting, attributes, flags and offsets from node, then recreates each child. The
	 * child's getIndex() is passed as the type code, and for nodes that create builds with its
	 * type argument that index is the same code, so the copy gets the same subclass.
	 */
	void copyFrom(ContainerNode node, ArgbPacker packer)
	{
		ContainerNode cn = node;
		this.formatting = cn.formatting;
		// The null check comes first so that getAttributes() does not create an empty list on the
		// source.
		if (cn.attributes != null && cn.getAttributes().size() > 0)
		{
			ListUtils.add(getAttributes(), cn.attributes);
		}
		this.flags = cn.flags;
		this.offsetX = cn.offsetX;
		this.offsetY = cn.offsetY;
		if (cn.children != null)
		{
			for (final ContainerNode child : (ArrayList<ContainerNode>) cn.children)
			{
				// The new child gets this node's Argument and this node as parent, not the source
				// child's, so the copied subtree hangs under this node.
				ContainerNode newNode = addChild(child.getIndex(), this.getArgument(), this);
				newNode.copyFrom(child, packer);
			}
		}
	}


	Argument getArgument()
	{
		return this.context.getArgument();
	}


	@Override
	void copyFrom(RelEllipticalArc src, ArgbPacker packer)
	{
		// The cast throws ClassCastException when src is not a ContainerNode.
		copyFrom((ContainerNode) src, packer);
	}


	@Override
	public boolean equals(Object object)
	{
		ContainerNode containerNodeObject = Casts.tryCast(object, ContainerNode.class);
		if (containerNodeObject == null)
		{
			return false;
		}
		// Argument and parent are compared by identity, not equals. Children are then compared
		// pairwise in order with equals, which recurses into each subtree. getChildren() creates
		// empty lists on both nodes when they are missing.
		if (super.equals((RelEllipticalArc) object)
				&& this.flags == containerNodeObject.flags && this.getType() == containerNodeObject.getType() && this.getIndex() == containerNodeObject.getIndex()
				&& this.getArgument() == containerNodeObject.getArgument() && this.getChildren().size() == containerNodeObject.getChildren().size()
				&& this.getParent() == containerNodeObject.getParent())
		{
			for (int i = 0; i < this.getChildren().size(); i++)
			{
				if (!this.getChildren().get(i).equals(containerNodeObject.getChildren().get(i)))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}


	/**
	 * Codes 100 to 107 share FlaggedNode and codes 207 to 210 share ShapeStyle5, and both classes
	 * receive the code. For example, type 104 gives a FlaggedNode whose index is 104.
	 */
	public static ContainerNode create(int type, Argument arg, ContainerNode node)
	{
		ContainerNode newNode = null;
		switch (type)
		{
			case 1:
				newNode = new TextShape2(arg, node);
				break;

			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			{
				newNode = new FlaggedNode(arg, node, type);
			}
			break;

			case 200:
			{
				newNode = new JustifiedNode(arg, node, null);
			}
			break;

			case 201:
				newNode = new NodeEquality(arg, node, type);
				break;

			case 202:
				newNode = new TextRunNode(arg, node, type);
				break;

			case 203:
				newNode = new TableNode(arg, node, type);
				break;

			case 204:
				newNode = new ImageNode(arg, node, type);
				break;

			case 205:
				newNode = new ShapeNode2(arg, node, type);
				break;

			case 206:
				newNode = new FieldBox(arg, node, type);
				break;

			case 207:
			case 208:
			case 209:
			case 210:
				newNode = new ShapeStyle5(arg, node, type);
				break;

			case 211:
				newNode = new SymbolField(arg, node, type);
				break;

			case 212:
				newNode = new ValueFlagRecord(arg, node, type);
				break;

			case 213:
				newNode = new StyleFlags4(arg, node, type);
				break;

			case 214:
				newNode = new NoteNode(arg, node, type);
				break;

			case 215:
				newNode = new ListBullet(arg, node, type);
				break;

			case 216:
				newNode = new FormatSettings2(arg, node, type);
				break;
		}
		// Any code not listed, such as 150, falls through to KeyedItem, so create never returns
		// null.
		if (newNode == null)
		{
			newNode = new KeyedItem(arg, node, type);
		}
		return newNode;
	}


	/**
	 * Appends at the end, so child order is creation order, and equals depends on that order.
	 */
	ContainerNode addChild(int typeCode, Argument arg, ContainerNode parentNode)
	{
		ContainerNode childNode = create(typeCode, arg, parentNode);
		getChildren().add(childNode);
		return childNode;
	}


	@Override
	public int getType()
	{
		return 2;
	}


	public int getIndex()
	{
		return index;
	}


	/**
	 * index comes from the third argument, and create passes the type code there for the
	 * subclasses it builds with type.
	 */
	ContainerNode(Argument arg, RelEllipticalArc parentNode, int index)
	{
		super(0, 0, arg.getSheets());
		this.parent = parentNode;
		this.index = index;
	}


	ArrayList getChildren()
	{
		if (this.children == null)
		{
			this.children = new ArrayList();
		}
		return this.children;
	}


	/**
	 * True if any bit of flag is set. For example, flags 0b0110 with flag 0b0010 gives true.
	 */
	boolean hasFlag(int flag)
	{
		return (this.flags & flag) != 0;
	}


	void addFlag(int flag)
	{
		flags |= flag;
	}


	ArrayList getAttributes()
	{
		if (this.attributes == null)
		{
			this.attributes = new ArrayList();
		}
		return this.attributes;
	}
}
