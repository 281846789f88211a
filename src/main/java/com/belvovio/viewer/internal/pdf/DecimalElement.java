/*
 * Holds a decimal value as a GuidValue bound from the node, plus int attributes fracDigits and
 * leadDigits and string attributes use and usehref. toString formats the value for a culture.
 * matches parses incoming text and compares it numerically with the stored value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.logging.Level;
import java.util.logging.Logger;

class DecimalElement extends ContentElement2 implements Matchable {
    /**
     * Unlike the date elements, this logger is named after DecimalElement itself.
     */
    private final static Logger logger = Diagnostics.createLogger(DecimalElement.class.getName());

    /**
     * Starts as a new GuidValue, but setValue or bindAttributes can replace it, and setValue
     * accepts null.
     */
    private GuidValue value = new GuidValue();

    public GuidValue getValue() {
        return value;
    }

    public void setValue(GuidValue value) {
        this.value = value;
    }

    @Override
    public Object deepClone() {
        // setValue assigns the reference directly, so the clone and the original hold the same
        // GuidValue object.
        DecimalElement clone = (DecimalElement) super.deepClone();
        clone.setValue(this.value);
        return clone;
    }

    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 node) {
        // The value comes from parseContext.parseColor on the node, and the attributes are bound
        // afterwards by the base class.
        this.value = parseContext.parseColor(node);
        super.bindAttributes(parseContext, node);
    }

    @Override
    ContentElement2 newElement() {
        return new DecimalElement();
    }

    public DecimalElement() {
        // The defaults are fracDigits 2 and leadDigits -1.
        ElementAttributeFactory.createIntAttribute(this, "fracDigits", 2);
        ElementAttributeFactory.createIntAttribute(this, "leadDigits", -1);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    String getElementName() {
        return "decimal";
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
    public String toString(CultureInfo2 culture) {
        // A null value gives a null string, and otherwise formatting follows the given culture.
        return (value == null) ? null : value.format(culture);
    }

    @Override
    public boolean matches(String data) {
        if (value == null)
            return false;
        try {
            // data is parsed with flags 511 and the invariant culture, then compared with the
            // stored number through equalsValue. A RuntimeException from parsing is logged at INFO
            // and counts as no match.
            return GuidValue.parse(data, 511, CultureInfo2.getInvariantCulture()).equalsValue(value.getValue());
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            return false;
        }
    }
}
