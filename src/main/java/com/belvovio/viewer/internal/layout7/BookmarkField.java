/*
 * Builds the result for a field that names a bookmark in its first argument. createOwnerNode
 * checks the name, finds the bookmark through NodePredicate, takes its ranges and passes the first
 * to buildBookmarkResult, which reads the footnote mark's text and may append position text. Each
 * failure returns a TextWriterStep carrying an error message instead of a result. The \f, \h and
 * \p switches are read from the result info.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

public class BookmarkField extends Field2 implements NameResolver2 {
	private static final NameIndex switchPattern = new NameIndex("\\f", "\\h", "\\p");
	@Override
	final PairHandler createOwnerNode() throws Exception {
		if (!StringUtils.hasText(getBookmarkName())) {
			return new TextWriterStep(this, "Error! No bookmark name given.");
		}

		Bookmark bookmark;
		if ((bookmark = NodePredicate.findBookmark(this, getBookmarkName())) == null) {
			return new TextWriterStep(this, "Error! Bookmark not defined.");
		}

		// At most 20 ranges are taken, yet only the first is used; an empty list is reported with
		// the same message as an unknown bookmark.
		ArrayList<Footnote> bookmarks = RangeHelper.take(bookmark.getRangeBounds(), 20);
		if (bookmarks.size() == 0) {
			return new TextWriterStep(this, "Error! Bookmark not defined.");
		}

		ContentRange2 result;
		if ((result = buildBookmarkResult(bookmark, bookmarks.get(0))) == null) {
			return new TextWriterStep(this, "Error! Bookmark not defined.");
		}

		return new DefaultField(this, new SourceWrapper(result));
	}

	public String getBookmarkName() {
		return getResultInfo().getName(0);
	}

	public boolean hasFormatting() {
		return getResultInfo().containsName("\\f");
	}

	public boolean hasHyperlink() {
		return getResultInfo().containsName("\\h");
	}

	public boolean hasPosition() {
		return getResultInfo().containsName("\\p");
	}

	@Deprecated
	@Override
	public int resolveId(String argument) {
		// All three switches classify alike as 1; anything else is 0.
		switch (switchPattern.indexOf(argument)) {
		case 0:
		case 1:
		case 2:
			return 1;
		}

		return 0;
	}

	private ContentRange2 buildBookmarkResult(Bookmark bookmark, Footnote bookmarkRange) throws Exception {
		ImageElement text;
		Paragraph targetDoc = new Paragraph(getTableFormat().getDocument());
		if ((text = getBookmarkContent(bookmarkRange)) == null) {
			return null;
		}

		targetDoc.appendRun(text);
		ImageElement footnoteText;
		if ((footnoteText = buildPositionText(bookmark)) != null) {
			targetDoc.appendRun(footnoteText);
		} else {
			// Without position text the range starts and ends on the same run.
			footnoteText = text;
		}

		return new ContentRange2(text, footnoteText);
	}

	private ImageElement getBookmarkContent(Footnote bookmarkRange) throws Exception {
		FootnoteMark footnote;
		if ((footnote = getDocumentNodes().getFootnoteStore().findMark(bookmarkRange)) == null) {
			return null;
		}

		ImageElement text = new ImageElement(getTableFormat().getDocument(), footnote.getText());
		if (hasFormatting()) {
			// The \f switch applies a style index derived from the range's footnote type.
			text.getLayoutCache().setStyleIndex(FieldHelper.toStyleIndex(bookmarkRange.getFootnoteType()));
		}

		return text;
	}

	private ImageElement buildPositionText(Bookmark bookmark) {
		String text;
		// Position text is added only with \p and only when the field has no separator; the
		// leading space keeps it apart from the bookmark text.
		if (hasPosition() && !hasSeparator()) {
			text = " " + TextOutline.buildFieldCode(this, bookmark);
			return new ImageElement(getTableFormat().getDocument(), text);
		}

		return null;
	}
}
