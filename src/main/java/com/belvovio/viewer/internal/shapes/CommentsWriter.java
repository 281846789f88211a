/*
 * Serializes the host workbook's comments as a record stream: a begin record, an author table, one
 * block per comment, and an end record. The constructor gives each distinct author an index by
 * first appearance, and writeComment looks that index up. So the comment list must not gain new
 * authors between construction and write.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.docs.core.shapes.compat.system.collections.ListUtils;
import com.belvovio.viewer.internal.docs.core.shapes.compat.system.io.OutputStream2;

import java.util.ArrayList;
import java.util.HashMap;

class CommentsWriter extends SheetBase
{
    private SaveContext workbook;
    private HashMap authorIndexes;
    private ArrayList authors;

    CommentsWriter(SaveContext workbook)
    {
        this.workbook = workbook;
        authorIndexes = new HashMap();
        authors = new ArrayList();

        // For example, comments by A, B, A give A index 0 and B index 1, and authors holds [A, B]
        // in that order.
        for (int i = 0; i < this.workbook.host.getComments().getCount(); i++)
        {
            Comment2 comment = this.workbook.host.getComments().get(i);
            if (authorIndexes.get(comment.author) == null)
            {
                authorIndexes.put(comment.author, authors.size());
                ListUtils.add(authors, comment.author);
            }
        }
    }

    @Override
    void write(PathSink writer) throws Exception
    {
        XmlReaderFactory.openPart(partPath, writer);
        new RecordEncoder(628).writeTo(writer);
        writeAuthors(writer);
        writeComments(writer);
        new RecordEncoder(629).writeTo(writer);
    }

    private void writeAuthors(OutputStream2 stream) throws Exception
    {
        new RecordEncoder(630).writeTo(stream);
        // Authors are written in index order, so the nth string record matches index n in the
        // comment blocks.
        for (int i = 0; i < authors.size(); i++) {
            String author = (String)authors.get(i);
            new StringRecord12(author).writeTo(stream);
        }
        new RecordEncoder(631).writeTo(stream);
    }

    private void writeComments(OutputStream2 stream) throws Exception
    {
        new RecordEncoder(633).writeTo(stream);
        for (int i = 0; i < workbook.host.getComments().getCount(); i++)
        {
            Comment2 comment = workbook.host.getComments().get(i);
            writeComment(comment, stream);
        }
        new RecordEncoder(634).writeTo(stream);
    }

    private void writeComment(Comment2 comment, OutputStream2 stream) throws Exception
    {
        new SubjectBlock((Integer)authorIndexes.get(comment.getAuthor()), comment).writeTo(stream);
        // The text record is written only when the body has text; the 636 record closes the
        // comment either way.
        if (comment.getTextBody().getText() != null)
        {
            TextListRecord txoHeaderRecord = new TextListRecord();
            txoHeaderRecord.write(comment.getTextBody(), workbook.textSettings);
            txoHeaderRecord.writeTo(stream);
        }
        new RecordEncoder(636).writeTo(stream);
    }
}
