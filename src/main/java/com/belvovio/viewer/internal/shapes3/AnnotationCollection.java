/*
 * An enumerable, countable set of Annotation2 notes; addAnnotation builds a note from text, owner,
 * location and date and returns it.
 */
package com.belvovio.viewer.internal.shapes3;

import java.awt.geom.Point2D;
import java.util.Date;

public interface AnnotationCollection extends Collection3<Annotation2> {
    Annotation2 addAnnotation(String text, AnnotationOwner owner, Point2D.Float location, Date value);
}
