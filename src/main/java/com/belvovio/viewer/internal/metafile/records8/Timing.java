/*
 * Holds six long values, namely start and end times, offset, span, length and step size, plus a
 * DibImage, and gives them value equality together with the base state. equals screens null,
 * identity and type handle before equalsFields compares each field; hashCode mixes the same fields
 * with the multiplier 397. Setters accept any value, and no ordering between startTime and endTime
 * is enforced.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;

public class Timing extends BaseRecord {
    public Timing(DocumentObject document) {
        super(document);
    }

    private long startTime;

    private long offset;

    private long span;

    private long endTime;

    private long length;

    private long stepSize;

    private DibImage timing;

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long value) {
        startTime = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final long getSpan() {
        return span;
    }

    public final void setSpan(long value) {
        span = value;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long value) {
        endTime = value;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    public final long getStepSize() {
        return stepSize;
    }

    public final void setStepSize(long value) {
        stepSize = value;
    }

    public final DibImage getTiming() {
        return timing;
    }

    public final void setTiming(DibImage value) {
        timing = value;
    }
    // method
    // Description: Compares the specific instance with a Timing instance for equality

    protected final boolean equalsFields(Timing other) {
        // All six longs compare with == and the image through ObjectUtils.equalsValue; a new field
        // must be added here and in hashCode alike.
        return super.equalsBase(other) && startTime == other.startTime && offset == other.offset &&
                span == other.span && endTime == other.endTime && length == other.length &&
                stepSize == other.stepSize && ObjectUtils.equalsValue(timing, other.timing);
    }
    // method
    // Description: Compares the specific instance with another object for equality

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return this.equalsFields((Timing) obj);
    }
    // method
    // Description: Gets the hash code

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each line computes (result * 397) ^ field. The (int) cast keeps a long's low 32 bits, so
        // a startTime of 4294967297 contributes 1, the same as a startTime of 1.
        result = result * 397 ^ ((int) this.startTime);
        result = result * 397 ^ ((int) this.offset);
        result = result * 397 ^ ((int) this.span);
        result = result * 397 ^ ((int) this.endTime);
        result = result * 397 ^ ((int) this.length);
        result = result * 397 ^ ((int) this.stepSize);
        // A null image contributes 0.
        result = result * 397 ^ (this.timing != null ? this.timing.hashCode() : 0);
        return result;
    }


}
