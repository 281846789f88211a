package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;

public class OriginRef extends IntFieldsRecord {
    public OriginRef(DocumentObject document) {
        super(document);
    }

    private Point2 origin;

    public final Point2 getOrigin() {
        return origin;
    }

    public final void setOrigin(Point2 value) {
        origin = value;
    }
    // method
    // Description: Gets the string representation of an OriginRef object

    @Override
    public String toString() {
        // Placeholders are positional: {0} takes the base text, {1} the origin, giving "<base>,
        // Origin: <origin>".
        return StringUtil.format(
                "{0}, Origin: {1}", new Object[]{super.toString(), getOrigin()});
    }
    // method
    // Description: Compares the specific instance with a OriginRef instance for equality

    protected final boolean equalsFields(OriginRef other) {
        // The origin is compared by value through ObjectUtils; two null origins count as equal.
        return super.equalsBase(other) && ObjectUtils.equalsValue(origin, other.origin);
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

        return this.equalsFields((OriginRef) obj);
    }
    // method
    // Description: Gets the hash code

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null origin contributes 0, leaving result * 397 as the running hash.
        result = result * 397 ^ (this.origin != null ? this.origin.hashCode() : 0);
        return result;
    }


}
