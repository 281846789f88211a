/*
 * Holds one fill definition as a type code plus lazily created solid, gradient and pattern
 * sub-objects, of which only the one matching the type is used: 1 solid, 2 gradient, 3 pattern,
 * and -1 unset, as the error messages and the reset and apply logic show. A fill is first filled
 * by copyFrom from another fill, then overlaid by applyFrom with the parts a LineFillFormat
 * explicitly sets; copyAndApply runs the two in that order. applyEffects then resolves the active
 * sub-object against a slide and a chart value, and isEqualTo compares two fills by type and
 * active part.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.api.shapes3.errors.ArgumentException2;
import com.belvovio.viewer.internal.core.api.shapes3.errors.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class FillFormat extends AbstractEffectData<LineFillFormat, FillFormat> implements FillFormatSource {

    /**
     * -1 marks no fill type set; applyFrom leaves the whole fill untouched when the incoming type
     * is -1.
     */
    byte fillType = -1;
    boolean rotateWithShape = false;
    private ColorResolver solidFill;
    private GradientStyle gradientFill;
    private BlendedFill patternFill;

    /**
     * Returns to the unset state but keeps any sub-objects already created, clearing them in place
     * so later getters reuse the same instances.
     */
    final void reset() {
        this.fillType = -1;
        this.rotateWithShape = false;
        if (this.solidFill != null) {
            this.solidFill.reset();
        }
        if (this.gradientFill != null) {
            this.gradientFill.reset();
        }
        if (this.patternFill != null) {
            this.patternFill.resetColors();
        }
    }

    @Override
    public final byte getFillType() {
        return fillType;
    }

    /**
     * Valid only for type 1; any other type throws, with the type's name in the message, instead
     * of returning a color from an inactive sub-object.
     */
    ArgbColor getSolidFillColor() {
        if (this.getFillType() == 1) {
            return this.getSolidFill().getResolvedColor();
        } else {
            throw new ImageFormatException(StringUtil.concat("SolidFillColor is unavailable for FillType=",
                    EnumConverter.getName(FillType.class, this.getFillType())));
        }
    }

    /**
     * Creates the solid fill on first use, so this getter never returns null.
     */
    final ColorResolver getSolidFill() {
        return (this.solidFill == null) ? (this.solidFill = new ColorResolver()) : this.solidFill;
    }

    @Override
    public final Softness getGradientFormat() {
        if (this.getFillType() == 2) {
            return this.gradientFill;
        } else {
            throw new ImageFormatException(StringUtil.concat("GradientFormat is unavailable for FillType=",
                    EnumConverter.getName(FillType.class, this.getFillType())));
        }
    }

    final GradientStyle getGradientFill() {
        return (this.gradientFill == null) ? (this.gradientFill = new GradientStyle()) : this.gradientFill;
    }

    @Override
    public final ShapeTypedReader getPatternFormat() {
        if (this.getFillType() == 3) {
            return this.patternFill;
        } else {
            throw new ImageFormatException(StringUtil.concat("PatternFormat is unavailable for FillType=",
                    EnumConverter.getName(FillType.class, this.getFillType())));
        }
    }

    final BlendedFill getPatternFill() {
        return (this.patternFill == null) ? (this.patternFill = new BlendedFill()) : this.patternFill;
    }

    @Override
    public final boolean isRotateWithShape() {
        return this.rotateWithShape;
    }

    /**
     * Copies type and rotation, then deep-copies only the sub-object matching the new type;
     * sub-objects of other types keep whatever they held. The cast assumes the source is a
     * FillFormat.
     */
    final void copyFrom(Marker sourceFormat) {
        FillFormat sourceFillFormat = (FillFormat) sourceFormat;
        this.fillType = sourceFillFormat.fillType;
        this.rotateWithShape = sourceFillFormat.rotateWithShape;
        switch (this.getFillType()) {
            case 1: {
                this.getSolidFill().copyFrom(sourceFillFormat.getSolidFill());
                break;
            }
            case 2: {
                this.getGradientFill().copyFrom(sourceFillFormat.getGradientFill());
                break;
            }
            case 3: {
                this.getPatternFill().copyFrom(sourceFillFormat.getPatternFill());
                break;
            }
            default:
                break;
        }
    }

    @Override
    void copyAndApply(Marker sourceFormat, LineFillFormat diagramFormat) {
        this.copyFrom(sourceFormat);
        this.applyFrom(diagramFormat);
    }

    /**
     * Overlays only what the line fill defines: an incoming type of -1 changes nothing, and within
     * the chosen type the sub-object is updated only when the source part reports isDefined. Types
     * outside 0 to 3 throw. Rotation follows the dash style only when that is not -1, with 1
     * meaning true, so 0 sets false.
     */
    final void applyFrom(LineFillFormat lineFill) {
        if (lineFill.getFillType() != -1) {
            this.fillType = lineFill.getFillType();
            switch (this.getFillType()) {
                case -1: {
                    throw new ArgumentException2();
                }
                case 0: {
                    break;
                }
                case 1: {
                    if (((ColorFormat) lineFill.getFill()).isDefined()) {
                        this.getSolidFill().setSourceColor((ColorFormat) lineFill.getFill());
                    }
                    break;
                }
                case 2: {
                    if (((FillContext) lineFill.getPattern()).isDefined()) {
                        this.getGradientFill().applyConfig((FillContext) lineFill.getPattern());
                    }
                    break;
                }
                case 3: {
                    if (((PatternFormat) lineFill.getPicture()).isDefined()) {
                        this.getPatternFill().loadFromData((PatternFormat) lineFill.getPicture());
                    }
                    break;
                }
                case 4:
                case 5:
                default: {
                    throw new ArgumentException2();
                }
            }
            if (lineFill.getDashStyle() != -1) {
                this.rotateWithShape = (lineFill.getDashStyle() == 1);
            }
        }
    }

    @Override
    void applyEffects(SlideNode slide, ChartFormatValue data) {
        // Only the active sub-object is resolved; types 0, -1 and any others have nothing to
        // resolve.
        switch (this.getFillType()) {
            case 1: {
                this.getSolidFill().resolveColor(slide, data);
                break;
            }
            case 2: {
                this.getGradientFill().applyTo(slide, data);
                break;
            }
            case 3: {
                this.getPatternFill().applyTo(slide, data);
            }
            default:
                break;
        }
    }

    @Override
    boolean isEqualTo(FillFormat newFillFormat) {
        if (newFillFormat == null) {
            return false;
        }
        if (this.fillType != newFillFormat.fillType) {
            return false;
        }
        // For type 1 only the solid fill is compared, rotation is also compared for types 2 and 3,
        // and any other type, including -1 and 0, counts as equal once the types match.
        switch (this.fillType) {
            case 1: {
                return this.getSolidFill().equals(newFillFormat.getSolidFill());
            }
            case 2: {
                return this.getGradientFill().equals(newFillFormat.getGradientFill())
                        && this.rotateWithShape == newFillFormat.rotateWithShape;
            }
            case 3: {
                return this.getPatternFill().equals(newFillFormat.getPatternFill())
                        && this.rotateWithShape == newFillFormat.rotateWithShape;
            }
            default: {
                return true;
            }
        }
    }
}
