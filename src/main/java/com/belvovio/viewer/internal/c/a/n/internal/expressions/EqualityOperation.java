/*
 * Compares two subexpressions, with the expected flag choosing between equality and its negation.
 * A node-set side is compared node by node. Otherwise a boolean side makes both sides booleans,
 * then a number side makes both numbers, and only two strings are compared as strings.
 * staticBooleanValue and evaluateBoolean each apply this order separately, so a change to one
 * needs the same change in the other.
 */
package com.belvovio.viewer.internal.c.a.n.internal.expressions;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;

abstract class EqualityOperation extends BooleanOperation
{
	/**
	 * Each raw comparison is tested against this value: true keeps the result and false negates
	 * it.
	 */
	private boolean expected;
	
	public EqualityOperation(GradientSpec left, GradientSpec right, 
			boolean expected)
	{
		super(left, right);
		
		this.expected = expected;
	}

	// Inherited Methods

	@Override
	public boolean staticBooleanValue()
	{
		// Example: a constant boolean against a constant number is compared as two booleans,
		// because the boolean test comes first.
		if (!hasStaticValue())
			return false;
		
		// Both operands have type 4: compare them as nodes
		if ((leftOperand.getValueType() == 4) && 
				(rightOperand.getValueType() == 4))
			return (leftOperand.staticNodeValue().sameNodeAs(
					rightOperand.staticNodeValue()) == expected);
		
		// One of the operands is boolean
		if ((leftOperand.getValueType() == 2) | 
				(rightOperand.getValueType() == 2))
			return (leftOperand.staticBooleanValue() == rightOperand.staticBooleanValue()) == expected;
		
		// One of the operands is number
		if ((leftOperand.getValueType() == 0) | 
				(rightOperand.getValueType() == 0))
			return (leftOperand.staticNumberValue() == rightOperand.staticNumberValue()) == expected;
		
		// One of the operands is string
		if ((leftOperand.getValueType() == 1) | 
				(rightOperand.getValueType() == 1))
			return (StringUtils.equals(leftOperand.staticStringValue(), 
					rightOperand.staticStringValue())) == expected;
		
		// Simply check equality
		return (leftOperand.staticValue() == rightOperand.staticValue()) == expected;
	}
	
	@Override
	public boolean evaluateBoolean(FontFormatException2 xpathNavigator)
	{
		// An operand of type 5 is evaluated once just to learn its type, and evaluated again later
		// for the comparison itself.
		int leftType = leftOperand.evaluatedType(xpathNavigator);
		int rightType = rightOperand.evaluatedType(xpathNavigator);
		
		// Resolve types that are known only from the evaluated values
		if (leftType == 5)
			leftType = typeOfValue(leftOperand.evaluate(xpathNavigator));
		if (rightType == 5)
			rightType = typeOfValue(rightOperand.evaluate(xpathNavigator));
		
		// Type 4 is compared as string
		if (leftType == 4)
			leftType = 1;
		if (rightType == 4)
			rightType = 1;
		
		// One of the operands is node-set
		if ((leftType == 3) || (rightType == 3))
		{
			GradientSpec nodeSetOperand;
			GradientSpec otherOperand;
			
			if (leftType != 3)
			{
				nodeSetOperand = rightOperand;
				otherOperand = leftOperand;
				// rightType now holds the other side's type, and with two node-sets it stays 3.
				// Example: a string on the left and a node-set on the right give rightType 1 and
				// take the string loop.
				rightType = leftType;
			}
			else
			{
				nodeSetOperand = leftOperand;
				otherOperand = rightOperand;
			}
			
			if (rightType == 2)
				return (nodeSetOperand.evaluateBoolean(xpathNavigator) == otherOperand.evaluateBoolean(xpathNavigator)) == expected;
			
			FontFormatException2 nodeSetIterator = nodeSetOperand.evaluateNodeSet(xpathNavigator);
			if (rightType == 0)
			{
				double value = otherOperand.evaluateNumber(xpathNavigator);
				// True on the first node whose comparison equals expected, so with expected false
				// a single differing node is enough. An empty node-set ends in false either way.
				while (nodeSetIterator.moveNext())
				{
					double currentValue = ValueConverter.toNumber(nodeSetIterator.getCurrent().getValue());
					if ((currentValue == value) == expected)
						return true;
				}
			}
			else if (rightType == 1)
			{
				String value = otherOperand.evaluateString(xpathNavigator);
				while (nodeSetIterator.moveNext())
				{
					if (StringUtils.equals(nodeSetIterator.getCurrent().getValue(), 
							value) == expected)
						return true;
				}
			}
			else if (rightType == 3)
			{
				FontFormatException2 otherIterator = otherOperand.evaluateNodeSet(xpathNavigator);
				ArrayList leftValues = new ArrayList();
				// All strings of the first node-set are gathered before the second set is walked,
				// so two 3-node sets take up to 9 comparisons.
				while (nodeSetIterator.moveNext())
					leftValues.addItem(ValueConverter.toStringValue((Object) nodeSetIterator.getCurrent().getValue()));
				while (otherIterator.moveNext())
				{
					String value = ValueConverter.toStringValue((Object) otherIterator.getCurrent().getValue());
					for (int i = 0; i < leftValues.size(); i++)
					{
						if (StringUtils.equals(value, (String) leftValues.get_Item(i)) == expected)
							return true;
					}
				}
			}

			return false;
		}
		
		// Without node-sets, boolean takes precedence over number, and strings are compared only
		// when neither side is a boolean or a number.
		if (leftType == 2 || rightType == 2)
			return (leftOperand.evaluateBoolean(xpathNavigator) == rightOperand.evaluateBoolean(xpathNavigator)) == expected;
		
		if (leftType == 0 || rightType == 0)
			return (leftOperand.evaluateNumber(xpathNavigator) == rightOperand.evaluateNumber(xpathNavigator)) == expected;
		
		return (StringUtils.equals(leftOperand.evaluateString(xpathNavigator), 
				rightOperand.evaluateString(xpathNavigator))) == expected;
	}
}
