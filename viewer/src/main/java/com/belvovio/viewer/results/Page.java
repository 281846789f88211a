package com.belvovio.viewer.results;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a document: its number, name, visibility, size and, when extracted, its text lines.
 */
public interface Page extends Serializable {
    /**
     * Gets the 1-based page number.
     */
    int getNumber();

    /**
     * Gets the page name, for example a worksheet or layout name; may be empty.
     */
    String getName();

    /**
     * Whether the page is visible in the document.
     */
    boolean isVisible();

    /**
     * Gets the page width in pixels; 0 when unknown.
     */
    int getWidth();

    /**
     * Gets the page height in pixels; 0 when unknown.
     */
    int getHeight();

    /**
     * Gets the text lines of the page; empty unless text was extracted.
     */
    List<Line> getLines();
}
