/*
 * Turns VML drawing markup, read through an OoxmlAttributeReader held by the DrawingContext2, into
 * shape nodes whose properties are stored under numeric keys. readShapes reads a block of drawing
 * elements. readShape picks a node kind from each element's name, and readShapeAttributes fills
 * the node in two passes: first the element's attributes, then its child elements, each routed to
 * a small reader or setter. Each dispatch looks up a name's position in one shared name table. The
 * context carries shared state: registered shape types and shapes, a ready flag that is set while
 * a nested shape is read and changes default units, and a map of pending image references that is
 * retried after each element.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.MatchCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * All members are static except readShapes, which implements ShapeSource. The class keeps no
 * per-instance state. splitValues comes from Brush2.
 */
final class VmlShapeParser extends Brush2 implements ShapeSource {
    /**
     * Separators for connectlocs lists in setPolygonPoints, so a comma or a semicolon can end a
     * number; "10800,0;0,10800" splits into four items.
     */
    private static char[] listSeparators = {
            ',', ';'
    };

    /**
     * Every switch in this class dispatches on the position a name has in this table, so the order
     * is part of the logic: inserting or removing a name shifts all later case labels. The
     * numbered comments mark every fifth position. The table mixes element names, attribute names,
     * style property names and formula or handle keywords, and several readers reuse one position
     * for different elements, such as 23 for id, 29 for style and 151 for on.
     */
    private static final NameIndex attributeNames = new NameIndex(
            // 0
            "dxaOrig", "dyaOrig", "binData", "background", "bgcolor",
            // 5
            "shapetype", "group", "shape", "polyline", "image",
            // 10
            "rect", "roundrect", "line", "oval", "scriptAnchor",
            // 15
            "arc", "curve", "ocx", "control", "OLEObject",
            // 20
            "language", "args", "scriptText", "id", "spid",
            // 25
            "spt", "type", "editas", "alt", "style",
            // 30
            "ole", "bordertopcolor", "borderleftcolor", "borderbottomcolor", "borderrightcolor",
            // 35
            "allowincell", "allowoverlap", "coordorigin", "coordsize", "adj",
            // 40
            "path", "points", "preferrelative", "fill", "filled",
            // 45
            "fillcolor", "dgmlayout", "dgmnodekind", "connectortype", "stroked",
            // 50
            "strokecolor", "strokeweight", "insetpen", "href", "target",
            // 55
            "title", "bullet", "button", "oleicon", "bwmode",
            // 60
            "bwpure", "bwnormal", "hr", "hrstd", "hrnoshade",
            // 65
            "hrpct", "hralign", "from", "to", "arcsize",
            // 70
            "wrapcoords", "equationxml", "gfxdata", "ink", "stroke",
            // 75
            "imagedata", "imageData", "signatureline", "shadow", "extrusion",
            // 80
            "formulas", "textpath", "handles", "lock", "textbox",
            // 85
            "diagram", "callout", "wrap", "anchorlock", "bordertop",
            // 90
            "borderleft", "borderbottom", "borderright", "addlxml", "allowcomments",
            // 95
            "ext", "issignatureline", "provid", "showsigndate", "signinginstructions",
            // 100
            "signinginstructionsset", "sigprovurl", "suggestedsigner", "suggestedsigner2", "suggestedsigneremail",
            // 105
            "text-align", "top", "margin-top", "left", "margin-left",
            // 110
            "width", "height", "rotation", "flip", "visibility",
            // 115
            "z-index", "mso-wrap-edited", "mso-wrap-distance-left", "mso-wrap-distance-top", "mso-wrap-distance-right",
            // 120
            "mso-wrap-distance-bottom", "mso-position-horizontal", "mso-position-horizontal-relative",
            "mso-position-vertical", "mso-position-vertical-relative",
            // 125
            "mso-wrap-style", "position", "v-text-anchor", "mso-left-percent", "mso-top-percent",
            // 130
            "mso-width-percent", "mso-height-percent", "mso-width-relative", "mso-height-relative", "i",
            // 135
            "annotation", "src", "joinstyle", "dashstyle", "linestyle",
            // 140
            "endcap", "startarrow", "startarrowwidth", "startarrowlength", "endarrow",
            // 145
            "endarrowwidth", "endarrowlength", "opacity", "color", "color2",
            // 150
            "filltype", "on", "pict", "croptop", "cropbottom",
            // 155
            "cropleft", "cropright", "chromakey", "gain", "blacklevel",
            // 160
            "gamma", "grayscale", "bilevel", "embosscolor", "recolortarget",
            // 165
            "f", "xcenter", "ycenter", "xlimo", "ylimo",
            // 170
            "linedrawn", "pixellinewidth", "pixelwidth", "pixelheight", "emuwidth",
            // 175
            "emuheight", "emuwidth2", "emuheight2", "arrowok", "fillok",
            // 180
            "strokeok", "shadowok", "extrusionok", "gradientshapeok", "textpathok",
            // 185
            "limo", "connecttype", "connectlocs", "connectangles", "textboxrect",
            // 190
            "v", "fitshape", "trim", "fitpath", "xscale",
            // 195
            "string", "font-family", "font-size", "font-style", "font-weight",
            // 200
            "font-variant", "text-decoration", "mso-text-shadow", "v-text-align", "v-text-spacing-mode",
            // 205
            "v-text-spacing", "v-text-kern", "v-text-reverse", "v-same-letter-heights", "v-rotate-letters",
            // 210
            "underline", "line-through", "h", "switch", "polar",
            // 215
            "map", "radiusrange", "xrange", "yrange", "topLeft",
            // 220
            "bottomRight", "center", "aspectratio", "verticies", "text",
            // 225
            "grouping", "inset", "layout-flow", "mso-layout-flow-alt", "mso-fit-shape-to-text",
            // 230
            "mso-next-textbox", "gap", "angle", "drop", "distance",
            // 235
            "length", "accentbar", "textborder", "minusx", "minusy",
            // 240
            "dropauto", "lengthspecified", "side", "anchorx", "anchory");

    /**
     * Reads dxaOrig and dyaOrig from the block element's own attributes and ignores its other
     * attributes. It then reads each child through readShape. Only the first collected shape is
     * adjusted afterwards, and only along an axis whose dxaOrig or dyaOrig is positive.
     */
    @Override
    public final ArrayList<ShapeBase2> readShapes(DrawingContext2 context)
            throws Exception {
        OoxmlAttributeReader reader = context.getStyles();
        ArrayList list = new ArrayList();
        int parentWidth = 0;
        int parentHeight = 0;
        while (reader.moveToNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0:
                    parentWidth = reader.getIntValue();
                    break;

                case 1:
                    parentHeight = reader.getIntValue();
                    break;
            }
        }
        // Returns the reader from the attribute list to the element, so that its local name can
        // bound the child loop.
        reader.moveToElement();
        String blockTag = reader.getLocalName();
        while (reader.moveToNextChild(blockTag)) {
            ShapeBase2 readedShape = readShape(context);
            // readShape returns null for shapetype, binData, OLEObject and skipped elements. The
            // contains check stops the same shape object from entering the list twice.
            if ((readedShape != null) && (!list.contains(readedShape))) {
                ListUtil.add(list, readedShape);
            }
        }
        if (list.size() > 0) {
            ShapeBase2 result = (ShapeBase2) list.get(0);
            // Snaps the width to a grid of parentWidth/20000. The value is computed as
            // round(width*20000/parentWidth) grid steps and replaces the width only when the snap
            // moves it by more than 0.1. With parentWidth 30000 and width 100, 66.67 rounds to 67
            // and the snapped width is 67*1.5 = 100.5, so it is applied. With parentWidth 3000,
            // the snapped width is 100.05 and the width stays as it was.
            if ((parentWidth > 0) && (Math.abs(
                    MathUtil.round(result.getWidth()
                            * 20.0D / parentWidth * 1000.0D) * parentWidth / 1000.0D / 20.0D
                            - result.getWidth()) > 0.1D)) {
                // setLeftPosition is the same setter that the width style property uses in
                // applyStyle.
                result.setLeftPosition(MathUtil.round(result.getWidth()
                        * 20.0D / parentWidth * 1000.0D) * parentWidth / 1000.0D / 20.0D);
            }
            // Performs the same snap on the height, using dyaOrig, through setTopPosition, which
            // is the setter used by the height style property.
            if ((parentHeight > 0) && (Math.abs(
                    MathUtil.round(result.getHeight()
                            * 20.0D / parentHeight * 1000.0D) * parentHeight / 1000.0D / 20.0D
                            - result.getHeight()) > 0.1D)) {
                result.setTopPosition(MathUtil.round(result.getHeight() * 20.0D
                        / parentHeight * 1000.0D) * parentHeight / 1000.0D / 20.0D);
            }
        }

