/*
 * Renders the field as the document's built-in last-saved time, converted by DateUtil and wrapped
 * in a NumericVersion. createOwnerNode wraps that value in a DefaultField during layout, and the
 * static FACTORY returns the same value without looking at its arguments. resolveId treats the
 * three listed switches as the same kind.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DateUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class PictureField extends Field2 implements NameResolver2 {
	static SettingBase FACTORY = new Factory();
	private static final NameIndex SWITCHES = new NameIndex(new String[] { "\\h", "\\s", "\\u" });

	@Override
	final SeriesLegendEntry createOwnerNode() {
		PictureField self = this;
		Document2 document = getTableFormat().getDocument();
		NumericVersion value = buildImage(document);
		return new DefaultField(this, value);
	}

	private static NumericVersion buildImage(Document2 document) {
		return new NumericVersion(DateUtil.toDateTime(document.getBuiltInProperties().getLastSavedTime()));
	}

	@Override
	@Deprecated
	public int resolveId(String name) {
		switch (SWITCHES.indexOf(name)) {
			case 1:
			case 2:
			case 0:
				return 1;
			default:
				return 0;
		}
	}

	static final class Factory implements SettingBase {
		private Factory() {
		}

		@Override
		public final LayoutResult create(Document2 document, StringTable arguments) {
			return buildImage(document);
		}
	}
}
