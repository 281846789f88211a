/*
 * Writes a set of cached files as one MIME multipart/related web archive. The constructor fixes
 * the boundary, the base location and the text Content-Type header from the chosen encoding.
 * writeArchive takes the loader's item list and writes the archive headers, then the last item as
 * the first part and the remaining items in order. It finishes with the second-to-last item in
 * UTF-8 and the closing boundary. Each part goes through writePart, which rewinds the part's
 * stream and closes it at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.core.UnitConverter;
import com.belvovio.viewer.internal.shapes.platform.core.io.ByteStream;
import com.belvovio.viewer.internal.shapes.platform.core.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.platform.core.io.PathSeparators;
import com.belvovio.viewer.internal.shapes.platform.core.io.TextStreamWriter;
import com.belvovio.viewer.internal.util.DateFormatter;

import java.util.ArrayList;

class MhtmlWriter
{
    private String boundary;
    private String boundaryLine;
    private String contentTypeHeader;
    String baseLocation;
    private TextStreamWriter output;
    private Encoding2 options;
    private ArrayList parts;
    private SaveOptions2 firstPart;
    private SaveOptions2 mainPart;
    
    /**
     * A null encoding falls back to UTF-8, which also supplies the charset named in each text
     * part's header.
     */
    public MhtmlWriter(final Encoding2 options) {
        this.options = options;
        if (this.options == null) {
            this.options = Encoding2.forUtf8();
        }
        // The boundary and the base location both embed the current date text formatted here.
        final String date = DateFormatter.format(CalendarDate.now(), "yyyymmdd");
        this.boundary = "----=_NextPart_aspose01." + date;
        // Each part begins with this line, and the archive ends with it followed by "--".
        this.boundaryLine = "--" + this.boundary;
        this.baseLocation = "file:///C:/aspose01/" + date + "/";
        this.contentTypeHeader = "Content-Type: text/html; charset=\"" + this.options.getCharsetName() + "\"";
    }
    
    void writeArchive(final OutputStream2 stream, final FileCacheLoader fileCacheLoader) throws Exception {
        // The loader's own list is used and shortened, so it loses its last two items; at least
        // two items are required.
        this.parts = fileCacheLoader.items;
        final int size = this.parts.size();
        this.mainPart = (SaveOptions2)this.parts.get(size - 1);
        this.firstPart = (SaveOptions2)this.parts.get(size - 2);
        // Removing the last index first keeps index size - 2 pointing at the same item.
        this.parts.remove(size - 1);
        this.parts.remove(size - 2);
        this.output = new TextStreamWriter(stream);
        this.writeHeaders();
        this.writePart(this.mainPart, this.options);
        for (int i = 0; i < this.parts.size(); ++i) {
            this.writePart((SaveOptions2)this.parts.get(i), this.options);
        }
        this.writePart(this.firstPart, Encoding2.forUtf8());
        this.output.writeLine(this.boundaryLine + "--");
        this.output.flush();
    }
    
    private void writeHeaders() throws Exception {
        this.output.writeLine("MIME-Version: 1.0");
        this.output.writeLine("X-Document-Type: Workbook");
        this.output.writeLine("Content-Type: multipart/related; boundary=\"" + this.boundary + "\"");
        this.output.newLine();
        this.output.writeLine("This document is a Single File Web Page, also known as a Web Archive file.  If you are seeing this message, your browser or editor doesn't support Web Archive files.  Please download a browser that supports Web Archive, such as Windows Internet Explorer.");
        this.output.newLine();
        this.output.flush();
    }
    
    /**
     * The content location joins the base location with the part's file name, and the stream is
     * rewound before it is read.
     */
    private void writePart(final SaveOptions2 part, final Encoding2 encoding) throws Exception {
        this.output.writeLine(this.boundaryLine);
        this.output.writeLine("Content-Location: " + this.baseLocation + part.fileName);
        part.stream.seek(0L, 0);
        if (part.isImage) {
            this.output.writeLine("Content-Transfer-Encoding: base64");
            // The image type is the file extension with its first character, the dot, dropped.
            this.output.writeLine("Content-Type: image/" + PathSeparators.getExtension(part.fileName).substring(1));
            this.output.newLine();
            // Image streams must be ByteStream instances; the buffer up to getLength is written as
            // a single base64 line.
            final ByteStream byteStream = (ByteStream)part.stream;
            this.output.writeLine(UnitConverter.toBase64String(byteStream.getBuffer(), 0, (int)byteStream.getLength()));
        }
        else {
            this.output.writeLine("Content-Transfer-Encoding: quoted-printable");
            this.output.writeLine(this.contentTypeHeader);
            this.output.newLine();
            // Text parts are written as quoted-printable in the given encoding.
            QuotedPrintableWriter.write(part.stream, this.output, encoding);
        }
        // Two blank lines separate the part from the next boundary, and the part's stream is
        // closed after writing.
        this.output.newLine();
        this.output.newLine();
        part.stream.close();
    }
}
