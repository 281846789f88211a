/*
 * Holds the current parse state; parse runs the states into one string.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parser;

public interface FacetParser {
    void setState(ParseState newState);
    boolean parse(String[] output);
}
