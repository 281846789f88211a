/*
 * Abstract reader contract. Subclasses read lengths, tags, ranges, indexed values and characters
 * from an Argument or a TextRun2, and copy items or bytes between buffers and runs.
 */
package com.belvovio.viewer.internal.layout7;

abstract class StreamReader2 {
    /**
     * This default returns null; subclasses override it to supply an array.
     */
    DefaultState[] readArray(Argument argument) throws Exception {
        return null;
    }

    abstract int readLength(TextRun2 run) throws Exception;

    abstract int readTag(Argument argument) throws Exception;

    abstract int readRange(TextRun2 run, int start, int count) throws Exception;

    abstract int readAt(Argument argument, int index) throws Exception;

    abstract void copyItems(TextBuffer source, TextBuffer target, int count) throws Exception;

    abstract void copyBytes(TextRun2 source, TextRun2 target, int count) throws Exception;

    abstract void copyAll(TextBuffer source, TextBuffer target) throws Exception;

    abstract void copyRange(TextRun2 source, TextRun2 target) throws Exception;

    abstract char readChar(Argument argument, int index) throws Exception;

    abstract void skip(Argument argument);
}
