/*
 * Evaluates integer-valued layout functions and conditions. evaluate builds an IntSource chosen by
 * a numeric type code and returns its getNodeCount; codes 0 to 6 share the font metrics, list item
 * and state, while code 7 reads an argument from the property bag. compare applies one of six
 * relational operators, and parseValue turns text into an integer by trying several recognisers in
 * a fixed order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class FunctionFactory
{
	private DocumentContext4 context;

	public FunctionFactory(DocumentContext4 context)
	{
		this.context = context;
	}

	/**
	 * The nodeCount parameter is the function type code, not a count; nodeIndex and
	 * propertyDictionary are used only by type 7. A new function object is built on every call.
	 */
	public final int evaluate(int nodeCount, int nodeIndex, IteratorAttributes state, ListItem item,
		PropertyBag2 propertyDictionary)
	{
		return createFunction(nodeCount, nodeIndex, state, item, propertyDictionary).getNodeCount();
	}

	private IntSource createFunction(int nodeCount, int nodeIndex, IteratorAttributes state, ListItem item,
		PropertyBag2 propertyDictionary)
	{
		IntSource function;
		switch (nodeCount)
		{
			case 0:
				function = new ItemList3(context.getFontMetrics(), item, state);
				break;
			case 1:
				function = new MinExtentLayout(context.getFontMetrics(), item, state);
				break;
			case 2:
				function = new LevelSpanCounter(context.getFontMetrics(), item, state);
				break;
			case 3:
				function = new AbsoluteMeasure(context.getFontMetrics(), item, state);
				break;
			case 4:
				function = new ItemMetricFunction(context.getFontMetrics(), item, state);
				break;
			case 5:
				function = new ParitySizing(context.getFontMetrics(), item, state);
				break;
			case 6:
				function = new StateMetricFunction(context.getFontMetrics(), item, state);
				break;
			case 7:
				function = new FunctionArgument(nodeIndex, propertyDictionary);
				break;
			default:
				// Any code outside 0 to 7 throws instead of returning a default.
				throw new IllegalStateException("Unexpected function type.");
		}

		return function;
	}

	/**
	 * Operator codes: 0 is equal, 1 greater, 2 greater or equal, 3 less, 4 less or equal, 5 not
	 * equal; e.g. compare(3, 2, 5) is true, and any other code throws.
	 */
	public static boolean compare(int op, int leftInteger, int rightInteger)
	{
		boolean result = false;
		switch (op)
		{
			case 0:
				if (leftInteger == rightInteger)
				{
					result = true;
				}

				break;
			case 1:
				if (leftInteger > rightInteger)
				{
					result = true;
				}

				break;
			case 2:
				if (leftInteger >= rightInteger)
				{
					result = true;
				}

				break;
			case 3:
				if (leftInteger < rightInteger)
				{
					result = true;
				}

				break;
			case 4:
				if (leftInteger <= rightInteger)
				{
					result = true;
				}

				break;
			case 5:
				if (leftInteger != rightInteger)
				{
					result = true;
				}

				break;
			default:
				throw new IllegalStateException("Unexpected function operator.");
		}

		return result;
	}

	/**
	 * Checks run in order and the first match wins, so text that passes isInteger is never tried
	 * as an alignment or wrap value; text matching no recogniser throws.
	 */
	public static int parseValue(String value)
	{
		if (IntFormatter.isInteger(value))
		{
			return IntFormatter.parseInteger(value);
		}
		else if (IntFormatter.isBoolean(value))
		{
			return IntSource.booleanToInt(IntFormatter.parseBoolean(value));
		}
		else if (AlignUtil.isHorizontalAlignment(value))
		{
			return AlignUtil.toHorizontalAlignment(value);
		}
		else if (AlignUtil.isVerticalAlignment(value))
		{
			return AlignUtil.toVerticalAlignment(value);
		}
		else if (AlignUtil.isRelativeHorizontal(value))
		{
			return AlignUtil.toRelativeHorizontal(value);
		}
		else if (AlignUtil.isRelativeVertical(value))
		{
			return AlignUtil.toRelativeVertical(value);
		}
		else if (AlignUtil.isWrapType(value))
		{
			return AlignUtil.toWrapType(value);
		}
		else
		{
			throw new IllegalStateException("Unexpected function value.");
		}
	}
}
