/*
 * Lets callers treat any XMLEventReader as an ExtendedEventReader. wrap returns the reader itself
 * when it already implements that interface and otherwise puts it in a wrapper whose methods each
 * pass the call straight to the wrapped reader.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Adapts a plain {@link XMLEventReader} to {@link ExtendedEventReader}.
 */
public final class XmlEventReaderWrapper implements ExtendedEventReader
{
    private XMLEventReader reader;

    /**
     * Private, so instances only come from wrap, which never wraps a reader that is already
     * extended.
     */
    private XmlEventReaderWrapper(XMLEventReader reader)
    {
        this.reader = reader;
    }

    public final void close() throws XMLStreamException
    {
        reader.close();
    }

    public final String getElementText() throws XMLStreamException
    {
        return reader.getElementText();
    }

    public final Object getProperty(String name)
    {
        return reader.getProperty(name);
    }

    public final boolean hasNext()
    {
        return reader.hasNext();
    }

    public final XMLEvent nextEvent() throws XMLStreamException
    {
        return reader.nextEvent();
    }

    public final Object next()
    {
        return reader.next();
    }

    public final XMLEvent nextTag() throws XMLStreamException
    {
        return reader.nextTag();
    }

    public final XMLEvent peek() throws XMLStreamException
    {
        return reader.peek();
    }

    public final void remove()
    {
        reader.remove();
    }

    public static ExtendedEventReader wrap(XMLEventReader reader)
    {
        // A null reader fails this test and is wrapped, so the failure shows up as a
        // NullPointerException only on the first forwarded call.
        if(reader instanceof ExtendedEventReader)
        {
            return (ExtendedEventReader)reader;
        }
        return new XmlEventReaderWrapper(reader);
    }
}
