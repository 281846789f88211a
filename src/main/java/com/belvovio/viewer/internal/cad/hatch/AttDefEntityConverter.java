/*
 * Converts an attribute-definition entity into drawable geometry or bounding data for the CAD
 * viewer. It looks up the attributes that the current top-level insert gives the definition. It
 * then either hands an attached multiline text to its own converter, or lays out one text run per
 * attribute (or one for the bare definition). Each run resolves its text, visibility, transform,
 * height and style, then is drawn as shape-file glyphs or generic glyph rows. The renderer's
 * insert stack is popped while attribute text is built and restored at the end, so callers see the
 * same stack afterwards.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.c.a.cd.core.convert.EntityConverter;
import com.belvovio.viewer.internal.c.a.cd.core.convert.EntityConverterRegistry;
import com.belvovio.viewer.internal.c.a.cd.core.data.CadDataHelper;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.c.a.cd.core.math.AngleConverter;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.shapes.PltFont;
import com.belvovio.viewer.internal.plt.parser.PltScaledShape;
import com.belvovio.viewer.internal.cad.spline.CadColorResolver;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.FontScaling;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.core.text.TextFormatter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

/**
 * Registered for the ATTDEF entity type. The three public entry points share the static fill
 * routines below, which return their results through one-element arrays.
 */
