package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DateTimeUtil;
import com.belvovio.viewer.internal.crypto.internal.NameSet;

public class LinkField extends Field2 implements NameResolver2 {
    static SettingBase factory = new Factory();
    private static final NameSet flagParser = new NameSet("\\h", "\\s", "\\u");

    @Override
    final ChildHandler createOwnerNode() {
        NumericVersion content = createSymbol(this.getTableFormat().getDocument());

        return new DefaultField(this, content);
    }

    /**
     * Shared by createOwnerNode and Factory.evaluate, so both paths give the same value.
     */
    private static NumericVersion createSymbol(Document2 document) {
        return new NumericVersion(DateTimeUtil.toNumber(document.getBuiltInProperties().getLastPrinted()));
    }

    @Override
    @Deprecated
    public int resolveId(String text) {
        switch (flagParser.indexOf(text)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    static final class Factory implements SettingBase {
        private Factory() {}

        @Override
        public final LayoutResult evaluate(Document2 context, StringTable dict) {
            return createSymbol(context);
        }
    }
}
