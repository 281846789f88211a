/*
 * A Span with readable and writable start and end CloneableEntry values for an indent.
 */
package com.belvovio.viewer.internal.layout7;

interface IndentPair extends Span {
    CloneableEntry getIndentStart();

    void setIndentStart(CloneableEntry indentStart);

    CloneableEntry getIndentEnd();

    void setIndentEnd(CloneableEntry indentEnd);
}
