/*
 * Builds one path from a list of segment items, where each item's getSize value picks how its
 * content becomes a path. toPath appends every item's path to a single builder in list order.
 * toPathSegment either builds a leaf path from a font holder's rectangle or an image record's path
 * data, or recurses into both halves of a pair and combines them with union, append, intersect,
 * subtract or xor. Each combining helper converts the pair's first half, then its second, and
 * mutates the first builder in place, so the nesting depth of pairs sets the recursion depth.
 */
package com.belvovio.viewer.internal.c.a.e.a.converters;

import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.structures.FontHolder;
import com.belvovio.viewer.internal.c.a.e.a.structures.ImageRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.ListItem;
import com.belvovio.viewer.internal.c.a.e.a.structures.PairRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.Record;
import com.belvovio.viewer.internal.c.a.e.a.structures.RecordList;

public class PathConverter2 {
    /**
     * An empty item array returns an empty builder; otherwise the result holds the segments in the
     * same order as getItems.
     */
    public static PathBuilder toPath(RecordList rl) {
        PathBuilder path = new PathBuilder();
        ListItem[] segments = rl.getItems();
        for (ListItem segment : segments)
            path.append(toPathSegment(segment));

        return path;
    }

    private static PathBuilder toPathSegment(ListItem item) {
        int mode = item.getSize();
        Record data = item.getContent();

        // Modes 1 through 5 need the content to be a PairRecord, and modes 0x10000000 and
        // 0x10000001 need a FontHolder and an ImageRecord; any other content type for those modes
        // fails with a ClassCastException at the cast.
        switch (mode) {
            case 1:
                return unionPath((PairRecord) data);
            case 2:
                return appendPath((PairRecord) data);
            case 3:
                return intersectPath((PairRecord) data);
            case 4:
                return subtractPath((PairRecord) data);
            case 5:
                return xorPath((PairRecord) data);
            case 0x10000000:
                FontHolder fontRange = (FontHolder) data;
                return new PathBuilder(RectConverter.toRect(fontRange.getFont()));
            case 0x10000001:
                ImageRecord imageRef = (ImageRecord) data;
                return new PathBuilder(PathConverter.convertPath(imageRef.getImage()));
            case 0x10000002:
                PathBuilder reset = new PathBuilder();
                reset.clear();
                return reset;
            default:
                // Other modes yield an empty path.
                return new PathBuilder();
        }
    }

    private static PathBuilder unionPath(PairRecord union) {
        PathBuilder first = toPathSegment(union.getFirst());
        first.union(toPathSegment(union.getSecond()));
        return first;
    }

    private static PathBuilder appendPath(PairRecord append) {
        PathBuilder first = toPathSegment(append.getFirst());
        first.append(toPathSegment(append.getSecond()));
        return first;
    }

    private static PathBuilder intersectPath(PairRecord intersect) {
        PathBuilder first = toPathSegment(intersect.getFirst());
        first.intersect(toPathSegment(intersect.getSecond()));
        return first;
    }

    /**
     * The first half is the builder that subtract is called on and the second is the argument, so
     * swapping the halves of the pair gives a different result.
     */
    private static PathBuilder subtractPath(PairRecord subtract) {
        PathBuilder first = toPathSegment(subtract.getFirst());
        first.subtract(toPathSegment(subtract.getSecond()));
        return first;
    }

    private static PathBuilder xorPath(PairRecord xor) {
        PathBuilder first = toPathSegment(xor.getFirst());
        first.xor(toPathSegment(xor.getSecond()));
        return first;
    }
}
