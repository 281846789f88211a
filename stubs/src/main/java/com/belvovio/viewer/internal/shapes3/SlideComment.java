// Stand-in for an absent class of the bundled engine: one comment of a presentation (read from POI's slide comments).
package com.belvovio.viewer.internal.shapes3;

import java.awt.geom.Point2D;
import java.util.Date;

/**
 * A slide comment.
 */
public class SlideComment {
    private final String text;
    private final BaseSlide slide;
    private final Point2D position;
    private final Date created;

    SlideComment(final String text, final BaseSlide slide, final Point2D position, final Date created) {
        this.text = text;
        this.slide = slide;
        this.position = position;
        this.created = created;
    }

    /** The comment text. */
    public String getText() {
        return this.text;
    }

    /** The slide the comment belongs to. */
    public BaseSlide getSlide() {
        return this.slide;
    }

    /** The position of the comment on its slide. */
    public Point2D getPosition() {
        return this.position;
    }

    /** The time the comment was made, or null. */
    public Date getCreatedTime() {
        return this.created;
    }
}
