/*
 * Describes the oids element: its type attribute defaults to optional, use and usehref start with
 * the same string value, and oid is the only child it accepts.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;

class Oids extends ElementContainer
{
    public Oids() {
        ElementAttributeFactory.createObjectAttribute(this, "type", lb.lI(EnumLookup.RequiredState.optional));
        ElementAttributeFactory.createStringAttribute(this, "use", l10l.lI);
        ElementAttributeFactory.createStringAttribute(this, "usehref", l10l.lI);
    }
    
    @Override
    ContentElement2 newElement() {
        return new Oids();
    }
    
    static String elementName() {
        return "oids";
    }
    
    @Override
    String getElementName() {
        return elementName();
    }
    
    @Override
    String[] getChildNames() {
        return new String[] { OidElement.getOidName() };
    }
}
