package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.c.a.a.c.system.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.schema.SchemaException;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;
import com.belvovio.viewer.internal.c.a.a.c.regex.Regex;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides a content validator that checks string values against their built-in type
 * and the length and enumeration facets.
 */
public class LanguageValidator extends PropertyBlock {

	// The Regex pattern to validate the Language constraint.
	private static AtomicReference<Regex> cachedPattern = new AtomicReference<Regex>();

	/**
	 * The check and the set are two steps. Concurrent first calls may each compile a pattern, and
	 * whichever set runs last is kept. The patterns are equivalent.
	 */
	private static Regex getLanguagePattern()
	{
		if (cachedPattern.get() == null)
		{
			// The pattern is one to eight letters, followed by any number of hyphen-prefixed
			// subtags of one to eight letters or digits. For example "en" and "en-US" match, while
			// "en_US" and the ten-letter "toolongtag" do not.
			Regex pattern = new Regex("^([a-zA-Z]{1,8})(-[a-zA-Z0-9]{1,8})*$", 0);
			cachedPattern.set(pattern);
		}
		return cachedPattern.get();
	}


	/**
	 * Determines whether the specified value is valid for this type.
	 *
	 * @param data a value to check.
	 * @param type an object that describes a content model type.
	 * @return an exception object if the value does not match the content model type;
	 * otherwise, null.
	 */
	public ExceptionBase validateObject(java.lang.Object data, SchemaType type) {
		// Convert the specified value to string and validate it.
		return validateText(type.getBaseType().toStringObject(data), type, true);
	}

	/**
	 * Determines whether the specified string is valid for this type.
	 *
	 * @param text an unescaped value to check.
	 * @param type an object that describes a content model type.
	 * @return an exception object if the value does not match the content model type;
	 * otherwise, null.
	 */
	public ExceptionBase validateString(String text, SchemaType type) {
		// Validate the specified string.
		return validateText(text, type, true);
	}

	/**
	 * Helps to determines whether the specified string is valid for a given type.
	 *
	 * @param text       an unescaped value to check.
	 * @param type       an object that describes a content model type.
	 * @param atTopLevel whether the built-in ANSI check is applied.
	 * @return an exception object if the value does not match the content model type;
	 * otherwise, null.
	 */
	public final ExceptionBase validateText(String text, SchemaType type, boolean atTopLevel) {
		// text must be non-null. Lengths are counted in UTF-16 chars, as given by String.length().
		int length = text.length();
		ScanState facets = type.getItemType();
		// Without an item type the mask is 0, and only the built-in type check applies.
		int mask = facets != null ? facets.flags : 0;

		// Validate the specified string.
		ExceptionBase e = validateByType(text, type.getBuiltinCode(), atTopLevel);
		if (e != null)
			return e;
		if (mask != 0) {
			// Mask bits: 1 is exact length, 2 is minimum length, 4 is maximum length and 0x10 is
			// enumeration. For example, "abc" fails a minLength of 4.
			if ((mask & 1) != 0 && facets.length != length)
				return new SchemaException("The actual length is not equal to the specified length.",
						StringUtils.EMPTY);
			if ((mask & 2) != 0 && length < facets.minLength)
				return new SchemaException("The actual length is less than the MinLength value.",
						StringUtils.EMPTY);
			// The maximum is inclusive: a value whose length equals maxLength passes.
			if ((mask & 4) != 0 && facets.maxLength < length)
				return new SchemaException("The actual length is greater than the MaxLength value.",
						StringUtils.EMPTY);
			// The enumeration list is only read when bit 0x10 is set.
			if ((mask & 0x10) != 0 && !containsMatch(text, facets.enumeration, type))
				return new SchemaException("The Enumeration constraint failed.", StringUtils.EMPTY);
		}

		return null;
	}

	/**
	 * Helps to determines whether the specified value is found in the enumeration.
	 *
	 * @param data   an unescaped value to check.
	 * @param values a list of enumeration values.
	 * @param type   a content model type that represents the list data type.
	 * @return true if the specified value is found; otherwise, false.
	 */
	@Override
	public boolean validate(java.lang.Object data, ObjectArrayList values, SchemaType type) {
		// Validate the specified value against to content model type.
		return containsMatch(type.getBaseType().toStringObject(data), values, type);
	}

	/**
	 * Helps to determines whether the specified value is found in the enumeration.
	 *
	 * @param text   a value to check.
	 * @param values a list of enumeration values.
	 * @param type   a content model type that represents the list data type.
	 * @return true if the specified value is found; otherwise, false.
	 */
	private boolean containsMatch(String text, ObjectArrayList values, SchemaType type) {
		// Validate the specified value against to content model type.
		if (type.getBuiltinCode() == 28)
		{
			// For code 28 the entries are ANSI_ENCODING values compared by name. For other codes
			// each entry is cast to String. An empty list never matches.
			for (int i = 0; i < values.size(); i++)
			{
				// Compare the specified value with enumeration values.
				if (StringUtils.isMatch(text, ((ANSI_ENCODING)values.get(i)).getName()))
					return true;
			}
		}
		else
		{
			for (int i = 0; i < values.size(); i++)
			{
				// Compare the specified value with enumeration values.
				if (StringUtils.isMatch(text, (String)values.get(i)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Helps to determines whether the specified string is valid for the specified content type.
	 *
	 * @param text       a unescaped value to check.
	 * @param code       a content model code.
	 * @param atTopLevel whether the built-in ANSI check is applied.
	 * @return an exception object if the value does not match the content model type;
	 * otherwise, null.
	 */
	private ExceptionBase validateByType(String text, int code, boolean atTopLevel) {
		ExceptionBase e = null;
		// Codes not listed produce no error.
		switch (code) {
			case 28:
				// The ANSI check only runs when atTopLevel is true. Nested checks skip it.
				if (atTopLevel) {
					ANSI_ENCODING[] holder = new ANSI_ENCODING[]{null};
					e = Trace.checkAnsi(text, holder);
					ANSI_ENCODING ch = holder[0];
				}
				break;
			case 31:
				e = Trace.checkText(text);
				break;
			case 32:
				e = Trace.checkWord(text);
				break;
			case 33:
				// An empty or null identifier is rejected before the pattern is consulted.
				if (text == null || text.length() == 0)
					return new SchemaException("The attribute value cannot be empty.", StringUtils.EMPTY);
				if (!getLanguagePattern().matches(text))
					return new SchemaException("'{0}' is an invalid language identifier.", StringUtils.EMPTY);
				break;
			case 34:
				e = Trace.checkKey(text);
				break;
			case 35:
				e = Trace.checkCode(text);
				break;
			// Codes 36 to 39 all share the same identifier check.
			case 36:
			case 37:
			case 38:
			case 39:
				e = Trace.checkIdentifier(text);
				break;
		}
		return e;
	}

	/**
	 * Both overrides validate with atTopLevel set to true.
	 */
	@Override
	public RuntimeException validate(String text, SchemaType type) {
		return validateString(text, type);
	}

	@Override
	public RuntimeException validateValue(Object obj, SchemaType type) {
		return validateObject(obj, type);
	}
}
