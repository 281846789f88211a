/*
 * Renders a document-property field as a layout node. The named property is looked up among the
 * page renderer's properties first and the document's built-in properties second, then rendered as
 * text or a number depending on its type. Type 1 values are formatted as dates using the
 * document's field format options, with the year widened to two or four digits. Built-in
 * properties also get hours and minutes appended; properties found in the first lookup show the
 * date alone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.layout7.internal.FormatOptions;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TimeFactory;

public class DocPropertyField extends Field2 {
	// Finds the hour specifier (h or H, optionally doubled) outside quoted literals.
	private static Regex2 hourPattern = new Regex2("\\A([^']*'[^']*')*?[^']*?((h|H)\\3?)", 0);
	// Finds year specifiers outside quoted literals: a single y is widened to yy, longer runs to yyyy.
	private static Regex2 yearPattern = new Regex2("\\G(([^']*'[^']*')*?[^']*?)y(y?)y*", 0);

	@Override
	final ChildHandler createOwnerNode() {
		// An empty or missing first argument yields error text instead of a lookup.
		if (!StringUtils.isNotEmpty(this.getPropertyName())) {
			return new TextWriterStep(this, "Error! No property name supplied.");
		} else {
			Document2 document = this.getTableFormat().getDocument();
			Property property = document.getPageRenderer().getProperty(this.getPropertyName());
			boolean isCustomProperty = property != null;
			// A name present in both sets resolves to the page renderer's property, and only that
			// case counts as custom.
			if (property == null) {
				property = document.getBuiltInProperties().getProperty(this.getPropertyName());
			}

			if (property == null) {
				return new TextWriterStep(this, "Error! Unknown document property name.");
			} else {
				LayoutResult ownerNode = this.createValueNode(property, isCustomProperty);
				return new DefaultField(this, ownerNode);
			}
		}
	}

	private LayoutResult createValueNode(Property property, boolean isCustomProperty) {
		switch (property.getType()) {
			case 1:
				return new TextLayoutResult(this.formatDocProperty(property, isCustomProperty));
			case 2:
				return new NumericValue3(property.getNumberValue());
			default:
				return new TextLayoutResult(property.toString());
		}
	}

	private String formatDocProperty(Property property, boolean isCustomProperty) {
		property.getType();
		FormatOptions options = this.getTableFormat().getDocument().getFields().getOptions();
		FixedDecimal date = TimeFactory.create(property.getRawValue());
		String datePattern = IntFormatter.getDatePattern(options);
		// For example, "d.M.yy" becomes "d.M.yyyy": $1 keeps the prefix "d.M.", and the captured
		// second y is written twice after the fixed yy.
		datePattern = yearPattern.replace(datePattern, "$1yy$3$3");
		if (isCustomProperty) {
			return date.format(datePattern);
		} else {
			String timePattern = IntFormatter.getTimePattern(options);
			RegexMatch hourPart = hourPattern.match(timePattern);
			// Group 2 holds the whole hour specifier, so a time pattern of "h:mm tt" yields "h"
			// and "HH:mm" yields "HH".
			String hours = hourPart.success() ? hourPart.getGroups().getGroup(2).getValue() : "H";
			String splitter = IntFormatter.getSeparator(options);
			if (splitter == null || splitter.length() != 1) {
				splitter = ":";
			}

			// The separator is quoted as a literal, so "M/d/yyyy", "h" and ":" produce "M/d/yyyy
			// h':'mm".
			return date.format(StringUtil.format("{0} {1}'{2}'mm", datePattern, hours, splitter));
		}
	}

	private String getPropertyName() {
		return this.getResultInfo().getArgument(0);
	}
}
