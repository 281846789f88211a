/*
 * Creates XML readers and writers over streams, files and zip archive entries, and reads the
 * encoding named in an XML declaration. Readers for archive parts return null when the part is
 * absent and get a strict setting. Writers for new parts first create the entry in a PathSink with
 * a fixed modification time. They then build an XmlWriter on that sink with a Utf8BomEncoding and
 * the given indent flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.core.office.shapes.base.system.io.OutputStream2;
import com.belvovio.viewer.internal.core.office.shapes.base.system.io.TextReader;
import com.belvovio.viewer.internal.core.office.shapes.base.system.io.TextWriter;
import com.belvovio.viewer.internal.codec2.Utf8BomEncoding;

public class XmlReaderFactory {
    /**
     * Reads the encoding named in the xml declaration, if there is one.
     */
    static Encoding2 detectEncoding(OutputStream2 stream) throws Exception {
        // Up to 60 characters are read, and unread slots stay '\0'. So an empty stream, or one not
        // starting with '<?', falls through to UTF-8.
        TextReader reader = new TextReader(stream);
        char[] chars = new char[60];
        int charsRead = reader.read(chars, 0, chars.length);
        if (chars[0] == '<' && chars[1] == '?') {
            String prefix = new String(chars, 0, charsRead);
            String checkString = "encoding=\"";
            // Example: for <?xml version="1.0" encoding="UTF-16"?> the text between the quotes
            // after encoding= is UTF-16, and that is passed to Encoding2.fromName. An encoding
            // attribute that starts past the first 60 characters is not found, and UTF-8 is
            // returned.
            int encStart = prefix.indexOf(checkString);
            if (encStart != -1) {
                encStart += checkString.length();
                int encStop = prefix.indexOf('\"', encStart);
                return Encoding2.fromName(new String(chars, encStart, encStop - encStart));
            }
        }
        return Encoding2.forUtf8();
    }

    /**
     * Opens an xml writer for an output stream
     */
    public static XmlWriter openXmlReader(OutputStream2 stream, Encoding2 encoding) throws Exception {
        TextWriter tw = new TextWriter(stream, encoding);
        return new XmlWriter(tw);
    }

    /**
     * Opens an xml reader for a stream with the given encoding
     */
    public static XmlReader openDocument(OutputStream2 stream, Encoding2 encoding) throws Exception {
        XmlReader xmlReader = new XmlReader(stream, encoding);
        return xmlReader;
    }

    /**
     * Opens an xml reader for a stream
     */
    public static XmlReader openDefaultDocument(OutputStream2 stream) throws Exception {
        return new XmlReader(stream);
    }

    /**
     * Opens an xml reader for a file
     */
    public static XmlReader openFile(String file, boolean isOoXml) throws Exception {
        return new XmlReader(file, isOoXml);
    }

    /**
     * Opens an xml reader for an embedded part
     */
    public static XmlReader openPackageEntry(ZipArchive archive, String part, boolean coda) throws Exception {
        // Returns null without opening a stream when the archive has no entry for the part name.
        ZipEntry2 entry = archive.getEntry(part);
        if (entry == null) {
            return null;
        } else {
            OutputStream2 stream = archive.openEntryStream(entry);
            XmlReader xmlReader = new XmlReader(stream);
            if (xmlReader != null) {
                // The coda flag becomes the reader's strict setting.
                xmlReader.setStrict(coda);
            }
            return xmlReader;
        }
    }

    /**
     * Opens an xml reader for an embedded part
     */
    public static XmlReader openPackageEntryLazy(ZipArchive archive, String part) throws Exception {
        ZipEntry2 entry = archive.getEntry(part);
        if (entry == null) {
            return null;
        } else {
            OutputStream2 stream = archive.openEntryStream(entry);
            // Unlike openPackageEntry, this builds an HtmlTokenizer and always sets strict to
            // true.
            XmlReader xmlReader = new HtmlTokenizer(stream);
            if (xmlReader != null) {
                xmlReader.setStrict(true);
            }
            return xmlReader;
        }
    }

    public static ZipEntry2 openPart(String partName, PathSink sink) throws Exception {
        ZipEntry2 e = sink.createEntry(partName);
        // Every entry created here gets the same modification time,
        // WorkbookConstants.dateBase1980.
        e.setLastModified(WorkbookConstants.dateBase1980);
        return e;
    }

    public static XmlWriter createWriter(String partName, PathSink sink, boolean strict) throws Exception {
        // The entry is created on the sink before the writer is built over it. The returned entry
        // is not kept here.
        openPart(partName, sink);
        XmlWriter xmlWriter = new XmlWriter(sink, new Utf8BomEncoding(false));
        xmlWriter.setIndent(strict);
        return xmlWriter;
    }

    public static XmlWriter createNamedWriter(String partName, PathSink sink, boolean positional, String contentType)
            throws Exception {
        ZipEntry2 e = openPart(partName, sink);
        // This works the same as createWriter, except that the entry also records the given
        // content type.
        e.setContentType(contentType);

        XmlWriter xmlWriter = new XmlWriter(sink, new Utf8BomEncoding(false));
        xmlWriter.setIndent(positional);
        return xmlWriter;
    }

    /**
     * Opens an xml writer for an output stream.
     */
    public static XmlWriter createStreamWriter(OutputStream2 stream, boolean positional) throws Exception {
        // The writer is set up as for the part writers, but over a plain stream with no archive
        // entry.
        XmlWriter xmlWriter = new XmlWriter(stream, new Utf8BomEncoding(false));
        xmlWriter.setIndent(positional);
        return xmlWriter;
    }

}
