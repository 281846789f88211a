/*
 * Parses and computes the CSS content property. parse turns a chain of terms into one of two
 * things: a single keyword constant, or a ValueList holding keywords, text, strings, attribute
 * references and counter references. computeValue later replaces the attribute and counter
 * references with strings taken from the styled node. Attribute references are passed between the
 * two steps as StringPrimitive values with primitive type 24, which computeValue looks for. The
 * keyword table is static and shared by every instance, and values that are not a ValueList are
 * left to the base parser.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import java.util.Iterator;

public class ContentPropertyHandler extends com.belvovio.viewer.internal.css.internal.color2.ValueParser
{
	/**
	 * Maps ident text to the shared keyword constants. Because the values are these constants,
	 * parse can test a lookup result by identity against None and Normal.
	 */
	private static com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2<com.belvovio.viewer.internal.c.a.ps.internal.values.Color2> contentKeywords = new com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2<com.belvovio.viewer.internal.c.a.ps.internal.values.Color2>();

	static
	{
		contentKeywords.add("normal", com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Normal);
		contentKeywords.add("none", com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.None);
		contentKeywords.add("open-quote", com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.OpenQuote);
		contentKeywords.add("close-quote", com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.CloseQuote);
		contentKeywords.add("no-open-quote", com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.NoOpenQuote);
		contentKeywords.add("no-close-quote", com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.NoCloseQuote);
	}

	@Override
	public String getName()
	{
		return "content";
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.model.PropertyType getValueType()
	{
		return com.belvovio.viewer.internal.c.a.ps.internal.model.PropertyType.Content;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 getInitialValue()
	{
		return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Normal;
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2<com.belvovio.viewer.internal.c.a.ps.internal.values.Color2> getKeywords()
	{
		return contentKeywords;
	}

	/**
	 * parse matches lowercased function names, including the opening parenthesis, against this
	 * table. Index 0 selects attr, 1 selects counter and 2 selects counters.
	 */
	private static final com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable functionPrefixes = new com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable("attr(", "counter(", "counters(");

	/**
	 * Returns Inherit for a leading type-12 term, or a lone None or Normal when the first term is
	 * one of those keywords. Otherwise it returns a ValueList with one entry per term in source
	 * order. Any term that fits none of the cases throws, and no partial list is returned.
	 */
	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 parse(com.belvovio.viewer.internal.c.a.ps.internal.value.Term value, com.belvovio.viewer.internal.css.resolution.StyleResolver resolver)
	{
		com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 keyword;
		// Only the first term is checked here. A leading normal or none returns at once, and the
		// terms after it are never read. Other keywords such as open-quote, and unknown idents,
		// fall through to the loop, which starts again at this same first term.
		switch (value.getType())
		{
			case 12:
				return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Inherit;
			case 35: //ident

				keyword = contentKeywords.get(com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.toLowerInvariant(value.getText()));

				if (keyword == com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.None || keyword == com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Normal)
				{
					return keyword;
				}
				//fall
		}

		// Inside the loop, a normal or none that is not the first term is added to the list like
		// any other keyword.
		com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList result = new com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList();
		while (value != null)
		{
			switch (value.getType())
			{
				case 35: //ident
					keyword = contentKeywords.get(com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.toLowerInvariant(value.getText()));
					// An ident missing from contentKeywords rejects the whole value, so open-quote
					// foo fails on foo.
					if (keyword == null)
					{
						throw invalidValue(value.getText());
					}
					result.add(keyword);
					break;
				// Type 24 terms keep their text as a TextPrimitive, unlike the StringPrimitive
				// used for type 36.
				case 24:
					result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.TextPrimitive(value.getText()));
					break;
				case 36: //string

					result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive(value.getText()));

					break;
				case 41: //function
					// Any function name the table does not match reaches the default branch and
					// throws invalidTermType.
					switch (functionPrefixes.indexOf(com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.toLowerInvariant(value.getFunctionName())))
					{
						// attr
						case 0:
							com.belvovio.viewer.internal.c.a.ps.internal.value.Term argList = value.getArguments();

							// attr takes exactly one argument, and a second term is rejected. The
							// argument text is stored with primitive type 24 so that computeValue
							// can later swap it for the element's attribute value.
							if (argList.getNext() != null)
							{
								throw invalidFunction(value.getFunctionName());
							}

							result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive(argList.getText(), (short) 24));
							break;
						// counter
						case 1:
							// counter takes a name and an optional style. The first argument must
							// be an ident and becomes the counter identifier.
							com.belvovio.viewer.internal.c.a.ps.internal.value.Term param = value.getArguments();
							if (param == null)
							{
								throw invalidFunction(value.getFunctionName());
							}

							if (param.getType() != 35)
							{
								throw invalidFunction(value.getFunctionName());
							}

							com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive identifier = com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive.createIdentifier(param.getText());
							com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive listStyle = null;
							param = param.getNext();
							// An optional list style may follow, but only after a type-0 term, and
							// it must be an ident. When it is absent, listStyle stays null.
							if (param != null)
							{
								if (param.getType() != 0)
								{
									throw invalidFunction(value.getFunctionName());
								}
								param = param.getNext();
								if (param.getType() != 35)
								{
									throw invalidFunction(value.getFunctionName());
								}

								listStyle = com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive.createIdentifier(param.getText());
								param = param.getNext();

								// Nothing may follow the style. A trailing ident or string throws
								// invalidValue with its text, and any other trailing term throws
								// invalidTermType using the function term's type.
								if (param != null)
								{
									if (param.getType() != 35 && param.getType() != 36)
									{
										throw invalidTermType(value.getType());
									}
									throw invalidValue(param.getText());
								}
							}

							result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.CounterPrimitive(identifier, listStyle));
							break;
						// counters
						case 2:
							// counters needs an ident name, then a type-0 term, then a type-36
							// string. The separator string is kept through createIdentifier, and
							// an optional style follows under the same rules as in counter.
							param = value.getArguments();
							if (param == null)
							{
								throw invalidFunction(value.getFunctionName());
							}

							if (param.getType() != 35)
							{
								throw invalidFunction(value.getFunctionName());
							}

							identifier = com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive.createIdentifier(param.getText());

							param = param.getNext();
							if (param == null || param.getType() != 0)
							{
								throw invalidFunction(value.getFunctionName());
							}

							param = param.getNext();
							if (param == null || param.getType() != 36)
							{
								throw invalidFunction(value.getFunctionName());
							}

							com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive seperator = com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive.createIdentifier(param.getText());
							listStyle = null;
							param = param.getNext();
							if (param != null)
							{
								if (param.getType() != 0)
								{
									throw invalidFunction(value.getFunctionName());
								}
								param = param.getNext();
								if (param.getType() != 35)
								{
									throw invalidFunction(value.getFunctionName());
								}

								listStyle = com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive.createIdentifier(param.getText());
								param = param.getNext();

								if (param != null)
								{
									if (param.getType() != 35 && param.getType() != 36)
									{
										throw invalidTermType(value.getType());
									}
									throw invalidValue(param.getText());
								}
							}

							result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.CountersPrimitive(identifier, listStyle, seperator));
							break;
						default:
							throw invalidTermType(value.getType());
					}
					break;
				// Term types other than ident, 24, string and function abort the whole parse.
				default:
					throw com.belvovio.viewer.internal.c.a.ps.internal.value.CssValueErrors.unexpectedTerm(value.getType());
			}

			value = value.getNext();
		}

		return result;
	}

	/**
	 * Builds a new ValueList from a parsed list. Each attr entry is resolved against the node's
	 * attributes and each counter entry against the node's counter scopes. Type-21 entries with a
	 * null or empty string are dropped, and all other entries are copied unchanged. Non-list
	 * values, such as the Normal, None or Inherit constants, go to the base class.
	 */
	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 computeValue(com.belvovio.viewer.internal.c.a.ps.internal.values.StyleNode node, com.belvovio.viewer.internal.css.resolution.StyleResolver resolver, String scope, com.belvovio.viewer.internal.c.a.ps.internal.primitives.ValueContext context, com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 value, int currentDepth)
	{
		com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList content = com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper.as(value, com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList.class);

		if (content != null)
		{
			com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList result = new com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList();

			Iterator iterator = content.iterator();
			try
			{
				while (iterator.hasNext())
				{
					com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive item = (com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive) iterator.next();
					if (item.getPrimitiveType() == 24) //attr
					{
						com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType nodeX = com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper.as(node, com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType.class);
						// When the node is not a ParentElementType, the method returns a single
						// empty string at once instead of a list. Any items already resolved are
						// discarded.
						if (nodeX == null)
						{
							return com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive.createString(com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.Empty);
						}

						String attrValue = nodeX.getAttribute(item.getStringValue());
						// A missing attribute yields an empty string, so the entry is still added
						// and still tagged 24.
						if (attrValue == null)
						{
							attrValue = com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.Empty;
						}

						result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive(attrValue, (short) 24));
					}
					else if (item.getPrimitiveType() == 25) //counter
					{
						// A CounterPrimitive entry produces one formatted count. The node's
						// counters give the identifier's value in the given scope, and the counter
						// style named by the list style, looked up through the resolver, formats
						// it.
						if (com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper.is(item, com.belvovio.viewer.internal.c.a.ps.internal.primitives.CounterPrimitive.class))
						{
							com.belvovio.viewer.internal.c.a.ps.internal.values.CounterData counterDataX = item.getCounterData();
							int countOfX = node.getCounters().getCount(counterDataX.getIdentifier(), scope);
							com.belvovio.viewer.internal.c.a.ps.internal.model.CounterStyleRule counterObject = resolver.getCounterStyles().get(counterDataX.getListStyle());
							result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive(counterObject.getFormatter().format(countOfX), (short) 25));
						}
						else
						{
							// Other type-25 entries are handled as counters: the innermost value
							// is formatted first, and the values of enclosing scopes are put in
							// front of it, each followed by the separator.
							com.belvovio.viewer.internal.c.a.ps.internal.values.CounterData counterData = item.getCounterData();
							com.belvovio.viewer.internal.c.a.ps.internal.model.CounterStyleRule counterObject = resolver.getCounterStyles().get(counterData.getListStyle());
							com.belvovio.viewer.internal.encoding5.CharBuffer2 buffer = new com.belvovio.viewer.internal.encoding5.CharBuffer2();
							// A one-element array lets tryGetCount below write the found count
							// back here.
							int[] countOf = {node.getCounters().getCount(counterData.getIdentifier(), scope)};
							buffer.insert(0, counterObject.getFormatter().format(countOf[0]));

							// walk up the enclosing counter scopes, prepending each level's value
							com.belvovio.viewer.internal.c.a.ps.internal.cascade.CounterScope parentScope = (com.belvovio.viewer.internal.c.a.ps.internal.cascade.CounterScope) node.getCounters();
							// Starts from the scope that holds the identifier, then each round
							// moves to its owner's parent element. When an ancestor's scope
							// reports a count, the separator and the formatted value are inserted
							// at the front, and that scope's own holder becomes the next starting
							// point. Example: outer count 1, inner count 2 and separator "." give
							// "2", then ".2", then "1.2".
							parentScope = parentScope.findScope(counterData.getIdentifier());
							com.belvovio.viewer.internal.c.a.ps.internal.dom.Element parentElement;
							// The walk stops after visiting the element whose tag name is "html",
							// so that element's scope is checked too.
							do
							{
								parentElement = parentScope.getOwner().getParentElement();
								parentScope = (com.belvovio.viewer.internal.c.a.ps.internal.cascade.CounterScope) com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper.as(parentElement, com.belvovio.viewer.internal.c.a.ps.internal.values.StyleNode.class).getCounters();
								if (parentScope.tryGetCount(counterData.getIdentifier(), countOf))
								{
									buffer.insert(0, counterData.getSeparator());
									buffer.insert(0, counterObject.getFormatter().format(countOf[0]));
									parentScope = parentScope.findScope(counterData.getIdentifier());
								}

							} while (!"html".equals(parentElement.getTagName()));

							result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive(buffer.toString(), (short) 25));
						}
					}
					else if (item.getPrimitiveType() == 21)
					{
						// Entries of primitive type 21 whose string value is null or empty are
						// left out of the result.
						if (!com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.isNullOrEmpty(item.getStringValue()))
						{
							result.add(item);
						}
					}
					else
					{
						result.add(item);
					}
				}

				return result;
			}
			finally
			{
				// This block runs on every exit, including the early empty-string return and
				// exceptions, so an iterator that is Disposable is always disposed.
				if (com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper.is(iterator, com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable.class))
				{
					((com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable) iterator).dispose();
				}
			}
		}

		return super.computeValue(node, resolver, scope, context, value, currentDepth);
	}
}
