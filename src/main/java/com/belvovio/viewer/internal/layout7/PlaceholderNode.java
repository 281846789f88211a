/*
 * Produces a text value for the document from the field value, the source path or the fallback
 * text, whichever comes first with text. Unless the field's switches include \p, non-empty text is
 * passed through ValueFormatter.formatValue. createOwnerNode and the static factory both go
 * through resolveText, wrapping the result in a DefaultField or a TextLayoutResult.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.NameSet;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.ValueFormatter;

public class PlaceholderNode extends Field2 implements NameResolver2 {
    static SettingBase factory = new PlaceholderFactory((byte) 0);
    private static final NameSet placeholderTable = new NameSet("\\p");

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        String text = resolveText(getContext().getSourceNode(), getResultInfo());
        return new DefaultField(this, text);
    }

    private static String resolveText(Document2 document, StringTable table) throws Exception {
        String text = document.getFields().getFieldValue();
        if (!StringUtils.hasText(text)) text = document.getSourcePath();
        if (!StringUtils.hasText(text)) text = document.getFallbackText();
        if (StringUtils.hasText(text) && !table.containsName("\\p")) text = ValueFormatter.formatValue(text);
        return text;
    }

    @Override
    @Deprecated
    public int resolveId(String s) {
        return lookupKind(s);
    }

    /**
     * Maps the switch name \p to 1 and any other name to 0; resolveId delegates here.
     */
    static int lookupKind(String s) {
        switch (placeholderTable.indexOf(s)) {
            case 0:
                return 1;
        }
        return 0;
    }

    static final class PlaceholderFactory implements SettingBase {
        private PlaceholderFactory() {
        }

        @Override
        public final LayoutResult create(Document2 document, StringTable table) throws Exception {
            return new TextLayoutResult(resolveText(document, table));
        }

        PlaceholderFactory(byte unused) {
            this();
        }
    }
}
