/*
 * Describes a byte-array atomic type: it reports fixed type facts, orders two values by comparing
 * them as byte arrays, and turns text into a byte array. Parsing runs the lexical facet check,
 * then decoding, then the value facet check. The first error found is handed back as the return
 * value instead of being thrown.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ParseException2;
import com.belvovio.viewer.internal.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;

public class ByteArrayConverter extends AtomicType
{
	/**
	 * Resolved once when the class loads, so getType and getArrayType return the same handle
	 * references on every call.
	 */
	private static final ClrType BYTE_ARRAY_TYPE = TypeUtil.getHandle(byte[].class);
	private static final ClrType BYTE_ARRAY_2D_TYPE = TypeUtil.getHandle(byte[][].class);

	@Override
	public ValueConverter3 create(TypeContent context)
	{
		return ConditionalOperand.create(context);
	}

	@Override
	public Validator getConstraints()
	{
		return constraints;
	}

	@Override
	public int getTypeCode()
	{
		return 27;
	}

	@Override
	public ClrType getType()
	{
		return BYTE_ARRAY_TYPE;
	}

	@Override
	public ClrType getArrayType()
	{
		return BYTE_ARRAY_2D_TYPE;
	}

	@Override
	public int getDepth()
	{
		return 2;
	}

	@Override
	public int getMaxSize()
	{
		return 63;
	}
		
	@Override
	public int compareBytes(Object x, Object y)
	{
		return compareArrays(
				TypeUtil.castTo(x, byte[].class),
				TypeUtil.castTo(y, byte[].class));
	}

    /**
     * Parses the text into a byte array and stores it in <code>out[0]</code>.
     * @return the error found while checking or decoding, or null on success.
     */
	@Override
	public RuntimeException parseBytes(String s, KeywordSource k, GraphicsState fmt, Object[] out)
	{
		// Cleared first so that every failure path leaves out[0] null; only a complete success
		// stores the array.
		out[0] = null;

		// The one-element array is an in/out parameter: checkLexicalFacets may replace the text,
		// and the replaced text is read back before decoding.
		String[] sArray = new String[] { s };
		RuntimeException err = constraints.checkLexicalFacets(sArray, this);
		s = sArray[0];
		if (err != null)
		{
			return err;
		}

		byte[] arr = null;
		try
		{
			arr = ObjectConverter.decodeBase64(s);
		}
		catch (ArgumentException2 ex)
		{
			return ex;
		}
		catch (ParseException2 ex)
		{
			return ex;
		}

		// Value facets are checked against the decoded bytes, not against the original text.
		err = constraints.checkValueFacets(arr, this);
		if (err != null)
		{
			return err;
		}

		out[0] = arr;
		return null;
	}

}
