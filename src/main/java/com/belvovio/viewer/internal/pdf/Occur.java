/*
 * Describes the occur element, which carries initial, max and min counts that each default to 1,
 * plus use and usehref strings, and accepts only extras as a child. The counts are stored as
 * attributes and read back through getProperty, while the optional flag is a plain field outside
 * the attributes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;

class Occur extends ElementContainer
{
    /**
     * Changed only through setOptional; it is not one of the constructor's attributes, so
     * getProperty never reaches it.
     */
    private boolean optional;
    
    public Occur() {
        ElementAttributeFactory.createIntAttribute(this, "initial", 1);
        ElementAttributeFactory.createIntAttribute(this, "max", 1);
        ElementAttributeFactory.createIntAttribute(this, "min", 1);
        ElementAttributeFactory.createStringAttribute(this, "use", l10l.lI);
        ElementAttributeFactory.createStringAttribute(this, "usehref", l10l.lI);
    }
    
    @Override
    ContentElement2 newElement() {
        return new Occur();
    }
    
    static String elementName() {
        return "occur";
    }
    
    public int getMax() {
        return lb.lt(this.getProperty("max").getValue(), int.class).intValue();
    }
    
    public void setMax(final int n) {
        this.getProperty("max").setValue(lb.lI(Integer.valueOf(n)));
    }
    
    public int getMin() {
        return lb.lt(this.getProperty("min").getValue(), int.class).intValue();
    }
    
    public void setMin(final int n) {
        this.getProperty("min").setValue(lb.lI(Integer.valueOf(n)));
    }
    
    @Override
    String getElementName() {
        return elementName();
    }
    
    boolean isOptional() {
        return this.optional;
    }
    
    void setOptional(final boolean optional) {
        this.optional = optional;
    }
    
    @Override
    String[] getChildNames() {
        return new String[] { Extras.getName82() };
    }
}
