/*
 * A value holder that carries a strip read's result code, its error message and the bits that were
 * extracted, with field-by-field copying, equality and hashing.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt;

import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

public class StripReaderResult extends Struct<StripReaderResult> {
    /**
     * Zero means success; findEntity treats code 1 as the end of the data when partial bits
     * remain.
     */
    public int Result;
    public String ErrorMessage;
    public int StripEntity;

    @Override
    public void CloneTo(StripReaderResult obj) {
        obj.Result = this.Result;
        obj.ErrorMessage = this.ErrorMessage;
        obj.StripEntity = this.StripEntity;
    }

    @Override
    public StripReaderResult Clone() {
        StripReaderResult result = new StripReaderResult();
        CloneTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    private boolean EqualsByValue(StripReaderResult other) {
        return other.Result == this.Result
                && ObjectExtensions.equals(other.ErrorMessage, this.ErrorMessage)
                && other.StripEntity == this.StripEntity;
    }

    @Override
    public boolean equals(Object other) {
        // With assertions enabled, a null argument fails here; otherwise the next check returns
        // false.
        assert other != null;
        if (ObjectExtensions.referenceEquals(null, other))
            return false;
        if (ObjectExtensions.referenceEquals(this, other))
            return true;
        if (!(other instanceof StripReaderResult))
            return false;
        return EqualsByValue((StripReaderResult) other);
    }

    public static boolean equals(StripReaderResult a, StripReaderResult b) {
        return a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that EqualsByValue compares, so equal values hash alike.
        int hash = 0;
        hash = 31 * hash + this.Result;
        hash = 31 * hash + (this.ErrorMessage != null ? this.ErrorMessage.hashCode() : 0);
        hash = 31 * hash + this.StripEntity;
        return hash;
    }
}
