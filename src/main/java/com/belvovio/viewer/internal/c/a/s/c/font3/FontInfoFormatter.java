/*
 * Builds a text description of a font descriptor: its name, its type name, and, for each file
 * entry, its family name, its style name and whether its table is a NameObject.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class FontInfoFormatter {
	public static String describe(FontDescriptor2 definition) {
		MutableString result = new MutableString();
		result.appendFormat("Font Name: {0}", definition.getFontName());
		result.appendFormat("Font Type: {0}", EnumConverter.toName(FontType.class, definition.getFontType()));
		// A null or empty array falls to the "not present" branch.
		if (definition.getFileDefinitions() != null && definition.getFileDefinitions().length > 0) {
			result.appendFormat("Font File Definitions:");
			for (FontEntry file : definition.getFileDefinitions()) {
				result.appendFormat("File Name: {0}", file.getFamilyName());
				result.appendFormat("File Extension: {0}", (file.getStyleName()));
				// A NameObject table is reported as "file" and anything else as "byte array".
				result.appendFormat("Stream Source Type: {0}",
						TypeUtil.isInstance(file.getTable(), NameObject.class) ? "file" : "byte array");
			}
		} else {
			result.appendFormat("Font File Definitions: not present");
		}

		return result.toString();
	}
}
