/*
 * Writes a Graphic's shape description as RTF shape property groups, each a {\sp{\sn name}{\sv
 * value}} pair, through the shared WriterContext's writer. writeShape, or writeBackgroundShape
 * which wraps it with the background flag raised, first writes \shplid and, where applicable, the
 * positioning control words. It then walks the graphic's attribute map, turning each recognised
 * numeric key into a named property, and ends with shape type, bounds, status flags, picture and
 * hyperlink data. Scalar values pass through setIntProperty, setBoolProperty or setColorProperty
 * into setStringProperty, while arrays and pictures are bracketed by beginProperty and
 * endProperty. The fields background, pseudoInline and filled carry per-shape state from the
 * geometry step through the loop to the trailing writes, so calls for different shapes must not
 * interleave on one instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.words.internal.ObjectUtil;
import com.belvovio.viewer.internal.core.document.words.internal.StyleValue;
import com.belvovio.viewer.internal.layout7.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;

final class ShapeRtfWriter {
    /**
     * Every method writes to this context's getWriter(); writeShapeGeometry also asks its
     * getDocument() for the shape's z-order.
     */
    private WriterContext writer;
    /**
     * True only while writeBackgroundShape runs; it forces the positioning control words in
     * writeShapeGeometry and adds fBackground=1 after the attribute loop.
     */
    private boolean background;
    /**
     * Taken from graphic.isSimplePlain() for the shape being written; it makes setLockProperty
     * write lock flags as 0 and adds fPseudoInline=1 at the end of writeShape. writeDefaultShape
     * neither reads nor changes it.
     */
    private boolean pseudoInline;
    /**
     * Reset to true at the start of each writeShape and cleared when the fill colour has zero
     * alpha, after which key 443 no longer writes fFilled for that shape.
     */
    private boolean filled;
    private static boolean debugEnabled;

    /**
     * Only stores the context; nothing is written until a write method is called.
     */
    ShapeRtfWriter(WriterContext context) {
        this.writer = context;
    }

    /**
     * Raising the flag makes writeShape emit the full header and fBackground; the shape is written
     * as a body shape (inHeader false), and the flag is lowered once writeShape returns normally.
     */
    final void writeBackgroundShape(final Graphic graphic) throws Exception {
        this.background = true;
        this.writeShape(graphic, false);
        this.background = false;
    }

    /**
     * inHeader goes straight to writeShapeGeometry, where it becomes the \shpfhdr value when
     * positioning words are written. The sequence is fixed: header control words, then one
     * property per recognised attribute in map order, then shape type, bounds, background and
     * pseudo-inline flags, picture data and hyperlink.
     */
    final void writeShape(final Graphic graphic, final boolean inHeader) throws Exception {
        // Each shape starts filled, so a transparent fill on an earlier shape cannot suppress
        // fFilled here.
        this.filled = true;
        this.writeShapeGeometry(graphic, inHeader);
        // Set after the geometry step, which does not read it, and before the loop, so lock keys
        // see this graphic's pseudo-inline state.
        this.pseudoInline = graphic.isSimplePlain();
        final AttributeSink attributes = graphic.getAttributesMap();
        // Keys are visited in the map's index order, so property order in the output follows the
        // map; keys with no case are dropped. Cases using a plain (int) or (boolean) cast need the
        // value to be an Integer or Boolean, while the others convert through ObjectUtil.toInt.
        for (int index = 0; index < attributes.getCount(); ++index) {
            final int key = attributes.getKeyAt(index);
            final Object value = attributes.getValueAt(index);
            // Most cases map one key to one named property unchanged; the cases commented below
            // filter, combine or derive values.
            switch (key) {
                case 4: {
                    this.setIntProperty("rotation", (int)value);
                    break;
                }
                case 256: {
                    this.setIntProperty("cropFromTop", (int)value);
                    break;
                }
                case 257: {
                    this.setIntProperty("cropFromBottom", (int)value);
                    break;
                }
                case 258: {
                    this.setIntProperty("cropFromLeft", (int)value);
                    break;
                }
                case 259: {
                    this.setIntProperty("cropFromRight", (int)value);
                    break;
                }
                case 317: {
                    this.setBoolProperty("pictureGray", (boolean)value);
                    break;
                }
                case 318: {
                    this.setBoolProperty("pictureBiLevel", (boolean)value);
                    break;
                }
                case 319: {
                    this.setBoolProperty("pictureActive", (boolean)value);
                    break;
                }
                case 264: {
                    this.setIntProperty("pictureContrast", (int)value);
                    break;
                }
                case 265: {
                    this.setIntProperty("pictureBrightness", (int)value);
                    break;
                }
                case 263: {
                    this.setColorProperty("pictureTransparent", (StyleValue)value);
                    break;
                }
                case 268: {
                    this.setColorProperty("pictureDblCrMod", (StyleValue)value);
                    break;
                }
                case 269: {
                    this.setColorProperty("pictureFillCrMod", (StyleValue)value);
                    break;
                }
                case 270: {
                    this.setColorProperty("pictureLineCrMod", (StyleValue)value);
                    break;
                }
                case 266: {
                    this.setIntProperty("pictureGamma", (int)value);
                    break;
                }
                case 4110: {
                    // The picture index for the fill blip is read from key 4122 in the same map
                    // and unboxed to int, so that key must hold an Integer whenever 4110 is
                    // present.
                    this.writeBlip("fillBlip", (byte[])value, (int)attributes.getValueForKey(4122));
                    break;
                }
                case 4111: {
                    // Same pattern as the fill blip, with the index taken from key 4121; that
                    // value must also be an Integer.
                    this.writeBlip("lineFillBlip", (byte[])value, (int)attributes.getValueForKey(4121));
                    break;
                }
                case 267: {
                    this.setIntProperty("pictureId", (int)value);
                    break;
                }
                case 771: {
                    this.setIntProperty("cxstyle", ObjectUtil.toInt(value));
                    break;
                }
                case 772: {
                    this.setIntProperty("bWMode", ObjectUtil.toInt(value));
                    break;
                }
                case 773: {
                    this.setIntProperty("bWModePureBW", ObjectUtil.toInt(value));
                    break;
                }
                case 774: {
                    this.setIntProperty("bWModeBW", ObjectUtil.toInt(value));
                    break;
                }
                case 128: {
                    this.setIntProperty("lTxid", (int)value);
                    break;
                }
                case 129: {
                    this.setIntProperty("dxTextLeft", (int)value);
                    break;
                }
                case 130: {
                    this.setIntProperty("dyTextTop", (int)value);
                    break;
                }
                case 131: {
                    this.setIntProperty("dxTextRight", (int)value);
                    break;
                }
                case 132: {
                    this.setIntProperty("dyTextBottom", (int)value);
                    break;
                }
                case 133: {
                    this.setIntProperty("WrapText", ObjectUtil.toInt(value));
                    break;
                }
                case 134: {
                    this.setIntProperty("scaleText", (int)value);
                    break;
                }
                case 136: {
                    this.setIntProperty("txflTextFlow", ObjectUtil.toInt(value));
                    break;
                }
                case 135: {
                    this.setIntProperty("anchorText", ObjectUtil.toInt(value));
                    break;
                }
                case 137: {
                    this.setIntProperty("cdirFont", ObjectUtil.toInt(value));
                    break;
                }
                case 138: {
                    this.setIntProperty("hspNext", (int)value);
                    break;
                }
                case 187: {
                    this.setBoolProperty("fSelectText", (boolean)value);
                    break;
                }
                case 188: {
                    this.setBoolProperty("fAutoTextMargin", (boolean)value);
                    break;
                }
                case 189: {
                    this.setBoolProperty("fRotateText", (boolean)value);
                    break;
                }
                case 190: {
                    this.setBoolProperty("fFitShapeToText", (boolean)value);
                    break;
                }
                case 191: {
                    this.setBoolProperty("fFitTextToShape", (boolean)value);
                    break;
                }
                case 378: {
                    this.setBoolProperty("fShadowOK", (boolean)value);
                    break;
                }
                case 379: {
                    this.setBoolProperty("f3DOK", (boolean)value);
                    break;
                }
                case 380: {
                    this.setBoolProperty("fLineOK", (boolean)value);
                    break;
                }
                case 381: {
                    this.setBoolProperty("fGtextOK", (boolean)value);
                    break;
                }
                case 382: {
                    this.setBoolProperty("fFillShadeShapeOK", (boolean)value);
                    break;
                }
                case 383: {
                    this.setBoolProperty("fFillOK", (boolean)value);
                    break;
                }
                case 384: {
                    this.setIntProperty("fillType", ObjectUtil.toInt(value));
                    break;
                }
                case 385: {
                    final StyleValue fillColor = (StyleValue)value;
                    // The colour is written as its packed ARGB value before the alpha test, so it
                    // appears even when it disables the fill.
                    this.setColorProperty("fillColor", fillColor);
                    // A fully transparent fill colour disables the fill and overrides any later fFilled value.
                    if (fillColor.getAlpha() == 0) {
                        // If key 443 came earlier in the map its fFilled was already written, so
                        // the output then holds both values; clearing filled only affects keys
                        // still to come.
                        this.setBoolProperty("fFilled", false);
                        this.filled = false;
                        break;
                    }
                    break;
                }
                case 386: {
                    this.setIntProperty("fillOpacity", (int)value);
                    break;
                }
                case 387: {
                    this.setColorProperty("fillBackColor", (StyleValue)value);
                    break;
                }
                case 388: {
                    this.setIntProperty("fillBackOpacity", (int)value);
                    break;
                }
                case 395: {
                    this.setIntProperty("fillAngle", (int)value);
                    break;
                }
                case 396: {
                    this.setIntProperty("fillFocus", (int)value);
                    break;
                }
                case 397: {
                    this.setIntProperty("fillToLeft", (int)value);
                    break;
                }
                case 398: {
                    this.setIntProperty("fillToTop", (int)value);
                    break;
                }
                case 399: {
                    this.setIntProperty("fillToRight", (int)value);
                    break;
                }
                case 400: {
                    this.setIntProperty("fillToBottom", (int)value);
                    break;
                }
                case 405: {
                    this.setIntProperty("fillDztype", ObjectUtil.toInt(value));
                    break;
                }
                case 4125: {
                    // Geometry coordinates are skipped for none-type graphics, which receive
                    // groupLeft and its siblings from writeBounds instead.
                    if (!graphic.isNoneType()) {
                        this.setIntProperty("geoLeft", (int)value);
                        break;
                    }
                    break;
                }
                case 4126: {
                    if (!graphic.isNoneType()) {
                        this.setIntProperty("geoTop", (int)value);
                        break;
                    }
                    break;
                }
                case 4127: {
                    if (!graphic.isNoneType()) {
                        // Right and bottom are offsets added to the graphic's local origin, for
                        // example getLocalX() 100 plus a value of 500 gives geoRight 600, while
                        // geoLeft and geoTop are written as stored.
                        this.setIntProperty("geoRight", graphic.getLocalX() + (int)value);
                        break;
                    }
                    break;
                }
                case 4128: {
                    if (!graphic.isNoneType()) {
                        this.setIntProperty("geoBottom", graphic.getLocalY() + (int)value);
                        break;
                    }
                    break;
                }
                case 326: {
                    // All path commands become one pSegmentInfo array; writeSegmentInfo describes
                    // its layout.
                    this.writeSegmentInfo((PathCommand[])value);
                    break;
                }
                case 327: {
                    this.setIntProperty("adjustValue", (int)value);
                    break;
                }
                case 328: {
                    this.setIntProperty("adjust2Value", (int)value);
                    break;
                }
                case 329: {
                    this.setIntProperty("adjust3Value", (int)value);
                    break;
                }
                case 330: {
                    this.setIntProperty("adjust4Value", (int)value);
                    break;
                }
                case 331: {
                    this.setIntProperty("adjust5Value", (int)value);
                    break;
                }
                case 332: {
                    this.setIntProperty("adjust6Value", (int)value);
                    break;
                }
                case 333: {
                    this.setIntProperty("adjust7Value", (int)value);
                    break;
                }
                case 334: {
                    this.setIntProperty("adjust8Value", (int)value);
                    break;
                }
                case 335: {
                    this.setIntProperty("adjust9Value", (int)value);
                    break;
                }
                case 336: {
                    this.setIntProperty("adjust10Value", (int)value);
                    break;
                }
                case 339: {
                    this.setIntProperty("xLimo", (int)value);
                    break;
                }
                case 340: {
                    this.setIntProperty("yLimo", (int)value);
                    break;
                }
                case 325: {
                    // shapePath is written as 4 immediately before the pVerticies array each time
                    // key 325 is present.
                    this.setIntProperty("shapePath", 4);
                    this.writeVertices("pVerticies", (Coordinate[])value);
                    break;
                }
                case 337: {
                    // Connection sites use the same point format as vertices, with each coordinate
                    // converted through PointConverter.
                    this.writeVertices("pConnectionSites", (Coordinate[])value);
                    break;
                }
                case 341: {
                    // Adjust handles, guides and inscribe rectangles each use their own binary or
                    // point array writer below.
                    this.writeAdjustHandles((StyleFlags2[])value);
                    break;
                }
                case 342: {
                    this.writeGuides((StyleFlags[])value);
                    break;
                }
                case 343: {
                    this.writeInscribe((Fingerprint[])value);
                    break;
                }
                case 344: {
                    this.setIntProperty("cxk", ObjectUtil.toInt(value));
                    break;
                }
                case 441: {
                    this.setBoolProperty("fRecolorFillAsPicture", (boolean)value);
                    break;
                }
                case 442: {
                    this.setBoolProperty("fUseShapeAnchor", (boolean)value);
                    break;
                }
                case 443: {
                    if (this.filled) {
                        this.setBoolProperty("fFilled", (boolean)value);
                        break;
                    }
                    break;
                }
                case 444: {
                    this.setBoolProperty("fHitTestFill", (boolean)value);
                    break;
                }
                case 445: {
                    this.setBoolProperty("fillShape", (boolean)value);
                    break;
                }
                case 446: {
                    this.setBoolProperty("fillUseRect", (boolean)value);
                    break;
                }
                case 447: {
                    this.setBoolProperty("fNoFillHitTest", (boolean)value);
                    break;
                }
                case 448: {
                    this.setColorProperty("lineColor", (StyleValue)value);
                    break;
                }
                case 449: {
                    this.setIntProperty("lineOpacity", (int)value);
                    break;
                }
                case 450: {
                    this.setColorProperty("lineBackColor", (StyleValue)value);
                    break;
                }
                case 452: {
                    this.setIntProperty("lineType", ObjectUtil.toInt(value));
                    break;
                }
                case 459: {
                    this.setIntProperty("lineWidth", (int)value);
                    break;
                }
                case 460: {
                    this.setIntProperty("lineMiterLimit", (int)value);
                    break;
                }
                case 461: {
                    this.setIntProperty("lineStyle", ObjectUtil.toInt(value));
                    break;
                }
                case 462: {
                    this.setIntProperty("lineDashing", ObjectUtil.toInt(value));
                    break;
                }
                case 464: {
                    this.setIntProperty("lineStartArrowhead", ObjectUtil.toInt(value));
                    break;
                }
                case 465: {
                    this.setIntProperty("lineEndArrowhead", ObjectUtil.toInt(value));
                    break;
                }
                case 466: {
                    this.setIntProperty("lineStartArrowWidth", ObjectUtil.toInt(value));
                    break;
                }
                case 467: {
                    this.setIntProperty("lineStartArrowLength", ObjectUtil.toInt(value));
                    break;
                }
                case 468: {
                    this.setIntProperty("lineEndArrowWidth", ObjectUtil.toInt(value));
                    break;
                }
                case 469: {
                    this.setIntProperty("lineEndArrowLength", ObjectUtil.toInt(value));
                    break;
                }
                case 470: {
                    this.setIntProperty("lineJoinStyle", ObjectUtil.toInt(value));
                    break;
                }
                case 471: {
                    this.setIntProperty("lineEndCapStyle", ObjectUtil.toInt(value));
                    break;
                }
                case 507: {
                    this.setBoolProperty("fArrowheadsOK", (boolean)value);
                    break;
                }
                case 508: {
                    this.setBoolProperty("fLine", (boolean)value);
                    break;
                }
                case 509: {
                    this.setBoolProperty("fHitTestLine", (boolean)value);
                    break;
                }
                case 458: {
                    this.setIntProperty("lineFillDztype", ObjectUtil.toInt(value));
                    break;
                }
                case 456: {
                    this.setIntProperty("lineFillWidth", (int)value);
                    break;
                }
                case 457: {
                    this.setIntProperty("lineFillHeight", (int)value);
                    break;
                }
                case 511: {
                    this.setBoolProperty("fNoLineDrawDash", (boolean)value);
                    break;
                }
                case 512: {
                    this.setIntProperty("shadowType", ObjectUtil.toInt(value));
                    break;
                }
                case 513: {
                    this.setColorProperty("shadowColor", (StyleValue)value);
                    break;
                }
                case 514: {
                    this.setColorProperty("shadowHighlight", (StyleValue)value);
                    break;
                }
                case 515: {
                    this.setIntProperty("shadowCrMod", (int)value);
                    break;
                }
                case 516: {
                    this.setIntProperty("shadowOpacity", (int)value);
                    break;
                }
                case 517: {
                    this.setIntProperty("shadowOffsetX", (int)value);
                    break;
                }
                case 518: {
                    this.setIntProperty("shadowOffsetY", (int)value);
                    break;
                }
                case 519: {
                    this.setIntProperty("shadowSecondOffsetX", (int)value);
                    break;
                }
                case 520: {
                    this.setIntProperty("shadowSecondOffsetY", (int)value);
                    break;
                }
                case 521: {
                    this.setIntProperty("shadowScaleXToX", (int)value);
                    break;
                }
                case 522: {
                    this.setIntProperty("shadowScaleYToX", (int)value);
                    break;
                }
                case 523: {
                    this.setIntProperty("shadowScaleXToY", (int)value);
                    break;
                }
                case 524: {
                    this.setIntProperty("shadowScaleYToY", (int)value);
                    break;
                }
                case 525: {
                    this.setIntProperty("shadowPerspectiveX", (int)value);
                    break;
                }
                case 526: {
                    this.setIntProperty("shadowPerspectiveY", (int)value);
                    break;
                }
                case 527: {
                    this.setIntProperty("shadowWeight", (int)value);
                    break;
                }
                case 528: {
                    this.setIntProperty("shadowOriginX", (int)value);
                    break;
                }
                case 529: {
                    this.setIntProperty("shadowOriginY", (int)value);
                    break;
                }
                case 574: {
                    this.setBoolProperty("fShadow", (boolean)value);
                    break;
                }
                case 575: {
                    this.setBoolProperty("fShadowObscured", (boolean)value);
                    break;
                }
                case 576: {
                    this.setIntProperty("perspectiveType", ObjectUtil.toInt(value));
                    break;
                }
                case 577: {
                    this.setIntProperty("perspectiveOffsetX", (int)value);
                    break;
                }
                case 578: {
                    this.setIntProperty("perspectiveOffsetY", (int)value);
                    break;
                }
                case 579: {
                    this.setIntProperty("perspectiveScaleXToX", (int)value);
                    break;
                }
                case 580: {
                    this.setIntProperty("perspectiveScaleYToX", (int)value);
                    break;
                }
                case 581: {
                    this.setIntProperty("perspectiveScaleXToY", (int)value);
                    break;
                }
                case 582: {
                    this.setIntProperty("perspectiveScaleYToY", (int)value);
                    break;
                }
                case 583: {
                    this.setIntProperty("perspectivePerspectiveX", (int)value);
                    break;
                }
                case 584: {
                    this.setIntProperty("perspectivePerspectiveY", (int)value);
                    break;
                }
                case 585: {
                    this.setIntProperty("perspectiveWeight", (int)value);
                    break;
                }
                case 586: {
                    this.setIntProperty("perspectiveOriginX", (int)value);
                    break;
                }
                case 587: {
                    this.setIntProperty("perspectiveOriginY", (int)value);
                    break;
                }
                case 639: {
                    this.setBoolProperty("fPerspective", (boolean)value);
                    break;
                }
                case 640: {
                    this.setIntProperty("c3DSpecularAmt", (int)value);
                    break;
                }
                case 641: {
                    this.setIntProperty("c3DDiffuseAmt", (int)value);
                    break;
                }
                case 642: {
                    this.setIntProperty("c3DShininess", (int)value);
                    break;
                }
                case 643: {
                    this.setIntProperty("c3DEdgeThickness", (int)value);
                    break;
                }
                case 644: {
                    this.setIntProperty("c3DExtrudeForward", (int)value);
                    break;
                }
                case 645: {
                    this.setIntProperty("c3DExtrudeBackward", (int)value);
                    break;
                }
                case 646: {
                    this.setIntProperty("c3DExtrudePlane", ObjectUtil.toInt(value));
                    break;
                }
                case 647: {
                    this.setColorProperty("c3DExtrusionColor", (StyleValue)value);
                    break;
                }
                case 648: {
                    this.setIntProperty("c3DCrMod", (int)value);
                    break;
                }
                case 700: {
                    this.setBoolProperty("f3D", (boolean)value);
                    break;
                }
                case 701: {
                    this.setBoolProperty("fc3DMetallic", (boolean)value);
                    break;
                }
                case 702: {
                    this.setBoolProperty("fc3DUseExtrusionColor", (boolean)value);
                    break;
                }
                case 703: {
                    this.setBoolProperty("fc3DLightFace", (boolean)value);
                    break;
                }
                case 704: {
                    this.setIntProperty("c3DYRotationAngle", (int)value);
                    break;
                }
                case 705: {
                    this.setIntProperty("c3DXRotationAngle", (int)value);
                    break;
                }
                case 706: {
                    this.setIntProperty("c3DRotationAxisX", (int)value);
                    break;
                }
                case 707: {
                    this.setIntProperty("c3DRotationAxisY", (int)value);
                    break;
                }
                case 708: {
                    this.setIntProperty("c3DRotationAxisZ", (int)value);
                    break;
                }
                case 709: {
                    this.setIntProperty("c3DRotationAngle", (int)value);
                    break;
                }
                case 710: {
                    this.setIntProperty("c3DRotationCenterX", (int)value);
                    break;
                }
                case 711: {
                    this.setIntProperty("c3DRotationCenterY", (int)value);
                    break;
                }
                case 712: {
                    this.setIntProperty("c3DRotationCenterZ", (int)value);
                    break;
                }
                case 713: {
                    this.setIntProperty("c3DRenderMode", ObjectUtil.toInt(value));
                    break;
                }
                case 714: {
                    this.setIntProperty("c3DTolerance", (int)value);
                    break;
                }
                case 715: {
                    this.setIntProperty("c3DXViewpoint", (int)value);
                    break;
                }
                case 716: {
                    this.setIntProperty("c3DYViewpoint", (int)value);
                    break;
                }
                case 717: {
                    this.setIntProperty("c3DZViewpoint", (int)value);
                    break;
                }
                case 718: {
                    this.setIntProperty("c3DOriginX", (int)value);
                    break;
                }
                case 719: {
                    this.setIntProperty("c3DOriginY", (int)value);
                    break;
                }
                case 720: {
                    this.setIntProperty("c3DSkewAngle", (int)value);
                    break;
                }
                case 721: {
                    this.setIntProperty("c3DSkewAmount", (int)value);
                    break;
                }
                case 722: {
                    this.setIntProperty("c3DAmbientIntensity", (int)value);
                    break;
                }
                case 723: {
                    this.setIntProperty("c3DKeyX", (int)value);
                    break;
                }
                case 724: {
                    this.setIntProperty("c3DKeyY", (int)value);
                    break;
                }
                case 725: {
                    this.setIntProperty("c3DKeyZ", (int)value);
                    break;
                }
                case 726: {
                    this.setIntProperty("c3DKeyIntensity", (int)value);
                    break;
                }
                case 727: {
                    this.setIntProperty("c3DFillX", (int)value);
                    break;
                }
                case 728: {
                    this.setIntProperty("c3DFillY", (int)value);
                    break;
                }
                case 729: {
                    this.setIntProperty("c3DFillZ", (int)value);
                    break;
                }
                case 730: {
                    this.setIntProperty("c3DFillIntensity", (int)value);
                    break;
                }
                case 763: {
                    this.setBoolProperty("fc3DConstrainRotation", (boolean)value);
                    break;
                }
                case 764: {
                    this.setBoolProperty("fC3DRotationCenterAuto", (boolean)value);
                    break;
                }
                case 765: {
                    this.setBoolProperty("fc3DParallel", (boolean)value);
                    break;
                }
                case 766: {
                    this.setBoolProperty("fc3DKeyHarsh", (boolean)value);
                    break;
                }
                case 767: {
                    this.setBoolProperty("fc3DFillHarsh", (boolean)value);
                    break;
                }
                case 889: {
                    this.setBoolProperty("fCallout", (boolean)value);
                    break;
                }
                case 890: {
                    this.setBoolProperty("fCalloutAccentBar", (boolean)value);
                    break;
                }
                case 891: {
                    this.setBoolProperty("fCalloutTextBorder", (boolean)value);
                    break;
                }
                case 892: {
                    this.setBoolProperty("fCalloutMinusX", (boolean)value);
                    break;
                }
                case 893: {
                    this.setBoolProperty("fCalloutMinusY", (boolean)value);
                    break;
                }
                case 894: {
                    this.setBoolProperty("fCalloutDropAuto", (boolean)value);
                    break;
                }
                case 895: {
                    this.setBoolProperty("fCalloutLengthSpecified", (boolean)value);
                    break;
                }
                case 833: {
                    this.setIntProperty("dxyCalloutGap", (int)value);
                    break;
                }
                case 836: {
                    this.setIntProperty("dxyCalloutDropSpecified", (int)value);
                    break;
                }
                case 837: {
                    this.setIntProperty("dxyCalloutLengthSpecified", (int)value);
                    break;
                }
                case 832: {
                    this.setIntProperty("spcot", ObjectUtil.toInt(value));
                    break;
                }
                case 834: {
                    this.setIntProperty("spcoa", ObjectUtil.toInt(value));
                    break;
                }
                case 835: {
                    this.setIntProperty("spcod", ObjectUtil.toInt(value));
                    break;
                }
                case 896: {
                    this.setStringProperty("wzName", (String)value);
                    break;
                }
                case 897: {
                    // The graphic's title is merged into the description through
                    // Graphic.buildTitleDescription; key 4157 checks for this key, so
                    // wzDescription is written once.
                    this.setStringProperty("wzDescription", Graphic.buildTitleDescription(graphic.getTitle(), (String)value));
                    break;
                }
                case 909: {
                    this.setStringProperty("wzTooltip", (String)value);
                    break;
                }
                case 910: {
                    this.setStringProperty("wzScript", (String)value);
                    break;
                }
                case 919: {
                    this.setStringProperty("wzScriptExtAttr", (String)value);
                    break;
                }
                case 920: {
                    this.setIntProperty("scriptLang", (int)value);
                    break;
                }
                case 922: {
                    this.setStringProperty("wzScriptLangAttr", (String)value);
                    break;
                }
                case 923: {
                    this.setColorProperty("borderTopColor", (StyleValue)value);
                    break;
                }
                case 924: {
                    this.setColorProperty("borderLeftColor", (StyleValue)value);
                    break;
                }
                case 925: {
                    this.setColorProperty("borderBottomColor", (StyleValue)value);
                    break;
                }
                case 926: {
                    this.setColorProperty("borderRightColor", (StyleValue)value);
                    break;
                }
                case 778: {
                    this.setIntProperty("dgmNodeKind", ObjectUtil.toInt(value));
                    break;
                }
                case 1280: {
                    // Negative values count as absent and write nothing; zero and above are
                    // written as dgmt.
                    final int intValue = (int)value;
                    if (intValue >= 0) {
                        this.setIntProperty("dgmt", ObjectUtil.toInt(value));
                        break;
                    }
                    break;
                }
                case 1281: {
                    this.setIntProperty("dgmtStyle", (int)value);
                    break;
                }
                case 777: {
                    this.setIntProperty("dgmLayout", ObjectUtil.toInt(value));
                    break;
                }
                case 1284: {
                    // Each relation entry is written as three binary ints by writeRelationTable.
                    this.writeRelationTable((RgbColor2[])value);
                    break;
                }
                case 1285: {
                    this.setIntProperty("dgmScaleX", (int)value);
                    break;
                }
                case 1286: {
                    this.setIntProperty("dgmScaleY", (int)value);
                    break;
                }
                case 1287: {
                    this.setIntProperty("dgmDefaultFontSize", (int)value);
                    break;
                }
                case 1288: {
                    this.writeIntArray("dgmConstrainBounds", (int[])value);
                    break;
                }
                case 1340: {
                    this.setBoolProperty("fDoFormat", (boolean)value);
                    break;
                }
                case 1341: {
                    this.setBoolProperty("fReverse", (boolean)value);
                    break;
                }
                case 1342: {
                    this.setBoolProperty("fDoLayout", (boolean)value);
                    break;
                }
                case 826: {
                    this.setBoolProperty("fOleIcon", (boolean)value);
                    break;
                }
                case 827: {
                    this.setBoolProperty("fPreferRelativeResize", (boolean)value);
                    break;
                }
                case 828: {
                    // This goes through setLockProperty, so it is written as 0 for pseudo-inline
                    // shapes.
                    this.setLockProperty("fLockShapeType", (boolean)value);
                    break;
                }
                case 830: {
                    this.setBoolProperty("fDeleteAttachedObject", (boolean)value);
                    break;
                }
                case 915: {
                    this.setIntProperty("pctHR", (int)value);
                    break;
                }
                case 916: {
                    this.setIntProperty("alignHR", ObjectUtil.toInt(value));
                    break;
                }
                case 945: {
                    this.setBoolProperty("fIsBullet", (boolean)value);
                    break;
                }
                case 946: {
                    this.setBoolProperty("fStandardHR", (boolean)value);
                    break;
                }
                case 947: {
                    this.setBoolProperty("fNoshadeHR", (boolean)value);
                    break;
                }
                case 948: {
                    // For a horizontal rule the shape's current height and width are also written,
                    // converted to twips by ObjectUtil.toTwips; a false value writes only
                    // fHorizRule=0.
                    final boolean booleanValue = (boolean)value;
                    this.setBoolProperty("fHorizRule", booleanValue);
                    if (booleanValue) {
                        this.setIntProperty("dxHeightHR", ObjectUtil.toTwips(graphic.getHeight()));
                        this.setIntProperty("dxWidthHR", ObjectUtil.toTwips(graphic.getWidth()));
                        break;
                    }
                    break;
                }
                case 911: {
                    // The position and wrap-distance keys guarded by isTopLevel() are dropped for
                    // nested shapes, which get their placement from the rel* values in
                    // writeBounds.
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("posh", ObjectUtil.toInt(value));
                        break;
                    }
                    break;
                }
                case 912: {
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("posrelh", ObjectUtil.toInt(value));
                        break;
                    }
                    break;
                }
                case 913: {
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("posv", ObjectUtil.toInt(value));
                        break;
                    }
                    break;
                }
                case 914: {
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("posrelv", ObjectUtil.toInt(value));
                        break;
                    }
                    break;
                }
                case 900: {
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("dxWrapDistLeft", (int)value);
                        break;
                    }
                    break;
                }
                case 901: {
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("dyWrapDistTop", (int)value);
                        break;
                    }
                    break;
                }
                case 902: {
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("dxWrapDistRight", (int)value);
                        break;
                    }
                    break;
                }
                case 903: {
                    if (graphic.isTopLevel()) {
                        this.setIntProperty("dyWrapDistBottom", (int)value);
                        break;
                    }
                    break;
                }
                case 899: {
                    // Unlike the wrap distances, the wrap polygon is written for nested shapes
                    // too.
                    this.writeVertices("pWrapPolygonVertices", (Coordinate[])value);
                    break;
                }
                case 950: {
                    if (graphic.isTopLevel()) {
                        this.setBoolProperty("fAllowOverlap", (boolean)value);
                        break;
                    }
                    break;
                }
                case 952: {
                    this.setBoolProperty("fScriptAnchor", (boolean)value);
                    break;
                }
                case 953: {
                    this.setBoolProperty("fEditedWrap", (boolean)value);
                    break;
                }
                case 954: {
                    if (graphic.isTopLevel()) {
                        this.setBoolProperty("fBehindDocument", (boolean)value);
                        break;
                    }
                    break;
                }
                case 955: {
                    this.setBoolProperty("fOnDblClickNotify", (boolean)value);
                    break;
                }
                case 956: {
                    this.setBoolProperty("fIsButton", (boolean)value);
                    break;
                }
                case 957: {
                    this.setBoolProperty("fOneD", (boolean)value);
                    break;
                }
                case 958: {
                    this.setBoolProperty("fHidden", (boolean)value);
                    break;
                }
                case 959: {
                    this.setBoolProperty("fPrint", (boolean)value);
                    break;
                }
                case 1792: {
                    // The ink payload is written as raw binary inside a \*\svb group nested in the
                    // property value; getRtf() returns the same writer used everywhere else.
                    this.beginProperty("pInkData");
                    this.getRtf().beginGroup("\\*\\svb");
                    this.getRtf().writeBinary((byte[])value);
                    this.getRtf().endGroup();
                    this.endProperty();
                    // fInkAnnotation follows graphic.isPartialData(), and fRenderInk is set to 1
                    // whenever ink data is present.
                    this.setBoolProperty("fInkAnnotation", graphic.isPartialData());
                    this.setBoolProperty("fRenderInk", true);
                    break;
                }
                case 1921: {
                    this.setStringProperty("wzSigSetupId", (String)value);
                    break;
                }
                case 1922: {
                    this.setStringProperty("wzSigSetupProvId", (String)value);
                    break;
                }
                case 1923: {
                    this.setStringProperty("wzSigSetupSuggSigner", (String)value);
                    break;
                }
                case 1924: {
                    this.setStringProperty("wzSigSetupSuggSigner2", (String)value);
                    break;
                }
                case 1925: {
                    this.setStringProperty("wzSigSetupSuggSignerEmail", (String)value);
                    break;
                }
                case 1926: {
                    this.setStringProperty("wzSigSetupSignInst", (String)value);
                    break;
                }
                case 1927: {
                    this.setStringProperty("wzSigSetupAddlXml", (String)value);
                    break;
                }
                case 1928: {
                    this.setStringProperty("wzSigSetupProvUrl", (String)value);
                    break;
                }
                case 1983: {
                    this.setBoolProperty("fIsSignatureLine", (boolean)value);
                    break;
                }
                case 1980: {
                    this.setBoolProperty("fSigSetupShowSignDate", (boolean)value);
                    break;
                }
                case 1981: {
                    this.setBoolProperty("fSigSetupAllowComments", (boolean)value);
                    break;
                }
                case 1982: {
                    this.setBoolProperty("fSigSetupSignInstSet", (boolean)value);
                    break;
                }
                case 1984: {
                    this.setIntProperty("pctHoriz", (int)value);
                    break;
                }
                case 1985: {
                    this.setIntProperty("pctVert", (int)value);
                    break;
                }
                case 1986: {
                    this.setIntProperty("pctHorizPos", (int)value);
                    break;
                }
                case 1987: {
                    this.setIntProperty("pctVertPos", (int)value);
                    break;
                }
                case 1988: {
                    this.setIntProperty("sizerelh", ObjectUtil.toInt(value));
                    break;
                }
                case 1989: {
                    this.setIntProperty("sizerelv", ObjectUtil.toInt(value));
                    break;
                }
                case 122: {
                    // Each lock key below passes through setLockProperty, so a true value is
                    // written as 0 for pseudo-inline shapes.
                    this.setLockProperty("fLockAgainstSelect", (boolean)value);
                    break;
                }
                case 124: {
                    this.setLockProperty("fLockVerticies", (boolean)value);
                    break;
                }
                case 120: {
                    this.setLockProperty("fLockAspectRatio", (boolean)value);
                    break;
                }
                case 125: {
                    this.setLockProperty("fLockText", (boolean)value);
                    break;
                }
                case 127: {
                    this.setLockProperty("fLockAgainstGrouping", (boolean)value);
                    break;
                }
                case 121: {
                    this.setLockProperty("fLockPosition", (boolean)value);
                    break;
                }
                case 119: {
                    this.setLockProperty("fLockRotation", (boolean)value);
                    break;
                }
                case 126: {
                    this.setLockProperty("fLockAdjustHandles", (boolean)value);
                    break;
                }
                case 123: {
                    this.setLockProperty("fLockCropping", (boolean)value);
                    break;
                }
                case 197: {
                    this.setStringProperty("gtextFont", (String)value);
                    break;
                }
                case 193: {
                    this.setBoolProperty("gtextRTF", (boolean)value);
                    break;
                }
                case 240: {
                    this.setBoolProperty("gtextFReverseRows", (boolean)value);
                    break;
                }
                case 251: {
                    this.setBoolProperty("gtextFItalic", (boolean)value);
                    break;
                }
                case 252: {
                    this.setBoolProperty("gtextFUnderline", (boolean)value);
                    break;
                }
                case 242: {
                    this.setBoolProperty("gtextFVertical", (boolean)value);
                    break;
                }
                case 254: {
                    this.setBoolProperty("gtextFSmallcaps", (boolean)value);
                    break;
                }
                case 196: {
                    this.setIntProperty("gtextSpacing", (int)value);
                    break;
                }
                case 249: {
                    this.setBoolProperty("gtextFDxMeasure", (boolean)value);
                    break;
                }
                case 244: {
                    this.setBoolProperty("gtextFTight", (boolean)value);
                    break;
                }
                case 250: {
                    this.setBoolProperty("gtextFBold", (boolean)value);
                    break;
                }
                case 253: {
                    this.setBoolProperty("gtextFShadow", (boolean)value);
                    break;
                }
                case 248: {
                    this.setBoolProperty("gtextFNormalize", (boolean)value);
                    break;
                }
                case 255: {
                    this.setBoolProperty("gtextFStrikethrough", (boolean)value);
                    break;
                }
                case 245: {
                    this.setBoolProperty("gtextFStretch", (boolean)value);
                    break;
                }
                case 241: {
                    this.setBoolProperty("fGtext", (boolean)value);
                    break;
                }
                case 247: {
                    this.setBoolProperty("gtextFBestFit", (boolean)value);
                    break;
                }
                case 195: {
                    this.setIntProperty("gtextSize", (int)value);
                    break;
                }
                case 192: {
                    // A CR LF pair becomes a single LF, so a two-line value carries one line-break
                    // character between the lines; a lone CR is left as it is.
                    this.setStringProperty("gtextUNICODE", ((String)value).replace("\r\n", "\n"));
                    break;
                }
                case 246: {
                    this.setBoolProperty("gtextFShrinkFit", (boolean)value);
                    break;
                }
                case 243: {
                    this.setBoolProperty("gtextFKern", (boolean)value);
                    break;
                }
                case 4096: {
                    // The flip code becomes absolute fFlipH/fFlipV for top-level shapes and
                    // fRelFlipH/fRelFlipV for nested ones.
                    this.writeFlips((int)value, graphic.isTopLevel());
                    break;
                }
                case 391: {
                    this.setStringProperty("fillBlipName", (String)value);
                    break;
                }
                case 454: {
                    this.setStringProperty("lineFillBlipName", (String)value);
                    break;
                }
                case 389: {
                    this.setIntProperty("fillCrMod", (int)value);
                    break;
                }
                case 407: {
                    // Gradient stops are written as (colour, position) points by
                    // writeFillShadeColors.
                    this.writeFillShadeColors((StyleKey3[])value);
                    break;
                }
                case 412: {
                    this.setIntProperty("fillShadeType", ObjectUtil.toInt(value));
                    break;
                }
                case 4157: {
                    // The title goes into wzDescription here only when key 897 is absent;
                    // otherwise case 897 writes the combined text, whichever of the two keys comes
                    // first in the map.
                    if (!attributes.containsKey(897)) {
                        this.setStringProperty("wzDescription", Graphic.buildTitleDescription((String)value, graphic.getDescription()));
                    }
                    break;
                }
                case 411: {
                    this.setIntProperty("fillShapeOriginY", (int)value);
                    break;
                }
                case 410: {
                    this.setIntProperty("fillShapeOriginX", (int)value);
                    break;
                }
                case 409: {
                    this.setIntProperty("fillOriginY", (int)value);
                    break;
                }
                case 408: {
                    this.setIntProperty("fillOriginX", (int)value);
                    break;
                }
            }
        }
        // These run after the loop, so they appear after every attribute property, whatever the
        // map holds.
        this.writeShapeType(graphic.getShapeType());
        this.writeBounds(graphic);
        // background is true only inside writeBackgroundShape.
        if (this.background) {
            this.setBoolProperty("fBackground", true);
        }
        if (this.pseudoInline) {
            this.setBoolProperty("fPseudoInline", true);
        }
        this.writePictureInfo(graphic);
        // A hyperlink is written only for graphics reporting text, built from the caption.
        if (graphic.hasText()) {
            this.writeHyperlink(graphic);
        }
    }

    /**
     * Writes a fixed default shape: \defshp, the graphic's group id as \shplid, shape type 75 and
     * six flags. These use setBoolProperty directly, so fLockRotation and fLockPosition are
     * written as 1 whatever pseudoInline holds.
     */
    final void writeDefaultShape(final Graphic graphic) throws Exception {
        this.writer.getWriter().writeControlWord("\\defshp");
        this.writer.getWriter().writeIntControlWord("\\shplid", graphic.getGroupId());
        this.writeShapeType(75);
        this.setBoolProperty("fFlipH", false);
        this.setBoolProperty("fFlipV", false);
        this.setBoolProperty("fLockRotation", true);
        this.setBoolProperty("fLockPosition", true);
        this.setBoolProperty("fLayoutInCell", true);
        this.setBoolProperty("fPseudoInline", true);
    }

    // Lock flags are always written as off for pseudo-inline shapes.
    private void setLockProperty(final String name, final boolean value) throws Exception {
        // pseudoInline is set per shape in writeShape before the attribute loop, so the result
        // depends on the shape currently being written; a false value is always written as 0.
        this.setBoolProperty(name, !this.pseudoInline && value);
    }

    /**
     * Only graphics whose hasType() is true get picture data, and those must be PictureBullet
     * instances because of the cast below. pibName is written before the rendered and plain-shape
     * checks, so a name can appear without a pib picture.
     */
    private void writePictureInfo(final Graphic graphic) throws Exception {
        if (!graphic.hasType()) {
            return;
        }
        final PictureBullet bullet = (PictureBullet)graphic;
        final AbstractPresetGeometry geometry = bullet.getChartContext();
        // An unlocked geometry contributes only its title; a locked one contributes its text value
        // plus pibFlags, 14 when hidden and 10 otherwise.
        if (!geometry.isLocked()) {
            this.setStringProperty("pibName", geometry.getTitle());
        }
        else {
            this.setStringProperty("pibName", geometry.getTextValue());
            this.setIntProperty("pibFlags", geometry.isHidden() ? 14 : 10);
        }
        if (!geometry.isRendered()) {
            return;
        }
        if (graphic.isPlainShape()) {
            return;
        }
        this.beginProperty("pib");
        // The picture is written directly into the open pib value group, so it must sit between
        // beginProperty and endProperty.
        final PictureWriter pictureWriter = new PictureWriter(this.writer, bullet);
        pictureWriter.writePicture(false, false, 255);
        this.endProperty();
    }

    /**
     * Unlike pib, the picture comes from raw bytes, writePicture's first argument is true, and the
     * index is the companion key value passed by the caller.
     */
    private void writeBlip(final String name, final byte[] data, final int index) throws Exception {
        this.beginProperty(name);
        final PictureWriter pictureWriter = new PictureWriter(this.writer, data);
        pictureWriter.writePicture(true, false, index);
        this.endProperty();
    }

    /**
     * The caption is used three times: HyperlinkUtil extracts its source into \hlsrc and its
     * location into \hlloc, and the whole caption goes into \hlfr, all inside a \*\hl group within
     * the pihlShape value.
     */
    private void writeHyperlink(final Graphic graphic) throws Exception {
        final String caption = graphic.getCaption();
        this.beginProperty("pihlShape");
        this.writer.getWriter().beginGroup("\\*\\hl");
        this.writer.getWriter().writeTextGroup("\\hlsrc", HyperlinkUtil.getSource(caption));
        this.writer.getWriter().writeTextGroup("\\hlloc", HyperlinkUtil.getLocation(caption));
        this.writer.getWriter().writeTextGroup("\\hlfr", caption);
        this.writer.getWriter().endGroup();
        this.endProperty();
    }

    /**
     * Both flags are always written: code 1 sets horizontal only, 2 vertical only, 3 both, and any
     * other value, such as 0, writes both as 0.
     */
    private void writeFlips(final int flips, final boolean absolute) throws Exception {
        this.setBoolProperty(absolute ? "fFlipH" : "fRelFlipH", flips == 1 || flips == 3);
        this.setBoolProperty(absolute ? "fFlipV" : "fRelFlipV", flips == 2 || flips == 3);
    }

    /**
     * Types -2 and 201 are written as 75, -1 writes no shapeType at all, and every other value,
     * including 0, passes through unchanged.
     */
    private void writeShapeType(final int type) throws Exception {
        switch (type) {
            case -2:
            case 201: {
                this.setIntProperty("shapeType", 75);
                break;
            }
            case -1: {
                break;
            }
            default: {
                this.setIntProperty("shapeType", type);
                break;
            }
        }
    }

    /**
     * Nested shapes get rel* values from ShapeRect, and none-type shapes also get group* values
     * from their packed position and size.
     */
    private void writeBounds(final Graphic graphic) throws Exception {
        // Top-level shapes that are not groups already carry their bounds in the shape header.
        if (graphic.isTopLevel() && !graphic.isNoneType()) {
            return;
        }
        int left;
        int right;
        int top;
        int bottom;
        // Nested shapes take their edges from their own rectangle; a top-level none-type shape
        // takes them from the packed position and size.
        if (!graphic.isTopLevel()) {
            final ShapeRect rect = ShapeRect.from(graphic);
            left = (int)rect.left;
            right = (int)(rect.left + rect.width);
            top = (int)rect.top;
            bottom = (int)(rect.top + rect.height);
        }
        else {
            // Position and size are each packed into one long, with the low 32 bits holding left
            // or width and the high 32 bits holding top or height. For example, positionKey (200L
            // << 32) | 100 with localSize (50L << 32) | 80 gives left 100, right 180, top 200,
            // bottom 250.
            left = (int)graphic.getPositionKey();
            right = (int)graphic.getPositionKey() + (int)graphic.getLocalSize();
            top = (int)(graphic.getPositionKey() >> 32);
            bottom = (int)(graphic.getPositionKey() >> 32) + (int)(graphic.getLocalSize() >>> 32);
        }
        // Group coordinates always come from the packed position and size, even for a nested
        // none-type shape whose rel* values come from ShapeRect, so such a shape gets both sets.
        if (graphic.isNoneType()) {
            this.setIntProperty("groupLeft", (int)graphic.getPositionKey());
            this.setIntProperty("groupRight", (int)graphic.getPositionKey() + (int)graphic.getLocalSize());
            this.setIntProperty("groupTop", (int)(graphic.getPositionKey() >> 32));
            this.setIntProperty("groupBottom", (int)(graphic.getPositionKey() >> 32) + (int)(graphic.getLocalSize() >>> 32));
        }
        if (!graphic.isTopLevel()) {
            this.setIntProperty("relLeft", left);
            this.setIntProperty("relRight", right);
            this.setIntProperty("relTop", top);
            this.setIntProperty("relBottom", bottom);
        }
    }

    /**
     * Always writes \shplid; the positioning control words follow only for background shapes or
     * top-level shapes that are not plain-inline, meaning isPlainShape() true and isSimple()
     * false. Edges come from ShapeRect, with right and bottom summed from left plus width and top
     * plus height before the twips conversion.
     */
    private void writeShapeGeometry(final Graphic graphic, final boolean inHeader) throws Exception {
        this.writer.getWriter().writeIntControlWord("\\shplid", graphic.getGroupId());
        final boolean isPlainInline = graphic.isPlainShape() && !graphic.isSimple();
        final boolean withBounds = this.background || (graphic.isTopLevel() && !isPlainInline);
        if (withBounds) {
            final ShapeRect rect = ShapeRect.from(graphic);
            this.writer.getWriter().writeIntControlWord("\\shpleft", ObjectUtil.toTwips(rect.left));
            this.writer.getWriter().writeIntControlWord("\\shpright", ObjectUtil.toTwips(rect.left + rect.width));
            this.writer.getWriter().writeIntControlWord("\\shptop", ObjectUtil.toTwips(rect.top));
            this.writer.getWriter().writeIntControlWord("\\shpbottom", ObjectUtil.toTwips(rect.top + rect.height));
            // \shpfhdr records the caller's inHeader flag as 1 or 0.
            this.writer.getWriter().writeControlWordValue("\\shpfhdr", inHeader ? "1" : "0");
            // The z-order is looked up per graphic in the context's document.
            this.writer.getWriter().writeIntControlWord("\\shpz", this.writer.getDocument().getZOrder(graphic));
            this.writer.getWriter().writeControlWordValue("\\shpfblwtxt", graphic.isAspectLocked() ? "1" : "0");
            // Each anchor word from RtfPositionTables is followed by its matching ignore word.
            this.writer.getWriter().writeControlWord(RtfPositionTables.formatHorizontalAnchor(graphic.getHorizontalAnchor()));
            this.writer.getWriter().writeControlWord("\\shpbxignore");
            this.writer.getWriter().writeControlWord(RtfPositionTables.formatVerticalAnchor(graphic.getVerticalAnchor()));
            this.writer.getWriter().writeControlWord("\\shpbyignore");
            // A layout type of 0 is written as wrap mode 3; any other value is written unchanged,
            // so 2 stays 2.
            this.writer.getWriter().writeIntControlWord("\\shpwr", (graphic.getLayoutType() == 0) ? 3 : graphic.getLayoutType());
            this.writer.getWriter().writeIntControlWord("\\shpwrk", graphic.getStateFlag());
            this.writer.getWriter().writeBoolControlWord("\\shplockanchor", graphic.isFlippedHorizontal());
        }
        // fLayoutInCell is written for every top-level shape, including plain-inline ones that
        // skipped the control words above.
        if (graphic.isTopLevel()) {
            this.setBoolProperty("fLayoutInCell", graphic.isOnTop());
        }
    }

    /**
     * Each stop is an 8-byte point: the stop's value packed as ARGB, as setColorProperty does, and
     * its index field as the position. Two stops give the header with element size 8 and count 2,
     * then two points with one separator between them.
     */
    private void writeFillShadeColors(final StyleKey3[] colors) throws Exception {
        this.beginProperty("fillShadeColors");
        this.writeArrayHeader(colors.length, 8);
        for (int index = 0; index < colors.length; ++index) {
            final StyleKey3 color = colors[index];
            final int rgb = PaletteColorMapper.packArgb(color.value);
            final int position = color.index;
            this.writePoint(rgb, position, index == colors.length - 1);
        }
        this.endProperty();
    }

    /**
     * Shared by the vertex, connection-site and wrap-polygon keys; each coordinate is converted
     * through PointConverter first. An empty array writes only the header with count 0.
     */
    private void writeVertices(final String name, final Coordinate[] points) throws Exception {
        this.beginProperty(name);
        this.writeArrayHeader(points.length, 8);
        for (int index = 0; index < points.length; ++index) {
            final Coordinate p = points[index];
            this.writePoint(PointConverter.convert(p.getX()), PointConverter.convert(p.getY()), index == points.length - 1);
        }
        this.endProperty();
    }

    /**
     * Each handle is nine binary ints, which is why the element size is 36 (9 × 4 bytes); the
     * field order here is the element layout, so the size must change with it.
     */
    private void writeAdjustHandles(final StyleFlags2[] handles) throws Exception {
        this.beginProperty("pAdjustHandles");
        this.writeWideArrayHeader(handles.length, 36);
        for (int index = 0; index < handles.length; ++index) {
            final StyleFlags2 handle = handles[index];
            this.writer.getWriter().writeBinaryInt(handle.toFlagBits());
            this.writer.getWriter().writeBinaryInt(handle.leftBorder.getRawValue());
            this.writer.getWriter().writeBinaryInt(handle.rightBorder.getRawValue());
            this.writer.getWriter().writeBinaryInt(handle.fillPaint.getPackedValue());
            this.writer.getWriter().writeBinaryInt(handle.shadowPaint.getPackedValue());
            this.writer.getWriter().writeBinaryInt(handle.topBorderPaint.getPackedValue());
            this.writer.getWriter().writeBinaryInt(handle.bottomBorderPaint.getPackedValue());
            this.writer.getWriter().writeBinaryInt(handle.outlinePaint.getPackedValue());
            this.writer.getWriter().writeBinaryInt(handle.highlightPaint.getPackedValue());
        }
        this.endProperty();
    }

    private void writeGuides(final StyleFlags[] guides) throws Exception {
        this.beginProperty("pGuides");
        this.writeArrayHeader(guides.length, 8);
        for (int index = 0; index < guides.length; ++index) {
            final StyleFlags guide = guides[index];
            // Each guide is packed into two ints written as one point.
            final int first = 0x0 | ((byte)guide.alpha & 0xFF) | guide.styleBits << 8 | guide.mode << 16;
            // With alpha 5, styleBits 2 and mode 1, first is 5 + (2 << 8) + (1 << 16) = 66053;
            // with level 3 and index 2, second is 3 + (2 << 16) = 131075. Only alpha is masked to
            // 8 bits, so wider values in the other fields overlap the neighbouring bit ranges.
            final int second = 0x0 | guide.level | guide.index << 16;
            this.writePoint(first, second, index == guides.length - 1);
        }
        this.endProperty();
    }

    /**
     * Nothing is written for an empty array or for a single entry matching Fingerprint.DEFAULT.
     * Otherwise each entry is four converted binary ints, which gives the 16-byte element size.
     */
    private void writeInscribe(final Fingerprint[] fingerprints) throws Exception {
        if (fingerprints.length == 0) {
            return;
        }
        if (fingerprints.length == 1 && fingerprints[0].matches(Fingerprint.DEFAULT)) {
            return;
        }
        this.beginProperty("pInscribe");
        this.writeWideArrayHeader(fingerprints.length, 16);
        for (int index = 0; index < fingerprints.length; ++index) {
            final Fingerprint fingerprint = fingerprints[index];
            this.writer.getWriter().writeBinaryInt(PointConverter.convert(fingerprint.partA));
            this.writer.getWriter().writeBinaryInt(PointConverter.convert(fingerprint.partB));
            this.writer.getWriter().writeBinaryInt(PointConverter.convert(fingerprint.partC));
            this.writer.getWriter().writeBinaryInt(PointConverter.convert(fingerprint.partD));
        }
        this.endProperty();
    }

    /**
     * Each entry is three binary ints, red, green and blue, which gives the 12-byte element size
     * in the header.
     */
    private void writeRelationTable(final RgbColor2[] table) throws Exception {
        this.beginProperty("pRelationTbl");
        this.writeWideArrayHeader(table.length, 12);
        for (int index = 0; index < table.length; ++index) {
            final RgbColor2 rgb = table[index];
            this.writer.getWriter().writeBinaryInt(rgb.red);
            this.writer.getWriter().writeBinaryInt(rgb.green);
            this.writer.getWriter().writeBinaryInt(rgb.blue);
        }
        this.endProperty();
    }

    /**
     * Booleans are written as the text 1 or 0 through setStringProperty.
     */
    private void setBoolProperty(final String name, final boolean value) throws Exception {
        this.setStringProperty(name, value ? "1" : "0");
    }

    private void setIntProperty(final String name, final int value) throws Exception {
        this.setStringProperty(name, Integer.toString(value));
    }

    /**
     * Each command becomes one integer code from NodeHelper.encode, with element size 2 in the
     * header. Between codes the writer emits byte value 1 and a separator, and nothing follows the
     * last code, so three commands give code, 1, separator, code, 1, separator, code.
     */
    private void writeSegmentInfo(final PathCommand[] commands) throws Exception {
        this.beginProperty("pSegmentInfo");
        this.writeArrayHeader(commands.length, 2);
        for (int index = 0; index < commands.length; ++index) {
            final int code = NodeHelper.encode(commands[index]);
            this.writer.getWriter().writeInt(code);
            if (index != commands.length - 1) {
                this.writer.getWriter().writeByteValue(1);
                this.writer.getWriter().writeSeparator();
            }
        }
        this.endProperty();
    }

    /**
     * Writes a plain integer list with element size 4 and separators only between values; used for
     * dgmConstrainBounds.
     */
    private void writeIntArray(final String name, final int[] values) throws Exception {
        this.beginProperty(name);
        this.writeArrayHeader(values.length, 4);
        for (int index = 0; index < values.length; ++index) {
            this.writeIntElement(values[index], index == values.length - 1);
        }
        this.endProperty();
    }

    /**
     * A colour is stored as the decimal text of its packed ARGB integer from PaletteColorMapper.
     */
    private void setColorProperty(final String name, final StyleValue value) throws Exception {
        this.setIntProperty(name, PaletteColorMapper.packArgb(value));
    }

    /**
     * All scalar properties pass through here; a value that StringUtil.hasText rejects produces no
     * \sp group at all, not one with an empty value.
     */
    private void setStringProperty(final String name, final String value) throws Exception {
        if (!StringUtil.hasText(value)) {
            return;
        }
        this.writer.getWriter().beginGroup("\\sp");
        this.writer.getWriter().writeTextGroup("\\sn", name);
        this.writer.getWriter().writeTextGroup("\\sv", value);
        this.writer.getWriter().endGroup();
    }

    /**
     * Opens \sp, writes the name, then opens \sv and leaves both groups open for the caller's
     * structured value; each call must be matched by endProperty.
     */
    private void beginProperty(final String name) throws Exception {
        this.writer.getWriter().beginGroup("\\sp");
        this.writer.getWriter().writeTextGroup("\\sn", name);
        this.writer.getWriter().beginGroup("\\sv");
    }

    /**
     * Closes the \sv group and then the enclosing \sp group, in the reverse order beginProperty
     * opened them.
     */
    private void endProperty() throws Exception {
        this.writer.getWriter().endGroup();
        this.writer.getWriter().endGroup();
    }

    /**
     * Starts an array value with beginArray, then the element size and the count, each followed by
     * a separator; the caller writes the elements after it.
     */
    private void writeArrayHeader(final int count, final int elemSize) throws Exception {
        this.writer.getWriter().beginArray();
        this.writer.getWriter().writeInt(elemSize);
        this.writer.getWriter().writeSeparator();
        this.writer.getWriter().writeInt(count);
        this.writer.getWriter().writeSeparator();
    }

    /**
     * Adds a binary prefix after the text header: the count twice, then the element size, each as
     * 16 bits. The (short) casts keep only the low 16 bits, so a count above 32767 comes out as a
     * different number than in the text header.
     */
    private void writeWideArrayHeader(final int count, final int elemSize) throws Exception {
        this.writeArrayHeader(count, elemSize);
        this.writer.getWriter().writeBinaryShort((short)count);
        this.writer.getWriter().writeBinaryShort((short)count);
        this.writer.getWriter().writeBinaryShort((short)elemSize);
    }

    /**
     * Separators go only between elements, never after the last one.
     */
    private void writeIntElement(final int value, final boolean last) throws Exception {
        this.writer.getWriter().writeInt(value);
        if (!last) {
            this.writer.getWriter().writeSeparator();
        }
    }

    /**
     * Writes (x,y) followed by a separator unless it is the last element, so three points produce
     * two separators.
     */
    private void writePoint(final int x, final int y, final boolean last) throws Exception {
        this.writer.getWriter().writeRaw("(");
        this.writer.getWriter().writeInt(x);
        this.writer.getWriter().writeRaw(",");
        this.writer.getWriter().writeInt(y);
        this.writer.getWriter().writeRaw(")");
        if (!last) {
            this.writer.getWriter().writeSeparator();
        }
    }

    /**
     * Returns the same writer as writer.getWriter(); only the ink data case uses it.
     */
    private Palette getRtf() {
        return this.writer.getWriter();
    }

    static {
        ShapeRtfWriter.debugEnabled = false;
    }
}
