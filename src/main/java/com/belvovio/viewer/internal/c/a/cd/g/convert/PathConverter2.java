/*
 * Converts a table of region entries into a single DefaultGraphics region. toPath converts each
 * entry with convertSegment and appends the results, in table order, to a fresh region.
 * convertSegment chooses by the entry's kind. Kinds 1 to 5 carry a pair of child entries, which
 * are converted recursively and merged by one of the combine helpers. Three other kinds build a
 * region from a rectangle, from a converted path, or as a region whose path has been cleared. Any
 * kind not listed gives an empty new region instead of failing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert;

import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryTableRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.MatrixElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.WrapperRecord;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;

public class PathConverter2 {

    /**
     * Builds a region by appending the converted entries of the record.
     */
    public static DefaultGraphics toPath(EntryTableRecord record) {
        DefaultGraphics result = new DefaultGraphics();
        // Results are appended in array order, so the first entry's region comes first in the
        // result; an empty array returns the newly constructed region unchanged.
        EntryRecord[] entries = record.getEntries();
        for (EntryRecord entry : entries) {
            result.appendSegment(convertSegment(entry));
        }
        return result;
    }

    /**
     * Recursion follows the nesting of pair records, using one stack frame per nesting level, so
     * the depth of the input decides the depth of the call chain.
     */
    private static DefaultGraphics convertSegment(EntryRecord segment) {
        int identifier = segment.getKind();
        Element2 value = segment.getPayload();

        // Each cast below assumes the payload type matches the kind; a payload of another type
        // throws ClassCastException out of toPath.
        switch (identifier) {
            case 1:
                return combineUnion((PairRecord) value);
            case 2:
                return combineIntersect((PairRecord) value);
            case 3:
                return combineXor((PairRecord) value);
            case 4:
                return combineComplement((PairRecord) value);
            case 5:
                return combineExclude((PairRecord) value);
            case 268435456:
                {
                    MatrixElement region = (MatrixElement) value;
                    return new DefaultGraphics(RectangleConverter.toRectangleF(region.getTransform()));
                }
            case 268435457:
                {
                    WrapperRecord region = (WrapperRecord) value;
                    return new DefaultGraphics(PathConverter.convertPath(region.getContent()));
                }
            case 268435458:
                {
                    // The region is built and then has clearPath called on it, which sets this
                    // kind apart from the empty default returned for unknown kinds.
                    DefaultGraphics result = new DefaultGraphics();
                    result.clearPath();
                    return result;
                }
        }
        // Unrecognised kinds fall through to here, so an unknown entry contributes an empty region
        // instead of stopping the conversion.
        return new DefaultGraphics();
    }

    private static DefaultGraphics combineUnion(PairRecord value) {
        // The first child's region is changed in place by the combine call and then returned; the
        // second child's region is only read. This pattern repeats in each combine helper.
        DefaultGraphics result = convertSegment(value.getFirst());
        result.unionWith(convertSegment(value.getSecond()));
        return result;
    }

    private static DefaultGraphics combineIntersect(PairRecord value) {
        DefaultGraphics result = convertSegment(value.getFirst());
        result.appendSegment(convertSegment(value.getSecond()));
        return result;
    }

    private static DefaultGraphics combineXor(PairRecord value) {
        DefaultGraphics result = convertSegment(value.getFirst());
        result.xorWith(convertSegment(value.getSecond()));
        return result;
    }

    private static DefaultGraphics combineExclude(PairRecord value) {
        DefaultGraphics result = convertSegment(value.getFirst());
        result.excludeWith(convertSegment(value.getSecond()));
        return result;
    }

    private static DefaultGraphics combineComplement(PairRecord value) {
        DefaultGraphics result = convertSegment(value.getFirst());
        result.complementWith(convertSegment(value.getSecond()));
        return result;
    }
}
