/*
 * Record carrying a single ArgbColor payload, reported as 4 bytes. Equality and hashing look only
 * at the color, so two records with different headers but equal colors compare equal. toString
 * appends the color to the header text.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ColorRecord extends AbstractPayloadRecord {
    private ArgbColor color;

    public ColorRecord() {
        setType( (short) 16393);
    }

    public ColorRecord(RecordHeader header) {
        super(header);
    }

    public final ArgbColor getColor() {
        return color;
    }

    public final void setColor(ArgbColor value) {
        color = value;
    }

    @Override
    public int getPayloadSize() {
        // Fixed at 4 whether or not a color has been set.
        return 4;
    }

    @Override
    public String toString() {
        return StringUtil.format("[{0}, Color: {1}]", super.toString(), color);
    }

    protected final boolean sameAs(ColorRecord other) {
        // Header fields take no part here; only the colors are compared.
        return ObjectUtils.equalsValue(color, other.color);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((ColorRecord) obj);
    }

    @Override
    public int hashCode() {
        // A null color hashes to 0.
        return (color != null ? color.hashCode() : 0);
    }
}
