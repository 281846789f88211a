/*
 * Root of the written document. It owns a single body, created in the constructor and reported as
 * its only child element. accept opens a "document" element carrying this object, lets the body
 * write itself, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;

public class Wdocument implements IXmlWordProperties
{
    private Wbody body;

    public Wdocument()
    {
        body = new Wbody();
    }

    public Wbody getBody()
    {
        return body;
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        return new XmlWordAttribute[0];
    }

    @Override
    public XmlWordElement[] getElements()
    {
    	GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();
        
    	list.addItem(new XmlWordElement("body", body));

    	XmlWordElement[] array = new XmlWordElement[list.size()];
    	for (int idx = 0; idx < list.size(); ++idx)
        {
            array[idx] = list.get_Item(idx);
        }
    	return array;
    }

    public void accept(DocumentLayout document, OpenXmlDocumentWriter xmlDocumentWriter)
    {
        // The start has to come before the body's output and the end after it, so the body's
        // content nests inside the document element.
        xmlDocumentWriter.startElement(new XmlWordElement("document", this));
        body.accept(document, xmlDocumentWriter);
        xmlDocumentWriter.endElement();
    }
}
