/*
 * Gets and sets an author value held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface AuthorProperty {

    String getAuthor();

    void setAuthor(String author);
}
