/*
 * Represents a drop-shadow layer effect built from a keyed descriptor node. The constructor calls
 * load to copy the node's items into fields, and the TrnS curve points are turned into a 256-entry
 * transfer table by CurveBuilder. writeToNode later pushes the fields back into that same node's
 * items. apply renders the shadow: it takes its settings from the effect that effects returns for
 * kind 0 and sizes a canvas grown by the blur on every side. It then masks, blurs, erodes, applies
 * the curve and adds noise on that canvas, and records the canvas bounds and results in index 0 of
 * the arrays held by LayerEffects2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.graphics.drawing.imaging.photoshop.LayerEffects2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayCopy;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.ObjectListValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;

import java.util.Arrays;

public class DropShadowEffect implements LayerEffect
{
    // Catmull-Rom basis matrix used for the transfer curve segments.
    static final double[][] CUBIC_BASIS = {{-0.5, 1.5, -1.5, 0.5}, {1.0, -2.5, 2.0, -0.5}, {-0.5, 0.0, 0.5, 0.0}, {0.0, 1.0, 0.0, 0.0}};
    /**
     * Each key's position in this map is the case number writeToNode switches on; TrnS, at
     * position 9, has no case there.
     */
    public static final StringIndexMap KEYS = new StringIndexMap("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");
    private boolean enabled = true;
    private long blendMode;
    private final Color2 color = new Color2();
    private final Color2 secondaryColor = new Color2();
    private byte opacity;
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int choke;
    private int blur;
    /**
     * Stays all zeros unless load finds a TrnS item with a Crv list.
     */
    private byte[] transferCurve = new byte[256];
    private boolean antiAliased;
    private int noise;
    private boolean layerConceals = true;
    /**
     * The same node is read by load and later updated in place by writeToNode.
     */
    private final NamedArrayValue node;

    /**
     * The cast throws ClassCastException when the resource is not a NamedArrayValue. Fields that
     * the node does not mention keep their defaults: enabled and layerConceals are true,
     * everything else is zero.
     */
    public DropShadowEffect(KeyedResource resource)
    {
        this.node = (NamedArrayValue) resource;
        this.load(this.node);
    }

    @Override
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public final long getBlendFlags()
    {
        return this.blendMode;
    }

    public final void setColor(Color2 value)
    {
        value.copyTo(this.color);
    }

    @Override
    public final byte getOpacity()
    {
        return this.opacity;
    }

    /**
     * Returns the stored array itself, so a caller's changes reach this effect.
     */
    public final byte[] getTransferCurve()
    {
        return this.transferCurve;
    }

    @Override
    public final int getKind()
    {
        // Kind 0 is the value apply passes to findLayer to locate the drop-shadow settings.
        return 0;
    }

    @Override
    public final Pair<int[], Rectangle2> apply(int[] pixels, LayerEffects2 effects, Rectangle2 clip, Point2 origin, Point2 size, PsdLayer layer)
    {
        // When disabled, the input pixels and clip are returned unchanged.
        if (!this.enabled)
        {
            return new Pair<int[], Rectangle2>(pixels, clip);
        }

        // Every parameter below is read from the instance effects returns for kind 0, not from
        // this object.
        LayerEffect effectResource = effects.findLayer(0);

        if (effectResource == null)
        {
            throw new com.belvovio.viewer.internal.core.graphics.drawing.runtime.exceptions.InvalidStateException("DropShadow effect resource is not already implemented");
        }

        DropShadowEffect source = (DropShadowEffect)effectResource;
        Color2 shadowColor = Color2.withAlpha(source.opacity & 0xff, source.color);
        DashPattern sourceMask = new DashPattern();
        DashPattern shadowCanvas = new DashPattern();

        int angleDegrees;
        // With global light on, the angle is the parent PsdImage's getPreviewQuality value; the
        // layer's parent must be a PsdImage, otherwise the cast fails.
        if (source.useGlobalLight)
        {
            angleDegrees = ((PsdImage)layer.getParent()).getPreviewQuality();
        }
        else
        {
            angleDegrees = source.angle;
        }

        // A positive cosine moves the shadow left and a positive sine moves it down; the 0.5 is
        // added to each product before TypeHelper.toInt converts it.
        int offsetX = -TypeHelper.toInt((source.distance * MathOps.cos(Math.PI * (angleDegrees / 180.0)) + 0.5));
        int offsetY = TypeHelper.toInt((source.distance * MathOps.sin(Math.PI * (angleDegrees / 180.0)) + 0.5));

        // The canvas grows by the blur on every side: a 100x40 layer with blur 5 gives a 110x50
        // canvas.
        int width = layer.getWidth() + source.blur * 2;
        int height = layer.getHeight() + source.blur * 2;

        // Must run before addNoise below, because it stores the canvas left and top in getIds and
        // getModes, which the noise call reads back.
        initLayerBounds(source, effects, width, height, offsetX, offsetY);

        int[] shadowPixels = new int[width * height];
        int argb = shadowColor.toArgb();

        // getCounts and getValues receive the canvas width and height at index 0.
        effects.getCounts()[0] = width;
        effects.getValues()[0] = height;

        Arrays.fill(shadowPixels, argb);
        // setPhase and setOffset receive the mask's width and height; the canvas below is set up
        // the same way.
        sourceMask.setPhase(layer.getWidth());
        sourceMask.setOffset(layer.getHeight());

        // Only the part of the layer inside the clip is copied into the layer-sized source buffer;
        // the rest of that buffer stays 0.
        Rectangle2 sourceRect = Rectangle2.intersect(
                new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()),
                clip);

        int[] sourceAlpha = new int[layer.getWidth() * layer.getHeight()];
        com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.PixelOps.copyRegion(sourceAlpha, sourceRect, pixels, clip);
        sourceMask.setDashes(sourceAlpha);

        shadowCanvas.setPhase(width);
        shadowCanvas.setOffset(height);
        shadowCanvas.setDashes(shadowPixels);

        // The filters work through this one-element holder and may replace canvas[0], so the
        // result is read back from it after each step that can change it.
        DashPattern[] canvas = new DashPattern[] { shadowCanvas };

        // With no blur, the canvas is filled with the color and masked by the layer. Otherwise the
        // mask is blurred by blur in both directions and then colored.
        if (source.blur == 0)
        {
            EffectFilters.fill(canvas, shadowColor);
            EffectFilters.mask(canvas, sourceMask);
        }
        else
        {
            EffectFilters.blurMask(canvas, sourceMask, source.blur, source.blur);
            EffectFilters.colorize(canvas, shadowColor);
        }

        // Choke is a percentage of the blur, rounded to nearest: choke 50 with blur 9 gives
        // (450+50)/100 = 5, which leaves a soften amount of 4.
        int chokeAmount = (source.choke * source.blur + 50) / 100;
        int softenAmount = source.blur - chokeAmount;

        // Inversion is switched on only when a choke amount applies.
        if (chokeAmount != 0)
        {
            EffectFilters.erode(canvas, chokeAmount);
            EffectFilters.setInverted(canvas, true);
        }

        if (softenAmount != 0)
        {
            EffectFilters.erode(canvas, softenAmount);
        }

        // The transfer curve is applied on every path, including the all-zero default table.
        EffectFilters.applyCurve(canvas, source.getTransferCurve(), source.antiAliased, true);

        DashPattern result = canvas[0];

        // Noise is keyed to the canvas position in layer coordinates: the left stored by
        // initLayerBounds plus the layer's left, and likewise for top.
        if (source.noise > 0)
        {
            EffectFilters.addNoise(canvas, source.noise, effects.getIds()[0] + layer.getLeft(), effects.getModes()[0] + layer.getTop(), effects);
            result = canvas[0];
        }

        // getTables keeps the result canvas's own dashes array; the returned pixels come from
        // ArrayCopy.copyInts of that array.
        effects.getTables()[0] = result.getDashes();

        int[] resultPixels = result.getDashes();

        // The bounds shift by the offset and by minus the blur, so with blur 5, offsetX 3 and left
        // 10 the canvas starts at x = 8.
        return new Pair<int[], Rectangle2>(
                ArrayCopy.copyInts(resultPixels),
                new Rectangle2(-source.blur + offsetX + layer.getLeft(), -source.blur + offsetY + layer.getTop(), width, height));
    }

    @Override
    public final void writeToNode()
    {
        // Only items that already exist in the node are updated; keys that map to no case, such as
        // TrnS at 9, stay as they were.
        for (KeyedResource resource : this.node.getItems())
        {
            switch (KEYS.indexOf(resource.getKey().getClassIdString()))
            {
                case 0:
                    ((BooleanValue)resource).setValue(this.enabled);
                    break;

                case 1:
                    ((NumericPairValue)resource).setDoubleValue((double)this.angle);
                    break;

                case 2:
                    ((NumericPairValue)resource).setDoubleValue((double)this.distance);
                    break;

                case 3:
                    ((NumericPairValue)resource).setDoubleValue((double)this.choke);
                    break;

                case 4:
                    ((NumericPairValue)resource).setDoubleValue((double)this.blur);
                    break;

                case 5:
                    ((NumericPairValue)resource).setDoubleValue((double)this.noise);
                    break;

                case 6:
                    ((BooleanValue)resource).setValue(this.antiAliased);
                    break;

                case 7:
                    ((BooleanValue)resource).setValue(this.useGlobalLight);
                    break;

                case 8:
                    ((BooleanValue)resource).setValue(this.layerConceals);
                    break;

                // The blend-mode code is turned back into its name and stored as the enum's name.
                case 10:
                    ((TypedEnumValue)resource).setEnumName(new ClassId(GradientConverter.blendModeName(this.blendMode)));
                    break;

                // The color node's first three items must be DoubleValues holding R, G and B in
                // that order; each receives the unsigned channel value.
                case 11:
                    {
                        NamedArrayValue colorNode = (NamedArrayValue)resource;
                        ((DoubleValue)colorNode.getItems()[0]).setValue(this.color.getR() & 0xff);
                        ((DoubleValue)colorNode.getItems()[1]).setValue(this.color.getG() & 0xff);
                        ((DoubleValue)colorNode.getItems()[2]).setValue(this.color.getB() & 0xff);
                        break;
                    }

                // Opacity is stored as a 0..255 byte but written as a percent: 191 gives about
                // 74.9, so a round trip through load need not return the exact percent that was
                // read.
                case 12:
                    ((NumericPairValue)resource).setDoubleValue((double)(this.opacity & 0xff) / 255.0 * 100.0);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Fills index 0 of the layer arrays: getIds and getModes get the canvas left and top relative
     * to the layer, getLengths and getDepths get its right and bottom, and getOffsets and getFlags
     * get the blend mode and opacity.
     */
    private static void initLayerBounds(DropShadowEffect source, LayerEffects2 layer, int width, int height, int offsetX, int offsetY)
    {
        int index = 0;
        int[] lefts = layer.getIds();
        int[] tops = layer.getModes();

        lefts[index] = -source.blur + offsetX;
        tops[index] = -source.blur + offsetY;

        // The right and bottom are exclusive edges: left -5 with width 110 gives 105.
        layer.getLengths()[index] = lefts[index] + width;
        layer.getDepths()[index] = tops[index] + height;
        layer.getOffsets()[index] = source.blendMode;
        layer.getFlags()[index] = source.opacity;
    }

    /**
     * Fields are filled in node order, so when a key appears twice the later value wins; keys that
     * match no branch are ignored.
     */
    private void load(NamedArrayValue container)
    {
        for (KeyedResource resource : container.getItems())
        {
            String key = resource.getKey().getClassIdString();

            if (Strings.equals(key, "Md  "))
            {
                this.blendMode = GradientConverter.toBlendModeCode((TypedEnumValue)resource);
            }
            else if (Strings.equals(key, "Clr "))
            {
                this.setColor(GradientConverter.readColor((NamedArrayValue)resource));
            }
            else if (Strings.equals(key, "Opct"))
            {
                // The percent is scaled to 0..255 with 0.5 added before the byte conversion: 75
                // becomes 191.75 before TypeHelper.toByte.
                this.opacity = TypeHelper.toByte(((NumericPairValue)resource).getDoubleValue() * 2.55 + 0.5);
            }
            else if (Strings.equals(key, "lagl"))
            {
                this.angle = TypeHelper.toInt(((NumericPairValue)resource).getDoubleValue());
            }
            else if (Strings.equals(key, "Dstn"))
            {
                this.distance = TypeHelper.toInt(((NumericPairValue)resource).getDoubleValue());
            }
            else if (Strings.equals(key, "Ckmt"))
            {
                this.choke = TypeHelper.toInt(((NumericPairValue)resource).getDoubleValue());
            }
            else if (Strings.equals(key, "blur"))
            {
                this.blur = TypeHelper.toInt(((NumericPairValue)resource).getDoubleValue());
            }
            else if (Strings.equals(key, "Nose"))
            {
                this.noise = TypeHelper.toInt(((NumericPairValue)resource).getDoubleValue());
            }
            else if (Strings.equals(key, "AntA"))
            {
                this.antiAliased = ((BooleanValue)resource).getValue();
            }
            else if (Strings.equals(key, "uglg"))
            {
                this.useGlobalLight = ((BooleanValue)resource).getValue();
            }
            else if (Strings.equals(key, "enab"))
            {
                this.enabled = ((BooleanValue)resource).getValue();
            }
            else if (Strings.equals(key, "layerConceals"))
            {
                this.layerConceals = ((BooleanValue)resource).getValue();
            }
            else if (Strings.equals(key, "TrnS"))
            {
                // Only Crv items inside the transfer node are read; each point list fills the
                // shared xs, ys and flags buffers from index 0.
                KeyedResource[] items = ((NamedArrayValue)resource).getItems();
                byte[] xs = new byte[256];
                byte[] ys = new byte[256];
                byte[] flags = new byte[256];
                int pointCount = 0;

                // pointCount is declared outside this loop, so it keeps growing across every Crv
                // item found.
                for (int curveIndex = 0; curveIndex < items.length; curveIndex++)
                {
                    if (Strings.equals(items[curveIndex].getKey().getClassIdString(), "Crv "))
                    {
                        KeyedResource[] points = ((ObjectListValue)items[curveIndex]).getItems();
                        int pointLimit = Math.min(points.length, xs.length);

                        // At most 256 points are read, which is the length of the buffers; each
                        // slot is cleared before it is filled.
                        for (int pointIndex = 0; pointIndex < pointLimit; pointIndex++)
                        {
                            xs[pointIndex] = 0;
                            ys[pointIndex] = 0;
                            flags[pointIndex] = 0;

                            if (TypeHelper.isInstance(points[pointIndex], NamedArrayValue.class))
                            {
                                NamedArrayValue point = (NamedArrayValue)points[pointIndex];

                                if (Strings.equals(point.getClassId().getClassIdString(), "CrPt"))
                                {
                                    // Only NamedArrayValue points with class CrPt are counted;
                                    // other entries keep their zeroed slot.
                                    pointCount++;

                                    for (KeyedResource pointItem : point.getItems())
                                    {
                                        String pointKey = pointItem.getKey().getClassIdString();

                                        if (Strings.equals(pointKey, "Hrzn"))
                                        {
                                            xs[pointIndex] = TypeHelper.toByte(((DoubleValue)pointItem).getValue());
                                        }
                                        else if (Strings.equals(pointKey, "Vrtc"))
                                        {
                                            ys[pointIndex] = TypeHelper.toByte(((DoubleValue)pointItem).getValue());
                                        }
                                        else if (Strings.equals(pointKey, "Cnty"))
                                        {
                                            // Cnty true gives flag 0 and false gives flag 1, the
                                            // value CurveBuilder treats as a corner.
                                            flags[pointIndex] = (byte)(1 - (((BooleanValue)pointItem).getValue() ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }

                        // buildCurve writes into the current table through the holder, so points
                        // outside the given range keep earlier contents.
                        byte[] curveBytes = this.getTransferCurve();
                        byte[][] curves = new byte[][] { curveBytes };

                        CurveBuilder.buildCurve(curves, pointCount, xs, ys, flags);
                        this.transferCurve = curves[0];
                    }
                }
            }
        }
    }
}
