/*
 * Holds the inner-shadow settings of one descriptor node and renders the shadow as effect kind 7.
 * Construction parses the node through readProperties, whose setters and checks reject
 * out-of-range angle, spread, noise, distance and size. writeToNode writes the fields back into
 * the same node. apply takes its settings from the kind-7 effect stored in the LayerEffects, not
 * necessarily this instance. It records bounds in slot 7 of the LayerEffects arrays, builds a glow
 * through ShadowOps (fill, copy, offset composite, spread, blur, curve, noise, draw), and returns
 * a layer-sized buffer whose alpha is scaled by the backdrop's alpha.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.codecs.psd.core.format.validation.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.codecs.psd.core.runtime.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.ObjectListValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;

import java.util.Arrays;

/**
 * Inner shadow layer effect.
 */
public class InnerShadowEffect implements LayerEffect {
    private final NamedArrayValue node;
    /**
     * Stays true unless the descriptor holds an enab item; apply does nothing while it is false.
     */
    private boolean enabled = true;
    private long blendMode;

    /**
     * Final, so applyColor copies into this instance instead of replacing it.
     */
    private final Color2 color = new Color2();
    private final Color2 colorCopy = new Color2();
    private byte opacity;
    /**
     * Degrees, kept within -179..180 by setAngle.
     */
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int spread;
    private int size;
    /**
     * All zeros until a TrnS item supplies curve points; getTransferCurve hands out this array
     * itself.
     */
    private byte[] transferCurve = new byte[256];
    private boolean antiAliased;
    private int noise;
    private boolean present;
    private boolean showInDialog;

    /**
     * Case numbers in writeToNode follow this order: index 9 (TrnS) has no case there and is left
     * as read, and index 8 throws.
     */
    private static final StringIndexMap propertyKeys = new StringIndexMap(
            "enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg",
            "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");

