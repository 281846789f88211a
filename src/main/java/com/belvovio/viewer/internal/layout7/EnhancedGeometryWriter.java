/*
 * Writes one draw:enhanced-geometry element per writeGeometry call. The exporter's scale factor is
 * first set from the shape's local size, so the modifiers, view box, path and glue points of that
 * pass all scale alike. Type-2 shapes get a fixed path from a 21600-unit frame. Any other shape
 * gets the path, text areas, mirror flags, extrusion settings and glue points as attributes, then
 * draw:handle children. enhancedIndices is refilled for each such shape before any of that,
 * because flagged vertices and handle references look up values in it. Extrusion settings are
 * first read from keyed attribute values into a DrawingDefaults record and then formatted.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Writes a shape's geometry as an OpenDocument {@code draw:enhanced-geometry} element.
 */
final class EnhancedGeometryWriter {
    /**
     * Content writer taken from the exporter once, at construction; every attribute and element
     * goes through it.
     */
    private OdfXmlWriter writer;
    /**
     * Only its length is read: it counts toward the index limit in handleCoordinate, and null
     * counts as zero.
     */
    private StyleFlags[] handleCache;
    /**
     * Set per shape in writeGeometry; flagged vertex indices and kind-4 handle references are
     * positions in this array.
     */
    private int[] enhancedIndices;
    private OdtDocumentExporter context;

    EnhancedGeometryWriter(OdtDocumentExporter exporter) {
        context = exporter;
        writer = context.getContentWriter();
        handleCache = null;
    }

    /**
     * The scale factor is stored on the shared exporter context, not locally, so it stays set
     * after this returns.
     */
    final void writeGeometry(ShapeNode5 shape) {
        context.setScaleFactor(ConversionUtils.calculateScale(shape.getShapeProxy().getLocalWidth(), shape.getShapeProxy().getLocalHeight()));
        writer.startElement("draw:enhanced-geometry");
        if (shape.getShapeType() == 2)
            writeNonPrimitive(shape);
        else {
            // Must run before writeProperties and writeHandles, since both call into code that
            // indexes this array.
            enhancedIndices = NodeHelper.collectIndices(shape);
            writeProperties(shape);
            writeHandles(shape);
        }
        writer.endElement("draw:enhanced-geometry");
    }

    /**
     * Attributes land on the element opened in writeGeometry in this order; keys 337 and 338 hold
     * the glue point coordinates and directions.
     */
    private void writeProperties(ShapeNode5 shape) {
        writer.attribute("draw:type", "non-primitive");
        writeTextPath(shape);
        writeModifiers(shape);
        writeViewBox(shape);
        writePath(shape);
        writeTextAreas(shape);
        writeMirror(shape.getGroupLevel(), 1, "draw:mirror-horizontal");
        writeMirror(shape.getGroupLevel(), 2, "draw:mirror-vertical");
        writeExtrusion(shape.getAttributesMap());
        writeGluePointType(shape);
        writeGluePoints(shape.getItemAt(337));
        writeGluePointDirections(shape.getItemAt(338));
    }

    private void writeGluePointType(ShapeNode5 shape) {
        Object value;
        // Key 344 must hold an Integer when present; absence writes no attribute.
        if ((value = shape.getAttributesMap().getAttributeValue(344)) == null)
            return;
        String s = StyleFormatter.formatGluePointType((Integer) value);
        writer.attribute("draw:glue-point-type", s);
    }

    private void writeTextPath(ShapeNode5 shape) {
        Object value;
        // Only a Boolean true under key 241 writes the attribute; false or absent writes nothing.
        if ((value = shape.getAttributesMap().getAttributeValue(241)) != null && (Boolean) value)
            writer.attribute("draw:text-path", "true");
    }

    /**
     * Level 3 sets both mirror flags: for example, level 3 writes horizontal and vertical, level 1
     * only horizontal, 0 neither.
     */
    private void writeMirror(int groupLevel, int expected, String attributeName) {
        if (groupLevel == expected || groupLevel == 3)
            writer.attribute(attributeName, "true");
    }

