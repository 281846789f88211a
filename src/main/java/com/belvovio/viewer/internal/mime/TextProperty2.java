/*
 * Text-typed content line whose value passes through a string replacement whenever it is set, with
 * an extra boolean flag that starts false.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class TextProperty2 extends ContentLine implements Flagged {

    public TextProperty2() {
        super(TEXT_TYPE);
    }

    public TextProperty2(String value) {
        super(TEXT_TYPE);
        setValue(value);
    }

    public TextProperty2(HeaderList headers, String value) {
        super(TEXT_TYPE, headers);
        setValue(value);
    }

    /**
     * A null value is stored as null. Any other value is stored only after
     * StringHelper.replaceString has run over it, so getValue returns the replaced text.
     */
    @Override
    protected void setValue(String value) {
        this.value = value != null ? StringHelper.replaceString(value, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})) : null;
    }

    @Override
    protected String getValue() {
        return value;
    }

    @Override
    public boolean getFlag() {
        return flag;
    }

    @Override
    public void setFlag(boolean value) {
        flag = value;
    }

    private String value;
    private boolean flag = false;
}
