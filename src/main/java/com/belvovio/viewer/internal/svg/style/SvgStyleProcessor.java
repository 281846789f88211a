/*
 * Prepares and paints SVG styling. A pre-order walk pushes presentation attributes and style or
 * class declarations from each element down to its children. The painting helpers then turn an
 * element's resolved fill, stroke, dash, join, cap and marker settings into brushes and draw calls
 * on the renderer's graphics. drawMarkers is the per-shape entry: it applies matching class rules,
 * fills, strokes and then places start, mid and end markers on the path points, with fill and
 * stroke sharing resolvePaintServer and createColorPaint for url(#id) paints and their color
 * fallback. buildClipPath and applyClipRegion build clip regions, and besides the two static
 * lookup tables the only shared state touched is the renderer's unit mode, which buildClipPath
 * switches and restores.
 */
package com.belvovio.viewer.internal.svg.style;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.DefsElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.SymbolElement;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider;
import com.belvovio.viewer.internal.core.api.svg.engine.css.CssRule;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeView;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.TitledElement;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.svg.engine.interop.Operators;
import com.belvovio.viewer.internal.c.a.s.c.clipping.ClipPathElement;
import com.belvovio.viewer.internal.core.api.svg.engine.text.TextSearch;
import com.belvovio.viewer.internal.fetch.StyleDeclarations;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.fetch.TransformParser;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.svg.render.SvgTreeRenderer;
import com.belvovio.viewer.internal.core.api.svg.engine.paint.SvgMarker;
import com.belvovio.viewer.internal.core.api.svg.engine.paint.LinearGradientElement;
import com.belvovio.viewer.internal.core.api.svg.engine.paint.SvgPattern;
import com.belvovio.viewer.internal.core.api.svg.engine.paint.GradientElementBase;
import com.belvovio.viewer.internal.c.a.s.c.render.model.DocumentModel;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ModelBase;
import com.belvovio.viewer.internal.core.api.svg.engine.brushes.SolidBrush;
import com.belvovio.viewer.internal.core.api.svg.engine.brushes.BlendBrush;
import com.belvovio.viewer.internal.svg.values.SvgColor;
import com.belvovio.viewer.internal.svg.values.SvgLengthList;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.svg.values.SvgFloats;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.FillRule;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

public class SvgStyleProcessor {
    /**
     * Comma-separated names of the attributes that resolveStylesRecursive propagates; each name
     * sits between commas so a lookup of ",name," matches whole names only, e.g. ",fill," does not
     * hit inside ",fill-rule,".
     */
    private static final String presentationAttributes;
    /**
     * Maps stroke-linejoin keywords to the positions used by applyStroke's switch: "bevel" is 0
     * and "round" is 1.
     */
    private static final StringIndexMap joinStyles;

    /**
     * Resolves style.
     */
    public static void resolveStyles(SvgElement element) {
        // Starts with renderDefs false, so defs, clipPath and symbol subtrees are left as they
        // are.
        resolveStylesRecursive(element, false);
    }