    /**
     * Coordinates go through formatVertex with the arc flag off, so each is scaled by the current
     * scale factor before being joined with spaces.
     */
    private void writeGluePoints(Object o) {
        if (o == null)
            return;
        String result = "";
        for (Coordinate coord : (Coordinate[]) o) {
            String xText = formatVertex(coord.getX(), false);
            String yText = formatVertex(coord.getY(), false);
            result = StringUtil.format("{0} {1} {2}", result, xText, yText);
        }
        writer.attribute("draw:glue-points", StringUtil.trimTrailingChar(result, ' '));
    }

    /**
     * Each direction is formatted as fixed point and joined with a comma and space, then trimmed
     * of those characters.
     */
    private void writeGluePointDirections(Object o) {
        if (o == null)
            return;
        String result = "";
        for (int direction : (int[]) o)
            result = StringUtil.format("{0}, {1}", result, ConversionUtils.formatFixedPoint(direction));
        String trimmed = StringUtil.trimChars(result, ", ".toCharArray());
        writer.attribute("draw:glue-point-leaving-directions", trimmed);
    }

    private void writeExtrusion(AttributeSink attributes) {
        Object value;
        // Nothing extrusion-related is written unless key 700 holds Boolean true.
        if ((value = attributes.getAttributeValue(700)) != null && (Boolean) value) {
            DrawingDefaults defaults = readExtrusion(attributes);
            writer.attribute("draw:extrusion", "true");
            writeRotationCenter(defaults);
            writeLighting(defaults);
            writeExtrusionOrigin(defaults);
            // The viewpoint triple comes from rotationMax, rotationMin and extentLimit, each
            // formatted as EMUs by the exporter.
            writeTriple("draw:extrusion-viewpoint", context.formatEmus(defaults.rotationMax), context.formatEmus(defaults.rotationMin), context.formatEmus(defaults.extentLimit));
            // Only typeCode 1 gives "draft"; any other code passes an empty string.
            writer.attribute("dr3d:shade-mode", defaults.typeCode == 1 ? "draft" : "");
            // A true isVisible passes an empty string; false gives "perspective".
            writer.attribute("dr3d:projection", defaults.isVisible ? "" : "perspective");
            writeExtrusionRotation(defaults);
            // The skew pair mixes formats: adjustValueA as a plain integer and adjustValueB as
            // fixed point.
            writeAttribute("draw:extrusion-skew", IntFormatter.format(defaults.adjustValueA), ConversionUtils.formatFixedPoint(defaults.adjustValueB));
            writeExtrusionDepth(defaults);
            writer.attribute("draw:extrusion-color", defaults.isLocked ? "true" : "");
            // skewX 0 and sizeFactor 1 pass empty strings; other values are written as percent
            // fractions.
            writer.attribute("draw:extrusion-specularity", defaults.skewX == 0 ? "" : ConversionUtils.formatPercentFraction(defaults.skewX));
            writer.attribute("draw:extrusion-diffusion", defaults.sizeFactor == 1 ? "" : ConversionUtils.formatPercentFraction(defaults.sizeFactor));
            writer.attribute("draw:extrusion-metal", defaults.isHidden ? "true" : "");
            writer.attribute("draw:extrusion-brightness", ConversionUtils.formatPercentFraction(defaults.scaleX));
            writeShininess(defaults);
        }
    }

    private void writeShininess(DrawingDefaults defaults) {
        // A level of 5 writes no attribute; any other is multiplied by ten, so 8 becomes "80%".
        if (defaults.lineWidthDefault == 5)
            return;
        writer.attribute("draw:extrusion-shininess", StringUtil.format("{0}%", IntFormatter.format(defaults.lineWidthDefault * 10)));
    }

