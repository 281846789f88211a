/*
 * Produces a NumericVersion built from the section's built-in creation time through
 * DateConverter.convert. createOwnerNode and the static factory both call buildDimensionResult, so
 * the field and the factory yield the same value for a section.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DateConverter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class DimensionField extends Field2 implements NameResolver2 {
    static SettingBase factory = new DimensionFactory();
    private final static NameIndex switchPattern = new NameIndex(new String[] {"\\h", "\\s", "\\u"});

    @Override
    final PairHandler createOwnerNode() {
        NumericVersion fieldValue = buildDimensionResult(getTableFormat().getSection());
        return new DefaultField(this, fieldValue);
    }

    private static NumericVersion buildDimensionResult(Section document) {
        return new NumericVersion(DateConverter.convert(document.getBuiltInProperties().getCreateTime()));
    }

    @Deprecated
	@Override
    public int resolveId(String argument) {
        switch (switchPattern.indexOf(argument)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

	static final class DimensionFactory implements SettingBase {
		private DimensionFactory() {
		}

		@Override
		public final NumberValue create(Section document, StringTable bookmarkStore) {
			return buildDimensionResult(document);
		}
	}
}
