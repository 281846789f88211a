/*
 * Pairs a parsed value with its lexical text and type, records whether it is a list and how many
 * items it has, and compares two typed values. For type codes 14 and 40 to 52, ensureValueSet
 * converts each item to a decimal so values of related types compare numerically. Other types get
 * an unnormalized set. equalsValue requires equal counts, compares subtypes through decimals when
 * possible, and otherwise uses the type's compare function or equals against a one-item list.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;

public class TypedValue
{
	/**
	 * valueSet is null until ensureValueSet runs, and hasValueSet and getValueArray dereference
	 * it, so ensureValueSet must come first.
	 */
	private ValueSet valueSet;
	private Object value;
	private String lexicalValue;
	private DiagonalPaintContext type;
	/**
	 * A scalar counts as one value; a list count replaces this in the constructor.
	 */
	private int valueCount = 1;
	private boolean list = false;

	public final int getValueCount()
	{
		return this.valueCount;
	}

	public final boolean isList()
	{
		return this.list;
	}

	public final boolean hasValueSet()
	{
		return valueSet.isNormalized();
	}

	public final SystemDecimal[] getValueArray()
	{
		return this.valueSet.getValues();
	}

	public final Object getValue()
	{
		return this.value;
	}

	public final DiagonalPaintContext getType()
	{
		return this.type;
	}

	public TypedValue(Object value, String lexicalValue, DiagonalPaintContext type)
	{
		this.valueSet = null;
		this.value = value;
		this.lexicalValue = lexicalValue;
		this.type = type;

		// Find out whether this value is a list.
		if (type.getVariety() == 1 || TypeUtil.isInstance(type, ByteArrayConverter.class) || TypeUtil.isInstance(type, Rect2.class))
		{
			// List.
			this.list = true;
			// The count is the array length, so a list of three items gives valueCount 3.
			this.valueCount = TypeUtil.castStrict(value, SystemArray.class).getLength();
		}
	}

	public String toString()
	{
		return this.lexicalValue;
	}

	public final void ensureValueSet()
	{
		// The set is built once, and later calls keep the existing one.
		if (valueSet != null)
			return;

		switch (this.type.getTypeCode())
		{
		case 14:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
			// A list of two items gets a two-slot set, and each slot is filled from toDecimal of
			// the matching item.
			if (this.list)
			{
				valueSet = new ValueSet(valueCount);

				for (int iValue = 0; iValue < valueCount; iValue++)
				{
					ObjectConverter.toDecimal(TypeUtil.castStrict(this.value, SystemArray.class).getItemChecked(iValue), NumberFormatInfo2.createMutableInstance()).copyTo(valueSet.getValues()[iValue]);
				}
			}
			else
			{
				valueSet = new ValueSet();
				ObjectConverter.toDecimal(value, NumberFormatInfo2.createMutableInstance()).copyTo(valueSet.getValues()[0]);
			}

			// Only this branch marks the set normalized. The default branch leaves it false, so
			// equalsValue skips the decimal comparison and falls through.
			valueSet.setNormalized(true);
			break;
		default:
			if (this.list)
				valueSet = new ValueSet(valueCount);
			else
				valueSet = new ValueSet();

			break;
		}
	}

	private boolean matchesValues(TypedValue objB)
	{
		// Only this value's count is used; equalsValue has already checked that both counts are
		// equal.
		for (int iValue = 0; iValue < this.getValueCount(); iValue++)
		{
			if (!SystemDecimal.sameValue(this.getValueArray()[iValue], objB.getValueArray()[iValue]))
				return false;
		}

		return true;
	}

	public final boolean equalsValue(TypedValue obj)
	{
		// The number of values must match.
		if (this.getValueCount() != obj.getValueCount())
			return false;

		// Differing types are only compared when this type is a subtype of the other one.
		if (this.getType() != obj.getType())
		{
			// The subtype test runs one way only: this type must be a subtype of obj's type, or
			// the result is false.
			if (!this.getType().isSubtypeOf(obj.getType()))
				return false;

			// Will compare values.
			obj.ensureValueSet();
			this.ensureValueSet();

			// If either set is not normalized, the code falls through to the list and scalar
			// comparisons below.
			if (this.hasValueSet() && obj.hasValueSet())
				return this.matchesValues(obj);
		}

		// Compare.
		if (this.isList())
		{
			if (obj.isList())
			{
				// Compare both values with the proper comparison function.
				return this.getType().compare(this.getValue(), obj.getValue()) == 0;
			}
			else
			{
				// A list equals a scalar only when it has exactly one item equal to it.
				// ObjectWrapper elements are rewrapped with SystemArray.wrap before item 0 is
				// read.
				SystemArray listValue = TypeUtil.cast(this.getValue(), SystemArray.class);
				ObjectWrapper[] unwrapped = TypeUtil.cast(SystemArray.toObjectArray(listValue), ObjectWrapper[].class);
				if (unwrapped != null)
					return unwrapped.length == 1 && SystemArray.wrap(unwrapped).getItemChecked(0).equals(obj.getValue());
				else
					return listValue.getLength() == 1 && listValue.getItemChecked(0).equals(obj.getValue());
					
			}
		}
		else
		{
			if (obj.isList())
			{
				// This mirrors the branch above with the roles swapped: obj holds the list and
				// this holds the scalar.
				SystemArray listValue = TypeUtil.cast(obj.getValue(), SystemArray.class);
				ObjectWrapper[] unwrapped = TypeUtil.cast(SystemArray.toObjectArray(listValue), ObjectWrapper[].class);
				if (unwrapped != null)
					return unwrapped.length == 1 && SystemArray.wrap(unwrapped).getItemChecked(0).equals(this.getValue());
				else
					return listValue.getLength() == 1 && listValue.getItemChecked(0).equals(this.getValue());
			}
			else
			{
				// Neither is a list, compare directly.
				return this.getValue().equals(obj.getValue());
			}
		}
	}

	private static class ValueSet
	{
		private boolean normalized;
		private SystemDecimal[] values;

		public final boolean isNormalized()
		{
			return this.normalized;
		}

		public final void setNormalized(boolean value)
		{
			this.normalized = value;
		}

		public final SystemDecimal[] getValues()
		{
			return this.values;
		}

		/**
		 * The default set has a single slot for a scalar value.
		 */
		public ValueSet()
		{
			this.normalized = false;
			this.values = (SystemDecimal[])SystemArray.toObjectArray(SystemArray.createArray(TypeUtil.typeOf(SystemDecimal.class), 1));
		}

		public ValueSet(int itemCount)
		{
			this.normalized = false;
			this.values = (SystemDecimal[])SystemArray.toObjectArray(SystemArray.createArray(TypeUtil.typeOf(SystemDecimal.class), itemCount));
		}
	}
}
