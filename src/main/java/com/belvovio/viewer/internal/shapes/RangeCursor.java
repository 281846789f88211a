/*
 * Contract for a range reference that reports its validity, dirty and locked state, writes itself
 * as text, parses itself from character arrays under a FormulaParseContext (optionally into a
 * RecordBuffer), resolves to an Expression and accepts a CursorTransform.
 */
package com.belvovio.viewer.internal.shapes;

interface RangeCursor extends SizedRecord {
    boolean isValid();

    boolean isDirty();

    boolean isLocked();

    boolean isCompatibleWith(RangeCursor target, FormulaParseContext context);

    void appendTo(StringBuilder sb);

    void appendFormatted(char[] target, FormulaParseContext context, StringBuilder sb);

    RangeCursor parseAt(char[] source, FormulaParseContext context);

    RangeCursor parseWith(char[] source, FormulaParseContext context, RecordBuffer buffer);

    RangeCursor parseWithOptions(char[] source, FormulaParseContext context, RecordBuffer buffer);

    Expression resolve(char[] source, FormulaParseContext context);

    void bind(CursorTransform info);
}
