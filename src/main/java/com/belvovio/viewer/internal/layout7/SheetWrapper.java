/*
 * Holds the text of an embedded-object field. create formats given text into the field code "
 * EMBED text ". fromField reads the result text of the field found for a node. setText rejects
 * null, so text is never null and starts empty.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class SheetWrapper {

    private String text = "";

    private SheetWrapper() {
    }

    static String create(String obdField) {
        SheetWrapper wrapper = new SheetWrapper();
        wrapper.setText(obdField);
        return wrapper.toText();
    }

    static SheetWrapper fromField(NodeTriple node) {
        SheetWrapper wrapper = new SheetWrapper();
        // The found field's result text becomes the stored text.
        wrapper.setText(NodeHelper.findField(node).getResultInfo().getText(0, true, true));
        return wrapper;
    }

    private String toText() {
        // Surrounds the keyword and text with spaces in the returned field code.
        return StringUtil.format(" EMBED {0} ", text);
    }

    final String getText() {
        return text;
    }

    private void setText(String s) {
        ArchiveUtil.requireNonNull(s, "value");
        text = s;
    }
}
