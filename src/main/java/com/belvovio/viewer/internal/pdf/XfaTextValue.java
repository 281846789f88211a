package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents symbolic string attribute.
 */
class XfaTextValue extends ValueHolder {

    /**
     * Sets property value.
     *
     * @param value String with new value to set.
     * @return False if this is a no-op, i.e. when new value equals old value; true if new
     * value was applied.
     */
    @Override
    public boolean setValue(String value) {
        String newValue = value;
        String oldValue = (String) getTag();

        if ((oldValue != null) && StringHelper.isEqual(oldValue, newValue)) {
            return false;
        }

        setTag(TypeHelper.wrapValue(newValue));
        return true;
    }

    @Override
    public String getValue() {
        return (String) getTag();
    }

    @Override
    protected ValueHolder createCopy() {
        XfaTextValue copy = new XfaTextValue();
        copy.setValue((String) getTag());
        return copy;
    }
}
