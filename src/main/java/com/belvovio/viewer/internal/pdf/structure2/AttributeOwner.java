/*
 * Closed set of attribute owner names, each registered under its string name when its constant is
 * built, with fromName mapping a string back to the matching constant. AttributeName pairs each of
 * its keys with one of these, and hashing here rests on the name alone.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6y;

public final class AttributeOwner {
    /**
     * Declared before the constants so it already exists when their constructors register into it;
     * static fields initialize in source order.
     */
    private static lf<String, AttributeOwner> registry = new lf<String, AttributeOwner>();
    public static final AttributeOwner Layout = new AttributeOwner("Layout");
    public static final AttributeOwner List = new AttributeOwner("List");
    public static final AttributeOwner PrintField = new AttributeOwner("PrintField");
    public static final AttributeOwner Table = new AttributeOwner("Table");
    public static final AttributeOwner Xml100 = new AttributeOwner("XML-1.00");
    public static final AttributeOwner Html320 = new AttributeOwner("HTML-3.20");
    public static final AttributeOwner Html401 = new AttributeOwner("HTML-4.01");
    public static final AttributeOwner Oeb100 = new AttributeOwner("OEB-1.00");
    public static final AttributeOwner Rtf105 = new AttributeOwner("RTF-1.05");
    public static final AttributeOwner Css100 = new AttributeOwner("CSS-1.00");
    public static final AttributeOwner Css200 = new AttributeOwner("CSS-2.00");
    private final String name;

    private static lf<String, AttributeOwner> getRegistry() {
        return registry;
    }

    public static void clear() {
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public final String getName() {
        return this.name;
    }

    private AttributeOwner(String name) {
        this.name = name;
        AttributeOwner.getRegistry().set_Item(this.name, this);
    }

    /**
     * Looks up by the registered string, not the field name: fromName("XML-1.00") returns Xml100,
     * while fromName("Xml100") finds no entry and throws l6y.
     */
    public static AttributeOwner fromName(String name) {
        AttributeOwner[] attributeOwner = new AttributeOwner[]{null};
        if (AttributeOwner.getRegistry().tryGetValue(name, attributeOwner))
            return attributeOwner[0];
        else
            throw new l6y();
    }

    @Override
    public String toString() {
        return name;
    }
}
