/*
 * Holds a comparison operator code and a numeric operand. matches applies the operator to a
 * double. matchesValue dispatches on a variant type code, converting dates to OA date numbers with
 * the 1904 flag before comparing.
 */
package com.belvovio.viewer.internal.shapes;

class NumericCriterion
{
	private int operator;
	private double operand = 0;


	NumericCriterion(int op, double oper)
	{
		operator = op;
		operand = oper;
	}

	int getOperator()
	{
		return operator;
	}

	double getOperand()
	{
		return operand;
	}


	boolean matches(double value)
	{
		switch(operator)
		{
		case 6: // anything matches
			return true;

		case 4: // less than
			return value < operand;
			
		case 5: // less or equal
			return value <= operand;
			
		case 1: // equal
			return value == operand;
			
		case 8: // not equal
			return value != operand;
			
		case 2: // greater than
			return value > operand;
			
		case 3: // greater or equal
			return value >= operand;
		}
		// Operator codes not listed above never match.
		return false;
	}

	boolean matchesValue(int varType, Object value, boolean is1904)
	{
		switch(varType)
		{
		case 3: // empty
		case 18: // null
			// Empty and null values pass whatever the operator is.
			return true;

		case 9: // int
			// The cast unboxes an Integer, so any other boxed type throws ClassCastException. Type
			// codes not listed return false.
			return matches((int)value);

		case 16: // date
			return matches(DateConverter.toOADate((CalendarDate)value, is1904));

		case 14: // double
			return matches((double)value);
		}

		return false;
	}
}
