/*
 * Writes document comments as HTML. Each comment reference in the body becomes a bracketed link
 * plus a bookmark, and the comment is queued so that flushComments can later emit it after a
 * horizontal rule as a div with the matching id. A comment's number is the position of its
 * revision in an index built once from all comment nodes, so an id pair such as _cmnt3 and
 * _cmntref3 links the reference to its body. currentComment is set while a queued comment is
 * rendered so endPendingComment can write a back-link, and the flushing flag stops addComment from
 * re-queuing comments met during that rendering.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.RevisionIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class CommentWriter
{
	private DocumentContext3 renderer;
	private HyperlinkEmitter styleWriter;
	private BookmarkTracker positionTracker;
	private ArrayList<Comment2> pendingComments;
	private RevisionIndex commentIndexes;
	private Comment2 currentComment;
	private PageContext commentFilter;
	private boolean flushing;

	CommentWriter(Document2 document, DocumentContext3 renderer, HyperlinkEmitter styleWriter,
			BookmarkTracker bookmarkHelper, PageContext commentFilter)
	{
		this.renderer = renderer;
		this.styleWriter = styleWriter;
		this.positionTracker = bookmarkHelper;
		this.commentFilter = commentFilter;

		this.pendingComments = new ArrayList();

		// Collects every type-19 node deep in the document; commentIndexes is created only when at
		// least one exists, and all the numbering helpers dereference it.
		NodeCollection comments = document.getChildNodes(19, true);

		int count;
		if ((count = comments.getCount()) > 0)
		{
			this.commentIndexes = new RevisionIndex(count);
			for (Comment2 comment : (Iterable<Comment2>) (Iterable) comments)
			{
				this.commentIndexes.add(comment.getRevision());
			}
		}
	}

	final void flushComments(boolean useBalloons) throws Exception
	{
		// Stays set for the whole flush, so any addComment triggered while visiting comment
		// contents returns 0 and does not append to pendingComments while that list is being
		// iterated.
		this.flushing = true;

		if (this.pendingComments.size() != 0)
		{
			this.renderer.getFontContext().openElement("hr", 1);

			CssStyle2 drawingStyle = new CssStyle2();
			// The separator rule is 33 percent wide, 1 unit high and left aligned.
			drawingStyle.setPercent("width", 33.0D);
			drawingStyle.setLength("height", 1.0D, 6);
			drawingStyle.setProperty("text-align", "left");
			this.renderer.getCurrentPosition().writeStyle(drawingStyle);

			this.renderer.getFontContext().closeNamedElement("hr");

			for (Comment2 comment : this.pendingComments)
			{
				this.renderer.getFontContext().openElement("div", 0);
				// This id equals the "#_cmnt" + n target written by addComment, so the reference
				// link jumps here.
				this.renderer.getFontContext().addStyleProperty("id", getCommentId(comment.getRevision()));

				// Balloon mode adds -aw-comment-* properties for author, time, initials, parent
				// and done state, and the style is written only when at least one of them was set.
				if (useBalloons)
				{
					CssStyle2 tableStyle = new CssStyle2();

					if (StringUtils.hasText(comment.getAuthor()))
					{
						tableStyle.setQuotedProperty("-aw-comment-author", comment.getAuthor());
					}

					if (!FixedDecimal.isSame(comment.getStatus(), FixedDecimal.EMPTY))
					{
						tableStyle.setQuotedProperty("-aw-comment-datetime", IntFormatter.toDateTimeString(comment.getStatus()));
					}

					if (StringUtils.hasText(comment.getInitial()))
					{
						tableStyle.setQuotedProperty("-aw-comment-initial", comment.getInitial());
					}

					// -1 means there is no parent; any other value goes through the same revision
					// numbering as the comment's own id.
					if (comment.getIndex() != -1)
					{
						tableStyle.setProperty("-aw-comment-parent-id", getCommentId(comment.getIndex()));
					}

					if (comment.isResolved())
					{
						tableStyle.setProperty("-aw-comment-done", "yes");
					}

					if (tableStyle.getCount() != 0)
					{
						this.renderer.getCurrentPosition().writeStyle(tableStyle);
					}
				}

				// Remembered so that a later endPendingComment can write the back-link to this
				// comment's reference.
				this.currentComment = comment;
				this.renderer.visitNode(comment);

				this.renderer.getFontContext().closeNamedElement("div");
			}

			// Cleared after every queued comment is written so the next flush starts empty.
			this.pendingComments.clear();
		}

		this.flushing = false;
	}

	final int addComment(Comment2 comment) throws Exception
	{
		if (this.flushing)
		{
			return 0;
		}

		this.positionTracker.closeAnchor();

		// An excluded comment is still queued and linked, but it gets no reference bookmark.
		if (!this.commentFilter.isExcluded(comment))
		{
			this.positionTracker.startBookmark(getCommentRefId(comment.getRevision()), 19);
		}

		ListUtil.add(this.pendingComments, comment);
		// The link targets "#_cmnt" + n, which is the div id written in flushComments. The return
		// value is 1 here and 0 during a flush.
		writeAnnotation(getCommentLabel(comment), getCommentAnchorId(comment.getRevision()), comment.getTextFont());

		return 1;
	}

	final int endComment(Comment2 comment)
	{
		if (!this.commentFilter.isExcluded(comment))
		{
			this.positionTracker.endBookmark(getCommentRefId(comment.getRevision()), 19);
		}

		return 0;
	}

	final int commentRangeStart(BookmarkStart start)
	{
		// Comment ranges reuse the comment's _cmntref id, with kinds 33 and 34 instead of 19.
		this.positionTracker.startBookmark(getCommentRefId(start.getId()), 33);

		return 0;
	}

	final int commentRangeEnd(ParagraphNode end)
	{
		this.positionTracker.endBookmark(getCommentRefId(end.getId()), 34);

		return 0;
	}

	final void endPendingComment() throws Exception
	{
		if (this.currentComment != null)
		{
			// The back-link targets "#_cmntref" + n, which is the bookmark started in addComment.
			writeAnnotation(getCommentLabel(this.currentComment), getCommentRefAnchor(this.currentComment.getRevision()),
					this.currentComment.getTextFont());
			this.currentComment = null;
		}
	}

	private void writeAnnotation(String text, String refId, TextFont style) throws Exception
	{
		this.styleWriter.startLink(refId, true, false);

		this.renderer.getFontContext().openElement("span", 0);

		CssStyle2 drawingStyle = new CssStyle2();
		// The label is placed in a link-colored span inside the link opened with refId.
		drawingStyle.setColor("color", LinkStyleHandler.LINK_COLOR);
		this.renderer.getCurrentPosition().writeFontStyle(style, 3, 0, drawingStyle, this.renderer.isAtEnd());
		this.renderer.getFontContext().addTextProperty(text);

		this.renderer.getFontContext().closeNamedElement("span");

		this.styleWriter.endLink();
	}

	private String getCommentLabel(Comment2 comment)
	{
		// For example, initials "AB" on the comment numbered 3 yield the label "[AB3]".
		String index = NumberFormatter.formatSimple(getCommentIndex(comment.getRevision()), 0, true);
		return StringUtil.format("[{0}{1}]", new Object[] { comment.getInitial(), index });
	}

	private String getCommentRefId(int revision)
	{
		return StringUtil.concat("_cmntref", Integer.toString(getCommentIndex(revision)));
	}

	private String getCommentAnchorId(int revision)
	{
		return StringUtil.concat("#_cmnt", Integer.toString(getCommentIndex(revision)));
	}

	private String getCommentId(int revision)
	{
		return StringUtil.concat("_cmnt", Integer.toString(getCommentIndex(revision)));
	}

	private String getCommentRefAnchor(int revision)
	{
		return StringUtil.concat("#_cmntref", Integer.toString(getCommentIndex(revision)));
	}

	private int getCommentIndex(int revision)
	{
		// Adds one to the index position so that numbering starts at 1 for the first comment in
		// document order.
		return this.commentIndexes.indexOf(revision) + 1;
	}
}
