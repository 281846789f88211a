/*
 * A collection of Comment3 items that accepts new comments through add.
 */
package com.belvovio.viewer.internal.shapes3;

public interface CommentCollection extends Collection3<Comment3> {

    void add(Comment3 comment);
}