    private void writeExtrusionDepth(DrawingDefaults defaults) {
        // Skipped only for distance 457200 with angle 0. Otherwise the second value is
        // angle/12700, so 25400 gives 2, unless the angle exceeds the distance, which forces
        // "0.5".
        if (defaults.shadowDistance == 457200 && defaults.shadowAngle == 0)
            return;
        writeAttribute("draw:extrusion-depth", context.formatEmus(defaults.shadowDistance), defaults.shadowAngle > defaults.shadowDistance ? "0.5" : IntFormatter.formatDouble(defaults.shadowAngle / 12700.0));
    }

    private void writeExtrusionRotation(DrawingDefaults defaults) {
        // Written when either angle is nonzero, X first although it comes from key 705 and Y from
        // 704.
        if (defaults.offsetX == 0 && defaults.offsetY == 0)
            return;
        writeAttribute("draw:extrusion-rotation-angle", ConversionUtils.formatFixedPoint(defaults.offsetX), ConversionUtils.formatFixedPoint(defaults.offsetY));
    }

    private void writeExtrusionOrigin(DrawingDefaults defaults) {
        if (isDefaultOrigin(defaults))
            return;
        writeAttribute("draw:extrusion-origin", ConversionUtils.formatFixedPoint(defaults.positionMax), ConversionUtils.formatFixedPoint(defaults.positionMin));
    }

    /**
     * The origin counts as default only for the exact pair 32768 and -32768; any other pair is
     * written.
     */
    private static boolean isDefaultOrigin(DrawingDefaults defaults) {
        return defaults.positionMax == 32768 && defaults.positionMin == -32768;
    }

    private void writeLighting(DrawingDefaults defaults) {
        // Light face passes an empty string when enabled; both harsh flags are always written as
        // "true" or "false".
        writer.attribute("draw:extrusion-light-face", defaults.isEnabled ? "" : "false");
        writer.attribute("draw:extrusion-first-light-harsh", defaults.isDefault ? "true" : "false");
        writer.attribute("draw:extrusion-first-light-level", ConversionUtils.formatFixedPoint(defaults.opacityA));
        writeTriple("draw:extrusion-first-light-direction", ConversionUtils.formatFixedPoint(defaults.opacityB), ConversionUtils.formatFixedPoint(defaults.insetLeft), ConversionUtils.formatFixedPoint(defaults.insetTop));
        writer.attribute("draw:extrusion-second-light-harsh", defaults.isFlipped ? "true" : "false");
        writer.attribute("draw:extrusion-second-light-level", ConversionUtils.formatFixedPoint(defaults.alphaA));
        writeTriple("draw:extrusion-second-light-direction", ConversionUtils.formatFixedPoint(defaults.alphaB), ConversionUtils.formatFixedPoint(defaults.cropLeft), ConversionUtils.formatFixedPoint(defaults.cropTop));
    }

    private void writeAttribute(String name, String first, String second) {
        writer.attribute(name, StringUtil.format("{0} {1}", first, second));
    }

    private void writeTriple(String name, String first, String second, String third) {
        writer.attribute(name, StringUtil.format("({0} {1} {2})", first, second, third));
    }

    /**
     * Writes the rotation-center triple only when hasRotationCenter allows it.
     */
    private void writeRotationCenter(DrawingDefaults defaults) {
        if (!hasRotationCenter(defaults))
            return;
        writeTriple("draw:extrusion-rotation-center", ConversionUtils.formatFixedPoint(defaults.flagA), ConversionUtils.formatFixedPoint(defaults.flagB), ConversionUtils.formatFixedPoint(defaults.flagC));
    }

    private static boolean hasRotationCenter(DrawingDefaults defaults) {
        // A center is written only when isRotated is false and at least one of the three
        // components is nonzero.
        return !defaults.isRotated && (defaults.flagA != 0 || defaults.flagB != 0 || defaults.flagC != 0);
    }

