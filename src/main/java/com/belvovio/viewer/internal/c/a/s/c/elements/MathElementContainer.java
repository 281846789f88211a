package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents a list of m:e elements.
 * 
 */
public class MathElementContainer extends ElementBase
{
    /**
     * Only m:e children are kept. Any other child element is not stored and is not written back.
     */
    private ItemList<MathElement> children;
    
    private static final StringIndexMap childNames = new StringIndexMap("e");
    
    /**
     * Initializes a new instance of the m:e element list.
     * 
     * @param reader
     *            XMLReader.
     */
    public MathElementContainer(final XmlReader reader)
    {
        this.initChildren();
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // Case 0 is e, the only entry in childNames.
                switch (MathElementContainer.childNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        MathElement element = new MathElement(reader);
                        children.addItem(element);
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
    }
    
    /**
     * Initializes a new instance of the m:e element list.
     */
    public MathElementContainer()
    {
        this.initChildren();
    }
    
    private void initChildren()
    {
        this.children = new ItemList<MathElement>();
    }
    
    /**
     * Serializes the object.
     * 
     * @param prefix
     *            Prefix for the current uri.
     * @param writer
     *            TransitionalUriWriter object.
     * @param localName
     *            Local name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        
        Iterator<MathElement> iterator = this.children.getIterator();
        try
        {
            while (iterator.hasNext())
            {
                MathElement element = iterator.next();
                // Every child is written as m:e, whatever prefix it had in the source.
                element.writeTo("m", writer, "e");
            }
        }
        finally
        {
            // Released in finally so that a disposable iterator is freed even if a child's writeTo
            // throws.
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class))
            {
            	((DisposableIterator) iterator).dispose();
            }
        }
        
        writer.writeEndElement();
    }
    
    /**
     * Adds new m:e element to the children list.
     * 
     * @return The added m:e element.
     */
    public final MathElement addElement()
    {
        // The new element is already in the list, so changes to the returned object appear in the
        // next writeTo.
        MathElement element = new MathElement();
        this.children.addItem(element);
        return element;
    }
    
    /**
     * Gets children elements array.
     * 
     * @return Child elements array.
     */
    public final MathElement[] getElements()
    {
        // Elements come back in list order, which is parse order followed by any added with
        // addElement.
        return this.children.toArray(new MathElement[0]);
    }
}
