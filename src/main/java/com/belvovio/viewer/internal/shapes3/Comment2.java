/*
 * Holds one slide comment: its text, timestamp, position, author, optional shape and optional
 * parent comment, plus an index and a state node. The constructor ties each new comment to its
 * author by bumping the author's revision counter and recording the new value in the comment's own
 * state. setParentComment rejects any parent that would make the reply chain loop back to this
 * comment.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

import java.awt.geom.Point2D;
import java.util.Date;

/**
 * Represents a slide comment.
 */
public class Comment2 implements Copyable, Annotation2 {

    private int index;
    private SlideCommentCollection parent;
    private OffsetOwnedNode state = new OffsetOwnedNode();
    private String text;
    private DateTimeValue timestamp = new DateTimeValue();
    private FloatPoint position = new FloatPoint();

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final void setText(String value) {
        text = value;
    }

    @Override
    public final Date getDate() {
        return DateTimeValue.toDate(getTimestamp());
    }

    DateTimeValue getTimestamp() {
        return timestamp;
    }

    private ShapeLayout2 shape;

    @Override
    public final ShapeBase getShape() {
        return shape;
    }

    private Author author;

    @Override
    public final Author2 getAuthor() {
        return author;
    }

    @Override
    public final Point2D.Float getPosition() {
        return FloatPoint.toFloatPoint(getPositionValue());
    }

    FloatPoint getPositionValue() {
        return position;
    }

    private Annotation2 parentComment;

    @Override
    public final Annotation2 getParentComment() {
        return parentComment;
    }

    public final void setParentComment(Annotation2 value) {
        // Check circular reference
        Annotation2 parent = value;
        // Walks up from the proposed parent. For example, if A's parent is B and B's parent is C,
        // then calling C.setParentComment(A) reaches C after two steps and throws.
        if (ObjectUtils.referenceEquals(this, value)) {
            throw new PortionInUseException("Setting this value leads to a circular reference!");
        }
        do {
            if (parent.getParentComment() == null) {
                break;
            }

            parent = parent.getParentComment();
            if (ObjectUtils.referenceEquals(this, parent)) {
                throw new PortionInUseException("Setting this value leads to a circular reference!");
            }
        } while (true);


        parentComment = value;
    }

    final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    final OffsetOwnedNode getState() {
        return state;
    }

    /**
     * Initializes a new instance of the {@link Comment2} class.
     *
     * @param parent     The parent.
     * @param author     The author.
     * @param text       The text.
     * @param shape      The shape.
     * @param position   The position.
     * @param timestamp  The timestamp.
     */
    Comment2(SlideCommentCollection parent, Author author, String text, ShapeLayout2 shape, FloatPoint position, DateTimeValue timestamp) {

        this.parent = parent;
        this.author = author;
        this.text = text;
        this.shape = shape;
        // Position and timestamp are copied into the instances this comment created for itself,
        // rather than storing the caller's objects.
        position.copyTo(this.position);
        timestamp.copyTo(this.timestamp);

        // Increase revision value by 1
        long revision = Integer.toUnsignedLong((int) author.getIdState().getRevision()) + 1;
        author.getIdState().setRevision(revision);
        getState().setOffset(revision);
    }

    @Override
    public Copyable copy() {
        // Returns the owning collection, not a duplicate of this comment.
        return parent;
    }
}
