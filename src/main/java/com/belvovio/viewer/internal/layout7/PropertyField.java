/*
 * Produces the document's built-in revision number as an IntegerValue. createOwnerNode wraps it in
 * a DefaultField, and the static FACTORY returns it directly and ignores its arguments.
 */
package com.belvovio.viewer.internal.layout7;

public class PropertyField extends Field2 {
	static SettingBase FACTORY = new Factory();

	@Override
	final SeriesLegendEntry createOwnerNode() {
		PropertyField self = this;
		IntegerValue value = buildProperty(getTableFormat().getDocument());
		return new DefaultField(this, value);
	}

	private static IntegerValue buildProperty(Document2 document) {
		return new IntegerValue(document.getBuiltInProperties().getRevisionNumber());
	}

	static final class Factory implements SettingBase {
		private Factory() {
		}

		@Override
		public final LayoutResult create(Document2 document, StringTable arguments) {
			return buildProperty(document);
		}
	}
}
