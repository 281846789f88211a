/*
 * Reads and writes a document's XMP metadata held in an XmpDocumentContext. Writing creates fresh
 * metadata stamped with the current UTC time, and reading returns a field as invariant-culture
 * text. A title update registers the rdf and dc namespaces when absent and sets dc:title. It then
 * serializes the properties to UTF-8 text, reloads the trimmed text as an XML DOM, rebuilds
 * dc:title as an rdf:Alt with one x-default rdf:li, and installs the result as the context's
 * metadata.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagging;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpMetadata;

public class XmpHelper {
    /**
     * Shared UTF-8 encoding that turns the serialized properties back into text.
     */
    public static final Encoding2 factory = Encoding2.getUtf8();

    /**
     * Serialize XMP metadata into document
     *
     * @param context document context object
     */
    public static void writeMetadataStream(XmpDocumentContext context, PdfStandard standard) {
        XmpMetadata metadata = new XmpMetadata(DateTime.getNow().toUniversalTime(), standard);
        MemoryStream2 ms = new MemoryStream2();
        metadata.save(ms, 0);

        // store metadata in the context
        context.getStorage().setMetadata(metadata, true);
        ms.dispose();
    }

    /**
     * Returns null when the field is absent. For an array value it returns the first item, or ""
     * when there are no items; otherwise it returns the formatted scalar. All formatting uses the
     * invariant culture, so output doesn't vary by locale.
     */
    public static String readTextValue(XmpMetadata metadata, String fieldName) {
        if (metadata.getValue(fieldName) == null)
            return null;
        if (metadata.getValue(fieldName).isArray()) {
            XmpValue[] items = metadata.getValue(fieldName).getItems();
            if (items != null) {
                if (items.length > 0)
                    return items[0].format(CultureInfo2.getInvariantCulture());
            }
            return StringHelper.EMPTY;
        }
        return metadata.getValue(fieldName).format(CultureInfo2.getInvariantCulture());
    }

    /**
     * Sets the dc:title of the document's XMP metadata.
     */
    public static void setTitle(String title, Document2 document) {
        // A null context makes updateTitleMetadata use the document catalog's XMP context.
        updateTitleMetadata(title, document, null);
    }

    public static void updateTitleMetadata(String title, Document2 document, XmpDocumentContext context) {
        if (context == null)
            context = document.getTrailer().getCatalog().getXmpContext();
        // The rdf namespace URI is kept because rdf:Alt and rdf:li are created in it below; after
        // registering, it is read back rather than assumed.
        String xmlnsRdf = context.getStorage().getProperties().getNamespace("rdf");

        if (StringHelper.isNullOrEmpty(xmlnsRdf)) {
            // bring rdf definition into scope
            context.getStorage().getProperties().registerNamespace("rdf",
                    "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
            xmlnsRdf = context.getStorage().getProperties().getNamespace("rdf");
        }

        if (StringHelper.isNullOrEmpty(context.getStorage().getProperties().getNamespace("dc"))) {
            // bring dc definition into scope
            context.getStorage().getProperties().registerNamespace("dc", "http://purl.org/dc/elements/1.1/");
            context.getStorage().getProperties().getNamespace("dc");
        }

        // delete any current title property
        context.getStorage().getProperties().removeProperty("dc:title");

        // This must happen before the save, so the DOM built below contains a dc:title element to
        // rebuild.
        context.getStorage().getProperties().setProperty("dc:title",
                PdfFactory.createXmpValue(title, true));

        MemoryStream2 ms = new MemoryStream2();
        try {
            context.getStorage().getProperties().save(ms, "root");

            // read the serialized properties back
            ms.setPosition(0L);
            byte[] buffer = ByteStreamHelper.readAll(ms);
            ms.dispose();

            // cut out the <?xpacket> wrapper: keep the text from the '<' found
            // after the start up to the last '<'
            String data = factory.getString(buffer);
            // For example, with text "<?a?><r>x</r><?b?>", indexOf from 2 finds the '<' of "<r>"
            // and the last '<' starts "<?b?>". That leaves "<r>x</r>" for loadXml.
            int offset = StringHelper.indexOf(data, '<', 2);
            data = StringHelper.substringFrom(data, offset);
            offset = StringHelper.lastIndexOf(data, '<');
            data = StringHelper.substring(data, 0, offset);

            XmlDocument2 dom = new XmlDocument2();
            dom.loadXml(data);

            // node type 1: element
            XmlNode2 alt = dom.createNode(1, StringHelper.concat(new String[]{"rdf", ":", "Alt"}), xmlnsRdf);
            XmlNode2 li = dom.createNode(1, StringHelper.concat(new String[]{"rdf", ":", "li"}), xmlnsRdf);
            // The xml:lang="x-default" attribute marks this entry as the default-language
            // alternative of the title.
            XmlAttribute2 a = dom.createAttribute(StringHelper.concat(new String[]{"xml", ":", "lang"}));
            a.setValue("x-default");
            li.getAttributes().add(a);
            li.setInnerText(title);
            alt.appendChild(li);

            // recreate the dc:title property to have the proper structure
            dom.getElementsByTagName("dc:title").item(0).removeAll();
            dom.getElementsByTagName("dc:title").item(0).appendChild(alt);

            context.getStorage().replaceMetadata(new XmpMetadata(dom));
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    public static void setDocumentTitle(String newTitle, XmpDocumentContext context) {
        PdfObjectFactory.create(context).setTitle(newTitle);
    }
}
