/*
 * Holds the settings of a gradient fill (mode, type, angle, reversed flag, kind, color stops and
 * two tangent matrices) and builds a sorted position-to-color ramp from them. update first copies
 * another GradientStyle and then overlays a FillContext. In that context, -1, NaN and null mean
 * "not given" and leave the current value, except type, which is rewritten on every non-null
 * config. buildColorRamp adds eased intermediate keys for two common layouts: a plain two-stop
 * gradient, and a three-stop gradient that starts and ends on the same color. matches decides
 * equality by comparing only the fields that the kind makes relevant. applyTo passes each stop on
 * to a target.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * <p>
 * Class GradientStyle.
 * </p>
 */
final class GradientStyle extends AbstractEffectData<FillContext, GradientStyle> implements Softness {
    /**
     * Compared in matches and overwritten by a config only when the config's mode is not -1.
     */
    int mode;

    /**
     * Holds -1 after construction or reset; applyConfig sets it on every call with a non-null
     * config.
     */
    int type;

    float angle;

    boolean reversed;

    /**
     * Chooses what matches compares: 0 compares angle and reversed, 1 to 3 go on to mode and
     * stops, and any other value matches once type and kind agree.
     */
    byte kind;
    private GradientStopCollection stops = new GradientStopCollection();
    /**
     * Both tangent matrices are filled with deep copies of matrices from another style or a
     * config, so a later change to the source's matrix does not reach this style.
     */
    private TransformMatrix startTangent;
    private TransformMatrix endTangent;


    /**
     * The two arrays are paired by index and must stay the same length. An offset is a position in
     * the ramp and also the fraction used for alpha; the weight at the same index is the fraction
     * used for the color channels. The weights rise more slowly than the offsets, so at offset 0.2
     * the channels have moved only 9.6% of the way.
     */
    private static final float[] stepOffsets = new float[]{0.05F, 0.1F, 0.2F, 0.3F, 0.4F};
    private static final float[] stepWeights = new float[]{0.014F, 0.033F, 0.096F, 0.2F, 0.333F};

    GradientStyle() {
        stops.clear();
        startTangent = new TransformMatrix();
        endTangent = new TransformMatrix();

        type = -1;
    }

    /**
     * Returns every field to its constructor state, but keeps the matrix objects and resets them
     * in place.
     */
    final void reset() {
        stops.clear();
        startTangent.resetMatrix();
        endTangent.resetMatrix();

        type = -1;
        kind = 0;
        mode = 0;
        angle = 0;
        reversed = false;
    }

    /**
     * <p>
     * Getter for the field <code>mode</code>.
     * </p>
     *
     * @return a int.
     */
    @Override
    public final int getMode() {
        return mode;
    }

    /**
     * <p>
     * Getter for the field <code>type</code>.
     * </p>
     *
     * @return a int.
     */
    @Override
    public final int getType() {
        return type;
    }

    /**
     * <p>
     * Getter for the field <code>angle</code>.
     * </p>
     *
     * @return a float.
     */
    @Override
    public final float getAngle() {
        return angle;
    }

    /**
     * <p>
     * isReversed.
     * </p>
     *
     * @return a boolean.
     */
    @Override
    public final boolean isReversed() {
        return reversed;
    }

    /**
     * <p>
     * Getter for the field <code>kind</code>.
     * </p>
     *
     * @return a byte.
     */
    @Override
    public final byte getKind() {
        return kind;
    }

    /**
     * <p>
     * Getter for the field <code>stops</code>.
     * </p>
     *
     * @return a {@link com.belvovio.viewer.internal.shapes3.GradientStops2} object.
     */
    @Override
    public final GradientStops2 getStops() {
        // Returns the field itself, so changes made through the result change this style.
        return stops;
    }

    /**
     * <p>
     * Getter for the field <code>startTangent</code>.
     * </p>
     *
     * @return a {@link com.belvovio.viewer.internal.shapes3.TransformMatrix} object.
     */
    final TransformMatrix getStartTangent() {
        return startTangent;
    }

