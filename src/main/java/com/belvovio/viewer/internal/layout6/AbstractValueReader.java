package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.arrays.StringOps;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.xml.dom.XmlValueParser;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Reads property values from XML nodes with type-safe parsing and error recovery support.
 */
abstract class AbstractValueReader<T> {
	private Context context;
	private Nullable<Boolean> legacyFlag = new Nullable<Boolean>();

	protected final PathExpression owner;

	/**
	 * Initializes the reader with the current parsing context and owner.
	 */
    protected AbstractValueReader(Context context, PathExpression owner) {
		setContext(context);
		this.owner = owner;
	}

	/**
	 * Parses the string into a DateValue, forcing the year to 2000 when legacy mode applies.
	 */
	protected final DateValue parseStyle(String value) {
		if (value == null) {
			return DateValue.DEFAULT_VALUE;
		}

		DateValue parsed = StyleResolver.parse(ValueHelpers.trimChars(value)).toDateValue();
		if (isLegacyMode()) {
			return new DateValue(2000, parsed.getMonth(), parsed.getDay(), parsed.getHour(), parsed.getMinute(), parsed.getSecond(), parsed.getMillisecond());
		}

		return parsed;
	}

	/**
	 * Returns the owner's error resolver, or null if none is set.
	 */
	protected final ErrorResolver getResolver() {
		return owner.getOwner();
	}

	/**
	 * Checks whether legacy mode applies, evaluating it once and caching the result.
	 */
	private boolean isLegacyMode() {
		if (!legacyFlag.hasValue()) {
			legacyFlag = new Nullable<Boolean>(new LicenseGuard().isEvaluationRestricted(getContext()));
		}

		return legacyFlag.getValue();
	}

	/**
	 * Returns the current parsing context.
	 */
	protected final Context getContext() {
		return context;
	}

	/**
	 * Stores the current parsing context reference.
	 */
	private void setContext(Context value) {
		context = value;
	}

	/**
	 * Reads a boolean value from the specified child of the node.
	 */
	protected final boolean hasValue(PropertyContext node, String name) {
		return ValueHelpers.parseBoolean(readRawValue(node, name));
	}

	/**
	 * Reads a style property from the specified node and parses it into a DateValue.
	 */
	protected final DateValue readStyle(PropertyContext node, String name) {
		return parseStyleValue(name, ValueHelpers.getTextValue(node, name));
	}

	/**
	 * Reads a decimal value from the specified node.
	 */
	protected final Decimal readBlock(PropertyContext node, String name) {
		String fontValue = ValueHelpers.getTextValue(node, name);
		if (StringOps.isNullOrEmpty(fontValue)) {
			return new Decimal(StringDecoder.decode(new byte[] {-61}));
		}

		Decimal result = new Decimal();
		try {
			Decimal[] parsed = {result};
			boolean parsedOk = ValueHelpers.tryParseFlags(fontValue, parsed);
			result = parsed[0];
			if (!parsedOk) {
				fontValue = StringOps.replaceString(fontValue, StringDecoder.decode(new byte[] {-33}), StringDecoder.decode(new byte[] {-35}));
				Decimal color = ValueHelpers.parseColorValue(fontValue);
				color.copyFrom(result);
			}
		} catch (RuntimeException e) {
			if (getResolver() == null) {
				throw e;
			}

			Decimal recovered = TypeHelper.requireNonNull(getResolver().recover(owner.getValue(), new ErrorContext(e, name, TypeHelper.getTypeInfo(Decimal.class), fontValue)), Decimal.class);
			recovered.copyFrom(result);
		}

		return result;
	}

	/**
	 * Reads a double numeric value from the specified node.
	 */
	protected final double readDouble(PropertyContext node, String name) {
		return parseDouble(name, ValueHelpers.getTextValue(node, name));
	}

	/**
	 * Reads an integer value from the specified node and returns it.
	 */
	protected final int readInt(PropertyContext node, String name) {
		return ValueHelpers.parseInt(readRawValue(node, name));
	}

	/**
	 * Reads an integer value from the specified node, returning the default if the value is not found.
	 */
	protected final int readIntOr(PropertyContext node, String name, int defaultValue) {
		return ValueHelpers.parseIntOrDefault(readRawValue(node, name), defaultValue);
	}

	/**
	 * Reads an optional boolean property from the specified node; the second flag tells whether it was present.
	 */
	protected final FlagPair readLength(PropertyContext node, String name) {
		String value = readRawValue(node, name);
		return value != null ? new FlagPair(XmlValueParser.parse(value), true) : new FlagPair(false, false);
	}

	/**
	 * Reads a boolean property from the specified node, returning a default value flagged as valid.
	 */
	protected final FlagPair readLengthOr(PropertyContext node, String name, boolean defaultValue) {
		String value = readRawValue(node, name);
		return value != null ? new FlagPair(XmlValueParser.parse(value), true) : new FlagPair(defaultValue, true);
	}

