/*
 * Exposes the field's second argument as display text and its second range, rewritten by
 * StructureCleaner, as the selection. Unlike ArgumentTextField, end of data follows the shape's
 * isAtEnd, and isComplete always reports false.
 */
package com.belvovio.viewer.internal.layout7;

public class DisplayTextField extends Field2 implements ContentSource2 {
    @Override
    final ContentRange2 getSelection() throws Exception {
        return StructureCleaner.rewrite(getResultInfo().getRange(1));
    }

    @Deprecated
	@Override
    public String readText() {
        return getDisplayText();
    }

    @Deprecated
	@Override
    public boolean isEndOfData() {
        return getTableFormat().getSection().getShape().isAtEnd();
    }

    @Deprecated
	@Override
    public boolean isComplete() {
        return false;
    }

    public String getDisplayText() {
        return getResultInfo().getName(1);
    }
}
