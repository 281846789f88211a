/*
 * Converts motion animation data between an animation behavior element and a shape geometry, in
 * both directions. applyMotionBehavior copies the origin, edit mode, angle and up to four optional
 * points onto the geometry, and parses the path string together with its point-types string into
 * segments. extractMotionBehavior creates an "animMotion" element through the factory and writes
 * the same values back, turning the segments into text with formatPathData and formatSegmentTypes.
 * While parsing, the read position lives in a one-element array that parsePoints and readToken
 * advance in place.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class MotionPathConverter {
    public static void applyMotionBehavior(ShapeGeometry8 geom, AnimationBehavior2 h) {
        // Origin and path edit mode are kept in the geometry's stroke and fill index slots;
        // extractMotionBehavior reads them back from the same slots, so the pairing must stay
        // matched.
        geom.setStrokeIndex(h.getOrigin());
        geom.setFillIndex(h.getPathEditMode());
        geom.setAngle(h.getRAng());
        geom.setPath(parsePath(geom, h.getPath(), h.getPtsTypes()));
        // Each point is copied only when present, and the cast assumes geom is a ShapeGeometry9;
        // from, to, by and rotation centre map to the top, right, bottom and left anchors.
        if (h.getFrom() != null) {
            ((ShapeGeometry9) geom).setAnchorTop(new FloatPoint(h.getFrom().getX(), h.getFrom().getY()));
        }
        if (h.getTo() != null) {
            ((ShapeGeometry9) geom).setAnchorRight(new FloatPoint(h.getTo().getX(), h.getTo().getY()));
        }
        if (h.getBy() != null) {
            ((ShapeGeometry9) geom).setAnchorBottom(new FloatPoint(h.getBy().getX(), h.getBy().getY()));
        }
        if (h.getRCtr() != null) {
            ((ShapeGeometry9) geom).setAnchorLeft(new FloatPoint(h.getRCtr().getX(), h.getRCtr().getY()));
        }
    }

    public static void extractMotionBehavior(final ShapeGeometry8 geom, ElementHolder.Factory factory, AnimationBehavior[] behaviorOut) {
        // The factory must return an element that is an AnimationBehavior2; its common behavior
        // child is passed back to the caller through behaviorOut[0].
        final AnimationBehavior2 h = (AnimationBehavior2) factory.create("animMotion").getElement();
        behaviorOut[0] = h.getCBhvr();
        // Both values are narrowed to byte, so indexes outside -128..127 wrap around.
        h.setOrigin((byte) geom.getStrokeIndex());
        h.setPathEditMode((byte) geom.getFillIndex());
        h.setRAng(geom.getAngle());
        h.setPath(formatPathData(geom.getPath()));
        h.setPtsTypes(formatSegmentTypes(geom.getPath()));
        // An anchor is written only when both of its coordinates are numbers; a NaN in either one
        // leaves that child element out, matching the null checks in applyMotionBehavior.
        if (!FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorTop().getX()) && !FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorTop().getY())) {
            AnimationTimelineLoader.findStartOffset(h.addFrom(), ((ShapeGeometry9) geom).getAnchorTop().copy());
        }
        if (!FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorRight().getX()) && !FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorRight().getY())) {
            AnimationTimelineLoader.findStartOffset(h.addTo(), ((ShapeGeometry9) geom).getAnchorRight().copy());
        }
        if (!FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorBottom().getX()) && !FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorBottom().getY())) {
            AnimationTimelineLoader.findStartOffset(h.addBy(), ((ShapeGeometry9) geom).getAnchorBottom().copy());
        }
        if (!FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorLeft().getX()) && !FloatUtil.isNaN(((ShapeGeometry9) geom).getAnchorLeft().getY())) {
            AnimationTimelineLoader.findStartOffset(h.addRCtr(), ((ShapeGeometry9) geom).getAnchorLeft().copy());
        }
    }

    /**
     * Reads one command letter at a time and lets parsePoints consume its numbers until the
     * position equals the trimmed length. M, L and C map to types 0, 1 and 2, and their lowercase
     * forms set relative; Z/z and E/e map to 3 and 4 and are never relative. A null path yields an
     * empty collection, and any other letter throws. For "M 0 0 L 1 1" the first pass reads (0,0)
     * and stops on 'L' at 6; the second reads (1,1) and stops at 11, ending the loop.
     */
    static PathSegmentCollection parsePath(ShapeGeometry8 shapeGeometry, String path, String pointsTypes) {
        SegmentCollection segmentCollection = new SegmentCollection();
        String trimmed = path == null ? "" : StringUtil.trim(path);
        int length = trimmed.length();
        int segmentCount = 0;
        int typedCount = 0;
        int[] posArr;
        for (int pos = 0; pos != length; pos = posArr[0]) {
            boolean relative = false;
            int type;
            switch (trimmed.charAt(pos)) {
                case 'C':
                    type = 2;
                    segmentCount++;
                    break;
                case 'E':
                case 'e':
                    type = 4;
                    break;
                case 'L':
                    type = 1;
                    segmentCount++;
                    break;
                case 'M':
                    type = 0;
                    segmentCount++;
                    break;
                case 'Z':
                case 'z':
                    type = 3;
                    break;
                case 'c':
                    relative = true;
                    type = 2;
                    segmentCount++;
                    break;
                case 'l':
                    relative = true;
                    type = 1;
                    segmentCount++;
                    break;
                case 'm':
                    relative = true;
                    type = 0;
                    segmentCount++;
                    break;
                default:
                    throw new TextException("Unknow command.");
            }
            int pointType = 0;
            // The points-types string holds one letter per move, line or curve command.
            if (pointsTypes != null && pointsTypes.length() > 0 && segmentCount != typedCount && segmentCount <= pointsTypes.length()) {
                typedCount = segmentCount;
                // Uppercase A, F, T, S give 1, 2, 3, 4 and lowercase a, f, t, s give 5, 6, 7, 8;
                // formatSegmentTypes applies the reverse map, and any other letter throws.
                switch (pointsTypes.charAt(typedCount - 1)) {
                    case 'A':
                        pointType = 1;
                        break;
                    case 'F':
                        pointType = 2;
                        break;
                    case 'S':
                        pointType = 4;
                        break;
                    case 'T':
                        pointType = 3;
                        break;
                    case 'a':
                        pointType = 5;
                        break;
                    case 'f':
                        pointType = 6;
                        break;
                    case 's':
                        pointType = 8;
                        break;
                    case 't':
                        pointType = 7;
                        break;
                    default:
                        throw new TextException("Unknow command.");
                }
            }
            // parsePoints advances this array so the outer loop resumes at the next command letter
            // or at the end.
            posArr = new int[]{pos};
            segmentCollection.addSegment(type, parsePoints(trimmed, posArr), pointType, relative);
        }
        return segmentCollection;
    }

    private static FloatPoint[] parsePoints(String path, int[] posArr) {
        int parsed;
        // Close and end commands step past their letter and return null, so their segments carry
        // no points.
        if (path.charAt(posArr[0]) == 'Z' || path.charAt(posArr[0]) == 'z' || path.charAt(posArr[0]) == 'E' || path.charAt(posArr[0]) == 'e') {
            posArr[0] = posArr[0] + 1;
            while (posArr[0] + 1 < path.length()) {
                int i = posArr[0] + 1;
                posArr[0] = i;
                if (path.charAt(i) != ' ') {
                    return null;
                }
            }
            return null;
        }
        ItemList itemList = new ItemList();
        // Steps forward to the first digit or '-', and throws "broken path." if the string ends
        // first, as with a lone "M".
        while (!CharUtils.isDigit(path.charAt(posArr[0]))) {
            if (path.charAt(posArr[0]) != '-') {
                if (posArr[0] + 1 >= path.length()) {
                    throw new TextException("broken path.");
                }
                posArr[0] = posArr[0] + 1;
            } else {
                break;
            }
        }
        // Each pass reads an x token, steps one character, reads a y token, then skips spaces; a
        // pair is kept only when both tokens parse as invariant-culture floats, otherwise it is
        // dropped silently, and the loop stops on a letter.
        while (posArr[0] + 1 < path.length() && !CharUtils.isLetter(path.charAt(posArr[0]))) {
            String l = readToken(path, posArr);
            posArr[0] = posArr[0] + 1;
            String r = readToken(path, posArr);
            float x = 0.0f;
            float y = 0.0f;
            float[] xarr = {x};
            float[] yarr = {y};
            if (FloatUtil.tryParse(l, 511, CultureInfo2.getInvariantCulture(), xarr) && FloatUtil.tryParse(r, 511, CultureInfo2.getInvariantCulture(), yarr)) {
                parsed = 1;
            } else {
                parsed = 0;
            }
            x = xarr[0];
            y = yarr[0];
            if (parsed != 0) {
                itemList.addItem(new FloatPoint(x, y).copy());
            }
            // Skip the spaces before the next token.
            boolean hasMore;
            do {
                hasMore = posArr[0] + 1 < path.length();
                if (hasMore) {
                    int next = posArr[0] + 1;
                    posArr[0] = next;
                    if (path.charAt(next) != ' ') {
                        break;
                    }
                } else {
                    break;
                }
            } while (hasMore);
        }
        return (FloatPoint[]) itemList.toArray(new FloatPoint[0]);
    }

    /**
     * Returns the text from the position up to the next space or the end, and leaves the position
     * on that space or at the length. A position of -1 returns StringUtil.DEFAULT_FONT without
     * reading.
     */
    private static String readToken(String line, int[] posArr) {
        int end;
        if (posArr[0] == -1) {
            return StringUtil.DEFAULT_FONT;
        }
        int index = StringUtil.indexOf(line, ' ', posArr[0]);
        if (index == -1) {
            end = line.length();
        } else {
            end = index;
        }
        String r = StringUtil.substring(line, posArr[0], end - posArr[0]);
        posArr[0] = end;
        return r;
    }

    /**
     * Writes, for each segment, a letter chosen by getPointCount using the 0..4 numbering of
     * parsePath's types, lowercase when isClosed is true, then each stop's x and y in the
     * invariant culture, all space-separated and trimmed. A count outside 0..4 throws. A segment
     * with count 1, not closed, with one stop writes 'L' and that stop's two numbers.
     */
    static String formatPathData(PathSegmentCollection pathEnt) {
        String result = "";
        Iterator<PathSegment> it = pathEnt.segmentIterator();
        try {
            while (it.hasNext()) {
                PathSegment next = it.next();
                switch (next.getPointCount()) {
                    case 0:
                        result = StringUtil.append(result, next.isClosed() ? 'm' : 'M');
                        break;
                    case 1:
                        result = StringUtil.append(result, next.isClosed() ? 'l' : 'L');
                        break;
                    case 2:
                        result = StringUtil.append(result, next.isClosed() ? 'c' : 'C');
                        break;
                    case 3:
                        result = StringUtil.append(result, next.isClosed() ? 'z' : 'Z');
                        break;
                    case 4:
                        result = StringUtil.append(result, next.isClosed() ? 'e' : 'E');
                        break;
                    default:
                        throw new TextException("fail.");
                }
                result = StringUtil.append(result, ' ');
                // The cast assumes every segment is a PolylineSegment; a segment with null stops
                // writes only its letter.
                if (((PolylineSegment) next).getStops() != null) {
                    for (FloatPoint pt : ((PolylineSegment) next).getStops()) {
                        float fX = pt.getX();
                        float fY = pt.getY();
                        result = StringUtil.concat(StringUtil.concat(result,
                                StringUtil.concatAll(new Object[]{FloatUtil.format(fX, CultureInfo2.getInvariantCulture()), Character.valueOf(' ')})),
                                StringUtil.concatAll(new Object[]{FloatUtil.format(fY, CultureInfo2.getInvariantCulture()), Character.valueOf(' ')}));
                    }
                }
            }
            // The finally block disposes the iterator after a return and after a throw alike.
            return StringUtil.trim(result);
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Rebuilds the point-types string with the reverse of parsePath's letter map: types 1..8 each
     * append one letter, type 0 appends nothing and any other type throws.
     */
    static String formatSegmentTypes(PathSegmentCollection segCol) {
        String result = "";
        Iterator<PathSegment> it = segCol.segmentIterator();
        try {
            while (it.hasNext()) {
                switch (it.next().getSegmentType()) {
                    case 0:
                        break;
                    case 1:
                        result = StringUtil.append(result, 'A');
                        break;
                    case 2:
                        result = StringUtil.append(result, 'F');
                        break;
                    case 3:
                        result = StringUtil.append(result, 'T');
                        break;
                    case 4:
                        result = StringUtil.append(result, 'S');
                        break;
                    case 5:
                        result = StringUtil.append(result, 'a');
                        break;
                    case 6:
                        result = StringUtil.append(result, 'f');
                        break;
                    case 7:
                        result = StringUtil.append(result, 't');
                        break;
                    case 8:
                        result = StringUtil.append(result, 's');
                        break;
                    default:
                        throw new TextException("fail.");
                }
            }
            return StringUtil.trim(result);
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
