/*
 * Annotation2 describes a text note with a date, an owner, an author, a point location and a
 * parent annotation.
 */
package com.belvovio.viewer.internal.shapes3;

import java.awt.geom.Point2D;
import java.util.Date;

public interface Annotation2 {
    String getText();

    void setText(String value);

    Date getDate();

    AnnotationOwner getOwner();

    Author2 getAuthor();

    Point2D.Float getLocation();

    Annotation2 getParent();
}
