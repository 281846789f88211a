/*
 * Reads the field's first argument as text through the ContentSource2 interface and always reports
 * end of data and completion, so ImageField.findField accepts it as a source every time.
 */
package com.belvovio.viewer.internal.layout7;

public class ArgumentTextField extends Field2 implements NameResolver2, ContentSource2 {
    public String getArgumentText() {
        return getResultInfo().getName(0);
    }

    @Deprecated
	@Override
    public int resolveId(String argument) {
        return BarcodeHelper.classifyEscape(argument);
    }

    @Deprecated
	@Override
    public String readText() {
        return getArgumentText();
    }

    @Deprecated
	@Override
    public boolean isEndOfData() {
        return true;
    }

    @Deprecated
	@Override
    public boolean isComplete() {
        return true;
    }
}
