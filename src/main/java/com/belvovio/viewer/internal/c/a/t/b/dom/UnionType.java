/*
 * Describes a union of member simple types, with kind 10 and values wrapped in UnionValue together
 * with the member type that produced them. Parsing tries the members in array order, and the first
 * one whose own parseValue returns null wins. The result is then checked against unionRange.
 * Comparison defers to the base type only when both values share one context. Failures are
 * returned as exceptions, except a null argument to the object overload, which throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.lib.system.exceptions.FormatException;
import com.belvovio.viewer.internal.core.lib.system.exceptions.FormulaException;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ParseException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;

public class UnionType extends BaseTypeInfo
{
	private static final TypeInfo2 objectType;
	private static final TypeInfo2 objectArrayType;
	/**
	 * Order matters, because parsing stops at the first member that accepts the input.
	 */
	private SimpleType[] memberTypes;

	@Override
	public Converter getEncoder(ConversionContext context)
	{
		return Paragraph.create(context);
	}

	public UnionType(SimpleType[] memberTypes)
	{
		this.memberTypes = memberTypes;
	}

	/**
	 * Returns the base type's comparison only when both arguments are UnionValues with the
	 * identical context object. Every other case, including two equal non-union values, yields -1.
	 */
	@Override
	public int compare(Object obj1, Object obj2)
	{
                UnionValue p = null;
                UnionValue q = null;
		p = (UnionValue)TypeHelper.coerce(obj1, UnionValue.class);
		q = (UnionValue)TypeHelper.coerce(obj2, UnionValue.class);
		if (p != null && q != null)
		{
                    ConversionContext firstContext = p.getContext();
                    ConversionContext secondContext = q.getContext();
			if (firstContext == secondContext)
			{
				return firstContext.getBaseType().compare(p.getValue(), q.getValue());
			}
			return -1;
		}
		return -1;
	}

	@Override
	public TypeInfo2 getType()
	{
		return objectType;
	}

	@Override
	public int getKind()
	{
		return 10;
	}

	@Override
	public ResamplerFactory getRange()
	{
		return unionRange;
	}

	@Override
	public TypeInfo2 getArrayType()
	{
		return objectArrayType;
	}

	@Override
	public int getMaxLength()
	{
		return 24;
	}

	public final SimpleType[] getMemberTypes()
	{
		return memberTypes;
	}

	/**
	 * False as soon as any member's base type has arity 1; an empty member array yields true.
	 */
	public final boolean allowsNullMembers()
	{
		for (int i = 0; i < memberTypes.length; i++)
		{
			if (memberTypes[i].getBaseType().getArity() == 1)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * True at the first member whose base type schemaType accepts; an empty member array yields
	 * false.
	 */
	public final boolean acceptsType(SchemaTypes schemaType)
	{
		for (int i = 0; i < memberTypes.length; i++)
		{
			if (schemaType.accepts(memberTypes[i].getBaseType()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public RuntimeException parseValue(String s, NameTable nt, NamespaceScope ns, Object[] result)
	{
		RuntimeException ex1 = null;
		result[0] = null;
                String[] sourceBox2 = {s};
		ex1 = unionRange.validate(sourceBox2, this);
		s = sourceBox2[0];
		if (ex1 != null) return ex1;
		// the first member type that accepts the text decides the value's type
		SimpleType mt = null;
		// Example: with members ShortType then LongType, the text 7 is taken by ShortType, while
		// 40000 fails there and falls through to LongType.
		for (int i = 0; i < memberTypes.length; i++)
		{
			// Members write into the caller's result array, and the winner's value is left there
			// for the wrapping below.
			if (memberTypes[i].getBaseType().parseValue(s, nt, ns, result) == null)
			{
				mt = memberTypes[i];
				break;
			}
		}
		if (mt == null)
		{
			return new FormatException("The value '{0}' is not valid according to any of the memberTypes of the union.", s);
		}
		result[0] = new UnionValue(mt, result[0]);
		ex1 = unionRange.validateObject(result[0], this);
		if (ex1 != null) return ex1;
		return null;
	}

	@Override
	public RuntimeException parseValue(Object value, NameTable nt, NamespaceScope ns, Object[] result)
	{
		// Unlike the other failures, a null value is thrown rather than returned.
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}
		result[0] = null;
		String s2 = (String)TypeHelper.coerce(value, String.class);
		// String input is handled by the text overload, so text and object parsing follow the same
		// member order.
		if (s2 != null)
		{
			return parseValue(s2, nt, ns, result);
		}
		Object r = null;
		SimpleType mt = null;
		boolean succeeded = false;
		for (int i = 0; i < memberTypes.length; i++)
		{
                    // Each member gets a fresh box that starts from the previous attempt's r.
                    Object[] sourceBox2 = {r};
			succeeded = memberTypes[i].getBaseType().parseValue(value, nt, ns, sourceBox2) == null;
			r = sourceBox2[0];
			if (succeeded)
			{
				mt = memberTypes[i];
				break;
			}
		}
		// Failure is judged by r being null, not by the succeeded flag.
		if (r == null)
		{
			return new FormatException("The value '{0}' is not valid according to any of the memberTypes of the union.", value.toString());
		}
		try
		{
			// For nullable unions, the parsed value is converted to text only so unionRange can
			// check it; the converted string is not stored.
			if (isNullable())
			{
                                RuntimeException ex1 = null;
				String s = (String)getConverter().convert(r, TypeHelper.getTypeInfo(String.class), ns);
				String[] sourceBox2 = {s};
				ex1 = unionRange.validate(sourceBox2, this);
				s = sourceBox2[0];
				if (ex1 != null) return ex1;
			}
			result[0] = new UnionValue(mt, r);
			// The range check on the wrapped value runs only when the type is ordered.
			if (!isOrdered())
			{
				return null;
			}
			RuntimeException ex = unionRange.validateObject(result[0], this);
			if (ex == null)
			{
				return null;
			}
			return ex;
		}
		catch (ArgumentException2 ex)
		{
			return ex;
		}
		catch (ParseException ex)
		{
			return ex;
		}
		catch (FormulaException ex)
		{
			return ex;
		}
		catch (ClassCastException ex)
		{
			return ex;
		}
	}

	static
	{
		objectType = TypeHelper.getTypeInfo(Object.class);
		objectArrayType = TypeHelper.getTypeInfo(Object[].class);
	}
}
