/*
 * Validates string-like values, first by the lexical rule for the context's type code and then by
 * the length, minimum, maximum and enumeration facets. The object, string and createXxxError entry
 * points all funnel into validateText, which returns the first failure as a BaseException, or null
 * when the value passes. A language-identifier regex is built lazily and kept in a static holder
 * that all instances share.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.shapes3.exceptions.BaseException;
import com.belvovio.viewer.internal.shapes3.exceptions.RenderState;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.arrays2.UriScheme;

import java.util.concurrent.atomic.AtomicReference;

public class ConstraintValidator extends Validator
{
	private static AtomicReference<Regex2> cachedPattern = new AtomicReference<Regex2>();
	
	private static Regex2 getLanguagePattern()
	{
		// Built on first need and reused afterwards; it accepts a 1–8 letter primary tag followed
		// by any number of hyphenated 1–8 alphanumeric subtags, so "en-US" passes and the
		// 10-letter "toolongtag" fails.
		if (cachedPattern.get() == null)
		{
			Regex2 pattern = new Regex2(
				"^([a-zA-Z]{1,8})(-[a-zA-Z0-9]{1,8})*$",
				0);

			cachedPattern.set(pattern);
		}

		return cachedPattern.get();
	}

	public BaseException validateObject(Object value, DiagonalPaintContext context)
	{
		return validateText(context.getConverter().asString(value), context, true);
	}

	public BaseException validateString(String value, DiagonalPaintContext context)
	{
		return validateText(value, context, true);
	}

	/**
	 * checkFacet only gates URI parsing for type code 28; the other codes are checked regardless
	 * of it. The lexical check runs before any facet, so a malformed value reports that error even
	 * when its length is also wrong.
	 */
	public final BaseException validateText(String value, DiagonalPaintContext context, boolean checkFacet)
	{
		int length = value.length();

		FacetSet facets = context.getFacets();
		int flags = facets != null ? facets.flags : 0;

		BaseException error;

		if ((error = checkFacet(value, context.getTypeCode(), checkFacet)) != null)
		{
			return error;
		}

		// Flag bits select facets: 1 exact length, 2 minimum, 4 maximum, 0x10 enumeration. They
		// are tested in that order and the first failure wins; for example, length 3 with length=5
		// and maxLength=2 reports the exact-length error.
		if (flags != 0)
		{
			if ((flags & 1) != 0)
			{
				if (facets.length != length)
				{
					return new RenderState(
						"The actual length is not equal to the specified length.", StringUtil.DEFAULT_FONT);
				}
			}

			if ((flags & 2) != 0)
			{
				if (length < facets.minLength)
				{
					return new RenderState(
						"The actual length is less than the MinLength value.", StringUtil.DEFAULT_FONT);
				}
			}

			if ((flags & 4) != 0)
			{
				if (facets.maxLength < length)
				{
					return new RenderState(
						"The actual length is greater than the MaxLength value.", StringUtil.DEFAULT_FONT);
				}
			}

			if ((flags & 0x10) != 0)
			{
				if (!checkContainsString(value, facets.enumValues, context))
				{
					return new RenderState("The Enumeration constraint failed.", StringUtil.DEFAULT_FONT);
				}
			}
		}

		return null;
	}

	@Override
	public boolean checkContains(Object value, ObjectArrayList list, DiagonalPaintContext context)
	{
		return checkContainsString(context.getConverter().asString(value), list, context);
	}

	/**
	 * Linear scan with StringUtil.equals; for type code 28 the entries are UriScheme objects
	 * compared by getUriString, otherwise they are plain strings. An empty list yields false, so
	 * an enumeration with no values rejects every value.
	 */
	private boolean checkContainsString(String value, ObjectArrayList list, DiagonalPaintContext context)
	{
		if (context.getTypeCode() == 28)
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (StringUtil.equals(value, ((UriScheme)list.get_Item(i)).getUriString()))
				{
					return true;
				}
			}
		}
		else
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (StringUtil.equals(value, (String)list.get_Item(i)))
				{
					return true;
				}
			}
		}
		return false;
	}

	private BaseException checkFacet(String value, int typeCode, boolean checkEnum)
	{
		BaseException result = null;
		UriScheme uri = null;

		// Type codes without a case get no lexical check and return null; codes 36 to 39 share one
		// identifier check.
		switch (typeCode)
		{
			case 28:
				if (checkEnum)
				{
					UriScheme[] uriArray = new UriScheme[] { uri };
					result = ValueConverter.checkUri(value, uriArray);
					uri = uriArray[0];
				}
				break;

			case 31:
				result = ValueConverter.checkToken(value);
				break;

			case 32:
				result = ValueConverter.checkName(value);
				break;

			case 33:
				if (value == null || value.length() == 0)
				{
					return new RenderState("The attribute value cannot be empty.", StringUtil.DEFAULT_FONT);
				}

				if (!getLanguagePattern().matches(value))
				{
					return new RenderState(
						"'{0}' is an invalid language identifier.", StringUtil.DEFAULT_FONT);
				}
				break;

			case 34:
				result = ValueConverter.checkNmtoken(value);
				break;

			case 35:
				result = ValueConverter.checkNcName(value);
				break;

			case 36:
			case 37:
			case 38:
			case 39:
				result = ValueConverter.checkIdentifier(value);
				break;
		}

		return result;
	}

	@Override
	public RuntimeException createStringError(String value, DiagonalPaintContext context)
	{
		return validateString(value, context);
	}

	@Override
	public RuntimeException createObjectError(Object value, DiagonalPaintContext context)
	{
		return validateObject(value, context);
	}

}