    /**
     * Walks every attribute in the sink, not just extrusion keys; keys with no case are ignored,
     * and a key seen twice keeps its last value. Null values are skipped before any cast, but a
     * value of the wrong type throws ClassCastException.
     */
    private static DrawingDefaults readExtrusion(AttributeSink attributes) {
        DrawingDefaults defaults = new DrawingDefaults();
        for (int i = 0; i < attributes.getCount(); i++) {
            int key = attributes.getAttributeKey(i);
            Object value;
            if ((value = attributes.getValueAt(i)) == null)
                continue;
            // Each helper returns true once it has stored the key, so the switch below sees only
            // keys none of them claimed.
            if (applyRotationValues(defaults, key, value) || applyLightFlags(defaults, key, value) || applyLightValues(defaults, key, value))
                continue;
            switch (key) {
                case 640: {
                    defaults.skewX = (Integer) value;
                    break;
                }
                case 641: {
                    defaults.sizeFactor = (Integer) value;
                    break;
                }
                case 642: {
                    defaults.lineWidthDefault = (Integer) value;
                    break;
                }
                case 644: {
                    defaults.shadowAngle = (Integer) value;
                    break;
                }
                case 645: {
                    defaults.shadowDistance = (Integer) value;
                    break;
                }
                // Key 647 sets isLocked to true whatever its value is.
                case 647: {
                    defaults.isLocked = true;
                    break;
                }
                case 701: {
                    defaults.isHidden = (Boolean) value;
                    break;
                }
                case 704: {
                    defaults.offsetY = (Integer) value;
                    break;
                }
                case 705: {
                    defaults.offsetX = (Integer) value;
                    break;
                }
                case 713: {
                    defaults.typeCode = (Integer) value;
                    break;
                }
                case 715: {
                    defaults.rotationMax = (Integer) value;
                    break;
                }
                case 716: {
                    defaults.rotationMin = (Integer) value;
                    break;
                }
                case 717: {
                    defaults.extentLimit = (Integer) value;
                    break;
                }
                case 718: {
                    defaults.positionMax = (Integer) value;
                    break;
                }
                case 719: {
                    defaults.positionMin = (Integer) value;
                    break;
                }
                case 720: {
                    defaults.adjustValueB = (Integer) value;
                    break;
                }
                case 721: {
                    defaults.adjustValueA = (Integer) value;
                    break;
                }
                case 722: {
                    defaults.scaleX = (Integer) value;
                    break;
                }
                case 765: {
                    defaults.isVisible = (Boolean) value;
                    break;
                }
            }
        }
        return defaults;
    }

