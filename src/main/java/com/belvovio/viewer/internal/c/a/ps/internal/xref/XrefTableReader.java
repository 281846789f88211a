/*
 * Reads one cross-reference section starting at a given offset. If the first line is "xref",
 * subsections are read until the trailer, and the result is a SectionNode carrying the parsed
 * trailer. Any other first line is treated as an xref stream object. In that case its dictionary
 * serves as the trailer, and its Index pairs or Size define the subsections of a RootNode.
 * Subsections built from a stream carry only a first id and a count.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.xref;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.IndirectObjectReader;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.PdfCharTables;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.IndirectObject;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfArray;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfInteger;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfStream;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.DocumentNode;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.RootNode;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.Section;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.SectionNode;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.TrailerDictionary;
import com.belvovio.viewer.internal.c.a.ps.streams.memory.ByteArrayStream;

/**
 * Cross-reference table reader.
 */
public class XrefTableReader {

    public static DocumentNode readSection(long offset, StreamContainer2 stream, PdfCharTables charTables) {

        // The offset is where the section begins; every later read continues from this position.
        stream.seek(offset, 0);

        // Read first word
        String word = StreamUtil2.readUntilAnyDefault(stream, new String[]{"\r", "\n"}, false);

        // Traditional cross-reference table
        if ("xref".equals(word)) {
            // Create document node
            DocumentNode currentNode = new SectionNode();
            Section section;

            // Read xref sections
            while ((section = XrefSubsectionReader.readSubsection(stream, charTables)) != null) {
                currentNode.addSection(section);
            }

            // Read trailer dict
            TrailerDictionary trailer = XrefTrailerReader.readTrailer(stream, charTables);
            if (trailer == null) {
                throw new AiFormatException("Trailer of cross-reference section is not found.");
            }

            currentNode.initTrailer(trailer);
            return currentNode;
        } else {
            // Reading xref stream
            IndirectObject indirectObj = IndirectObjectReader.readIndirectObject(offset, stream, charTables);
            DocumentNode currentNode = new RootNode(indirectObj);
            // The cast throws ClassCastException if the object at the offset is not a stream.
            PdfStream xrefStream = (PdfStream) indirectObj.getObject();

            // The stream's own dictionary, with keys such as Index and Size, is used as the
            // trailer for this node.
            PdfDictionary trailerDict = xrefStream.getDictionary();
            currentNode.initTrailer(new TrailerDictionary(trailerDict));
            byte[] dataStream = xrefStream.getDecodedData();
            EncodingBase.getInstance().process(dataStream);
            ByteArrayStream buffer = new ByteArrayStream(dataStream);
            try {
                // The wrapper is disposed in the inner finally and the byte buffer in the outer
                // one, so both are released even if index parsing throws.
                Disposable tempStream = new StreamContainer2(buffer);
                try {
                    Section section = null;
                    if (trailerDict.containsKey("Index")) {
                        PdfArray indexArray = (PdfArray) trailerDict.getValue("Index");
                        // Index is read as pairs of first id and count. For example, [0 5 10 3]
                        // yields subsections (0, 5) and (10, 3).
                        for (int i = 0; i < indexArray.getItems().length; i = i + 2) {
                            section = XrefSubsectionReader.newSubsection(stream, charTables, ((PdfInteger) indexArray.getItems()[i]).getValue(), ((PdfInteger) indexArray.getItems()[i + 1]).getValue());
                            if (section != null) {
                                currentNode.addSection(section);
                            }
                        }
                    } else {
                        // Without Index, a single subsection starts at object 0 and covers Size
                        // objects; Size 8 gives (0, 8).
                        section = XrefSubsectionReader.newSubsection(stream, charTables, 0, ((PdfInteger) trailerDict.getValue("Size")).getValue());
                        if (section != null) {
                            currentNode.addSection(section);
                        }
                    }
                } finally {
                    if (tempStream != null) {
                        tempStream.dispose();
                    }
                }
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
            return currentNode;
        }
    }
}
