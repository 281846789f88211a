package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Collections;

/** 
 <p>Represents a collection of <see cref="Comment">Comment</see> objects.
 The list is kept sorted and searched with a binary search.</p>
*/
public class CommentCollection extends ItemList6
{
	/**
	 * Reused for every lookup. A row of -1 in it also marks the list as unsorted.
	 */
	private final Comment2 searchKey;

	private Worksheet2 worksheet;
	Worksheet2 getWorksheet()
	{
		return worksheet;
	}

	CommentCollection(Worksheet2 worksheet)
	{
		this.worksheet = worksheet;
		this.searchKey = new Comment2();
	}

	/** 
	 <p>Adds a <see cref="Comment">Comment</see> object into the collection.</p>
	*/
	public int add(int row, int column)
	{
		BitMaskUtil.validate(row, column);
		int idx = this.indexOf(row, column);
		// An existing comment at the cell is returned; no duplicate is added.
		if (idx > -1)
		{
			return idx;
		}

		// binarySearch returns -(insertion point) - 1, so -3 means insert at index 2.
		idx = -idx - 1;
		Comment2 objComment = new Comment2(this, row, column);
		// The size is computed before the comment enters the list and its shape is registered with
		// the sheet.
		objComment.updateSize();
		items.add(idx, objComment);

		worksheet.getShapes().registerShape(objComment.getShape());
		return idx;
	}

	int addCommentByRef(String semiQualifiedName)
	{
		CellArea ca = CellArea.parseArea(semiQualifiedName);
		return this.add(ca.startRow, ca.startColumn);
	}

	/** 
	 <p>Gets comment in the collection by index.</p>
	 @lparam index Index.
	*/
	public Comment2 getComment(int index)
	{
		return (Comment2)(items.get(index));
	}

	/** 
	 <p>Obtain the <see cref="Comment">Comment</see> object by specified row/column indices.</p>
	 <p>If the method can't find the designated object, it returns null.</p>
	 @lparam row Row index.
	 @lparam column Column index.
	 @return Returns the comment.
	*/
	public Comment2 findComment(int row, int column)
	{
		BitMaskUtil.validate(row, column);
		int idx = this.indexOf(row, column);

		if (idx < 0)
		{
			return null;
		}
		else
		{
			return (Comment2)(items.get(idx));
		}
	}

	/** 
	 <p>Obtain the index of the <see cref="Comment">Comment</see> by the specified row/column indices.</p>
	 <p>If the method can't find the designated <see cref="Comment">Comment</see> object, it returns a negative value encoding the insertion point.</p>
	 @lparam row Row number.
	 @lparam column Column number.
	 @return Returns the item index in the list.
	*/
	int indexOf(int row, int column)
	{
		searchKey.setRow(row);
		// Overwriting the key's row also clears any unsorted marker, so callers that need the
		// marker must re-set it.
		searchKey.setColumn(column);

		int idx = Collections.binarySearch(items, searchKey, BitMaskUtil.getCellComparator());

		return idx;
	}

	void insertComment(Comment2 comment)
	{
		int idx = Collections.binarySearch(items, comment, BitMaskUtil.getCellComparator());
		if (idx < 0)
		{
			// A comment already present at the same cell is silently not inserted.
			items.add(-idx - 1, comment);
		}
	}

	void removeComment(Comment2 comment)
	{
		items.remove(comment);
	}

	/** 
	 <p>Remove the <see cref="Comment">Comment</see> object from the collection.</p>
	 @lparam row The row index of the item which will be removed.
	 @lparam column The column index of the item which will be removed.
	*/
	public void removeCommentAt(int row, int column)
	{
		int idx = this.indexOf(row, column);

		if (idx < 0)
		{
			return;
		}
		// Remove item from the list
		Comment2 comment = (Comment2)(items.get(idx));
		items.remove(idx);
		// Delete the associated shape
		worksheet.getShapes().removeIndex(comment.getShape().getIndex());
	}

	void clearList()
	{
		// Clears the list only; the comment shapes stay in the sheet.
		items.clear();
	}

	/** 
	 <p>Clears the items from the collection.</p>
	*/
	@Override
	public void clear()
	{
		items.clear();

		// Delete comment shapes in the current worksheet.
		ShapeCollection2 rows = worksheet.getShapes();
		// Walks backwards so removals do not shift indices still to be visited. Type 25 is the
		// type CommentShape passes to its base.
		for (int i = rows.getCount() - 1; i >= 0; i--)
		{
			if (rows.shapeAt(i).getShapeType() == 25)
			{
				rows.removeIndex(i);
			}
		}
	}

	void copyRange(CellRange2 src, CellRange2 dest, boolean transpose, CopyContext context) throws Exception
	{
		// Comments already in the destination are cleared before copying.
		for (int i = this.getCount() - 1; i > -1; i--)
		{
			Comment2 objComment = this.getComment(i);
			if (dest.getArea().containsCell(objComment.getRow(), objComment.getColumn()))
			{
				this.getWorksheet().getShapes().removeAndCleanup(objComment.getShape());
			}
		}

		ArrayList comments = src.getWorksheet().getComments().items;
		if ((int)comments.size() < 1)
		{
			return;
		}
		else if (src.getWorksheet().getComments() == this)
		{
			// When copying within this sheet, add inserts into the very list being iterated, so
			// the loop uses a snapshot.
			comments = new ArrayList(comments);
		}

		Comment2 oldComment, newComment;
		int row, col, srcstartcol;
		int dstartcol;
		int srcstartrow;
		int dstartrow;
		int objShapeRowOffset;
		int objShapeColOffset;

		if (transpose)
		{
			srcstartrow = src.getArea().startRow;
			srcstartcol = src.getArea().startColumn;
			dstartrow = dest.getArea().startRow;
			dstartcol = dest.getArea().startColumn;

			for (int i = (int)comments.size() - 1; i > -1; i--)
			{
				oldComment = (Comment2)(comments.get(i));
				if (!src.getArea().containsCell(oldComment.getRow(), oldComment.getColumn()))
				{
					continue;
				}

				// Transposed copy swaps the offsets. Source start (2,3), comment (4,5),
				// destination start (10,0) gives row 10+5-3 = 12 and column 0+4-2 = 2.
				row = dstartrow + oldComment.getColumn() - srcstartcol;
				col = dstartcol + oldComment.getRow() - srcstartrow;
				newComment = this.getComment(this.add(row, col));

				newComment.copyFrom(oldComment, context);
			}
		}
		else
		{
			objShapeRowOffset = dest.getArea().startRow - src.getArea().startRow;
			objShapeColOffset = dest.getArea().startColumn - src.getArea().startColumn;

			for (int i = (int)comments.size() - 1; i > -1; i--)
			{
				oldComment = (Comment2)(comments.get(i));
				if (!src.getArea().containsCell(oldComment.getRow(), oldComment.getColumn()))
				{
					continue;
				}

				row = oldComment.getRow() + objShapeRowOffset;
				col = oldComment.getColumn() + objShapeColOffset;
				newComment = this.getComment(this.add(row, col));

				newComment.copyFrom(oldComment, context);
			}
		}
	}

	void markUnsorted()
	{
		searchKey.setRow(-1);
	}
	boolean isUnsorted()
	{
		return searchKey.getRow() < 0;
	}
	void sortIfNeeded()
	{
		// The marker is reset before sorting, and sorting happens only when marked.
		if (searchKey.getRow() < 0)
		{
			searchKey.setRow(0);
			Collections.sort(items, BitMaskUtil.getCellComparator());
		}
	}

	@Override
	public Object get(int index)
	{
		return this.getComment(index);
	}
}
