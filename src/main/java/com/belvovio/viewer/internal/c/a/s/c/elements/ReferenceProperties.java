/*
 * Holds an element with an optional Id attribute and an ordered list of Reference children of type
 * SignatureReference. The reading constructor fills both from an XmlReader, and the no-argument
 * constructor starts empty. addReference appends new children for code to fill in. writeTo emits
 * the Id attribute when set, then each reference in list order, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents an element with an Id attribute and a list of &lt;Reference&gt; children.
/// </summary>
public class ReferenceProperties extends XmlElementBase
{
    /**
     * Index 0 is an attribute name and index 1 a child element name; the switches below depend on
     * this order.
     */
    final private static StringIndexMap referenceAttributes = new StringIndexMap(
                "Id", //0
                "Reference"  //1
            );

    private String id;

    private ItemList<SignatureReference> references;

    public ReferenceProperties(final XmlReader reader)
    {
        // The list must exist before child parsing appends to it.
        initReferences();

        parseAttributes(
                        reader,
                        (name, value) ->
                        {
                            switch (referenceAttributes.indexOf(name))
                            {
                                case 0: //Id
                                    id = value;
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    );

        parseChildren(
                        reader,
                        (xmlReader) ->
                        {
                            switch (referenceAttributes.indexOf(reader.getLocalName()))
                            {
                                // Each Reference child is appended, so the list keeps input order
                                // and repeated children are all kept.
                                case 1: //Reference
                                    SignatureReference reference = new SignatureReference(reader);
                                    references.addItem(reference);
                                    break;
                                default:
                                    return false;
                            }

                            return true;
                        }
                    );
    }

    public ReferenceProperties()
    {
        initReferences();
    }

    private void initReferences()
    {
        references = new ItemList<>();
    }

    @Override
    public void writeTo(String nsAlias, TransitionalUriWriter writer, String nodeName)
    {
        writer.addRelationship(nsAlias, nodeName, null);

        // A null id leaves the Id attribute out.
        if (id != null)
        {
            writer.setAttribute("Id", id);
        }

        //children:
        Iterator<SignatureReference> referenceIterator = references.getEnumerator();
        try
        {
            while (referenceIterator.hasNext())
            {
                SignatureReference item = referenceIterator.next();
                // Each reference is written with an empty namespace alias and the element name
                // Reference.
                item.writeTo("", writer, "Reference");
            }
        }
        finally
        {
            // Disposes the iterator when it implements Disposable, even if a reference write
            // throws.
            if (TypeUtil.isInstanceOf(referenceIterator, Disposable.class))
                ((Disposable)referenceIterator).dispose();
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty SignatureReference, appends it after any existing ones and returns it so
     * the caller can set its content before writeTo.
     */
    public final SignatureReference addReference()
    {
        SignatureReference reference = new SignatureReference();
        references.addItem(reference);
        return reference;
    }

    /**
     * Collects the references into a SignatureReference array through toArray, sized from the
     * zero-length array passed in.
     */
    public final SignatureReference[] getReferences()
    {
        return references.toArray(new SignatureReference[0]);
    }
}
