// Stand-in for an absent class of the bundled engine: a comment author of a presentation with the comments made (read from POI).
package com.belvovio.viewer.internal.shapes3;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A comment author.
 */
public class CommentAuthor {
    private final String name;
    private final String initials;
    private final Comments comments = new Comments();

    CommentAuthor(final String name, final String initials) {
        this.name = name;
        this.initials = initials;
    }

    /** The author's name. */
    public String getName() {
        return this.name;
    }

    /** The author's initials. */
    public String getInitials() {
        return this.initials;
    }

    /** The comments of this author. */
    public Comments getComments() {
        return this.comments;
    }

    /**
     * Comments of one author.
     */
    public static final class Comments {
        private final List<SlideComment> items = new ArrayList<>();

        /** Iterates the comments. */
        public Iterator<SlideComment> iterator() {
            return new ArrayList<>(this.items).iterator();
        }

        /** Adds a comment. */
        public SlideComment addComment(final String text, final BaseSlide slide, final Point2D position,
                                       final Date created) {
            SlideComment comment = new SlideComment(text, slide, position, created);
            this.items.add(comment);
            return comment;
        }
    }
}
