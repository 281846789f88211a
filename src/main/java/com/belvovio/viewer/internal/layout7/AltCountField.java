/*
 * Yields the section's built-in word count as an IntegerValue. createOwnerNode and the static
 * factory share buildAltCountResult, so both give the same number for a section.
 */
package com.belvovio.viewer.internal.layout7;

public class AltCountField extends Field2 {
	static SettingBase factory = new AltCountFactory();

	@Override
	final PairHandler createOwnerNode() {
		IntegerValue fieldValue = buildAltCountResult(getTableFormat().getSection());
		return new DefaultField(this, fieldValue);
	}

	private static IntegerValue buildAltCountResult(Section document) {
		return new IntegerValue(document.getBuiltInProperties().getWords());
	}

	static final class AltCountFactory implements SettingBase {
		private AltCountFactory() {
		}

		@Override
		public final NumberValue create(Section document, StringTable bookmarkStore) {
			return buildAltCountResult(document);
		}
	}
}