    /**
     * <p>
     * Getter for the field <code>endTangent</code>.
     * </p>
     *
     * @return a {@link com.belvovio.viewer.internal.shapes3.TransformMatrix} object.
     */
    final TransformMatrix getEndTangent() {
        return endTangent;
    }

    private static float scaledPow(float val, float pow) {
        return (float) MathUtils.pow(val, pow);
    }

    /**
     * Raises to 1/2.2. For example, 0.5 becomes about 0.73; this is the inverse of gammaDecode.
     */
    private static float gammaEncode(float val) {
        // same as scaledPow(val, 1 / 2.2f);
        return (float) MathUtils.pow(val, 1F / 2.2F);
    }

    /**
     * Raises to 2.2. For example, 0.5 becomes about 0.218, which moves channel values into a
     * roughly linear space before they are mixed.
     */
    private static float gammaDecode(float val) {
        // same as gammaPow(val, 2.2f);
        return (float) MathUtils.pow(val, 2.2F);
    }

    private static float gammaPow(float val, float gamma) {
        return (float) MathUtils.pow(val, gamma);
    }

    /**
     * Returns null for fewer than two stops. Otherwise every stop goes in as a key; the ramp is
     * then padded so it reaches position 1 and has at least two keys, and eased keys are added for
     * the two special layouts below.
     */
    final SortedDictionary2<Float, ArgbColor> buildColorRamp() {
        if (stops.size() < 2) {
            return null;
        }
        SortedDictionary2<Float, ArgbColor> colors = new SortedDictionary2<Float, ArgbColor>();

        // Starting at -1 makes the first stop always update lastColor. The >= test further down
        // means that among stops sharing the highest position, the one that comes last wins.
        float lastPos = -1F;
        ArgbColor lastColor = ArgbColor.empty.duplicate();

        Iterator<ColorStop> colorStop = stops.iterator();
        try {
            while (colorStop.hasNext()) {
                ColorStop stop = colorStop.next();
                // For a repeated position, a stop at 1e-6 or below replaces the saved color. An
                // interior repeat with a different color gets a second key 1e-7 later, producing a
                // hard edge, unless that key is already taken. A repeat at exactly 1 keeps the
                // first color.
                if (!colors.containsKey(stop.getPosition())) {
                    colors.addItem(stop.getPosition(), stop.getColor().duplicate());
                } else if (stop.getPosition() <= 1e-06F) {
                    colors.set_Item(stop.getPosition(), stop.getColor().duplicate());
                } else if ((stop.getPosition() != 0F) && (stop.getPosition() != 1F)) {
                    ArgbColor savedColor = (ArgbColor) colors.get_Item(stop.getPosition());
                    if (ArgbColor.isNotEqual(savedColor, stop.getColor()) && !colors.containsKey(stop.getPosition() + 1.0E-7F)) {
                        colors.addItem(stop.getPosition() + 1.0E-7F, stop.getColor().duplicate());
                    }
                }

                if (stop.getPosition() >= lastPos) {
                    lastPos = stop.getPosition();
                    stop.getColor().copyTo(lastColor);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(colorStop, Disposable.class)) {
                ((Disposable) colorStop).dispose();
            }
        }

        // Keys are sorted, so this is the highest position. For stops at 0 and 0.6, a key at 1 is
        // added with the color of the stop at 0.6.
        float lastStop = (Float) colors.keyCollection().get_Item(colors.size() - 1);
        if (lastStop < 1f) {
            colors.addItem(1f, lastColor.duplicate());
        }

        // This happens when every stop sits at the same position of 1 or more. For example, two
        // stops at 1 leave one key, so a key at 0 is added with the same color, making a flat
        // ramp.
        if (colors.size() == 1) {
            colors.addItem(0f, ((ArgbColor) colors.valueCollection().get_Item(0)).duplicate());
        }

        // For exactly two stops at 0 and 1 with different colors, ten keys are added, mirrored
        // around 0.5. Alpha moves linearly with the offset, while the color channels are decoded,
        // mixed by the weight and encoded again. Black to white at offset 0.2 mixes 0.096, which
        // encodes to about 0.345; the mirrored key at 0.8 mixes 0.904, which encodes to about
        // 0.955.
        if ((stops.size() == 2) && (colors.size() == 2) && ((Float) colors.keyCollection().get_Item(0) == (float) 0.0F) && ((Float) colors.keyCollection().get_Item(1) == (float) 1.0F)) {
            ArgbColor startColor = ((ArgbColor) colors.valueCollection().get_Item(0)).duplicate();
            ArgbColor endColor = ((ArgbColor) colors.valueCollection().get_Item(1)).duplicate();
            if (!endColor.equals(startColor.duplicate())) {
                float sa = (startColor.getAlpha() & 0xFF) / (float) 255.0;
                float sr = gammaDecode((startColor.getRed() & 0xFF) / (float) 255.0);
                float sg = gammaDecode((startColor.getGreen() & 0xFF) / (float) 255.0);
                float sb = gammaDecode((startColor.getBlue() & 0xFF) / (float) 255.0);
                float ea = (endColor.getAlpha() & 0xFF) / (float) 255.0;
                float er = gammaDecode((endColor.getRed() & 0xFF) / (float) 255.0);
                float eg = gammaDecode((endColor.getGreen() & 0xFF) / (float) 255.0);
                float eb = gammaDecode((endColor.getBlue() & 0xFF) / (float) 255.0);

                colors.setCapacity(2 + 2 * GradientStyle.stepWeights.length);
                for (int i = 0; i < GradientStyle.stepWeights.length; i++) {
                    colors.addItem(GradientStyle.stepOffsets[i], new Color2(sa + ((ea - sa) * GradientStyle.stepOffsets[i]), gammaEncode(sr + ((er - sr) * GradientStyle.stepWeights[i])), gammaEncode(sg + ((eg - sg) * GradientStyle.stepWeights[i])), gammaEncode(sb + ((eb - sb) * GradientStyle.stepWeights[i]))).toArgb().duplicate());
                    colors.addItem(1 - GradientStyle.stepOffsets[i], new Color2(sa + ((ea - sa) * (1 - GradientStyle.stepOffsets[i])), gammaEncode(sr + ((er - sr) * (1 - GradientStyle.stepWeights[i]))), gammaEncode(sg + ((eg - sg) * (1 - GradientStyle.stepWeights[i]))), gammaEncode(sb + ((eb - sb) * (1 - GradientStyle.stepWeights[i])))).toArgb().duplicate());
                }
            }
        } else if ((stops.size() == 3) && (colors.size() == 3) && (((ArgbColor) colors.valueCollection().get_Item(0)).equals(((ArgbColor) colors.valueCollection().get_Item(2)).duplicate())) && ((Float) colors.keyCollection().get_Item(0) == (float) 0.0F) && ((Float) colors.keyCollection().get_Item(2) == (float) 1.0F)) {
            ArgbColor startColor = ((ArgbColor) colors.valueCollection().get_Item(0)).duplicate();
            ArgbColor endColor = ((ArgbColor) colors.valueCollection().get_Item(1)).duplicate();
            if (!endColor.equals(startColor.duplicate())) {
                colors.setCapacity(2 + 2 * GradientStyle.stepWeights.length);

                float pos = (Float) colors.keyCollection().get_Item(1);

                // These local copies start as the shared step arrays, and the translucent case
                // below swaps the weights for the offsets.
                float[] tempWeights = TypeUtil.cast(SystemArray.wrap(GradientStyle.stepWeights).deepClone(), float[].class);
                float[] tempOffsets = TypeUtil.cast(SystemArray.wrap(GradientStyle.stepOffsets).deepClone(), float[].class);

                float gamma = 2.2F;
                float revGamma = 1F / gamma;

                // a translucent middle color is interpolated linearly
                if ((endColor.getAlpha() & 0xFF) < 255) {
                    // With gamma 1, gammaPow and scaledPow leave their values unchanged, and the
                    // weights equal the offsets, so the channels move in step with alpha.
                    gamma = 1f;
                    revGamma = 1f;
                    tempWeights = TypeUtil.cast(SystemArray.wrap(GradientStyle.stepOffsets).deepClone(), float[].class);
                    tempOffsets = TypeUtil.cast(SystemArray.wrap(GradientStyle.stepOffsets).deepClone(), float[].class);
                }

                float sa = (startColor.getAlpha() & 0xFF) / (float) 255.0;
                float sr = gammaPow((startColor.getRed() & 0xFF) / (float) 255.0, gamma);
                float sg = gammaPow((startColor.getGreen() & 0xFF) / (float) 255.0, gamma);
                float sb = gammaPow((startColor.getBlue() & 0xFF) / (float) 255.0, gamma);
                float ea = (endColor.getAlpha() & 0xFF) / (float) 255.0;
                float er = gammaPow((endColor.getRed() & 0xFF) / (float) 255.0, gamma);
                float eg = gammaPow((endColor.getGreen() & 0xFF) / (float) 255.0, gamma);
                float eb = gammaPow((endColor.getBlue() & 0xFF) / (float) 255.0, gamma);

                for (int i = 0; i < tempOffsets.length; i++) {
                    colors.addItem(pos * tempOffsets[i],
                            new Color2(sa + ((ea - sa) * tempOffsets[i]),
                                    scaledPow(sr + ((er - sr) * tempWeights[i]), revGamma),
                                    scaledPow(sg + ((eg - sg) * tempWeights[i]), revGamma),
                                    scaledPow(sb + ((eb - sb) * tempWeights[i]), revGamma)).toArgb().duplicate());
                    colors.addItem(pos * (1 - tempOffsets[i]),
                            new Color2(sa + ((ea - sa) * (1 - tempOffsets[i])),
                                    scaledPow(sr + ((er - sr) * (1 - tempWeights[i])), revGamma),
                                    scaledPow(sg + ((eg - sg) * (1 - tempWeights[i])), revGamma),
                                    scaledPow(sb + ((eb - sb) * (1 - tempWeights[i])), revGamma)).toArgb().duplicate());
                    colors.addItem(1 - ((1 - pos) * tempOffsets[i]),
                            new Color2(sa + ((ea - sa) * tempOffsets[i]),
                                    scaledPow(sr + ((er - sr) * tempWeights[i]), revGamma),
                                    scaledPow(sg + ((eg - sg) * tempWeights[i]), revGamma),
                                    scaledPow(sb + ((eb - sb) * tempWeights[i]), revGamma)).toArgb().duplicate());
                    colors.addItem(pos + ((1 - pos) * tempOffsets[i]),
                            new Color2(sa + ((ea - sa) * (1 - tempOffsets[i])),
                                    scaledPow(sr + ((er - sr) * (1 - tempWeights[i])), revGamma),
                                    scaledPow(sg + ((eg - sg) * (1 - tempWeights[i])), revGamma),
                                    scaledPow(sb + ((eb - sb) * (1 - tempWeights[i])), revGamma)).toArgb().duplicate());
                }
            }
        }

        return colors;
    }

    /**
     * A null source leaves this style unchanged; a Marker that is not a GradientStyle makes the
     * cast throw. The existing stops are cleared before the source's stops are added, so the
     * result holds only the source's stops.
     */
    final void copyFrom(Marker marker) {
        if (marker == null) {
            return;
        }
        GradientStyle other = (GradientStyle) marker;
        mode = other.mode;
        type = other.getType();
        angle = other.angle;
        reversed = other.reversed;

        kind = other.kind;

        startTangent.setMatrix(other.startTangent.getMatrix().deepCopy());
        endTangent.setMatrix(other.endTangent.getMatrix().deepCopy());

        stops.clear();
        Iterator<ColorStop> colorStop = other.stops.iterator();
        try {
            while (colorStop.hasNext()) {
                ColorStop cs = colorStop.next();
                stops.add(cs);
            }
        } finally {
            if (TypeUtil.isAssignable(colorStop, Disposable.class)) {
                ((Disposable) colorStop).dispose();
            }
        }
    }

    /**
     * Copying first lets the config override the copied values; with a null source, the config is
     * applied over the current state.
     */
    @Override
    void update(Marker source, FillContext params) {
        copyFrom(source);
        applyConfig(params);
    }

    /**
     * A null config changes nothing.
     */
    final void applyConfig(FillContext config) {

        if (config != null) {

            if (config.getKind() != -1) {
                kind = config.getKind();
            }

            // When the config gives no type, a config kind of 2 selects type 4 and takes the end
            // transform, and any other config kind gives type 0. The type from before the call is
            // therefore never kept.
            if (config.getType() != -1) {
                type = config.getType();
                endTangent.setMatrix(config.getEndTransform().deepCopy());
            } else if (config.getKind() == 2) {
                type = 4;
                endTangent.setMatrix(config.getEndTransform().deepCopy());
            } else {
                type = 0;
            }

            if (!FloatUtil.isNaN(config.getAngle())) {
                angle = config.getAngle();
            }
            // A state of 1 means reversed; any other value apart from -1 clears the flag.
            if (config.getReversedState() != -1) {
                reversed = config.getReversedState() == 1;
            }

            if (config.getMode() != -1) {
                mode = config.getMode();
            }

            if (config.getStartTangent() != null) {
                startTangent.setMatrix(config.getStartTangent().getMatrix().deepCopy());
            }

            // Stops are replaced only when the config supplies at least one stop. Either a null
            // list or an empty list keeps the current stops.
            if (config.getStops() != null && config.getStops().size() > 0) {
                stops.clear();
                Iterator<ChunkRange> color = config.getStops().iterator();
                try {
                    while (color.hasNext()) {
                        ChunkRange c = color.next();
                        stops.addStop(c.getPosition(), (ColorFormat) c.getColor());
                    }
                } finally {
                    if (TypeUtil.isAssignable(color, Disposable.class)) {
                        ((Disposable) color).dispose();
                    }
                }
            }
        }
    }

    /**
     * Each stop applies itself in collection order to the same target and value.
     */
    @Override
    void applyTo(SlideNode color, ChartFormatValue gradientValue) {
        Iterator<ColorStop> colors = stops.iterator();
        try {
            while (colors.hasNext()) {
                colors.next().applyTo(color, gradientValue);
            }
        } finally {
            if (TypeUtil.isAssignable(colors, Disposable.class)) {
                ((Disposable) colors).dispose();
            }
        }
    }

    /**
     * Returns false for null or when type or kind differ. The switch then adds the checks for that
     * kind; an unknown kind returns true without comparing mode or stops.
     */
    @Override
    boolean matches(GradientStyle value) {

        if (value == null) {
            return false;
        }

        if (type != value.getType()) {
            return false;
        }

        if (kind != value.getKind()) {
            return false;
        }

        switch (kind) {
            case 0:
                if (!CommonUtil.floatEquals(angle, value.angle) || reversed != value.reversed) {
                    return false;
                }
                break;
            case 1:
            case 2:
                if (type != value.getType()) {
                    return false;
                }
                break;
            case 3:
                break;
            default:
                return true;
        }

        // Stops are compared pairwise in order, so the same stops in a different order do not
        // match.
        if (mode != value.getMode() || stops.size() != value.getStops().size()) {
            return false;
        }

        for (int i = 0; i < stops.size(); i++) {
            if (!stops.get(i).equals(value.getStops().get(i))) {
                return false;
            }
        }

        return true;
    }
}
