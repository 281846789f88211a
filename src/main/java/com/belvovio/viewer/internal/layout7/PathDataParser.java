/*
 * Reads a path element from the content reader into a shape that is appended to the parent node.
 * The d attribute is split into tokens, then walked command by command into a list of points and a
 * list of path commands, stored on an AttributeSink as attributes 325 and 326. parse drives the
 * sequence between setSuppressed(true) and setSuppressed(false). readAttributes feeds tokenize and
 * buildPath, and buildPath hands tokens to readCommand, processArguments and computeSegment. These
 * share the token cursor, the current command, and the last point and control points.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class PathDataParser {
    private OdtContentHandler context;
    private ArrayList<Coordinate> curvePoints = new ArrayList<Coordinate>();
    private ArrayList<PathCommand> commands = new ArrayList<PathCommand>();
    private StringBuilder token;
    private ArrayList<Object> tokens;
    private int commandCode = -1;
    private PathCommand currentCommand = new PathCommand();
    private Coordinate lastPoint = new Coordinate();
    private Coordinate lastControl = new Coordinate();
    private Coordinate lastQuadControl = new Coordinate();
    private char commandChar = 'M';
    private int tokenIndex = 0;
    private AttributeSink pathBuilder;

    PathDataParser(OdtContentHandler context) {
        this.context = context;
        this.token = new StringBuilder();
        this.tokens = new ArrayList<Object>();
    }

    /**
     * Scale is reset to 1.0 before attributes are read, so parseLength uses that factor unless
     * something called during reading changes it. pathBuilder must exist before readAttributes,
     * which writes into it. If any step throws, setSuppressed(false) is not reached.
     */
    final void parse(CompositeNode parent, AttributeMap styleAttrs) throws Exception {
        context.setSuppressed(true);
        context.setScale(1.0);

        String elemName = context.getReader().getLocalName();
        ShapeNode5 shape = new ShapeNode5(context.getContext());

        if (styleAttrs != null) {
            styleAttrs.applyProperties(shape.getPropertiesMap());
        }

        pathBuilder = new AttributeSink();
        pathBuilder.setAttribute(4155, 0);

        readAttributes();
        ShapeFrameConverter.convert(context, shape.getAttributesMap());
        skipToEndElement(elemName, shape);
        pathBuilder.mergeFrom(shape.getAttributesMap());

        PageGeometry geometry = (PageGeometry) context.getTableState().getChild(
                context.getStyleName(), "graphic", context.isSkipping(), true);
        ShapeFrameConverter.convert(shape, geometry);

        parent.addLast(shape);
        context.setSuppressed(false);
    }

    private void skipToEndElement(String elemName, ShapeNode5 shape) throws Exception {
        XmlReader reader = context.getReader();
        // advanceTo is called with the element's own name. Each child that neither the paragraph
        // parser nor parseDescTitle handles, and whose name isSkippedAttr accepts, is reported as
        // unsupported.
        while (reader.advanceTo(elemName)) {
            if (!OdtContentHandler.parseParagraphElement(context, shape) && !context.parseDescTitle(pathBuilder)
                    && OdtContentHandler.isSkippedAttr(reader.getLocalName())) {
                context.reportUnsupported(1, true, elemName);
            }
        }
    }

    private void readAttributes() {
        // Style name is cleared first so a value left by an earlier element does not carry over.
        context.setStyleName(null);
        XmlReader reader = context.getReader();
        context.parseChildren(reader, pathBuilder, "path");

        boolean hasPath = false;
        while (reader.hasNextAttribute()) {
            if (!context.parseGraphicChild(context, pathBuilder, "path")) {
                if ("d".equals(reader.getLocalName())) {
                    tokenize(reader.getValue());
                    hasPath = true;
                } else if ("viewBox".equals(reader.getLocalName())) {
                    context.applyImageSize(reader.getValue(), false, false, pathBuilder);
                }
            }
        }
        // Path is built once, after every attribute has been read, and only when a d attribute was
        // present; otherwise attributes 325 and 326 are not set here.
        if (hasPath) {
            buildPath();
        }
    }

    private PositionFlag parseLength(String text) {
        // Integer.MIN_VALUE from scaleToInt marks a failed conversion and yields a default
        // PositionFlag instead of a value.
        int value;
        if ((value = ConversionUtils.scaleToInt(
                IntFormatter.parseNumber(text), context.getScale())) != Integer.MIN_VALUE) {
            return new PositionFlag(value, false);
        }
        return new PositionFlag();
    }

    // Splits path data into command characters and number strings.
    private void tokenize(String data) {
        for (int i = 0; i < data.length(); i++) {
            char ch;
            int code;

            // A character that StyleFormatter.lookup maps to a code becomes its own Character
            // token and ends any pending number. A minus first ends the pending token, so for
            // digits and minus signs lookup does not map, "10-5" gives "10" and "-5". Dots and
            // unmapped letters stay in the current token, while spaces, commas and any other
            // character only end it.
            if ((code = StyleFormatter.lookup(ch = data.charAt(i))) != -1) {
                flushToken();
                ListUtil.addItem(tokens, Character.valueOf(ch));
            } else if (Character.isDigit(ch) || ch == '-' || ch == '.' || Character.isLetter(ch)) {
                if (ch == '-') {
                    flushToken();
                }
                token.append(ch);
            } else {
                flushToken();
            }
        }
        flushToken();
    }

    private void flushToken() {
        String text;
        // An empty builder adds nothing, so runs of separators produce no empty tokens.
        if ((text = token.toString()).length() > 0) {
            ListUtil.addItem(tokens, token.toString());
        }
        token.setLength(0);
    }

    private void buildPath() {
        // Command letters switch the current command; every other token is consumed as arguments
        // of the current one.
        while (tokenIndex < tokens.size()) {
            if (isCommandLetter(tokens.get(tokenIndex))) {
                readCommand();
            } else {
                processArguments();
            }
        }

        if (currentCommand.getType() != 3) {
            commands.add(0, new PathCommand(170, 1));
        }

        Coordinate[] points = new Coordinate[curvePoints.size()];
        for (int i = 0; i < curvePoints.size(); i++) {
            points[i] = curvePoints.get(i);
        }
        PathCommand[] cmds = new PathCommand[commands.size()];
        for (int i = 0; i < commands.size(); i++) {
            cmds[i] = commands.get(i);
        }
        pathBuilder.setAttribute(325, points);
        pathBuilder.setAttribute(326, cmds);
    }

    private void readCommand() {
        commandChar = (Character) tokens.get(tokenIndex);
        commandCode = StyleFormatter.lookup(commandChar);

        // Code 163 leaves the previous currentCommand in place and sets commandCode to 163, so
        // processArguments then skips the following tokens one at a time. A command with no points
        // is listed here at once; others are listed by processArguments, once per argument group.
        if (commandCode != 163) {
            currentCommand = new PathCommand(commandCode, 1);
            if (currentCommand.getTotalPoints() == 0) {
                ListUtil.addItem(commands, currentCommand);
            }
        }
        tokenIndex++;
    }

    private void processArguments() {
        // Numbers before any command, or after code 163, are skipped one token at a time.
        if (commandCode == -1 || commandCode == 163) {
            tokenIndex++;
        } else {
            // The same currentCommand object is appended once for every group of arguments. For a
            // one-point command, four numbers after a single letter add the command twice and two
            // points.
            ListUtil.addItem(commands, currentCommand);
            int totalPoints = currentCommand.getTotalPoints();
            for (int i = 0; i < totalPoints; i++) {
                computeSegment(i, totalPoints);
            }
        }
    }

    private void computeSegment(int index, int total) {
        // origin only supplies a placeholder y until the real y is chosen below.
        Coordinate origin = new Coordinate();
        char upper;
        Coordinate point;

        // The first point of S or T is the previous control point mirrored through the current
        // point, and reads no tokens.
        if ((upper = Character.toUpperCase(commandChar)) == 'S' && index == 0) {
            point = reflect(lastPoint, lastControl);
        } else if (upper == 'T' && index == 0) {
            point = reflect(lastPoint, lastQuadControl);
        } else {
            Coordinate candidate;
            // V takes x from the current point and reads only y; H reads x and takes y from the
            // current point. Lowercase commands add the current point to each value read, e.g.
            // current (10, 20) and "l 5 -3" give (15, 17). lastPoint changes only after a
            // segment's last point, so every point of a relative curve is offset from the same
            // start.
            if (upper == 'V') {
                candidate = new Coordinate(lastPoint.getX(), origin.getY());
            } else {
                candidate = new Coordinate(parseLength((String) tokens.get(tokenIndex++)),
                        origin.getY());
                if (Character.isLowerCase(commandChar)) {
                    candidate = new Coordinate(candidate.getX().getIndex() + lastPoint.getX().getIndex(),
                            candidate.getY().getIndex());
                }
            }

            if (upper == 'H') {
                point = new Coordinate(candidate.getX(), lastPoint.getY());
            } else {
                point = new Coordinate(candidate.getX(), parseLength((String) tokens.get(tokenIndex++)));
                if (Character.isLowerCase(commandChar)) {
                    point = new Coordinate(point.getX().getIndex(),
                            point.getY().getIndex() + lastPoint.getY().getIndex());
                }
            }
        }

        updateReflections(index, total, point);
        ListUtil.addItem(curvePoints, point);
    }

    // Remembers the current point and the control points that S and T commands reflect.
    private void updateReflections(int index, int total, Coordinate point) {
        // Only the final point of a segment becomes the current point.
        if (index == total - 1) {
            lastPoint = point;
        }

        // With command code 1, the point at index 1 is kept as the control that S mirrors. Any
        // other command sets it to the current point, so a following S starts at the current point
        // itself. Code 169 does the same with its point at index 0 for T.
        if (commandCode == 1) {
            if (index == 1) {
                lastControl = point;
            }
        } else {
            lastControl = lastPoint;
        }

        if (commandCode == 169) {
            if (index == 0) {
                lastQuadControl = point;
            }
        } else {
            lastQuadControl = lastPoint;
        }
    }

    private static Coordinate reflect(Coordinate a, Coordinate b) {
        // Mirrors b through a as 2a - b, so a = (10, 10) and b = (6, 8) give (14, 12).
        return new Coordinate(ArchiveUtil.createPoint(
                2 * a.getX().getIndex() - b.getX().getIndex(),
                2 * a.getY().getIndex() - b.getY().getIndex()));
    }

    private static boolean isCommandLetter(Object value) {
        // Only these twenty letters start a command; any other Character token is handled as an
        // argument.
        if (value instanceof Character && "MmZzLlHhVvCcSsQqTtAa".indexOf(((Character) value).charValue()) != -1) {
            return true;
        }
        return false;
    }
}
