/*
 * Reads a list of attachments from XML. loadFromDocument opens a handle on the document for the
 * given name and ids, takes its data stream and hands it to loadFromStream. That method loads the
 * whole XML, finds the first top-level Attachments element and has parseAttachments turn each
 * Attachment child into an Attachment2. A null result means either no handle could be opened or no
 * Attachments element exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.attachment;

import com.belvovio.viewer.internal.c.a.pd.internal.document.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class AttachmentList
{
    final Attachment2[] getAttachments()
    {
        return attachments;
    }
    final void setAttachments(Attachment2[] value)
    {
        attachments = value;
    }
    private Attachment2[] attachments;

    static AttachmentList loadFromDocument(DocumentSource document, String name, String... ids)
    {
        DocumentHandle handle = GeometryUtils.openDocument(document, name, ids);
        if (handle == null)
            return null;

        DataStream xfaStream = handle.getDataStream();
		try {
			// The stream is disposed in finally only after parsing returns or throws, so
			// loadFromStream can read it fully; a null stream is passed on unchecked and only the
			// disposal skips it.
			return loadFromStream(xfaStream);
		} finally {
			if (xfaStream != null)
				xfaStream.dispose();
		}
    }

    static AttachmentList loadFromStream(Stream xmlStream)
    {
        XmlDocument2 xmlDocument = new XmlDocument2();
        xmlDocument.load(xmlStream);

        Iterator iterator = xmlDocument.getChildNodes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlNode2 node = (XmlNode2) iterator.next();
			
	            // Only the first matching element is parsed, and later Attachments elements are
	            // ignored; returning from inside the try still runs the finally block.
	            if (StringHelper.equals(node.getName(), "Attachments", (short) 5))
	                return parseAttachments(node);
			}
		} finally {
			if (TypeHelper.<Object>isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

        return null;
    }

    static AttachmentList parseAttachments(XmlNode2 node)
    {
        AttachmentList result = new AttachmentList();
        readAttachments(node, result);
        return result;
    }

    private static void readAttachments(XmlNode2 node, AttachmentList context)
    {
        GenericList<Attachment2> attachments = new GenericList<Attachment2>();
        Iterator iterator = node.getChildNodes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlNode2 it = (XmlNode2) iterator.next();
				
				if (StringHelper.equals(it.getName(), "Attachment", (short) 5))
		            attachments.addItem(Attachment2.parse(it));
			}
		} finally {
			if (TypeHelper.<Object>isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

        // Attachment children keep document order and other children are skipped; with none, the
        // list gets an empty array, not null.
        context.setAttachments(attachments.<Attachment2>toArray(new Attachment2[0]));
    }
}
