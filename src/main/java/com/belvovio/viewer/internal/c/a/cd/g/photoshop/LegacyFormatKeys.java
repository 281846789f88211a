/*
 * Implements StringKeys with numeric dotted paths in place of named ones and plain decimal text
 * for int keys, plus the compressed default style, paragraph and color resources. Its methods
 * match those of CurrentFormatKeys, which returns the named forms.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.engine.impl.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

public class LegacyFormatKeys implements StringKeys {
	@Override
	public final String getClassName() {
		return "1.1";
	}

	@Override
	public final String getFieldName() {
		return "1.0[0].0";
	}

	@Override
	public final String getLabel() {
		return "0.8.0";
	}

	@Override
	public final String getTag() {
		return "0";
	}

	@Override
	public final String getCaption() {
		return "1.0";
	}

	@Override
	public final String getNote() {
		return "0.0";
	}

	@Override
	public final String getTitle() {
		return "0.6.0";
	}

	@Override
	public final String getPath() {
		return "0.0.6";
	}

	@Override
	public final String getTarget() {
		return "0.0";
	}

	@Override
	public final String getAlias() {
		return "0.0.5";
	}

	@Override
	public final String getComment() {
		// Same value as getSource, matching the pairing in CurrentFormatKeys.
		return "1";
	}

	@Override
	public final String getHint() {
		return "0.5.0";
	}

	@Override
	public final String getSource() {
		return "1";
	}

	@Override
	public final String getTemplate() {
		return "0";
	}

	@Override
	public final String getSuffix() {
		return "1";
	}

	@Override
	public final String getStringAt(int key) {
		// Both key methods format the int itself through IntFormatter instead of looking up a
		// constant name.
		return IntFormatter.format(key);
	}

	@Override
	public final String getStringOffset(int key) {
		return IntFormatter.format(key);
	}

	@Override
	public final byte[] getBinaryA() {
		// Compressed counterparts of the Full resources loaded by CurrentFormatKeys.
		return ResourceLoader.readBytes("DefaultStyleSheetDataCompressed");
	}

	@Override
	public final byte[] getBinaryB() {
		return ResourceLoader.readBytes("DefaultParagraphSheetDataCompressed");
	}

	@Override
	public final byte[] getBinaryC() {
		return ResourceLoader.readBytes("DefaultColorDataCompressed");
	}
}
