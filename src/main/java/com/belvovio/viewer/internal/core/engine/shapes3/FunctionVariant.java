/*
 * Holds one shape outline as two parallel arrays: kinds, one opcode per segment, and coords, a
 * flat run of long operands that segments consume in order (moveTo and lnTo take 2, arcTo and
 * quadBezTo take 4, cubicBezTo takes 6, close takes none). Constructors fill the arrays from point
 * lists, a path-letter string, named geometry elements, raw arrays or a letter-coded command
 * string. The output methods toPathString, toGeometryPath and toGraphicsPath walk kinds with a
 * single running index into coords, so the two arrays must stay in step. Width and height set the
 * coordinate space that output scales from. encipher rewrites coords in place and zeroes that
 * space.
 */
package com.belvovio.viewer.internal.core.engine.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ArcGeometry;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.OffsetPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointListElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointPair;
import com.belvovio.viewer.internal.c.a.s.c.elements.TripleCurveSegment;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.regex.MatchCollection;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Every reader walks kinds from the start and advances one shared coords index by the operand
 * count of each opcode. A kinds array whose counts do not add up to coords.length makes later
 * segments read the wrong values or run past the end.
 */
class FunctionVariant {
    /**
     * Maps segment names to their opcode by position, so "close" is 0 and "cubicBezTo" is 5. The
     * geometry-element constructor casts the returned index straight into kinds.
     */
    public static final StringIndex OPCODES = new StringIndex(new String[] { "close", "moveTo", "lnTo", "arcTo", "quadBezTo", "cubicBezTo" });

    /**
     * Flat operand stream for all segments in kinds order. Depending on the constructor, a value
     * is a literal coordinate or whatever PresetGeometry2.resolveName returned for a name, and the
     * output methods pass it to sheet.evaluate or formatArg.
     */
    private long[] coords;

    // Segment opcodes, indexes into OPCODES: 0 close, 1 moveTo, 2 lnTo, 3 arcTo, 4 quadBezTo, 5 cubicBezTo.
    private byte[] kinds;

    /**
     * Width of the coordinate space behind coords. Output methods scale x values by origW / width
     * when it is positive. Zero or less leaves only the fixed 1/12700 factor.
     */
    private long width;

    private long height;

    /**
     * Defaults to 1. A value of 0 makes toPathString emit " F", and the 'F' command in the
     * command-string constructor sets it to 0.
     */
    private byte fillMode = 1;

    /**
     * When false, toPathString emits " S". The 'S' command in the command-string constructor
     * clears it.
     */
    private boolean stroke = true;

    private boolean extrusionOk = true;

    /**
     * Holds the same names in the same order as OPCODES. The geometry-element constructor uses it
     * in its counting pass and OPCODES in its filling pass, so the two lists must match.
     */
    private static final StringIndexMap OPCODE_MAP = new StringIndexMap("close", "moveTo", "lnTo", "arcTo", "quadBezTo", "cubicBezTo");

    /**
     * Builds an open polyline. The first point becomes a moveTo and every later point a lnTo,
     * using only the first two ints of each array. Example: three points give kinds {1,2,2} and
     * six coords. An empty list gives empty arrays.
     */
    public FunctionVariant(ItemList<int[]> coords, long width, long height) {
        kinds = new byte[coords.size()];
        this.coords = new long[coords.size() * 2];
        int kn = 0, cn = 0;
        int[] value = new int[2];
        for (int index = 0; index < coords.size(); index++) {
            if (index == 0)
                kinds[kn++] = 1;
            else
                kinds[kn++] = 2;

            // Each entry must hold at least two ints. Any values after the first two are ignored.
            int[] v = coords.get_Item(index);
            this.coords[cn++] = v[0];
            this.coords[cn++] = v[1];
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Emits each segment as a letter followed by its operands, each operand rendered through
     * PresetGeometry2.formatArg with the given formulas, adjusts and values. Example: kinds
     * {1,2,0} with four coords gives " M a b L c d Z" before StringUtil.normalize runs.
     */
    public final String toPathString(ShapeFormula[] formulas, AdjustValue2[] adjusts, String[] values) {
        // Runs through coords in step with kinds. Each case must advance it by exactly its
        // opcode's operand count.
        int index = 0;

        String value = "";

        if (fillMode == 0)
            value = " F";

        // Appends rather than assigns, so with fillMode 0 and stroke off both flags appear, as " F
        // S".
        if (!stroke)
            value = StringUtil.concat(value, " S");

        for (byte b0 : kinds) {
            switch (b0) {
                case 0:
                    value = StringUtil.concat(value, " Z");
                    break;

                case 1:
                    value = StringUtil.concat(value, " M");
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 1], formulas, adjusts, values))));
                    index += 2;
                    break;

