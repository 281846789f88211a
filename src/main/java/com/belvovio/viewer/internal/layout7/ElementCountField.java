/*
 * Yields the section's built-in character count as an IntegerValue. createOwnerNode and the static
 * ValueFactory both go through buildCountResult, so a field and the factory give the same count
 * for one section.
 */
package com.belvovio.viewer.internal.layout7;

public class ElementCountField extends Field2 {
    static SettingBase factory = new ValueFactory();

    @Override
    final PairHandler createOwnerNode() {
        IntegerValue fieldValue = buildCountResult(getTableFormat().getSection());
        return new DefaultField(this, fieldValue);
    }

    private static IntegerValue buildCountResult(Section document) {
        return new IntegerValue(document.getBuiltInProperties().getCharacters());
    }

    static final class ValueFactory implements SettingBase {
        private ValueFactory() {
        }

        @Override
        public final NumberValue create(Section document, StringTable bookmarkStore) {
            return buildCountResult(document);
        }
    }
}
