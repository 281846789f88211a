package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class StyledField extends Field2 implements NameResolver2 {
    private static final NameIndex KEYS = new NameIndex("\\b", "\\u", "\\f");

    final void applyTo(PageStyle layoutHints) {
        // Each value is read fresh from the result info on every call, so applyTo reflects the
        // switches as they are when it runs.
        layoutHints.setLetterSpacing(getLetterSpacing());
        layoutHints.setVisible(isVisible());
        layoutHints.setCssClass(getCssClass());
        layoutHints.setEnabled(isEnabled());
    }

    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ContentRange2 getSelection() throws Exception {
        return BarcodeHelper.createBarcodeResult(this);
    }

    public String getLetterSpacing() {
        return getResultInfo().getName(0);
    }

    public boolean isVisible() {
        return getResultInfo().containsName("\\b");
    }

    public String getCssClass() {
        return getResultInfo().getStringArg("\\f", false);
    }

    public boolean isEnabled() {
        return getResultInfo().containsName("\\u");
    }

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String key) {
        switch (KEYS.indexOf(key)) {
            case 0:
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