                case 2:
                    value = StringUtil.concat(value, " L");
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 1], formulas, adjusts, values))));
                    index += 2;
                    break;

                // Arcs produce no text, but their four operands are still skipped so the following
                // segments read their own coords.
                case 3:
                    index += 4;
                    break;

                case 4:
                    value = StringUtil.concat(value, " Q");
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 1], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 2], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 3], formulas, adjusts, values))));
                    index += 4;
                    break;

                case 5:
                    value = StringUtil.concat(value, " C");
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 1], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 2], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 3], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 4], formulas, adjusts, values))));
                    value = StringUtil.concat(value, StringUtil.concatValue(" ", (PresetGeometry2.formatArg(coords[index + 5], formulas, adjusts, values))));
                    index += 6;
                    break;
            }
        }

        return StringUtil.normalize(value);
    }

    /**
     * Parses path-letter syntax in two passes. The first pass counts segments (kn) and coord slots
     * (cn) per command so both arrays can be sized exactly. The second pass parses the numbers and
     * fills the arrays while tracking the current point for lowercase, relative commands.
     */
    public FunctionVariant(String path, long width, long height) {
        // Each match is one command letter followed by a run of the characters in the class
        // (spaces, digits, '?', 'f' and '-').
        MatchCollection matches = Regex2.matches(path, "[mMZzLlHhVvCcSsQqTtAa][ 0-9?f-]*");

        char[] split = new char[] { ' ', ',' };
        char[] paramsType = new char[matches.getCount()];
        String[][] paramsValue = new String[matches.getCount()][];
        int kn = 0, cn = 0;

        for (int i = 0; i < matches.getCount(); i++) {
            paramsType[i] = matches.get(i).getValue().charAt(0);
            // Drops the letter and puts a space before every '-' so "10-5" splits into "10" and
            // "-5". It then normalizes and splits on spaces and commas.
            paramsValue[i] = StringUtil
                    .split(StringUtil.normalize(StringUtil.replace(StringUtil.substringFrom(matches.get(i).getValue(), 1), "-", " -")), split);
            switch (paramsType[i]) {
                case 'A':
                case 'a':
                    kn += (paramsValue[i].length / 6);
                    cn += (paramsValue[i].length / 3);
                    break;

                // Six values make one cubic, and every value is a coord slot.
                case 'C':
                case 'c':
                    kn += (paramsValue[i].length / 6);
                    cn += paramsValue[i].length;
                    break;

                // Each value becomes its own lnTo, which stores two coords: the given x and the
                // current y.
                case 'H':
                case 'h':
                    kn += paramsValue[i].length;
                    cn += (paramsValue[i].length * 2);
                    break;

                case 'L':
                case 'l':
                    kn += paramsValue[i].length / 2;
                    cn += paramsValue[i].length;
                    break;

                case 'M':
                case 'm':
                    kn += paramsValue[i].length / 2;
                    cn += paramsValue[i].length;
                    break;

                // Four values make one quadratic with four slots.
                case 'Q':
                case 'q':
                    kn += paramsValue[i].length / 4;
                    cn += paramsValue[i].length;
                    break;

                // Four values per segment, but each is stored as a six-operand cubic. The two
                // extra slots per segment hold the current point as the first control point.
                case 'S':
                case 's':
                    kn += paramsValue[i].length / 4;
                    cn += paramsValue[i].length + ((paramsValue[i].length / 4) * 2);
                    break;

                // Two values per segment, stored as a four-operand quadratic with the current
                // point as its control. Example: "T 1 2 3 4" counts 2 segments and 4 + 4 = 8
                // slots.
                case 'T':
                case 't':
                    kn += paramsValue[i].length / 2;
                    cn += paramsValue[i].length + ((paramsValue[i].length / 2) * 2);
                    break;

                case 'V':
                case 'v':
                    kn += paramsValue[i].length;
                    cn += paramsValue[i].length * 2;
                    break;

                // Close takes a segment slot but no coords.
                case 'Z':
                case 'z':
                    kn++;
                    break;
            }
        }

        coords = new long[cn];
        kinds = new byte[kn];
        int knp = 0, cnp = 0;
        // Current point, starting at 0,0. Lowercase commands add it to each parsed value, and each
        // case moves it to the last written point.
        long lastX = 0, lastY = 0;

        for (int i = 0; i < matches.getCount(); i++) {
            // Re-splits each match exactly as the first pass did, so the second pass sees the same
            // value counts the arrays were sized for.
            paramsType[i] = matches.get(i).getValue().charAt(0);
            paramsValue[i] = StringUtil
                    .split(StringUtil.normalize(StringUtil.replace(StringUtil.substringFrom(matches.get(i).getValue(), 1), "-", " -")), split);
            switch (paramsType[i]) {
                case 'C':
                case 'c':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        // Relative offsets of a whole cubic are measured from its start point.
                        // lastX and lastY only move to the previous cubic's end at each new group
                        // of six. Example: from 10,20, "c1 1 2 2 3 3" stores 11 21 12 22 13 23.
                        if (j % 6 == 0) {
                            kinds[knp++] = (byte) 5;
                            if (j != 0) {
                                lastX = coords[cnp - 2];
                                lastY = coords[cnp - 1];
                            }
                        }
                        if (j % 2 == 0)
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'C') ? 0 : lastX));
                        else
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'C') ? 0 : lastY));
                    }

                    // After the run, the current point is the end point of the last cubic written.
                    lastX = coords[cnp - 2];
                    lastY = coords[cnp - 1];
                    break;

                case 'H':
                case 'h':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        kinds[knp++] = (byte) 2;
                        // For 'h', each value is added to the running x, so "h5 5" from 0 reaches
                        // 5, then 10. The y stays at lastY.
                        coords[cnp++] = ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'H') ? 0 : lastX);
                        lastX = coords[cnp - 1];
                        coords[cnp++] = lastY;
                    }
                    break;

                case 'L':
                case 'l':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        // x and y update lastX and lastY separately, so a relative y is added to
                        // the y of the previous pair, not to a y changed within this pair.
                        if (j % 2 == 0) {
                            kinds[knp++] = (byte) 2;
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'L') ? 0 : lastX));
                            lastX = coords[cnp - 1];
                        } else {
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'L') ? 0 : lastY));
                            lastY = coords[cnp - 1];
                        }
                    }
                    break;

                case 'M':
                case 'm':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        if (j % 2 == 0) {
                            // Every coordinate pair here becomes a moveTo, including pairs after
                            // the first.
                            kinds[knp++] = (byte) 1;
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'M') ? 0 : lastX));
                            lastX = coords[cnp - 1];
                        } else {
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'M') ? 0 : lastY));
                            lastY = coords[cnp - 1];
                        }
                    }
                    break;

                case 'Q':
                case 'q':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        if (j % 4 == 0) {
                            kinds[knp++] = (byte) 4;
                            if (j != 0) {
                                lastX = coords[cnp - 2];
                                lastY = coords[cnp - 1];
                            }
                        }
                        if (j % 2 == 0)
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'Q') ? 0 : lastX));
                        else
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'Q') ? 0 : lastY));
                    }

                    lastX = coords[cnp - 2];
                    lastY = coords[cnp - 1];
                    break;

                case 'S':
                case 's':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        // Each four-value group starts a new cubic. The group's start point is
                        // found first, then copied in as the first control point.
                        if (j % 4 == 0) {
                            kinds[knp++] = (byte) 5;
                            if (j != 0) {
                                lastX = coords[cnp - 2];
                                lastY = coords[cnp - 1];
                            }
                            // The current point is stored as the first control point. It is
                            // written after lastX and lastY move to this segment's start.
                            coords[cnp++] = lastX;
                            coords[cnp++] = lastY;
                        }
                        // Example: from 5,5, "S10 10 20 20" stores the cubic 5 5 10 10 20 20. With
                        // 's', the same offsets are added to 5,5.
                        if (j % 2 == 0)
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'S') ? 0 : lastX));
                        else
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'S') ? 0 : lastY));
                    }

                    lastX = coords[cnp - 2];
                    lastY = coords[cnp - 1];
                    break;

                case 'T':
                case 't':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        // Each pair starts a quadratic whose control point is the current point.
                        // After the first pair, the current point is the previous quadratic's end.
                        if (j % 2 == 0) {
                            kinds[knp++] = (byte) 4;
                            if (j != 0) {
                                lastX = coords[cnp - 2];
                                lastY = coords[cnp - 1];
                            }
                            coords[cnp++] = lastX;
                            coords[cnp++] = lastY;
                            // The x is written after the copied control point. The y is written by
                            // the else branch on the next value.
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'T') ? 0 : lastX));
                        } else {
                            coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'T') ? 0 : lastY));
                        }
                    }

                    lastX = coords[cnp - 2];
                    lastY = coords[cnp - 1];
                    break;

                case 'V':
                case 'v':
                    for (int j = 0; j < paramsValue[i].length; j++) {
                        kinds[knp++] = (byte) 2;
                        // A vertical line keeps the current x and takes only a new y.
                        coords[cnp++] = lastX;
                        coords[cnp++] = (ObjectConverter.parseInt64((paramsValue[i][j])) + ((paramsType[i] == 'V') ? 0 : lastY));
                        lastY = coords[cnp - 1];
                    }
                    break;

                case 'Z':
                case 'z':
                    // Only advances the segment index. The slot keeps the array's default 0, which
                    // is the close opcode.
                    knp++;
                    break;
            }
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Stores the given arrays directly, so later changes by the caller or through encipher or
     * append are shared. kn and cn must already agree in operand counts.
     */
    public FunctionVariant(byte[] kn, long[] cn, long width, long height, byte fill, boolean stroke, boolean ok) {
        this.width = width;
        this.height = height;

        kinds = kn;
        coords = cn;

        fillMode = fill;
        this.stroke = stroke;
        extrusionOk = ok;
    }

    /**
     * Copies clen boxed values starting at coff into a new primitive array, going through a Long[]
     * because copyTo fills an object array. A null element fails at unboxing. kn is still shared,
     * not copied.
     */
    public FunctionVariant(byte[] kn, ItemList<Long> cn, int coff, int clen, long width, long height, byte fill, boolean stroke, boolean ok) {
        this.width = width;
        this.height = height;

        kinds = kn;
        coords = new long[clen];
        Long[] temp = new Long[clen];
        cn.copyTo(coff, temp, 0, clen);
        for (int i = 0; i < clen; i++)
            coords[i] = temp[i];

        fillMode = fill;
        this.stroke = stroke;
        extrusionOk = ok;
    }

    /**
     * Width and height stay 0, so output uses only the fixed 1/12700 scale until setWidth or
     * setHeight is called.
     */
    public FunctionVariant(ItemList<Byte> kn, ItemList<Long> cn) {
        width = height = 0;
        kinds = CommonUtil.byteListToArray(kn);
        coords = CommonUtil.longListToArray(cn);
    }

    public FunctionVariant() {
        width = height = 0;
        kinds = new byte[0];
        coords = new long[0];
    }

    /**
     * Converts named geometry elements into opcodes. The first pass sums operand counts per
     * element name. The second pass writes each element's opcode and resolves every operand string
     * through lookupValue, so coords holds resolveName results rather than raw numbers.
     */
    public FunctionVariant(PathGeometry2 geom, Dictionary2<String, Integer> names, ItemList<ShapeFormula> formulas) {
        int cn = 0, kn = 0;
        for (ElementHolder element : geom.getItems()) {
            switch (OPCODE_MAP.indexOf(element.getName())) {
                case 1:
                    cn += 2;
                    break;

                case 2:
                    cn += 2;
                    break;

                case 3:
                    cn += 4;
                    break;

                case 4:
                    cn += 4;
                    break;

                case 5:
                    cn += 6;
                    break;
            }

            // Every element takes a kinds slot, including names that add no coords, such as close.
            kn++;
        }

        coords = new long[cn];
        kinds = new byte[kn];

        int knp = 0, cnp = 0;
        for (ElementHolder element : geom.getItems()) {
            // The opcode comes from OPCODES, while the counting pass used OPCODE_MAP. Both lists
            // hold the same names, so their indexes agree.
            byte op = (byte) OPCODES.indexOf(element.getName());
            kinds[knp++] = op;
            switch (op) {
                case 1:
                    OffsetPoint point1 = ((PointListElement2) element.getElement()).getPointSet();
                    coords[cnp++] = lookupValue(point1.getX(), names, formulas);
                    coords[cnp++] = lookupValue(point1.getY(), names, formulas);
                    break;

                case 2:
                    OffsetPoint point2 = ((PointListElement) element.getElement()).getPoint();
                    coords[cnp++] = lookupValue(point2.getX(), names, formulas);
                    coords[cnp++] = lookupValue(point2.getY(), names, formulas);
                    break;

                // Arc operands are stored as width radius, height radius, start angle and swing
                // angle, which is the order the output methods read them in.
                case 3:
                    ArcGeometry geom1 = (ArcGeometry) element.getElement();
                    coords[cnp++] = lookupValue(geom1.getWidth(), names, formulas);
                    coords[cnp++] = lookupValue(geom1.getHeight(), names, formulas);
                    coords[cnp++] = lookupValue(geom1.getStartAngle(), names, formulas);
                    coords[cnp++] = lookupValue(geom1.getSwingAngle(), names, formulas);
                    break;

                case 4:
                    PointPair pair = (PointPair) element.getElement();
                    coords[cnp++] = lookupValue(pair.getFirst().getX(), names, formulas);
                    coords[cnp++] = lookupValue(pair.getFirst().getY(), names, formulas);
                    coords[cnp++] = lookupValue(pair.getSecond().getX(), names, formulas);
                    coords[cnp++] = lookupValue(pair.getSecond().getY(), names, formulas);
                    break;

                case 5:
                    TripleCurveSegment curve = (TripleCurveSegment) element.getElement();
                    coords[cnp++] = lookupValue(curve.getFirst().getX(), names, formulas);
                    coords[cnp++] = lookupValue(curve.getFirst().getY(), names, formulas);
                    coords[cnp++] = lookupValue(curve.getSecond().getX(), names, formulas);
                    coords[cnp++] = lookupValue(curve.getSecond().getY(), names, formulas);
                    coords[cnp++] = lookupValue(curve.getThird().getX(), names, formulas);
                    coords[cnp++] = lookupValue(curve.getThird().getY(), names, formulas);
                    break;
            }
        }

        // Multiplied by 12700, the same factor px and py divide by in the output methods, so width
        // and height share units with origW and origH there.
        width = TypeUtil.toFixed(geom.getWidth() * 12700d, 14);
        height = TypeUtil.toFixed(geom.getHeight() * 12700d, 14);
        fillMode = geom.getFillMode();
        stroke = geom.isStroke();
        extrusionOk = geom.isExtrusionOk();
    }

    /**
     * A thin wrapper so that all operand strings in the element constructor resolve through
     * PresetGeometry2.resolveName with the same names and formulas.
     */
    private static long lookupValue(String shape, Dictionary2<String, Integer> shapes, ItemList<ShapeFormula> formulas) {
        return PresetGeometry2.resolveName(shape, shapes, formulas);
    }

    /**
     * Returns the live array, not a copy. Writing into it changes this path.
     */
    public final long[] getCoords() {
        return coords;
    }

    public final long getWidth() {
        return width;
    }

    public final void setWidth(long value) {
        width = value;
    }

    public final long getHeight() {
        return height;
    }

    public final void setHeight(long value) {
        height = value;
    }

    public final boolean isExtrusionOk() {
        return extrusionOk;
    }

    public final byte getFillMode() {
        return fillMode;
    }

    public final void setFillMode(byte value) {
        fillMode = value;
    }

    public final boolean isStroke() {
        return stroke;
    }

    public final void setStroke(boolean value) {
        stroke = value;
    }

    /**
     * Returns the live array, so edits change what every output method reads.
     */
    public final byte[] getKinds() {
        return kinds;
    }

    /**
     * Builds a GeometryPath by evaluating each coord with sheet.evaluate and scaling it. Example:
     * with width 21600 and origW 1270000, px is 1270000/21600/12700, so a value evaluating to
     * 21600 becomes 100 plus offsetX.
     */
    public final GeometryPath toGeometryPath(PresetGeometry2 sheet, double[] values, byte[] argTypes, float minW, float minH, float origW, float origH) {
        GeometryPath path = new GeometryPath(getFillMode(), isStroke());

        // minW and minH shift every point, but not arc radii, after scaling by the same 1/12700
        // factor.
        double offsetX = minW / 12700.0;
        double offsetY = minH / 12700.0;

        float lastX = 0, lastY = 0;

        int index = 0;

        long w = (width > 0) ? width : 1L;
        long h = (height > 0) ? height : 1L;

        double px = 1d / 12700d;
        double py = 1d / 12700d;

        // Only a positive width stretches the space to origW. Otherwise raw values are only
        // divided by 12700.
        if (width > 0)
            px = (origW / w) / 12700f;

        if (height > 0)
            py = (origH / h) / 12700f;

        for (byte b0 : kinds) {
            switch (b0) {
                case 0:
                    path.closeFigure();
                    break;

                case 1:
                    // Java evaluates arguments left to right, so index++ takes x before y.
                    // Swapping the two would read the operands in the wrong order.
                    path.moveToCoords((float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX), (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY));
                    break;

                case 2:
                    lastX = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    lastY = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    path.lineTo(lastX, lastY);
                    break;

                // Radii scale like coordinates but get no offset. Angles go through evaluateAngle
                // unscaled.
                case 3:
                    float wR = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px);
                    float hR = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py);
                    float stAngle = sheet.evaluateAngle(values, argTypes, coords[index++]);
                    float swAngle = sheet.evaluateAngle(values, argTypes, coords[index++]);
                    path.arcTo(wR, hR, stAngle, swAngle);
                    break;

                case 4:
                    float x = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float y = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    float lastX2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float lastY2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    path.quadTo(x, y, lastX2, lastY2);
                    lastX = lastX2;
                    lastY = lastY2;
                    break;

                case 5:
                    x = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    y = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    float x2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float y2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    float x3 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float y3 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    path.curveTo(x, y, x2, y2, x3, y3);
                    lastX = x3;
                    lastY = y3;
                    break;
            }
        }

        return path;
    }

    /**
     * Builds a GraphicsPath, which needs explicit start points for each line and curve. The method
     * therefore tracks the current point in lastX and lastY: moveTo only sets it, and each other
     * segment draws from it and then moves it to its own end.
     */
    public final GraphicsPath toGraphicsPath(PresetGeometry2 sheet, double[] values, byte[] argTypes, float minW, float minH, float origW, float origH) {
        GraphicsPath path = new GraphicsPath();

        double offsetX = minW / 12700.0;
        double offsetY = minH / 12700.0;

        float lastX = 0, lastY = 0;

        int index = 0;

        long w = (width > 0) ? width : 1L;
        long h = (height > 0) ? height : 1L;

        double px = 1d / 12700d;
        double py = 1d / 12700d;

        if (width > 0)
            px = (origW / w) / 12700f;

        if (height > 0)
            py = (origH / h) / 12700f;

        for (byte b0 : kinds) {
            switch (b0) {
                case 0:
                    path.closeFigureIfAny();
                    break;

                case 1:
                    // A new subpath is started before the point is stored, so the next line or
                    // curve opens a fresh figure at that point.
                    path.startNewSubpath();
                    lastX = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    lastY = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    break;

                case 2:
                    float nextX = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float nextY = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    path.addLine(lastX, lastY, nextX, nextY);
                    lastX = nextX;
                    lastY = nextY;
                    break;

                case 3:
                    float wR = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px);
                    float hR = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py);
                    float stAngle = sheet.evaluateAngle(values, argTypes, coords[index++]);
                    float swAngle = sheet.evaluateAngle(values, argTypes, coords[index++]);

                    // An arc with near-zero radii is dropped and the current point stays where it
                    // was.
                    if ((MathUtils.absFloat(wR) + MathUtils.absFloat(hR)) < 0.005)
                        break;

                    // Replaces exact zero radii with a tiny value so that the alpha formula below
                    // never divides by zero.
                    if (hR == 0)
                        hR = 0.00001f;

                    if (wR == 0)
                        wR = 0.00001f;

                    // Converts degrees to radians.
                    double startRad = (stAngle / 180f) * Math.PI;

                    // Non-uniform scaling: map the start and end angles through the axis scales.
                    if ((px / py) < 0.9999 || (px / py) > 1.0001) {
                        double endRad = ((stAngle + swAngle) / 180f) * Math.PI;

                        startRad = MathUtils.atan2(MathUtils.sin(startRad) * py, MathUtils.cos(startRad) * px);
                        stAngle = (float) (startRad * 180 / Math.PI);
                        float newSwing = (float) (MathUtils.atan2(MathUtils.sin(endRad) * py, MathUtils.cos(endRad) * px) * 180 / Math.PI) - stAngle;

                        // Keeps the sweep direction of the original angle. Example: a swing of -90
                        // that remaps to +270 becomes -90, and a positive swing that remaps to
                        // zero or below gets 360 added.
                        if (swAngle < 0 && newSwing > 0)
                            swAngle = newSwing - 360f;
                        else if (swAngle > 0 && newSwing <= 0)
                            swAngle = newSwing + 360f;
                        else
                            swAngle = newSwing;
                    }

                    double w2 = MathUtils.cos(startRad);
                    double h2 = MathUtils.sin(startRad);
                    // Distance from the ellipse centre to its edge at the start angle,
                    // 1/sqrt(cos²/wR² + sin²/hR²). Subtracting that vector from the current point
                    // gives the centre, so the arc starts exactly where the path is.
                    double alpha = MathUtils.sqrt(1.0 / ((w2 * w2) / wR / wR + (h2 * h2) / hR / hR));
                    // Example: wR = hR = 10, start 0, current point 50,50. Then alpha is 10, and
                    // the bounding box is at 30,40 with size 20x20 and centre 40,50.
                    nextX = (float) (lastX - w2 * alpha) - wR;
                    nextY = (float) (lastY - h2 * alpha) - hR;

                    path.addArc(nextX, nextY, wR * 2, hR * 2, stAngle, swAngle);

                    // The new current point is the path's last point after the arc. With fewer
                    // than two points, it falls back to 0,0.
                    int size = path.getPointCount();
                    if (size < 2) {
                        lastX = lastY = 0;
                        break;
                    }

                    FloatPoint lastPoint = path.getPoints()[size - 1].copy();
                    lastX = lastPoint.getX();
                    lastY = lastPoint.getY();
                    break;

                case 4:
                    float x = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float y = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    float lastX2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float lastY2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);

                    // Quadratic to cubic control points.
                    float p1x = lastX + (x - lastX) * 2f / 3f;
                    float p1y = lastY + (y - lastY) * 2f / 3f;
                    float p2x = lastX2 + (x - lastX2) * 2f / 3f;
                    float p2y = lastY2 + (y - lastY2) * 2f / 3f;

                    path.addBezier(lastX, lastY, p1x, p1y, p2x, p2y, lastX2, lastY2);

                    lastX = lastX2;
                    lastY = lastY2;
                    break;

                case 5:
                    x = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    y = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    float x2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float y2 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    float x3 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * px + offsetX);
                    float y3 = (float) (sheet.evaluate(values, argTypes, coords[index++]) * py + offsetY);
                    path.addBezier(lastX, lastY, x, y, x2, y2, x3, y3);
                    lastX = x3;
                    lastY = y3;
                    break;
            }
        }

        return path;
    }

    /**
     * Rewrites every coord in place with a LongPairCipher built from the current width and height.
     * x operands go through mixA and y operands through mixB. For arcs, only the two radii change,
     * through probeA and probeB. Close segments have no operands.
     */
    public final void encipher(ItemList<ShapeFormula> adjusts, byte[] params) {
        int index = 0;
        LongPairCipher obfuscator = new LongPairCipher(width, height);
        for (byte b0 : kinds) {
            switch (b0) {
                case 1:
                case 2:
                    coords[index] = obfuscator.mixA(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixB(adjusts, coords[index], params);
                    index++;
                    break;

                case 3:
                    coords[index] = obfuscator.probeA(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.probeB(adjusts, coords[index], params);
                    // Skips the second radius and the start and swing angles, so the angles stay
                    // unchanged and the next segment starts at its own operands.
                    index += 3;
                    break;

                case 4:
                    coords[index] = obfuscator.mixA(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixB(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixA(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixB(adjusts, coords[index], params);
                    index++;
                    break;

                case 5:
                    coords[index] = obfuscator.mixA(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixB(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixA(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixB(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixA(adjusts, coords[index], params);
                    index++;
                    coords[index] = obfuscator.mixB(adjusts, coords[index], params);
                    index++;
                    break;
            }
        }

        // Zeroing the size makes later output use only the fixed 1/12700 scale. A second call
        // would build its cipher from a zero size.
        height = width = 0;
    }

    /**
     * Parses a command string of single capital letters, each followed by its operands. The first
     * pass finds where processing stops and whether formula values are needed. The second pass
     * emits segments into lists, using resolveName results for operands and numeric lastX and
     * lastY values to place arcs.
     */
    public FunctionVariant(String shape, long width, long height, ShapeContainer data, Dictionary2<String, Integer> names,
                           ItemList<ShapeFormula> formulas, Dictionary2<String, Double> values) {
        // Each match is one command letter from the class followed by every character up to the
        // next such letter.
        MatchCollection matches = Regex2.matches(shape, "[ABCFLMNQSTUVWXYZ][^ABCFLMNQSTUVWXYZ]+");

        char[] split = new char[] { ' ', ',' };
        char[] paramsType = new char[matches.getCount()];
        CellGrid paramsValue = new CellGrid(new String[matches.getCount()][]);
        int hasZ = 0, hasN = 0, hasF = 0, nZ = Integer.MIN_VALUE, hasV = 0;

        for (int i = 0; i < matches.getCount(); i++) {
            // Once F, N and Z have all been seen, the current index is recorded and both passes
            // stop there. Commands from that point on are ignored.
            if (hasF != 0 && hasN != 0 && hasZ != 0 && nZ == Integer.MIN_VALUE) {
                nZ = i;
                break;
            }

            paramsType[i] = matches.get(i).getValue().charAt(0);
            paramsValue.setRow(i,
                    StringUtil.split(StringUtil.normalize(StringUtil.substringFrom(matches.get(i).getValue(), 1)), split));
            switch (paramsType[i]) {
                case 'Z':
                    hasZ = 1;
                    break;

                case 'N':
                    hasN = 1;
                    break;

                case 'F':
                    hasF = 1;
                    break;

                // The A, B, V and W arc commands need evaluated formula values, so those are
                // computed once before the second pass.
                case 'A':
                case 'B':
                case 'V':
                case 'W':
                    hasV = 1;
                    break;
            }
        }

        ItemList<Byte> kn = new ItemList<Byte>();
        ItemList<Long> cn = new ItemList<Long>();
        double lastX = 0, lastY = 0, temp = 0;
        int index = 0, arcs = 0;
        // Start angles chosen in turn by the running arc count for X and Y quarter arcs. va[(arcs
        // - 1) % 4] cycles through the four entries.
        long[] va = new long[] { 16200000, 16200000, 5400000, 5400000 };
        long[] vb = new long[] { 0, 10800000, 10800000, 0 };

        double[] formulaValues = new double[data.getFormulas().length];
        byte[] formulaTypes = new byte[data.getFormulas().length];

        // computeFormulaValues fills one-element holder arrays, and the results are read back out
        // of them.
        if (hasV != 0) {
            byte[][] typesHolder = new byte[][] { formulaTypes };
            double[][] valuesHolder = new double[][] { formulaValues };
            data.computeFormulaValues(width, height, typesHolder, valuesHolder);
            formulaTypes = typesHolder[0];
            formulaValues = valuesHolder[0];
        }

        PresetGeometry2 sheet = data.getSheet();
        for (int i = 0; i < matches.getCount(); i++) {
            paramsType[i] = matches.get(i).getValue().charAt(0);
            paramsValue.setRow(i,
                    StringUtil.split(StringUtil.normalize(StringUtil.substringFrom(matches.get(i).getValue(), 1)), split));
            // The type and row are refreshed before the stop check, so entry nZ is overwritten but
            // never processed.
            if (i == nZ)
                break;

            switch (paramsType[i]) {
                case 'M':
                    kn.addItem((byte) 1);
                    for (int j = 0; j < paramsValue.getRow(i).length; j++) {
                        // A cell whose first character is not a digit, including one starting with
                        // '-', is treated as a name. Its numeric value comes from values when the
                        // key exists, and from parseInt32 otherwise.
                        char first = paramsValue.getCellChar(i, j, 0);
                        boolean r = (first < '0' || first > '9');
                        // The first pair is the moveTo. Every later pair in the same command adds
                        // a lnTo, so "M 0 0 10 0" gives kinds 1,2.
                        if (j > 1 && j % 2 == 0)
                            kn.addItem((byte) 2);

                        // coords receives the resolveName result, while lastX and lastY receive
                        // the plain number used for arc placement.
                        cn.addItem(PresetGeometry2.resolveName(paramsValue.getCell(i, j), names, formulas));
                        String value = paramsValue.getCell(i, j);
                        if (j % 2 == 0)
                            lastX = (r && values.containsKey(value)) ? values.get_Item(value) : ObjectConverter.parseInt32(value);
                        else
                            lastY = (r && values.containsKey(value)) ? values.get_Item(value) : ObjectConverter.parseInt32(value);
                    }
                    break;

                case 'L':
                    for (int j = 0; j < paramsValue.getRow(i).length; j++) {
                        char first = paramsValue.getCellChar(i, j, 0);
                        boolean r = (first < '0' || first > '9');
                        // Each pair is one lnTo. Non-digit cells are read straight from values,
                        // without the containsKey check the M case uses.
                        if (j % 2 == 0)
                            kn.addItem((byte) 2);

                        cn.addItem(PresetGeometry2.resolveName(paramsValue.getCell(i, j), names, formulas));
                        if (j % 2 == 0)
                            lastX = r ? values.get_Item(paramsValue.getCell(i, j)) : ObjectConverter.parseInt32(paramsValue.getCell(i, j));
                        else
                            lastY = r ? values.get_Item(paramsValue.getCell(i, j)) : ObjectConverter.parseInt32(paramsValue.getCell(i, j));
                    }
                    break;

                case 'C':
                    for (int j = 0; j < paramsValue.getRow(i).length; j++) {
                        // Every six cells form one cubic. The current point is not moved.
                        if (j % 6 == 0)
                            kn.addItem((byte) 5);

                        cn.addItem(PresetGeometry2.resolveName(paramsValue.getCell(i, j), names, formulas));
                    }
                    break;

                case 'A':
                case 'B': {
                    double[] arcX = new double[] { lastX };
                    double[] arcY = new double[] { lastY };
                    // The single-element arrays let applyArc return the moved current point. Here
                    // ccw is false.
                    applyArc(new ItemList[] { kn }, new ItemList[] { cn }, arcX, arcY, paramsValue, values, i,
                            width, height, false, formulaTypes, formulaValues, sheet);
                    lastX = arcX[0];
                    lastY = arcY[0];
                    break;
                }

                case 'Q':
                    for (int j = 0; j < paramsValue.getRow(i).length; j++) {
                        if (j % 4 == 0)
                            kn.addItem((byte) 4);

                        cn.addItem(PresetGeometry2.resolveName(paramsValue.getCell(i, j), names, formulas));
                    }
                    break;

                case 'T':
                case 'U':
                    // Reads groups of six cells as an ellipse: centre x, centre y, x radius and y
                    // radius (cells 5 and 6 are not read). Example: "100 100 50 25" gives the
                    // rectangle 50,75 with size 100x50. Each cell is parsed as a number first,
                    // then looked up in values. Otherwise the centre defaults to the current point
                    // and the size to 1.
                    for (int j = 0; j < paramsValue.getRow(i).length; j += 6) {
                        FloatPoint center = new FloatPoint((float) lastX, (float) lastY);
                        double[] parsed = new double[] { 0.0 };

                        String cellX = paramsValue.getCell(i, j);
                        Double[] foundX = new Double[] { 0.0 };
                        if (DoubleHelper.tryParse(cellX, parsed))
                            center.setX((float) parsed[0]);
                        else if (values.tryGetValue(cellX, foundX))
                            center.setX(foundX[0].floatValue());

                        String cellY = paramsValue.getCell(i, j + 1);
                        Double[] foundY = new Double[] { 0.0 };
                        if (DoubleHelper.tryParse(cellY, parsed))
                            center.setY((float) parsed[0]);
                        else if (values.tryGetValue(cellY, foundY))
                            center.setY(foundY[0].floatValue());

                        SizeF2 size = new SizeF2(1, 1);
                        String cellW = paramsValue.getCell(i, j + 2);
                        Double[] foundW = new Double[] { 0.0 };
                        if (DoubleHelper.tryParse(cellW, parsed))
                            size.setWidth((float) parsed[0] * 2);
                        else if (values.tryGetValue(cellW, foundW))
                            size.setWidth(foundW[0].floatValue() * 2);

                        String cellH = paramsValue.getCell(i, j + 3);
                        Double[] foundH = new Double[] { 0.0 };
                        if (DoubleHelper.tryParse(cellH, parsed))
                            size.setHeight((float) parsed[0] * 2);
                        else if (values.tryGetValue(cellH, foundH))
                            size.setHeight(foundH[0].floatValue() * 2);

                        RectangleF2 rect = new RectangleF2(new FloatPoint(center.getX() - size.getWidth() / 2,
                                center.getY() - size.getHeight() / 2), size.duplicate());
                        // Appends the full 0 to 360 ellipse with move set, so it starts a new
                        // figure. The current point becomes the last emitted coordinate.
                        appendArc(rect.copy(), 0, 360, true, new ItemList[] { kn }, new ItemList[] { cn });
                        lastX = (long) cn.get_Item(cn.size() - 2);
                        lastY = (long) cn.get_Item(cn.size() - 1);
                    }
                    break;

                case 'N':
                    break;

                case 'F':
                    fillMode = 0;
                    break;

                case 'S':
                    stroke = false;
                    break;

                case 'V':
                case 'W': {
                    double[] arcX = new double[] { lastX };
                    double[] arcY = new double[] { lastY };
                    applyArc(new ItemList[] { kn }, new ItemList[] { cn }, arcX, arcY, paramsValue, values, i,
                            width, height, true, formulaTypes, formulaValues, sheet);
                    lastX = arcX[0];
                    lastY = arcY[0];
                    break;
                }

                case 'X':
                    for (int j = 0; j < paramsValue.getRow(i).length; j++) {
                        char first = paramsValue.getCellChar(i, j, 0);
                        boolean r = (first < '0' || first > '9');
                        // Each pair adds one arc. Its width radius is |lastX - first| and its
                        // height radius is |lastY - second|, followed by a start angle from va and
                        // a sweep whose sign alternates with the arc count.
                        if (j % 2 == 0) {
                            double cy = r ? values.get_Item(paramsValue.getCell(i, j)) : ObjectConverter.parseInt32(paramsValue.getCell(i, j));
                            kn.addItem((byte) 3);
                            arcs++;
                            cn.addItem(TypeUtil.toFixed(MathUtils.absDouble(lastX - cy), 14));
                        } else {
                            double cx = (r ? values.get_Item(paramsValue.getCell(i, j)) : ObjectConverter.parseInt32(paramsValue.getCell(i, j)));
                            cn.addItem(TypeUtil.toFixed(MathUtils.absDouble(lastY - cx), 14));
                            // Example: the first arc takes va[0] with a negative sweep and the
                            // second takes va[1] with a positive one. The fifth wraps back to
                            // va[0].
                            cn.addItem((arcs <= 4) ? va[arcs - 1] : va[(arcs - 1) % 4]);
                            cn.addItem((long) ((arcs % 2 == 0) ? 5400000 : -5400000));
                        }
                    }

                    break;

                case 'Y':
                    for (int j = 0; j < paramsValue.getRow(i).length; j++) {
                        char first = paramsValue.getCellChar(i, j, 0);
                        boolean r = (first < '0' || first > '9');
                        if (j % 2 == 0) {
                            double cy = r ? values.get_Item(paramsValue.getCell(i, j)) : ObjectConverter.parseInt32(paramsValue.getCell(i, j));
                            kn.addItem((byte) 3);
                            arcs++;
                            cn.addItem(TypeUtil.toFixed(MathUtils.absDouble(lastX - cy), 14));

                            boolean cwDirection = cy < lastX;
                        } else {
                            double cx = (r ? values.get_Item(paramsValue.getCell(i, j)) : ObjectConverter.parseInt32(paramsValue.getCell(i, j)));
                            cn.addItem(TypeUtil.toFixed(MathUtils.absDouble(lastY - cx), 14));
                            // Same scheme as X, but it takes start angles from vb and uses the
                            // opposite sweep signs.
                            cn.addItem((arcs <= 4) ? vb[arcs - 1] : vb[(arcs - 1) % 4]);
                            cn.addItem((long) ((arcs % 2 == 0) ? -5400000 : 5400000));
                        }
                    }

                    break;

                case 'Z':
                    kn.addItem((byte) 0);
                    break;
            }
        }

        coords = CommonUtil.longListToArray(cn);
        kinds = CommonUtil.byteListToArray(kn);

        // A zero width or height falls back to 21600.
        this.width = (width != 0) ? width : 21600;
        this.height = (height != 0) ? height : 21600;
    }

    /**
     * Adds an elliptical arc given by eight cells: a bounding box (x1,y1,x2,y2), then a start
     * point and an end point. Their directions from the box centre, measured by angleOf, give the
     * start and swing angles. The arc is anchored at the current point and appended as cubics. On
     * return, lastX[0] and lastY[0] hold the arc's end.
     */
    private void applyArc(ItemList<Byte>[] kn, ItemList<Long>[] cn, double[] lastX, double[] lastY, CellGrid paramsValue,
                          Dictionary2<String, Double> values, int i, float minW, float minH, boolean ccw, byte[] formulaTypes,
                          double[] formulaValues, PresetGeometry2 sheet) {
        int j = 0;
        long[] params = new long[8];
        for (int k = 0; k < paramsValue.getRow(i).length; k++) {
            char first = paramsValue.getCellChar(i, k, 0);
            boolean r = (first < '0' || first > '9');
            // Named cells come from values with '?' stripped and are rounded half-even. Digit-led
            // cells are parsed as ints.
            if (r)
                params[j++] = TypeUtil.toFixed(MathUtils.roundHalfEven(lookupDouble(values, paramsValue.getCell(i, k))), 14);
            else
                params[j++] = ObjectConverter.parseInt32(paramsValue.getCell(i, k));
        }

        // Half the box extents, using integer division, are the radii.
        long w = (params[2] - params[0]) / 2;
        long h = (params[3] - params[1]) / 2;

        // The radii are whole numbers, so this skips only when both are zero.
        if ((MathUtils.absLong(w) + MathUtils.absLong(h)) < 0.005)
            return;

        // When the arc follows a moveTo, is counter-clockwise and its box starts at a negative x
        // or y, the moveTo point is shifted by -x1,-y1. Both lastX and lastY and the stored moveTo
        // coords are rewritten to the new point.
        if ((kn[0].get_Item(kn[0].size() - 1) == 1) && ccw && (params[0] < 0 || params[1] < 0)) {
            lastX[0] = MathUtils.roundHalfEven(lastX[0] - params[0]);
            lastY[0] = MathUtils.roundHalfEven(lastY[0] - params[1]);
            cn[0].set_Item(cn[0].size() - 2, TypeUtil.toFixed(lastX[0], 14));
            cn[0].set_Item(cn[0].size() - 1, TypeUtil.toFixed(lastY[0], 14));
        }

        int angle1 = angleOf(params[0], params[1], params[2], params[3], params[4], params[5]);
        // A clockwise arc that starts at angle 0 uses 360, and a counter-clockwise one that ends
        // at 0 uses 360. Example: box 0,0,100,100, clockwise from 100,50 to 50,100 gives 360 and
        // 90, so the swing is -270.
        if (ccw == false && angle1 == 0)
            angle1 = 360;

        int angle2 = angleOf(params[0], params[1], params[2], params[3], params[6], params[7]);
        if (ccw && angle2 == 0)
            angle2 = 360;

        int swingAngle = angle2 - angle1;
        // A counter-clockwise arc whose swing comes out negative wraps to a positive value, for
        // example -90 becoming 270.
        if (ccw && swingAngle < 0)
            swingAngle += 360;

        // Radii and angles go through sheet.evaluate with the formula values computed in the
        // constructor, which turns them into floats.
        float width = sheet.evaluate(formulaValues, formulaTypes, w);
        float height = sheet.evaluate(formulaValues, formulaTypes, h);
        float startAngle = sheet.evaluate(formulaValues, formulaTypes, angle1);
        float swing = sheet.evaluate(formulaValues, formulaTypes, swingAngle);

        double val2 = MathUtils.cos(startAngle * Math.PI / 180d);
        double val3 = MathUtils.sin(startAngle * Math.PI / 180d);
        // Same centre-finding as toGraphicsPath: the edge distance at the start angle is
        // subtracted from the current point, then the radii are subtracted to get the box's
        // top-left corner.
        double val4 = MathUtils.sqrt(1d / ((val2 * val2) / width / width + (val3 * val3) / height / height));

        float nextX = (float) (lastX[0] - val2 * val4 - width);
        float nextY = (float) (lastY[0] - val3 * val4 - height);

        // A zero swing adds nothing and leaves the current point unchanged.
        if (swing != 0) {
            appendArc(new RectangleF2(nextX, nextY, width * 2, height * 2), startAngle, swing, false, kn, cn);
            lastX[0] = cn[0].get_Item(cn[0].size() - 2);
            lastY[0] = cn[0].get_Item(cn[0].size() - 1);
        }
    }

    /**
     * Lets GraphicsPath.addArc split the arc into cubic Bezier points: the start point, then three
     * points per cubic. Each point is rounded half-even before it is stored. Example: 13 points
     * give (13 - 1) / 3 = 4 cubics. With fewer than 4 points, nothing is added.
     */
    private void appendArc(RectangleF2 rect, float startAngle, float swingAngle, boolean move, ItemList<Byte>[] kn, ItemList<Long>[] cn) {
        GraphicsPath gp = new GraphicsPath();

        gp.addArc(rect.copy(), startAngle, swingAngle);

        FloatPoint[] points = gp.getPoints();
        int count = (points.length - 1) / 3;
        // The moveTo to the arc's start is added only when requested and when at least one cubic
        // follows.
        if (count > 0 && move) {
            kn[0].addItem((byte) 1);
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[0].getX()), 14));
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[0].getY()), 14));
        }

        for (int i = 0; i < count * 3; i += 3) {
            kn[0].addItem((byte) 5);
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[1 + i].getX()), 14));
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[1 + i].getY()), 14));
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[2 + i].getX()), 14));
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[2 + i].getY()), 14));
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[3 + i].getX()), 14));
            cn[0].addItem(TypeUtil.toFixed(MathUtils.roundHalfEven(points[3 + i].getY()), 14));
        }
    }

    /**
     * Removes a '?' marker through ShapeFormulas.stripQuestionMark before the lookup, so "?x" and
     * "x" find the same entry.
     */
    private static double lookupDouble(Dictionary2<String, Double> values, String key) {
        return values.get_Item(ShapeFormulas.stripQuestionMark(key));
    }

    /**
     * Appends opcodes and operands to the end of this path, skipping a null argument, and replaces
     * both arrays with new ones. The caller must pass kn and cn with matching operand counts.
     * Width, height and flags do not change.
     */
    final void append(byte[] kn, long[] cn) {
        ItemList<Byte> kindList = new ItemList<Byte>(SystemArray.asList(SystemArray.wrap(kinds)));
        ItemList<Long> coordList = new ItemList<Long>(SystemArray.asList(SystemArray.wrap(coords)));
        if (kn != null)
            kindList.addAll(SystemArray.asList(SystemArray.wrap(kn)));

        if (cn != null)
            coordList.addAll(SystemArray.asList(SystemArray.wrap(cn)));

        kinds = CommonUtil.byteListToArray(kindList);
        coords = CommonUtil.longListToArray(coordList);
    }

    /**
     * Gives the direction from the rounded centre of box x1,y1,x2,y2 to the target as whole
     * degrees, clockwise with y growing downward. Example: with centre 50,50, target 100,100 gives
     * 45, 0,100 gives 135, 0,0 gives 225 and 100,0 gives 315.
     */
    final int angleOf(long x1, long y1, long x2, long y2, long targetPointX, long targetPointY) {
        int[] angles = new int[] { 0, -180, 180, -360 };
        int drawingWidth = TypeUtil.toInt(MathUtils.roundHalfEven((x2 + x1) / 2d), 14);
        int drawingHeight = TypeUtil.toInt(MathUtils.roundHalfEven((y2 + y1) / 2d), 14);

        int index = 0;
        // Picks a quadrant from 1 to 4 by comparing against the centre. Index stays 0 only when
        // the target equals the centre, and then the zero-distance check below returns 0.
        if (targetPointX > drawingWidth && targetPointY >= drawingHeight)
            index = 1;
        else if (targetPointX <= drawingWidth && targetPointY > drawingHeight)
            index = 2;
        else if (targetPointX < drawingWidth && targetPointY <= drawingHeight)
            index = 3;
        else if (targetPointX >= drawingWidth && targetPointY < drawingHeight)
            index = 4;

        // Distances are taken from the absolute values of the target's x and y, so a negative
        // target coordinate is measured as if it were positive.
        long delta1 = MathUtils.absLong(targetPointX);
        float temp2 = MathUtils.absLong(MathUtils.absLong(targetPointY) - drawingHeight);
        float temp3 = MathUtils.absLong(delta1 - drawingWidth);

        // Targets exactly on an axis from the centre return 0, 90, 180 or 270 directly.
        if (index == 1 && temp2 == 0)
            return 0;

        if (index == 2 && temp3 == 0)
            return 90;

        if (index == 3 && temp2 == 0)
            return 180;

        if (index == 4 && temp3 == 0)
            return 270;

        // Any remaining target with no horizontal distance returns 0, which also keeps the
        // division below off zero.
        if (temp3 == 0)
            return 0;

        double temp4 = temp2 / temp3;

        // The arctangent of the y distance over the x distance, in degrees, is combined with the
        // quadrant's offset, then rounded and made positive. Example: quadrant 3 at equal
        // distances gives 45 + 180 = 225.
        return TypeUtil.toInt(MathUtils.absDouble(MathUtils.roundHalfEven((MathUtils.atan(temp4) * 180 / Math.PI) + angles[index - 1])), 14);
    }
}
