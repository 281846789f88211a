/*
 * Exposes the document's total editing time from its built-in properties as an IntegerValue, both
 * for a field's owner node and through the static factory, which share createSpan. The factory
 * ignores its StringTable argument.
 */
package com.belvovio.viewer.internal.layout7;

public class SpanRenderer extends Field2 {
    static SettingBase factory = new SpanFactory((byte) 0);

    @Override
    final ChildHandler createOwnerNode() {
        IntegerValue span = createSpan(getContext().getSourceNode());
        return new DefaultField(this, span);
    }

    private static IntegerValue createSpan(Document2 document) {
        return new IntegerValue(document.getBuiltInProperties().getTotalEditingTime());
    }

    static final class SpanFactory implements SettingBase {
        private SpanFactory() {
        }

        @Override
        public final LayoutResult create(Document2 document, StringTable table) {
            return createSpan(document);
        }

        SpanFactory(byte unused) {
            this();
        }
    }
}