	/**
	 * Reads a size value from the specified node and parses it into an EnumValue.
	 */
	protected final EnumValue readSize(PropertyContext node, String name) {
		EnumValue size = parseDimension(name, ValueHelpers.getTextValue(node, name)).getValue();
		return EnumValue.sameValue(size, EnumValue.UNSPECIFIED) ? EnumValue.EMPTY : size;
	}

	/**
	 * Gets the raw string value of a named child property node.
	 */
	protected final String readRawValue(PropertyContext node, String name) {
		if (node == null) {
			return null;
		}

		PropertyContext childNode = node.getChild(name);
		return childNode != null ? childNode.getValue() : null;
	}

	/**
	 * Attempts to parse a style value string with error recovery support.
	 */
	protected final DateValue parseStyleValue(String name, String fontValue) {
		if (StringOps.isNullOrEmpty(fontValue)) {
			return new DateValue();
		} else if (getResolver() == null) {
			return parseStyle(fontValue);
		} else {
			try {
				return parseStyle(fontValue);
			} catch (RuntimeException e) {
				return TypeHelper.requireNonNull(getResolver().recover(owner.getValue(), new ErrorContext(e, name, TypeHelper.getTypeInfo(DateValue.class), fontValue)), DateValue.class);
			}
		}
	}

	/**
	 * Attempts to parse a double value string with error recovery support.
	 */
	private double parseDouble(String name, String text) {
		double result;
		if (StringOps.isNullOrEmpty(text)) {
			result = 0.0D;
		} else {
			result = 0.0D;

			try {
				double[] parsed = {0.0D};
				boolean parsedOk = ValueHelpers.tryParseDouble(text, parsed);
				result = parsed[0];
				if (!parsedOk) {
					text = StringOps.replaceString(text, StringDecoder.decode(new byte[] {-33}), StringDecoder.decode(new byte[] {-35}));
					result = ValueHelpers.parseDouble(text);
				}
			} catch (RuntimeException e) {
				if (getResolver() == null) {
					throw e;
				}

				result = TypeHelper.requireNonNull(getResolver().recover(owner.getValue(), new ErrorContext(e, name, TypeHelper.getTypeInfo(Double.TYPE), text)), Double.TYPE).doubleValue();
			}
		}

		return result;
	}

	/**
	 * Parses a dimension string into an EnumValue with error recovery support.
	 */
	protected final EnumValue parseDimension(String name, String text) {
		if (text == null) {
			return EnumValue.EMPTY;
		} else {
			EnumValue result = new EnumValue();
			try {
				ValueHelpers.parseSpan(text).copyTo(result);
			} catch (RuntimeException e) {
				if (getResolver() == null) {
					throw e;
				}

				ValueParser2.getSourceOf(getResolver().recover(owner.getValue(), new ErrorContext(e, name, TypeHelper.getTypeInfo(EnumValue.class), text))).copyTo(result);
			}

			return result;
		}
	}

	/**
	 * Reads a single object from the specified node into the given reference.
	 */
	public abstract T readItem(PropertyContext node, T reference);

	/**
	 * Reads a versioned list of objects from the specified child nodes.
	 */
	public final VersionedList<T> readItems(PropertyContext node, String name, ValueHelpers.Factory<T> creator) {
		return readItems(ValueHelpers.createNode(node, name), name, creator);
	}

	/**
	 * Fills an existing indexed list with objects read from the specified child nodes.
	 */
	public final void readItemsInto(PropertyContext node, String name, ValueHelpers.Factory<T> creator, IndexedList<T> reference) {
		readItemsInto(ValueHelpers.createNode(node, name), name, creator, reference);
	}

	/**
	 * Reads a versioned list of objects from the specified item collection.
	 */
	public final VersionedList<T> readItems(ItemCollection<PropertyContext> nodes, String name, ValueHelpers.Factory<T> creator) {
		VersionedList<T> list = new VersionedList<T>();
		readItemsInto(nodes, name, creator, list);
		return list;
	}

	/**
	 * Fills an existing indexed list with objects read from the specified item collection.
	 */
	protected final void readItemsInto(ItemCollection<PropertyContext> nodes, String name, ValueHelpers.Factory<T> creator, IndexedList<T> reference) {
		LabeledCounter trackingInfo = owner.createReference(name);
		Iterator iterator = nodes.getEnumerator();

		try {
			while (iterator.hasNext()) {
				PropertyContext node = (PropertyContext) iterator.next();
				T item = readItem(node, creator.create(getContext()));
				if (item != null) {
					reference.addItem(item);
					trackingInfo.increment();
				}
			}
		} finally {
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
				((CloseableIterator) iterator).close();
			}

		}

		owner.clearTokens();
	}

	/**
	 * Reads every matching child node into the given object, incrementing the tracking counter for each one.
	 */
	public final void writeItems(PropertyContext node, T reference, String name) {
		MatchingIterator nodes = ValueHelpers.createNode(node, name);
		if (!nodes.isFound()) {
			return;
		}

		LabeledCounter trackingInfo = owner.createReference(name);
		Iterator iterator = nodes.iterator();

		while (iterator.hasNext()) {
			PropertyContext child = (PropertyContext) iterator.next();
			readItem(child, reference);
			trackingInfo.increment();
		}

		owner.clearTokens();
	}
}
