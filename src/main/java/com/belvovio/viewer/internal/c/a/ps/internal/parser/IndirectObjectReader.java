/*
 * Reads one indirect object at a file offset. readObjectId seeks there and takes the numeric id
 * from the header line, and whitespace is skipped on the container. ObjectParser then parses the
 * body through a LineReader built on that container. A dictionary with a Length entry that is
 * followed by the six bytes stream becomes a PdfStream through StreamReader2; any other parsed
 * object is stored as it is.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.IndirectObject;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObject;

public final class IndirectObjectReader {

    /**
     * Reads indirect object
     *
     * @param offset        Offset of the indirect object
     * @param pdfContainer  Pdf file content
     * @param charTables    CharTable instance
     * @return IndirectObject
     */
    public static IndirectObject readIndirectObject(long offset,
                                                    StreamContainer2 pdfContainer,
                                                    PdfCharTables charTables) {
        // readObjectId moves the container to offset and consumes the header line, so every later
        // step works from where that read leaves the container.
        IndirectObject indirectObject = new IndirectObject(readObjectId(offset, pdfContainer));

        charTables.skipWhitespace(pdfContainer);

        LineReader lineReader = new LineReader(pdfContainer);
        PdfObject pdfObject = ObjectParser.parseObject(lineReader, charTables);

        // Check whether a "stream" keyword follows the parsed object.
        String endobjCandidate = StringFormatter.MimeTypes;
        // The check needs at least seven bytes from the current offset before six are read. With
        // 20 bytes of data the offset must be 13 or less; otherwise the candidate keeps its
        // initial value.
        if (lineReader.getOffset() <= lineReader.getData().length - 1 - "stream".length()) {
            endobjCandidate =
                    EncodingBase.getDefault().getString(lineReader.getData(), lineReader.getOffset(), 6);
        }

        // A dictionary without Length is stored as a plain object even when stream follows it.
        if ("stream".equals(endobjCandidate) && TypeHelper.isInstance(pdfObject, PdfDictionary.class) &&
                ((PdfDictionary) pdfObject).containsKey("Length")) {
            // readStream copies from the container's current position, so that position, not the
            // LineReader offset, decides where the stream data begins.
            charTables.skipWhitespace(pdfContainer);
            indirectObject.setObject(StreamReader2.readStream(pdfContainer, (PdfDictionary) pdfObject));
        } else {
            indirectObject.setObject(pdfObject);
        }
        return indirectObject;
    }

    /**
     * Reads object Id
     * @param offset    Offset of the object
     * @param pdfContainer    Pdf file content
     * @return Object Id
     */
    public static int readObjectId(long offset, StreamContainer2 pdfContainer) {
        pdfContainer.setPosition(offset);

        String line = StreamUtil2.readUntilAnyDefault(pdfContainer, new String[]{"\r", "\n"}, false);

        String[] objectHeader = StringFormatter.split(line, ' ');

        // For example, 12 0 obj splits into three parts and yields 12. Only the first part is
        // parsed; the generation and keyword are not checked.
        if (objectHeader.length != 3) {
            throw new AiFormatException("Indirect object header should have 3 parameters.");
        }

        // One-element array serving as the out parameter of tryParse. Its value is read before
        // success is checked, but it is only returned on success.
        int[] tempResult = new int[1];

        boolean tryParseResult = IntFormatter.tryParse(objectHeader[0], tempResult);
        int objectId = tempResult[0];

        if (!tryParseResult) {
            throw new AiFormatException(
                    StringFormatter.concat(new String[]{"Could not pasre Id of indirect object: ", objectHeader[0]}));
        }

        return objectId;
    }
}
