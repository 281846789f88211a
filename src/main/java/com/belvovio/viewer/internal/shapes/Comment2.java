/*
 * A cell comment bound to a row and column. It owns a CommentShape created on the worksheet's
 * shape collection, and its text, font and length are read through that shape's text body.
 * updateSize anchors the shape relative to the cell. copyFromWithReplies copies text, author and
 * threaded replies, and issues new ids when the copy goes to another workbook. The replies
 * collection is created only on first request.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.util.common.ColorInfo;
import com.belvovio.viewer.internal.cells.core.shapes.util.common.StringBuilderUtils;
import java.util.HashMap;

public class Comment2
{
    private CommentShape shape;

	boolean isDirty()
	{
		return dirty;
	}
	void setDirty(boolean value)
	{
		dirty = value;
	}


	CommentCollection comments;
	private boolean dirty;
	String author;
	String revisionId = null;

	public String getAuthor()
	{
		return author;
	}

	TextBody getTextBody()
	{
		return this.getShape().getTextBody();
	}

	/**
	 * The box goes one column right of the cell and level with the row above. Row 0 gives r = 1,
	 * and row 10 measures up to row 9. On the last grid rows (row > 1048570) and columns (column >
	 * 16380) it anchors earlier instead: row 1048575 uses row 1048570, and column 16382 uses
	 * column 16379.
	 */
	void updateSize()
	{
		// This starting value is always replaced by the column test below.
		int c = column + 1;
		int r = 1;
		if (row == 0)
		{
			r = 1;
		}
		else
		{
			int lastmergedrow = row - 1;
			if (row > 1048570)
			{
				lastmergedrow = row - 5;
			}
			int top = CellUtil.getRowDistance(shape, 0, 0, lastmergedrow, 0);
			double h = CellUtil.getOffset(shape, lastmergedrow, 105);
			h += 0.5f; // round to nearest
			r = top + (int)h;
		}
		if (column > 16380)
		{
			c = column - 3;
		}
		else
		{
			c = column + 1;
		}
		int left = CellUtil.getColumnDistance(shape, 0, 0, c, 0);
		double wid = CellUtil.getOffset(shape, c, 240);

		wid += 0.5f; // round to nearest
		shape.setPlacement(0, false, left + (int)wid, r, 128.0, 74.0);
	}

	/**
	 * Used for comments filled in later: dirty stays false and row and column are left at 0 until
	 * the setters run.
	 */
	Comment2(CommentCollection comments)
	{
		dirty = false;
		this.comments = comments;
		Worksheet2 worksheet = this.comments.getWorksheet();
		shape = new CommentShape(worksheet.getShapes(), this);
		author = this.comments.getWorksheet().workbook.getWorkbookSettings().getDocumentProperties().getAuthor();
	}

	/**
	 * Comments created for a cell start dirty. The column is stored as a short and widened again
	 * by getColumn.
	 */
	Comment2(CommentCollection comments, int row, int column)
	{
		dirty = true;
		this.row = row;
		this.column = (short)column;
		this.comments = comments;
		Worksheet2 worksheet = this.comments.getWorksheet();
		shape = new CommentShape(worksheet.getShapes(), this);
		author = this.comments.getWorksheet().workbook.getWorkbookSettings().getDocumentProperties().getAuthor();

	}

	/**
	 * Leaves shape and collection null. Only row and column are usable, as for CommentCollection's
	 * binary-search key.
	 */
	Comment2()
	{
	}

	/** 
	 <p>Get the associated shape object.</p>
	*/
	public CommentShape getShape()
	{
		return shape;
	}

	private int row;
	/** 
	 <p>Get the row number.</p>
	*/
	public int getRow()
	{
		return row;
	}
	void setRow(int value)
	{
		row = value;
	}

	private short column;
	/** 
	 <p>Gets the column number.</p>
	*/
	public int getColumn()
	{
		return column;
	}
	void setColumn(int value)
	{
		column = (short)value;
	}

	ThreadedCommentCollection replies;

	/**
	 * Unlike getReplies, this never creates the collection.
	 */
	public boolean hasReplies()
	{
		if (replies == null)
		{
			return false;
		}
		return replies.getCount() > 0;
	}

	/**
	 * Calling this makes replies non-null even when nothing is added, though hasReplies still
	 * reports false for an empty collection.
	 */
	public ThreadedCommentCollection getReplies()
	{
		if (replies == null)
		{
			replies = new ThreadedCommentCollection(this);

		}
		return replies;
	}


	/** 
	 <p>Gets or sets the comment text for this object.</p>
	*/
	public String getText()
	{
		return this.getTextBody().getText();
	}

	public void setText(String value)
	{
		this.getTextBody().setText(value);
	}

	public String getRichText() throws Exception {
		return getTextBody().toRichText();
	}

	public FontInfo3 getFontStyle()
	{
		return getTextBody().getFont();
	}


	public boolean isVisible()
	{
		return !shape.isHidden();
	}
	public void setVisible(boolean value)
	{
		shape.setHidden(!value);
	}

	/** 
     <p>Gets the length of the text.</p>
    */
	public int getTextLength()
	{
		return getTextBody().getLength();
	}
	/** 
     <p>Gets the length of chars in the text.</p>
    */
	public int getCharCount()
	{
		return getTextBody().getCharacters().getCount();
	}

	/**
	 * The shape copy in CommentShape.copyFrom calls copyFromWithReplies on this comment, so text
	 * and replies come along.
	 */
	void copyFrom(Comment2 value, CopyContext context) throws Exception
	{
		this.shape.copyFrom(value.shape, context);
	}

	void copyFromWithReplies(Comment2 oldComment, CopyContext context)
	{
		this.getTextBody().copyFrom(oldComment.getTextBody(), context);

		this.dirty = oldComment.dirty;
		this.author = oldComment.author;

		// Replies are copied only when the source has at least one; otherwise any existing replies
		// here are kept.
		if (oldComment.replies != null && oldComment.replies.getCount() > 0)
		{
			HashMap repliedNameReplacements = null;
			// In the same workbook the revision id is reused and a null replacement map is passed,
			// so reply author ids stay unchanged.
			if (context.isSameWorkbook())
			{
				this.revisionId = oldComment.revisionId;
			}
			else
			{
				ColorInfo nc = ColorInfo.newInstance();
				this.revisionId = "{" + StringBuilderUtils.format(nc) + "}";
				repliedNameReplacements = new HashMap();

				String oldId;
				if (oldComment.revisionId != null)
				{
					oldId = oldComment.revisionId;
				}
				else
				{
					// Without a revision id, the first reply's author id is the key that gets
					// mapped to the new id.
					oldId = oldComment.replies.getCommentAt(0).authorId;
				}

				repliedNameReplacements.put(oldId, this.revisionId);

				this.author = "tc=" + this.revisionId;
				for (ThreadedComment tc : (Iterable<ThreadedComment>) oldComment.replies)
				{

					// Each distinct reply author id gets exactly one new brace-wrapped id. Later
					// replies by the same author reuse that mapping.
					if (repliedNameReplacements.get(tc.authorId) == null)
					{
						ColorInfo ncr = ColorInfo.newInstance();
						repliedNameReplacements.put(tc.authorId, "{" + StringBuilderUtils.format(ncr) + "}");
					}
				}
			}

			// A fresh collection replaces any earlier replies. Despite its name, oldReply is the
			// new copy being filled from reply.
			this.replies = new ThreadedCommentCollection(this);
			for (ThreadedComment reply : (Iterable<ThreadedComment>) oldComment.replies)
			{
				ThreadedComment oldReply = new ThreadedComment(this.replies);
				oldReply.copyFrom(reply, context, repliedNameReplacements);
				this.replies.addComment(oldReply);
			}
		}
	}


}
