/*
 * Writes a workbook's cell comments as a spreadsheet comments XML part. The constructor scans all
 * comments once and builds two things: a list of distinct authors in first-seen order, and a map
 * from each author to its list index as text. write then emits the authors list, followed by one
 * comment element per comment that points at its author by that index. Each comment's text body is
 * split into runs, and each run is written with its font and its slice of the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.StringUtils;
import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.collections.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

class CommentsWriter2 extends RecordWriter8
{
	private Workbook book;
	/**
	 * Each author's index text is written as authorId and matches that author's position in the
	 * authors list.
	 */
	private HashMap authorIds;
	private ArrayList authors;

	CommentsWriter2(Workbook book)
	{
		this.book = book;

		this.authorIds = new HashMap();
		this.authors = new ArrayList();

		for (int ci = 0; ci < this.book.commentStore.getCommentList().getCount(); ci++)
		{
			Comment2 comment = this.book.commentStore.getCommentList().get(ci);

			// An author is added only by their first comment, so authors A, B, A get positions 0
			// and 1.
			if (this.authorIds.get(comment.author) == null)
			{
				this.authorIds.put(comment.author, NumberParser.format(this.authors.size()));
				ListUtils.add(this.authors, comment.author);
			}
		}
	}

	@Override
	void write(XmlWriter2 writer) throws Exception
	{
		// When the context state is empty, nothing at all is written, not even the declaration.
		if (this.book.context.state.isEmpty())
		{
			return;
		}

		writer.writeDeclaration(true);

		writer.startElement("comments");

		writer.attribute("xmlns", this.book.documentInfo.namespaces.getMainNamespace());
		writer.attribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
		writer.attribute("mc:Ignorable", "xr");
		writer.attribute("xmlns:xr", "http://schemas.microsoft.com/office/spreadsheetml/2014/revision");

		writer.startElement("authors");

		for (int ai = 0; ai < this.authors.size(); ai++)
		{
			writer.startElement("author");
			writer.writeText((String)this.authors.get(ai));
			writer.endElement();
		}

		writer.endElement();

		writer.startElement("commentList");

		for (int ci = 0; ci < this.book.commentStore.getCommentList().getCount(); ci++)
		{
			writeComment(writer, this.book.commentStore.getCommentList().get(ci));
		}

		writer.endElement();

		writer.endElement();

		// The writer is ended and closed here, so it cannot take further output after write
		// returns.
		writer.endDocument();
		writer.close();
	}

	private void writeComment(XmlWriter2 writer, Comment2 comment) throws Exception
	{
		writer.startElement("comment");
		writer.attribute("ref", CellNames.toAddress(comment.getRow(), comment.getColumn()));
		writer.attribute("authorId", (String)this.authorIds.get(comment.author));

		// shapeId and xr:uid are written only for comments that have a non-empty revision id.
		if (!StringUtils.isNullOrEmpty(comment.revisionId))
		{
			writer.attribute("shapeId", "0");
			writer.attribute("xr:uid", comment.revisionId);
		}

		writer.startElement("text");

		ArrayList runs = comment.getTextBody().getRuns(false, false);

		for (int ri = 0, runsCount = runs.size(); ri < runsCount; ri++)
		{
			TextRun2 textRun = (TextRun2)runs.get(ri);

			FontInfo3 textRunFont = textRun.getFont();

			// A run without its own font falls back to the style set's default font. If that is
			// also null, the run is written without rPr.
			if (textRunFont == null)
			{
				textRunFont = textRun.getStyleSet().defaultFont;
			}

			// The run's text is the part of the body text that starts at the run's start offset
			// and spans its length in characters.
			writeRun(writer, textRunFont,
					comment.getTextBody().getText().substring(textRun.getStart(), textRun.getStart() + textRun.getLength()));
		}

		writer.endElement();

		writer.endElement();
	}

	private void writeRun(XmlWriter2 writer, FontInfo3 font, String text) throws Exception
	{
		writer.startElement("r");

		if (font != null)
		{
			writer.startElement("rPr");
			FontWriter.writeFont(font, writer, "rFont");
			writer.endElement();
		}

		writer.startElement("t");

		// xml:space="preserve" is added only when the text needs it, which tells XML readers to
		// keep its whitespace.
		if (text != null && NumberParser.needsSpacePreserve(text))
		{
			writer.writeAttributeNs("xml:space", null, "preserve");
		}

		writer.writeText(text);
		writer.endElement();

		writer.endElement();
	}
}
