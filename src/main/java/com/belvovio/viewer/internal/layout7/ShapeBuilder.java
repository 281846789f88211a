/*
 * Converts one PictureBullet shape into a new Graphic, either as a rebuilt shape tree or as a
 * picture that holds bytes serialized from the shape. create builds a builder and runs convert,
 * which picks the path. buildShape starts from the source's attribute and property maps and adds a
 * body, child clones, effects or text paragraphs, fill, geometry, extension data and naming.
 * buildPictureShape wraps rendered bytes in a placeholder and sizes it from the image. The
 * switches and page context live on each instance and are exposed through the Frame2 getters so
 * NodeHelper and ShapeStyles can read them back; two static tables (an extension snippet and nine
 * presets) are shared by every instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.ImageSizeReader;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.PackageReader;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipException;

final class ShapeBuilder implements Frame2 {
    /**
     * Taken from source.isGroup() at construction. buildGeometry reads it to rule out the
     * table-style form and to invert the color amount of the border form.
     */
    private boolean grouped;
    /**
     * Set only in the constructor; every builder method reads from it.
     */
    private PictureBullet source;
    /**
     * When true, buildShape attaches the stored extension snippet to the result's content.
     */
    private boolean withExtensions;
    /**
     * Stored only so that isKeepEmpty can report it to code holding this builder.
     */
    private boolean keepEmpty;
    /**
     * Handed to NodeHelper.serialize when the shape is rendered to bytes.
     */
    private PageContext context;
    /**
     * Holds one snippet, stored and later looked up under the same GUID key string.
     */
    private static Shading3<String> extensionXml;
    /**
     * Nine entries keyed 0 to 8; each pairs an index with a Matrix2 built from three 16.16
     * fixed-point values. findClosestPreset tests the matrices and getPresetCode returns the
     * index.
     */
    private static HashMap<Integer, IndexedReference> presets;

    static {
        extensionXml = new Shading3<String>();
        extensionXml.set("{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}",
                "<a:ext uri=\"{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}\" xmlns:a=\"http://purl.oclc.org/ooxml/drawingml/main\"> <a15:backgroundPr xmlns:a15=\"http://schemas.microsoft.com/office/drawing/2012/main\" bwMode=\"white\" bwPure=\"auto\" bwNormal=\"auto\" targetScreenSize=\"1024x768\" /> </a:ext>");
        presets = new HashMap<Integer, IndexedReference>();
        // dx, dy and dr are divided by 65536, so key 3 holds (-50000/65536 ≈ -0.763, 0,
        // 10000/65536 ≈ 0.153). Every entry uses dr 10000, the same third value findClosestPreset
        // builds.
        ArchiveUtil.putEntry(presets, 4, createPreset(1, 0, 0, 10000));
        ArchiveUtil.putEntry(presets, 3, createPreset(1, -50000, 0, 10000));
        ArchiveUtil.putEntry(presets, 7, createPreset(3, 0, 50000, 10000));
        ArchiveUtil.putEntry(presets, 1, createPreset(4, 0, -50000, 10000));
        ArchiveUtil.putEntry(presets, 5, createPreset(6, 50000, 0, 10000));
        ArchiveUtil.putEntry(presets, 6, createPreset(1, -50000, 50000, 10000));
        ArchiveUtil.putEntry(presets, 0, createPreset(1, -50000, -50000, 10000));
        ArchiveUtil.putEntry(presets, 8, createPreset(6, 50000, 50000, 10000));
        ArchiveUtil.putEntry(presets, 2, createPreset(6, 50000, -50000, 10000));
    }

    /**
     * The shape is dereferenced when grouped is read, so callers must pass a non-null shape or get
     * a NullPointerException.
     */
    private ShapeBuilder(PictureBullet shape, boolean withExtensions, boolean keepEmpty, PageContext context) {
        if (shape != null) {
            shape.getFillKind();
        }
        this.source = shape;
        this.grouped = shape.isGroup();
        this.withExtensions = withExtensions;
        this.keepEmpty = keepEmpty;
        this.context = context;
    }

    /**
     * Each call makes a new builder, so no state carries over from one conversion to the next.
     */
    static Graphic create(PictureBullet shape, boolean withExtensions, boolean keepEmpty, PageContext context)
            throws Exception {
        return new ShapeBuilder(shape, withExtensions, keepEmpty, context).convert();
    }

    /**
     * Returns a builder without converting anything, with both switches off, so helpers can query
     * it as a Frame2.
     */
    static Frame2 wrap(PictureBullet shape, PageContext context) {
        return new ShapeBuilder(shape, false, false, context);
    }

    /**
     * Normalizes the rotation and mirrors it to 360 minus the angle when exactly one of bits 0 and
     * 1 of the group level is set. Example: rotation 30 with level 1 gives 330; with level 3 (both
     * bits) it stays 30; a zero rotation is never mirrored.
     */
    static double getAdjustedRotation(Graphic shape) {
        double rotation = DoubleComparer.normalizeAngle(shape.getRotation());
        int level = shape.getGroupLevel();
        if (!DoubleComparer.approxEquals(rotation, 0.0) && ((level & 1) > 0 && (level & 2) == 0
                || (level & 2) > 0 && (level & 1) == 0)) {
            rotation = 360.0 - rotation;
        }

        return rotation;
    }

    private Graphic convert() throws Exception {
        // && binds tighter than ||, so isChartRoot qualifies only type 1; types -2 and 201 take
        // the bitmap path in all cases.
        boolean asBitmap = source.getShapeType() == -2 || source.getShapeType() == 201 || source.getShapeType() == 1
                && source.isChartRoot();
        if (asBitmap) {
            byte[] data = renderBytes();
            return buildPictureShape(data);
        }

        return buildShape();
    }

    private PictureBullet buildShape() throws Exception {
        PictureBullet result = new PictureBullet(source.getDocument(), (byte) 0);
        int shapeType = source.getShapeType();

        // The result starts from copies of the source's two maps, and every edit below is made on
        // the result's maps.
        result.setAttributesMap((AttributeSink) source.getAttributesMap().copy());
        result.setPropertiesMap((AttributeMap) source.getPropertiesMap().copy());
        result.setShapeType(shapeType);
        AttributeSink attrs = result.getAttributesMap();

        // Line-type shapes carry over attributes 4103 and 120, and the result drops attribute 780.
        if (source.isLineType()) {
            result.setDescription((String) source.get(4103));
            result.setAutoSized((Boolean) source.get(120));
            result.getAttributesMap().remove(780);
        }

        applyInsets(attrs, result);
        // Attribute 772 defaults to 1 on the result when it is absent.
        if (!attrs.hasAttribute(772)) {
            attrs.setAttribute(772, 1);
        }

        String shapeName = getShapeName(source);
        // A type-75 chart root gets placeholder content and keeps the name from getShapeName; all
        // other shapes get a full body.
        if (shapeType == 75 && source.isChartRoot()) {
            ExpressionCondition placeholder = buildPlaceholder();
            result.setContent(placeholder);
        } else {
            result.setContent(buildShapeBody());
            result.getContent().setName(result.getName());
            // Children are deep-cloned only when the source has a level; a chart-root type 100
            // skips this, and the cast there assumes that type is a PictureBullet.
            if (source.hasLevel() && (shapeType != 100 || !((PictureBullet) source).isChartRoot())) {
                Iterator iterator = source.createNodeList(0, false).iterator();
                while (iterator.hasNext()) {
                    result.addChild(((Shape) iterator.next()).deepClone(true));
                }
            }

            // Non-group shapes get shadow and text effects on the Renderer body; group shapes
            // instead get one paragraph per line of their text.
            if (!source.isGroup()) {
                addEffects(result);
            } else {
                addTextParagraphs(result);
            }

            // Type 75 takes attribute 391 as the UI name when it has text, and its name becomes
            // the type-1 name plus the group id.
            if (shapeType == 75) {
                String name = (String) source.getRaw(391);
                if (StringUtils.hasText(name)) {
                    result.getContent().getShapeProps().getLineInfo().setUiName(name);
                }

                shapeName = ShapeTypeNames.toString(1) + " " + source.getGroupId();
            }
        }

        // A top-level shape carries the name itself; a nested one keeps it on the content's line
        // info.
        if (source.isTopLevel()) {
            result.setName(shapeName);
        } else {
            result.getContent().getShapeProps().getLineInfo().setName(shapeName);
        }

        result.setRotation(getAdjustedRotation(source));
        result.setGroupLevel(getFlipFlags());
        // Width goes through setScaledValue and height through setOffsetValue on the shape proxy.
        result.getShapeProxy().setScaledValue(source.getWidth(), false);
        result.getShapeProxy().setOffsetValue(source.getHeight(), false);
        // Factory, fill and geometry are applied here only for non-group shapes; addTextParagraphs
        // puts the same items into the text style for groups.
        if (!source.isGroup()) {
            ContentFactory factory = NodeHelper.createFactory(this, result);
            NodeHelper.applyFactory(factory, result, this);

            ShapeElement content = (ShapeElement) result.getContent();
            Tab fillFormat = NodeHelper.createFill(this, result);
            content.setFill(fillFormat);

            // Attribute 574 gates geometry; the template is created only when the geometry is
            // non-null and none exists yet.
            if ((Boolean) source.get(574)) {
                ComparableValue2 geom = this.buildGeometry(result);
                if (geom != null) {
                    if (content.getTemplate() == null) {
                        content.setTemplate(new Layout2());
                    }

                    content.getTemplate().addStyle(geom);
                }
            }
        }

        // Uses the same key string as the static table, so the lookup finds the stored snippet.
        if (withExtensions) {
            Shading3<ContentNode> ext = new Shading3<ContentNode>();
            String extKey = "{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}";
            ext.put(extKey, new ContentNode(extKey, extensionXml.get(extKey)));
            result.getContent().setExtraData(ext);
        }

        // The decorative flag is copied only when it is true; a false value leaves the content's
        // default.
        if (source.getShapeProxy().isDecorative()) {
            result.getContent().setDecorative(source.getShapeProxy().isDecorative());
        }

        // ShapeStyles.finish runs last, after every setting above is in place.
        ShapeStyles.finish(result);
        return result;
    }

    /**
     * Only type 20 with exactly two coordinates in attribute 325 is corrected; every other shape
     * returns its group level unchanged.
     */
    private int getFlipFlags() {
        Coordinate[] adj = (Coordinate[]) source.get(325);
        if (source.getShapeType() != 20 || adj == null || adj.length != 2) {
            return this.source.getGroupLevel();
        }

        boolean isVerticallyFliped = (this.source.getGroupLevel() & 2) > 0;
        boolean isHorizontallyFliped = (this.source.getGroupLevel() & 1) > 0;
        int result = this.source.getGroupLevel();

        // correct flip flag from adj values
        if (adj[0].getY().toInt() > adj[1].getY().toInt()) {
            result = isVerticallyFliped ? result & ~2 : result | 2;
        }

        if (adj[0].getX().toInt() > adj[1].getX().toInt()) {
            result = isHorizontallyFliped ? result & ~1 : result | 1;
        }

        return result;
    }

    private void addEffects(Graphic node) {
        // castTo yields null when the content is not a Renderer, and then nothing is added; type
        // 75 also gets no effects.
        Renderer on = ArchiveUtil.castTo(node.getContent(), Renderer.class);
        if (on != null) {
            if (source.getShapeType() == 75) {
                return;
            }

            on.setShadow(buildShadow());
            on.setBorder(buildTextEffects());
        }
    }

    /**
     * Left and right insets are reset to 0 when their attribute is missing or the value is
     * negative. Top and bottom use <=, so a zero value also counts as unset and becomes 0 or 9
     * depending on usesDefaultInset. Example: attribute 900 present, top 0, no default inset, so
     * top becomes 9.
     */
    private static void applyInsets(AttributeSink sinkAttrs, PictureBullet shapeAttrs) {
        if (!sinkAttrs.hasAttribute(901) || shapeAttrs.getInsetLeft() < 0.0) {
            shapeAttrs.setInsetLeft(0.0);
        }

        if (!sinkAttrs.hasAttribute(903) || shapeAttrs.getInsetRight() < 0.0) {
            shapeAttrs.setInsetRight(0.0);
        }

        if (!sinkAttrs.hasAttribute(900) || shapeAttrs.getInsetTop() <= 0.0) {
            shapeAttrs.setInsetTop(sinkAttrs.usesDefaultInset() ? 0.0 : 9.0);
        }

        if (!sinkAttrs.hasAttribute(902) || shapeAttrs.getInsetBottom() <= 0.0) {
            shapeAttrs.setInsetBottom(sinkAttrs.usesDefaultInset() ? 0.0 : 9.0);
        }
    }

    /**
     * Children are added in a fixed order: settings, then properties, then either the path or an
     * empty FillState.
     */
    private Renderer buildShapeBody() throws Exception {
        Renderer shape = new Renderer(8);
        int shapeType = source.getShapeType();
        shape.addChild(ShapeStyles.createSettings(source));

        boolean useFillNode = true;
        ShapeDescriptor properties = null;
        FixedKindHandler8 format = null;

        // The trailing || applies on its own, so type 20 always takes this branch, as do group
        // types other than 120 and 177; these get no path node.
        if (source.isShapeGroupType() && shapeType != 120 && shapeType != 177
                || shapeType == 20) {
            properties = new ZeroIndexShape();
            format = new FixedKindHandler2();
            useFillNode = false;
        } else {
            properties = new FixedKindHandler();

            // The flag is true for type 202 or for any group shape.
            boolean flagValue = source.getShapeType() == 202
                    || source.isGroup();
            format = new BooleanFlagNode();
            ((BooleanFlagNode) format).setFlag(flagValue);
        }

        // The state data is filled before the format is attached to the properties.
        applyFlags(source, format.getStateData());
        properties.setFormat(format);
        properties.setInfo(new StyleInfo(source.getGroupId(), source.getName()));

        // Preset info is added only when attribute 898 has text; attributes 909 and 4120 are
        // copied as they stand.
        String presetId = (String) source.get(898);
        if (StringUtils.hasText(presetId)) {
            PropertySet2 presetInfo = new PropertySet2();
            presetInfo.setKeyName(presetId);
            presetInfo.setKeyTag((String) source.get(909));
            presetInfo.setKeyValue((String) source.get(4120));
            properties.getLineInfo().addPropertySet(presetInfo);
        }

        shape.addChild(properties);
        shape.setCount((Integer) source.get(772));
        shape.addChild(useFillNode ? buildPath() : new FillState());

        return shape;
    }

    /**
     * Shared by the chart-root type-75 path and the bitmap path; it builds preset, shape info,
     * flags and expression content.
     */
    private ExpressionCondition buildPlaceholder() throws Exception {
        ExpressionCondition text = new ExpressionCondition();
        // The preset comes from the source's shape type through parsePresetId and
        // PresetShapes.forPreset.
        text.setPreset(PresetShapes.forPreset(AttributeParser.parsePresetId(this.source.getShapeType())));

        FixedArityOperator shape = new FixedArityOperator();

        String shapeName = getShapeName(source);

        StyleInfo info = new StyleInfo(this.source.getGroupId(), shapeName);
        // The UI name comes from attribute 4103, while the name uses getShapeName's fallback
        // chain.
        info.setUiName((String) source.get(4103));
        shape.setInfo(info);

        ShapeStyleState format = new ShapeStyleState();
        applyFlags(this.source, format.getStateData());
        shape.setFormat(format);

        text.setShape(shape);
        text.setExpression((ExpressionNode) NodeHelper.createContent(this, 3, true));
        // When the shape is not underlined, a fixed-key item with hidden set to false is added;
        // the item map is created first if the content has none.
        if (!source.isUnderlined()) {
            if (!text.getExpression().getContent().hasMap()) {
                text.getExpression().getContent().setItems(new Shading3<ContentNode>());
            }

            ContentNode item = new ContentNode("{28A0092B-C50C-407E-A947-70E740481C1C}", null);
            item.setHidden(false);
            text.getExpression().getContent().getItems().put(item.getKey(), item);
        }

        return text;
    }

    /**
     * Adds one Cell to the group for each line of attribute 192 split on '\n'. Every Cell shares
     * the same props, pageStyle and textStyle objects, so a later change to one of them shows in
     * all paragraphs.
     */
    private void addTextParagraphs(PictureBullet group) throws Exception {
        PageBreakBox pageStyle = new PageBreakBox();

        // The page style gets fixed values; only the alignment depends on the shape.
        pageStyle.setSize(94);
        pageStyle.setStart(0);
        pageStyle.setEnabled(false);
        pageStyle.setEnd(0);
        pageStyle.setVisible(false);

        int align = (int) source.get(194);
        pageStyle.setAlign(NodeHelper.mapAlignment(align));
        AttributeMap props = new AttributeMap();

        Shape3dModel shadow = buildShadow();
        if (shadow != null) {
            props.setAttribute(840, shadow);
        }

        AttributeMap textStyle = new AttributeMap();

        if (source.getAttributesMap().hasAttribute(197)) {
            textStyle.setStringAttr((String) source.get(197));
        }

        // Attribute 195 holds degrees in 16.16 fixed point: 2949120 / 65536 = 45.0, which rounds
        // to 45.
        int rawAngle = ((Integer) source.get(195)).intValue();
        double angleDeg = rawAngle / 65536.0;
        int angle = ArchiveUtil.roundToInt(angleDeg);

        // A rotation of 2 degrees or less on the shape with that fixed object name is forced to
        // 72.
        if (angle <= 2 && StringUtils.equalsText(source.getName(), "PowerPlusWaterMarkObject")) {
            angle = 72;
        }

        textStyle.setRotationDegrees(angle);
        textStyle.setRotationCode(angle);

        if ((Boolean) source.get(574)) {
            ComparableValue2 geom = this.buildGeometry(group);
            textStyle.setAttribute(815, geom);
        }

        // The factory goes in only when attribute 508 is true and no shadow was built, so the two
        // never appear together in the text style.
        if (((Boolean) source.get(508)).booleanValue() && shadow == null) {
            ContentFactory factory = NodeHelper.createFactory(this, group);
            textStyle.setAttribute(825, factory);
        }

        Tab fill = NodeHelper.createFill(this, group);
        // A fill of kind 3 is left out of the text style.
        if (fill != null && fill.getKind() != 3) {
            textStyle.setAttribute(830, fill);
        }

        if ((Boolean) source.get(252)) {
            textStyle.setFlag(1);
        }

        // Attributes 255, 250 and 251 each put IndirectValue.DEFAULT under keys 80, 60 and 70.
        if (((Boolean) source.get(255)).booleanValue()) {
            IndirectValue insetIndValue = IndirectValue.DEFAULT;
            textStyle.setAttribute(80, insetIndValue);
        }

        if (((Boolean) source.get(250)).booleanValue()) {
            IndirectValue insetIndValue = IndirectValue.DEFAULT;
            textStyle.setAttribute(60, insetIndValue);
        }

        if (((Boolean) source.get(251)).booleanValue()) {
            IndirectValue insetIndValue = IndirectValue.DEFAULT;
            textStyle.setAttribute(70, insetIndValue);
        }

        if (shadow != null) {
            textStyle.setAttribute(840, shadow);
        }

        String text = (String) source.get(192);
        String[] lines = StringUtil.split(text, '\n');
        for (int i = 0; i < lines.length; i++) {
            Cell par = new Cell(this.source.getDocument());
            par.setParagraphProperties(props);
            par.setAttributes(pageStyle);
            ImageElement t = new ImageElement(
                    this.source.getDocument(),
                    lines[i],
                    textStyle);

            par.getShadingFormat().add(t);
            group.addChild(par);
        }
    }

    /**
     * Returns null when effects are suppressed; otherwise it returns a table style for plain,
     * rounded or diagonal geometry on non-grouped shapes and a border format for all else.
     * Attributes 516 and 521 to 529 hold 16.16 fixed-point values. The angle is atan2(ady, adj),
     * and baseLength = |adj / cos| is the vector length: adj 3, ady 4 gives about 53.13 degrees
     * and a length of 3 / 0.6 = 5.
     */
    private ComparableValue2 buildGeometry(PictureBullet shape) {
        if (source.isEffectSuppressed()) {
            return null;
        }

        int adj = (Integer) source.get(517);
        int ady = (Integer) source.get(518);
        double rotation = Math.atan2(ady, adj);
        Angle lightAngle = Angle.ofDegrees(
                DoubleComparer.normalizeAngle(DoubleComparer.toDegrees(rotation)));
        double baseLength = Math.abs(adj / Math.cos(rotation));
        DrColor2 color = ((PictureBullet) source).getFillTint();
        int colorKey = (Integer) source.get(516);
        double colorValue = colorKey / 65536.0;
        int param1Percent = (Integer) source.get(521);
        double param1 = param1Percent / 65536.0;
        int param2Percent = (Integer) source.get(524);
        double param2 = param2Percent / 65536.0;

        int leftAngleX = (Integer) source.get(522);
        double leftSlope = leftAngleX / 65536.0;
        double leftAngle = Math.atan(leftSlope);

        int leftAngleY = (Integer) source.get(523);
        double rightSlope = leftAngleY / 65536.0;
        double rightAngle = Math.atan(rightSlope);

        int direction = (Integer) source.get(528);
        double directionNormalized = direction / 65536.0;

        int slope = (Integer) source.get(529);
        double slopeNormalized = slope / 65536.0;

        int adj1 = (Integer) source.get(525);

        int adj2 = (Integer) source.get(526);

        // Direction and slope are packed into one point and mapped to a preset index, which later
        // selects the mode or the border style.
        long pointCode = GeometryMath.packPoint((float) directionNormalized, (float) slopeNormalized);
        int preset = NodeHelper.toPresetIndex(pointCode);

        int geometryType = ((Integer) source.get(512)).intValue();

        boolean simpleRect = (geometryType == 1);
        // Rounded geometry (type 5) counts only when attribute 268 is present.
        boolean roundedRect = (geometryType == 5) && this.source.getAttributesMap().hasAttribute(268);

        // The diagonal form needs adj1 0, adj2 -16 and preset 6 or 8, so the type-2 mode branch
        // below always matches one of its two cases.
        boolean diagonalRect = (geometryType == 2) && ((adj1 == 0) && (adj2 == -16))
                && (preset == 6 || preset == 8);
        ComparableValue2 result;
        if ((simpleRect || roundedRect || diagonalRect) && !grouped) {
            TableStyle tableStyle = new TableStyle();
            int mode = 4;
            // Mode starts at 4 (type 1). Type 5 gives 8 for a positive angle, else 9. Type 2 with
            // preset 6 gives 2 or 6, and with preset 8 gives 3 or 7, by the sign of param2.
            // Example: type 2, preset 8, param2 0.5 gives mode 3.
            if (geometryType == 5) {
                mode = rotation > 0.0 ? 8 : 9;
            } else if (geometryType == 2) {
                if (preset == 6) {
                    mode = param2 > 0.0 ? 2 : 6;
                } else if (preset == 8) {
                    mode = param2 > 0.0 ? 3 : 7;
                }
            }

            tableStyle.setMode(mode);
            tableStyle.setLighting(lightAngle);
            tableStyle.setAngle(MathUtil.normalize(baseLength));
            tableStyle.setEffects(ColorTransform.create(colorValue, color.getRed(),
                    color.getGreen(), color.getBlue()));
            result = tableStyle;
        } else {
            BorderFormat borderFormat = new BorderFormat();
            borderFormat.setWidthMeasure(lightAngle);
            borderFormat.setWidth(MathUtil.normalize(baseLength));
            borderFormat.setScaleX(param1);
            borderFormat.setScaleY(param2);
            borderFormat.setLeftSpacing(Angle.ofDegrees(DoubleComparer.toDegrees(leftAngle)));
            borderFormat.setRightSpacing(Angle.ofDegrees(DoubleComparer.toDegrees(rightAngle)));
            borderFormat.setStyle(preset);
            borderFormat.setOffset(0.0);
            // Grouped shapes invert the color amount, so 0.25 becomes 0.75; non-grouped shapes
            // reaching this branch keep 0.25.
            borderFormat.setColor(ColorTransform.create(grouped ? 1.0 - colorValue : colorValue,
                    color.getRed(), color.getGreen(), color.getBlue()));
            result = borderFormat;
        }

        // Adjustments are applied to the passed shape in both branches, after the result object is
        // built.
        ShapeStyles.applyAdjustments(shape, geometryType, directionNormalized, slopeNormalized, param1,
                rightSlope, leftSlope, param2, baseLength, lightAngle);
        return result;
    }

    /**
     * Returns null unless attribute 700 is true. Color channels are masked to 0 to 255 and alpha
     * is scaled to 0..1. The outer color uses the shadow color unless it matches DrColor2.EMPTY;
     * the inner color is always the fill color.
     */
    private Shape3dModel buildShadow() {
        if (!(Boolean) source.get(700)) {
            return null;
        }

        Shape3dModel result = new Shape3dModel(false);
        Color sourceColor = source.getFillColor3();
        ColorTransform shadowColor = ColorTransform.create((sourceColor.getAlpha() & 0xFF) / 255.0,
                sourceColor.getRed() & 0xFF,
                sourceColor.getGreen() & 0xFF,
                sourceColor.getBlue() & 0xFF);
        if (DrColor2.sameArgb(source.getShadowColor(), DrColor2.EMPTY)) {
            result.setOuterColor(shadowColor);
        } else {
            result.setOuterColor(ColorTransform.fromColor(source.getShadowColor()));
        }

        result.setInnerColor(shadowColor);
        result.setShadowType(getShadowType());
        result.setShadowOffset(getShadowOffset());
        return result;
    }

    /**
     * Tests are made in order: above scaleInt(9600), then above scaleInt(288), then below 27000,
     * which returns 0. Any other length returns length minus 27000, so 30000 reaching the end
     * gives 3000.
     */
    private double getShadowOffset() {
        int resolution = 9600;
        int length = source.getWrapSide2();

        if (length > ArchiveUtil.scaleInt(resolution)) {
            return ArchiveUtil.scaleInt(36) - 27000;
        } else if (length > ArchiveUtil.scaleInt(288)) {
            return ArchiveUtil.scaleInt(288);
        } else if (length < 27000) {
            return 0.0;
        }

        return length - 27000;
    }

    /**
     * The first match wins: auto-fit gives 2, text direction 1 gives 3, positive character spacing
     * gives 1, and anything else gives 0.
     */
    private int getShadowType() {
        if (source.isAutoFit()) {
            return 2;
        } else if (source.getTextDirection() == 1) {
            return 3;
        } else if (source.getCharSpacing() > 0) {
            return 1;
        }

        return 0;
    }

    /**
     * Returns null when effects are suppressed or when the shape is not hidden, so only hidden
     * shapes get this result.
     */
    private CellProperties buildTextEffects() {
        if (source.isEffectSuppressed()) {
            return null;
        } else if (!source.isHidden()) {
            return null;
        }

        CellProperties result = new CellProperties(false);
        TransformState props = new TransformState();
        result.setBorders(props);
        props.setFlags(getDirection());

        // Angles are set only when attribute 705 or 704 is present and at least one converted
        // angle is non-zero; the left angle is mirrored and the right one is not.
        if (source.getAttributesMap().hasAttribute(705) || source.getAttributesMap().hasAttribute(704)) {
            double left = toAngle60000(source.getInsetLeftRaw(), true);
            double right = toAngle60000(source.getInsetRightRaw(), false);

            if (!DoubleComparer.isZero(left) || !DoubleComparer.isZero(right)) {
                CellBorders angles = new CellBorders();
                angles.setOuterBorder(new Angle(left));
                angles.setInnerBorder(new Angle(right));
                angles.setDiagonalBorder(new Angle(0.0));
                props.setBorders(angles);
            }
        }

        int preset = findClosestPreset();

        SizeKey2 fillInfo = new SizeKey2();

        // A preset is used only when isValidPreset holds and a match was found (9 means none).
        // Otherwise height 0 and width 4 are used, the same 4 that getPresetCode returns for a
        // missing key.
        if (isValidPreset() && preset != 9) {
            fillInfo.setHeight(mapPresetId(preset));
            fillInfo.setWidth(getPresetCode(preset));
        } else {
            fillInfo.setHeight(0);
            fillInfo.setWidth(4);
        }

        result.setShading(fillInfo);
        return result;
    }

    /**
     * All three values must be in their fixed sets. Example: valign 10000, tab count 44000 and
     * align 24000 give true; any other value in any of the three gives false.
     */
    private boolean isValidPreset() {
        int valign = source.getVerticalAlignment();
        int align = source.getAlignment5();
        int height = source.getTabCount();

        if (valign != 4000 && valign != 10000 && valign != 20000) {
            return false;
        } else if (height != 52000 && height != 44000 && height != 38000) {
            return false;
        } else if (align != 14000 && align != 24000 && align != 38000) {
            return false;
        }

        return true;
    }

    /**
     * Dispatches on vertical alignment to one of three tables; any other alignment gives 0, though
     * isValidPreset already limits it to the three handled values.
     */
    private int mapPresetId(int preset) {
        int direction = source.getVerticalAlignment();

        if (direction == 4000) {
            return mapIndexToPreset4000(preset);
        } else if (direction == 10000) {
            return mapIndexToPreset10000(preset);
        } else if (direction == 20000) {
            return mapIndexToPreset20000(preset);
        }

        return 0;
    }

    /**
     * In all three tables keys 0 and 8 share a value, the odd keys share one, keys 2 and 6 share
     * one, and 4 stands alone. This table yields 4 to 7.
     */
    private static int mapIndexToPreset10000(int preset) {
        switch (preset) {
            case 0:
            case 8:
                return 5;
            case 1:
            case 3:
            case 5:
            case 7:
                return 6;
            case 2:
            case 6:
                return 7;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Yields 0 to 3; key 4 and unknown keys both give 0.
     */
    private static int mapIndexToPreset20000(int preset) {
        switch (preset) {
            case 0:
            case 8:
                return 1;
            case 1:
            case 3:
            case 5:
            case 7:
                return 2;
            case 2:
            case 6:
                return 3;
            case 4:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Yields 8 to 11. Example: preset 3 gives 10.
     */
    private static int mapIndexToPreset4000(int idx) {
        switch (idx) {
            case 0:
            case 8:
                return 9;
            case 1:
            case 3:
            case 5:
            case 7:
                return 10;
            case 2:
            case 6:
                return 11;
            case 4:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Key 9 (no match) or any other absent key gives 4.
     */
    private static int getPresetCode(int index) {
        if (!presets.containsKey(index)) {
            return 4;
        }

        return presets.get(index).getIndex();
    }

    /**
     * Line spacing and first-line indent are taken as 16.16 values, joined with the fixed
     * 10000/65536, and tested against every preset. A product of zero magnitude counts as a match.
     * If several match, the one visited last wins, and HashMap does not promise an iteration
     * order. With no match the result is 9.
     */
    private int findClosestPreset() {
        double temp1 = source.getLineSpacing() / 65536.0;
        double tabs = source.getFirstLineIndent() / 65536.0;
        double alpha = 10000 / 65536.0;
        Matrix2 transform = new Matrix2(temp1, tabs, alpha);
        int result = 9;
        for (Map.Entry<Integer, IndexedReference> i : presets.entrySet()) {
            Matrix2 compare = i.getValue().getReference();
            if (DoubleComparer.isZero(compare.multiply(transform).getMagnitude())) {
                result = i.getKey();
            }
        }

        return result;
    }

    /**
     * Takes raw 16.16 degrees. Values outside ±90, compared in toIntDegrees units, give 0. The
     * degrees are then normalized, mirrored when mutate is set and the angle is positive, and
     * scaled by 60000. Example: raw 1966080 is 30 degrees, giving 1,800,000, or 330 * 60000 =
     * 19,800,000 with mutate.
     */
    private static double toAngle60000(int angle, boolean mutate) {
        if (angle > ArchiveUtil.toIntDegrees(90.0) || angle < ArchiveUtil.toIntDegrees(-90.0)) {
            return 0.0;
        }

        double degrees = DoubleComparer.normalizeAngle(angle / 65536.0);
        double result = mutate && degrees > 0.0 ? 360.0 - degrees : degrees;

        return result * 60000.0;
    }

    /**
     * The raw X and Y insets are taken as 16.16 values and packed into a point that maps to an
     * index 0 to 8. A horizontally flipped shape returns the index itself, and any other returns
     * index plus 9. An unknown index acts like 2.
     */
    private int getDirection() {
        long movement = GeometryMath.packPoint(
                (float) (source.getInsetXRaw() / 65536.0),
                (float) (source.getInsetYRaw() / 65536.0));

        int index = NodeHelper.toPresetIndex(movement);
        boolean shift = source.isHorizontalFlip();

        switch (index) {
            case 0:
                return shift ? 0 : 9;
            case 1:
                return shift ? 1 : 10;
            case 2:
                return shift ? 2 : 11;
            case 3:
                return shift ? 3 : 12;
            case 4:
                return shift ? 4 : 13;
            case 5:
                return shift ? 5 : 14;
            case 6:
                return shift ? 6 : 15;
            case 7:
                return shift ? 7 : 16;
            case 8:
                return shift ? 8 : 17;
            default:
                return shift ? 2 : 11;
        }
    }

    private FillState buildPath() throws Exception {
        FillState result = new FillState();
        ShapeProperties5 prop = result.getShading().getProperties();

        prop.setWrapStyle(new Angle(0.0));

        // Position and size come straight from attributes 129 to 133; margin-left and z-index go
        // through NodeHelper mappings.
        prop.setMarginLeft(NodeHelper.mapMargin((Integer) source.get(136)));
        prop.setMarginRight((Integer) source.get(133));
        prop.setHeightValue((Integer) source.get(129));
        prop.setVerticalPosition((Integer) source.get(130));
        prop.setWidthValue((Integer) source.get(131));
        prop.setHorizontalPosition((Integer) source.get(132));
        prop.setZIndex(NodeHelper.mapZIndex((Integer) source.get(135)));
        prop.setVisible(false);

        Object behindTextObj = source.getRaw(189);
        // Behind-text defaults to true when attribute 189 is absent. The embedded drawing may
        // override it, and group shapes force it to false below.
        prop.setBehindText(behindTextObj == null || (Boolean) behindTextObj);

        // A ZipException while the embedded package is read is caught, leaving behind-text as set
        // above; other exceptions propagate.
        try {
            applyEmbeddedDrawing(prop);
        } catch (ZipException e) {
        }

        if ((Boolean) source.get(190)) {
            prop.setHandler(new ContextBase());
        } else {
            prop.setHandler(new EmptyHandler());
        }

        // Group shapes override behind-text and the handler set above and add layout options, text
        // effects and shadow to these properties.
        if (source.isGroup()) {
            prop.setBehindText(false);
            prop.setFlipVertical(true);
            prop.setHandler(new ContextBase());
            prop.setLineWidth(1);

            int at = source.getShapeType();
            // Types 31 and 144 to 147 are marked selected.
            if (at == 31 || at == 144 || at == 145 || at == 146 || at == 147) {
                prop.setSelected(true);
            }

            LayoutOptions ts = new LayoutOptions();
            // Depth comes from mapShapeType, which gives 0 for unlisted types.
            ts.setDepth(mapShapeType(source.getShapeType()));
            prop.setLayoutOptions(ts);
            ShapeStyles.applyStyles(source, ts.getAttributes());

            // Uses the same builders as addEffects, but the results are attached to the path
            // properties; null results are skipped.
            CellProperties border = buildTextEffects();
            if (border != null) {
                prop.setBorder(border);
            }

            Shape3dModel shadow = buildShadow();
            if (shadow != null) {
                prop.setShadow(shadow);
            }
        }

        return result;
    }

    /**
     * The result is always type 75. Only negative insets are clamped to 0 here, unlike
     * applyInsets, so a zero inset is kept.
     */
    private PictureBullet buildPictureShape(byte[] data) throws Exception {
        source.getFillKind();

        ExpressionCondition content = buildPlaceholder();

        PictureBullet result = new PictureBullet(source.getDocument(), (byte) 0);

        AttributeSink attrs = (AttributeSink) source.getAttributesMap().copy();
        AttributeMap props = (AttributeMap) source.getPropertiesMap().copy();

        result.setAttributesMap(attrs);
        result.setPropertiesMap(props);
        result.setShapeType(75);

        if (result.getInsetLeft() < 0.0) {
            result.setInsetLeft(0.0);
        }

        if (result.getInsetRight() < 0.0) {
            result.setInsetRight(0.0);
        }

        if (result.getInsetTop() < 0.0) {
            result.setInsetTop(0.0);
        }

        if (result.getInsetBottom() < 0.0) {
            result.setInsetBottom(0.0);
        }

        result.setContent(content);
        // The image bytes are stored before applyTransform, which reads them back to measure the
        // image.
        result.getImageData().setSize(data);
        applyTransform(source, result);
        return result;
    }

    /**
     * When attribute 958 is true, it is set to false for the duration of serialization and then
     * set back to true; an absent value leaves it untouched.
     */
    private byte[] renderBytes() throws Exception {
        boolean skipVector = false;
        Object skipVectorValue = source.getRaw(958);
        if (skipVectorValue != null) {
            skipVector = ((Boolean) skipVectorValue).booleanValue();
        }

        if (skipVector) {
            setRenderFlag(false);
        }

        ShapeBase data = source.createHelper();
        byte[] result = NodeHelper.serialize(data, context);

        if (skipVector) {
            setRenderFlag(true);
        }

        return result;
    }

    /**
     * A Document2 is marked dirty after each change to attribute 958.
     */
    private void setRenderFlag(boolean value) {
        source.set(958, value);
        if (source.getDocument() instanceof Document2) {
            ((Document2) source.getDocument()).markDirty();
        }
    }

    /**
     * Reads attribute 781 as a package and parses its e2oDoc part. A missing attribute or part
     * returns with prop unchanged. The four tags are registered before ShapeParser.parse runs, and
     * only the behind-text setting is taken from the parsed group.
     */
    private void applyEmbeddedDrawing(ShapeProperties5 prop) throws Exception {
        byte[] embedded = (byte[]) source.getAttributesMap().get(781);
        if (embedded == null) {
            return;
        }

        ByteBuffer2 drs = new ByteBuffer2(embedded);
        PackageReader reader = new PackageReader(drs);
        PartRef type = reader.getPart("/drs/e2oDoc.xml");

        if (type == null) {
            return;
        }

        DocumentParser parser = ServiceRegistry.createDefaultReader(type);
        parser.getStyles().addTag("e2oholder");
        parser.getStyles().addTag("graphic");
        parser.getStyles().addTag("graphicData");
        parser.getStyles().addTag("wsp");

        Graphic shape = ShapeParser.parse(parser);
        Renderer group = (Renderer) shape.getContent();
        prop.setBehindText(group.getProperties().isBehindText());
    }

    /**
     * Type-specific flags are set first, then nine attributes are copied in a fixed order, so a
     * later copy into the same flag id overwrites an earlier value.
     */
    static void applyFlags(Graphic shape, ValueList2 flags) {
        int at = shape.getShapeType();

        // Type 75 sets flags 3 and 8 and copies attributes 123 and 125.
        if (at == 75) {
            flags.setFlag(3, true);
            flags.setFlag(8, true);
            applyFlag(shape, 123, flags);
            applyFlag(shape, 125, flags);
        } else if (shape.isShapeGroupType() || at == 20) {
            if (at == 120 || at == 177) {
                flags.setFlag(8, true);
            } else {
                flags.setFlag(9, true);
            }
        } else {
            switch (at) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 178:
                case 179:
                case 180:
                case 181:
                case 85:
                case 86:
                case 87:
                case 88:
                // The listed types, including -1, get no base flags, only the common attributes
                // that follow.
                case -1:
                    break;
                default:
                    // All other types set flag 8. Groups add flags 9 and 13, while non-groups copy
                    // attribute 125.
                    flags.setFlag(8, true);
                    if (shape.isGroup()) {
                        flags.setFlag(9, true);
                        flags.setFlag(13, true);
                    } else {
                        applyFlag(shape, 125, flags);
                    }
                    break;
            }
        }

        applyFlag(shape, 126, flags);
        applyFlag(shape, 828, flags);
        applyFlag(shape, 124, flags);
        applyFlag(shape, 119, flags);
        applyFlag(shape, 120, flags);
        applyFlag(shape, 127, flags);
        applyFlag(shape, 118, flags);
        applyFlag(shape, 121, flags);
        applyFlag(shape, 122, flags);
    }

    /**
     * An absent attribute leaves the flag untouched; a present value must be a Boolean and is
     * written under the id from OleTypeParser.toAttributeId.
     */
    private static void applyFlag(Graphic shape, int key, ValueList2 flags) {
        Object value = shape.getRaw(key);
        if (value != null) {
            int step = OleTypeParser.toAttributeId(key);
            flags.setFlag(step, (Boolean) value);
        }
    }

    /**
     * Returns the shape's own name when it has text, else the type name plus a space and the group
     * id. Example: unnamed type 1 with group id 7 gives the type-1 name followed by " 7". Type -1
     * uses the fill color key instead and requires the shape to be a GraphicNode.
     */
    static String getShapeName(Graphic shape) {
        String result = shape.getName();
        if (StringUtils.hasText(result)) {
            return result;
        }

        if (shape.getShapeType() != -1) {
            return ShapeTypeNames.toString(shape.getShapeType()) + " " + shape.getGroupId();
        }

        int fillKey = ((GraphicNode) shape).getFillColor2();
        result = NodeHelper.toString(fillKey);
        return result + " " + shape.getGroupId();
    }

    /**
     * Each listed source type maps to one depth value and some pairs share a value; 27, 30 and 175
     * all give 41, and unlisted types give 0.
     */
    private static int mapShapeType(int type) {
        switch (type) {
            case 24:
            case 136:
                return 2;
            case 25:
            case 137:
                return 3;
            case 26:
            case 138:
                return 4;
            case 27:
            case 30:
            case 175:
                return 41;
            case 28:
            case 156:
                return 22;
            case 29:
            case 148:
                return 14;
            case 31:
            case 144:
                return 10;
            case 139:
                return 5;
            case 140:
                return 6;
            case 141:
                return 7;
            case 142:
                return 8;
            case 143:
                return 9;
            case 145:
                return 11;
            case 146:
                return 12;
            case 147:
                return 13;
            case 149:
                return 15;
            case 150:
                return 16;
            case 151:
                return 17;
            case 152:
                return 18;
            case 153:
                return 19;
            case 154:
                return 40;
            case 155:
                return 21;
            case 157:
                return 23;
            case 158:
                return 24;
            case 159:
                return 25;
            case 160:
                return 26;
            case 161:
                return 27;
            case 162:
                return 28;
            case 163:
                return 29;
            case 164:
                return 30;
            case 165:
                return 31;
            case 166:
                return 32;
            case 167:
                return 33;
            case 168:
                return 34;
            case 169:
                return 35;
            case 170:
                return 36;
            case 171:
                return 37;
            case 172:
                return 38;
            case 173:
                return 39;
            case 174:
                return 20;
            default:
                return 0;
        }
    }

    /**
     * Attribute 4 holds 16.16 degrees. At 90 or 270 the box is moved by half the size difference
     * and the sides are swapped. Example: width 100, height 60 gives (60 - 100) / 2 = -20, so left
     * grows by 20 and top shrinks by 20, then width becomes 60 and height 100.
     */
    private static void applyTransform(Graphic proxy, PictureBullet graphic) throws Exception {
        double width = proxy.getWidth();
        double height = proxy.getHeight();

        Object rot = proxy.getAttributesMap().getAttribute(4);
        int rotation = rot != null
                ? DoubleComparer.toInt(((Integer) rot).intValue() / 65536.0)
                : 0;

        if (rotation == 90 || rotation == 270) {
            graphic.setLeft(graphic.getLeft() - (height - width) / 2.0);
            graphic.setTop(graphic.getTop() + (height - width) / 2.0);

            width = proxy.getHeight();
            height = proxy.getWidth();
        }

        // In a single-shape document the size comes from the image in points. For non-plain shapes
        // other than type 202, the box is re-centered on each axis whose wrap value is 0.
        // Otherwise the proxy size is kept and group insets are applied to the image.
        boolean single = isSingleShape(proxy.getDocument());
        if (single) {
            ImageSize size = ImageSizeReader.read(graphic.getImageData().getBytes());

            if (!proxy.isPlainShape() && proxy.getShapeType() != 202) {
                if (proxy.getWrapType() == 0) {
                    graphic.setLeft(graphic.getLeft() - (size.getWidthPoints() - width) / 2.0);
                }

                if (proxy.getWrapSide() == 0) {
                    graphic.setTop(graphic.getTop() - (size.getHeightPoints() - height) / 2.0);
                }
            }

            width = size.getWidthPoints();
            height = size.getHeightPoints();
        }

        graphic.getShapeProxy().setScaledValue(width, false);
        graphic.getShapeProxy().setOffsetValue(height, false);

        if (!single) {
            applyGroupInsets(graphic);
        }
    }

    /**
     * Collects node types 18 and 17 and counts the top-level shapes. hasTopLevel turns true at the
     * first top-level shape not flipped vertically and then stays true. The result is false only
     * for more than one top-level shape with at least one unflipped; two top-level shapes that are
     * both flipped give true.
     */
    private static boolean isSingleShape(NodeContainer doc) {
        NodeCollection list1 = doc.createNodeList(18, true);
        ArrayList list = list1.toList();
        NodeCollection list2 = doc.createNodeList(17, true);
        ListUtil.addAllTo(list, list2.toList());
        int count = 0;
        boolean hasTopLevel = false;
        for (Shape sp : (ArrayList<Shape>) list) {
            Graphic shape = ArchiveUtil.castTo(sp, Graphic.class);
            if (shape.isTopLevel()) {
                hasTopLevel = !hasTopLevel ? !shape.isFlippedVertical() : true;
                ++count;
            }
        }

        if (count > 1 && hasTopLevel) {
            return false;
        }

        return true;
    }

    /**
     * Nothing happens unless the content is an ExpressionCondition. Pixels by which the image
     * exceeds the shape are split into two parts, each written as a fraction of the image size.
     * Example: image 110 px wide, shape 99 px, so dx 11 gives 5/110 and 6/110. When the image is
     * not larger, the transform is left unchanged.
     */
    private static void applyGroupInsets(PictureBullet shape) throws Exception {
        ExpressionCondition image = ArchiveUtil.castTo(shape.getContent(), ExpressionCondition.class);

        if (image == null) {
            return;
        }

        Matrix2Transform transform = image.getExpression().getTransform();
        ImageSize size = ImageSizeReader.read(shape.getImageData().getBytes());

        int dx = size.getWidthPixels() - DoubleComparer.toInt(UnitConverter.pointToPixel(shape.getWidth()));
        if (dx > 0) {
            int half = dx / 2;
            transform.setM11(half / (double) size.getWidthPixels());
            transform.setM21((dx - half) / (double) size.getWidthPixels());
        }

        int dy = size.getHeightPixels() - DoubleComparer.toInt(UnitConverter.pointToPixel(shape.getHeight()));
        if (dy > 0) {
            int half = dy / 2;
            transform.setM12(half / (double) size.getHeightPixels());
            transform.setM22((dy - half) / (double) size.getHeightPixels());
        }
    }

    @Override
    public final Graphic getSource() {
        return this.source;
    }

    @Override
    public final boolean isWithExtensions() {
        return this.withExtensions;
    }

    @Override
    public final boolean isGroup() {
        return this.grouped;
    }

    @Override
    public final boolean isKeepEmpty() {
        return this.keepEmpty;
    }

    /**
     * Divides all three values by 65536 to build the matrix that findClosestPreset compares
     * against.
     */
    private static IndexedReference createPreset(int shape, int dx, int dy, int dr) {
        double temp1 = dx / 65536.0;
        double tabs = dy / 65536.0;
        double alpha = dr / 65536.0;
        Matrix2 transform = new Matrix2(temp1, tabs, alpha);

        return new IndexedReference(shape, transform);
    }
}
