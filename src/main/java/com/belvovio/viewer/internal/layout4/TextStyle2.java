package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.NullableFloats;

/**
 * Represents a single text style: font name, size, style, color, additional indentation, 
 * spacings before and after line.
 */
public final class TextStyle2 extends TextStyleBuilder<TextStyle2> implements Cloneable
{
	private static int styleCounter = 0;
	/// <summary>
	/// Style Identifier.
	/// </summary>
	private String styleId;

	/// <summary>
	/// Additional indent level.
	/// </summary>
	private int indentLevel;

	/// <summary>
	/// Font size.
	/// </summary>
	private Float fontSize2;

	/// <summary>
	/// Space before paragraph.
	/// </summary>
	private Float spacingBefore;

	/// <summary>
	/// Space after paragraph.
	/// </summary>
	private Float spacingAfter;

	/// <summary>
	/// Initializes a new instance of the TextStyle2 class.
	/// </summary>
	public TextStyle2()
	{
		// The static counter gives every new instance a distinct id such as Style0 or Style1.
		setStyleId(String.format("Style%d", styleCounter++));
	}

	public static TextStyle2 createDefault()
	{
		return DefaultStyleFactory.createDefaultStyle();
	}

	/// <summary>
	/// Gets the style identifier.
	/// </summary>
	final String getStyleId()
	{
		return this.styleId;
	}

	/// <summary>
	/// Sets the style identifier.
	/// </summary>
	final void setStyleId(String value)
	{
		// Null and empty ids are both rejected, so the id is always a non-empty string.
		if (value == null)
		{
			throw new IllegalArgumentException("StyleId MUST BE non-null");
		}

		if (StringUtils.isNullOrEmpty(value))
		{
			throw new IllegalArgumentException("StyleId MUST BE non-empty");
		}

		this.styleId = value;
	}

	/// <summary>
	/// Additional indent level.
	/// </summary>
	final int getIndentLevel()
	{
		return indentLevel;
	}

	final void setIndentLevel(int value)
	{
		this.indentLevel = value;
	}

	/// <summary>
	/// Font size.
	/// </summary>
	final Float getFontSize2()
	{
		return fontSize2;
	}

	final void setFontSize(Float value)
	{
		this.fontSize2 = value;
	}

	/// <summary>
	/// Space before the paragraph.
	/// </summary>
	final Float getSpacingBefore()
	{
		return spacingBefore;
	}

	final void setSpacingBefore(Float value)
	{
		this.spacingBefore = value;
	}

	/// <summary>
	/// Space after the paragraph.
	/// </summary>
	final Float getSpacingAfter()
	{
		return spacingAfter;
	}

	final void setSpacingAfter(Float value)
	{
		this.spacingAfter = value;
	}

	/// <summary>
	/// Check if two TextStyles are equal
	/// </summary>
	/// <param name="obj">TextStyle to compare with.</param>
	/// <returns>true if TextStyles are equal, otherwise - false.</returns>
	@Override
	public boolean equals(Object obj)
	{
		// Returns false for null or any object that is not a TextStyle2.
		TextStyle2 ts = TypeCast.cast(obj, TextStyle2.class);
		if (ts == null)
		{
			return false;
		}
		return isSameAs(ts);
	}

	/// <summary>
	/// Checks whether this text style equals another one.
	/// </summary>
	/// <param name="other">Text style to compare with.</param>
	/// <returns>true if text styles are equal, otherwise - false.</returns>
	public final boolean isSameAs(TextStyle2 other)
	{

		if (ObjectUtils.referenceEquals(other, null))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}

		// The style id is part of the comparison, so two styles with identical formatting but
		// different ids, such as two default-constructed instances, are not equal.
		return
				getForeground().equals(other.getForeground().copy()) &&
						StringUtils.equal(getFontName(), other.getFontName()) &&
						ObjectUtils.equals(getFontSize(), other.getFontSize()) &&
						getFontStyle() == other.getFontStyle() &&
						getBackground().equals(other.getBackground()) &&
						getScriptPosition() == other.getScriptPosition() &&

						StringUtils.equal(getStyleId(), other.getStyleId()) &&
						getIndentLevel() == other.getIndentLevel() &&
						NullableFloats.areEqual(getFontSize2(), other.getFontSize2()) &&
						NullableFloats.areEqual(getSpacingBefore(), other.getSpacingBefore()) &&
						NullableFloats.areEqual(getSpacingAfter(), other.getSpacingAfter());
	}

	/// <summary>
	/// Calculates the hash code for the instance: required to distinguish similar objects.
	/// </summary>
	/// <returns>Hash code value</returns>
	@Override
	public int hashCode()
	{
		// Multiplication binds tighter than XOR, so this is (base hash * 397) XOR the id hash; a
		// null id contributes 0.
		return super.hashCode() * 397 ^ (getStyleId() != null ? getStyleId().hashCode() : 0);
	}

}
