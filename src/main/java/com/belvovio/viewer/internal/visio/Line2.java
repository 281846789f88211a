/*
 * Holds the formatting of a line: width, color, arrow styles and sizes, dash pattern, compound
 * type, transparency, shadow, opacity and gradient effects, each starting at an unset marker. A
 * LineNode ties it into the parent node tree and reports default through isDefault, and deepClone
 * copies the object field by field.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.lang.DeepCloneable;

public class Line2 implements DeepCloneable, Cloneable
{
	private NamedNode node;

	/**
	 * Field initializers have already run here; node is assigned first because the GradientFill is
	 * built with getNode() as its parent, and LineNode can call getNodeName mid-construction since
	 * it returns a constant.
	 */
	Line2(NamedNode parent)
	{
		node = new com.belvovio.viewer.internal.visio.Line2.LineNode(this, parent);
		effects = new com.belvovio.viewer.internal.visio.GradientFill(getNode());
	}

	com.belvovio.viewer.internal.visio.NamedNode getNode()
	{
		return node;
	}

	String getNodeName()
	{
		return "Line";
	}

	boolean isDefault()
	{
		// Only del and the ten listed values decide the result; compound type, effects and index
		// are left out, so a field added to the class affects default detection only if it is
		// added here too.
		return del == 0 && lineWidth.isDefault() && color.isDefault() && beginArrow.isDefault() && beginArrowLength.isDefault() && dashPattern.isDefault() && endArrow.isDefault() && endArrowWidth.isDefault() && transparency.isDefault() && shadow.isDefault() && opacity.isDefault();
	}

	/**
	 * Node named Line whose default check defers to the owning Line2.
	 */
	class LineNode extends NamedNode
	{
		private com.belvovio.viewer.internal.visio.Line2 owner;

		LineNode(com.belvovio.viewer.internal.visio.Line2 owner, NamedNode parent)
		{
			super(owner.getNodeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isDefault()
		{
			return owner.isDefault();
		}
	}

	/**
	 * Any non-zero value makes the line non-default.
	 */
	private int del = 0;

	public int getDel()
	{
		return del;
	}

	public void setDel(int value)
	{
		del = value;
	}

	/**
	 * Specifies the width of the line.
	 */
	private MeasureValue lineWidth = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

	/**
	 * Like the other MeasureValue fields, lineWidth starts at the lowest finite double with unit
	 * Integer.MIN_VALUE; setters replace the whole value object rather than changing it.
	 */
	public MeasureValue getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth(MeasureValue value)
	{
		lineWidth = value;
	}

	/**
	 * Specifies the effects of line
	 */
	private com.belvovio.viewer.internal.visio.GradientFill effects;

	public com.belvovio.viewer.internal.visio.GradientFill getEffects()
	{
		return effects;
	}

	/**
	 * Specifies the color of the line.
	 */
	private ColorValue color = new ColorValue("", Integer.MIN_VALUE);

	public ColorValue getColor()
	{
		return color;
	}

	private int index;

	void setIndex(int value)
	{
		index = value;
	}

	/**
	 * Specifies the compound type of the line.
	 */
	private CompoundType compoundType = new CompoundType(Integer.MIN_VALUE);

	public CompoundType getCompoundType()
	{
		return compoundType;
	}

	/**
	 * Specifies the beginning arrow style.
	 */
	private ThemeValue beginArrow = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);

	public ThemeValue getBeginArrow()
	{
		return beginArrow;
	}

	public void setBeginArrow(ThemeValue value)
	{
		beginArrow = value;
	}

	/**
	 * Specifies the size of the beginning arrowhead.
	 */
	private MeasureValue beginArrowLength = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

	public MeasureValue getBeginArrowLength()
	{
		return beginArrowLength;
	}

	public void setBeginArrowLength(MeasureValue value)
	{
		beginArrowLength = value;
	}

	/**
	 * Specifies the custom dash pattern for the line.
	 */
	private FormulaValue dashPattern = new FormulaValue(Integer.MIN_VALUE);

	public FormulaValue getDashPattern()
	{
		return dashPattern;
	}

	public void setDashPattern(FormulaValue value)
	{
		dashPattern = value;
	}

	/**
	 * Specifies the ending arrow style.
	 */
	private ThemeValue endArrow = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);

	public ThemeValue getEndArrow()
	{
		return endArrow;
	}

	public void setEndArrow(ThemeValue value)
	{
		endArrow = value;
	}

	/**
	 * Specifies the size of the ending arrowhead.
	 */
	private ThemeValue endArrowWidth = new com.belvovio.viewer.internal.visio.ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);

	public ThemeValue getEndArrowWidth()
	{
		return endArrowWidth;
	}

	public void setEndArrowWidth(ThemeValue value)
	{
		endArrowWidth = value;
	}

	/**
	 * Specifies the transparency of the line.
	 */
	private ThemableIntValue transparency = new ThemableIntValue(0, Integer.MIN_VALUE);

	public ThemableIntValue getTransparency()
	{
		return transparency;
	}

	public void setTransparency(ThemableIntValue value)
	{
		transparency = value;
	}

	/**
	 * Specifies whether to apply the shadow style.
	 */
	private FormulaValue shadow = new FormulaValue(Integer.MIN_VALUE);

	public FormulaValue getShadow()
	{
		return shadow;
	}

	public void setShadow(FormulaValue value)
	{
		shadow = value;
	}

	/**
	 * Specifies the opacity.
	 */
	private MeasureValue opacity = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

	public MeasureValue getOpacity()
	{
		return opacity;
	}

	public void setOpacity(MeasureValue value)
	{
		opacity = value;
	}

	@Override
	public Object deepClone() throws Exception {
		// The shallow copy still shares node, effects and every value object with the original;
		// FieldDeepCloner.deepCloneFields is then handed the copy before it is returned.
		Object clone = memberwiseClone();
		FieldDeepCloner.deepCloneFields(clone);
		return clone;
	}

	protected Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable while Line2 implements Cloneable; rethrown unchecked so callers need not
			// catch it.
			throw new IllegalStateException(e);
		}
	}

}
