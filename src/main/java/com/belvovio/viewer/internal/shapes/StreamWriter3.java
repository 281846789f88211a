/*
 * Serializes a StyleOptions model as a sequence of records into a part sink. write fixes the
 * order: open the part, header, optional protection, a counted block of defined names, a style
 * record, the body, and closing record 344. Each helper writes directly to the same stream.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.common.StringUtils;
import com.belvovio.viewer.internal.common.io.OutputStream2;

class StreamWriter3
        extends SheetBase
{
    private StyleOptions model;

    StreamWriter3(StyleOptions model)
    {
        this.model = model;
    }

    @Override
    void write(PathSink sink)
            throws Exception
    {
        XmlReaderFactory.openPart(partName, sink);
        new HeaderRecord(this.model).writeTo(sink);
        if (this.model.hasProtection())
        {
            SheetWriter.write(this.model.getProtection(), sink);
        }
        writeSheets(sink);
        writeNames(sink);
        writeBody(sink);
        new RecordEncoder(344).writeTo(sink);
    }

    private void writeBody(OutputStream2 stream)
            throws Exception
    {
        // A fixed sized int is always written; the footer and closing record 36 follow only when
        // the start or end text is non-empty.
        RecordEncoder.writeSizedInt(35, 3586, 4, stream);
        if ((!StringUtils.isNullOrEmpty(this.model.getStartText())) || (!StringUtils.isNullOrEmpty(this.model.getEndText())))
        {
            writeFooter(stream);
            RecordEncoder.writeInt(36, stream);
        }
    }

    private void writeFooter(OutputStream2 stream)
            throws Exception
    {
        if ((!StringUtils.isNullOrEmpty(this.model.getStartText())) || (!StringUtils.isNullOrEmpty(this.model.getEndText())))
        {
            new FooterRecord(this.model).writeTo(stream);
        }
    }

    private void writeSheets(OutputStream2 stream)
            throws Exception
    {
        int count = this.model.getDefinedNames().getCount();
        // Record 345 carries the count of defined names and record 346 ends the block, so each
        // name's records sit between them.
        new RecordEncoder(345, count).writeTo(stream);
        for (int i = 0; i < count; i++)
            writeSheet(this.model.getDefinedNames().get(i), stream);
        new RecordEncoder(346).writeTo(stream);
    }

    private void writeSheet(DefinedName2 range, OutputStream2 stream)
            throws Exception
    {
        // Each name writes its own record, then optional refers-to, formula and cache records,
        // with 350 after a cache and 348 ending the entry.
        new NameRecord5(range).writeTo(stream);
        if (range.compiledRefersTo != null)
            new RefersToRecord(range).writeTo(stream);
        if (range.compiledFormula != null)
            new FormulaRecord(range).writeTo(stream);
        if (range.getCache() != null)
        {
            new CacheRecord(range.getCache()).writeTo(stream);
            RecordEncoder.writeInt(350, stream);
        }
        new RecordEncoder(348).writeTo(stream);
    }

    private void writeNames(OutputStream2 stream)
            throws Exception
    {
        new StyleRecord4(this.model).writeTo(stream);
    }
}
