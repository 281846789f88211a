/*
 * Keeps three named slots. Setting a slot's name recomputes its key, resolves the name with
 * RtfParser into an extent entry plus default and handler sizes, and drops the cached ValueSet.
 * getResult rebuilds that ValueSet lazily from the three names. The slots share no state other
 * than that cache.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.IntSize;

public class ResourceSlots {

    // Characters trimmed from both ends of a computed key
    private static final char[] keyChars = StringHelper.toCharArray(Platform.getPlatformName());

    private IntSize primaryHandler = new IntSize();
    private IntSize secondaryHandler = new IntSize();
    private IntSize tertiaryHandler = new IntSize();

    private ImageWriter2 primaryEntry;
    private IntSize primaryDefault = new IntSize();
    private String name1;
    private String key1;

    private ValueSet cachedResult;
    private ImageWriter2 secondaryEntry;
    private IntSize secondaryDefault = new IntSize();
    private String name2;
    private String key2;

    private ImageWriter2 tertiaryEntry;
    private IntSize tertiaryDefault = new IntSize();
    private String name3;
    private String key3;

    final void setPrimaryHandler(IntSize handler) {
        // Stores the result of the argument's copy(), not the caller's object.
        this.primaryHandler = handler.copy();
    }

    final String getName1() {
        return name1;
    }

    final void setName1(String name) {
        this.name1 = name;
        this.key1 = computeKey(this.name1);

        // A parsed name fills entry, default and handler from the metrics' extent, max and min; a
        // null or empty name resets them to null and IntSize.Empty.
        final BoxMetrics metrics = resolveEntry(getName1());
        if (metrics != null) {
            this.primaryEntry = metrics.getExtent();
            // max is copied into the existing default object, while the handler receives a fresh
            // copy of min.
            metrics.getMax().copyTo(this.primaryDefault);
            setPrimaryHandler(metrics.getMin().copy());
        } else {
            this.primaryEntry = null;
            IntSize.Empty.copyTo(this.primaryDefault);
            setPrimaryHandler(IntSize.Empty.copy());
        }
        // Cleared on every call, even when the name is unchanged, so the next getResult builds a
        // new ValueSet.
        cachedResult = null;
    }

    // Null or empty names have no entry
    private static BoxMetrics resolveEntry(final String s) {
        return StringHelper.isNullOrEmpty(s) ? null : RtfParser.parse(s);
    }

    final void setSecondaryHandler(IntSize handler) {
        this.secondaryHandler = handler.copy();
    }

    final String getName2() {
        return name2;
    }

    final void setName2(String name) {
        this.name2 = name;
        this.key2 = computeKey(this.name2);

        // Same steps as setName1, writing the secondary fields.
        final BoxMetrics metrics = resolveEntry(getName2());
        if (metrics != null) {
            this.secondaryEntry = metrics.getExtent();
            metrics.getMax().copyTo(this.secondaryDefault);
            setSecondaryHandler(metrics.getMin().copy());
        } else {
            this.secondaryEntry = null;
            IntSize.Empty.copyTo(this.secondaryDefault);
            setSecondaryHandler(IntSize.Empty.copy());
        }
        cachedResult = null;
    }

    /**
     * The key is the name converted to plain text and then trimmed; a null or empty name gives
     * StringHelper.EMPTY.
     */
    private static String computeKey(final String s) {
        return StringHelper.isNullOrEmpty(s) ? StringHelper.EMPTY : StringHelper.trimChars(RtfTextUtil.toPlainText(s), keyChars);
    }

    final void setTertiaryHandler(IntSize handler) {
        this.tertiaryHandler = handler.copy();
    }

    final String getName3() {
        return name3;
    }

    final void setName3(String name) {
        this.name3 = name;
        this.key3 = computeKey(this.name3);

        // Same steps as setName1, writing the tertiary fields.
        final BoxMetrics metrics = resolveEntry(getName3());
        if (metrics != null) {
            this.tertiaryEntry = metrics.getExtent();
            metrics.getMax().copyTo(this.tertiaryDefault);
            setTertiaryHandler(metrics.getMin().copy());
        } else {
            this.tertiaryEntry = null;
            IntSize.Empty.copyTo(this.tertiaryDefault);
            setTertiaryHandler(IntSize.Empty.copy());
        }
        cachedResult = null;
    }

    final ValueSet getResult() {
        ValueSet result;
        if ((result = cachedResult) == null) {
            // The names go in as 2, 1, 3, not in slot order; the result is built once and reused
            // until a setName call clears it.
            result = (cachedResult = new ValueSet(getName2(), getName1(), getName3()));
        }
        return result;
    }

}
