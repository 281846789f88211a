/*
 * Holds the formatting components of one state (paragraph, character, borders, tab stops, list) on
 * top of the inherited property map. deepCopy gives an independent copy, so changes to the copy's
 * components or map do not reach the original. getBorders and getListFormat create their component
 * on first access, while the other getters may return null.
 */
package com.belvovio.viewer.internal.layout7;

final class FormattingState2 extends PropertyHolder implements Cloneable
{
	private ScaledValueSet paragraphFormat;
	private CharacterFormat characterFormat;
	private ShapeAttributes borders;
	private ParagraphInfo tabStops;
	private Story listFormat;

	/**
	 * The result of clone() first refers to the same components as this object, so each non-null
	 * one is replaced with its own copy; null components stay null in the copy. The property map
	 * is swapped for the copy from getMapCopy so the two maps are kept apart.
	 */
	final FormattingState2 deepCopy()
	{
		FormattingState2 copy = (FormattingState2)this.memberwiseClone();
		if (this.paragraphFormat != null)
		{
			copy.paragraphFormat = this.paragraphFormat.copy();
		}

		if (this.characterFormat != null)
		{
			copy.characterFormat = this.characterFormat.copy();
		}

		if (this.borders != null)
		{
			copy.borders = this.borders.deepCopy();
		}

		if (this.tabStops != null)
		{
			copy.tabStops = this.tabStops.deepCopy();
		}

		if (this.listFormat != null)
		{
			copy.listFormat = this.listFormat.copy();
		}

		copy.setItems(this.getMapCopy());

		return copy;
	}

	final ScaledValueSet getParagraphFormat()
	{
		return this.paragraphFormat;
	}

	final void setParagraphFormat(ScaledValueSet value)
	{
		this.paragraphFormat = value;
	}

	final CharacterFormat getCharacterFormat()
	{
		return this.characterFormat;
	}

	final void setCharacterFormat(CharacterFormat value)
	{
		this.characterFormat = value;
	}

	/**
	 * The getter creates an empty ShapeAttributes on first call and stores it, so calling it
	 * changes the state and a later deepCopy copies that instance.
	 */
	final ShapeAttributes getBorders()
	{
		if (this.borders == null)
		{
			this.borders = new ShapeAttributes();
		}

		return this.borders;
	}

	/**
	 * True only when a paragraph format exists and has its third or fourth value; with no
	 * paragraph format the result is false.
	 */
	final boolean hasRowBorders()
	{
		return (this.hasParagraphFormat()
			&& (this.paragraphFormat.hasThirdValue()
			|| this.paragraphFormat.hasFourthValue()));
	}

	/**
	 * Like hasRowBorders but checks the first and second values.
	 */
	final boolean hasCellBorders()
	{
		return (this.hasParagraphFormat()
			&& (this.paragraphFormat.hasSecondValue()
			|| this.paragraphFormat.hasFirstValue()));
	}

	private boolean hasParagraphFormat()
	{
		return (this.paragraphFormat != null);
	}

	final ParagraphInfo getTabStops()
	{
		return this.tabStops;
	}

	final void setTabStops(ParagraphInfo value)
	{
		this.tabStops = value;
	}

	/**
	 * Creates and stores an empty Story on first call, so the result is never null.
	 */
	final Story getListFormat()
	{
		if (this.listFormat == null)
		{
			this.listFormat = new Story();
		}

		return this.listFormat;
	}


	/**
	 * Cloneable is implemented, so the catch branch is not reached in practice; the checked
	 * exception is wrapped so callers need not declare it.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// should never happen
			throw new IllegalStateException(e);
		}
	}
}
