/*
 * Tree node of type 32 describing one style: its name, category, description, type, outline level,
 * priority, base style and built-in flag, with placeholder defaults such as "(Empty Name)". It
 * accepts only children of node type 2, read back as ColumnNode2 by the first and last child
 * getters. Visitors are routed through beginVisit and endVisit, and cloning clears the link to
 * another style. The public setters reject null or empty input, while the IfValid setters silently
 * keep the current value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class StyleDefinition extends CompositeNode<Node2>
{
	private String name = "(Empty Name)";
	private boolean builtIn;
	private ArchiveOptions2 styleType = ArchiveOptions2.DEFAULT;
	private String description = "";
	private int outlineLevel = 0;
	private String category = "(Empty Category)";
	private int priority = 0;
	private String basedOn = "";
	private int styleTypeCode = 0;
	/**
	 * Link to another item; never copied into clones.
	 */
	private PageItem linkedStyle;

	public StyleDefinition(ContextLookup documentRegistrar)
	{
		super(documentRegistrar);
	}

	@Override
	public int getNodeType()
	{
		return 32;
	}

	@Override
	public boolean accept(NodeVisitor3 visitor) throws Exception
	{
		return acceptVisitor(visitor);
	}

	@Override
	final int beginVisit(NodeVisitor3 visitor) throws Exception
	{
		return visitor.visitVisitor(this);
	}

	@Override
	final int endVisit(NodeVisitor3 visitor) throws Exception
	{
		return visitor.visitStyleEnd(this);
	}

	@Override
	final Node2 cloneNode(boolean isDeep, CopyContext registrar)
	{
		StyleDefinition result = (StyleDefinition)super.cloneNode(isDeep, registrar);
		// A clone starts with no linked style, so it does not point at the original's link.
		result.linkedStyle = null;
		return result;
	}

	@Override
	final boolean canContain(Node2 child)
	{
		// Only nodes of type 2 may be added as children; every other type is refused.
		if (child.getNodeType() == 2)
		{
			return true;
		}

		return false;
	}

	final void setNameIfValid(String value)
	{
		// Values failing StringUtils.isValid are ignored and the current name, initially "(Empty
		// Name)", is kept.
		if (StringUtils.isValid(value))
		{
			name = value;
		}
	}

	final void setCategoryIfValid(String value)
	{
		if (StringUtils.isValid(value))
		{
			category = value;
		}
	}

	public ColumnNode2 getFirstChild3()
	{
		return (ColumnNode2)getNodeByTypeAndIndex(2, 0, false);
	}

	public ColumnNode2 getLastChild3()
	{
		// Uses index -1 where getFirstChild3 uses 0.
		return (ColumnNode2)getNodeByTypeAndIndex(2, -1, false);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		// Unlike setNameIfValid, this setter rejects null through requireNonNull.
		ArchiveUtil.requireNonNull(value, "name");
		name = value;
	}

	final boolean isBuiltIn()
	{
		return builtIn;
	}

	final void setBuiltIn(boolean value)
	{
		builtIn = value;
	}

	final ArchiveOptions2 getStyleType()
	{
		return styleType;
	}

	final void setStyleType(ArchiveOptions2 value)
	{
		styleType = value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String value)
	{
		// The description is checked with requireNonEmpty, a stricter check than the null-only one
		// used for name and category.
		ArchiveUtil.requireNonEmpty(value, "description");
		description = value;
	}

	public int getOutlineLevel()
	{
		return outlineLevel;
	}

	public void setOutlineLevel(int value)
	{
		outlineLevel = value;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String value)
	{
		ArchiveUtil.requireNonNull(value, "category");
		category = value;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int value)
	{
		priority = value;
	}

	final String getBasedOn()
	{
		return basedOn;
	}

	final void setBasedOn(String value)
	{
		ArchiveUtil.requireNonEmpty(value, "style");
		basedOn = value;
	}

	/**
	 * Returns the integer code styleTypeCode, which is kept apart from the ArchiveOptions2 value
	 * of getStyleType.
	 */
	public int getType()
	{
		return styleTypeCode;
	}

	public void setType(int value)
	{
		styleTypeCode = value;
	}

}
