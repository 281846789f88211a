/*
 * Parses the crop property. It accepts inherit, the auto keyword, or a rect or inset-rect function
 * with four arguments in top, right, bottom, left order. Each argument is either auto or a value
 * that the base length parser accepts. Both function forms share parseRectArgument and build a
 * RectPrimitive or an InsetRectPrimitive. The property is not inherited and starts at Auto.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

public class CropPropertyHandler extends com.belvovio.viewer.internal.c.a.ps.internal.color2.LengthValueParser
{

	@Override
	public String getName()
	{
		return "crop";
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.model.PropertyType getValueType()
	{
		return com.belvovio.viewer.internal.c.a.ps.internal.model.PropertyType.Crop;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 getInitialValue()
	{
		return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Auto;
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.internal.values.Color2 parse(com.belvovio.viewer.internal.c.a.ps.internal.value.Term value, com.belvovio.viewer.internal.css.resolution.StyleResolver resolver)
	{
		switch (value.getType())
		{
			case 12: //inherit
				return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Inherit;
			case 35: //ident
				//auto
				if (com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.areEqual(value.getText(), com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Auto.getStringValue(), (short) 3))
				{
					return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Auto;
				}

				throw invalidValue(value.getText());
			case 41: //inset-rect
				// A type-41 term is accepted only under the inset-rect( name; any other function
				// throws invalidTerm. Argument errors in this branch are still reported under the
				// name rect.
				if (!com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.areEqual(value.getFunctionName(), "inset-rect(", (short) 3))
				{
					throw invalidTerm(value);
				}

				com.belvovio.viewer.internal.c.a.ps.internal.value.Term arg = value.getArguments();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				// Arguments are read as value, type-0 term, value, and so on. A missing value, or
				// a term of another type between values, throws invalidFunction.
				com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive top = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				if (arg == null || arg.getType() != 0)
				{
					throw invalidFunction("rect");
				}
				arg = arg.getNext();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive right = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				if (arg == null || arg.getType() != 0)
				{
					throw invalidFunction("rect");
				}
				arg = arg.getNext();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive bottom = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				if (arg == null || arg.getType() != 0)
				{
					throw invalidFunction("rect");
				}
				arg = arg.getNext();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive left = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				// Exactly four values are allowed, so any term after left fails.
				if (arg != null)
				{
					throw invalidFunction("rect");
				}

				return new com.belvovio.viewer.internal.c.a.ps.internal.primitives.InsetRectPrimitive(top, right, bottom, left);
			// A type-38 term follows the same four-argument walk but produces a RectPrimitive.
			case 38: //rect
				arg = value.getArguments();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				top = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				if (arg == null || arg.getType() != 0)
				{
					throw invalidFunction("rect");
				}
				arg = arg.getNext();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				right = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				if (arg == null || arg.getType() != 0)
				{
					throw invalidFunction("rect");
				}
				arg = arg.getNext();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				bottom = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				if (arg == null || arg.getType() != 0)
				{
					throw invalidFunction("rect");
				}
				arg = arg.getNext();
				if (arg == null)
				{
					throw invalidFunction("rect");
				}

				left = parseRectArgument(arg, resolver);
				arg = arg.getNext();
				if (arg != null)
				{
					throw invalidFunction("rect");
				}

				return new com.belvovio.viewer.internal.c.a.ps.internal.primitives.RectPrimitive(top, right, bottom, left);
		}

		// Any term type not handled above throws invalidTerm.
		throw invalidTerm(value);
	}

	/**
	 * A non-ident argument goes to LengthValueParser.parse, and the result is cast to Primitive.
	 * An ident is accepted only when it matches Auto's string value, so each side can be auto on
	 * its own while the others hold lengths.
	 */
	com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive parseRectArgument(com.belvovio.viewer.internal.c.a.ps.internal.value.Term value, com.belvovio.viewer.internal.css.resolution.StyleResolver resolver)
	{
		if (value.getType() != 35)
		{
			return (com.belvovio.viewer.internal.c.a.ps.internal.values.Primitive) super.parse(value, resolver);
		}

		if (com.belvovio.viewer.internal.c.a.ps.internal.system.StringHelper.areEqual(value.getText(), com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Auto.getStringValue(), (short) 3))
		{
			return com.belvovio.viewer.internal.c.a.ps.internal.values.constants.NamedColors.Auto;
		}

		throw invalidValue(value.getText());
	}
}
