/*
 * Reads a style item from a property context field by field. For each field the reader points the
 * name token at that field and fetches its text, then stores it, mapping some fields to integer
 * codes through three lookup tables filled in the constructor. After the scalar fields,
 * isSpecialStyle decides whether nested values are rescaled. If a values node is present, the
 * nested ValueReader loads a DateValue list from it. Both readers create a name token from the
 * shared owner before reading and clear its tokens before returning.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.layout6.base.arrays.TextUtils;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.layout6.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.layout6.errors.FormulaException;

class PageStyleReader extends AbstractValueReader<StyleItem>
{
	/**
	 * Initializes a new instance of the {@link PageStyleReader} class.
	 *
	 * @param context The context.
	 * @param path    The path.
	 */
	public PageStyleReader(Context context, PathExpression path)
	{
		super(context, path);

		// typeCodes can be filled here because its field initializer runs right after super
		// returns, before this body; alignCodes and styleCodes have no initializer and are built
		// below. typeCodes yields category codes 0 to 8.
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 0);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 1);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 2);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 3);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 4);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 5);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 6);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 7);
		typeCodes.addItem(StringDecoder.decode(new byte[] {}), 8);

		// alignCodes yields the kind codes 0 to 4; unknown text falls back to 0 in read.
		alignCodes = new Dictionary2<>();
		alignCodes.addItem(StringDecoder.decode(new byte[] {}), 0);
		alignCodes.addItem(StringDecoder.decode(new byte[] {}), 1);
		alignCodes.addItem(StringDecoder.decode(new byte[] {}), 2);
		alignCodes.addItem(StringDecoder.decode(new byte[] {}), 3);
		alignCodes.addItem(StringDecoder.decode(new byte[] {}), 4);

		// styleCodes yields the state codes 0 to 8, also with a fallback of 0.
		styleCodes = new Dictionary2<>();
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 0);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 1);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 2);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 3);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 4);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 5);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 6);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 7);
		styleCodes.addItem(StringDecoder.decode(new byte[] {}), 8);
	}

	private final Dictionary3<String, Integer> alignCodes;
	private final Dictionary3<String, Integer> styleCodes;
	private final Dictionary3<String, Integer> typeCodes = new Dictionary2<String, Integer>();

	/**
	 * Determines whether the style item is special.
	 *
	 * @param style The style.
	 * @return {@code true} if the specified style is special; otherwise, {@code false}.
	 */
	private static boolean isSpecialStyle(StyleItem style)
	{
		// Version 1 is special unconditionally; any version other than 0 or 1 is never special.
		if (style.getVersion() == 1)
			return true;

		// For version 0, a null description skips this test instead of failing; the description is
		// upper-cased before the search.
		if (style.getVersion() == 0 &&
			style.getDescription() != null &&
			TextUtils.contains(TextUtils.toUpperInvariant(style.getDescription()),
				StringDecoder.decode(new byte[] {}))
			)
		{
			return true;
		}

		// The same test is applied to the name, reached only when the description did not match.
		if (style.getVersion() == 0 &&
			style.getName() != null &&
			TextUtils.contains(TextUtils.toUpperInvariant(style.getName()),
				StringDecoder.decode(new byte[] {}))
			)
		{
			return true;
		}

		return false;
	}

	/**
	 * Reads the specified reading context.
	 *
	 * @param ctx   The reading context.
	 * @param value The destination value instance.
	 * @return The resulting value.
	 */
	@Override
	public StyleItem read(PropertyContext ctx, StyleItem value)
	{
		// Each field that follows uses one pattern: set the token text to select the field, then
		// read that field's text from ctx.
		NodePath path = owner.createNameToken();

		path.setText(StringDecoder.decode(new byte[] {}));
		value.setQualifiedName(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setDescription(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		// Missing or unrecognised category text maps to code 0 through the lookup default.
		value.setCategory(MapLookup.lookupOrDefault(typeCodes,
			ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})), 0));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setSummary(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		// An empty or nil summary is replaced by the text of the color derived from the item's
		// type id.
		if (GuidUtils.isEmptyOrNil(value.getSummary()))
			value.setSummary(GuidUtils.toText(ValueHelpers.toColor(value.getTypeId()).getValue()));

		path.setText(StringDecoder.decode(new byte[] {}));
		value.setKind(MapLookup.lookupOrDefault(alignCodes,
			ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})), 0));
		// Order falls back to -1 when parseIntOrDefault cannot parse the text.
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setOrder(ValueHelpers.parseIntOrDefault(
			ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})), -1));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setBold(readFlag(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setName(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		// Format is assigned only when non-empty, so an empty field leaves the format already on
		// the passed-in item.
		String format = ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {}));
		if (!TextUtils.isNullOrEmpty(format))
			value.setFormat(format);

		path.setText(StringDecoder.decode(new byte[] {}));
		value.setAlias(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setVisible(ValueHelpers.parseBoolean(
			ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {}))));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setTitle(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setDefaultValue(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setOwner(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setState(MapLookup.lookupOrDefault(styleCodes,
			ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})), 0));
		path.setText(StringDecoder.decode(new byte[] {}));
		// This field chooses level 1, span 1 or span 2. Level 1 applies only when the field is
		// empty and a default value was read above, so setDefaultValue must stay before this
		// block. Example: empty field with a default value gives level 1 and leaves the span
		// untouched; a matching marker gives span 1 or 2; anything else changes neither.
		String value2 = ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {}));
		if (TextUtils.isNullOrEmpty(value2) && !TextUtils.isNullOrEmpty(value.getDefaultValue()))
			value.setLevel(1);

		else if (StringDecoder.decode(new byte[] {}).equals(value2))
		{
			value.setSpan(1);
		}
		else if (StringDecoder.decode(new byte[] {}).equals(value2))
		{
			value.setSpan(2);
		}

		path.setText(StringDecoder.decode(new byte[] {}));
		// Any non-null text, even an empty one, installs a HeaderSource and sets level 2,
		// overriding a level 1 set just above.
		value2 = ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {}));
		if (value2 != null)
		{
			value.setContent(new HeaderSource(value, value2));
			value.setLevel(2);
		}
		path.setText(StringDecoder.decode(new byte[] {}));
		value2 = ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {}));
		// Selected is overwritten only when the field exists; otherwise its previous value stays.
		if (value2 != null)
			value.setSelected(ValueHelpers.parseBoolean(value2));

		path.setText(StringDecoder.decode(new byte[] {}));
		// Version defaults to 0. It must be read before isSpecialStyle, which depends on it.
		value.setVersion(ValueHelpers.parseIntOrDefault(
			ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})), 0));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setLocked(readFlag(ctx, StringDecoder.decode(new byte[] {})));
		path.setText(StringDecoder.decode(new byte[] {}));
		value.setLabel(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
		// The category override applies only to special items of version 0, so a version 1 item
		// keeps its read category while still getting rounded values.
		boolean isSpecialStyle = isSpecialStyle(value);
		if (isSpecialStyle && value.getVersion() == 0)
			value.setCategory(1);

		PropertyContext values = ValueHelpers.getNode(ctx, StringDecoder.decode(new byte[] {}));
		// Without a values node the item's values are left as they were, but the tokens are still
		// cleared.
		if (values == null)
		{
			owner.clearTokens();
			return value;
		}

		path.setText(StringDecoder.decode(new byte[] {}));
		// The special flag becomes roundValues, so special styles get their value text divided by
		// 100.
		value.setValues(new ValueReader(getContext(), owner, isSpecialStyle).loadByName(values,
			StringDecoder.decode(new byte[] {})));
		owner.clearTokens();
		return value;
	}

	private static class ValueReader extends TypedCollectionLoader<DateValue>
	{
		/**
		 * When true, each value's text is reparsed, divided by 100 and stored as plain text.
		 */
		private final boolean roundValues;

		public ValueReader(Context context, PathExpression path, boolean roundValues)
		{
			super(DateValue.class, context, path);
			this.roundValues = roundValues;
		}

		/**
		 * Reads the specified reading context.
		 *
		 * @param ctx   The reading context.
		 * @param value The destination value instance.
		 * @return The resulting value.
		 */
		@Override
		public DateValue read(PropertyContext ctx, DateValue value)
		{
			NodePath path = owner.createNameToken();

			path.setText(StringDecoder.decode(new byte[] {}));
			// Style index uses parseInt without a default, unlike the numeric fields of the outer
			// reader.
			value.setStyleIndex(
				ValueHelpers.parseInt(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {}))));
			path.setText(StringDecoder.decode(new byte[] {}));
			value.setPlainText(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
			if (roundValues)
			{
				// If parsing throws either caught exception, the plain text read just above is
				// kept.
				try
				{
					// Example: a getText result of "250" parses to 250, is divided to 2.5, and is
					// formatted with the current culture.
					value.setPlainText(DoubleUtils.formatWithProvider(
						DoubleUtils.parseWithStyle(
							value.getText(),
							511,
							CultureData.getNumberStyle()) /
						100.0,
						CultureData.getCultureInfo()));
				}
				catch (ArgumentNullException3 | FormulaException e)
				{
					// Do nothing
				}
			}

			path.setText(StringDecoder.decode(new byte[] {}));
			value.setText(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
			path.setText(StringDecoder.decode(new byte[] {}));
			value.setName(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] {})));
			// Clears the tokens of the name token created at the start, as the outer reader does.
			owner.clearTokens();
			return value;
		}
	}
}
