/*
 * Interface for records that expose an AbstractTextWalker and three TextString values.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public interface ByteRecord {
    AbstractTextWalker getTextWalker();

    public TextString getFirstText();

    public TextString getSecondText();

    public TextString getThirdText();
}
