/*
 * Comment record that copies its source comment and carries over both of its comment identifiers.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

public class Binding extends CommentRecord2 {
    public Binding(CommentRecord2 comment) {
        super(comment);
        setCommentIdentifier(comment.getCommentIdentifier());
        setPublicCommentIdentifier(comment.getPublicCommentIdentifier());
    }
}
