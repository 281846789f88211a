/*
 * Reads and writes a package stored as one flat XML document, where each pkg:part element carries
 * a part's name, content type and content. Loading collects every part first and then runs the
 * shared relationship loading, so relationship parts can find their source parts. Saving writes
 * the parts back out in the same element layout: XML content as text and anything else as binary
 * data.
 */
package com.belvovio.viewer.internal.core.engine.ps.internal.packaging;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.common.XmlReader;
import com.belvovio.viewer.internal.c.a.ps.internal.common.XmlWriter;
import com.belvovio.viewer.internal.core.engine.ps.internal.regex.Regex;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.FunctionNameTable;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ManagedFileStream;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.StreamReader;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.StreamWriter;

public class BasicAllocator extends ANSI_ENCODING {
    private static final FunctionNameTable CONTENT_KEYS = new FunctionNameTable("xmlData",
            "binaryData");

    public BasicAllocator() {
    }

    /**
     * Opens the file, loads it and disposes the stream in finally, so the file is released even if
     * parsing throws.
     */
    public BasicAllocator(String s) {
        ImageSource stream = new ManagedFileStream(s, 3, 1);
        try {
            load(stream);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Loads from a stream owned by the caller, which is left open.
     */
    public BasicAllocator(ImageSource stream) {
        load(stream);
    }

    @Override
    public void save(ImageSource s) {
        XmlWriter writer = new XmlWriter(s, true);
        writer.getWriter().writeStartDocument(true);
        writer.getWriter().writeProcessingInstruction("mso-application", "progid=\"Word.Document\"");
        writer.writeName("pkg:package");
        writer.writeElementText("", "http://schemas.microsoft.com/office/2006/xmlPackage");
        for (CrossPaintContext part : (Iterable<CrossPaintContext>) getParts()) {
            // Rewinds first, so the whole part is written even if an earlier read left the stream
            // at its end.
            part.getStream().setPosition(0L);
            writer.writeName("pkg:part");
            writer.writeElementText("pkg:name", part.getName());
            writer.writeElementText("pkg:contentType", part.getContentType());
            if (StringFormatter.endsWith(part.getContentType(), "xml")) {
                String content = new StreamReader(part.getStream()).readToEnd();
                content = new Regex("").replace(content, "");
                writer.writeName("pkg:xmlData");
                writer.writeText(content);
                writer.writeEndElement();
            } else {
                writer.writeElementText("pkg:compression", "store");
                writer.writeName("pkg:binaryData");
                writer.writeStream(part.getStream());
                writer.writeEndElement();
            }
            // Closes the pkg:part opened for this part. The end inside each branch closes only the
            // data element.
            writer.writeEndElement();
        }
        // Without finish the document is not completed in the target stream.
        writer.finish();
    }

    private void load(ImageSource stream) {
        readParts(stream);
        loadRelationships();
    }

    /**
     * Only elements named part are read as parts, and any other element under package is skipped.
     */
    private void readParts(ImageSource stream) {
        XmlReader reader = new XmlReader(stream);
        while (reader.moveToAttribute("package")) {
            if (!"part".equals(reader.getValue())) {
                reader.skipElement();
                continue;
            }
            CrossPaintContext part = BasicAllocator.readPart(reader);
            getParts().add(part);
        }
    }

    /**
     * Builds one part from the current pkg:part element, filling its stream from whichever data
     * child the CONTENT_KEYS lookup finds: 0 for xmlData, 1 for binaryData. Any other child leaves
     * the stream empty.
     */
    private static CrossPaintContext readPart(XmlReader reader) {
        String name = reader.getAttribute("name", "");
        String contentType = reader.getAttribute("contentType", "");
        reader.getAttribute("compression", "store");
        CrossPaintContext part = new CrossPaintContext(name, contentType);
        reader.moveToAttribute("part");
        switch (CONTENT_KEYS.indexOf(reader.getValue())) {
            case 1: {
                // Binary content is base64 text and is decoded before being stored as raw bytes.
                byte[] data = DoubleBytes.fromBase64(reader.getNodeName());
                part.getStream().write(data, 0, data.length);
                break;
            }
            case 0: {
                StreamWriter streamWriter = new StreamWriter(part.getStream());
                reader.moveToAttribute("xmlData");
                streamWriter.write(reader.readContent());
                // Flushing pushes the buffered characters into the part stream before it is
                // rewound below.
                streamWriter.flush();
                break;
            }
        }
        // Rewinds, so later readers, such as the relationship loader, start at the first byte.
        part.getStream().setPosition(0L);
        return part;
    }
}
