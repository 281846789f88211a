/*
 * An author with a name and editable initials who holds an AnnotationCollection and can remove
 * itself.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Author2 {
    String getName();

    String getInitials();

    void setInitials(String value);

    AnnotationCollection getAnnotations();

    void remove();
}
