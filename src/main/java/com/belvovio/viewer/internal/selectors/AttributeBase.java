/*
 * Holds the namespace prefix, attribute name and comparison value shared by attribute conditions,
 * and writes them back as CSS condition text. Subclasses reuse the stored name and value and
 * override toCondition to supply their own operator.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class AttributeBase extends com.belvovio.viewer.internal.selectors.ContextAwareSelector implements com.belvovio.viewer.internal.selectors.AttributeCondition {

    /** the namespace prefix */
    /**
     * the attribute name to compare to
     */
    /**
     * the value to compare with
     */
    protected AttributeBase(String namespace, String attrName, String value) {
        namespace_ = namespace;
        attrName_ = attrName;
        value_ = value;
    }

    public String getAttrName() {
        return attrName_;
    }

    public final String getValue() {
        return value_;
    }

    @Override
    public String toCondition() {
        // A null value, which PresenceAttribute passes, yields "[name]". Otherwise, for example,
        // name "type" and value "text" give [type="text"].
        if (value_ == null) {
            return StringUtil.concatObjects('[', attrName_, ']');
        }
        else {
            return StringUtil.concatObjects('[', attrName_, "=\"", value_, "\"]");
        }
    }

    private String namespace_;
    private String attrName_;
    private String value_;
}