public class AttDefEntityConverter extends AbstractCadEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.ATTDEF;
    }

    /**
     * Renders in geometry mode because a non-null style pair is passed; the bounds slot filled by
     * the shared routine is ignored here.
     */
    @Override
    public Element2 buildGeometry(CadEntityBase entityto, CadLayoutRenderer layout, StyleWeightPair pair) {
        Element2 builtGeometry = null;
        ItemList<Vector3> bounds = null;

        // Render the AttDef and its attributes
        Element2[] tempRef_builtGeometry = new Element2[1];
        ItemList[] tempRef_bounds = new ItemList[1];
        AttDefEntityConverter.fillAttDefEntities(entityto, layout, pair, tempRef_builtGeometry, tempRef_bounds);
        builtGeometry = tempRef_builtGeometry[0];
        bounds = tempRef_bounds[0];

        // remove empty elements
        CompositeElement cm = CadDataHelper.castOrNull(builtGeometry, CompositeElement.class);
        // A group with no children means every attribute text was empty or hidden, so null is
        // returned instead of an empty element.
        if (cm != null && cm.getChildCount() == 0)
            return null;

        return builtGeometry;
    }

    /**
     * Passing a null style pair switches the shared routine into bounds mode, so only the
     * collected glyph-row points are returned and no geometry is built.
     */
    @Override
    public ItemList<Vector3> getBounds(CadEntityBase cadEntityBase, CadLayoutRenderer layout) {
        Element2 builtGeometry = null;
        ItemList<Vector3> bounds = null;

        // Render the AttDef and its attributes
        Element2[] tempRef_builtGeometry = new Element2[1];
        ItemList[] tempRef_bounds = new ItemList[1];
        AttDefEntityConverter.fillAttDefEntities(cadEntityBase, layout, null, tempRef_builtGeometry, tempRef_bounds);
        builtGeometry = tempRef_builtGeometry[0];
        bounds = tempRef_bounds[0];
        return bounds;
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entityto, CadSceneBuilder _builder) {
        ItemList<Vector3[]> bounds = null;
        // The override flag is switched on before the block boxes are collected, and it is left
        // set after this call returns.
        _builder.setOverride(true);
        ItemList[] tempRef_bounds = new ItemList[1];
        AttDefEntityConverter.fillAttDefBlocks(entityto, _builder, tempRef_bounds);
        bounds = tempRef_bounds[0];
        return bounds;
    }

    /**
     * Fills exactly one of the two output slots: geometry when pair is non-null, a point list when
     * it is null. Both slots start as null, so a caller reading the other slot gets null.
     */
    private static void fillAttDefEntities(CadEntityBase entityto, CadLayoutRenderer layout, StyleWeightPair pair, Element2[] builtGeometry, ItemList<Vector3>[] bounds) {
        builtGeometry[0] = (Element2) (null);
        bounds[0] = null;
        boolean buildGeometry = (pair != null) ? true : false;
        CadAttDef attr = (CadAttDef) entityto;
        ItemList<CadAttrib> attribs = layout.getEntityContext().findAttributes(attr, layout.getTopInsertObject());
        CadInsertObject topInsert = layout.getTopInsertObject();
        // When the top insert supplies attributes, the first attribute's multiline text takes
        // priority over the definition's own.
        CadMText mtext = (attribs.size() == 0) ? attr.getMultiText() : attribs.get_Item(0).getMultiText();
        CadInsertObject lastAttrInsert = null;
        // With both a top insert and multiline text, rendering is delegated whole to the converter
        // registered for the multiline text type, and the per-attribute loop is skipped.
        if (topInsert != null && mtext != null) {
            // The insert is popped only when a real attribute exists, which also arms the
            // push-back at the end of the method.
            if (attribs.size() > 0 && attribs.get_Item(0) != null)
                lastAttrInsert = layout.popInsertObject();
            if (buildGeometry) {
                EntityConverter conv = EntityConverterRegistry.getHandler(mtext.getTypeName());
                builtGeometry[0] = conv.buildGeometry(mtext, layout, pair);
            } else {
                EntityConverter conv = EntityConverterRegistry.getHandler(mtext.getTypeName());
                bounds[0] = conv.getBounds(mtext, layout);
            }
        } else {
            // A single null entry makes the loop below run once for the definition itself; each
            // later null check in the loop means "no attribute, use the definition's own fields".
            if (attribs.size() == 0) {
                attribs.addItem(null);
            }

            if (buildGeometry) {
                builtGeometry[0] = new CanvasGroup();
            } else {
                bounds[0] = new ItemList<Vector3>();
            }
            Iterator iterator = attribs.iterator();
            try {
                while (iterator.hasNext()) {
                    CadAttrib attrib = (CadAttrib) iterator.next();
                    // Text comes back null when the definition is hidden or no rule supplies text,
                    // and such entries add nothing to the output.
                    String text = resolveAttributeText(layout, attrib, attr);
                    if (Strings.isNullOrEmpty(text)) {
                        continue;
                    }
                    // The insert is popped at most once, on the first real attribute that has
                    // text. Later iterations reuse the same popped insert for color and extrusion.
                    if (topInsert != null && lastAttrInsert == null) {
                        if (attrib != null) {
                            lastAttrInsert = layout.popInsertObject();
                        }
                    }
                    Matrix4x4 transform = buildTextTransform(attrib, attr, lastAttrInsert, null, layout.getLayoutFilter().getScalePoint());
                    // For the bare definition, the transform is rebuilt with an anchor derived
                    // from the alignment rules and no insert, so the first transform computed is
                    // replaced.
                    if (attrib == null) {
                        transform = buildTextTransform(null, attr, null, AttDefEntityConverter.computeAlignedPoint(attr, layout, text), layout.getLayoutFilter().getScalePoint());
                    }
                    double textHeight = (attrib == null) ? attr.getTextHeight() : attrib.getTextHeight();
                    String textStyle = (attrib == null) ? attr.getStyleName() : attrib.getStyleType();
                    // stretch fitted text so that it spans the distance between its alignment points
                    if (attrib == null && layout.getCadImage().getEntityCount() == 0 && layout.isVersionSupported() && layout.getCadImage().getHeader() == null) {
                        Cad3DPoint p1 = attr.getFirstAlignment();
                        Cad3DPoint p2 = attr.getSecondAlignment();
                        // Horizontal alignment 3 with baseline justification rescales the height
                        // to fit. Example: the alignment points are 10 units apart, the text
                        // measures 5 units at height 2, so the ratio is 2 and the height becomes
                        // 4.
                        if (attr.getHorizontalAlignment() == 3 && attr.getVerticalJustification() == 0) {
                            double needed = p1.distance(p2);
                            FontFace font = CadTextLayout.findFont(layout, textStyle, text);
                            double current = CadTextLayout.measureTextWidth(layout, new TextMeasure((float) textHeight, font.getChecksum(), font), text, (float) textHeight, true);
                            double correctionRatio = needed / current;
                            textHeight *= correctionRatio;
                        }
                    }
                    // in case text height is zero - read the TEXTSIZE header value, otherwise - 0.2
                    if (MathOps.abs(textHeight) < 1.0e-4f) {
                        // A header missing entirely, or lacking TEXTSIZE, gives the fixed 0.2
                        // fallback; otherwise the first TEXTSIZE parameter is used.
                        if (layout.getCadImage().getHeader() == null || !layout.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.TEXTSIZE)) {
                            textHeight = 0.2;
                        } else {
                            textHeight = ((CadDoubleParameter) layout.getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTSIZE).get(0)).getValue();
                        }
                    }
                    if (buildGeometry) {
                        String[] pathTag = new String[]{null};
                        // The style check reports whether to take the path-building route and
                        // writes the font name it found into the one-element array.
                        boolean renderAsPath = CadTextPathBuilder.isTrueTypeStyle(layout.getCadImage(), (attrib == null) ? attr.getStyleName() : attrib.getStyleType(), pathTag);
                        String fontTag = pathTag[0];
                        // Generic glyph rendering is used unless the style check succeeded and the
                        // renderer has at least one shape file loaded.
                        if (!renderAsPath || layout.shapeFiles == null || !(layout.shapeFiles.length > 0)) {
                            // The bare definition uses the caller's style color, while a real
                            // attribute resolves its own color against the popped insert.
                            Color2 color = (attrib == null) ? pair.getStyle() : CadColorResolver.resolveEntityColor(attrib, layout, lastAttrInsert);
                            CadDataHelper.castOrNull(builtGeometry[0], CanvasGroup.class).addChild(CadTextLayout.buildGlyphs(layout, new StyleWeightPair(color, pair.getWeight()), textStyle, text, textHeight, transform, true));
                        } else {
                            // The bare definition passes its X scale as the width factor and an
                            // attribute passes its relative scale. A null result means a font or
                            // glyph could not be found.
                            Element2 element = buildTextEntity(fontTag, textHeight, ((attrib == null) ? attr.getScaleX() : attrib.getRelativeScale()), text, attr, attrib, lastAttrInsert, layout, pair, new Cad3DPoint());
                            // A null element falls back to generic glyph rendering with the same
                            // color rule as above.
                            if (element != null)
                                CadDataHelper.castOrNull(builtGeometry[0], CanvasGroup.class).addChild(element);
                            else {
                                Color2 color = (attrib == null) ? pair.getStyle() : CadColorResolver.resolveEntityColor(attrib, layout, lastAttrInsert);
                                CadDataHelper.castOrNull(builtGeometry[0], CanvasGroup.class).addChild(CadTextLayout.buildGlyphs(layout, new StyleWeightPair(color, pair.getWeight()), textStyle, text, textHeight, transform, true));
                            }
                        }
                    } else {
                        // In bounds mode, the glyph-row points of every visible attribute are
                        // appended to one shared list.
                        bounds[0].addRange(CadTextLayout.buildGlyphRows(layout, textStyle, text, textHeight, true, transform));
                    }
                }
            } finally {
                // The iterator is disposed in a finally block so an exception thrown while
                // rendering one attribute still releases it.
                if (CadDataHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The stack is restored by pushing back the original top insert. This happens whenever a
        // pop set the local, including the multiline-text path.
        if (lastAttrInsert != null) {
            layout.pushInsertObject(topInsert);
        }
    }

    /**
     * Bounding-box counterpart of the routine above, working against a scene builder. It yields
     * one corner-point array per visible text run, or the multiline text converter's boxes.
     */
    private static void fillAttDefBlocks(CadEntityBase entityto, CadSceneBuilder _builder, ItemList<Vector3[]>[] bounds) {
        bounds[0] = null;
        CadAttDef attr = (CadAttDef) entityto;
        // Attributes are looked up for the builder's first insert object, which also serves as the
        // insert restored at the end.
        ItemList<CadAttrib> attribs = _builder.getSceneInfo().findAttributes(attr, _builder.getFirstInsertObject());
        CadInsertObject topInsert = _builder.getFirstInsertObject();


        CadMText mtext = (attribs.size() == 0) ? attr.getMultiText() : attribs.get_Item(0).getMultiText();
        CadInsertObject lastAttrInsert = null;
        // As in geometry mode, an attached multiline text under an insert is handed whole to its
        // own converter.
        if (topInsert != null && mtext != null) {
            if (attribs.size() > 0 && attribs.get_Item(0) != null)
                lastAttrInsert = _builder.popInsertObject();

            EntityConverter conv = EntityConverterRegistry.getHandler(mtext.getTypeName());
            bounds[0] = conv.getBoundingBoxes(mtext, _builder);
        } else {
            // The null placeholder again lets the bare definition produce one box when the insert
            // supplies no attributes.
            if (attribs.size() == 0) {
                attribs.addItem(null);
            }

            bounds[0] = new ItemList<Vector3[]>();
            Iterator iterator = attribs.iterator();
            try {
                while (iterator.hasNext()) {
                    CadAttrib a = (CadAttrib) iterator.next();
                    String str = resolveAttributeText(_builder.document, a, attr);
                    if (Strings.isNullOrEmpty(str)) {
                        continue;
                    }

                    // Each run starts from the builder's current block transform, so every box is
                    // produced in the coordinates that transform maps to.
                    Matrix4x4 transform = CadViewTransforms.computeBlockTransform(_builder, true, true, false);

                    // Only the bare definition gets its local text transform, computed without an
                    // annotative scale point. Real attributes use the block transform alone.
                    if (a == null) {
                        transform = Matrix4x4.multiply(transform, buildTextTransform(null, attr, null, AttDefEntityConverter.computeAlignedPoint(attr, _builder, str), null));
                    }

                    double textHeight = (a == null) ? attr.getTextHeight() : a.getTextHeight();
                    String textStyle = (a == null) ? attr.getStyleName() : a.getStyleType();
                    // The glyph-row points of one run are turned into an array and kept together
                    // as one box entry.
                    bounds[0].addItem(CadTextLayout.buildGlyphRows(_builder, textStyle, str, textHeight, true, transform).toArray(new Vector3[0]));
                }
            } finally {
                if (CadDataHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // The builder's insert list is restored with the original first insert, mirroring the
        // push-back in geometry mode.
        if (lastAttrInsert != null) {
            _builder.addInsertObject(topInsert);
        }
    }

    /**
     * Chooses the text for one run, returning null when the definition is hidden. Later rules
     * override earlier ones: base text, then pending text, then a leader block value.
     */
    private static String resolveAttributeText(CadLayoutRenderer layout, CadAttrib attrib, CadAttDef attr) {
        if (!AttDefEntityConverter.isAttributeVisible(attr, layout)) {
            return null;
        }
        String text = null;
        // Base text comes from the attribute's own text when one exists. Otherwise, with no top
        // insert, the definition's id is shown. Otherwise flag bit 2 selects the default string
        // and flag bit 1 the id; with flags 3, bit 2 wins.
        if (attrib != null) {
            text = attrib.getDefaultText();
        } else if (layout.getTopInsertObject() == null) {
            text = attr.getId();
        } else if ((attr.getFlags() & 2) == 2) {
            text = attr.getDefaultString();
        } else if ((attr.getFlags() & 1) == 1) {
            text = attr.getId();
        }
        // Pending text replaces only the bare definition's text and is cleared here, so it is used
        // by at most one call.
        if (attrib == null && layout.getLayoutFilter().getPendingText() != null) {
            text = layout.getLayoutFilter().getPendingText();
            layout.getLayoutFilter().setPendingText(null);
        }
        // A queued leader block overrides the text for attributes and definitions alike. Each call
        // consumes the first block, so successive runs take successive blocks.
        if (layout.getLayoutFilter().getLeaderBlocks() != null && layout.getLayoutFilter().getLeaderBlocks().size() > 0) {
            text = ((CadMLeaderBlock) layout.getLayoutFilter().getLeaderBlocks().get_Item(0)).getBlockAttributeTextString();
            layout.getLayoutFilter().getLeaderBlocks().removeAt(0);
        }
        return text;
    }

    /**
     * Builds the local text matrix from rotation, width factor, mirror flags, oblique angle and
     * anchor point, taking each value from the attribute when present and from the definition
     * otherwise. An insert adds its extrusion matrix, and a scale point adds the annotative scale.
     */
    static Matrix4x4 buildTextTransform(CadAttrib attrib, CadAttDef attr, CadInsertObject insert, Cad3DPoint alignPointCandidate, Cad3DPoint scalePoint) {
        double angle = (attrib == null) ? attr.getRotationAngle() : attrib.getTextRotation();
        float scaleX = (float) ((attrib == null) ? attr.getScaleX() : (attrib.getRelativeScale()));
        short textFlags = (attrib == null) ? attr.getGenerationFlag() : attrib.getTextFlags();
        // Generation flags 2 and 6 mirror X, and flags 4 and 6 mirror Y. Example: flags 6 gives
        // scale (-1, -1, 1).
        int flipX = (textFlags == 2 || textFlags == 6) ? -1 : 1;
        int flipY = (textFlags == 4 || textFlags == 6) ? -1 : 1;
        double obliqueAngle = AngleConverter.toRadians((attrib == null) ? attr.getObliqueAngle() : attrib.getObliqueAngle());
        Matrix4x4 yskewMat = new Matrix4x4();
        // The oblique angle becomes a shear factor equal to its tangent. Example: 15 degrees gives
        // about 0.268 in element [0][1].
        yskewMat.getElements()[0][1] = (float) (MathOps.sin(obliqueAngle) / MathOps.cos(obliqueAngle));
        Cad3DPoint pt = resolveInsertPoint(attrib, attr, alignPointCandidate);
        Matrix4x4 extrusionToWcs = (insert == null) ? new Matrix4x4() : CadViewTransforms.createExtrusionMatrix(insert.getExtrusionDirection());
        // An extrusion direction with negative Z adds an extra X mirror in front of the extrusion
        // matrix.
        if (insert != null && insert.getExtrusionDirection().getZ() < 0) {
            extrusionToWcs = Matrix4x4.multiply(Matrix4x4.scale(-1, 1, 1), extrusionToWcs);
        }
        // Product order, left to right: extrusion, annotative scale, translation to the anchor,
        // mirror, Z rotation, shear, width factor. A width factor below 1e-4 is replaced by 1 so
        // the text is never collapsed to zero width.
        Matrix4x4 textMat = Matrix4x4.multiply(extrusionToWcs, Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(AttDefEntityConverter.getAnnotativeScale(attr, scalePoint), Matrix4x4.translation(pt.getX(), pt.getY(), pt.getZ())), Matrix4x4.scale(flipX, flipY, 1)), Matrix4x4.rotationZ(angle)), yskewMat), Matrix4x4.scale((scaleX < 1.0e-4f) ? 1 : scaleX, 1, 1)));
        return textMat;
    }

    /**
     * Returns identity unless a scale point is given and the definition carries the annotative
     * xdata with a non-empty 1070 value.
     */
    private static Matrix4x4 getAnnotativeScale(CadAttDef attr, Cad3DPoint scalePoint) {
        Matrix4x4 scale = new Matrix4x4();
        if (scalePoint != null) {
            CadXdata xdata = attr.getXdataContainer().getData("AcadAnnotative");
            if (xdata != null) {
                CadCodeValue codeVal = CadXdata.getFirstValue(xdata, 1070);
                if (codeVal != null && !Strings.isNullOrEmpty(codeVal.getValue())) {
                    int value = HandleConverter.parseHandle(codeVal.getValue());

                    // Each axis divides the parsed value by the matching scale-point component.
                    // Example: a parsed value of 2 with scale point (4, 4, 1) yields scale (0.5,
                    // 0.5, 2).
                    scale = Matrix4x4.scale(value / scalePoint.getX(), value / scalePoint.getY(), value / scalePoint.getZ());
                }
            }
        }

        return scale;
    }

    /**
     * An explicit candidate point wins, then the attribute's text start point, then the
     * definition's first alignment point.
     */
    private static Cad3DPoint resolveInsertPoint(CadAttrib attrib, CadAttDef attr, Cad3DPoint alignPointCandidate) {
        Cad3DPoint pt;
        if (alignPointCandidate != null) {
            pt = alignPointCandidate;
        } else if (attrib != null) {
            pt = attrib.getTextStartPoint();
        } else {
            pt = attr.getFirstAlignment();
        }

        return pt;
    }

    /**
     * Returns a new point, so the definition's alignment points are not changed. It keeps the
     * first alignment point for baseline-left text and for horizontal alignments 3 and 5 and
     * above; every other case is measured from the second alignment point.
     */
    private static Cad3DPoint computeAlignedPoint(CadAttDef attr, CadPageRenderer _builder, String text) {
        Cad3DPoint alignedPoint1 = new Cad3DPoint(attr.getFirstAlignment().getX(), attr.getFirstAlignment().getY(), attr.getFirstAlignment().getZ());
        // Example: horizontal 1 with vertical 0 passes both tests, so the second point is used and
        // only the half-width shift below applies.
        if (!(attr.getVerticalJustification() == 0 && attr.getHorizontalAlignment() == 0) && !(attr.getHorizontalAlignment() >= 3 && attr.getHorizontalAlignment() != 4)) {
            alignedPoint1 = new Cad3DPoint(attr.getSecondAlignment().getX(), attr.getSecondAlignment().getY(), attr.getSecondAlignment().getZ());
            String textAlignPointTrimmed = CadTextLayout.applyTextEncodings(_builder, text);
            FontFace font = CadTextLayout.findFont(_builder, attr.getStyleName(), textAlignPointTrimmed);
            // The measured width is multiplied by the X scale, with scales under 1e-4 treated as
            // 1, matching the width factor used in the text transform.
            float widthFactor = (attr.getScaleX() < 1.0e-4f) ? 1 : (float) attr.getScaleX();
            double textWidth = font.measureStringScaled(textAlignPointTrimmed, FontScaling.computeFontScale(font, attr.getTextHeight(), true)) * (widthFactor);
            // Middle alignment moves the anchor left by half the width and down by half the
            // height.
            if (attr.getVerticalJustification() == 0 && attr.getHorizontalAlignment() == 4) {
                alignedPoint1.setY(alignedPoint1.getY() - attr.getTextHeight() / 2.0f);
                alignedPoint1.setX(alignedPoint1.getX() - textWidth / 2.0f);
            }
            if (attr.getHorizontalAlignment() == 1) {
                alignedPoint1.setX(alignedPoint1.getX() - textWidth / 2.0f);

            }
            // Right alignment moves left by the full width. Example: second point (10, 5), width
            // 8, height 2 with vertical 3 gives (2, 3).
            if (attr.getHorizontalAlignment() == 2) {
                alignedPoint1.setX(alignedPoint1.getX() - textWidth);
            }
            // Vertical 1 raises the anchor by the height times the font's aspect ratio, vertical 2
            // lowers it by half the height and vertical 3 lowers it by the full height.
            if (attr.getVerticalJustification() == 1) {
                alignedPoint1.setY(alignedPoint1.getY() + attr.getTextHeight() * CadTextLayout.getFontAspectRatio(font.getFamilyName()));
            }
            if (attr.getVerticalJustification() == 2) {
                alignedPoint1.setY(alignedPoint1.getY() - attr.getTextHeight() / 2.0f);
            }
            if (attr.getVerticalJustification() == 3) {
                alignedPoint1.setY(alignedPoint1.getY() - attr.getTextHeight());
            }
            // A rotation above 1e-4 turns the shifted anchor about the second alignment point, so
            // the offsets follow the rotated text direction.
            if (MathOps.abs(attr.getRotationAngle()) > 1.0e-4f) {
                Vector3 rotatedPt = PointTransforms.rotatePointByAngle(new Vector3(alignedPoint1.getX(), alignedPoint1.getY()), attr.getRotationAngle(), new Vector3(attr.getSecondAlignment().getX(), attr.getSecondAlignment().getY()), true);
                alignedPoint1.setX(rotatedPt.getX());
                alignedPoint1.setY(rotatedPt.getY());
            }
        }
        return alignedPoint1;
    }

    /**
     * With no top insert and no pending insert the definition is always shown. Otherwise flag bit
     * 1 hides it, unless overridden by the header's attribute mode.
     */
    private static boolean isAttributeVisible(CadAttDef attr, CadLayoutRenderer layout) {
        boolean attrVisible;
        if (!(layout.getTopInsertObject() == null && layout.getLayoutFilter().getPendingInsert() == null)) {
            attrVisible = (((attr.getFlags() & 1) != 1));
            List tempList = LineTypeHelper.getHeaderParameters(CadHeaderAttribute.ATTMODE, layout.getCadImage());
            if (tempList != null && tempList.size() > 0) {
                short attmode = ((CadShortParameter) tempList.get(0)).getValue();
                // Attribute mode 0 hides every attribute and 2 shows every attribute; any other
                // value keeps the flag-based result.
                if (attmode == 0) {
                    attrVisible = false;
                }
                if (attmode == 2) {
                    attrVisible = true;
                }

            }
        } else {
            attrVisible = true;
        }
        return attrVisible;
    }

    /**
     * Lays out the text with shape-file fonts glyph by glyph, accumulating a horizontal offset. It
     * returns null when neither font is found or any glyph cannot be resolved, which sends the
     * caller to generic glyph rendering.
     */
    private static Element2 buildTextEntity(String styleName, double styleHeight, double styleWidth, String text, CadAttDef attr, CadAttrib attrib, CadInsertObject insert, CadLayoutRenderer renderer, StyleWeightPair pair, Cad3DPoint vector) {
        CanvasGroup cGroup = new CanvasGroup();
        // The style name is given the .shx suffix when it lacks one so it can be compared with
        // loaded shape-file names.
        if (!Strings.endsWith(styleName, ".shx")) {
            styleName = Strings.appendSuffix(styleName, ".shx");
        }

        PltFont tfile = null;
        PltFont shp = null;
        // The big font defaults to the library default name unless the text style names its own
        // big font.
        String bigFontToSearch = Strings.DEFAULT_FONT;
        String styleTrueTypeName = (attrib != null) ? attrib.getStyleType() : attr.getStyleName();
        CadStyleTableObject st = CadTextLayout.findStyle(renderer.getCadImage(), styleTrueTypeName, null);
        if (st != null && !Strings.isNullOrEmpty(st.getBigFontName())) {
            bigFontToSearch = st.getBigFontName();
        }
        if (!Strings.endsWith(bigFontToSearch, ".shx")) {
            bigFontToSearch = Strings.appendSuffix(bigFontToSearch, ".shx");
        }
        // find fonts
        for (PltFont f : renderer.shapeFiles) {
            if (f.getFontType() != 1 && Strings.equalsIgnoreCase(Strings.toUpper(f.getFontName()), Strings.toUpper(styleName))) {
                tfile = f;
            }

            if (f.getFontType() == 1 && !Strings.isNullOrEmpty(bigFontToSearch) && Strings.equalsIgnoreCase(Strings.toUpper(f.getFontName()), Strings.toUpper(bigFontToSearch))) {
                shp = f;
            }

            // The search stops early once the main font is found and either the big font is found
            // too or no big font name is set.
            if (tfile != null && (shp != null || Strings.isNullOrEmpty(bigFontToSearch))) {
                break;
            }
        }

        if (tfile == null && shp == null) {
            return null;
        }
        // The big font, when found, decides which advance rule is used below.
        PltFont textFontToUse = shp == null ? tfile : shp;

        double partTextHeight = styleHeight;
        // Simplified plotting keeps the color but forces a near-zero line weight.
        if (renderer.getPageSettings().getOptions().isPlotSimplified()) {
            pair = new StyleWeightPair(pair.getStyle(), 0.000001f);
        }

        // format text
        String astext = TextFormatter.formatText(text);
        ItemList<PltScaledShape> shapes = new ItemList<PltScaledShape>();
        double xOffset = 0;
        // The glyph resolver may report a later index; the loop then continues from there, and the
        // loop increment moves one past it.
        for (int charIndex = 0; charIndex < astext.length(); charIndex++) {
            char currentChar = astext.charAt(charIndex);
            PltScaledShape plshape = null;

            // resolve glyph
            PltScaledShape[] tempRef_plshape = new PltScaledShape[]{plshape};
            int[] tempRef_charIndex = new int[]{charIndex};
            CadTextPathBuilder.resolveGlyph(astext, charIndex, partTextHeight, renderer.getCadImage().getSpecifiedEncoding(), tfile, shp, tempRef_plshape, tempRef_charIndex);
            plshape = tempRef_plshape[0];
            int nextCharIndex = tempRef_charIndex[0];
            // an index advanced by two adds no glyph
            if (nextCharIndex - charIndex == 2) {
                charIndex = nextCharIndex;
                continue;
            }
            charIndex = nextCharIndex;
            // A single unresolved glyph aborts the whole run so that generic rendering draws the
            // text instead.
            if (plshape == null) {
                return null;
            }
            Vector3 maxTemp = new Vector3(plshape.getShape().getX(), plshape.getShape().getY());

            // put character to baseline
            if (currentChar == ' ') {
                // A space adds no shape and advances by 0.6 of its glyph's X extent.
                xOffset += maxTemp.getX() * 0.6;
                continue;
            } else {
                plshape.anchor = new Vector3(vector.getX() + xOffset, vector.getY() + 0);
            }

            shapes.addItem(plshape);
            // add width
            if (textFontToUse.getFontType() == 0) {
                xOffset += styleWidth * (maxTemp.getX() - plshape.minCorner.getX());
            }
            if (textFontToUse.getFontType() == 2) {
                xOffset += styleWidth * maxTemp.getX();
            }

            // For type 1, closed glyphs advance by the sum of their max and min corner X, and open
            // ones by their X extent.
            if (textFontToUse.getFontType() == 1) {
                if (plshape.closed) {
                    xOffset += styleWidth * (plshape.maxCorner.getX() + plshape.minCorner.getX());
                } else {
                    xOffset += styleWidth * (maxTemp.getX());
                }
            }
        }

        // need to measure length and move text to specific position
        Cad3DPoint vect = new Cad3DPoint(attr.getFirstAlignment().getX(), attr.getFirstAlignment().getY(), attr.getFirstAlignment().getZ());
        if (!(attr.getVerticalJustification() == 0 && attr.getHorizontalAlignment() == 0) && !(attr.getHorizontalAlignment() >= 3 && attr.getHorizontalAlignment() != 4)) {
            vect = new Cad3DPoint(attr.getSecondAlignment().getX(), attr.getSecondAlignment().getY(), attr.getSecondAlignment().getZ());

        }
        if (attr.getVerticalJustification() == 0 && attr.getHorizontalAlignment() == 4) {
            vect.setY(vect.getY() - styleHeight / 2.0f);
            vect.setX(vect.getX() - xOffset / 2.0f);
        }
        if (attr.getHorizontalAlignment() == 1) {
            vect.setX(vect.getX() - xOffset / 2.0f);
        }
        if (attr.getHorizontalAlignment() == 2) {
            vect.setX(vect.getX() - xOffset);
        }
        if (attr.getVerticalJustification() == 1) {
            vect.setY(vect.getY() + styleHeight * 0.2);
        }
        if (attr.getVerticalJustification() == 2) {
            vect.setY(vect.getY() - styleHeight / 2.0f);
        }
        if (attr.getVerticalJustification() == 3) {
            vect.setY(vect.getY() - styleHeight);
        }

        // The transform is used here only for its translation column, which serves as the glyph
        // origin and the rotation center.
        Matrix4x4 transform = buildTextTransform(attrib, attr, insert, null, renderer.getLayoutFilter().getScalePoint());

        double angle = (attrib == null) ? attr.getRotationAngle() : attrib.getTextRotation();
        for (int i = 0; i < shapes.size(); i++) {
            CadTextPathBuilder.appendGlyph(shapes.get_Item(i), new Cad3DPoint(transform.getElements()[0][3], transform.getElements()[1][3]), attr.getScaleX(), shapes.get_Item(i).anchor.getX(), shapes.get_Item(i).anchor.getY(), cGroup, renderer, pair, textFontToUse.getFontType());

            // The loop treats the last children of the group as the paths just appended for this
            // glyph, one per sub-shape, and rotates each about the text origin.
            for (int j = 0; j < shapes.get_Item(i).getShapes().size(); j++) {
                GraphicsPath path = (GraphicsPath) cGroup.getChild(cGroup.getChildCount() - 1 - j);
                path.setTag(new Matrix2());
                path.getTransform().rotateAround(angle, new Vector3(transform.getElements()[0][3], transform.getElements()[1][3]));
            }
        }

        // The group is given a fresh render transform, so the result relies on the per-path
        // transforms set above.
        cGroup.setRenderTransform(new Matrix2());
        Vector3 minTemp = new Vector3(3.4028234663852886E38, 3.4028234663852886E38);
        Vector3 maxTemp = new Vector3(-3.4028234663852886E38, -3.4028234663852886E38);

        // and get new bounds
        Vector3[] tempRef_minTemp = new Vector3[]{minTemp};
        Vector3[] tempRef_maxTemp = new Vector3[]{maxTemp};
        // The bounds scan starts from the largest and smallest float values so the first point
        // found replaces both extremes.
        cGroup.expandBounds(tempRef_minTemp, tempRef_maxTemp, cGroup.getTransform(), false);
        minTemp = tempRef_minTemp[0];
        maxTemp = tempRef_maxTemp[0];

        return cGroup;
    }

}
