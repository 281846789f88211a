/*
 * Turns the token stream of a TextTokenizer into an expression tree by recursive descent, with one
 * method per precedence level: parseComparison calls parseAdditive, then parseMultiplicative,
 * parseConcatenation, parsePercent, parseUnary, parseRange and parseOperand, so a level called
 * later binds tighter. All methods share the tokenizer as a cursor: each starts on its first token
 * and returns with the tokenizer on the first token it did not consume. A failure sets
 * errorMessage and returns null, and each caller passes that null up unchanged. Every reference
 * node met is also appended to references, and refStyle, maxRow, maxColumn and sheetName decide
 * how reference tokens become nodes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FormulaParser
{
	private final TextTokenizer tokenizer;
	/**
	 * Bounds used only when refStyle is 0; the other reference style never receives them.
	 */
	private final int maxRow;
	private final int maxColumn;
	/**
	 * 0 selects CellReferenceParser with the row and column bounds; any other value selects
	 * CellRangeParser, which gets only the text and, for most calls, the sheet name.
	 */
	private final int refStyle;
	/**
	 * Stays null when the four-argument constructor is used; it is passed to every reference
	 * parser except the one used for token 27.
	 */
	private String sheetName;
	/**
	 * Filled in the order references are met and never cleared here, so repeated parse() calls on
	 * one instance keep adding to it.
	 */
	private final IList2<FormulaNode> references;
	/**
	 * Holds the last message set; a later successful parse does not clear it.
	 */
	private String errorMessage;

	public final String getErrorMessage()
	{
		return errorMessage;
	}

	private void setErrorMessage(String value)
	{
		errorMessage = value;
	}
	
	public final IList2<FormulaNode> getReferences()
	{
		return references;
	}


	public FormulaParser(TextTokenizer tokenizer, int maxRow, int maxColumn, int refStyle)
	{
		this.tokenizer = tokenizer;
		this.maxRow = maxRow;
		this.maxColumn = maxColumn;
		this.refStyle = refStyle;
		this.references = new ItemList<FormulaNode>();
	}


	public FormulaParser(TextTokenizer tokenizer, int maxRow, int maxColumn, int refStyle, String sheetName)
	{
		this(tokenizer, maxRow, maxColumn, refStyle);
		this.sheetName = sheetName;
	}


	/**
	 * Loads the first token because every parse method expects its current token to be loaded
	 * already. After the tree is built the current token must be 0, the end marker; any leftover,
	 * such as the second operand of two operands with no operator between them, is reported with
	 * its start position and null is returned.
	 */
	public final StyleResolver2 parse()
	{
		tokenizer.nextToken();
		StyleResolver2 expression = parseComparison();
		if (expression == null)
			return null;

		if (tokenizer.getTokenType() != 0)
		{
			setErrorMessage(StringUtil.format("An unexpected token \'{0}\' is encountered at position {1}.",
					new Object[] { tokenizer.getTokenValue(), Integer.valueOf(tokenizer.getTokenStart()) }));
			return null;
		}

		return expression;
	}


	/**
	 * Maps token types 13 to 18 onto comparison kinds 0 to 5 and folds them to the left, so x op y
	 * op z becomes ComparisonExpression(k, ComparisonExpression(k, x, y), z).
	 */
	private StyleResolver2 parseComparison()
	{
		StyleResolver2 left = parseAdditive();
		if (left == null)
			return null;

		// An UnsupportedElement on the left ends this level before any operator is read, so a
		// following operator stays current and, at top level, parse() reports it as unexpected;
		// the same check recurs in the levels below.
		if (TypeUtil.isInstance(left, UnsupportedElement.class))
			return left;

		while (true)
		{
			int kind = -1;
			switch (tokenizer.getTokenType())
			{
				case 13:
					kind = 0;
					break;
				case 14:
					kind = 1;
					break;
				case 15:
					kind = 2;
					break;
				case 16:
					kind = 3;
					break;
				case 17:
					kind = 4;
					break;
				case 18:
					kind = 5;
					break;
			}

			if (kind == -1)
				return left;

			tokenizer.nextToken();
			StyleResolver2 right = parseAdditive();
			if (right == null)
				return null;

			left = new ComparisonExpression(kind, left, right);
		}
	}


	/**
	 * Token 6 builds operator 0 and token 7 operator 1, each with a parseMultiplicative right
	 * side, folding left so three operands give ((a op b) op c); any other token returns the tree
	 * built so far.
	 */
	private StyleResolver2 parseAdditive()
	{
		StyleResolver2 left = parseMultiplicative();
		if (left == null)
			return null;

		if (TypeUtil.isInstance(left, UnsupportedElement.class))
			return left;

		while (true)
		{
			StyleResolver2 right = null;
			switch (tokenizer.getTokenType())
			{
				case 6:
					tokenizer.nextToken();
					right = parseMultiplicative();
					if (right == null)
						return null;
					left = new BinaryOperatorExpression(0, left, right);
					break;

				case 7:
					tokenizer.nextToken();
					right = parseMultiplicative();
					if (right == null)
						return null;
					left = new BinaryOperatorExpression(1, left, right);
					break;

				default:
					return left;
			}
		}
	}


	/**
	 * Same pattern one level down: token 8 gives operator 2 and token 9 operator 3, with
	 * parseConcatenation supplying the operands.
	 */
	private StyleResolver2 parseMultiplicative()
	{
		StyleResolver2 left = parseConcatenation();
		if (left == null)
			return null;

		if (TypeUtil.isInstance(left, UnsupportedElement.class))
			return left;

		while (true)
		{
			StyleResolver2 right = null;
			switch (tokenizer.getTokenType())
			{
				case 8:
					tokenizer.nextToken();
					right = parseConcatenation();
					if (right == null)
						return null;
					left = new BinaryOperatorExpression(2, left, right);
					break;

				case 9:
					tokenizer.nextToken();
					right = parseConcatenation();
					if (right == null)
						return null;
					left = new BinaryOperatorExpression(3, left, right);
					break;

				default:
					return left;
			}
		}
	}


	/**
	 * Token 10 chains operator 4 over parsePercent operands; since this level is called from
	 * multiplication, operator 4 binds tighter than operators 2 and 3.
	 */
	private StyleResolver2 parseConcatenation()
	{
		StyleResolver2 left = parsePercent();
		if (left == null)
			return null;

		if (TypeUtil.isInstance(left, UnsupportedElement.class))
			return left;

		while (tokenizer.getTokenType() == 10)
		{
			tokenizer.nextToken();
			StyleResolver2 right = parsePercent();
			if (right == null)
				return null;
			left = new BinaryOperatorExpression(4, left, right);
		}

		return left;
	}


	/**
	 * Postfix token 11 may repeat, and each occurrence wraps the result once more, so an operand
	 * followed by two such tokens becomes UnaryExpression(5, UnaryExpression(5, x)).
	 */
	private StyleResolver2 parsePercent()
	{
		StyleResolver2 expression = parseUnary();
		if (expression == null)
			return null;

		if (TypeUtil.isInstance(expression, UnsupportedElement.class))
			return expression;

		while (tokenizer.getTokenType() == 11)
		{
			expression = new UnaryExpression(5, expression);
			tokenizer.nextToken();
		}

		return expression;
	}


	/**
	 * A prefix token 6 is consumed and dropped, while prefix token 7 wraps its operand in
	 * UnaryExpression kind 1; both recurse, so 7 7 x gives UnaryExpression(1, UnaryExpression(1,
	 * x)).
	 */
	private StyleResolver2 parseUnary()
	{
		StyleResolver2 expression = null;

		if (tokenizer.getTokenType() == 6)
		{
			tokenizer.nextToken();
			return parseUnary();
		}

		if (tokenizer.getTokenType() == 7)
		{
			tokenizer.nextToken();
			expression = parseUnary();
			if (expression == null)
				return null;
			return new UnaryExpression(1, expression);
		}

		return parseRange();
	}


	private StyleResolver2 parseRange()
	{
		StyleResolver2 left = parseOperand();

		switch (tokenizer.getTokenType())
		{
			// The token text is saved before advancing because ConcatenateFormulaParser receives
			// it with both sides; the right side is parsed at additive level, so it may hold
			// operators 0 to 4 but not comparisons.
			case 23:
			{
				String conValue = tokenizer.getTokenValue();
				tokenizer.nextToken();
				StyleResolver2 rightOperand = parseAdditive();
				left = ConcatenateFormulaParser.parseConcatenate(left, rightOperand, conValue);
				break;
			}

			// Token 12 joins two references into a CellRange3. Both sides must be
			// ResourceResolverWrapper, which parseOperand returns only for tokens 27, 24, 25 and
			// 26, so a number or function call on either side is an error. The range takes its
			// sheet name from the start node and is added to references after the two ends that
			// parseOperand already added.
			case 12:
			{
				if (left == null)
					return null;

				if (TypeUtil.isInstance(left, UnsupportedElement.class))
					return left;

				tokenizer.nextToken();
				StyleResolver2 right = parseOperand();
				if (right == null)
					return null;

				if (!TypeUtil.isInstance(left, ResourceResolverWrapper.class)
						|| !TypeUtil.isInstance(right, ResourceResolverWrapper.class))
				{
					setErrorMessage(StringUtil.format("An invalid range reference is encountered at position {0}.",
							Integer.valueOf(tokenizer.getTokenStart())));
					return null;
				}

				FormulaNode start = ((ResourceResolverWrapper)left).getResolver();
				FormulaNode end = ((ResourceResolverWrapper)right).getResolver();
				CellRange3 range = new CellRange3(start, end, start.getSheetName());
				left = new ResourceResolverWrapper(range);
				references.addItem(range);
				break;
			}
		}

		return left;
	}


	/**
	 * Literal and reference cases read the token text first and advance afterwards, while tokens
	 * 1, 19 and 21 hand over to methods that advance the tokenizer themselves; any other type,
	 * including the end marker, sets an error and returns null.
	 */
	private StyleResolver2 parseOperand()
	{
		BooleanExpression bool;
		DoubleValue number;

		switch (tokenizer.getTokenType())
		{
			case 2:
			{
				bool = new BooleanExpression(parseBoolean(tokenizer.getTokenValue()));
				tokenizer.nextToken();
				return bool;
			}

			case 1:
				return parseSymbol();

			case 3:
			{
				number = new DoubleValue(parseNumber(tokenizer.getTokenValue()));
				tokenizer.nextToken();
				return number;
			}

			case 19:
				return parseParenthesized();

			case 4:
			{
				StringValue str = new StringValue(parseText(tokenizer.getTokenValue()));
				tokenizer.nextToken();
				return str;
			}

			case 21:
				return parseFunctionCall();

			case 5:
				FixedName fixedName = new FixedName(keepText(tokenizer.getTokenValue()));
				tokenizer.nextToken();
				return fixedName;

			// Each reference case wraps its node for the range check in parseRange and records the
			// bare node in references.
			case 27:
			{
				FormulaNode cell = createAbsoluteReference(tokenizer.getTokenValue());
				ResourceResolverWrapper nsh = new ResourceResolverWrapper(cell);
				references.addItem(cell);
				tokenizer.nextToken();
				return nsh;
			}

			case 24:
			{
				FormulaNode range = createCellRangeReference(tokenizer.getTokenValue());
				ResourceResolverWrapper nsh = new ResourceResolverWrapper(range);
				references.addItem(range);
				tokenizer.nextToken();
				return nsh;
			}

			case 25:
			{
				FormulaNode col = createRowReference(tokenizer.getTokenValue());
				ResourceResolverWrapper nsh = new ResourceResolverWrapper(col);
				references.addItem(col);
				tokenizer.nextToken();
				return nsh;
			}

			case 26:
			{
				FormulaNode row = createColumnReference(tokenizer.getTokenValue());
				ResourceResolverWrapper nsh = new ResourceResolverWrapper(row);
				references.addItem(row);
				tokenizer.nextToken();
				return nsh;
			}
		}

		if (tokenizer.getTokenType() == 0)
			setErrorMessage("Unexpected end of the expression.");
		else
		{
			setErrorMessage(
					StringUtil.format("An unexpected token \"{0}\" is encountered at position {1}.", new Object[]
					{
							tokenizer.getTokenValue(), Integer.valueOf(tokenizer.getTokenStart())
					}));

		}

		return null;
	}


	/**
	 * Case-insensitive: any text whose upper-case form is TRUE gives true, and every other text
	 * gives false.
	 */
	private boolean parseBoolean(String value)
	{
		value = StringUtil.toUpper(value);
		return "TRUE".equals(value);
	}


	/**
	 * Converts with the invariant culture, so the result does not depend on the machine's locale
	 * settings.
	 */
	private double parseNumber(String value)
	{
		return ObjectConverter.toDouble((String)value, CultureInfo2.getInvariantCulture());
	}


	/**
	 * Drops the enclosing delimiter characters, then turns each doubled quote into one, so the
	 * inner text a""b becomes a"b.
	 */
	private String parseText(String value)
	{
		value = StringUtil.substring(value, 1, value.length() - 2);
		return StringUtil.replace(value, "\"\"", "\"");
	}


	private String keepText(String value)
	{
		return value;
	}


	/**
	 * Called with the opening token current; parses a full comparison inside, requires token 20 to
	 * close it and keeps the grouping as a ParenthesizedFormatter node.
	 */
	private StyleResolver2 parseParenthesized()
	{
		tokenizer.nextToken();
		StyleResolver2 argument = parseComparison();
		if (argument == null)
		{
			return null;
		}

		if (tokenizer.getTokenType() != 20)
		{
			setErrorMessage("The close parenthesis is missed.");
			return null;
		}

		tokenizer.nextToken();
		return new ParenthesizedFormatter(argument);
	}


	/**
	 * The token text holds the name with its opening bracket: removing every _xlfn. occurrence and
	 * any trailing '(' turns _xlfn.CONCAT( into CONCAT. Arguments are parsed at comparison level
	 * until token 20, and reaching token 0 first is an error. With separator 22, F(,1) gets an
	 * empty DefaultDescriptor and then 1; in F(1,) the separator is followed directly by token 20,
	 * so a trailing DefaultDescriptor is added; F() gets no arguments.
	 */
	private StyleResolver2 parseFunctionCall()
	{
		String xlfnPrefixToReplace = "_xlfn.";
		String name = StringUtil.trimEnd(StringUtil.replace(tokenizer.getTokenValue(), xlfnPrefixToReplace, ""),
				'(');
		CompositeFormula function = new CompositeFormula(name);
		StyleResolver2 expression = null;
		tokenizer.nextToken();

		while (tokenizer.getTokenType() != 20)
		{
			if (tokenizer.getTokenType() == 0)
			{
				setErrorMessage(
						StringUtil.format("The close parenthesis is missed for the {0} function.", name));
				return null;
			}

			if (tokenizer.getTokenType() == 22)
			{
				// A separator without a preceding argument adds an empty one.
				if (expression == null)

				{
					function.add(new DefaultDescriptor());
				}

				// Reset so that the next separator knows no argument has appeared since this one.
				expression = null;
				tokenizer.nextToken();
				if (tokenizer.getTokenType() == 20)
				{
					expression = new DefaultDescriptor();
					function.add(expression);
				}
			}
			else
			{
				expression = parseComparison();
				if (expression == null)
					return null;

				function.add(expression);
			}
		}

		// Consumes the closing token so the caller resumes after the call.
		tokenizer.nextToken();
		return function;
	}


	/**
	 * A token that starts with a letter is consumed and becomes an UnsupportedElement carrying
	 * #NAME?, which the levels above pass through; any other first character is an error.
	 */
	private StyleResolver2 parseSymbol()
	{
		char firstChar = tokenizer.getTokenValue().charAt(0);
		if (CharUtils.isLetter(firstChar))
		{
			tokenizer.nextToken();
			return new UnsupportedElement("#NAME?");
		}

		setErrorMessage(
				StringUtil.format("Undefined symbol sequence \'{0}\' is encountered at position {1}.",
						new Object[]
						{
								tokenizer.getTokenValue(), Integer.valueOf(tokenizer.getTokenStart())

						}));

		return null;
	}


	/**
	 * With refStyle 0 the text is checked against maxRow; otherwise only the text and sheet name
	 * are used. The two methods below make the same choice.
	 */
	private FormulaNode createRowReference(String rowText)
	{
		FormulaNode rRange = ((refStyle == 0)) ? CellReferenceParser.parseRowRange(rowText, maxRow, sheetName) : CellRangeParser.parseRowAddress(rowText, sheetName);
		return (FormulaNode)rRange;
	}


	private FormulaNode createColumnReference(String colText)
	{
		FormulaNode cRange = ((refStyle == 0)) ? CellReferenceParser.parseColumnRange(colText, maxColumn, sheetName) : CellRangeParser.parseColumnAddress(colText, sheetName);
		return (FormulaNode)cRange;
	}


	private FormulaNode createCellRangeReference(String addrText)
	{
		FormulaNode cell = ((refStyle == 0)) ? CellReferenceParser.parseCellReference(addrText, maxColumn, maxRow, sheetName) : CellRangeParser.parseCellAddress(addrText, sheetName);
		return (FormulaNode)cell;
	}


	/**
	 * Unlike the other three, passes no sheetName to either parser.
	 */
	private FormulaNode createAbsoluteReference(String addrText)
	{
		FormulaNode range = ((refStyle == 0)) ? CellReferenceParser.parseSheetReference(addrText, maxColumn, maxRow) : CellRangeParser.parseQualifiedAddress(addrText);
		return (FormulaNode)range;
	}
}
