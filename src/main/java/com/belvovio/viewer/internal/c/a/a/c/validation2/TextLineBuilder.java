/*
 * Tracks a list of ShapePoint line entries for one NumericField configuration and tests element
 * names against its start and end settings. In non-relative mode the constructor adds a single
 * line. In relative mode, hasMatch pushes a new line each time the start name matches and
 * applyChange removes the last line on the same match, so the two calls must stay balanced.
 * hasMatch and hasTrailingMatch report whether any line matched.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections.ObjectArrayList;

/**
 Keeps a list of ShapePoint entries and matches them against element names.
 */
public class TextLineBuilder {
	private ObjectArrayList lines;
	private NumericField config;
	private SchemaContext context;

	public final NumericField getConfig() {
		return config;
	}

	public final int getLineCount() {
		return lines.size();
	}

	public TextLineBuilder(NumericField config, SchemaContext context) {
		this.config = config;
		this.lines = new ObjectArrayList();
		this.context = context;

		if (!config.isRelative()) {
			addLine(1);
		}
	}

	public final void addLine(int start) {
		ShapePoint lineNumber = new ShapePoint(config.getStart(), start);
		lines.add(lineNumber);
	}

	/**
	 * Requires at least one line in the list.
	 */
	public final void removeLastLine() {
		lines.removeAt(getLineCount() - 1);
	}

	/**
	 * A null elementName matches only a null or empty test element name, and an empty one matches
	 * any. Likewise, an empty name matches any test name. Example: ("", "ns", "a", "ns") returns
	 * true.
	 */
	public static boolean matchesName(String name, String elementName, String testName, String testElementName) {
		if (elementName == null) {
			if (testElementName != null && testElementName.length() != 0) {
				return false;
			}
		} else if (elementName.length() != 0 && !com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils
				.areEqual(elementName, testElementName)) {
			return false;
		}

		return name.length() == 0 || com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.areEqual(name, testName);
	}

	public final void applyChange(String name, String elementName, int newNumber) {
		if (config.isDisabled()) {
			return;
		}

		for (int i = 0; i < lines.size(); i++) {
			((ShapePoint) lines.get(i)).update(newNumber, config);
		}

		if (config.isRelative() && matchesName(config.getStart().getName(), config.getStart().getNamespaceUri(), name, elementName)) {
			removeLastLine();
		}
	}

	public final boolean hasMatch(String name, String elementName, int lineNumber) {
		boolean couldChangeAnythingNeedUpdates = false;

		if (config.isRelative() && matchesName(config.getStart().getName(), config.getStart().getNamespaceUri(), name, elementName)) {
			addLine(-1);
		}

		// Runs match on every line, with no early exit once one matches.
		for (int i = 0; i < lines.size(); i++) {
			if (((ShapePoint) lines.get(i)).match(name, elementName, lineNumber, config)) {
				couldChangeAnythingNeedUpdates = true;
			}
		}

		return couldChangeAnythingNeedUpdates;
	}

	public final boolean hasTrailingMatch(String name, String elementName, int lineNumber) {
		if (!config.hasEnd()) {
			return false;
		} else if (!matchesName(config.getEnd().getName(), config.getEnd().getNamespaceUri(), name, elementName)) {
			return false;
		}

		boolean couldChangeAnythingNeedUpdates = false;

		// Without an end key, a relative configuration always matches, and otherwise only line
		// number 1 does.
		if (config.getEnd().getKey() == null) {
			return config.isRelative() || lineNumber == 1;
		}

		for (int i = 0; i < lines.size(); i++) {
			ShapePoint line = (ShapePoint) lines.get(i);

			// Keys are compared by reference.
			if (line.matched && line.getKey() == config.getEnd().getKey()) {
				couldChangeAnythingNeedUpdates = true;
			}
		}

		return couldChangeAnythingNeedUpdates;
	}
}
