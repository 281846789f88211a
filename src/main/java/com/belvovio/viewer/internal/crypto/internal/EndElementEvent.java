/*
 * Represents an XML end-element event taken from a stream reader's current position. The
 * constructor copies the element's qualified name and the namespace declarations reported there,
 * and the accessors, text output and equality all work from that copy. The event can print itself
 * as closing-tag text or pass the end tag to an extended stream writer.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.Namespace;

public final class EndElementEvent extends BaseXmlEvent implements EndElement
{
    private QName name;
    /**
     * Null when the reader reported no namespace declarations; getNamespaces turns that into an
     * empty iterator instead of keeping an empty list.
     */
    private ArrayList<Namespace> namespaces;

    /**
     * Name and namespace counts come from the reader's current event, so per the StAX API the
     * reader must sit on an element event when this runs.
     */
    public EndElementEvent(Location location, XMLStreamReader sr)
    {
        super(location);
        name = sr.getName();
        int nsCount = sr.getNamespaceCount();
        
        if (nsCount == 0)
        {
            namespaces = null;
        }
        else
        {
            // Sized to nsCount, and prefix i is paired with URI i, so two declarations give a
            // two-entry list in reader order.
            ArrayList<Namespace> namespaces = new ArrayList<Namespace>(nsCount);
            for (int i = 0; i < nsCount; ++i)
            {
                Namespace namespace = NamespaceEvent.create(location, sr.getNamespacePrefix(i), sr.getNamespaceURI(i));
                namespaces.add(namespace);
            }
            this.namespaces = namespaces;
        }
    }

    public final QName getName()
    {
        return name;
    }

    @SuppressWarnings("unchecked")
    public final Iterator<Namespace> getNamespaces()
    {
        if (namespaces == null)
        {
            return EmptyIterator.getInstance();
        }
        return namespaces.iterator();
    }

    public final EndElement asEndElement()
    {
        return this;
    }

    public final int getEventType()
    {
        return XMLStreamReader.END_ELEMENT;
    }

    public final boolean isEndElement()
    {
        return true;
    }

    public final void writeAsEncodedUnicode(Writer writer) throws XMLStreamException
    {
        try
        {
            writer.write("</");
            // For prefix "p" and local part "item" this writes "</p:item>"; an empty prefix gives
            // "</item>".
            String prefix = name.getPrefix();
            if (prefix != null && prefix.length() > 0)
            {
                writer.write(prefix);
                writer.write(':');
            }
            writer.write(name.getLocalPart());
            writer.write('>');
        }
        catch (IOException e)
        {
            // The writer's IOException goes through the inherited throwFromIOException, so the
            // method only has to declare XMLStreamException.
            throwFromIOException(e);
        }
    }

    @Override
    public final void writeTo(ExtendedStreamWriter w) throws XMLStreamException
    {
        w.writeEndElement();
    }

    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (o == null)
        {
            return false;
        }

        if (!(o instanceof EndElement))
        {
            return false;
        }

        EndElement other = (EndElement)o;
        // QName equality compares namespace URI and local part only, so end tags that differ in
        // prefix or in namespace declarations still count as equal.
        return getName().equals(other.getName());
    }

    public final int hashCode()
    {
        // Built from the same QName that equals compares, so equal events hash alike.
        return getName().hashCode();
    }
}
