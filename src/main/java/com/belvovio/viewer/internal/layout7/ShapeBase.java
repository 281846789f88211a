/*
 * Abstract shape base that serves one property surface in two ways, chosen by the host Graphic in
 * the writer field set by attachHost. On a top-level host most values live in the host's attribute
 * store under numeric ids; otherwise they go through shapeProps' LineInfo and FillInfo, and
 * geometry changes are mirrored into the host's attributes. Crop, z-order, alpha and blend values
 * act only on shape types 8 and 0 through the Renderer view, and picture adjustments, flips and
 * margins only on type 2 through ExpressionCondition; other types get fixed defaults. The geometry
 * is created lazily by getStyle and replaced by a copy, with shapeProps and the extension map, in
 * copyShape.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

abstract class ShapeBase extends AbstractShapeProperties implements ItemSource, Cloneable {
    private BaseSpan layoutInfo;
    private CloneableStyle shapeProps;
    /**
     * Passed to NodeHelper.decodeZOrder in getZOrder; changed only through setFlagSet.
     */
    private boolean flagSet;

    /**
     * Null until getStyle calls initGeometry or setStyle installs one; the instanceof
     * ShapeTransform2 checks below depend on which subtype ends up here.
     */
    protected ShapeGeometry geometry;

    /**
     * extensions backs getItems and setItems; extraData holds the node that carries the decorative
     * flag.
     */
    private Shading3<ContentNode> extensions;
    private Shading3<ContentNode> extraData;

    /**
     * Most methods below dereference writer without a null check, so a host must be attached
     * before they are called.
     */
    final void attachHost(Graphic graphic) {
        writer = graphic;
    }

    /**
     * Copies x, y, width and height into ids 4129 to 4132 of a non-top-level host; a top-level
     * host or a missing host is left untouched.
     */
    private void syncGeometry(ShapeGeometry shapeGeometry) {
        if (writer != null && !writer.isTopLevel()) {
            AttributeSink attributes = writer.getAttributesMap();
            attributes.put(4129, shapeGeometry.getX());
            attributes.put(4130, shapeGeometry.getY());
            attributes.put(4131, shapeGeometry.getWidth());
            attributes.put(4132, shapeGeometry.getHeight());
        }
    }

    @Override
    final void setScaledValue(double value, boolean flag) {
        // The resolved width goes to 4131 as is and to 260 after ArchiveUtil.toInt; the geometry
        // gets the integer form on a top-level host and the exact value otherwise, each passed
        // through DoubleComparer.normalize.
        double size = NodeHelper.resolveDimension(writer, value, flag, "width");
        writer.set(4131, size);
        writer.set(260, (double) ArchiveUtil.toInt(size));
        getStyle().setWidth(DoubleComparer.normalize(writer.isTopLevel() ? ArchiveUtil.toInt(size) : size));
    }

    @Override
    final void setOffsetValue(double value, boolean flag) {
        // Mirrors setScaledValue for height, using ids 4132 and 261.
        double size = NodeHelper.resolveDimension(writer, value, flag, "height");
        writer.set(4132, size);
        writer.set(261, (double) ArchiveUtil.toInt(size));
        getStyle().setHeight(DoubleComparer.normalize(writer.isTopLevel() ? ArchiveUtil.toInt(size) : size));
    }

    @Override
    final void setLowWord(int value) {
        // Only a ShapeTransform2 geometry takes the value; with any other geometry the call does
        // nothing.
        ShapeTransform2 t = ArchiveUtil.safeCast(getStyle(), ShapeTransform2.class);
        if (t != null) {
            t.setWidth4(value);
        }
    }

    @Override
    final void setHighWord(int value) {
        ShapeTransform2 t = ArchiveUtil.safeCast(getStyle(), ShapeTransform2.class);
        if (t != null) {
            t.setHeight3(value);
        }
    }

    protected void initGeometry() {
        geometry = new ShapeGeometry();
    }

    boolean isRenderable() {
        return true;
    }

    /**
     * Starts from a shallow clone, then gives the copy its own shapeProps via deepCopy, geometry
     * via copy and extensions via PropertyHolder.copyMap; layoutInfo, extraData, flagSet and the
     * host remain the same references as in the source.
     */
    ShapeBase copyShape(boolean flag, CopyContext context) {
        ShapeBase shapeBase = (ShapeBase) this.memberwiseClone();
        if (this.shapeProps != null) {
            CloneableStyle deepCopy = this.shapeProps.deepCopy();
            shapeBase.shapeProps = deepCopy;
        }
        if (this.geometry != null) {
            shapeBase.geometry = this.geometry.copy();
        }
        shapeBase.extensions = PropertyHolder.copyMap(extensions);

        return shapeBase;
    }

    abstract int getShapeType();

    /**
     * Casts this to Renderer for types 8 and 0, so those types must be Renderer instances. Ids
     * 129, 131, 130 and 132 pick the height value, width value, vertical and horizontal position;
     * a stored 25400 returns 2.0. Other types or ids give 0.
     */
    private double getPaddingPt(int propertyId) {
        if (this.getShapeType() == 8 || this.getShapeType() == 0) {
            ShapeProperties5 properties = ((Renderer) this).getProperties();
            // 12700 EMUs per point
            switch (propertyId) {
                case 129:
                    return properties.getHeightValue() / 12700.0;
                case 131:
                    return properties.getWidthValue() / 12700.0;
                case 130:
                    return properties.getVerticalPosition() / 12700.0;
                case 132:
                    return properties.getHorizontalPosition() / 12700.0;
            }
        }
        return 0.0d;
    }

    /**
     * Writes the ArchiveUtil.toInt of the value converted to EMUs for types 8 and 0 only; other
     * types ignore the call. A FillState is created first when absent.
     */
    private void setPaddingPt(int propertyId, double value) {
        if (this.getShapeType() == 8 || this.getShapeType() == 0) {
            // 12700 EMUs per point
            int val = ArchiveUtil.toInt(value * 12700.0);
            Renderer renderer = (Renderer) this;
            if (renderer.getFillState() == null) {
                renderer.setFillState(new FillState());
            }

            switch (propertyId) {
                case 129:
                    renderer.getProperties().setHeightValue(val);
                    break;
                case 131:
                    renderer.getProperties().setWidthValue(val);
                    break;
                case 130:
                    renderer.getProperties().setVerticalPosition(val);
                    break;
                case 132:
                    renderer.getProperties().setHorizontalPosition(val);
                    break;
            }
        }
    }

    /**
     * Reads the first child of type 15 in the picture fill's content as a ProportionRange: id 264
     * returns its ratio Y, 265 its ratio X. Non-picture types, no such child or another id give
     * 0.5.
     */
    private double getPictureAdjust(int propertyId) {
        if (this.getShapeType() == 2) {
            ShapeFill4 fill = ((ExpressionCondition) this).getExpression();
            EmbeddedResource content = fill.getContent();
            if (content.getChildren().size() > 0) {
                for (CloneableValue2 k : content.getChildren()) {
                    if (k.getType() == 15) {
                        ProportionRange range = (ProportionRange) k;
                        switch (propertyId) {
                            case 264:
                                return range.getRatioY();
                            case 265:
                                return range.getRatioX();
                        }
                    }
                }
            }
        }
        return 0.5;
    }

    /**
     * Reuses the first type-15 child or appends a new ProportionRange, so repeated calls keep
     * editing one range; a null expression leaves everything unchanged.
     */
    private void setPictureAdjust(int propertyId, double value) {
        if (this.getShapeType() == 2) {
            ShapeFill4 fill = ((ExpressionCondition) this).getExpression();
            if (fill != null) {
                ProportionRange range = null;
                EmbeddedResource content = fill.getContent();

                for (int idx = 0; idx < content.getChildren().size(); idx++) {
                    CloneableValue2 k = content.getChildren().get(idx);
                    if (k.getType() == 15) {
                        range = (ProportionRange) content.getChildren().get(idx);
                        break;
                    }
                }

                if (range == null) {
                    range = new ProportionRange();
                    content.getChildren().add(range);
                }

                switch (propertyId) {
                    case 264:
                        range.setRatioY(value);
                        break;
                    case 265:
                        range.setRatioX(value);
                        break;
                }
            }
        }
    }

    /**
     * True when any child of the type-2 picture content has the given type; the flip getters pass
     * 7 and 13.
     */
    private boolean hasEffect(int effectType) {
        if (this.getShapeType() == 2) {
            ShapeFill4 fill = ((ExpressionCondition) this).getExpression();
            EmbeddedResource content = fill.getContent();
            if (content.getChildren().size() > 0) {
                for (CloneableValue2 k : content.getChildren()) {
                    if (k.getType() == effectType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns one entry of the fill transform rounded by MathUtil.round(value, 5, 1): 256 gives
     * M12, 257 M22, 258 M11, 259 M21; other types or ids give 0.
     */
    private double getCropValue(int propertyId) {
        if (this.getShapeType() == 2) {
            ShapeFill4 fill = ((ExpressionCondition) this).getExpression();
            Matrix2 transform = fill.getTransform();
            switch (propertyId) {
                case 256:
                    return MathUtil.round(transform.getM12(), 5, 1);
                case 257:
                    return MathUtil.round(transform.getM22(), 5, 1);
                case 258:
                    return MathUtil.round(transform.getM11(), 5, 1);
                case 259:
                    return MathUtil.round(transform.getM21(), 5, 1);
                default:
                    return 0.0;
            }
        } else {
            return 0.0;
        }
    }

    /**
     * Compares the host's bounds rotated to the new angle with its visual rect turned by the new
     * angle minus the host's current rotation. Each side's overhang is clamped at 0, scaled by
     * ArchiveUtil.scaleValue and stored in ids 4143 to 4146 as left, top, right, bottom.
     */
    private void updateClipRect(double rotation) {
        double rad = DoubleComparer.normalizeAngle(rotation);
        BoundsRect rotatedRect = writer.getRotatedBounds(rad);
        float offset = (float) rad - (float) writer.getRotation();
        BoundsRect clipSource = ArchiveUtil.rotateRect(writer.getVisualRect(), offset);
        // For example a rotated left of 10 against a clip left of 4 gives 6 before scaling, while
        // a negative difference becomes 0.
        int cl = ArchiveUtil.scaleValue((int) Math.max(rotatedRect.getLeft() - clipSource.getLeft(), 0));
        int ct = ArchiveUtil.scaleValue((int) Math.max(rotatedRect.getTop() - clipSource.getTop(), 0));
        int cr = ArchiveUtil.scaleValue((int) Math.max(clipSource.getRight() - rotatedRect.getRight(), 0));
        int cb = ArchiveUtil.scaleValue((int) Math.max(clipSource.getBottom() - rotatedRect.getBottom(), 0));
        this.writer.set(4143, cl);
        this.writer.set(4144, ct);
        this.writer.set(4145, cr);
        this.writer.set(4146, cb);
    }

    @Override
    public Shading3<ContentNode> getItems() {
        return extensions;
    }

    @Override
    public void setItems(Shading3<ContentNode> items) {
        extensions = items;
    }

    public final Shading3<ContentNode> getExtraData() {
        return extraData;
    }

    public final void setExtraData(Shading3<ContentNode> value) {
        extraData = value;
    }

    /**
     * Non-top-level shapes read the LineInfo name, or "" when there is no LineInfo; top-level ones
     * read attribute 896.
     */
    @Override
    public String getName() {
        if (!writer.isTopLevel()) {
            return shapeProps.getLineInfo() != null ? shapeProps.getLineInfo().getName() : "";
        } else {
            return (String) writer.getItemAt(896);
        }
    }

    /**
     * The LineInfo is created on demand for non-top-level shapes, and id 896 is written on every
     * host, so both stores hold the same name.
     */
    @Override
    public void setName(String value) {
        if (!writer.isTopLevel()) {
            if (shapeProps.getLineInfo() == null) {
                shapeProps.setLineInfo(new LineInfo());
            }
            shapeProps.getLineInfo().setName(value);
        }

        writer.set(896, value);
    }

    @Override
    public String getAltText() {
        if (!writer.isTopLevel()) {
            return shapeProps.getLineInfo() != null ? shapeProps.getLineInfo().getUiName() : "";
        } else {
            return (String) writer.getItemAt(897);
        }
    }

    /**
     * Same pattern as setName, using the LineInfo UI name and id 897.
     */
    @Override
    public void setAltText(String value) {
        if (!writer.isTopLevel()) {
            if (shapeProps.getLineInfo() == null) {
                shapeProps.setLineInfo(new LineInfo());
            }
            shapeProps.getLineInfo().setUiName(value);
        }

        writer.set(897, value);
    }

    @Override
    public final boolean isDecorative() {
        // Any alt text in 897 other than "" rules out decorative; otherwise the shape is
        // decorative only when extraData has the GUID-keyed node and that node reports isDirty.
        if (!StringUtil.areEqual((String) writer.getItemAt(897), "")) {
            return false;
        } else {
            return extraData != null && extraData.get("{C183D7F6-B498-43B3-948B-1728B52AA6E4}") != null &&
                    extraData.get("{C183D7F6-B498-43B3-948B-1728B52AA6E4}").isDirty();
        }
    }

    @Override
    public final void setDecorative(boolean value) {
        // Creates extraData and the GUID-keyed node on demand and stores the flag as the node's
        // dirty state; the alt text is left unchanged.
        if (extraData == null) {
            extraData = new Shading3<>();
        }
        ContentNode node = ContentNode.getOrCreate(extraData, "{C183D7F6-B498-43B3-948B-1728B52AA6E4}");
        node.setDirty(value);
    }

    @Override
    public String getTitle() {
        // Non-top-level shapes read LineInfo's basedOn value, top-level ones attribute 4157.
        if (!writer.isTopLevel()) {
            return shapeProps.getLineInfo() != null ? shapeProps.getLineInfo().getBasedOn() : "";
        } else {
            return (String) writer.getItemAt(4157);
        }
    }

    @Override
    boolean isBlank() {
        // LineInfo's hidden flag wins when present; otherwise, and on every top-level host,
        // attribute 958 is unboxed, so that id must hold a Boolean.
        if (!writer.isTopLevel()) {
            if (shapeProps != null && shapeProps.getLineInfo() != null) {
                return shapeProps.getLineInfo().isHidden();
            }
            else {
                return (Boolean) writer.getItemAt(958);
            }
        } else {
            return (Boolean) writer.getItemAt(958);
        }
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final EmbeddedObjectWrapper getColor() {
        return null;
    }

    /**
     * Line style is stored as the geometry's flip value.
     */
    @Override
    public final int getLineStyle() {
        return getStyle().getFlip();
    }

    @Override
    public final void setLineStyle(int value) {
        getStyle().setFlip(value);
    }

    @Override
    public final double getRotation() {
        return getStyle().getRotation().getDegrees();
    }

    @Override
    public final void setRotation(double value) {
        // The clip ids are recomputed before the geometry stores the new angle.
        updateClipRect(value);
        getStyle().setRotation(Angle.ofDegrees(value));
    }

    @Override
    public final FontProperties2 getFill() {
        return new FontProperties2(writer);
    }

    @Override
    public final boolean isUnderlined() {
        // True only for an ElementHolder that has a footer or a header.
        ElementHolder holder = ArchiveUtil.safeCast(this, ElementHolder.class);
        if (holder != null) {
            Shape3dModel footer = holder.getFooter();
            CellProperties header = holder.getHeader();
            if (footer != null || header != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean isEnabled() {
        // True when a FilledShape has a template with any entry whose computeKey is 1, 6 or 2.
        FilledShape filled = ArchiveUtil.safeCast(this, FilledShape.class);
        if (filled != null && filled.getTemplate() != null) {
            for (ComparableValue2 entry : filled.getTemplate()) {
                if (entry.computeKey() == 1 || entry.computeKey() == 6 || entry.computeKey() == 2)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int getIndex() {
        // Types 3, 9, 10, 4, 5 and 12 give -1 and type 2 gives 75. Types 0, 8 and 1 map the preset
        // geometry type to a color index, which becomes 202 when the host has a level, the index
        // is 1 and the fill info is a BooleanFlagNode with its flag set. Any other type gives 0.
        int type = 0;

        if (this.getShapeType() == 3 || this.getShapeType() == 9 || this.getShapeType() == 10 || this.getShapeType() == 4 ||
                this.getShapeType() == 5 || this.getShapeType() == 12) {
            return -1;
        } else if (this.getShapeType() == 2) {
            return 75;
        } else if (this.getShapeType() == 0 || this.getShapeType() == 8 || this.getShapeType() == 1) {
            int colorIndex = AttributeParser.toColorIndex(((Renderer) this).getGeometryInfo().getPresetType());
            if (writer.hasLevel() && colorIndex == 1) {
                BooleanFlagNode flagNode = null;
                if (this.shapeProps != null && this.shapeProps.getFillInfo() != null) {
                    flagNode = ArchiveUtil.safeCast(this.shapeProps.getFillInfo(), BooleanFlagNode.class);
                }

                if (flagNode != null && flagNode.getFlag()) {
                    colorIndex = 202;
                }
            }
            type = colorIndex;
        }

        return type;
    }

    /**
     * Creating the geometry lazily through the overridable initGeometry keeps the getters below
     * from seeing null.
     */
    public final ShapeGeometry getStyle() {
        if (geometry == null) {
            this.initGeometry();
        }
        return this.geometry;
    }

    public final void setStyle(ShapeGeometry style) {
        // Replacing the geometry also pushes its bounds into a non-top-level host's attributes.
        geometry = style;
        syncGeometry(geometry);
    }

    /**
     * Brightness is ratio X (265) and contrast ratio Y (264) of the picture's range; each reads
     * 0.5 when no range exists.
     */
    @Override
    public final double getBrightness() {
        return getPictureAdjust(265);
    }

    @Override
    public final void setBrightness(double value) {
        setPictureAdjust(265, value);
    }

    @Override
    public final double getContrast() {
        return getPictureAdjust(264);
    }

    @Override
    public final void setContrast(double value) {
        setPictureAdjust(264, value);
    }

    @Override
    public final boolean isFlipHorizontal() {
        return hasEffect(7);
    }

    @Override
    public final boolean isFlipVertical() {
        return hasEffect(13);
    }

    /**
     * Margins are read from the type-2 fill transform matrix, not from stored margin values.
     */
    @Override
    public final double getMarginLeft() {
        return getCropValue(256); //0x100
    }

    @Override
    public final double getMarginRight() {
        return getCropValue(257); //0x101
    }

    @Override
    public final double getMarginTop() {
        return getCropValue(258); //0x102;
    }

    @Override
    public final double getMarginBottom() {
        return getCropValue(259); //0x103
    }

    /**
     * Crop values convert the Renderer's EMU properties to points: left, right, top and bottom map
     * to the height value, width value, vertical and horizontal position.
     */
    @Override
    public final double getCropLeft() {
        return getPaddingPt(129); //0x0081
    }

    @Override
    public final void setCropLeft(double value) {
        setPaddingPt(129, value); //0x0081
    }

    @Override
    public final double getCropRight() {
        return getPaddingPt(131); //0x0083
    }

    @Override
    public final void setCropRight(double value) {
        setPaddingPt(131, value); //0x0083
    }

    @Override
    public final double getCropTop() {
        return getPaddingPt(130); //0x0082
    }

    @Override
    public final void setCropTop(double value) {
        setPaddingPt(130, value); //0x0082
    }

    @Override
    public final double getCropBottom() {
        return getPaddingPt(132); //0x0084
    }

    @Override
    public final void setCropBottom(double value) {
        setPaddingPt(132, value); //0x0084
    }

    @Override
    public final boolean isCropped() {
        // Cropped means the fill format is a ContextBase; setCropped installs a ContextBase for
        // true and an EmptyHandler for false.
        if (this.getShapeType() == 8 || this.getShapeType() == 0) {
            ContextBase fillFormat = ArchiveUtil.safeCast(((Renderer) this).getProperties().getFillFormat(), ContextBase.class);
            if (fillFormat != null)
                return true;
        }

        return false;
    }

    @Override
    public final void setCropped(boolean value) {
        if (this.getShapeType() == 8 || this.getShapeType() == 0) {
            Renderer renderer = (Renderer) this;
            if (renderer.getFillState() == null) {
                renderer.setFillState(new FillState());
            }

            ShapeProperties5 properties = renderer.getProperties();
            if (value) {
                properties.setFillFormat(new ContextBase());
            } else {
                properties.setFillFormat(new EmptyHandler());
            }
        }
    }

    @Override
    public final int getZOrder() {
        // Z-order is stored encoded in the properties' margin-left slot, and decoding also takes
        // flagSet; other types report 0.
        return this.getShapeType() == 8 || this.getShapeType() == 0 ?
                NodeHelper.decodeZOrder(((Renderer) this).getProperties().getMarginLeft(), flagSet) : 0;
    }

    @Override
    public final void setZOrder(int value) {
        if (this.getShapeType() == 8 || this.getShapeType() == 0) {
            Renderer renderer = (Renderer) this;
            if (renderer.getFillState() == null) {
                renderer.setFillState(new FillState());
            }

            renderer.getProperties().setMarginLeft(NodeHelper.encodeZOrder(value));
        }
    }

    @Override
    public final int getAlpha() {
        // Alpha is kept in the margin-right slot; other types report 2.
        return this.getShapeType() == 8 || this.getShapeType() == 0 ? ((Renderer) this).getProperties().getMarginRight() : 2;
    }

    @Override
    public final void setAlpha(int value) {
        if (this.getShapeType() == 8 || this.getShapeType() == 0) {
            Renderer renderer = (Renderer) this;
            if (renderer.getFillState() == null) {
                renderer.setFillState(new FillState());
            }

            renderer.getProperties().setMarginRight(value);
        }
    }

    @Override
    final int getBlendMode() {
        // Blend mode is encoded into the z-index slot; other types report 0.
        return this.getShapeType() == 8 || this.getShapeType() == 0 ? NodeHelper.decodeBlendMode(((Renderer) this).getProperties().getZIndex()) : 0;
    }

    @Override
    final void setBlendMode(int value) {
        if (this.getShapeType() == 8 || this.getShapeType() == 0) {
            Renderer renderer = (Renderer) this;
            if (renderer.getFillState() == null) {
                renderer.setFillState(new FillState());
            }

            renderer.getProperties().setZIndex(NodeHelper.encodeBlendMode(value));
        }
    }

    @Override
    final int getLeftPadding() {
        // With a ShapeTransform2 geometry, type 10 takes the host width through ArchiveUtil.toInt
        // and other types the transform's width; any other geometry falls back to the stored
        // width.
        ShapeTransform2 t = ArchiveUtil.safeCast(this.getStyle(), ShapeTransform2.class);
        if (t != null) {
            if (this.getShapeType() == 10) {
                return ArchiveUtil.toInt(writer.getWidth());
            } else {
                return (int) t.getWidth61();
            }
        } else {
            return this.getStoredWidth();
        }
    }

    @Override
    final int getRightPadding() {
        ShapeTransform2 t = ArchiveUtil.safeCast(this.getStyle(), ShapeTransform2.class);
        if (t != null) {
            if (this.getShapeType() == 10) {
                return ArchiveUtil.toInt(writer.getHeight());
            } else {
                return (int) t.getHeight55();
            }
        } else {
            return this.getStoredHeight();
        }
    }

    /**
     * The int cast truncates toward zero, so a width of 12.9 gives 12.
     */
    final int getStoredWidth() {
        return (int) this.getStyle().getWidth();
    }

    final int getStoredHeight() {
        return (int) this.getStyle().getHeight();
    }

    @Override
    final int getTopPadding() {
        // Top and bottom padding read and write the transform's X and Y offsets when the geometry
        // is a ShapeTransform2, and the plain geometry's X and Y otherwise.
        if (getStyle() instanceof ShapeTransform2) {
            return (int) ((ShapeTransform2) getStyle()).getOffsetX();
        } else {
            return (int) getStyle().getX();
        }
    }

    @Override
    final void setTopPadding(int value) {
        if (getStyle() instanceof ShapeTransform2) {
            ((ShapeTransform2) getStyle()).setOffsetX(value);
        } else {
            getStyle().setX(value);
        }
    }

    @Override
    final int getBottomPadding() {
        if (getStyle() instanceof ShapeTransform2) {
            return (int) ((ShapeTransform2) getStyle()).getOffsetY();
        } else {
            return (int) getStyle().getY();
        }
    }

    @Override
    final void setBottomPadding(int value) {
        if (getStyle() instanceof ShapeTransform2) {
            ((ShapeTransform2) getStyle()).setOffsetY(value);
        } else {
            getStyle().setY(value);
        }
    }

    @Override
    boolean isWrapped() {
        // Top-level hosts read id 120 when present; others read slot 3 of the host content's
        // fill-info state data. A missing value means false.
        if (writer.isTopLevel()) {
            if (writer.getAttributesMap().containsKey(120)) {
                return (Boolean) writer.getAttributesMap().get(120);
            }
        } else {
            ShapeBase content = writer.getContent();
            Object value = content.shapeProps.getFillInfo().getStateData().getValue(3);
            if (value != null) {
                return (Boolean) value;
            }
        }
        return false;
    }

    @Override
    void setWrapped(boolean value) {
        // Id 120 is written only on top-level hosts, but the fill-info state of
        // writer.getContent() is written on every call, so that content needs shapeProps with fill
        // info.
        if (writer.isTopLevel()) {
            writer.getAttributesMap().put(120, value);
        }

        ShapeBase content = writer.getContent();
        content.shapeProps.getFillInfo().getStateData().setValue(3, value);
    }

    @Override
    final PropertyAccessor getShadow() {
        return null;
    }

    final Element4 getPaintContext() {
        return writer.getParentNode();
    }

    final boolean isFlagSet() {
        return flagSet;
    }

    final void setFlagSet(boolean value) {
        flagSet = value;
    }

    final BaseSpan getLayoutInfo() {
        return layoutInfo;
    }

    final void setLayoutInfo(BaseSpan value) {
        layoutInfo = value;
    }

    final CloneableStyle getShapeProps() {
        return shapeProps;
    }

    final void setShapeProps(CloneableStyle value) {
        shapeProps = value;
    }

    final Graphic getHost() {
        return writer;
    }

    protected Object memberwiseClone() {
        // The class implements Cloneable, so clone() is expected to succeed; the checked exception
        // is rethrown as IllegalStateException.
        try {
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
