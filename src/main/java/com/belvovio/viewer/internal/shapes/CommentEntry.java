/*
 * Pairs a Comment2 with a name built as "Comment_" plus row and column, such as "Comment_3_7", and
 * keeps only the column.
 */
package com.belvovio.viewer.internal.shapes;

class CommentEntry {

    Comment2 comment;

    String name;

    int column;

    CommentEntry(Comment2 comment, int row, int col) {
        this.comment = comment;
        name = "Comment_" + row + "_" + col;
        column = col;
    }

}
