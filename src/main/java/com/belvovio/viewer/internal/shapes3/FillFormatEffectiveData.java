/*
 * Holds the resolved fill of a fill format: a fill type code, a visibility flag, and lazily
 * created sub-objects for solid, gradient, pattern and picture data, of which the getters return
 * only the one matching the type. getOrCreateEffective builds an instance by copying a resolved
 * base; initFromSource then overlays the format's own values and corrects special SmartArt and
 * AutoShape cases. updateFromStyle re-copies from the previous group member when the type is 5,
 * but only if that source's version changed. Static factories build preset instances, and EMPTY is
 * the shared default built by createDefault.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

final class FillFormatEffectiveData extends ObjectBase implements ColorScheme2 {
    /**
     * -1 means not yet set. The getters tie 1 to solid, 2 to gradient, 3 to pattern and 4 to
     * picture data, and 5 marks a fill taken from the style.
     */
    byte fillType;
    /**
     * -1 means not set; isVisible is true only for 1, so both -1 and 0 read as invisible.
     */
    byte visibleFlag;
    /**
     * Set by resolveStyleFill. copyFillValues and isSameAs both depend on it.
     */
    private boolean fromStyle;
    ColorResolver solidFill;
    private GradientStyle gradientFormat;
    private BlendedFill patternFormat;
    private ShapeSnapshot pictureFillFormat;
    /**
     * The style fill seen by the previous updateFromStyle call, kept to compare versions; it is
     * overwritten on every call, even with null.
     */
    private FillFormatEffectiveData lastStyleFill;

    FillFormatEffectiveData(FillFormat3 obj) {
        super(obj);
        initFields();
    }

    FillFormatEffectiveData(VersionedItem obj) {
        super(obj);
        initFields();
    }

    /**
     * Sub-objects are left null here; they are created on demand by the ensure methods.
     */
    private void initFields() {
        this.fillType = -1;
        this.visibleFlag = -1;
        fromStyle = false;
    }

    /**
     * Existing sub-objects are reset in place rather than dropped, so references already handed
     * out stay attached to this instance.
     */
    final void reset() {
        fillType = -1;
        visibleFlag = -1;
        if (solidFill != null)
            solidFill.reset();
        if (gradientFormat != null)
            gradientFormat.reset();
        if (patternFormat != null)
            patternFormat.resetColors();
        if (pictureFillFormat != null)
            pictureFillFormat.reset();
        fromStyle = false;
    }

    @Override
    public final byte getFillType() {
        return fillType;
    }

    /**
     * Each format getter throws ImageFormatException naming the current type when it is asked for
     * data that does not match the type.
     */
    ArgbColor getSolidFillColor() {
        if (getFillType() == 1) {
            return solidFill.getResolvedColor();
        }

        throw new ImageFormatException(StringUtil.concat("SolidFillColor is unavailable for FillType=", EnumConverter.ToString(FillType.class, getFillType())));
    }

    @Override
    public final Softness getGradientFormat() {
        if (getFillType() == 2) {
            return gradientFormat;
        }

        throw new ImageFormatException(StringUtil.concat("GradientFormat is unavailable for FillType=", EnumConverter.ToString(FillType.class, getFillType())));
    }

    @Override
    public final ShapeTypedReader getPatternFormat() {
        if (getFillType() == 3) {
            return patternFormat;
        }

        throw new ImageFormatException(StringUtil.concat("PatternFormat is unavailable for FillType=", EnumConverter.ToString(FillType.class, getFillType())));
    }

    @Override
    public final ShapeMetricsReader getPictureFillFormat() {
        if (getFillType() == 4) {
            return pictureFillFormat;
        }

        throw new ImageFormatException(StringUtil.concat("PictureFillFormat is unavailable for FillType=", EnumConverter.ToString(FillType.class, getFillType())));
    }

    @Override
    public final boolean isVisible() {
        return visibleFlag == 1;
    }

    final boolean isFromStyle() {
        return fromStyle;
    }

    /**
     * Each ensure method creates its sub-object on first use and returns the same one afterwards.
     * Copy, write and compare paths call it on both sides, so those paths never see a null
     * sub-object.
     */
    final ColorResolver ensureSolidFill() {
        if (this.solidFill == null) {
            this.solidFill = new ColorResolver();
        }
        return this.solidFill;
    }

    final GradientStyle ensureGradientFormat() {
        if (this.gradientFormat == null) {
            this.gradientFormat = new GradientStyle();
        }
        return this.gradientFormat;
    }

    final BlendedFill ensurePatternFormat() {
        if (this.patternFormat == null) {
            this.patternFormat = new BlendedFill();
        }
        return this.patternFormat;
    }

    final ShapeSnapshot ensurePictureFillFormat() {
        if (this.pictureFillFormat == null) {
            // The picture data is given this instance as its owner, unlike the other sub-objects.
            this.pictureFillFormat = new ShapeSnapshot(this);
        }
        return this.pictureFillFormat;
    }

    /**
     * The solid source color is taken only when the format's opacity value, which loadFormat uses
     * as the fill type, is 1.
     */
    final void applySource(FillFormat3 fill) {
        if (fill.getOpacity() == 1) {
            ensureSolidFill().setSourceColor((ColorFormat) fill.getImageFill());
        }
    }

    /**
     * Type 0 and visible, with default colors prepared for solid and both pattern colors and all
     * sub-objects created, so later copies find data for any type.
     */
    static FillFormatEffectiveData createDefault() {
        FillFormatEffectiveData e = new FillFormatEffectiveData((FillFormat3) null);

        e.fillType = 0;
        e.visibleFlag = 1;
        e.ensureSolidFill().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        e.ensurePatternFormat().startColor.applyDefaultColor(ArgbColor.namedColor35().duplicate());
        e.ensurePatternFormat().endColor.applyDefaultColor(ArgbColor.namedColor164().duplicate());
        e.ensureGradientFormat().kind = 0;
        e.ensurePictureFillFormat();

        return e;
    }

    /**
     * A solid type whose visibleFlag is 0, so isVisible returns false for it.
     */
    static FillFormatEffectiveData createSolid() {
        FillFormatEffectiveData e = new FillFormatEffectiveData((FillFormat3) null);

        e.fillType = 1;
        e.visibleFlag = 0;
        e.ensureSolidFill().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        e.ensurePatternFormat().startColor.applyDefaultColor(ArgbColor.namedColor35().duplicate());
        e.ensurePatternFormat().endColor.applyDefaultColor(ArgbColor.namedColor164().duplicate());
        e.ensureGradientFormat().kind = 0;
        e.ensurePictureFillFormat();

        return e;
    }

    /**
     * Same as createSolid, except that the solid default color is ArgbColor.empty.
     */
    static FillFormatEffectiveData createSolidFromTheme() {
        FillFormatEffectiveData e = new FillFormatEffectiveData((FillFormat3) null);

        e.fillType = 1;
        e.visibleFlag = 0;
        e.ensureSolidFill().applyDefaultColor(ArgbColor.empty.duplicate());
        e.ensurePatternFormat().startColor.applyDefaultColor(ArgbColor.namedColor35().duplicate());
        e.ensurePatternFormat().endColor.applyDefaultColor(ArgbColor.namedColor164().duplicate());
        e.ensureGradientFormat().kind = 0;
        e.ensurePictureFillFormat();

        return e;
    }

    /**
     * Unlike the other presets, no pattern sub-object is created here; it appears only if
     * something later calls ensurePatternFormat.
     */
    static FillFormatEffectiveData createSolidDefault() {
        FillFormatEffectiveData e = new FillFormatEffectiveData((FillFormat3) null);

        e.fillType = 1;
        e.visibleFlag = 0;
        e.ensureSolidFill().applyDefaultColor(ArgbColor.empty.duplicate());
        e.ensureGradientFormat().kind = 0;
        e.ensurePictureFillFormat();

        return e;
    }

    /**
     * Chooses the inherited base fill from the owner's type. A path shape with a style reference
     * gets the theme's entry at that reference's index. Any other shape gets its linked shape's
     * effective fill. A table cell gets the table style's fill, or the presentation default style
     * when its range has no table style. A text portion in a frame gets its paragraph's fill.
     * Every other case, including theme schemes, document elements and groups, gets EMPTY.
     */
    static FillFormatEffectiveData resolveFillFormat(FillFormat3 fill) {
        ColorSchemeInfo fillOwner = fill.getOwner();
        if (TypeUtil.isInstance(fillOwner, Shape5.class)) {
            Shape5 shape = (Shape5) ((fillOwner instanceof Shape5) ? fillOwner : null);
            if (TypeUtil.isInstance(shape, PathShape.class) && ((PathShape) shape).getFormat() != null) {
                ShapeRef styleRef = ((PathShape) shape).getFormat();

                ThemeResolver theme = (ThemeResolver) getThemeOwner((ThemedPart) fill).getThemeManager();
                if (theme != null) {
                    FillFormatEffectiveData fillStyle = theme.getListLevel(styleRef.getIndex());
                    // A missing theme entry also falls back to EMPTY, so a shape with a style
                    // reference never gets null here.
                    return (fillStyle != null) ? fillStyle : EMPTY;
                }

                return EMPTY;
            }

            // Fall back to the effective fill of the linked shape
            Shape5 linked = (Shape5) shape.getLinkedShape();
            if (linked != null)
                return ((FillFormat3) linked.getTextBody()).getEffectiveFormat();

            return EMPTY;
        }

        if (TypeUtil.isInstance(fillOwner, ThemeFormatScheme.class) || TypeUtil.isInstance(fillOwner, DocumentElement.class)) {
            return EMPTY;
        }

        if (TypeUtil.isInstance(fillOwner, TableCell.class)) {
            TableCell tableCell = (TableCell) ((fillOwner instanceof TableCell) ? fillOwner : null);

            // Whether a table style exists is checked on the cell's range, but the fill is then
            // read from the cell's border style format.
            return (tableCell.getCellRange().getTableStyle() != null)
                    ? ((tableCell.getBorders().getStyleFormat().getEffectiveFill()))
                    : tableCell.getWorksheet().getPresentation().getDefaultStyle().getEffectiveFill();
        }

        if (TypeUtil.isInstance(fillOwner, ShapeGroup4.class)) {
            return EMPTY;
        }

        if (TypeUtil.isInstance(fillOwner, TextPortion.class)) {
            TextPortion tp = (TextPortion) ((fillOwner instanceof TextPortion) ? fillOwner : null);

            if (tp.getTextFrame() != null)
                return (FillFormatEffectiveData) tp.getTextFrame().getParagraph().getParagraphFormat().getFillFormat().getEffectiveData();

            return EMPTY;
        }

        return EMPTY;
    }

    /**
     * Gives a result only for a shape owner whose type is 5, and marks this instance fromStyle as
     * a side effect. Null tells updateFromStyle that no style applies.
     */
    private FillFormatEffectiveData resolveStyleFill() {
        FillFormat3 fill = (FillFormat3) getSourceObject();

        Shape5 shape = TypeUtil.cast(fill.getOwner(), Shape5.class);
        if (shape != null) {
            // Resolving shape style fill.
            if (getFillType() == 5) {
                // The fill comes from the shape's previous group member; EMPTY is used when there
                // is none.
                FillFormatEffectiveData styleFill = (shape.getPreviousGroupMember() != null)
                        ? ((FillFormat3) shape.getPreviousGroupMember().getTextBody()).getEffectiveFormat()
                        : FillFormatEffectiveData.EMPTY;

                fromStyle = true;

                return styleFill;
            }
        }
        return null;
    }

    @Override
    boolean updateFromStyle(boolean force) {
        boolean updated = false;
        FillFormatEffectiveData styleFill = resolveStyleFill();
        if (styleFill != null) {
            if (force || lastStyleFill == null || (styleFill.getVersion() & 0xFFFFFFFFL) != (lastStyleFill.getVersion() & 0xFFFFFFFFL)) {
                copyFrom(styleFill);
                updated = true;
            }
        }
        lastStyleFill = styleFill;

        return updated;
    }

    /**
     * Fill values are copied first and the visibility flag second. The flag is copied even when
     * copyFillValues only marks type 5.
     */
    final void copyFrom(Marker that) {
        FillFormatEffectiveData o = (FillFormatEffectiveData) that;
        copyFillValues(o);
        copyVisibleFlag(o);
    }

    final void copyFillValues(FillFormatEffectiveData that) {
        // When the source came from a style and this instance did not, only type 5 is recorded. No
        // sub-data is copied, and this instance's own sub-objects stay as they were.
        if (that.fromStyle && !this.fromStyle) {
            fillType = 5;
        } else {
            // For types 0, 5 and -1 only the code is copied, because no sub-object belongs to
            // them.
            this.fillType = that.fillType;
            switch (this.getFillType()) {
                case 1:
                    ensureSolidFill().copyFrom(that.ensureSolidFill());
                    break;

                case 2:
                    ensureGradientFormat().copyFrom(that.ensureGradientFormat());
                    break;

                case 3:
                    ensurePatternFormat().copyFrom(that.ensurePatternFormat());
                    break;

                case 4:
                    ensurePictureFillFormat().copyFrom(that.ensurePictureFillFormat());
                    break;

                default:
                    break;
            }
        }
    }

    final void copyVisibleFlag(FillFormatEffectiveData that) {
        this.visibleFlag = that.visibleFlag;
    }

    void initFromSource(Marker source, FillFormat3 fillFormat) {
        // A) copy source values
        copyFrom(source);

        // B) load and modify if needed
        loadFormat(fillFormat);

        // C) check for very special cases and restore (some) default values
        ColorSchemeInfo fillFormatOwner = fillFormat.getOwner();

        // Order matters: step C runs after loadFormat, so these overrides beat values loaded from
        // the format. A hidden or transparent layout node forces type 0.
        if (TypeUtil.isInstance(fillFormatOwner, SmartArtShape2.class)) {
            SmartArtShape2 owner = TypeUtil.cast(fillFormatOwner, SmartArtShape2.class);

            if (owner.getLayoutNode().getOptions().isHidden() || owner.getLayoutNode().getOptions().isTransparent())
                fillType = 0;

            // With no back opacity set and no fill reference in the style, the fill is forced
            // invisible.
            if ((fillFormat.getBackOpacity() == -1) &&
                    (owner.getStyleNode().getStyleData().getFillReference()) == null) {
                visibleFlag = 0;
            }
        }

        // Checking on default path case
        if ((TypeUtil.isInstance(fillFormatOwner, SmartArtShape2.class) || TypeUtil.isInstance(fillFormatOwner, AutoShape.class)) &&
                TypeUtil.cast(fillFormatOwner, PathShape.class).getPathData().getCount() == 0 &&
                fillFormat.getOpacity() == 2) {

            // Applies only to an owner with zero path entries whose type is 2. Gradient shape 3
            // then sets gradient kind 2 and gradient type 4 and leaves everything else as copied.
            GradientFill gradientFill = fillFormat.getGradientFill();
            if (gradientFill != null && gradientFill.getGradientShape() == 3) {
                ensureGradientFormat().kind = 2;
                ensureGradientFormat().type = 4;
            }
        }
    }

    /**
     * Reads the format's opacity as the fill type and its back opacity as the visibility flag; the
     * flag is read only when a type is set. For example, opacity 2 with back opacity -1 gives type
     * 2 and keeps the visibility copied from the source.
     */
    final void loadFormat(FillFormat3 format) {
        if (format.getOpacity() != -1) {
            this.fillType = format.getOpacity();

            if (format.getBackOpacity() != -1)
                this.visibleFlag = format.getBackOpacity();
        }

        // Sub-data is loaded only for the matching type and only when the format defines it;
        // otherwise the values copied from the source stay.
        if (format.getOpacity() == 1 && ((ColorFormat) format.getImageFill()).isDefined()) {
            ensureSolidFill().setSourceColor((ColorFormat) format.getImageFill());
        } else if (format.getOpacity() == 2 && ((FillContext) format.getGradientFill()).isDefined()) {
            ensureGradientFormat().applyConfig((FillContext) format.getGradientFill());
        } else if (format.getOpacity() == 3 && ((PatternFormat) format.getPatternFill()).isDefined()) {
            ensurePatternFormat().loadFromData((PatternFormat) format.getPatternFill());
        } else if (format.getOpacity() == 4 && ((PictureFillFormat) format.getSolidFill()).isDefined()) {
            ensurePictureFillFormat().loadFromSource((PictureFillFormat) format.getSolidFill());
        }
    }

    /**
     * Returns true in exactly the cases where initFromSource's step C changes values: a hidden or
     * transparent layout, an unset back opacity with no fill reference, or an empty path with
     * gradient shape 3.
     */
    static boolean isStyleReference(FillFormat3 fillFormat) {
        ColorSchemeInfo fillFormatOwner = fillFormat.getOwner();

        if (TypeUtil.isInstance(fillFormatOwner, SmartArtShape2.class)) {
            SmartArtShape2 owner = TypeUtil.cast(fillFormatOwner, SmartArtShape2.class);

            if (owner.getLayoutNode().getOptions().isHidden() || owner.getLayoutNode().getOptions().isTransparent()) {
                return true;
            }

            if ((fillFormat.getBackOpacity() == -1) &&
                    (owner.getStyleNode().getStyleData().getFillReference()) == null) {
                return true;
            }
        }

        if (TypeUtil.isInstance(fillFormatOwner, SmartArtShape2.class) || TypeUtil.isInstance(fillFormatOwner, AutoShape.class)) {

            if (TypeUtil.cast(fillFormatOwner, PathShape.class).getPathData().getCount() == 0 &&
                    fillFormat.getOpacity() == 2) {

                GradientFill gradientFill = fillFormat.getGradientFill();
                if (gradientFill != null && gradientFill.getGradientShape() == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    void writeTo(SlideNode target, ChartFormatValue effective) {
        switch (this.getFillType()) {
            case 1:
                this.ensureSolidFill().resolveColor(target, effective);
                break;

            case 2:
                this.ensureGradientFormat().applyTo(target, effective);
                break;

            case 3:
                this.ensurePatternFormat().applyTo(target, effective);
                break;

            case 4:
                this.ensurePictureFillFormat().applyTo(target, effective);
                break;

            default:
                break;
        }
    }

    /**
     * Solid fills are compared without the visibility flag, but gradient, pattern and picture
     * fills also need equal flags. Types 0, 5 and -1 are equal once the type and fromStyle match.
     */
    boolean isSameAs(FillFormatEffectiveData that) {
        if (that == null)
            return false;

        if (ObjectUtils.referenceEquals(this, that))
            return true;

        if (this.getFillType() != that.getFillType())
            return false;

        if (this.isFromStyle() != that.isFromStyle())
            return false;

        switch (this.getFillType()) {
            case 1:
                return this.ensureSolidFill().equals(that.ensureSolidFill());

            case 2:
                return this.ensureGradientFormat().matches(that.ensureGradientFormat()) && (this.visibleFlag == that.visibleFlag);

            case 3:
                return this.ensurePatternFormat().equalsData(that.ensurePatternFormat()) && (this.visibleFlag == that.visibleFlag);

            case 4:
                return this.ensurePictureFillFormat().sameAs(that.ensurePictureFillFormat()) && (this.visibleFlag == that.visibleFlag);

            default:
                return true;
        }
    }

    /**
     * One shared instance is returned by several methods, so changing it would change the fill
     * every one of those callers sees.
     */
    final static FillFormatEffectiveData EMPTY = createDefault();

    /**
     * resolveEffective is given a factory that copies a resolved source into a new instance bound
     * to the format.
     */
    static FillFormatEffectiveData getOrCreateEffective(FillFormat3 fillFormat) {
        FillFormatEffectiveData result = resolveEffective(FillFormatEffectiveData.class, fillFormat, new BinaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.FillFormatEffectiveData.CreateEmpty(Aspose.Slides.FillFormat,Aspose.Slides.FillFormatEffectiveData)";
                    }

                    public FillFormatEffectiveData apply(
                            FillFormat3 owner,
                            FillFormatEffectiveData source) {
                        return copyOf(owner, source);
                    }

                    @Override
                    public Object invoke(Object o1, Object o2) {
                        return apply((FillFormat3) o1, (FillFormatEffectiveData) o2);
                    }
                }
        );

        // Fill type 5 means the fill is taken from the shape style, so there is no own data
        if (result != null && result.getFillType() == 5)
            return null;

        return result;
    }

    private static FillFormatEffectiveData copyOf(FillFormat3 root, FillFormatEffectiveData source) {
        // The new instance is bound to the owning format; the copy uses copyFrom, so the style
        // marker rules apply.
        FillFormatEffectiveData effective = new FillFormatEffectiveData(root);
        effective.copyFrom(source);

        return effective;
    }

    @Override
    boolean matches(AbstractEffectData that) {
        return isSameAs((FillFormatEffectiveData) that);
    }

    @Override
    void initFrom(Marker source, Object item) {
        initFromSource(source, (FillFormat3) item);
    }
}