    /**
     * Returns true when the key was one of the second-light keys and was stored.
     */
    private static boolean applyLightValues(DrawingDefaults defaults, int key, Object value) {
        switch (key) {
            case 727: {
                defaults.alphaB = (Integer) value;
                return true;
            }
            case 728: {
                defaults.cropLeft = (Integer) value;
                return true;
            }
            case 729: {
                defaults.cropTop = (Integer) value;
                return true;
            }
            case 730: {
                defaults.alphaA = (Integer) value;
                return true;
            }
            case 767: {
                defaults.isFlipped = (Boolean) value;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the key was a first-light key and was stored.
     */
    private static boolean applyLightFlags(DrawingDefaults defaults, int key, Object value) {
        switch (key) {
            case 703: {
                defaults.isEnabled = (Boolean) value;
                return true;
            }
            case 723: {
                defaults.opacityB = (Integer) value;
                return true;
            }
            case 724: {
                defaults.insetLeft = (Integer) value;
                return true;
            }
            case 725: {
                defaults.insetTop = (Integer) value;
                return true;
            }
            case 726: {
                defaults.opacityA = (Integer) value;
                return true;
            }
            case 766: {
                defaults.isDefault = (Boolean) value;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the key was a rotation-center key or the isRotated flag and was stored.
     */
    private static boolean applyRotationValues(DrawingDefaults defaults, int key, Object value) {
        switch (key) {
            case 710: {
                defaults.flagA = (Integer) value;
                return true;
            }
            case 711: {
                defaults.flagB = (Integer) value;
                return true;
            }
            case 712: {
                defaults.flagC = (Integer) value;
                return true;
            }
            case 764: {
                defaults.isRotated = (Boolean) value;
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a {@code draw:handle} element for each handle of the shape.
     */
    private void writeHandles(ShapeNode5 shape) {
        // A null handle array writes no handles. The mirror and switched flags are written only
        // when true, and range bounds only for handles whose italic flag is set.
        StyleFlags2[] handles;
        if ((handles = shape.getGroupItems()) == null)
            return;
        OdfXmlWriter out = writer;
        for (int i = 0; i < handles.length; i++) {
            StyleFlags2 handle = handles[i];
            out.startElement("draw:handle");
            String position = handlePosition(shape, handle.leftBorder, handle.rightBorder);
            writer.attribute("draw:handle-position", position);
            if (handle.smallCaps)
                writer.booleanAttribute("draw:handle-mirror-horizontal", handle.smallCaps);
            if (handle.subscript)
                writer.booleanAttribute("draw:handle-mirror-vertical", handle.subscript);
            if (handle.superscript)
                writer.booleanAttribute("draw:handle-switched", handle.superscript);
            if (handle.italic) {
                // Integer.MIN_VALUE for minimums and Integer.MAX_VALUE for maximums mark an absent
                // bound, which is left out.
                if (handle.topBorderPaint.getIndex() != Integer.MIN_VALUE)
                    writeHandleRange("draw:handle-range-x-minimum", shape, handle.topBorderPaint, true);
                if (handle.bottomBorderPaint.getIndex() != Integer.MAX_VALUE)
                    writeHandleRange("draw:handle-range-x-maximum", shape, handle.bottomBorderPaint, true);
                if (handle.outlinePaint.getIndex() != Integer.MIN_VALUE)
                    writeHandleRange("draw:handle-range-y-minimum", shape, handle.outlinePaint, false);
                if (handle.highlightPaint.getIndex() != Integer.MAX_VALUE)
                    writeHandleRange("draw:handle-range-y-maximum", shape, handle.highlightPaint, false);
            }
            out.endElement("draw:handle");
        }
    }

    /**
     * The boolean picks the axis: true resolves as an x value and false as a y value.
     */
    private void writeHandleRange(String name, ShapeNode5 shape, PositionFlag flag, boolean z) {
        writer.attribute(name, handleCoordinate(shape, flag, z));
    }

    /**
     * The first reference is resolved on the x axis and the second on the y axis, joined by a
     * space.
     */
    private String handlePosition(ShapeNode5 shape, EncodedIndex first, EncodedIndex second) {
        String firstText = referenceCoordinate(shape, first, true);
        String secondText = referenceCoordinate(shape, second, false);
        return StringUtil.format("{0} {1}", firstText, secondText);
    }

    private String handleCoordinate(ShapeNode5 shape, PositionFlag flag, boolean z) {
        int index = flag.getIndex();
        // An unflagged index is written as a literal number.
        if (!flag.isFlagged())
            return IntFormatter.format(index);
        switch (index) {
            case 0: {
                if (z)
                    return "left";
                return "top";
            }
            case 1: {
                if (z)
                    return "right";
                return "bottom";
            }
            // Index 2 is the center along the axis, with integer division: x 100 and width 51 give
            // 100 + 25 = 125.
            case 2: {
                int coordinate;
                if (z)
                    coordinate = shape.getShapeProxy().getLocalX() + shape.getShapeProxy().getLocalWidth() / 2;
                else
                    coordinate = shape.getShapeProxy().getLocalY() + shape.getShapeProxy().getLocalHeight() / 2;
                return IntFormatter.format(coordinate);
            }
        }
        // Indices from 256 up refer to modifiers: 258 becomes "$2".
        if (index >= 256)
            return StringUtil.format("${0}", IntFormatter.format(index - 256));
        int handleCount = handleCache == null ? 0 : handleCache.length;
        // Null custom geometries yield a null string, which is then passed on as the attribute
        // value.
        if (shape.getCustomGeometries() == null)
            return null;
        int resolved;
        // Indices 3 to 255 map to enhancedIndices[index - 3] while that offset is below the handle
        // count plus the custom geometry count; beyond that the index itself is written.
        if (index - 3 < handleCount + shape.getCustomGeometries().length)
            resolved = enhancedIndices[index - 3];
        else
            resolved = index;
        return IntFormatter.format(resolved);
    }

    /**
     * Kinds 1 to 3 give edge keywords or the center, as in handleCoordinate; kind 4 indexes
     * enhancedIndices by offset, kind 5 makes a "$" modifier reference, and any other kind writes
     * the offset literally.
     */
    private String referenceCoordinate(ShapeNode5 shape, EncodedIndex encoded, boolean z) {
        switch (encoded.getKind()) {
            case 1:
                if (z)
                    return "left";
                return "top";
            case 2:
                if (z)
                    return "right";
                return "bottom";
            case 3: {
                int coordinate;
                if (z)
                    coordinate = shape.getShapeProxy().getLocalX() + shape.getShapeProxy().getLocalWidth() / 2;
                else
                    coordinate = shape.getShapeProxy().getLocalY() + shape.getShapeProxy().getLocalHeight() / 2;
                return IntFormatter.format(coordinate);
            }
            case 4:
                return IntFormatter.format(enhancedIndices[encoded.getOffset()]);
            case 5:
                return StringUtil.format("${0}", IntFormatter.format(encoded.getOffset()));
            default:
                return IntFormatter.format(encoded.getOffset());
        }
    }

    private void writeTextAreas(ShapeNode5 shape) {
        Fingerprint[] fingerprints;
        // An empty array writes no text area. A single entry is used as is; with two or more, the
        // second one is used.
        if ((fingerprints = shape.getTextParagraphs()).length <= 0)
            return;
        Fingerprint fingerprint = fingerprints[fingerprints.length == 1 ? 0 : 1];
        String s = StringUtil.format("{0} {1} {2} {3}", formatVertex(fingerprint.partA, false), formatVertex(fingerprint.partB, false), formatVertex(fingerprint.partC, false), formatVertex(fingerprint.partD, false));
        writer.attribute("draw:text-areas", s);
    }

    /**
     * Reads ten slots, keys 327 to 336. Each slot uses the shape's own value, or the shape type's
     * value when the shape has none. Slots with neither are dropped, so later values shift left,
     * and the attribute is written even when every slot is empty.
     */
    private void writeModifiers(ShapeNode5 shape) {
        String result = "";
        for (int i = 0; i < 10; i++) {
            Object value;
            AttributeSink typeAttributes;
            // Fall back to the shape type's defaults when the shape has no own value
            if ((value = shape.getAttributesMap().getAttributeValue(i + 327)) == null && (typeAttributes = ShapeTypeCache.getShapeType(shape.getShapeType())) != null)
                value = typeAttributes.getAttributeValue(i + 327);
            if (value == null)
                continue;
            // Modifier values are scaled by the same factor as the view box, so they stay in its
            // coordinate space.
            int scaled = ConversionUtils.scaleToInt((Integer) value, context.getScaleFactor());
            result = StringUtil.format("{0} {1}", result, IntFormatter.format(scaled));
        }
        writer.attribute("draw:modifiers", StringUtil.trim(result));
    }

    private void writeViewBox(ShapeBase2 node) {
        OdfXmlWriter out = writer;
        // The view box always starts at 0 0; its width and height are the shape's local size
        // scaled by the current factor.
        out.attribute("svg:viewBox", StringUtil.format("{0} {1} {2} {3}", 0, 0, ConversionUtils.scaleToInt(node.getShapeProxy().getLocalWidth(), context.getScaleFactor()), ConversionUtils.scaleToInt(node.getShapeProxy().getLocalHeight(), context.getScaleFactor())));
    }

    private void writePath(ShapeNode5 shape) {
        Coordinate[] coords;
        // Path points come from getTextRuns; null means no path attribute is written.
        if ((coords = shape.getTextRuns()) == null)
            return;
        PathCommand[] commands = shape.getPathSegments();
        String result = "";
        String previous = "";
        int index = 0;
        for (PathCommand command : commands) {
            String token;
            int type;
            // Commands with type -1 or no token are skipped without advancing index, so they
            // consume no points.
            if ((type = command.getType()) == -1 || !StringUtils.isNotEmpty(token = StyleFormatter.formatPathCommand(type)))
                continue;
            int total = command.getTotalPoints();
            // A token is written only when it differs from the previous one, and X and Y never
            // follow each other: "L" twice gives one "L" before all its points.
            if (!StringUtil.isEqual(previous, token) && !isAxisPair(token, previous))
                result = StringUtil.format("{0} {1}", result, token);
            // Each command takes getTotalPoints points from the shared running index, so the
            // commands must account for the coordinate array in order.
            for (int j = index; j < index + total; j++) {
                Coordinate coord = coords[j];
                boolean arc = isArcSegment(type, j, index);
                result = StringUtil.format("{0} {1} {2}", result, formatVertex(coord.getX(), arc), formatVertex(coord.getY(), arc));
            }
            index += total;
            previous = token;
        }
        writer.attribute("draw:enhanced-path", StringUtil.trim(result));
    }

    private static boolean isArcSegment(int type, int i, int start) {
        // Only for types 161 and 162: every third point of the command counts as an arc point. For
        // start 4, point 6 gives 6 - 4 + 1 = 3, which qualifies.
        return (type == 162 || type == 161) && (i - start + 1) % 3 == 0;
    }

    private static boolean isAxisPair(String first, String second) {
        return ("X".equals(first) || "Y".equals(first)) && ("X".equals(second) || "Y".equals(second));
    }

    private String formatVertex(PositionFlag vertex, boolean z) {
        int index;
        // A flagged vertex takes its value from enhancedIndices; an unflagged one uses its index
        // as the value.
        if (vertex.isFlagged())
            index = enhancedIndices[vertex.getIndex()];
        else
            index = vertex.getIndex();
        int value;
        // Arc values are divided by 65536 instead of being scaled, so 5898240 becomes 90.
        if (z)
            value = index / 65536;
        else
            value = ConversionUtils.scaleToInt(index, context.getScaleFactor());
        return IntFormatter.format(value);
    }

    /**
     * Writes a fixed path built from the first modifier on a 21600-unit frame.
     */
    private void writeNonPrimitive(ShapeNode5 shape) {
        OdfXmlWriter out;
        (out = writer).attribute("draw:type", "non-primitive");
        Object o;
        // An absent modifier means 0; a present one is scaled with the same factor as the
        // 21600-unit frame.
        int modifier = (o = shape.getAttributesMap().getAttributeValue(327)) == null ? 0 : ConversionUtils.scaleToInt((Integer) o, context.getScaleFactor());
        int size = ConversionUtils.scaleToInt(21600, context.getScaleFactor());
        // Straight edges are joined by X and Y quarter-ellipse corners inset by the modifier;
        // modifier 3600 and size 21600 give "M 3600 0 X 0 3600 L 0 18000 …".
        String path = StringUtil.format("M {0} 0 X 0 {0} L 0 {1} Y {0} {2} L {1} {2} X {2} {1} L {2} {0} Y {1} 0 Z N", modifier, (size - modifier), size);
        out.intAttribute("draw:modifiers", modifier);
        out.attribute("svg:viewBox", StringUtil.format("0 0 {0} {0}", size));
        out.attribute("draw:enhanced-path", path);
        writeTextAreas(shape);
    }
}
