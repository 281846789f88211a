/*
 * Turns a path string into an array of PathSegment objects. normalize first pads command letters
 * and minus signs with spaces. parse then splits the result on spaces and walks the tokens,
 * building one segment for each command and handing it to a private helper that reads that
 * command's numeric arguments. Each helper takes the token array and the current index and returns
 * the index after the last token it consumed; this index is the only state passed between parse
 * and the helpers. Coordinates are multiplied by the horizontal or vertical scale, and uppercase
 * commands also add the caller's offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.FloatParser;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PdfCloseObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PdfFillObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PdfEndPathObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFlagObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PdfMoveObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PdfStrokeCloseObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNumberObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PdfPolyObject;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PdfClosePathObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfAnnotationFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStyleObject;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Holds only static members, so it keeps no state between calls.
 */
public final class PathDataParser {
    /**
     * Holds 28 command letters, with lowercase and uppercase forms next to each other (H comes
     * before h). The switch in parse pairs its case numbers in this same order, so inserting or
     * reordering a letter here shifts the meaning of every later case.
     */
    private static final KeywordTable commandMap =
            new KeywordTable("l", "L", "m", "M", "u", "U", "c", "C", "b", "B", "v", "V", "H", "h", "w", "W", "z", "Z", "n", "N", "f", "F", "s", "S", "y", "Y", "x", "X");

