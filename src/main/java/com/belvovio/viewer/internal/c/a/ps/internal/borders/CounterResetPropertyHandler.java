/*
 * Parses the counter-reset property into a keyword constant or into a ValueList of counter names
 * and numbers, in term order. The property is not inherited. It shares its parsing rules with
 * counter-increment but differs in the initial value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

public class CounterResetPropertyHandler extends com.belvovio.viewer.internal.c.a.ps.internal.color2.IdentifierListParser
{
	private static com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2<com.belvovio.viewer.internal.c.a.ps.internal.values.Color2> keywords = new com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2<com.belvovio.viewer.internal.c.a.ps.internal.values.Color2>();

	static
	{
		keywords.add("none", com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.None);
	}

	@Override
	public String getName()
	{
		return "counter-reset";
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.model.PropertyType getValueType()
	{
		return com.belvovio.viewer.internal.c.a.ps.internal.model.PropertyType.CounterReset;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	/**
	 * A new ValueList wrapping None is built on each call, rather than returning the bare None
	 * constant that counter-increment uses.
	 */
	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 getInitialValue()
	{
		return new com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList(com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.None);
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2<com.belvovio.viewer.internal.c.a.ps.internal.values.Color2> getKeywords()
	{
		return keywords;
	}

	/**
	 * Inherit or a none ident anywhere in the chain ends the parse with that constant and drops
	 * the collected entries. Type-13 numbers and other idents are appended in order, so x 0 y
	 * gives [x, 0, y], and a null chain gives an empty list.
	 */
	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 parse(com.belvovio.viewer.internal.c.a.ps.internal.value.Term value, com.belvovio.viewer.internal.css.resolution.StyleResolver resolver)
	{
		com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList result = new com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList();

		while (value != null)
		{
			switch (value.getType())
			{
				case 12:
					return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Inherit;
				case 13:
					result.add(new com.belvovio.viewer.internal.c.a.ps.internal.primitives.NumberPrimitive(value.getNumber(), (short) 1));
					break;
				case 35:
					// Ident text is looked up unchanged; any hit in this table means none.
					com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 keyword = keywords.get(value.getText());
					if (keyword != null)
					{
						return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.None;
					}

					result.add(com.belvovio.viewer.internal.c.a.ps.internal.primitives.StringPrimitive.createIdentifier(value.getText()));
					break;
				default:
					throw com.belvovio.viewer.internal.c.a.ps.internal.value.CssValueErrors.unexpectedTerm(value.getType());
			}

			value = value.getNext();
		}

		return result;
	}
}
