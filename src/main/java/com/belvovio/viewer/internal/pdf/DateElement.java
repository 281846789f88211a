/*
 * Holds a date as raw text taken from the element's content, plus the use and usehref attribute
 * tags. toString returns that text unchanged, and matches compares the stored date with another
 * date string.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.logging.Level;
import java.util.logging.Logger;

class DateElement extends ContentElement2 implements Matchable {
    /**
     * The logger is named after ContentElement2, not DateElement, so entries from matches appear
     * under that name.
     */
    private static final Logger logger = Diagnostics.createLogger(ContentElement2.class.getName());

    private String value;

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    String getUse() {
        return (String) getProperty("use").getTag();
    }


    void setUse(String value) {
        getProperty("use").setTag(value);
    }


    String getUseHref() {
        return (String) getProperty("usehref").getTag();
    }


    void setUseHref(String value) {
        getProperty("usehref").setTag(value);
    }

    @Override
    public Object deepClone() {
        // Only value needs copying after the base clone. Strings are immutable, so sharing the
        // reference is enough.
        DateElement clone = (DateElement) super.deepClone();
        clone.setValue(this.value);
        return clone;
    }

    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 node) {
        // The text content of the node becomes value before the base class binds the attributes.
        this.value = parseContext.getText(node);
        super.bindAttributes(parseContext, node);
    }

    @Override
    ContentElement2 newElement() {
        return new DateElement();
    }

    public DateElement() {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    String getElementName() {
        return "date";
    }

    @Override
    public String toString(CultureInfo2 culture) {
        return value;
    }

    @Override
    public boolean matches(String data) {

        // Both sides are parsed with the invariant culture and compared as DateTime values, so
        // equal dates written differently can still match. Any RuntimeException from either parse
        // is logged at INFO level and reported as no match.
        try {
            return DateTime.parse(value, CultureInfo2.getInvariantCulture()).equals(DateTime.parse(data, CultureInfo2.getInvariantCulture()));
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            return false;
        }
    }
}
