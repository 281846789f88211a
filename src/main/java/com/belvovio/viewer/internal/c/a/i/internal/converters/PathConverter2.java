/*
 * Turns a Container2 of Item entries into one GraphicsPath by converting each entry and unioning
 * it into a path that starts empty. Each Item is dispatched on its flags: three values yield leaf
 * shapes (a converted path, a rectangle, or an infinite path), values 1 through 5 combine the
 * converted first and second child of a Combiner, and any other value yields an empty path.
 * Combiners recurse through convertSegment, so nested trees resolve depth first, and the first
 * child's path is modified in place and returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.converters;

import com.belvovio.viewer.internal.c.a.i.internal.records10.Combiner;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Container2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ExtraRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Item;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PathDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.SegmentData;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.drawing6.GraphicsPath;

public class PathConverter2 {
    /**
     * An empty entry array returns the fresh empty path; non-empty entries are unioned in array
     * order.
     */
    public static GraphicsPath convert(Container2 pathRecord) {
        GraphicsPath graphicsPath = new GraphicsPath();
        Item[] segments = pathRecord.getEntries();
        for (Item segment : segments) {
            GraphicsPath graphicsPathPart = convertSegment(segment);
            graphicsPath.union(graphicsPathPart);
        }
        return graphicsPath;
    }

    private static GraphicsPath convertSegment(Item segment) {
        SegmentData subcommand = segment.getPayload();
        switch (segment.getFlags()) {
            case 0x10000001:
                // The payload cast in each branch must match the flag value, otherwise a
                // ClassCastException is thrown.
                ExtraRecord extraRecord = (ExtraRecord) subcommand;
                return new GraphicsPath(PathConverter.convertPath(extraRecord.getPath()));

            case 0x10000000:
                PathDataRecord wrapper = (PathDataRecord) subcommand;
                // Fully qualified because a different PathConverter class from this package is
                // already used in the branch above.
                return new GraphicsPath(com.belvovio.viewer.internal.shaded.graphics.rendering.internal.geometry.PathConverter.toRectF(wrapper.getRect()));

            case 0x10000002:
                GraphicsPath graphicsPath = new GraphicsPath();
                graphicsPath.makeInfinite();
                return graphicsPath;

            case 1:
                return convertIntersection((Combiner) subcommand);

            case 2:
                return convertUnion((Combiner) subcommand);

            case 3:
                return convertXor((Combiner) subcommand);

            case 4:
                return convertExclusion((Combiner) subcommand);

            case 5:
                return convertComplement((Combiner) subcommand);

            // An unrecognised flag contributes an empty path, so in the top-level union it adds
            // nothing.
            default:
                return new GraphicsPath();
        }
    }

    /**
     * Both children are converted before combining, and path1 receives the result, so the returned
     * object is the first child's path rather than a new one; the four methods below follow the
     * same pattern with another combine call.
     */
    private static GraphicsPath convertIntersection(Combiner pair) {
        Item item1 = pair.getFirst();
        Item item2 = pair.getSecond();

        GraphicsPath path1 = convertSegment(item1);
        GraphicsPath path2 = convertSegment(item2);

        path1.intersect(path2);

        return path1;
    }

    private static GraphicsPath convertUnion(Combiner pair) {
        Item item1 = pair.getFirst();
        Item item2 = pair.getSecond();

        GraphicsPath path1 = convertSegment(item1);
        GraphicsPath path2 = convertSegment(item2);

        path1.union(path2);

        return path1;
    }

    private static GraphicsPath convertXor(Combiner pair) {
        Item item1 = pair.getFirst();
        Item item2 = pair.getSecond();

        GraphicsPath path1 = convertSegment(item1);
        GraphicsPath path2 = convertSegment(item2);

        path1.xor(path2);

        return path1;
    }

    private static GraphicsPath convertExclusion(Combiner pair) {
        Item item1 = pair.getFirst();
        Item item2 = pair.getSecond();

        GraphicsPath path1 = convertSegment(item1);
        GraphicsPath path2 = convertSegment(item2);

        path1.exclude(path2);

        return path1;
    }

    private static GraphicsPath convertComplement(Combiner pair) {
        Item item1 = pair.getFirst();
        Item item2 = pair.getSecond();

        GraphicsPath path1 = convertSegment(item1);
        GraphicsPath path2 = convertSegment(item2);

        path1.complement(path2);

        return path1;
    }
}
