package com.belvovio.viewer.internal.shapes;

/** 
 <p>The shape which displays the associated <see cref="Comment">Comment</see> object.</p>
*/
public class CommentShape extends Shape2
{
    private Comment2 comment;
    Comment2 getCommentData()
    {
        return comment;
    }

    CommentShape(ShapeCollection2 rows, Comment2 comment)
    {
        super(rows,25,rows);
        this.comment = comment;
        // The text body is created here, so getTextBody on the comment works from construction.
        textBody = new TextBody(rows.getTextContext(), this);
    }

    /**
     * Gets the associated <see cref="Comment"></see> object.
     *
     */
    public Comment2 getComment()
    {
        return comment;
    }

    void copyFrom(CommentShape value, CopyContext context) throws Exception
    {
        boolean cRow = context.keepAnchor;
        // In copy mode 2 the anchor is not kept during the base copy. The flag is then restored,
        // the size recomputed from the cell, and the source's width and height reapplied.
        if (context.copyMode == 2){
            context.keepAnchor = false;}
        super.copyShapeFrom(value, context);
        if (context.copyMode == 2)
        {
            context.keepAnchor = cRow;
            this.comment.updateSize();
            this.setWidth(value.getWidth());
            this.setHeight(value.getHeight());
        }
        // Text and replies are copied after the shape, because updateSize above depends on the
        // shape's placement.
        this.comment.copyFromWithReplies(value.comment, context);
    }

    @Override
    void shiftDown(CellArea value, int offset)
    {
        // Process the ShapeObj with base method
        super.shiftDown(value, offset);
        if (value.startRow <= comment.getRow() && value.containsColumn(comment.getColumn()))
        {
            // Rows are zero-based up to 1048575. A shift past that throws; otherwise the comment
            // row moves by the offset.
            if (comment.getRow() + offset > 1048575)
            {
                throw new FormatException2(10, "It's not allowed to push non-empty cells off the end of the worksheet.");
            }
            else
            {
                comment.comments.markUnsorted();
                comment.setRow(comment.getRow() + offset);
            }
        }
    }

    @Override
    void shiftRight(CellArea value, int offset)
    {
        // Process the ShapeObj with base method
        super.shiftRight(value, offset);
        if (value.startColumn <= comment.getColumn() && value.containsRow(comment.getRow()))
        {
            // Columns are zero-based up to 16383. A shift past that throws; otherwise the comment
            // column moves by the offset.
            if (comment.getColumn() + offset > 16383)
            {
                throw new FormatException2(10, "It's not allowed to push non-empty cells off the end of the worksheet.");
            }
            else
            {
                comment.setColumn(comment.getColumn() + offset);
            }
        }
    }


    /*****
	 <p>Sets the shapes position in the sheet upon insert/delete of rows.</p>
	 @lparam firstRow 	The row the shift starts from.
	 @lparam delRow	The number of rows shifted; negative when deleting.
	 @lparam firstCol The first column of the specified area.
	 @lparam endCol The last column of the specified area.
	 *****/
    @Override
    boolean moveIfInside(int firstRow, int delRow, int firstCol, int endCol)
    {
        super.moveIfInside(firstRow, delRow, firstCol, endCol);
        // Comments above the shifted rows keep their row.
        if (comment.getRow() < firstRow)
            return false;


        // A firstCol of -1 means all columns. Otherwise comments outside firstCol..endCol are
        // untouched.
        if(firstCol > -1 && (firstCol > comment.getColumn() || endCol < comment.getColumn()))
        {
                        return false;
        }


        // Deleting rows removes comments inside the deleted block. With firstRow 5 and delRow -3,
        // rows 5 to 7 go and row 9 becomes 6.
        if(delRow < 0 && comment.getRow() < firstRow - delRow)
        {
            // removeCommentAt goes through indexOf, which clears the unsorted marker, so the
            // marker is saved and re-set.
            boolean commentunsorted = comment.comments.isUnsorted();
            comment.comments.removeCommentAt(comment.getRow(), comment.getColumn());// remove this cmt
            if (commentunsorted)
            {
                comment.comments.markUnsorted();
            }

            return false;
        }


        boolean flag = false;
        // When only part of the column span moves, row-major order can break, so the list is
        // marked for resorting. A full span shifts every comment equally and keeps the order.
        if (firstCol > 0 || (firstCol > -1 && endCol < (this.parentCollection.getWorkbook().getFormatSettings().isLargeGrid() ? 16383 : 255)))
        {
            flag = true;
        }

        if (flag)
        {
            comment.comments.markUnsorted();
        }

        comment.setRow(comment.getRow() + delRow) ;
        // With placement 0 the box moves by the height of the rows inserted or deleted.
        if (getPlacement() == 0)
        {
            if (delRow < 0)
            {
                delRow = CellUtil.getRowDistance(this, firstRow, 0, firstRow - delRow, 0);
                setTop((int)((double)(getTop()) - delRow));
            }
            else
            {
                delRow = CellUtil.getRowDistance(this, firstRow, 0, firstRow + delRow, 0);
                setTop((int)((double)(getTop()) + delRow));
            }
        }

        return false;
    }


    @Override
    boolean moveIfInsideRows(int firstCol, int delCol, int firstRow, int endRow)
    {
        super.moveIfInsideRows(firstCol, delCol, firstRow, endRow);

        if (comment.getColumn() < firstCol)
        {
            return false;
        }
        else if(firstRow > -1 && (firstRow > comment.getRow() || endRow < comment.getRow()))
        {
            return false;
        }
        else if(delCol < 0 && comment.getColumn() < firstCol - delCol)
        {
            return true;
        }

        comment.setColumn( comment.getColumn() + delCol);
        // With placement 0 the box moves by the width of the columns inserted or deleted.
        if (getPlacement() == 0)
        {
            if (delCol < 0)
            {
                delCol = CellUtil.getColumnDistance(this, firstCol, 0, firstCol - delCol, 0);
                setLeft((int)((double)(getLeft()) - delCol));
            }
            else
            {
                delCol = CellUtil.getColumnDistance(this, firstCol, 0, firstCol + delCol, 0);
                setLeft((int)((double)(getLeft()) + delCol));
            }
        }

        return false;
    }

}