        return list;
    }

    /**
     * Reads a shapetype element's attributes and children into a throwaway ShapeNode5 and returns
     * only its attribute map, which readShape registers as a template.
     */
    static AttributeSink readShapeProperties(
            DrawingContext2 context) throws Exception {
        context.getStyles().getLocalName();
        ShapeNode5 result = new ShapeNode5(context.getResources());
        readShapeAttributes(context, result);
        return result.getAttributesMap();
    }

    /**
     * Hands the background shape, kind 1, to the resources before any child is read, so it is
     * registered even when bgPict has no children. Among the children, binData clears the context,
     * and a background element goes to readFillColor for the w prefix or to readShapeAttributes
     * for the v prefix. Children with other names are skipped.
     */
    static void readBackground(DrawingContext2 context)
            throws Exception {
        ShapeNode5 background = new ShapeNode5(context.getResources(), 1);

        context.getResources().setBackgroundShape(background);
        OoxmlAttributeReader reader = context.getStyles();
        while (reader.moveToNextChild("bgPict")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 2:
                    context.clear();
                    break;

                case 3:
                    if ("w".equals(reader.getPrefix()))
                        readFillColor(context, background);
                    else if ("v".equals(reader.getPrefix())) {
                        readShapeAttributes(context, background);
                    }
                    break;

                default:
                    reader.skipElement();
            }
        }
    }

    /**
     * Handles a w-prefixed background element. Its background attribute becomes a resolved
     * reference under 4110. bgcolor becomes a parsed color under 385, except for the exact value
     * white, which leaves 385 unset. Other attributes are ignored.
     */
    private static void readFillColor(DrawingContext2 context,
                                      ShapeBase2 shape) throws Exception {
        OoxmlAttributeReader reader = context.getStyles();
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 3:
                    shape.set(4110, context.resolveReference(Value));
                    break;

                case 4:
                    if (!"white".equals(Value))
                        shape.set(385, ColorConverter2.parseColor(Value));
                    break;
            }
        }
    }

    static ShapeBase2 readShape(DrawingContext2 context)
            throws Exception {
        ShapeBase2 shape = null;
        OoxmlAttributeReader reader = context.getStyles();
        switch (attributeNames.indexOf(reader.getLocalName())) {
            case 2:
                context.clear();
                break;

            case 5:
                // A shapetype yields no node. Its properties are stored in the context under its
                // id, so that later shapes naming it in their type attribute can inherit them
                // through findShapeType.
                String id = reader.getAttribute("id", null);
                AttributeSink shapeProperties = readShapeProperties(context);
                removeMismatchedImage(shapeProperties);
                context.registerShapeType(id, shapeProperties);
                break;

            case 6:
                shape = new GroupShape2(context.getResources());
                readShapeAttributes(context, shape);
                break;

            case 7:
            case 8:
            case 9:
                shape = new ShapeNode5(context.getResources());
                readShapeAttributes(context, shape);
                break;

            case 10:
                shape = new ShapeNode5(context.getResources(), 1);
                readShapeAttributes(context, shape);
                break;

            case 11:
                shape = new ShapeNode5(context.getResources(), 2);
                readShapeAttributes(context, shape);
                break;

            case 12:
                // Kind 20 matters later: readShapeAttributes keeps from and to values only for
                // this kind, and applyCoordinates acts only on it.
                shape = new ShapeNode5(context.getResources(), 20);
                readShapeAttributes(context, shape);
                break;

            case 13:
                shape = new ShapeNode5(context.getResources(), 3);
                readShapeAttributes(context, shape);
                break;

            case 14:
                shape = readScriptAnchor(context);
                break;

            case 15:
            case 16:
                reader.skipElement();
                break;

            case 17:
                shape = OleObjectReader.readEmbeddedObject(context);

                break;

            case 18:
                shape = OleObjectReader.readPersistedObject(context);

                break;

            case 19:
                OleObjectReader.readLinkedObject(context);
                break;
            default:
                reader.skipElement();
        }

        // Runs after every element, including skipped ones, so that image references queued in the
        // reader's name map are retried as soon as possible.
        applyPendingImages(context);
        return shape;
    }

    /**
     * Removes 4155 from shapetype properties when the cached shape type it points to has a 325
     * path of a different length. For example, a cached path of 4 entries against a local one of 6
     * removes the key. A missing path on either side keeps the key, and nothing happens when 4155
     * is absent or the cache has no entry for it.
     */
    private static void removeMismatchedImage(AttributeSink properties) {
        Object idRef = properties.get(4155);
        AttributeSink typeProperties = null;
        if (idRef != null) {
            typeProperties = ShapeTypeCache.getShapeType((Integer) idRef);
        }
        if (typeProperties == null) {
            return;
        }
        Coordinate[] typePath = (Coordinate[]) typeProperties.getResolved(325);
        Coordinate[] path = (Coordinate[]) properties.getResolved(325);
        if ((typePath != null) && (path != null) && (typePath.length != path.length))
            properties.remove(4155);
    }

    /**
     * Builds a script anchor node with fixed default flags, then reads the text of its language,
     * args and scriptText children. A language that OleTypeParser maps to an index other than -1
     * is stored under 920, in addition to the raw text under 922.
     */
    private static ShapeNode5 readScriptAnchor(DrawingContext2 context) {
        ShapeNode5 shape = new ShapeNode5(context.getResources());
        shape.setTextRotation(75);

        shape.set(959, false);
        shape.set(508, false);
        shape.set(4097, 0);
        shape.set(127, true);
        shape.set(4096, 0);
        shape.set(4103, "Normal");
        shape.set(958, true);
        shape.set(951, false);
        shape.set(952, true);

        OoxmlAttributeReader reader = context.getStyles();

        while (reader.moveToNextChild("scriptAnchor")) {
            String value = reader.readElementText();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 20:
                    shape.set(922, value);
                    int index = OleTypeParser.parseScriptLanguage(value);
                    if (index != -1) {
                        shape.set(920, index);
                    }
                    break;

                case 21:
                    shape.set(919, value);
                    break;

                case 22:
                    shape.set(910, value);
                    break;

                default:
                    reader.skipElement();
            }

        }
        return shape;
    }

    /**
     * Fills a shape in two passes over the same element: first its attributes, then its child
     * elements. Between the passes runs processing that needs the complete attribute set: line
     * endpoints, shapetype inheritance and ids. Most attribute values are parsed right away into
     * numbered keys. id, spid, spt, type, from and to are held in locals until the attribute pass
     * ends.
     */
    static void readShapeAttributes(DrawingContext2 context,
                                    ShapeBase2 shape) throws Exception {
        OoxmlAttributeReader reader = context.getStyles();

        // Captured before the attribute pass because moveToNextChild needs the parent's name to
        // find where the children end.
        String blockTag = reader.getLocalName();

        String id = null;
        String spid = null;
        String spt = null;
        String type = null;
        CssLength[] from = null;
        CssLength[] to = null;

        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 23:
                    id = value;
                    break;

                case 24:
                    spid = value;
                    break;

                case 25:
                    spt = value;
                    break;

                case 26:
                    type = value;
                    break;

                case 27:
                    shape.set(1280, OleTypeParser.parseEditAs(value));
                    break;

                case 28:
                    shape.set(897, value);
                    break;

                case 29:
                    // Splits the style list and applies each property. It also decides 4097 from
                    // any position:absolute entry.
                    applyStyle(shape, value, context, reader);
                    break;

                case 30:
                    // The ole attribute is accepted without storing anything, so it raises no
                    // warning.
                    break;

                case 31:
                    // Each border side color creates a BorderInfo under 4106 to 4109. A bordertop,
                    // borderleft, borderbottom or borderright child read in the second pass then
                    // updates that same object through readStrokeProperties.
                    shape.set(4106, parseColorModel(value));
                    break;

                case 32:
                    shape.set(4107, parseColorModel(value));
                    break;

                case 33:
                    shape.set(4108, parseColorModel(value));
                    break;

                case 34:
                    shape.set(4109, parseColorModel(value));
                    break;

                case 35:
                    setBooleanAttribute(shape, 944, value);
                    break;

                case 36:
                    setBooleanAttribute(shape, 950, value);
                    break;

                case 37:
                    // A missing second number defaults to 0, so "-100" gives origin (-100, 0). An
                    // empty value leaves any earlier origin untouched.
                    if (StringUtils.hasText(value)) {
                        int[] coordRange = ValueConverter.parseIntegers(value);
                        shape.setCoordOrigin(ArchiveUtil.makeLong(
                                coordRange.length > 0 ? coordRange[0] : 0,
                                coordRange.length > 1 ? coordRange[1] : 0));
                    }
                    break;

                case 38:
                    long coordSize;
                    // Unlike coordorigin, an empty value resets the size to 1000 by 1000 instead
                    // of being ignored. "21600,21600" gives 21600 by 21600.
                    if (StringUtils.hasText(value)) {
                        int[] sizeRange = ValueConverter.parseIntegers(value);
                        coordSize = ListUtil.makeSize(
                                sizeRange.length > 0 ? sizeRange[0] : 0,
                                sizeRange.length > 1 ? sizeRange[1] : 0);
                    } else {
                        coordSize = ListUtil.makeSize(1000, 1000);
                    }

                    shape.setCoordSize(coordSize);
                    break;

                case 39:
                    // Adjust values go to keys 327 upward, the same keys that #n operands in
                    // formulas refer to.
                    setGuideValues(shape, value);
                    break;

                case 40:
                    // The path attribute and the v attribute of a path child both go through
                    // setFormulaValues, which fills 326 and 325.
                    setFormulaValues(shape, value);
                    break;

                case 41:
                    setPathVertices(shape, value);
                    break;

                case 42:
                    setBooleanAttribute(shape, 827, value);
                    break;

                case 43:
                case 44:
                    setBooleanAttribute(shape, 443, value);
                    break;

                case 45:
                    // One value feeds three keys: the parsed color under 385, an RGB color under
                    // 414 only when parseRgb returns one, and a luminance offset under 416 only
                    // when it is non-zero.
                    shape.set(385, ColorConverter2.parseColor(value));
                    DrColor2 winColor = ColorConverter2.parseRgb(value);
                    if (winColor != null) {
                        shape.set(414, winColor);
                    }
                    int rgbColorOffset = ColorConverter2.parseLuminanceOffset(value);
                    if (rgbColorOffset != 0) {
                        shape.set(416, rgbColorOffset);
                    }
                    break;

                case 46:
                    // These two take the integer straight from the reader, not from the string
                    // held in value.
                    shape.set(777, reader.getIntValue());
                    break;

                case 47:
                    shape.set(778, reader.getIntValue());
                    break;

                case 48:
                    shape.set(771, OleTypeParser.parseConnectorType(value));
                    break;

                case 49:
                    setBooleanAttribute(shape, 508, value);
                    break;

                case 50:
                    shape.set(448, ColorConverter2.parseColor(value));
                    break;

                case 51:
                    setStrokeWeight(shape, value);
                    break;

                case 52:
                    setBooleanAttribute(shape, 505, value);
                    break;

                case 53:
                    shape.set(898, value);
                    break;

                case 54:
                    shape.set(4120, value);
                    break;

                case 55:
                    shape.set(909, value);
                    break;

                case 56:
                    setBooleanAttribute(shape, 945, value);
                    break;

                case 57:
                    setBooleanAttribute(shape, 956, value);
                    break;

                case 58:
                    setBooleanAttribute(shape, 826, value);
                    break;

                case 59:
                    shape.set(772, OleTypeParser.parseBlackWhiteMode(value));
                    break;

                case 60:
                    shape.set(773, OleTypeParser.parseBlackWhiteMode(value));
                    break;

                case 61:
                    shape.set(774, OleTypeParser.parseBlackWhiteMode(value));
                    break;

                case 62:
                    setBooleanAttribute(shape, 948, value);
                    break;

                case 63:
                    setBooleanAttribute(shape, 946, value);
                    break;

                case 64:
                    setBooleanAttribute(shape, 947, value);
                    break;

                case 65:
                    // The value is parsed as a double and truncated, so "99.9" stores 99. An empty
                    // value stores nothing.
                    if (StringUtils.hasText(value)) {
                        shape.set(915, (int) IntFormatter.parseDouble(value));
                    }
                    break;

                case 66:
                    shape.set(916, OleTypeParser.parseRuleAlignment(value));
                    break;

                case 67:
                    // from and to are kept only for line shapes, whose kind readShape fixed before
                    // this pass, and are parsed in the unit returned by getUnit. They are applied
                    // after the pass, because the style attribute that sets left, top, width and
                    // height may come later in the same element.
                    if (shape.getShapeType() != 20)
                        break;
                    from = splitValues(value, getUnit(context));
                    break;

                case 68:
                    if (shape.getShapeType() != 20)
                        break;
                    to = splitValues(value, getUnit(context));
                    break;

                case 69:
                    setProportion(shape, value);
                    break;

                case 70:
                    // Reads the value again from the reader. When fewer than two numbers are
                    // found, parseCoordinatePairs returns null and 899 keeps any earlier value.
                    Coordinate[] wrapPolygon = parseCoordinatePairs(
                            reader.getValue());
                    if (wrapPolygon != null) {
                        shape.set(899, wrapPolygon);
                    }
                    break;

                case 71:
                    // Stored as bytes in the default charset rather than as a string.
                    shape.set(780, CharsetInfo.getDefault().getBytes(value));
                    break;

                case 72:
                    setGfxData(shape, value, reader);
                    break;

                default:
                    // Any attribute without a case raises a warning and the pass continues. This
                    // includes names that appear in the table at other positions.
                    reader.warn(65536, 4, StringUtil.format(
                            "Import of element '{0}' is not supported upon VML import by Aspose.Words.",
                            reader.getLocalName()));
            }
        }

        // The ready flag is passed as the measurement mode. The child pass below sets the flag
        // while it reads a nested shape.
        applyCoordinates(from, to, shape, context.isReady());

        // spt takes precedence over type. With type, a template that holds 4155 contributes only
        // that key. Otherwise the whole template is merged: its values are copied into a fresh
        // sink first, the shape's own values are copied after them, and the sink replaces the
        // shape's map. After the merge, the type reference itself is tried as a 4155 value.
        if (StringUtils.hasText(spt)) {
            setImageFromReference(shape, spt);
        } else if (StringUtils.hasText(type)) {
            AttributeSink typeProps = context.findShapeType(type);
            if ((typeProps != null) && (typeProps.containsKey(4155))) {
                shape.set(4155, typeProps.get(4155));
            } else {
                if (typeProps != null) {
                    AttributeSink sink = new AttributeSink();
                    typeProps.copyTo(sink);
                    shape.getAttributesMap().copyTo(sink);
                    shape.setAttributesMap(sink);
                }
                setImageFromReference(shape, type);
            }
        }

        // When spid is present, its trailing number becomes 4124 and id is kept only as the name.
        // Without spid, id's trailing number becomes 4124. A value whose trailing number cannot be
        // read sets nothing.
        if (StringUtils.hasText(spid)) {
            setResolvedInt(shape, 4124, spid);
            if (StringUtils.hasText(id))
                shape.setName(id);
        } else if (StringUtils.hasText(id)) {
            setResolvedInt(shape, 4124, id);
        }

        if (StringUtils.hasText(id)) {
            // Registered under the raw id string, independent of whether a number could be taken
            // from it.
            context.registerShape(id, shape);
        }

        if ((shape.getNodeType() == 17) && (shape.getShapeType() == 75)) {
            shape.setTextRotation(-1);
        }

        // Set when the textbox reader already advanced to the next child element.
        boolean moveNext = false;

        // Each child is routed by its element name. Each handler reads that child's attributes,
        // and readFormulas, readHandles and readChildren also read what lies inside the child.
        while (((moveNext) || (reader.moveToNextChild(blockTag)))) {
            moveNext = false;
            dispatch:
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 2:
                    context.clear();
                    break;

                case 40:
                    // A path child: its ok flags, limo, connection points and angles, textbox
                    // rectangle and v attribute.
                    readPathAttributes(shape, reader);
                    break;

                case 43:
                    VmlShapeImporter.importAttributes(shape, context);
                    break;

                case 73:
                    // An ink child: its i and annotation attributes become 1792 and 1855.
                    applyShapeFlags(shape, context);
                    break;

                case 74:
                    // A stroke child: line join, dash, cap, arrows, opacity and colors.
                    readImageData(shape, context);
                    break;

                case 75:
                case 76:
                    // Both casings of imagedata are accepted. None-type shapes skip the element's
                    // attributes entirely, and any other shape reaching this point must be a
                    // ShapeNode5 for the cast.
                    if (shape.isNoneType())
                        break;
                    ShapeNode5 imageData = (ShapeNode5) shape;
                    applyPictureAttributes(imageData, context);
                    // A chart root with shape type 0 gets 4155 = 100, the same value
                    // setImageFromReference gives to #image references.
                    if ((imageData.isChartRoot()) && (shape.getShapeType() == 0)) {
                        shape.set(4155, 100);
                    }
                    break;

                case 77:
                    // A signatureline child's attributes become keys 1921 to 1983.
                    readCoreAttributes(shape, reader);
                    break;

                case 78:
                    TextBoxReader.read(shape, reader);
                    break;

                case 79:
                    VmlShapeAttributeReader.parseAttributes(shape, reader);
                    break;

                case 80:
                    readFormulas(shape, reader);
                    break;

                case 81:
                    readTextBoxAttributes(shape, reader);
                    break;

                case 82:
                    readHandles(shape, reader);
                    break;

                case 83:
                    readOffsetAttributes(shape, reader);
                    break;

                case 84:
                    // readChildren reports whether the text box reader already moved onto the next
                    // child. In that case the loop must not call moveToNextChild again.
                    moveNext = readChildren(context, shape);
                    break;

                case 85:
                    ShadowAttributeReader.read(shape, reader);
                    break;

                case 86:
                    readTextFormat(shape, reader);
                    break;

                case 87:
                    readAlignment(shape, reader);
                    break;

                case 88:
                    // The mere presence of an anchorlock child sets 4099. Its attributes are not
                    // read.
                    shape.set(4099, true);
                    break;

                case 89:
                    // Each border side child updates or creates the BorderInfo under the same key
                    // as the matching border color attribute.
                    readStrokeProperties(shape, 4106, reader);
                    break;

                case 90:
                    readStrokeProperties(shape, 4107, reader);
                    break;

                case 91:
                    readStrokeProperties(shape, 4108, reader);
                    break;

                case 92:
                    readStrokeProperties(shape, 4109, reader);
                    break;

                default:
                    // For a shape of type -1, an unknown child is read as a nested shape, with the
                    // ready flag set while it is read. The flag switches default units from px to
                    // pt and puts applyCoordinates into twips mode. The labelled break skips the
                    // skipElement below, because readShape has already handled the element.
                    // Nesting recurses through readShape to any depth.
                    switch (shape.getShapeType()) {
                        case -1:
                            context.setReady(true);

                            ShapeBase2 child = readShape(context);
                            if (child != null) {
                                shape.appendChild(child);
                            }
                            context.setReady(false);
                            break dispatch;
                    }

                    reader.skipElement();
            }
        }

        if (shape.isEmptyGroup()) {
            // A group left empty after the child pass is rescaled from its drawing.
            shape.rescaleFromDrawing();
        }

        // Retried here as well, so that references queued while this shape's children were read
        // are resolved before the caller continues.
        applyPendingImages(context);
    }

    /**
     * Gives the default unit for from and to values: pt while a nested shape is read, px at the
     * top level. parseLength makes the same split through !context.isReady().
     */
    private static String getUnit(DrawingContext2 context) {
        return context.isReady() ? "pt" : "px";
    }

    /**
     * Decodes base64 into 781. A decoding failure raised as NumberFormatException only produces a
     * warning and leaves 781 unset. Other exceptions propagate.
     */
    private static void setGfxData(ShapeBase2 shape, String value,
                                   OoxmlAttributeReader reader) {
        try {
            shape.set(781, ArchiveUtil.decodeBase64(value));
        } catch (NumberFormatException e) {
            reader.warn(65536, 4, "GFX data is corrupted, ignored.");
        }
    }

    /**
     * A unitless weight is converted by toPoints and truncated to an int. A weight with a unit
     * goes through setCssLength. Both land in 459.
     */
    private static void setStrokeWeight(ShapeBase2 shape, String Value) {
        CssLength value = new CssLength(Value);
        if (value.isUnitless()) {
            shape.set(459, (int) value.toPoints());
        } else {
            setCssLength(shape, 459, value);
        }
    }

    /**
     * Places a line shape from its from and to endpoints. The box's left and top are the smaller
     * endpoint coordinates, and its width and height are the absolute differences. The path runs
     * corner to corner in a 21600 square, mirrored along any axis where to lies before from.
     * Shapes of any other kind are left untouched.
     */
    private static void applyCoordinates(CssLength[] from, CssLength[] to,
                                         ShapeBase2 shape, boolean twipsMeasurement) {
        if (shape.getShapeType() != 20) {
            return;
        }
        // An existing path of two or more entries is reused and its first two entries are
        // overwritten. Otherwise a fresh two-entry array is used, which is kept only if it is
        // stored below.
        Coordinate[] path = (Coordinate[]) shape.get23(325);
        if ((path == null) || (path.length < 2)) {
            path = new Coordinate[2];
        }
        Coordinate from2 = computeCoordinatePoint(from, true, twipsMeasurement, shape);
        Coordinate to2 = computeCoordinatePoint(to, false, twipsMeasurement, shape);

        int top = from2.getY().getIndex() < to2.getY().getIndex() ? from2.getY().getIndex()
                : to2.getY().getIndex();
        int left = from2.getX().getIndex() < to2.getX().getIndex() ? from2.getX().getIndex()
                : to2.getX().getIndex();

        // Outside twips mode the endpoints are in twips and are divided by 20 to give points.
        shape.setLeft(twipsMeasurement ? left : left / 20.0D);
        shape.setTop(twipsMeasurement ? top : top / 20.0D);

        int horizontalDifference = to2.getX().getIndex() - from2.getX().getIndex();

        shape.setLeftPosition(
                Math.abs(twipsMeasurement ? horizontalDifference : horizontalDifference / 20.0D));

        int verticalDifference = to2.getY().getIndex() - from2.getY().getIndex();

        shape.setTopPosition(
                Math.abs(twipsMeasurement ? verticalDifference : verticalDifference / 20.0D));

        // Example: from (100,50) and to (40,80) in twips mode give left 40, top 50, width 60 and
        // height 30. The negative x difference makes the path run from (21600,0) to (0,21600), and
        // it is stored. When neither difference is negative, 325 keeps its earlier value.
        path[0] = new Coordinate(horizontalDifference < 0 ? 21600 : 0,
                verticalDifference < 0 ? 21600 : 0);
        path[1] = new Coordinate(horizontalDifference >= 0 ? 21600 : 0,
                verticalDifference >= 0 ? 21600 : 0);

        if ((horizontalDifference < 0) || (verticalDifference < 0))
            shape.set(325, path);
    }

    /**
     * Builds one endpoint. Each axis starts from the shape's own box: left and top for from, right
     * and bottom edge for to. When the box is unknown, from defaults to 0, and to defaults to 1000
     * in twips mode or to 50 points converted to twips otherwise. An explicit from or to value
     * then replaces the axis.
     */
    private static Coordinate computeCoordinatePoint(CssLength[] source,
                                                     boolean forStartingPoint, boolean twipsMeasurement,
                                                     ShapeBase2 shape) {
        int defaultSize = twipsMeasurement ? 1000 : ArchiveUtil.pointsToTwips(50.0D);
        int defaultPosition = forStartingPoint ? 0 : defaultSize;

        int x = computeLeft(forStartingPoint, shape, defaultPosition, twipsMeasurement);
        int y = computeTop(forStartingPoint, shape, defaultPosition, twipsMeasurement);

        PositionFlag resultX = getCoordinate(source, x, 0, twipsMeasurement);
        PositionFlag resultY = getCoordinate(source, y, 1, twipsMeasurement);

        return new Coordinate(resultX, resultY);
    }

    /**
     * For from, getLeft is used only when 4129 is defined. For to, both 4129 and 4131 must be
     * defined, and the result is left plus width. In every other case the default position is
     * returned.
     */
    private static int computeLeft(boolean forStartingPoint, ShapeBase2 shape,
                                   int defaultPosition, boolean twipsMeasurement) {
        AttributeSink props = shape.getAttributesMap();
        if (forStartingPoint) {
            if (props.isDefined(4129))
                return convertToUnit(shape.getLeft(), twipsMeasurement);
            return defaultPosition;
        }
        if ((props.isDefined(4129)) && (props.isDefined(4131)))
            return convertToUnit(shape.getLeft() + shape.getWidth(), twipsMeasurement);
        return defaultPosition;
    }

    /**
     * Mirrors computeLeft on the vertical axis, using keys 4130 and 4132 with top and height.
     */
    private static int computeTop(boolean forStartingPoint, ShapeBase2 shape,
                                  int defaultPosition, boolean twipsMeasurement) {
        AttributeSink props = shape.getAttributesMap();
        if (forStartingPoint) {
            if (props.isDefined(4130))
                return convertToUnit(shape.getTop(), twipsMeasurement);
            return defaultPosition;
        }
        if ((props.isDefined(4130)) && (props.isDefined(4132)))
            return convertToUnit(shape.getTop() + shape.getHeight(), twipsMeasurement);
        return defaultPosition;
    }

    /**
     * In twips mode the value is only converted to an int. Otherwise it is treated as points and
     * converted to twips.
     */
    private static int convertToUnit(double position,
                                     boolean twipsMeasurement) {
        return twipsMeasurement ? DoubleComparer.toInt(position) : ArchiveUtil.pointsToTwips(position);
    }

    /**
     * Axis 0 is x and axis 1 is y. A null array, an array too short for the axis, or an entry that
     * is not a distance falls back to otherCoordinate, so from = ["10pt"] leaves y at the
     * shape-derived value. In twips mode the distance is turned into points and rounded. Otherwise
     * CssLength supplies its own position.
     */
    private static PositionFlag getCoordinate(CssLength[] source, int otherCoordinate,
                                              int coordinateNum, boolean twipsMeasurement) {
        if ((source == null) || (coordinateNum > source.length - 1)) {
            return new PositionFlag(otherCoordinate);
        }
        CssLength value = source[coordinateNum];

        if (!value.isDistance())
            return new PositionFlag(otherCoordinate);
        return twipsMeasurement ? new PositionFlag(
                DoubleComparer.roundToInt(value.toPoints())) : source[coordinateNum].toPosition();
    }

    /**
     * Reads signature line attributes. 1980 starts as true and only showsigndate changes it. ext
     * is accepted silently. Unknown attributes warn with code 16777216 rather than the 65536 the
     * other readers use.
     */
    private static void readCoreAttributes(ShapeBase2 shape,
                                           OoxmlAttributeReader reader) {
        shape.set(1980, true);

        while (reader.moveToNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 23:
                    shape.set(1921, reader.getValue());
                    break;

                case 93:
                    shape.set(1927, reader.getValue());
                    break;

                case 94:
                    shape.set(1981, reader.getBooleanValue());
                    break;

                case 95:
                    break;

                case 96:
                    shape.set(1983, reader.getBooleanValue());
                    break;

                case 97:
                    shape.set(1922, reader.getValue());
                    break;

                case 98:
                    shape.set(1980, reader.getBooleanValue());
                    break;

                case 99:
                    shape.set(1926, reader.getValue());
                    break;

                case 100:
                    shape.set(1982, reader.getBooleanValue());
                    break;

                case 101:
                    shape.set(1928, reader.getValue());
                    break;

                case 102:
                    shape.set(1923, reader.getValue());
                    break;

                case 103:
                    shape.set(1924, reader.getValue());
                    break;

                case 104:
                    shape.set(1925, reader.getValue());
                    break;

                default:
                    reader.warn(16777216, 4, StringUtil.format(
                            "Tag or attribute with name '{0}' is unexpected.",
                            reader.getLocalName()));
            }
        }
    }

    /**
     * Pulls every signed integer out of the string and pairs them in order. "10,20 30,40 50" gives
     * (10,20) and (30,40), and the unpaired 50 is dropped. The method returns null, not an empty
     * array, when no pair is found.
     */
    private static Coordinate[] parseCoordinatePairs(String source) {
        Regex2 coordinateRegex = new Regex2("-?\\d+");
        MatchCollection matches = coordinateRegex.matches(source);
        String[] points = new String[matches.getCount()];
        for (int i = 0; i < matches.getCount(); i++) {
            points[i] = matches.get(i).getValue();
        }
        Coordinate[] result = new Coordinate[points.length / 2];
        for (int i = 0; i < points.length / 2; i++) {
            result[i] = new Coordinate(
                    FormatParser.parseValue(points[(2 * i)]), FormatParser.parseValue(points[(2 * i + 1)]));
        }
        return result.length != 0 ? result : null;
    }

    /**
     * Stores the number at the end of the value under key. Integer.MIN_VALUE from
     * parseTrailingNumber means no number was found, and then nothing is set. Because && binds
     * tighter than ||, the extra requirement that ShapeTypeCache knows the number applies only
     * when key is 4155.
     */
    private static void setResolvedInt(ShapeBase2 shape, int key,
                                       String Value) throws Exception {
        int sourceKey = RtfValueFormatter.parseTrailingNumber(Value);

        if ((sourceKey == -2147483648) || (key == 4155) && (ShapeTypeCache.getShapeTypeName(sourceKey) == null)) {
            return;
        }
        shape.set(key, sourceKey);
    }

    /**
     * Applies the style entries in order, so a repeated property ends with its last value.
     * position:absolute sets 4097 to 3. Without such an entry, 4097 is set to 0 after the loop,
     * which replaces any value set before this style was read.
     */
    private static void applyStyle(ShapeBase2 shape, String value,
                                   DrawingContext2 context, OoxmlAttributeReader reader) {
        StyleEntry[] entries = parseStyleEntries(value);
        boolean useImplicit = true;
        for (int i = 0; i < entries.length; i++) {
            String name = entries[i].getName();
            String Value = entries[i].getText();
            if (("position".equals(name)) && ("absolute".equals(Value))) {
                shape.set(4097, 3);
                useImplicit = false;
            }
            applyStyle(shape, name, Value, context, reader);
        }
        if (useImplicit)
            shape.set(4097, 0);
    }

    /**
     * Routes one style property by its name's position in the table. Lengths go through
     * parseLength, with px as the default unit at the top level and pt in nested shapes. When a
     * value is not a distance, width and height fall back to 50.25 and top and left to 0.
     */
    private static void applyStyle(ShapeBase2 shape, String name,
                                   String value, DrawingContext2 context,
                                   OoxmlAttributeReader reader) {
        switch (attributeNames.indexOf(name)) {
            case 105:
                break;

            case 106:
            case 107:
                shape.setTop(parseLength(value, 0.0D, !context.isReady()));
                break;

            case 108:
            case 109:
                shape.setLeft(parseLength(value, 0.0D, !context.isReady()));
                break;

            case 110:
                shape.setLeftPosition(parseLength(value, 50.25D, !context.isReady()));
                break;

            case 111:
                shape.setTopPosition(parseLength(value, 50.25D, !context.isReady()));
                break;

            case 112:
                // Stores degrees only when CssLength reads the value as an angle. Anything else
                // stores 0.
                shape.set(4, parseIntValue(value));
                break;

            case 113:
                // Flip bits are ORed into the existing 4096 flags, so a later flip adds bits and
                // never clears ones set earlier.
                int shapeFlags = OleTypeParser.parseFlip(value);
                if (shape.get23(4096) != null) {
                    shapeFlags |= ((Integer) shape.get23(4096)).intValue();
                }
                shape.set(4096, shapeFlags);
                break;

            case 114:
                setKeywordFlag(shape, 958, "hidden", "visible", value);
                break;

            case 115:
                // auto becomes 0, and other numbers are normalized first. A negative result also
                // sets 954. A FloatingContext keeps the normalized order, while other contexts
                // convert it using the shape's aspect lock. The context then tracks the shape's
                // order in either case.
                int zOrder = StringUtils.areEqual(value, "auto") ? 0
                        : NodeHelper.normalizeZOrder(IntFormatter.parseNumber(value));
                if (zOrder < 0)
                    shape.set(954, true);
                shape.setZOrderMode((context instanceof FloatingContext) ? zOrder
                        : NodeHelper.toZOrder(zOrder, shape.isAspectLocked()));
                context.trackZOrder(shape);
                break;

            case 116:
                setBooleanAttribute(shape, 953, value);
                break;

            case 117:
                setDistance(shape, 900, value);
                break;

            case 118:
                setDistance(shape, 901, value);
                break;

            case 119:
                setDistance(shape, 902, value);
                break;

            case 120:
                setDistance(shape, 903, value);
                break;

            case 121:
                shape.set(911, ColorParser3.parseHorizontalPosition(value));
                break;

            case 122:
                shape.set(912, ColorParser3.parseHorizontalRelative(value));
                break;

            case 123:
                shape.set(913, ColorParser3.parseVerticalPosition(value));
                break;

            case 124:
                shape.set(914, ColorParser3.parseVerticalRelative(value, 2));
                break;

            case 125:
                shape.set(133, OleTypeParser.parseWrapStyle(value));
                break;

            case 126:
                // position is handled by the caller, so here it only avoids a warning.
                break;

            case 127:
                shape.set(135, OleTypeParser.parseTextAnchor(value));
                break;

            case 128:
                shape.set(1986, IntFormatter.parseInteger(value));
                break;

            case 129:
                shape.set(1987, IntFormatter.parseInteger(value));
                break;

            case 130:
                shape.set(1984, IntFormatter.parseInteger(value));
                break;

            case 131:
                shape.set(1985, IntFormatter.parseInteger(value));
                break;

            case 132:
                shape.set(1988, ColorParser3.parseWidthRelative(value));
                break;

            case 133:
                shape.set(1989, ColorParser3.parseHeightRelative(value));
                break;

            default:
                reader.warn(65536, 4, StringUtil.format(
                        "Import of element '{0}' is not supported upon VML import by Aspose.Words.",
                        reader.getLocalName()));
        }
    }

    /**
     * Reads an ink element. i is base64 data stored under 1792. annotation is true only for the
     * exact value t. Other attributes are ignored without a warning.
     */
    private static void applyShapeFlags(ShapeBase2 shape,
                                        DrawingContext2 context) {
        OoxmlAttributeReader reader = context.getStyles();
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 134:
                    shape.set(1792, ArchiveUtil.decodeBase64(Value));
                    break;

                case 135:
                    shape.set(1855, "t".equals(Value));
            }
        }
    }

    /**
     * Reads a stroke element's attributes. id and src both become a resolved reference under 4111.
     * title is stored only when 454 has no direct value yet. The remaining attributes map line
     * join, dash, cap, arrows, opacity and colors onto keys 448 to 471.
     */
    private static void readImageData(ShapeBase2 shape,
                                      DrawingContext2 context) throws Exception {
        OoxmlAttributeReader reader = context.getStyles();
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 23:
                case 136:
                    shape.set(4111, context.resolveReference(Value));
                    break;

                case 55:
                    if (shape.getAttributesMap().getDirect(454) == null)
                        shape.set(454, Value);
                    break;

                case 137:
                    shape.set(470, OleTypeParser.parseJoinStyle(Value));
                    break;

                case 138:
                    shape.set(462, OleTypeParser.parseDashStyle(Value));
                    break;

                case 139:
                    shape.set(461, OleTypeParser.parseLineStyle(Value));
                    break;

                case 140:
                    shape.set(471, OleTypeParser.parseEndCap(Value));
                    break;

                case 141:
                    shape.set(464, OleTypeParser.parseArrowType(Value));
                    break;

                case 142:
                    shape.set(466, OleTypeParser.parseArrowWidth(Value));
                    break;

                case 143:
                    shape.set(467, OleTypeParser.parseArrowLength(Value));
                    break;

                case 144:
                    shape.set(465, OleTypeParser.parseArrowType(Value));
                    break;

                case 145:
                    shape.set(468, OleTypeParser.parseArrowWidth(Value));
                    break;

                case 146:
                    shape.set(469, OleTypeParser.parseArrowLength(Value));
                    break;

                case 147:
                    setFixedValue(shape, 449, Value);
                    break;

                case 148:
                    shape.set(448, ColorConverter2.parseColor(Value));
                    break;

                case 149:
                    shape.set(450, ColorConverter2.parseColor(Value));
                    break;

                case 150:
                    shape.set(452, OleTypeParser.parseFillType(Value));
                    break;

                case 151:
                    // on uses the reader's own boolean parser rather than setBooleanAttribute.
                    shape.set(508, reader.getBooleanValue());
                    break;

                default:
                    reader.warn(65536, 4, StringUtil.format(
                            "Import of element '{0}' is not supported upon VML import by Aspose.Words.",
                            reader.getLocalName()));
            }
        }
    }

    private static void applyPictureAttributes(ShapeNode5 obj,
                                               DrawingContext2 context) throws Exception {
        OoxmlAttributeReader reader = context.getStyles();
        // The id and src checks run before the loop, so pict is ignored whenever either one is
        // present, regardless of attribute order.
        boolean hasIdAttr = reader.getAttribute("id", null) != null;
        boolean hasSourceAttr = reader.getAttribute("src", null) != null;
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 23:
                    // An id counts as an image reference only with the r prefix.
                    if ("r".equals(reader.getPrefix()))
                        setImageReference(context, Value, obj);
                    break;

                case 53:
                    obj.set(4104, context.getInternalReference(Value));
                    break;

                case 55:
                    obj.set(4103, Value);
                    break;

                case 136:
                    setImageReference(context, Value, obj);
                    break;

                case 152:
                    if ((!hasIdAttr) && (!hasSourceAttr))
                        setImageReference(context, Value, obj);
                    break;

                case 153:
                    setFixedValue(obj, 256, Value);
                    break;

                case 154:
                    setFixedValue(obj, 257, Value);
                    break;

                case 155:
                    setFixedValue(obj, 258, Value);
                    break;

                case 156:
                    setFixedValue(obj, 259, Value);
                    break;

                case 157:
                    obj.set(263, ColorConverter2.parseColor(Value));
                    break;

                case 158:
                    setFixedValue(obj, 264, Value);
                    break;

                case 159:
                    setFixedValue(obj, 265, Value);
                    break;

                case 160:
                    setFixedValue(obj, 266, Value);
                    break;

                case 161:
                    setBooleanAttribute(obj, 317, Value);
                    break;

                case 162:
                    setBooleanAttribute(obj, 318, Value);
                    break;

                case 163:
                    obj.set(268, ColorConverter2.parseColor(Value));
                    break;

                case 164:
                    // Packs the color as blue<<16 + green<<8 + red. For example, red 0x11, green
                    // 0x22 and blue 0x33 give 0x332211.
                    DrColor2 col = ColorConverter2.parseColor(Value);
                    obj.set(282, (col.getBlue() << 16) + (col.getGreen() << 8) + col.getRed());
                    break;

                default:
                    reader.warn(65536, 4, StringUtil.format(
                            "Import of element '{0}' is not supported upon VML import by Aspose.Words.",
                            reader.getLocalName()));
            }
        }
    }

    /**
     * An internal reference is stored under 4104. Any other value, including an empty one, is
     * resolved and set as the source of the node's chart context.
     */
    private static void setImageReference(DrawingContext2 context,
                                          String value, ShapeNode5 imageData) throws Exception {
        if ((StringUtils.hasText(value)) && (context.isInternalReference(value))) {
            imageData.set(4104, context.getInternalReference(value));
        } else {
            imageData.getChartContext().setSource(context.resolveReference(value));
        }
    }

    /**
     * Collects the eqn attribute of each f child in order. An empty equation is dropped, which
     * shifts the positions of later formulas. 342 is set after the loop even when nothing was
     * collected, in which case it holds an empty array.
     */
    private static void readFormulas(ShapeBase2 shape,
                                     OoxmlAttributeReader reader) {
        ArrayList formulas = new ArrayList();
        while (reader.moveToNextChild("formulas")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 165:
                    String equation = reader.getAttribute("eqn", "");
                    if (StringUtils.hasText(equation)) {
                        ListUtil.add(formulas, parseFormula(equation));
                    }
                    break;

                default:
                    reader.skipElement();
            }
        }
        shape.set(342, (StyleFlags[]) formulas.toArray(new StyleFlags[0]));
    }

    private static StyleFlags parseFormula(String value) {
        String[] operands = StringUtil.split(value, ' ');
        StyleFlags formula = new StyleFlags();

        formula.alpha = OleTypeParser.parseFormulaOperation(operands[0]);
        String operand;
        if (operands.length > 1) {
            operand = operands[1];
            if (!IntFormatter.isNumeric(operand)) {
                formula.styleBits |= 32;
                formula.mode = parseFormulaOperand(operand);
            } else {
                formula.mode = IntFormatter.parseInt32(operand);
            }
        }
        if (operands.length > 2) {
            operand = operands[2];
            if (!IntFormatter.isNumeric(operand)) {
                formula.styleBits |= 64;
                formula.level = parseFormulaOperand(operand);
            } else {
                formula.level = IntFormatter.parseInt32(operand);
            }
        }
        if (operands.length > 3) {
            operand = operands[3];
            if (!IntFormatter.isNumeric(operand)) {
                formula.styleBits |= 128;
                formula.index = parseFormulaOperand(operand);
            } else {
                formula.index = IntFormatter.parseInt32(operand);
            }
        }

        return formula;
    }

    /**
     * Maps a named operand, lower-cased before lookup, to a property key. For example, width gives
     * 322, xcenter 320 and xlimo 339.
     */
    private static int parseFormulaOperand(String operand) {
        String lower = operand.toLowerCase();
        switch (attributeNames.indexOf(lower)) {
            case 110:
                return 322;
            case 111:
                return 323;
            case 166:
                return 320;
            case 167:
                return 321;
            case 168:
                return 339;
            case 169:
                return 340;
            case 170:
                return 508;
            case 171:
                return 1271;
            case 172:
                return 1272;
            case 173:
                return 1273;
            case 174:
                return 1276;
            case 175:
                return 1277;
            case 176:
                return 1278;
            case 177:
                return 1279;
        }

        // @n refers to formula n and gives 1024+n. #n refers to adjust value n and gives 327+n,
        // the key setGuideValues uses. For example, #2 gives 329.
        if (StringUtil.startsWith(lower, "@", MatchOptions.ORDINAL)) {
            return 1024 + IntFormatter.parseInt(StringUtil.removeChar(lower, '@'));
        }
        if (StringUtil.startsWith(lower, "#", MatchOptions.ORDINAL)) {
            return 327 + IntFormatter.parseInt(StringUtil.removeChar(lower, '#'));
        }

        // Any other operand aborts the whole shape read with IllegalStateException.
        throw new IllegalStateException("Unrecognized operand value in the formula.");
    }

    /**
     * Reads a path element's attributes. The ok flags become booleans, except extrusionok, which
     * has a default of false. limo, connection points, connection angles, the textbox rectangle
     * and v each go to their own setter.
     */
    private static void readPathAttributes(ShapeBase2 shape,
                                           OoxmlAttributeReader reader) {
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 178:
                    setBooleanAttribute(shape, 507, Value);
                    break;

                case 179:
                    setBooleanAttribute(shape, 383, Value);
                    break;

                case 180:
                    setBooleanAttribute(shape, 380, Value);
                    break;

                case 181:
                    setBooleanAttribute(shape, 378, Value);
                    break;

                case 182:
                    setBooleanWithDefault(shape, 379, Value, false);
                    break;

                case 183:
                    setBooleanAttribute(shape, 382, Value);
                    break;

                case 184:
                    setBooleanAttribute(shape, 381, Value);
                    break;

                case 185:
                    // A missing y defaults to 0, so "10800" gives limits 10800 and 0.
                    int[] limo = ValueConverter.parseIntegers(Value);
                    int limitX = limo.length > 0 ? limo[0] : 0;
                    int limitY = limo.length > 1 ? limo[1] : 0;
                    shape.set(339, limitX);
                    shape.set(340, limitY);
                    break;

                case 186:
                    shape.set(344, OleTypeParser.parseConnectType(Value));
                    break;

                case 187:
                    setPolygonPoints(shape, Value);
                    break;

                case 188:
                    setAdjustValues(shape, Value);
                    break;

                case 189:
                    setPathSegments(shape, Value);
                    break;

                case 190:
                    setFormulaValues(shape, Value);
                    break;

                default:
                    reader.warn(65536, 4, StringUtil.format(
                            "Import of element '{0}' is not supported upon VML import by Aspose.Words.",
                            reader.getLocalName()));
            }
        }
    }

    /**
     * Pairs the items into points. "10800,0;0,10800" gives (10800,0) and (0,10800), and an
     * unpaired last item is dropped.
     */
    private static void setPolygonPoints(ShapeBase2 shape,
                                         String value) {
        String[] points = StringUtil.splitAny(value, listSeparators);
        Coordinate[] path = new Coordinate[points.length / 2];
        for (int i = 0; i < points.length / 2; i++) {
            path[i] = new Coordinate(
                    FormatParser.parseValue(points[(2 * i)]), FormatParser.parseValue(points[(2 * i + 1)]));
        }

        shape.set(337, path);
    }

    /**
     * Each item becomes degrees when CssLength reads it as an angle, and 0 otherwise.
     */
    private static void setAdjustValues(ShapeBase2 shape,
                                        String value) {
        String[] parameters = StringUtil.split(value, ',');
        int[] adjustValues = new int[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            adjustValues[i] = parseIntValue(parameters[i]);
        }

        shape.set(338, adjustValues);
    }

    /**
     * Each segment needs exactly four comma-separated parts. Any other count leaves that entry as
     * a default Fingerprint, so "0,0,21600,21600;1,2" gives one filled entry and one default
     * entry.
     */
    private static void setPathSegments(ShapeBase2 shape,
                                        String value) {
        String[] segments = StringUtil.split(value, ';');
        Fingerprint[] testData = new Fingerprint[segments.length];
        for (int i = 0; i < testData.length; i++) {
            String[] parameters = StringUtil.split(segments[i], ',');
            Fingerprint result = new Fingerprint();
            if (parameters.length == 4) {
                result.partA = FormatParser.parseValue(parameters[0]);
                result.partB = FormatParser.parseValue(parameters[1]);
                result.partC = FormatParser.parseValue(parameters[2]);
                result.partD = FormatParser.parseValue(parameters[3]);
            }
            testData[i] = result;
        }

        shape.set(343, testData);
    }

    /**
     * Reads a textpath element. 241 and 245 start as true before the attributes are read, so an on
     * or fitshape attribute can still turn them off.
     */
    private static void readTextBoxAttributes(ShapeBase2 shape,
                                              OoxmlAttributeReader reader) {
        shape.set(241, true);
        shape.set(245, true);

        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 29:
                    parseFontStyle(shape, Value);
                    break;

                case 151:
                    setBooleanAttribute(shape, 241, Value);
                    break;

                case 191:
                    setBooleanAttribute(shape, 245, Value);
                    break;

                case 192:
                    setBooleanAttribute(shape, 246, Value);
                    break;

                case 193:
                    setBooleanAttribute(shape, 247, Value);
                    break;

                case 194:
                    setBooleanAttribute(shape, 249, Value);
                    break;

                case 195:
                    shape.set(192, Value);
                    break;

                default:
                    reader.warn(65536, 4, StringUtil.format(
                            "Import of element '{0}' is not supported upon VML import by Aspose.Words.",
                            reader.getLocalName()));
            }
        }
    }

    /**
     * Reads the style attribute of a textpath.
     */
    private static void parseFontStyle(ShapeBase2 shape, String value) {
        StyleEntry[] entries = parseStyleEntries(value);
        for (int i = 0; i < entries.length; i++) {
            String Value = entries[i].getText();
            switch (attributeNames.indexOf(entries[i].getName())) {
                // Surrounding double or single quotes are trimmed from the family name.
                case 196:
                    shape.set(197, StringUtil.trim(Value, new char[]{
                            '"', '\''}));
                    break;

                case 197:
                    // The default is 36 points, and the unit for bare numbers is pt. The size is
                    // stored as a fixed-point number.
                    shape.set(195, ArchiveUtil.toFixedPoint(parseLength(Value, 36.0D, false)));
                    break;

                case 198:
                    setKeywordFlag(shape, 251, "italic", "normal", Value);
                    break;

                case 199:
                    setKeywordFlag(shape, 250, "bold", "normal", Value);
                    break;

                case 200:
                    setKeywordFlag(shape, 254, "small-caps", "normal", Value);
                    break;

                case 201:
                    // Only the exact values underline and line-through set a flag. Combined or
                    // unknown values set nothing.
                    switch (attributeNames.indexOf(Value)) {
                        case 210:
                            shape.set(252, true);
                            break;

                        case 211:
                            shape.set(255, true);
                    }

                    break;

                case 202:
                    setKeywordFlag(shape, 253, "auto", "normal", Value);
                    break;

                case 203:
                    shape.set(194, OleTypeParser.parseTextPathAlign(Value));
                    break;

                case 204:
                    setKeywordFlag(shape, 244, "tightening", "tracking", Value);
                    break;

                case 205:
                    setFixedValue(shape, 196, Value);
                    break;

                case 206:
                    setBooleanAttribute(shape, 243, Value);
                    break;

                case 207:
                    setBooleanAttribute(shape, 240, Value);
                    break;

                case 208:
                    setBooleanAttribute(shape, 248, Value);
                    break;

                case 209:
                    setBooleanAttribute(shape, 242, Value);
            }

        }
    }

    /**
     * Reads every h child in order. 341 is set even when there are none, to an empty array.
     */
    private static void readHandles(ShapeBase2 shape,
                                    OoxmlAttributeReader reader) {
        ArrayList handles = new ArrayList();

        while (reader.moveToNextChild("handles")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 212:
                    ListUtil.add(handles, readHandle(reader));
                    break;

                default:
                    reader.skipElement();
            }
        }
        shape.set(341, (StyleFlags2[]) handles.toArray(new StyleFlags2[0]));
    }

    private static StyleFlags2 readHandle(
            OoxmlAttributeReader reader) {
        StyleFlags2 handle = new StyleFlags2();

        // The four bounds start at Integer.MIN_VALUE or MAX_VALUE, so a handle without the
        // matching attribute keeps these extremes.
        handle.topBorderPaint = new PositionFlag(-2147483648);

        handle.bottomBorderPaint = new PositionFlag(2147483647);

        handle.outlinePaint = new PositionFlag(-2147483648);

        handle.highlightPaint = new PositionFlag(2147483647);

        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                // position fills leftBorder and rightBorder from a comma pair. switch only sets a
                // flag, whatever its value.
                case 126:
                    Point3 range = parseHandleRange(Value);
                    handle.leftBorder = range.getX();
                    handle.rightBorder = range.getY();
                    break;

                case 213:
                    handle.superscript = true;
                    break;

                // polar and map both fill fillPaint and shadowPaint, while radiusrange and xrange
                // both fill the top and bottom bounds. Whichever attribute comes last wins.
                case 214:
                    handle.strikethrough = true;
                    Coordinate strikePoint = parseHandlePoint(Value);
                    handle.fillPaint = strikePoint.getX();
                    handle.shadowPaint = strikePoint.getY();
                    break;

                case 215:
                    handle.underline = true;
                    Coordinate underPoint = parseHandlePoint(Value);
                    handle.fillPaint = underPoint.getX();
                    handle.shadowPaint = underPoint.getY();
                    break;

                case 216:
                    handle.bold = true;
                    Coordinate boldPoint = parseHandlePoint(Value);
                    handle.topBorderPaint = boldPoint.getX();
                    handle.bottomBorderPaint = boldPoint.getY();
                    break;

                case 217:
                    handle.italic = true;
                    Coordinate italicPoint = parseHandlePoint(Value);
                    handle.topBorderPaint = italicPoint.getX();
                    handle.bottomBorderPaint = italicPoint.getY();
                    break;

                case 218:
                    handle.italic = true;
                    Coordinate outlinePoint = parseHandlePoint(Value);
                    handle.outlinePaint = outlinePoint.getX();
                    handle.highlightPaint = outlinePoint.getY();
            }
        }

        return handle;
    }

    /**
     * Indexes [0] and [1] without a length check, so the value must hold at least two
     * comma-separated parts.
     */
    private static Point3 parseHandleRange(String value) {
        String[] range = StringUtil.split(value, ',');
        return new Point3(
                parseHandleValue(range[0]),
                parseHandleValue(range[1]));
    }

    private static Coordinate parseHandlePoint(String value) {
        String[] values = StringUtil.split(value, ',');
        return new Coordinate(
                parsePointValue(values[0]),
                parsePointValue(values[1]));
    }

    private static PositionFlag parsePointValue(String value) {
        switch (attributeNames.indexOf(value)) {
            case 219:
                return new PositionFlag(0, true);
            case 220:
                return new PositionFlag(1, true);
            case 221:
                return new PositionFlag(2, true);
        }

        if (StringUtil.startsWith(value, "@", MatchOptions.ORDINAL)) {
            return new PositionFlag(3 + IntFormatter.parseInt(StringUtil.removeChar(value, '@')), true);
        }
        if (StringUtil.startsWith(value, "#", MatchOptions.ORDINAL)) {
            return new PositionFlag(256 + IntFormatter.parseInt(StringUtil.removeChar(value, '#')), true);
        }

        return new PositionFlag(IntFormatter.parseInt(value), false);
    }

    private static EncodedIndex parseHandleValue(String value) {
        switch (attributeNames.indexOf(value)) {
            case 219:
                return new EncodedIndex(1, 0);
            case 220:
                return new EncodedIndex(2, 0);
            case 221:
                return new EncodedIndex(3, 0);
        }

        if (StringUtil.startsWith(value, "@", MatchOptions.ORDINAL)) {
            return new EncodedIndex(4, IntFormatter.parseInt(StringUtil.removeChar(value, '@')));
        }
        if (StringUtil.startsWith(value, "#", MatchOptions.ORDINAL)) {
            return new EncodedIndex(5, IntFormatter.parseInt(StringUtil.removeChar(value, '#')));
        }

        return new EncodedIndex(6, IntFormatter.parseInt(value));
    }

    /**
     * Reads a lock element's attributes into boolean keys. Unknown attributes are ignored without
     * a warning.
     */
    private static void readOffsetAttributes(ShapeBase2 shape,
                                             OoxmlAttributeReader reader) {
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 5:
                    setBooleanAttribute(shape, 828, Value);
                    break;

                case 222:
                    setBooleanAttribute(shape, 120, Value);
                    break;

                case 223:
                    setBooleanAttribute(shape, 124, Value);
                    break;

                case 224:
                    setBooleanAttribute(shape, 125, Value);
                    break;

                case 225:
                    setBooleanAttribute(shape, 127, Value);
            }

        }
    }

    /**
     * Reads a textbox element's style and inset attributes, then lets the context read the
     * content. The context's return value tells readShapeAttributes whether the reader already
     * moved to the next child.
     */
    private static boolean readChildren(DrawingContext2 context, ShapeBase2 shape)
            throws Exception {
        OoxmlAttributeReader reader = context.getStyles();
        while (reader.moveToNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 29:
                    applyTextDirection(shape, reader.getValue());
                    break;

                case 226:
                    setInsetValues(shape, reader.getValue());
            }

        }

        return context.readTextBoxContent(shape);
    }

    /**
     * Collects layout-flow and its alternative first, and decides 136 after the loop, so the order
     * of the two entries does not matter. Without layout-flow, 136 stays unchanged even if the
     * alternative is present.
     */
    private static void applyTextDirection(ShapeBase2 shape,
                                           String value) {
        StyleEntry[] entries = parseStyleEntries(value);

        String name = null;
        String Value = null;
        for (int i = 0; i < entries.length; i++) {
            String entryValue = entries[i].getText();
            switch (attributeNames.indexOf(entries[i].getName())) {
                case 227:
                    name = entryValue;
                    break;

                case 228:
                    Value = entryValue;
                    break;

                case 229:
                    setBooleanAttribute(shape, 190, entryValue);
                    break;

                case 230:
                    // A leading # is stripped, so "#_x1" is stored as "_x1".
                    shape.set(142, StringUtil.trimStart(entryValue, '#'));
            }

        }

        if (name != null)
            if (("vertical".equals(name)) && ("bottom-to-top".equals(Value))) {
                shape.set(136, 2);
            } else
                shape.set(136, OleTypeParser.parseLayoutFlow(name));
    }

    /**
     * Reads a callout element's attributes. gap, distance and length are lengths, and the
     * remaining attributes are enumerations or booleans.
     */
    private static void readTextFormat(ShapeBase2 shape,
                                       OoxmlAttributeReader reader) {
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 26:
                    shape.set(832, OleTypeParser.parseCalloutType(Value));
                    break;

                case 95:
                    break;

                case 151:
                    setBooleanAttribute(shape, 889, Value);
                    break;

                case 231:
                    setDistance(shape, 833, Value);
                    break;

                case 232:
                    shape.set(834, OleTypeParser.parseCalloutAngle(Value));
                    break;

                case 233:
                    shape.set(835, OleTypeParser.parseCalloutDrop(Value));
                    break;

                case 234:
                    setDistance(shape, 836, Value);
                    break;

                case 235:
                    setDistance(shape, 837, Value);
                    break;

                case 236:
                    setBooleanAttribute(shape, 890, Value);
                    break;

                case 237:
                    setBooleanAttribute(shape, 891, Value);
                    break;

                case 238:
                    setBooleanAttribute(shape, 892, Value);
                    break;

                case 239:
                    setBooleanAttribute(shape, 893, Value);
                    break;

                case 240:
                    setBooleanAttribute(shape, 894, Value);
                    break;

                case 241:
                    setBooleanAttribute(shape, 895, Value);
                    break;

                default:
                    reader.warn(65536, 4, StringUtil.format(
                            "Import of element '{0}' is not supported upon VML import by Aspose.Words.",
                            reader.getLocalName()));
            }

        }
    }

    /**
     * Reads a wrap element. A wrap type that parses to 0 does not overwrite a 4097 that is already
     * present, such as the 3 set by position:absolute. The continue moves on to the next
     * attribute.
     */
    private static void readAlignment(ShapeBase2 shape,
                                      OoxmlAttributeReader reader) {
        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 26:
                    int paragraphAlign = OleTypeParser.parseWrapType(Value);
                    if ((paragraphAlign == 0) && (shape.getAttributesMap().containsKey(4097)))
                        continue;
                    shape.set(4097, paragraphAlign);
                    break;

                case 242:
                    shape.set(4098, OleTypeParser.parseWrapSide(Value));
            }

        }
    }

    /**
     * Reuses the BorderInfo that a border color attribute may already have created under key, so
     * color and line style end up on one object. getDirect is used so that only a value stored on
     * this shape counts.
     */
    private static void readStrokeProperties(ShapeBase2 shape,
                                             int key, OoxmlAttributeReader reader) {
        AttributeSink props = shape.getAttributesMap();
        BorderInfo object = (BorderInfo) props.getDirect(key);
        if (object == null) {
            object = new BorderInfo();
            props.put(key, object);
        }

        while (reader.moveToNextAttribute()) {
            String Value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 26:
                    object.setLineStyle(OleTypeParser.parseBorderStyle(Value));
                    break;

                case 78:
                    object.setShadow("t".equals(Value));
                    break;

                case 110:
                    // width is divided by 8, so "12" gives 1.5.
                    object.setLineWidth(IntFormatter.parseDouble(Value) / 8.0D);
            }
        }
    }

    /**
     * Creates a BorderInfo carrying only the color. readStrokeProperties adds the other properties
     * later.
     */
    private static BorderInfo parseColorModel(String color) {
        BorderInfo model = new BorderInfo();
        model.setColor(ColorConverter2.parseColor(color));
        return model;
    }

    /**
     * Item i goes to key 327+i. Empty items are skipped but still use up their index, so
     * "5400,,10800" sets 327 and 329.
     */
    private static void setGuideValues(ShapeBase2 shape,
                                       String value) {
        if (!StringUtils.hasText(value)) {
            return;
        }
        String[] values = StringUtil.split(value, ',');
        for (int i = 0; i < values.length; i++) {
            if (!"".equals(values[i])) {
                shape.set(i + 327, IntFormatter.parseInt(values[i]));
            }
        }
    }

    /**
     * FormatParser splits the path string into command tokens, stored under 326, and coordinate
     * pairs, stored under 325. Empty input leaves both untouched.
     */
    private static void setFormulaValues(ShapeBase2 shape,
                                         String Value) {
        if (!StringUtils.hasText(Value)) {
            return;
        }
        FormatParser parser = new FormatParser(Value);
        shape.set(326, parser.getTokens());
        shape.set(325, parser.getPairs());
    }

    /**
     * Turns a points list into vertices under 325 and a command list under 326 with 2n+1 entries.
     * Entry 0 is (2,0), odd entries are (0,1), even inner entries are (172,0), and the last entry
     * is (4,0). For three points the list is (2,0),(0,1),(172,0),(0,1),(172,0),(0,1),(4,0). With
     * no complete pair, the single entry is (4,0).
     */
    private static void setPathVertices(ShapeBase2 shape,
                                        String value) {
        if (!StringUtils.hasText(value)) {
            return;
        }

        CssLength[] data = Brush2.splitValues(value, "");

        Coordinate[] coords = new Coordinate[data.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new Coordinate(data[(2 * i)].toPosition(),
                    data[(2 * i + 1)].toPosition());
        }
        shape.set(325, coords);

        PathCommand[] pathParts = new PathCommand[(coords.length << 1) + 1];
        pathParts[0] = new PathCommand(2, 0);
        for (int j = 1; j < pathParts.length - 1; j++) {
            if (DoubleComparer.isEven(j)) {
                pathParts[j] = new PathCommand(172, 0);
            } else {
                pathParts[j] = new PathCommand(0, 1);
            }
        }
        pathParts[(pathParts.length - 1)] = new PathCommand(4, 0);
        shape.set(326, pathParts);
    }

    /**
     * Assigns the items to keys 129 to 132 in order and stops after the last available item or
     * after four items. "1pt,2pt" sets 129 and 130, and a fifth item is ignored.
     */
    private static void setInsetValues(ShapeBase2 shape,
                                       String value) {
        String[] values = StringUtil.split(value, ',');
        int i = 0;
        for (int z = values.length - 1; 129 + i <= 132; i++) {
            setDistance(shape, 129 + i, values[i]);
            if (i + 1 > z)
                return;
        }
    }

    /**
     * Returns the value in points when CssLength reads it as a distance. Anything else, such as
     * auto, returns defaultValue. Bare numbers take px when twipsMeasurement is true and pt
     * otherwise.
     */
    private static double parseLength(String Value,
                                      double defaultValue, boolean twipsMeasurement) {
        CssLength value = new CssLength(Value, twipsMeasurement ? "px" : "pt");
        if (value.isDistance()) {
            defaultValue = value.toPoints();
        }

        return defaultValue;
    }

    private static int parseIntValue(String value) {
        CssLength length = new CssLength(value);
        int result = 0;
        if (length.isAngle()) {
            result = length.toDegrees();
        }

        return result;
    }

    /**
     * Splits on semicolons and drops the entries that StyleEntry.parse returns as null, so
     * trailing or empty segments vanish.
     */
    private static StyleEntry[] parseStyleEntries(String value) {
        String[] src = StringUtil.split(value, ';');
        StyleEntry[] result = new StyleEntry[src.length];
        for (int i = 0; i < src.length; i++) {
            result[i] = StyleEntry.parse(src[i]);
        }
        return compactEntries(result);
    }

    /**
     * Moves non-null entries to the front of source in place, then copies that prefix, so [a,
     * null, b] becomes [a, b] and source is modified.
     */
    private static StyleEntry[] compactEntries(StyleEntry[] source) {
        int indexInsert = 0;
        for (int i = 0; i < source.length; i++) {
            if (source[i] != null) {
                source[(indexInsert++)] = source[i];
            }
        }
        StyleEntry[] result = new StyleEntry[indexInsert];
        for (int i = 0; i < result.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    /**
     * Stores the arc size as the first adjust value, 327. A percent gives that fraction, and a
     * fixed value is divided by 65536. With a local width of 21600, "20%" gives 4320, and a fixed
     * 13107 gives about 0.2, which yields the same 4320. Other values leave 327 unchanged.
     */
    private static void setProportion(ShapeBase2 shape,
                                      String value) {
        CssLength proportion = new CssLength(value);

        double percent = 0.0D;
        if (proportion.isPercent()) {
            percent = proportion.toPercent() / 100.0D;
        } else if (proportion.isFixed()) {
            int shapeHeight = proportion.toFixed();
            percent = shapeHeight / 65536.0D;
        } else {
            return;
        }

        shape.set(327, DoubleComparer.roundToInt(percent * shape.getLocalWidth()));
    }

    /**
     * A reference starting with #image gives 4155 = 100. Any other reference goes through
     * setResolvedInt, which sets 4155 only for numbers ShapeTypeCache knows.
     */
    private static void setImageFromReference(ShapeBase2 shape,
                                              String type) throws Exception {
        if (StringUtil.startsWith(type, "#image", MatchOptions.ORDINAL)) {
            shape.set(4155, 100);
        } else {
            setResolvedInt(shape, 4155, type);
        }
    }

    /**
     * Retries the images queued in the reader's name map, which maps shapes to references. A shape
     * is removed from the map only when resolveImage returns true, so failed external loads stay
     * queued for the next call.
     */
    private static void applyPendingImages(DrawingContext2 context)
            throws Exception {
        if (context != null && context.getStyles() != null) {
            context.getStyles().getNameMap();
        }
        HashMap data = context.getStyles().getNameMap();
        if (data.size() == 0)
            return;
        ArrayList forDeletion = new ArrayList();

        for (ShapeBase2 shape : (Set<ShapeBase2>) data.keySet()) {
            String reference = (String) data.get(shape);
            if (!resolveImage(context, shape, reference))
                continue;
            ListUtil.add(forDeletion, shape);
        }

        // Removal happens in a second loop because changing a HashMap while iterating its keySet
        // throws ConcurrentModificationException.
        for (ShapeBase2 shape : (ArrayList<ShapeBase2>) forDeletion) {
            ArchiveUtil.removeKey(data, shape);
        }

        forDeletion.clear();
    }

    /**
     * Loads internal links through the resources and other links through the resolved reference,
     * then stores non-empty bytes under 4110. With empty or missing bytes, the result is true for
     * internal links and false for others, so only external links are kept for a retry.
     */
    private static boolean resolveImage(DrawingContext2 context,
                                        ShapeBase2 shape, String link) throws Exception {
        boolean isInternalLink = context.isInternalReference(link);
        byte[] imageBytes = isInternalLink
                ? NodeHelper.loadImage(context.getInternalReference(link), context.getResources())
                : ResourceLoader.loadData(context.resolveReference(link));

        if ((imageBytes == null) || (imageBytes.length == 0)) {
            return isInternalLink;
        }
        shape.set(4110, imageBytes);
        return true;
    }
}