    /**
     * Returns the segments in input order. A token that is not a single command letter leaves
     * command unchanged, so numbers after a complete set of arguments repeat the last command: "L
     * 1 2 3 4" yields two line segments. An unknown command or a token nothing consumes raises an
     * Exception, and bad arguments raise ArgumentException from the helpers. The optimize flag
     * changes how v/V and s/S are read.
     */
    public static PathSegment[] parse(final String data, GuideItem parent, double scaleHorizontal, double scaleVertical, PointF2 offset, boolean optimize) {
        ItemList<PathSegment> list = new ItemList<>();
        String filteredPath = normalize(data);
        String command = StringUtils.INITIAL;
        // Relies on normalize having separated command letters and signed numbers, so each token
        // should be a lone letter or a number.
        String[] splitPath = StringUtils.split(filteredPath, ' ');
        int i = 0;
        // The index only advances past a command letter or through the argument parsers.
        while (i < splitPath.length) {
            int start = i;
            String item = StringUtils.trim(splitPath[i]);
            // This letter set is wider than commandMap: A, Q and T in either case are accepted
            // here as the current command, although commandMap has no entry for them.
            if (item.length() == 1 && StringUtils.contains("ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz", item)) {
                command = item;
                i += 1;
            }
            PathSegment res = null;
            // The lowercase and uppercase form of a letter share one case body. Where a branch
            // calls setAbsolute, that call is the only thing that tells the two forms apart.
            switch (commandMap.lookup(command)) {
                case 0:
                case 1:
                    PdfFlagObject line = new PdfFlagObject(parent);
                    // The uppercase letter means absolute coordinates, so only "L" passes the
                    // caller's offset on to the helper. Every branch that calls setAbsolute below
                    // follows the same rule.
                    line.setAbsolute("L".equals(command));
                    i = parseLineTo(splitPath, i, line, (float) scaleHorizontal, (float) scaleVertical, offset);
                    res = line;
                    break;
                case 2:
                case 3:
                    PdfMoveObject move = new PdfMoveObject(parent);
                    move.setAbsolute("M".equals(command));
                    i = parseMoveTo(splitPath, i, move, (float) scaleHorizontal, (float) scaleVertical, offset);
                    res = move;
                    break;
                case 4:
                case 5:
                    PdfNumberObject angle = new PdfNumberObject(parent);
                    angle.setAbsolute("U".equals(command));
                    i = parseArcTo(splitPath, i, angle, (float) scaleHorizontal, (float) scaleVertical, offset);
                    // The count of 3 is set after the six arguments are read and does not depend
                    // on any of them.
                    angle.setCount(3);
                    res = angle;
                    break;
                case 6:
                case 7:
                    PdfPolyObject poly = new PdfPolyObject(parent);
                    poly.setAbsolute("C".equals(command));
                    i = parsePolyPoints(splitPath, i, poly, (float) scaleHorizontal, (float) scaleVertical, offset);
                    res = poly;
                    break;
                case 8:
                case 9:
                    PdfAnnotationFlags annot = new PdfAnnotationFlags(parent);
                    annot.setAbsolute("B".equals(command));
                    i = parseCurveTo(splitPath, i, annot, (float) scaleHorizontal, (float) scaleVertical, offset);
                    res = annot;
                    break;
                case 10:
                case 11:
                    // With optimize, v/V is a vertical line that takes one argument. Without it,
                    // v/V is read as an eight-argument curve flagged read-only and not printable.
                    // That makes it the same as w/W except for the printable flag.
                    if (optimize) {
                        PdfFlagObject vertical = new PdfFlagObject(parent);
                        vertical.setAbsolute("V".equals(command));
                        vertical.setVertical(true);
                        i = parseVerticalLineTo(splitPath, i, vertical, (float) scaleHorizontal, (float) scaleVertical, offset);
                        res = vertical;
                    } else {
                        PdfAnnotationFlags lowerV = new PdfAnnotationFlags(parent);
                        lowerV.setAbsolute("V".equals(command));
                        i = parseCurveTo(splitPath, i, lowerV, (float) scaleHorizontal, (float) scaleVertical, offset);
                        lowerV.setReadOnly(true);
                        lowerV.setPrintable(false);
                        res = lowerV;
                    }
                    break;
                case 12:
                case 13:
                    PdfFlagObject horizontal = new PdfFlagObject(parent);
                    horizontal.setAbsolute("H".equals(command));
                    horizontal.setHorizontal(true);
                    i = parseHorizontalLineTo(splitPath, i, horizontal, (float) scaleHorizontal, (float) scaleVertical, offset);
                    res = horizontal;
                    break;
                case 14:
                case 15:
                    PdfAnnotationFlags upperW = new PdfAnnotationFlags(parent);
                    upperW.setAbsolute("W".equals(command));
                    i = parseCurveTo(splitPath, i, upperW, (float) scaleHorizontal, (float) scaleVertical, offset);
                    upperW.setReadOnly(true);
                    upperW.setPrintable(true);
                    res = upperW;
                    break;
                case 16:
                case 17:
                    // z/Z, n/N and f/F consume no arguments. They pass the i == start check only
                    // because their own letter token advanced i.
                    res = new PdfClosePathObject(parent);
                    break;
                case 18:
                case 19:
                    res = new PdfEndPathObject(parent);
                    break;
                case 20:
                case 21:
                    res = new PdfFillObject(parent);
                    break;
                case 22:
                case 23:
                    // Without optimize, s/S takes no arguments. With optimize it reads two
                    // coordinates through parseMoveTo, which receives the PdfStrokeCloseObject as
                    // a PdfMoveObject.
                    if (!optimize) {
                        res = new PdfCloseObject(parent);
                    } else {
                        PdfStrokeCloseObject close = new PdfStrokeCloseObject(parent);
                        close.setAbsolute("S".equals(command));
                        i = parseMoveTo(splitPath, i, close, (float) scaleHorizontal, (float) scaleVertical, offset);
                        res = close;
                    }
                    break;
                case 24:
                case 25:
                    // y/Y and x/X both read a single point and differ only in the enabled flag:
                    // false for y/Y, true for x/X.
                    PdfStyleObject lowerS = new PdfStyleObject(parent);
                    lowerS.setAbsolute("Y".equals(command));
                    lowerS.setEnabled(false);
                    i = parseSmoothCurveTo(splitPath, i, lowerS, (float) scaleHorizontal, (float) scaleVertical, offset);
                    res = lowerS;
                    break;
                case 26:
                case 27:
                    PdfStyleObject upperS = new PdfStyleObject(parent);
                    upperS.setAbsolute("X".equals(command));
                    upperS.setEnabled(true);
                    i = parseSmoothCurveTo(splitPath, i, upperS, (float) scaleHorizontal, (float) scaleVertical, offset);
                    res = upperS;
                    break;
                default:
                    break;
            }
            // Reached when the command matched no case from 0 to 27.
            if (res == null) {
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                        StringUtils.format("Unknown character - {0}", new Object[]{command}));
            }
            // Stops an endless loop: when no letter was read and the helper consumed nothing, i
            // would never move. Example: in "Z 5", the second pass sees "5", keeps command Z,
            // consumes nothing and throws "Unexpected token - 5". The same happens when an
            // implicit poly command meets a non-numeric token first.
            if (i == start) {
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                        StringUtils.format("Unexpected token - {0}", new Object[]{item}));
            }
            list.addItem(res);
        }
        return list.toArray(new PathSegment[0]);
    }

    // Inserts spaces around command letters and minus signs so that the path can be split into tokens.
    public static String normalize(final String data) {
        String command = data;
        // Each character of the set is handled in a full pass over the whole string before the
        // next one: uppercase letters first, then lowercase, then the minus sign.
        for (int i = 0; i < "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".length(); i++) {
            int searchFrom;
            for (int idx = StringUtils.indexOf(command, "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".charAt(i), 0); idx > -1;
                 idx = StringUtils.indexOf(command, "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".charAt(i), searchFrom + 1)) {
                searchFrom = idx;
                int prev = idx - 1;
                int next = idx + 1;
                if (command.length() > next) {
                    // A minus sign gets no space after it, so it stays attached to its number. A
                    // letter is split from whatever follows it, and searchFrom then moves past the
                    // letter.
                    if (command.charAt(next) != ' ' && command.charAt(idx) != '-') {
                        command = StringUtils.insert(command, next, " ");
                    }
                    searchFrom = next;
                }
                // A space goes in before the character when the one before it is not a space,
                // which shifts the character one place right. When a character follows it,
                // searchFrom + 1 already lies past it. At the end of the string it can be found
                // once more, but a space now precedes it, so nothing more is inserted. Example:
                // "M10-5L3 4" becomes "M 10 -5 L 3 4".
                if (prev > 0 && command.charAt(prev) != ' ') {
                    command = StringUtils.insert(command, idx, " ");
                }
            }
        }
        return command;
    }

    /**
     * Reads x from the token at index and y from the next token, then returns index + 2. Example:
     * absolute "L 10 20" with scales 2 and 3 and offset (5, 5) gives the point (25, 65). The
     * relative form uses PointF2.getEmpty() in place of the offset.
     */
    private static int parseLineTo(final String[] path, int index, PdfFlagObject line, float scaleX, float scaleY, PointF2 ptLocation) {
        if (!line.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        // Requiring index + 1 to be below the length ensures both tokens exist before either is
        // read. A lone trailing number therefore raises ArgumentException here rather than an
        // index error.
        if (index + 1 >= path.length) {
            throw new ArgumentException("The LineTo have two arguments");
        }
        float value = 0.0F;
        float[] tempRefParam = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam)) {
            throw new ArgumentException("The LineTo x argument expected numeric");
        }
        float x = tempRefParam[0];
        value = 0.0F;
        float[] tempRefParam2 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam2)) {
            throw new ArgumentException("The LineTo y argument expected numeric");
        }
        float y = tempRefParam2[0];
        // Each axis is scaled before the offset is added, so the offset itself is never scaled.
        line.setPoint(new PointF2((x * scaleX) + ptLocation.getX(), (y * scaleY) + ptLocation.getY()));
        return index;
    }

    /**
     * Needs one token, which supplies y. The x of the stored point is fixed at 0, and the method
     * returns index + 1.
     */
    private static int parseVerticalLineTo(final String[] path, int index, PdfFlagObject v, float scaleX, float scaleY,
                                           PointF2 ptLocation) {
        if (!v.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        if (index >= path.length) {
            throw new ArgumentException("The LineTo have two arguments");
        }
        float value = 0.0F;
        float[] tempRefParam = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam)) {
            throw new ArgumentException("The LineTo y argument expected numeric");
        }
        float y = tempRefParam[0];
        // Only y is scaled and shifted. scaleX is accepted but not used.
        v.setPoint(new PointF2(0.0F, (y * scaleY) + ptLocation.getY()));
        return index;
    }

    /**
     * The mirror of parseVerticalLineTo: one token supplies x, y is fixed at 0, and the method
     * returns index + 1.
     */
    private static int parseHorizontalLineTo(final String[] path, int index, PdfFlagObject h, float scaleX, float scaleY,
                                             PointF2 ptLocation) {
        if (!h.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        if (index >= path.length) {
            throw new ArgumentException("The LineTo have two arguments");
        }
        float value = 0.0F;
        float[] tempRefParam = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam)) {
            throw new ArgumentException("The LineTo x argument expected numeric");
        }
        float x = tempRefParam[0];
        // Only x is scaled and shifted. scaleY is accepted but not used.
        h.setPoint(new PointF2((x * scaleX) + ptLocation.getX(), 0.0F));
        return index;
    }

    /**
     * Performs the same two-token read and transform as parseLineTo, storing the result as the
     * move point. It also serves s/S when optimize is set.
     */
    private static int parseMoveTo(final String[] path, int index, PdfMoveObject move, float scaleX, float scaleY,
                                   PointF2 ptLocation) {
        if (!move.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        if (index + 1 >= path.length) {
            throw new ArgumentException("The MoveTo have two arguments");
        }
        float value = 0.0F;
        float[] tempRefParam = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam)) {
            throw new ArgumentException("The MoveTo x argument expected numeric");
        }
        float x = tempRefParam[0];
        value = 0.0F;
        float[] tempRefParam2 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam2)) {
            throw new ArgumentException("The MoveTo y argument expected numeric");
        }
        float y = tempRefParam2[0];
        move.setPoint(new PointF2((x * scaleX) + ptLocation.getX(), (y * scaleY) + ptLocation.getY()));
        return index;
    }

    /**
     * Reads six tokens: centre x and y, horizontal and vertical radius, and start and end angle.
     * It returns index + 6.
     */
    private static int parseArcTo(final String[] path, int index, PdfNumberObject angleEllipse, float scaleX,
                                  float scaleY, PointF2 ptLocation) {
        if (!angleEllipse.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        // Requiring index + 5 to be below the length guarantees all six tokens exist.
        if (index + 5 >= path.length) {
            throw new ArgumentException("The AngleEllipse have six arguments");
        }
        float value = 0.0F;
        float[] tempRefParam = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam)) {
            throw new ArgumentException("The AngleEllipse x argument expected numeric");
        }
        float x = tempRefParam[0];
        value = 0.0F;
        float[] tempRefParam2 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam2)) {
            throw new ArgumentException("The AngleEllipse y argument expected numeric");
        }
        float y = tempRefParam2[0];
        value = 0.0F;
        float[] tempRefParam3 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam3)) {
            throw new ArgumentException("The AngleEllipse width argument expected numeric");
        }
        float width = tempRefParam3[0];
        value = 0.0F;
        float[] tempRefParam4 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam4)) {
            throw new ArgumentException("The AngleEllipse height argument expected numeric");
        }
        float height = tempRefParam4[0];
        value = 0.0F;
        float[] tempRefParam5 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam5)) {
            throw new ArgumentException("The AngleEllipse startAngle argument expected numeric");
        }
        float startAngle = tempRefParam5[0];
        value = 0.0F;
        float[] tempRefParam6 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam6)) {
            throw new ArgumentException("The AngleEllipse endAngle argument expected numeric");
        }
        float endAngle = tempRefParam6[0];
        // The bounds run from the centre minus the radius and span twice the radius on each axis.
        // Example: "U 10 10 4 2 0 90" with scales 1 and offset (0, 0) gives the bounds (6, 8, 8,
        // 4). The angles are stored as given, without scaling.
        float centerX = x * scaleX;
        float centerY = y * scaleY;
        float radiusX = width * scaleX;
        float radiusY = height * scaleY;
        angleEllipse.setBounds(
                new RectangleF2(
                        ptLocation.getX() + (centerX - radiusX),
                        ptLocation.getY() + (centerY - radiusY),
                        radiusX * 2.0F,
                        radiusY * 2.0F
                )
        );
        angleEllipse.setStartAngle(startAngle);
        angleEllipse.setEndAngle(endAngle);
        return index;
    }

    /**
     * Reads any number of x,y pairs until the tokens run out or one fails to parse. One c/C
     * command therefore takes every following pair and never repeats implicitly. Example: tokens 1
     * 2 3 4 Z after C give two points, and if Z does not parse, the returned index points at Z. No
     * pairs gives an empty array without an exception.
     */
    private static int parsePolyPoints(final String[] path, int index, PdfPolyObject poly, float scaleX, float scaleY,
                                       PointF2 ptLocation) {
        if (!poly.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        int i = index;
        ItemList<PointF2> points = new ItemList<>();
        for (int pos = i; pos < path.length; pos += 2) {
            float value = 0.0F;
            i = pos;
            float[] tempRefParam = {0.0F};
            // A non-numeric x stops the loop without consuming that token. i stays on it, so the
            // next pass of parse can read it as a command.
            if (!FloatParser.tryParse(path[pos], tempRefParam)) {
                break;
            }
            float x = tempRefParam[0];
            i = pos + 1;
            // A lone x at the end of the array is consumed (i = pos + 1) but adds no point. A
            // non-numeric y stops the loop with the x consumed and no point added.
            if (path.length > pos + 1) {
                value = 0.0F;
                float[] tempRefParam2 = {0.0F};
                if (!FloatParser.tryParse(path[pos + 1], tempRefParam2)) {
                    break;
                }
                float y = tempRefParam2[0];
                PointF2 pt = new PointF2(x * scaleX, y * scaleY);
                points.addItem(new PointF2(pt.getX() + ptLocation.getX(), pt.getY() + ptLocation.getY()));
                i = pos + 2;
            }
        }
        poly.setPoints(points.toArray(new PointF2[0]));
        return i;
    }

    /**
     * Reads eight tokens as four x,y points, scaling and offsetting each one the same way, and
     * returns index + 8. It serves b/B, w/W and, without optimize, v/V; these differ only in the
     * flags parse sets afterwards.
     */
    private static int parseCurveTo(final String[] path, int index, PdfAnnotationFlags annot, float scaleX, float scaleY,
                                    PointF2 ptLocation) {
        if (!annot.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        // Requiring index + 7 to be below the length guarantees all eight tokens exist before any
        // is read.
        if (index + 7 >= path.length) {
            throw new ArgumentException("The AngleEllipse have eight arguments");
        }
        float value = 0.0F;
        float[] tempRefParam = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam)) {
            throw new ArgumentException("The AngleEllipse x1 argument expected numeric");
        }
        float x1 = tempRefParam[0];
        value = 0.0F;
        float[] tempRefParam2 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam2)) {
            throw new ArgumentException("The AngleEllipse y1 argument expected numeric");
        }
        float y1 = tempRefParam2[0];
        value = 0.0F;
        float[] tempRefParam3 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam3)) {
            throw new ArgumentException("The AngleEllipse x2 argument expected numeric");
        }
        float x2 = tempRefParam3[0];
        value = 0.0F;
        float[] tempRefParam4 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam4)) {
            throw new ArgumentException("The AngleEllipse y2 argument expected numeric");
        }
        float y2 = tempRefParam4[0];
        value = 0.0F;
        float[] tempRefParam5 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam5)) {
            throw new ArgumentException("The AngleEllipse x3 argument expected numeric");
        }
        float x3 = tempRefParam5[0];
        value = 0.0F;
        float[] tempRefParam6 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam6)) {
            throw new ArgumentException("The AngleEllipse y3 argument expected numeric");
        }
        float y3 = tempRefParam6[0];
        value = 0.0F;
        float[] tempRefParam7 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam7)) {
            throw new ArgumentException("The AngleEllipse x4 argument expected numeric");
        }
        float x4 = tempRefParam7[0];
        value = 0.0F;
        float[] tempRefParam8 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam8)) {
            throw new ArgumentException("The AngleEllipse y4 argument expected numeric");
        }
        float y4 = tempRefParam8[0];
        x1 = (x1 * scaleX) + ptLocation.getX();
        y1 = (y1 * scaleY) + ptLocation.getY();
        x2 = (x2 * scaleX) + ptLocation.getX();
        y2 = (y2 * scaleY) + ptLocation.getY();
        x3 = (x3 * scaleX) + ptLocation.getX();
        y3 = (y3 * scaleY) + ptLocation.getY();
        x4 = (x4 * scaleX) + ptLocation.getX();
        y4 = (y4 * scaleY) + ptLocation.getY();
        annot.setPoint1(new PointF2(x1, y1));
        annot.setPoint2(new PointF2(x2, y2));
        annot.setPoint3(new PointF2(x3, y3));
        annot.setPoint4(new PointF2(x4, y4));
        return index;
    }

    /**
     * Reads one point from two tokens, which the index + 1 check guarantees exist. It applies the
     * same scale-then-offset rule as parseLineTo and returns index + 2.
     */
    private static int parseSmoothCurveTo(final String[] path, int index, PdfStyleObject annot, float scaleX,
                                          float scaleY, PointF2 ptLocation) {
        if (!annot.isAbsolute()) {
            ptLocation = PointF2.getEmpty();
        }
        if (index + 1 >= path.length) {
            throw new ArgumentException("The AngleEllipse have eight arguments");
        }
        float value = 0.0F;
        float[] tempRefParam = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam)) {
            throw new ArgumentException("The AngleEllipse x argument expected numeric");
        }
        float x = tempRefParam[0];
        value = 0.0F;
        float[] tempRefParam2 = {0.0F};
        if (!FloatParser.tryParse(path[index++], tempRefParam2)) {
            throw new ArgumentException("The AngleEllipse y argument expected numeric");
        }
        float y = tempRefParam2[0];
        x = (x * scaleX) + ptLocation.getX();
        y = (y * scaleY) + ptLocation.getY();
        annot.setPoint(new PointF2(x, y));
        return index;
    }

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static methods.
     */
    private PathDataParser() {
    }
}
