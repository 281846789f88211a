/*
 * Maps five moniker identifiers to moniker objects and reads a moniker body once its class is
 * chosen. isKnownMoniker lets a caller test an id before createMoniker, which throws
 * NotSupportedException for any other id. read combines choosing the class with reading its body.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class MonikerFactory {
    public static final StyleGuid antiMonikerId = new StyleGuid(new byte[]{});

    public static final StyleGuid itemMonikerId = new StyleGuid(new byte[]{});

    public static final StyleGuid fileMonikerId = new StyleGuid(new byte[]{});

    public static final StyleGuid urlMonikerId = new StyleGuid(new byte[]{});

    public static final StyleGuid pointMonikerId = new StyleGuid(new byte[]{});

    public static boolean isKnownMoniker(StyleGuid id) {
        return StyleGuid.areEqual(id, antiMonikerId) || StyleGuid.areEqual(id, itemMonikerId) ||
                StyleGuid.areEqual(id, fileMonikerId) || StyleGuid.areEqual(id, urlMonikerId) ||
                StyleGuid.areEqual(id, pointMonikerId);
    }

    public static PropertyValue createMoniker(StyleGuid id) {
        // The ids are checked in this order, and the first equal one decides the class. The url id
        // yields a ParentDirectoryRecord.
        if (StyleGuid.areEqual(id, itemMonikerId)) {
            return new ItemMoniker();
        } else if (StyleGuid.areEqual(id, fileMonikerId)) {
            return new FileMoniker();
        } else if (StyleGuid.areEqual(id, pointMonikerId)) {
            return new PointMoniker();
        } else if (StyleGuid.areEqual(id, urlMonikerId)) {
            return new ParentDirectoryRecord();
        } else if (StyleGuid.areEqual(id, antiMonikerId)) {
            return new AntiMoniker();
        } else {
            throw new NotSupportedException("Unsupported moniker type.");
        }
    }

    /**
     * The id only picks the class, and createMoniker gets a copy of it. The reader must sit at the
     * start of the moniker body, because nothing is read for the id here.
     */
    public static PropertyValue read(StyleGuid id, BinaryReader reader) {
        PropertyValue result = createMoniker(id.copy());
        result.readBody(reader);
        return result;
    }
}