    public InnerShadowEffect(KeyedResource resource) {
        this.node = (NamedArrayValue) resource;
        // Parsing happens in the constructor, so a node with an out-of-range value or a
        // layerConceals item fails construction.
        readProperties(node);
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final long getBlendFlags() {
        return blendMode;
    }

    /**
     * Sets color of a shadow.
     */
    public final void applyColor(Color2 source) {
        this.color.copyFrom(source);
    }

    @Override
    public final byte getOpacity() {
        return opacity;
    }

    /**
     * Sets angle of light source (in degrees from -179 to 180).
     */
    public final void setAngle(int value) {
        // The bounds are inclusive: -179 and 180 are accepted, while -180 throws.
        if (value < -179 || value > 180)
            throw new ArgumentOutOfRangeException("Angle must be specified in degrees from -179 to 180");
        this.angle = value;
    }

    /**
     * Sets the spread as percentage between 0 and 100.
     */
    public final void setSpread(int value) {
        if (value < 0 || value > 100)
            throw new ArgumentOutOfRangeException("Spread must be specified as percentage in range from 0 to 100");
        this.spread = value;
    }

    /**
     * Opacity transfer curve.
     */
    public final byte[] getTransferCurve() {
        return this.transferCurve;
    }

    /**
     * Sets the amount of noise in percentage from 0 to 100.
     */
    public final void setNoise(int value) {
        if (value < 0 || value > 100)
            throw new ArgumentOutOfRangeException("Noise must be specified as percentage in range from 0 to 100");
        this.noise = value;
    }

    @Override
    public final int getKind() {
        return 7;
    }

    /**
     * Applies effect to image data.
     */
    @Override
    public final Pair<int[], Rectangle2> apply(
            int[] data,
            LayerEffects resources,
            Rectangle2 region,
            Point2 layerOffset,
            Point2 maskOffset,
            PsdLayer layer) {
        if (!enabled)
            return new Pair<int[], Rectangle2>(data, region);

        // The kind-7 entry from resources supplies every setting used below except the color
        // passed to composite, which comes from this instance.
        InnerShadowEffect p = TypeHelper.asType(resources.findLayer(7), InnerShadowEffect.class);
        if (p == null)
            throw new NotImplementedException("InnerShadow effect resource is not implemented yet");

        DashPattern src = new DashPattern();
        DashPattern glow = new DashPattern();
        DashPattern dest = new DashPattern();

        int at;
        // With global light on, the angle comes from the parent image's getPreviewQuality value;
        // the layer's parent must be a PsdImage or the cast fails.
        if (p.useGlobalLight)
            at = (((PsdImage) layer.getParent()).getPreviewQuality());
        else
            at = p.angle;

        // The angle is converted to radians and the horizontal offset negated. Distance 10 at 0
        // degrees gives dx about -10 and dy about 0; at 90 degrees it gives dx about 0 and dy
        // about 10.
        int dx = -TypeHelper.toInt(
                (p.distance * MathOps.cos(3.1415926535897931d * (at / 180.0d))) + 0.5d);
        int dy = TypeHelper.toInt(
                (p.distance * MathOps.sin(3.1415926535897931d * (at / 180.0d))) + 0.5d);

        int glowRadius = p.size;

        // addExact throws ArithmeticException on int overflow instead of wrapping into a wrong
        // size.
        int offsetX = Math.addExact(glowRadius, dx);
        int offsetY = Math.addExact(glowRadius, dy);

        // Equals layer width + 2 × size + dx. A 100-pixel layer with size 5 and dx -10 gets width
        // 100 and offsetX -5.
        int width = Math.addExact(Math.addExact(layer.getWidth(), glowRadius), offsetX);
        int height = Math.addExact(Math.addExact(layer.getHeight(), glowRadius), offsetY);
        if (width < 0 || height < 0)
            throw new ArgumentOutOfRangeException("Shadow bounds must not be negative");

        // Slot 7 of the resource arrays is written before the empty-intersection exit, so it is
        // updated even when nothing is drawn.
        initLayerBounds(p, resources, width, height);

        int[] glowData = new int[Math.multiplyExact(width, height)];
        int col = p.color.toArgb();
        // The new array is already all zeros, so filling is skipped for a zero color.
        if (col != 0)
            Arrays.fill(glowData, col);

        src.setPhase(layer.getWidth());
        src.setOffset(layer.getHeight());
        Rectangle2 _intersection = Rectangle2.intersect(new Rectangle2(
                layer.getLeft(), layer.getTop(), layer.getWidth(),
                layer.getHeight()), region);
        // No overlap between layer and region returns the caller's buffer and region unchanged.
        if (_intersection.isEmpty())
            return new Pair<int[], Rectangle2>(data, region);

        // A layer-sized copy of the caller's pixels; its alpha later scales the result.
        int[] backdrop = new int[layer.getWidth() * layer.getHeight()];
        PixelOps.copyRegion(backdrop, _intersection, data, region);
        src.setDashes(TypeHelper.castTo(backdrop, int[].class));

        // This buffer is the one returned; dest wraps it with the layer's width passed to setPhase
        // and height to setOffset.
        int[] glowBuffer = new int[layer.getWidth() * layer.getHeight()];

        dest.setPhase(layer.getWidth());
        dest.setOffset(layer.getHeight());
        dest.setDashes(TypeHelper.castTo(glowBuffer, int[].class));

        // create glow which will be blurred and expanded
        glow.setPhase(width);
        glow.setOffset(height);
        glow.setDashes(glowData);

        // single-element arrays let the helpers replace the buffer they work on
        DashPattern[] destRef = {dest};
        // Order matters: dest is first filled with the shadow color, then src is copied in, and
        // the result is composited into the glow at offsetX, offsetY.
        ShadowOps.fillColor(destRef, p.color);
        ShadowOps.copyInto(destRef, src);
        DashPattern filled = destRef[0];
        DashPattern[] glowRef = {glow};
        ShadowOps.composite(glowRef, filled, offsetX, offsetY, this.color);

        // expand the glow image
        int exp = (p.spread * p.size + 50) / 100;
        int actualSize = p.size - exp;
        // With spread 0 this expansion is skipped; with spread 100, exp equals size and the later
        // blur is skipped because actualSize is 0.
        if (exp != 0) {
            ShadowOps.blur(glowRef, exp);
            ShadowOps.invert(glowRef, true);
        }

        // blur the glow image
        if (actualSize != 0)
            ShadowOps.blur(glowRef, actualSize);

        // now adjust the opacity curve
        ShadowOps.applyCurve(glowRef, p.getTransferCurve(), p.antiAliased, true);
        // Read back from glowRef because the helpers may have put a different pattern there.
        DashPattern shadow = glowRef[0];
        if (p.noise > 0) {
            // initLayerBounds set ids[7] and modes[7] to 0, so the noise receives the layer's left
            // and top as its coordinates.
            ShadowOps.addNoise(glowRef, p.noise, resources.getIds()[7] + layer.getLeft(),
                    resources.getModes()[7] + layer.getTop(),
                    resources);
            shadow = glowRef[0];
        }
        // combine the layer buffer with the shadow
        ShadowOps.drawOver(filled, shadow, glowRadius, glowRadius);

        // Stores the same array that the loop below changes, so the stored table sees the final
        // alpha.
        resources.getTables()[7] = glowBuffer;
        for (int i = 0; i < backdrop.length; i++) {
            // Multiplies the two alphas on a 0–255 scale: backdrop 128 with shadow 255 gives 128,
            // and 128 with 128 gives 16384 / 255 = 64.
            int alpha = ((((backdrop[i] >> 24) & 255) * ((glowBuffer[i] >> 24) & 255)) / 255);
            // 16777215 is 0xFFFFFF, so red, green and blue are kept and only alpha is replaced.
            glowBuffer[i] = (glowBuffer[i] & 16777215) | (alpha << 24);
        }
        return new Pair<int[], Rectangle2>(glowBuffer, _intersection);
    }

    @Override
    public final void writeToNode() {

        for (KeyedResource item : node.getItems()) {
            switch (propertyKeys.indexOf(item.getKey().getClassIdString())) {
                case 0:
                    ((BooleanValue) item).setValue(this.enabled);
                    break;
                case 1:
                    ((NumericPairValue) item).setDoubleValue((double) this.angle);
                    break;
                case 2:
                    ((NumericPairValue) item).setDoubleValue((double) this.distance);
                    break;
                case 3:
                    ((NumericPairValue) item).setDoubleValue((double) this.spread);
                    break;
                case 4:
                    ((NumericPairValue) item).setDoubleValue((double) this.size);
                    break;
                case 5:
                    ((NumericPairValue) item).setDoubleValue((double) this.noise);
                    break;
                case 6:
                    ((BooleanValue) item).setValue(this.antiAliased);
                    break;
                case 7:
                    ((BooleanValue) item).setValue(this.useGlobalLight);
                    break;
                case 8:
                    // A layerConceals item cannot be written, so writing throws as soon as the
                    // loop reaches it.
                    throw new NotSupportedException2();
                case 10:
                    ((TypedEnumValue) item).setEnumName(new ClassId(GradientConverter.blendModeName(this.blendMode)));
                    break;
                case 11:
                    // The first three items of the color node receive red, green and blue in that
                    // order, each masked to 0–255.
                    NamedArrayValue colorValue = (NamedArrayValue) item;
                    ((DoubleValue) colorValue.getItems()[0]).setValue(this.color.getR() & 0xff);
                    ((DoubleValue) colorValue.getItems()[1]).setValue(this.color.getG() & 0xff);
                    ((DoubleValue) colorValue.getItems()[2]).setValue(this.color.getB() & 0xff);
                    break;
                case 12:
                    ((NumericPairValue) item).setDoubleValue(((this.opacity & 255) / 255.0d) * 100.0d);
                    break;
            }
        }
    }

    /**
     * Fills slot 7 of each LayerEffects array: origin 0,0, far edges equal to the new width and
     * height, plus this effect's blend mode and opacity.
     */
    private static void initLayerBounds(InnerShadowEffect effect, LayerEffects resources,
                                        int newWidth, int newHeight) {
        int index = 7;
        resources.getIds()[index] = 0;
        resources.getModes()[index] = 0;
        resources.getLengths()[index] = resources.getIds()[index] + newWidth;
        resources.getDepths()[index] = resources.getModes()[index] + newHeight;
        resources.getCounts()[index] = newWidth;
        resources.getValues()[index] = newHeight;
        resources.getOffsets()[index] = effect.blendMode;
        resources.getFlags()[index] = effect.opacity;
    }

    /**
     * Returns the value so range checks can be written inline in assignments.
     */
    private static int requireNonNegative(int value, String message) {
        if (value < 0)
            throw new ArgumentOutOfRangeException(message);
        return value;
    }

    private void readProperties(NamedArrayValue effect) {
        for (KeyedResource res : effect.getItems()) {
            String key = res.getKey().getClassIdString();
            // This first chain handles only Md and present. Every key then also passes through the
            // chain below, which has no branch for those two keys.
            if (Strings.isEqual(key, "Md  "))
                this.blendMode = GradientConverter.toBlendModeCode((TypedEnumValue) res);
            else if (Strings.isEqual(key, "present"))
                this.present = ((BooleanValue) res).getValue();
            if (Strings.isEqual(key, "showInDialog"))
                this.showInDialog = ((BooleanValue) res).getValue();
            else if (Strings.isEqual(key, "Clr "))
                applyColor(GradientConverter.readColor((NamedArrayValue) res));
            else if (Strings.isEqual(key, "Opct"))
                this.opacity = TypeHelper.toByte((((NumericPairValue) res).getDoubleValue() * 2.55d) + 0.5d);
            else if (Strings.isEqual(key, "lagl"))
                setAngle(TypeHelper.toInt(((NumericPairValue) res).getDoubleValue()));
            else if (Strings.isEqual(key, "Dstn"))
                this.distance = requireNonNegative(TypeHelper.toInt(((NumericPairValue) res).getDoubleValue()),
                        "Distance must not be negative");
            else if (Strings.isEqual(key, "Ckmt"))
                setSpread(TypeHelper.toInt(((NumericPairValue) res).getDoubleValue()));
            else if (Strings.isEqual(key, "blur"))
                this.size = requireNonNegative(TypeHelper.toInt(((NumericPairValue) res).getDoubleValue()),
                        "Size must not be negative");
            else if (Strings.isEqual(key, "Nose"))
                setNoise(TypeHelper.toInt(((NumericPairValue) res).getDoubleValue()));
            else if (Strings.isEqual(key, "AntA"))
                this.antiAliased = ((BooleanValue) res).getValue();
            else if (Strings.isEqual(key, "uglg"))
                this.useGlobalLight = ((BooleanValue) res).getValue();
            else if (Strings.isEqual(key, "enab"))
                this.enabled = ((BooleanValue) res).getValue();
            else if (Strings.isEqual(key, "layerConceals"))
                throw new NotSupportedException2();
            else if (Strings.isEqual(key, "TrnS")) {
                // Only Crv items inside TrnS are used; other entries are ignored.
                KeyedResource[] items = ((NamedArrayValue) res).getItems();
                int length = items.length;
                byte[] h = new byte[256];
                byte[] v = new byte[256];
                byte[] corner = new byte[256];
                int i2 = 0;
                for (int i = 0; i < length; i++) {
                    if (Strings.isEqual(items[i].getKey().getClassIdString(), "Crv ")) {
                        int i4 = 0;
                        for (ObjectListValue curve = (ObjectListValue) items[i];
                             i4 < curve.getItems().length; i4++) {
                            // Each slot is cleared first, so a list entry that is not a CrPt point
                            // leaves zeros at its index.
                            h[i4] = 0;
                            v[i4] = 0;
                            corner[i4] = 0;
                            if (TypeHelper.isInstance(curve.getItems()[i4], NamedArrayValue.class)) {
                                NamedArrayValue crPt = (NamedArrayValue) curve.getItems()[i4];
                                if (Strings.isEqual((crPt).getClassId().getClassIdString(), "CrPt")) {
                                    // Counts CrPt points across all Crv items of this TrnS, while
                                    // h, v and corner are indexed by position within the current
                                    // curve.
                                    i2++;
                                    for (KeyedResource pValue : crPt.getItems()) {
                                        String key1 = pValue.getKey().getClassIdString();
                                        if (Strings.isEqual(key1, "Hrzn")) {
                                            h[i4] = TypeHelper.toByte(((DoubleValue) pValue).getValue());
                                        } else if (Strings.isEqual(key1, "Vrtc")) {
                                            v[i4] = TypeHelper.toByte(((DoubleValue) pValue).getValue());
                                        } else if (Strings.isEqual(key1, "Cnty")) {
                                            // Corner is 1 when Cnty is false and 0 when it is
                                            // true.
                                            corner[i4] = (byte) (1 - ((((BooleanValue) pValue).getValue()) ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }
                        int i5 = i2;
                        byte[] curve2 = getTransferCurve();
                        // A one-element holder lets buildCurves replace the curve array; its
                        // result becomes the new transferCurve.
                        byte[][] numArr = new byte[][]{curve2};
                        CurveBuilder.buildCurves(numArr, i5, h, v, corner);
                        this.transferCurve = numArr[0];
                    }
                }
            }
        }
    }

}
