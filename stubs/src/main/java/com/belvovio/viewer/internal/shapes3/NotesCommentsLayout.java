// Stand-in for an absent class of the bundled engine: the notes and comments layout of a slide page (POI draws the slide, the stand-in adds these areas).
package com.belvovio.viewer.internal.shapes3;

import java.awt.Color;

/**
 * Layout of notes and comments around a rendered slide.
 */
public class NotesCommentsLayout {
    private Color commentsAreaColor = new Color(0xF5, 0xF5, 0xF5);
    private int commentsAreaWidth = 300;
    private int commentsPosition;
    private int notesPosition;
    private boolean showCommentsByNoAuthor;

    /** Copies the comments area colour. */
    public void setCommentsAreaColor(final Color color) {
        this.commentsAreaColor = color;
    }

    /** The comments area colour. */
    public Color getCommentsAreaColor() {
        return this.commentsAreaColor;
    }

    /** Sets the comments column width in pixels. */
    public void setCommentsAreaWidth(final int width) {
        this.commentsAreaWidth = width;
    }

    /** The comments column width in pixels. */
    public int getCommentsAreaWidth() {
        return this.commentsAreaWidth;
    }

    /** Sets the comments position: 0 none, otherwise a column on the right. */
    public void setCommentsPosition(final int position) {
        this.commentsPosition = position;
    }

    /** The comments position. */
    public int getCommentsPosition() {
        return this.commentsPosition;
    }

    /** Sets the notes position: 0 none, 1 truncated below the slide, 2 full below the slide. */
    public void setNotesPosition(final int position) {
        this.notesPosition = position;
    }

    /** The notes position. */
    public int getNotesPosition() {
        return this.notesPosition;
    }

    /** Sets whether comments are shown. */
    public void setShowComments(final boolean show) {
        this.showCommentsByNoAuthor = show;
    }

    /** Whether comments are shown. */
    public boolean isShowComments() {
        return this.showCommentsByNoAuthor;
    }

    boolean commentsShown() {
        return this.showCommentsByNoAuthor && this.commentsPosition != 0 && this.commentsAreaWidth > 0;
    }

    boolean notesShown() {
        return this.notesPosition != 0;
    }
}
