/*
 * Reads an element holding an optional eqArrPr properties child and any number of e children,
 * collects the e children in an ItemList, and writes everything back out. writeTo always emits the
 * properties before the children, whatever their order in the input, and uses the m prefix for
 * both. The no-argument constructor gives an empty element that setProperties and addElement then
 * fill.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class EquationArray extends XmlElementBase {

    private MathProperties3 properties;

    private ItemList<EffectListElement> elements;

    /**
     * These are child names, and their positions are the case labels in the handler: 0 for eqArrPr
     * and 1 for e.
     */
    private static final StringIndexMap childKeys = new StringIndexMap(
            "eqArrPr",
            "e");

    public EquationArray(XmlReader optReader)
    {
        this.initElements();
        this.parseChildren(optReader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader nestedReader)
            {
                // A repeated eqArrPr replaces the earlier properties, and returning false for any
                // other name tells parseChildren the child was not handled.
                switch (childKeys.indexOf(optReader.getName()))
                {
                    case 0:
                        properties = new MathProperties3(optReader);
                        break;

                    case 1:
                        EffectListElement child = new EffectListElement(optReader);
                        elements.addItem(child);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public EquationArray()
    {
        this.initElements();
    }

    /**
     * Both constructors call this first, so elements is never null when children are added or
     * written.
     */
    private void initElements()
    {
        elements = new ItemList<EffectListElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (properties != null)
        {
            properties.writeTo("m", writer, "eqArrPr");
        }
        Iterator<EffectListElement> iterator = elements.iterator();
        try
        {
            while (iterator.hasNext())
            {
                EffectListElement item = (EffectListElement) iterator.next();
                item.writeTo("m", writer, "e");
            }
        }
        finally
        {
            // The iterator is disposed in the finally block when it implements Disposable, even if
            // writing a child throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    public final void setProperties(MathProperties3 value)
    {
        properties = value;
    }

    public final void addElement(EffectListElement value)
    {
        elements.addItem(value);
    }

    public final MathProperties3 getProperties()
    {
        return properties;
    }

    public final EffectListElement[] getElements()
    {
        return elements.toArray(new EffectListElement[0]);
    }
}
