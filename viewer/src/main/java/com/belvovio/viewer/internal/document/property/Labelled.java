/*
 * Gets and sets an alias String; Frame, Section, Shape2 and TextRun inherit it.
 */
package com.belvovio.viewer.internal.document.property;

public interface Labelled {

    String getAlias();

    void setAlias(String alias);
}
