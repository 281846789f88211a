package com.belvovio.viewer.internal.shapes;

/**
 * Declares a yes-or-no test that decides whether a given string is accepted.
 */
interface StringFilter {
    boolean accepts(String string);
}
