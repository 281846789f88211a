/*
 * Base for values read from XML attributes. applyValue looks up a named attribute, resets the
 * value, and clears enabled when the subclass accepts the text. copy builds a new instance through
 * createInstance and carries over only the tag.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

abstract class ValueHolder2
{
    private boolean enabled;
    private Object tag;
    
    public ValueHolder2() {
        this.enabled = true;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public Object getTag() {
        return this.tag;
    }
    
    public void setTag(final Object tag) {
        this.tag = tag;
    }
    
    public abstract boolean accepts(final String p0);
    
    public abstract String resetValue();
    
    protected abstract ValueHolder2 createInstance();
    
    /**
     * Returns null both when the attribute is absent and when its value is empty, so callers need
     * only one check.
     */
    static String lookupValue(final XmlNode2 xmlNode2, final String s) {
        final XmlNode2 attribute = xmlNode2.getAttributes().get(s);
        if (attribute != null && !StringHelper.isNullOrEmpty(attribute.getValue())) {
            return attribute.getValue();
        }
        return null;
    }
    
    public void applyValue(final XmlNode2 xmlNode2, final String s) {
        final String lookupValue = lookupValue(xmlNode2, s);
        // The reset runs before the empty check, so a missing attribute still resets the value;
        // the string it returns is ignored.
        this.resetValue();
        if (StringHelper.isNullOrEmpty(lookupValue)) {
            return;
        }
        // An accepted value turns enabled off, while a rejected value leaves enabled as it was.
        if (this.accepts(lookupValue)) {
            this.setEnabled(false);
        }
    }
    
    public Object copy() {
        final ValueHolder2 instance = this.createInstance();
        instance.setTag(this.getTag());
        return instance;
    }
}
