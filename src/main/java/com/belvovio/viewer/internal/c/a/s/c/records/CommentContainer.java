/*
 * Holds one comment as up to three optional text-string children plus a required comment atom. The
 * text children are told apart by their header instance: 0 for author, 1 for text and 2 for date.
 * The setters create or drop the text children, and readBody fills them from a stream by instance
 * number. writeBody and getDataSize walk the same children in the same order, so the written
 * length matches the header.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Container of the Comment10 records.
 */
public class CommentContainer extends EscherContainer {

    /**
     * Each text field is null when absent, and its getter turns null into an empty string.
     */
    private TextString authorName;
    private TextString commentText;
    private TextString commentDate;
    private CommentAtom commentAtom;

    /**
     * Initializes a new instance of the CommentContainer class.
     */
    public CommentContainer() {
        getHeader().setRecordType(12000);

        // A default atom exists from construction, so writeBody succeeds on a container that was
        // never read from a stream. readBody replaces it when the stream holds one.
        commentAtom = new CommentAtom();
    }

    /**
     * Gets a author name of the comment.
     *
     * @return The author name of the comment.
     */
    public final String getAuthorName() {
        return authorName != null ? authorName.getText() : "";
    }

    /**
     * Sets a author name of the comment.
     *
     * @param value The author name of the comment.
     */
    public final void setAuthorName(String value) {
        // An empty value drops the child, so nothing is written for it. Otherwise the child is
        // created once with instance 0, which readBody uses to route it back to authorName.
        if (StringUtil.isEmpty(value)) {
            authorName = null;
        } else {
            if (authorName == null) {
                authorName = new TextString("", (short) 0);
            }
            authorName.setText(value);
        }
    }

    /**
     * Gets a comment text.
     *
     * @return The comment text.
     */
    public final String getCommentText() {
        return commentText != null ? commentText.getText() : "";
    }

    /**
     * Sets a comment text.
     *
     * @param value The comment text.
     */
    public final void setCommentText(String value) {
        if (StringUtil.isEmpty(value)) {
            commentText = null;
        } else {
            if (commentText == null) {
                // Instance 1 routes this child back to commentText when it is read.
                commentText = new TextString("", (short) 1);
            }
            commentText.setText(value);
        }
    }

    /**
     * Gets a comment date.
     *
     * @return The comment date.
     */
    public final String getCommentDate() {
        return commentDate != null ? commentDate.getText() : "";
    }

    /**
     * Sets a comment date.
     *
     * @param value The comment date.
     */
    public final void setCommentDate(String value) {
        if (StringUtil.isEmpty(value)) {
            commentDate = null;
        } else {
            if (commentDate == null) {
                // Instance 2 routes this child back to commentDate when it is read.
                commentDate = new TextString("", (short) 2);
            }
            commentDate.setText(value);
        }
    }

    /**
     * Gets a comment atom.
     *
     * @return The comment atom.
     */
    public final CommentAtom getCommentAtom() {
        return commentAtom;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // The loop stops once the position reaches the end of the body given by the header's
        // length.
        long end = reader.getBaseStream().getPosition() + getHeader().getLength();

        while (reader.getBaseStream().getPosition() < end) {
            Record item = RecordFactory.readRecord(reader, this);
            if (TypeUtil.isInstance(item, TextString.class)) {
                // A later child with the same instance replaces the earlier one, and any instance
                // other than 0, 1 or 2 aborts reading.
                switch (item.getHeader().getInstance()) {
                    case 0:
                        authorName = (TextString) item;
                        break;
                    case 1:
                        commentText = (TextString) item;
                        break;
                    case 2:
                        commentDate = (TextString) item;
                        break;
                    default:
                        throw new InvalidStateException("Read Error! Unknown CString record in Comment10Container.");
                }
            } else if (TypeUtil.isInstance(item, CommentAtom.class)) {
                commentAtom = (CommentAtom) item;
            } else {
                throw new InvalidStateException("Read Error! Unknown record in Comment10Container.");
            }
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Children are written in the order author, text, date, atom. A missing atom throws
        // instead of writing a container without one.
        if (authorName != null) {
            authorName.write(writer);
        }

        if (commentText != null) {
            commentText.write(writer);
        }

        if (commentDate != null) {
            commentDate.write(writer);
        }

        if (commentAtom != null) {
            commentAtom.write(writer);
        } else {
            throw new InvalidStateException("Write Error! Comment10Container haven't Comment10Atom.");
        }
    }

    @Override
    public int getDataSize() {
        int size = 0;
        // each child record adds its 8-byte header
        if (authorName != null) {
            size += authorName.getDataSize() + 8;
        }

        if (commentText != null) {
            size += commentText.getDataSize() + 8;
        }

        if (commentDate != null) {
            size += commentDate.getDataSize() + 8;
        }

        if (commentAtom != null) {
            size += commentAtom.getDataSize() + 8;
        }

        return size;
    }

    /**
     * No child order keys are given.
     */
    private static final int[] childTypes = new int[]{};

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