    /**
     * Register properties and applay css rule to all attributes
     */
    public static void resolveStylesRecursive(SvgElement element, boolean renderDefs) {
        // Passing renderDefs true lets the same walk resolve those containers too; the flag is
        // handed unchanged to every recursive call.
        if (!renderDefs && (element instanceof DefsElement
                || element instanceof ClipPathElement
                || element instanceof SymbolElement)) {
            // presentation attributes inside defs, clip paths and symbols are not handled here
            return;
        }

        // currentColor takes the value of the color attribute, or black if there is none
        for (String attr : new String[]{"fill", "stroke", "stop-color", "flood-color", "lighting-color"}) {
            if (element.attributes.hasAttribute(attr)) {
                if ("currentColor".equals(element.attributes.getAttribute(attr))) {
                    // The replacement happens before the attribute loop below, so children inherit
                    // the resolved color rather than the keyword currentColor.
                    element.attributes.setAttribute(attr, element.attributes.hasAttribute("color")
                            ? element.attributes.getAttribute("color")
                            : "black");
                }
            }
        }

        // Walks this element's attributes after the currentColor step; setInheritedProperty writes
        // only to the children, so this element's own attribute set is not modified inside the
        // loop.
        Iterator iterator = element.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 presentational = (KeyValuePair2) iterator.next();

                String attr = (String) presentational.getKey();
                String rule = (String) presentational.getValue();

                // Attributes outside the presentationAttributes list, such as id or transform, are
                // not inherited.
                if (!TextSearch.contains(presentationAttributes,
                        StringUtil.concat(",", attr, ","),
                        true)) {
                    continue;
                }

                // style and class are in the list but are not inherited as raw text; they are
                // split into name:value declarations whose properties are inherited one by one.
                if ("style".equals(presentational.getKey()) || "class".equals(presentational.getKey())) {
                    // The initial value is overwritten in both branches, since only style or class
                    // reach this block.
                    String styleValue = StringUtil.DEFAULT_FONT;
                    if ("style".equals(presentational.getKey())) {
                        styleValue = (String) presentational.getValue();
                    } else if ("class".equals(presentational.getKey())) {
                        StyleDeclarations sheet = new StyleDeclarations();
                        // A class value is looked up through a newly created StyleDeclarations,
                        // and the text it returns is then treated like a style attribute.
                        styleValue = sheet.findValue((String) presentational.getValue());
                    }

                    // For example "fill:red; stroke : blue" yields fill=red and stroke=blue after
                    // trimming; a piece without a colon fails the length check and is dropped.
                    String[] declarations = StringUtil.split(styleValue, new String[]{";"}, 1);
                    for (String d : declarations) {
                        String[] style = StringUtil.split(d, new String[]{":"}, 1);
                        if (style.length >= 2) {
                            setInheritedProperty(element, StringUtil.trim(style[0]), StringUtil.trim(style[1]));
                        }
                    }

                } else {
                    // Plain presentation attributes are inherited under their own name and value.
                    setInheritedProperty(element, attr, rule);
                }
            }
        } finally {
            // Iterators that implement Disposable are released in finally, here and in the loops
            // below, even if processing throws.
            if (Operators.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Children are visited after this element's values were pushed into them, so each child
        // passes its inherited values on to its own children in turn.
        Iterator children = element.getChildren().iterator();
        try {
            while (children.hasNext()) {
                // Child entries are key/value pairs whose value is the child SvgElement.
                resolveStylesRecursive((SvgElement) ((KeyValuePair2) children.next()).getValue(), renderDefs);
            }
        } finally {
            if (Operators.canCast(children, Disposable.class)) {
                ((Disposable) children).dispose();
            }
        }
    }

    /**
     * Copies one property to each direct child; a child's own explicit value wins unless it is
     * "inherit". For example a parent fill=red leaves a child with fill=blue unchanged but turns a
     * child with fill=inherit into fill=red. Deeper descendants are reached only through the
     * recursion in resolveStylesRecursive.
     */
    public static void setInheritedProperty(SvgElement element, String name, String value) {

        Iterator iterator = element.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 pair = (KeyValuePair2) iterator.next();
                // propagate only to children which do not set the value themselves or set it to "inherit"
                if (!((SvgElement) pair.getValue()).attributes.hasAttribute(name)
                        || StringUtil.areEqual("inherit", ((SvgElement) pair.getValue()).attributes.getAttribute(name), (short) 3)) {
                    ((SvgElement) pair.getValue()).attributes.setAttribute(name, value);
                }
            }
        } finally {
            if (Operators.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }


    /**
     * Adds a clip path to the target region by union; an empty path is ignored. The clip element's
     * transform is applied to clipPath in place, so the caller's path object holds transformed
     * coordinates afterwards.
     */
    public static void applyClipRegion(ColorMatrix2 targetGraphics, GraphicsPath clipPath, SvgTreeRenderer renderer, SvgElement clipPathElement, SizeF2 renderSize) {
        if (clipPath.getPointCount() <= 0) {
            return;
        }

        if (clipPathElement.hasTransform()) {
            TransformMatrix matrix = renderer.getTransformer()
                    .createMatrix(clipPathElement.getTransform(), renderSize.duplicate());


            clipPath.transform(matrix);

        }

        targetGraphics.unionWith(clipPath);
    }

    /**
     * Collects the attribute sets of CSS rules whose selector list names one of the given classes
     * as ".class". The lookup runs only when classes is non-empty and _id is empty; otherwise, or
     * with a null root, an empty list is returned, never null. A rule is added once per matching
     * class and selector pair, so a rule titled ".a, .b" with classes "a b" appears twice.
     */
    public static ItemList<AttributeView> selectMatchingRules(RootProvider root, String classes, String _id) {
        ItemList<AttributeView> rules = new ItemList<>();
        if (!StringUtil.isNullOrEmpty(classes) && StringUtil.isNullOrEmpty(_id)) {
            if (root != null) {
                String[] parsedClasses = StringUtil.splitByChar(StringUtil.trim(classes), ' ');
                Iterator iterator = root.getRoot().iterator();
                try {
                    while (iterator.hasNext()) {
                        // Rules that are not TitledElement, or that carry no attributes, are
                        // skipped.
                        TitledElement elem = Operators.as((CssRule) iterator.next(), TitledElement.class);
                        if (elem != null && elem.getAttributes() != null) {
                            // The title holds the selector text; each comma-separated selector is
                            // trimmed and compared exactly, so a compound selector such as
                            // "rect.a" does not match class a.
                            String[] targets = StringUtil.splitByChar(StringUtil.trim(elem.getTitle()), ',');

                            for (String cls : parsedClasses) {
                                for (String target : targets) {
                                    if (StringUtil.equalsOrdinal(StringUtil.concat(".", cls), StringUtil.trim(target))) {
                                        rules.addItem(new AttributeView(elem.getAttributes()));
                                    }
                                }

                            }
                        }
                    }
                } finally {
                    if (Operators.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return rules;
    }

    /**
     * Paints one shape: matching class rules may hide it or override its fill and stroke, then the
     * path is filled, stroked and decorated with markers.
     */
    public static void drawMarkers(SvgTreeRenderer renderer, GraphicsPath path, SvgElement element, SizeF2 _size) {
        SvgGraphicStyle graphicStyle = Operators.as(element, SvgGraphicStyle.class);

        // Rules apply in list order, so a later matching rule's fill or stroke replaces an earlier
        // one's.
        Iterator iterator = selectMatchingRules(renderer.getStyleSheets().getRootProvider(), graphicStyle.getCssClass(), graphicStyle.getStyle()).iterateItems();
        try {
            while (iterator.hasNext()) {
                AttributeView rule = (AttributeView) iterator.next();
                // A hidden, collapsed or display:none rule returns before anything is painted, so
                // neither fill, stroke nor markers are drawn.
                if (StringUtil.areEqual("hidden", rule.getVisibility(), (short) 3)
                        || StringUtil.areEqual("collapse", rule.getVisibility(), (short) 3)) {
                    return;
                }

                if (StringUtil.areEqual("none", rule.getDisplay(), (short) 3)) {
                    return;
                }

                if (!StringUtil.isNullOrEmpty(rule.getFill())) {
                    graphicStyle.setFill(rule.getFill());
                }

                if (!StringUtil.isNullOrEmpty(rule.getStroke())) {
                    graphicStyle.setStroke(rule.getStroke());

                }

            }
        } finally {
            if (Operators.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // applyPaint fills the interior and applyFill strokes the outline; in this order the
        // stroke is drawn over the fill.
        SvgStyleProcessor.applyPaint(renderer, path, _size.duplicate(), element);
        SvgStyleProcessor.applyFill(renderer, path, _size.duplicate(), element);

        int numberOfPoints = path.getPointCount();
        // Markers need at least one point; the point types and points arrays below are read at the
        // same positions.
        if (graphicStyle == null || numberOfPoints <= 0) {
            return;
        }

        byte[] type = path.getPointTypes();
        FloatPoint[] points = path.getPoints();

        // Each marker property holds a url(#id) reference; a missing reference or an element that
        // is not an SvgMarker yields null and that marker kind is skipped.
        SvgMarker start = Operators.as(
                renderer.getStyles().findElement(
                        SvgStyleUtil.extractUrlTarget(graphicStyle.getMarkerStart()), false),
                SvgMarker.class);

        SvgMarker mid = Operators.as(
                renderer.getStyles().findElement(
                        SvgStyleUtil.extractUrlTarget(graphicStyle.getMarkerMid()), false),
                SvgMarker.class);

        SvgMarker end = Operators.as(
                renderer.getStyles().findElement(
                        SvgStyleUtil.extractUrlTarget(graphicStyle.getMarkerEnd()), false),
                SvgMarker.class);

        // The start marker faces from the first point toward the second; with a single point its
        // angle stays 0.
        if (start != null) {
            FloatPoint firstPoint = points[0].copy();
            double angle = 0;
            if (numberOfPoints >= 2) {
                FloatPoint secondPoint = points[1].copy();
                angle = angleBetween(firstPoint.copy(), secondPoint.copy());
            }
            ArchiveException.drawMarker(renderer,
                    _size.duplicate(), graphicStyle, start, points[0].copy(), angle);
        }

        if (mid != null) {
            // Points of type 3 come in runs; the counter skips the first two of every three and
            // marks the third, while any other type resets it and is marked. With types 1,3,3,3 at
            // positions 1 to 4, position 1 is marked, 2 and 3 are skipped with skip 1 and 2, and 4
            // reaches skip 3 and is marked.
            int skip = 0;
            // The first and last points are excluded here; they belong to the start and end
            // markers.
            for (int i = 1; i < numberOfPoints - 1; i++) {
                if ((type[i] & 0xFF) == 3 && ++skip < 3) {
                    continue;
                }

                skip = 0;
                FloatPoint leftPoint = points[i - 1].copy();
                FloatPoint rightPoint = points[i + 1].copy();
                FloatPoint midPoint = points[i].copy();
                // The mid marker angle is the average of the incoming and outgoing directions,
                // e.g. 0 degrees in and 90 degrees out gives 45.
                double angle = (angleBetween(leftPoint.copy(), midPoint.copy()) + angleBetween(midPoint.copy(), rightPoint.copy())) / 2;
                ArchiveException.drawMarker(renderer, _size.duplicate(), graphicStyle, mid, midPoint.copy(), angle);
            }
        }

        if (end != null) {
            // The end marker faces along the last segment, from the second-to-last point to the
            // last one.
            FloatPoint lastPoint = points[numberOfPoints - 1].copy();
            double angle = 0;
            if (path.getPointCount() >= 2) {
                FloatPoint secondToLastPoint = points[numberOfPoints - 2].copy();
                angle = angleBetween(secondToLastPoint.copy().copy(), lastPoint.copy());
            }
            ArchiveException.drawMarker(renderer, _size.duplicate(), graphicStyle, end, lastPoint.copy(), angle);
        }
    }

    /**
     * Returns the direction from prevPont to nextPoint in degrees, from atan2 of the y and x
     * differences; (0,0) to (1,1) gives 45 and (0,0) to (0,1) gives 90.
     */
    public static double angleBetween(FloatPoint prevPont, FloatPoint nextPoint) {
        float deltaX = nextPoint.getX() - prevPont.getX();
        float deltaY = nextPoint.getY() - prevPont.getY();
        double angle = MathUtils.atan2(deltaY, deltaX);
        double deg = angle * 180 / Math.PI;
        return deg;
    }

    /**
     * Strokes the element's outline despite the name: resolves the stroke paint into a
     * DocumentModel and hands it to applyStroke. Nothing is drawn when the stroke has no content
     * or its width in pixels is zero or less.
     */
    public static void applyFill(SvgTreeRenderer renderer, GraphicsPath path, SizeF2 renderSize, SvgElement element) {
        SvgGraphicStyle style = (SvgGraphicStyle) element;
        /* applies the stroke to the current path */
        float width = renderer
                .getUnitContext()
                .toPixels(style.getStrokeWidth(), "xy", element, renderSize.duplicate());

        if (!SvgStyleUtil.hasContent(style.getStroke()) || width <= 0) {
            /* Too narrow to be drawn */
            return;
        }

        DocumentModel stroke = null;
        String colorSource = style.getStroke();
        float opacity = style.getStrokeOpacity();
        // A url(#id) stroke is resolved to a paint server; when none is found, color text after
        // the url(...) is used as fallback, and if that is empty too the stroke stays null and
        // applyStroke draws nothing.
        if (StringUtil.startsWith(colorSource, "url(#")) {
            ModelBase strokeModel
                    = resolvePaintServer(renderer, path, renderSize.duplicate(), style, opacity, colorSource, true);

            if (strokeModel == null) {
                strokeModel = createColorPaint(colorSource, opacity);
            }

            if (strokeModel != null) {
                stroke = new DocumentModel(strokeModel);
            }
        } else {
            ArgbColor color = SvgColor.parse(colorSource)
                    .getArgb().duplicate();

            // Opacity scales a full alpha: stroke-opacity 0.5 gives 255 * 0.5 = 127.5 before
            // conversion to the alpha value.
            stroke = new DocumentModel(ArgbColor.withAlpha(Operators.convert(Float.valueOf(255 * opacity), 13),
                    color.duplicate()).duplicate());

        }

        applyStroke(renderer, stroke, path, renderSize.duplicate(), style);
    }

    /**
     * Configures the stroke model from the style's width, dash, join and cap settings and draws
     * the path; for a path with zero-size bounds under either cap case it fills a square instead.
     */
    private static void applyStroke(SvgTreeRenderer renderer, DocumentModel model, GraphicsPath path, SizeF2 renderSize, SvgGraphicStyle style) {
        if (model == null) {
            return;
        }

        // The width is computed again here because applyStroke is also reached from
        // resolvePaintServer with a pattern color, not only from applyFill.
        float width = renderer
                .getUnitContext()
                .toPixels(style.getStrokeWidth(), "xy", style, renderSize.duplicate());

        if (!(width > 0)) {
            return;
        }

        // The pixel width is stored through setAspectRatio and read back below through
        // getAspectRatio for the thin-line adjustments.
        model.setAspectRatio(width);

        SvgLengthList lengthList = style.getStrokeDashArray();

        if (!SvgLengthList.isNullOrEmpty(lengthList)) {
            ItemList<Float> dashes = new ItemList<>();
            for (SvgLength length : lengthList) {
                // Dash lengths are kept in multiples of the stroke width: dasharray 10,5 with
                // width 2 becomes 5 and 2.5.
                float dash = renderer.getUnitContext().toPixels(length, "xy", style, renderSize.duplicate()) / width;
                dashes.addItem(dash);
            }

            // If any entry is zero, none of the dash settings below are applied and the line stays
            // solid.
            if (!dashes.containsItem(0f)) {
                // dash values must be non-zero and their count must be even
                if (dashes.size() % 2 != 0) {
                    // An odd list is repeated once to make it even: 5,3,2 becomes 5,3,2,5,3,2.
                    dashes.addRange(dashes.toArray());
                }

                float[] dashMass = new float[dashes.size()];
                dashes.copyTo(SystemArray.wrap(dashMass), 0);
                model.setPadding(dashMass);

                // The dash offset is divided by the same width and stored through setOpacity.
                model.setOpacity(renderer.getUnitContext()
                        .toPixels(style.getStrokeDashOffset(), "xy", style, renderSize.duplicate()) / width);
            }
        }

        // The keyword is lowercased, with miter when the attribute is absent: bevel maps to index
        // 0 and width 1, round to index 1 and width 2, and miter or any unknown keyword falls to
        // the default with width 3.
        switch (joinStyles.indexOf(StringUtil.toLowerInvariant(style.attributes.getAttributeOrDefault("stroke-linejoin", "miter")))) {
            case 0:
                model.setWidth(1);
                break;
            case 1:
                model.setWidth(2);
                break;

            default:
                model.setWidth(3);
                // The miter limit defaults to 4 when the attribute is absent; 4 is also passed as
                // the parse default.
                model.setHeight(SvgFloats.parseFloatOrDefault(style.attributes.getAttributeOrDefault("stroke-miterlimit", "4"), 4f));
                break;
        }

        // fix marks a path that has points but zero-size bounds, such as a zero-length line.
        boolean fix = path.getBounds42().getWidth() <= 0 && path.getBounds42().getHeight() <= 0 && path.getPointCount() > 0;

        switch (style.getStrokeLinecap()) {
            case 1:
                model.setDpi(2);
                model.setPageNumber(2);

                // For such a path a square of side width centered on the first point is filled and
                // the normal stroke is skipped; a point at (10,10) with width 4 gives the square
                // from (8,8) to (12,12).
                if (fix) {
                    GraphicsPath fixpath = new GraphicsPath();
                    try {
                        FloatPoint point = path.getPoints()[0];
                        fixpath.addRect(point.getX() - width / 2, point.getY() - width / 2, width, width);
                        renderer.getGraphics().fillPath(model.getGeometry(), fixpath);
                    } finally {
                        if (fixpath != null) fixpath.dispose();
                    }

                    return;
                }
                break;
            case 2:

                model.setDpi(1);
                model.setPageNumber(1);

                // Same square as the other cap case, built from a RectangleF2 instead.
                if (fix) {
                    GraphicsPath fixpath = new GraphicsPath();
                    try {
                        FloatPoint point = path.getPoints()[0];
                        RectangleF2 rect = new RectangleF2(point.getX() - width / 2, point.getY() - width / 2, width, width);
                        fixpath.addRectangle(rect);
                        renderer.getGraphics().fillPath(model.getGeometry(), fixpath);
                    } finally {
                        if (fixpath != null) fixpath.dispose();
                    }

                    return;
                }
                break;

            default:
                break;
        }

        // The current transform is captured so it can be put back after drawing, even if drawPath
        // throws.
        TransformMatrix currentTransform = renderer.getGraphics().getTransform();

        try {
            float[] scales = TransformParser.getScaleFactors(currentTransform);

            float scaleX = scales[0];
            float scaleY = scales[1];
            // A width of 1 or less under an enlarging transform is nudged up by 0.01, e.g. width 1
            // becomes 1.01.
            if (model.getAspectRatio() <= 1 && (scaleX > 1 || scaleY > 1)) {

                model.setAspectRatio(model.getAspectRatio() + 0.01f);
            }

            // When the scaled width stays below one pixel on both axes, a solid brush gets its
            // alpha multiplied by width times scaleX: width 0.5 at scale 1 turns alpha 255 into
            // 127.5 before conversion.
            if (model.getAspectRatio() * scaleX < 1 && model.getAspectRatio() * scaleY < 1) {
                if (model.getGeometry() instanceof SolidBrush) {
                    // strokes thinner than one pixel get a proportionally lower alpha
                    ArgbColor baseColor = model.getPageSize().duplicate();
                    model.setSource(ArgbColor.withAlpha(Operators.convert(Float.valueOf((baseColor.getAlpha() & 0xFF) * model.getAspectRatio() * scaleX), 13),
                            baseColor.duplicate()).duplicate());
                }
            }
            renderer.getGraphics().drawPath(model, path);
        } finally {
            renderer.getGraphics().setTransform(currentTransform);
        }
    }

    /**
     * Fills the element's interior despite the name: sets the winding rule from fill-rule,
     * resolves the fill paint and fills the path. Elements without a fill are skipped, and a url
     * fill with neither a paint server nor a fallback color draws nothing.
     */
    public static void applyPaint(SvgTreeRenderer renderer, GraphicsPath path, SizeF2 renderSize, SvgElement element) {
        SvgGraphicStyle graphicStyle = (SvgGraphicStyle) element;
        if (!graphicStyle.hasFill()) {
            return;
        }

        // The winding rule is stored on the path object, so it remains set for later calls that
        // receive the same path.
        path.setWindingRule(FillRule.toFlag(element.getFillRule()));

        ModelBase paletteModel;
        String colorSource = graphicStyle.getFill();
        float opacity = graphicStyle.getFillOpacity();
        if (StringUtil.startsWith(colorSource, "url(#")) {
            paletteModel = resolvePaintServer(renderer, path, renderSize.duplicate(), graphicStyle, opacity, colorSource, false);

            if (paletteModel == null) {
                paletteModel = createColorPaint(colorSource, opacity);
            }
        } else {
            ArgbColor color = SvgColor.parse(colorSource)
                    .getArgb()
                    .duplicate();
            paletteModel = new SolidBrush(ArgbColor.withAlpha(Operators.convert(Float.valueOf(255 * opacity), 13),
                    color.duplicate()).duplicate());

        }
        if (paletteModel != null) {
            renderer.getGraphics().fillPath(paletteModel, path);
        }
    }

    /**
     * Builds a fallback solid brush from the text left after removing every url(...) part, e.g.
     * "url(#g) red" leaves " red"; returns null when nothing but whitespace remains. The
     * non-greedy pattern ends each removal at the first closing parenthesis.
     */
    private static ModelBase createColorPaint(String colorSource, float opacity) {
        String hex = Regex2.replace(colorSource, "url\\(.*?\\)", "");
        if (StringUtil.isNullOrEmpty(StringUtil.trim(hex))) {
            return null;
        }

        ArgbColor color = SvgColor.parse(hex).getArgb()
                .duplicate();
        return new SolidBrush(ArgbColor.withAlpha(Operators.convert(Float.valueOf(255 * opacity), 13),
                color.duplicate()).duplicate());
    }

    /**
     * Looks up the element named by url(#id) and asks it for a brush fitted to the path's bounding
     * box and to a viewport rectangle at the origin with the render size. Returns null when the id
     * names no linear gradient, pattern or other gradient element, which sends the caller to
     * createColorPaint.
     */
    private static ModelBase resolvePaintServer(SvgTreeRenderer renderer, GraphicsPath graphicsPath, SizeF2 renderSize, SvgGraphicStyle graphicStyle, float opacity, String colorSource, boolean isForStroke) {

        ModelBase paletteModel = null;
        String id = SvgStyleUtil.extractUrlTarget(colorSource);
        SvgElement paintServer = renderer.getStyles().getElementById(id);

        RectangleF2 boundingBox = graphicsPath.getBounds42().copy();

        // LinearGradientElement is tested before the general GradientElementBase branch, so any
        // linear gradient takes this branch.
        if (paintServer instanceof LinearGradientElement) {
            paletteModel = ((LinearGradientElement) paintServer).createBrush(graphicStyle, renderer.getStyles(), renderer.getUnitContext(), boundingBox.copy(), new RectangleF2(new FloatPoint(0.0F, 0.0F), renderSize.duplicate()), opacity);
        } else if (paintServer instanceof SvgPattern) {
            GraphicsPath tpath = null;
            SvgPattern pattern = (SvgPattern) ((paintServer instanceof SvgPattern) ? paintServer : null);
            // The one-element array carries the pattern's shape path back out of createBrush.
            GraphicsPath[] outPath = new GraphicsPath[]{tpath};
            paletteModel = pattern.createBrush(graphicStyle, renderer.getStyles(), renderer.getUnitContext(), boundingBox.copy(), new RectangleF2(new FloatPoint(0.0F, 0.0F), renderSize.duplicate()), opacity, outPath);
            tpath = outPath[0];

            // In render mode 0 the path is additionally painted here with the brush's first blend
            // color, clipped to the intersection of the current clip and the pattern shape; the
            // returned brush is still used by the caller afterwards.
            if (paletteModel != null && pattern.getRenderMode() == 0) {
                ColorMatrix2 old = renderer.getGraphics().getClip();
                try {
                    // paint with the first color of the brush, clipped to the pattern's shape
                    ArgbColor baseColor = ((BlendBrush) paletteModel).getBlend().getColors()[0].duplicate();

                    SolidBrush model = new SolidBrush(baseColor.duplicate());
                    try {

                    // The clip is copied before intersecting so old stays unchanged and can be
                    // restored in the finally block.
                    ColorMatrix2 clip = old.copy();
                    clip.intersectWith(tpath);
                    renderer.getGraphics().setClip(clip);
                    // isForStroke selects between stroking and filling the path with the temporary
                    // solid brush.
                    if (isForStroke) {
                        applyStroke(renderer, new DocumentModel(model), graphicsPath, renderSize.duplicate(), graphicStyle);
                    } else {
                        renderer.getGraphics().fillPath(model, graphicsPath);
                    }
                    } finally {
                    if (model != null) {
                        // The temporary brush is disposed here because it is not returned.
                        model.dispose();
                    }
                }
                } finally {
                    renderer.getGraphics().setClip(old);
                }
            }
        } else if (paintServer instanceof GradientElementBase) {
            // Any other gradient kind is built by AdaptiveResampler with the same box and
            // viewport.
            paletteModel = AdaptiveResampler.createBrush((GradientElementBase) paintServer, renderer, graphicStyle, boundingBox.copy(), new RectangleF2(new FloatPoint(0.0F, 0.0F), renderSize.duplicate()), opacity);
        }
        return paletteModel;
    }

    /**
     * Builds the clip region for an element from its clip-path url(#id) reference and its clip
     * rect(...) value, intersecting the two when both apply. Returns null when neither yields a
     * region, e.g. when clip-path names no clipPath element and clip is absent.
     */
    public static ColorMatrix2 buildClipPath(SvgTreeRenderer renderer, ShapeFactory boundingShapeFactory, SizeF2 renderSize, SvgElement element) {
        ColorMatrix2 clipShape = null; // (null if nothing is clipped, e.g. intersect of null and any rect is null)

        if (element.attributes.hasAttribute("clip-path") || element.attributes.hasAttribute("clip")) {
            String clipPath = element.attributes.getAttribute("clip-path");

            // Only url(#id) references are handled; other clip-path values leave clipShape as it
            // is.
            if (!StringUtil.isNullOrEmpty(clipPath) && StringUtil.startsWith(clipPath, "url(#")) {
                ClipPathElement clipPathElement = Operators.as(
                        renderer.getStyles().getElementById(SvgStyleUtil.extractUrlTarget(clipPath)), ClipPathElement.class);

                if (clipPathElement != null) {
                    SizeF2 clipRenderSize = renderSize.duplicate();
                    // For user-space units the box stays empty and the clip's children use the
                    // full render size.
                    RectangleF2 boundingBox = RectangleF2.EMPTY.copy();
                    if (clipPathElement.isObjectBoundingBoxUnits()) {
                        // the clip is relative to the bounding box of the clipped element
                        RectangleF2 boundingShape = boundingShapeFactory.create(renderer.getUnitContext(), renderSize.duplicate());
                        boundingShape.copyTo(boundingBox);
                        // The children of a bounding-box clip are then rendered against the box
                        // size instead of the render size.
                        boundingBox.getSize().copyTo(clipRenderSize);
                    }
                    clipShape = new ColorMatrix2();
                    // The region starts empty and the children's shapes are rendered into it.
                    clipShape.makeEmpty();

                    // The unit mode is shared renderer state; it is switched for the clip's
                    // children and restored in finally so later rendering keeps the previous mode.
                    int oldValue = renderer.getUnitContext().objectBoundingBoxUnits;
                    try {
                        // clip path set on the clipPath element itself
                        ColorMatrix2 parentClips = buildClipPath(renderer, boundingShapeFactory, renderSize.duplicate(), clipPathElement);
                        // The recursive call above runs before this switch, so the clipPath
                        // element's own clip is built under the caller's unit mode.
                        renderer.getUnitContext().objectBoundingBoxUnits = clipPathElement.isObjectBoundingBoxUnits() ? 1 : 0;
                        renderer.renderChildren(clipPathElement, clipRenderSize.duplicate(), clipShape);

                        // apply the clip path's own transform
                        if (clipPathElement.hasTransform()) {
                            TransformMatrix matrix = renderer.getTransformer()
                                    .createMatrix(clipPathElement.getTransform(), clipRenderSize.duplicate());
                            clipShape.transform(matrix);

                        }

                        // Bounding-box clips are shifted to the box origin after the clip's own
                        // transform; with no transform and a box at (30,40), a child shape at
                        // (0,0) ends up at (30,40).
                        if (clipPathElement.isObjectBoundingBoxUnits()) {
                            TransformMatrix matrix = new TransformMatrix();
                            matrix.translate16(boundingBox.getX(), boundingBox.getY());
                            clipShape.transform(matrix);
                        }

                        if (parentClips != null) {
                            // intersect this clip with parent clips
                            clipShape.intersectRegion(parentClips);
                        }
                    } finally {
                        renderer.getUnitContext().objectBoundingBoxUnits = oldValue;
                    }
                }
            }

            String clip = element.attributes.getAttribute("clip");

            // The four values are read as top, right, bottom and left offsets, each measured
            // inward from the edges of the element's bounding box.
            if (!StringUtil.isNullOrEmpty(clip) && StringUtil.startsWith(clip, "rect(")) {
                int start = StringUtil.indexOf(clip, '(');

                int end = StringUtil.indexOf(clip, ')');
                // The substring spans from just after the opening parenthesis to just before the
                // closing one.
                String inner = StringUtil.substring(clip, start + 1, end - start - 1);

                // instead of integers parse floats
                String[] values = StringUtil.split(inner, new String[]{" ", ","}, 1);
                ItemList<Float> params = new ItemList<>();

                for (String value : values) {
                    params.addItem(SvgFloats.parseFloat(value));
                }

                // Anything but exactly four numbers leaves the clip rect ignored.
                if (params.size() == 4) {
                    RectangleF2 boundingBox = boundingShapeFactory.create(renderer.getUnitContext(), renderSize.duplicate()).copy();

                    // For a box (0,0,100,50) and rect(5,10,15,20) the result is x 20, y 5, width
                    // 100-(20+10)=70 and height 50-(15+5)=30.
                    RectangleF2 result = new RectangleF2(boundingBox.getLeft() + params.get_Item(3),
                            boundingBox.getTop() + params.get_Item(0),
                            boundingBox.getWidth() - (params.get_Item(3) + params.get_Item(1)),
                            boundingBox.getHeight() - (params.get_Item(2) + params.get_Item(0)));

                    // When clip-path produced a region the rectangle narrows it; otherwise the
                    // rectangle alone becomes the clip.
                    if (clipShape != null) {
                        clipShape.intersectRect(result.copy());
                    } else {
                        clipShape = new ColorMatrix2(result.copy());
                    }
                }
            }
        }

        return clipShape;
    }

    static {
        // The pieces are joined without separators; each ends or starts with a comma so every name
        // stays comma-delimited, and doubled commas do not disturb the ",name," search.
        presentationAttributes = StringUtil.concat(
                ",width,height,opacity,cap-height,rotate,text-anchor,view-clip-id,color,visibility,display,xml:base,",
                "font-family,font-style,font-size,font-weight,font-variant,glyph-orientation-horizontal,glyph-orientation-vertical,",
                ",fill,fill-rule,fill-opacity,",
                ",stroke,stroke-width,stroke-opacity,stroke-linejoin,stroke-miterlimit,stroke-dasharray,stroke-dashoffset,stroke-linecap,",
                ",marker-start,marker-mid,marker-end,style,class,");

        // applyStroke's switch depends on these positions, so their order matters.
        joinStyles = new StringIndexMap(
                "bevel", "round");
    }

}
