/*
 * Reads an inner-shadow layer-effect descriptor into fields, renders the shadow for a layer,
 * blends it into the layer pixels and writes edited fields back into the same descriptor. The
 * constructor parses the descriptor once through readDescriptor, and writeToDescriptor later
 * pushes field values into the matching items of that same ObjectItem. applyEffect calls
 * renderShadow, which takes its settings from the effect registered under id 7 in the LayerEffects
 * provider and records buffer bounds there through setupBounds. It then builds a padded mask
 * buffer, shifts it, grows or shrinks it, runs it through the contour table and optional noise,
 * and limits the shadow alpha by the layer alpha. Slot 7 of the provider's parallel arrays is
 * shared state written by this effect.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.imaging.raster.psd.GradientSpec;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.raster.psd.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.imaging.raster.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ListItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.util.Arrays;

public class InnerShadowEffect implements Effect2 {

    /**
     * The descriptor this instance was built from; writeToDescriptor writes into these same items,
     * so edits round-trip into the original tree.
     */
    private final ObjectItem source;
    /**
     * Defaults to true, so a descriptor without an "enab" item yields an enabled effect.
     */
    private boolean enabled = true;
    private long blendMode;
    private final Color2 shadowColor = new Color2();
    private final Color2 highlightColor = new Color2();
    private byte opacityByte;
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int spread;
    private int size;
    /**
     * Contour table with one byte per input level 0 to 255; readDescriptor replaces it when a
     * "TrnS" curve is present, and renderShadow hands it to TransferFactory.applyContour.
     */
    private byte[] contourLut = new byte[256];
    private boolean antiAliased;
    private int noise;
    private boolean present;
    private boolean showInDialog;
    /**
     * A key's position in this list is its case number in writeToDescriptor's switch, so inserting
     * or reordering keys changes which item receives which field; "TrnS" at index 9 has no case
     * there.
     */
    private static final StringIndex propertyKeys = new StringIndex("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");

    /**
     * The cast requires an ObjectItem, and any other block fails before parsing; parsing itself
     * can also throw from the range-checked setters or on a "layerConceals" key.
     */
    public InnerShadowEffect(ResourceBlock2 effect) {
        source = (ObjectItem) effect;
        readDescriptor(source);
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public final long getBlendMode() {
        return blendMode;
    }

    @Override
    public final void setBlendMode(long value) {
        blendMode = value;
    }

    /**
     * Returns the held instance itself, so a caller that mutates it changes the colour used by
     * rendering and by writeToDescriptor.
     */
    public final Color2 getShadowColor() {
        return shadowColor;
    }

    /**
     * Delegates to the argument's copyTo with the held colour as target, so the final field keeps
     * its identity and references obtained earlier from getShadowColor see the new values.
     */
    public final void copyShadowColorTo(Color2 value) {
        value.copyTo(shadowColor);
    }

    public final Color2 getHighlightColor() {
        return highlightColor;
    }

    public final void copyHighlightColorTo(Color2 value) {
        value.copyTo(highlightColor);
    }

    @Override
    public final byte getOpacity() {
        return opacityByte;
    }

    @Override
    public final void setOpacity(byte value) {
        opacityByte = value;
    }

    @Override
    public final boolean isPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean value) {
        present = value;
    }

    @Override
    public final boolean isShowInDialog() {
        return showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    public final int getAngle() {
        return angle;
    }

    /**
     * The range -179 to 180 covers each whole degree once; readDescriptor also goes through here,
     * so an out-of-range "lagl" value makes construction fail.
     */
    public final void setAngle(int value) {
        if (value < -179 || value > 180) {
            throw new InvalidOperationException2("Angle must be specified in degrees from -179 to 180");
        }
        angle = value;
    }

    public final boolean isUseGlobalLight() {
        return useGlobalLight;
    }

    public final void setUseGlobalLight(boolean value) {
        useGlobalLight = value;
    }

    public final int getDistance() {
        return distance;
    }

    /**
     * Distance and size accept any int, unlike angle, spread and noise; renderShadow uses them
     * directly for offsets and buffer padding.
     */
    public final void setDistance(int value) {
        distance = value;
    }

    public final int getSpread() {
        return spread;
    }

    /**
     * A percent of size that renderShadow turns into spread, with the remainder becoming choke.
     */
    public final void setSpread(int value) {
        if (value < 0 || value > 100) {
            throw new InvalidOperationException2("Spread must be specified as percentage in range from 0 to 100");
        }
        spread = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final byte[] getContourLut() {
        return contourLut;
    }

    /**
     * Stores the array reference without copying, so later edits by the caller show up in
     * rendering.
     */
    public final void setContourLut(byte[] value) {
        contourLut = value;
    }

    public final boolean isAntiAliased() {
        return antiAliased;
    }

    public final void setAntiAliased(boolean value) {
        antiAliased = value;
    }

    public final int getNoise() {
        return noise;
    }

    public final void setNoise(int value) {
        if (value < 0 || value > 100) {
            throw new InvalidOperationException2("Noise must be specified as percentage in range from 0 to 100");
        }
        noise = value;
    }

    @Override
    public final int getEffectId() {
        return 7;
    }

    @Override
    public final ImageResult<int[], Rectangle2> applyEffect(int[] pixels, LayerEffects dataProvider, Rectangle2 clippingRect, GradientSpec gradientSpec, GradientSpec firstColor, PsdLayer layer) {
        // Renders the shadow first, blends it into pixels inside clippingRect with this effect's
        // blend mode and opacity byte, then cuts only the shadow's bounds back out of the blended
        // buffer.
        ImageResult renderedShadow = renderShadow(pixels, dataProvider, clippingRect, gradientSpec, firstColor, layer);
        ArgbPixelUtils.blendPixels(pixels, clippingRect, (int[]) renderedShadow.getPixels(), (Rectangle2) renderedShadow.getBounds(), blendMode, opacityByte);
        int[] cutPixels = ArgbPixelUtils.cutIntArea(pixels, clippingRect, (Rectangle2) renderedShadow.getBounds());
        ImageResult result = new ImageResult(cutPixels, renderedShadow.getBounds());
        return result;
    }

    @Override
    public final ImageResult<int[], Rectangle2> renderShadow(int[] pixels,
                                                             LayerEffects dataProvider,
                                                             Rectangle2 clippingRect,
                                                             GradientSpec gradientSpec,
                                                             GradientSpec firstColor,
                                                             PsdLayer layer) {
        // A disabled effect returns the input pixels and clip rectangle unchanged.
        if (!enabled) {
            return new ImageResult(pixels, clippingRect);
        }

        // Every setting below is read from the effect registered under id 7 in the provider, not
        // from this instance; a missing or differently typed entry aborts rendering.
        InnerShadowEffect shadowEffect = TypeHelper.tryCast(
                dataProvider.findItemById(7), InnerShadowEffect.class);

        if (shadowEffect == null) {
            throw new PsdFormatException("InnerShadow effect resource is not implemented yet");
        }

        PixelData sourcePixelData = new PixelData();
        PixelData shadowPixelData = new PixelData();
        PixelData shadowMaskDataInternal = new PixelData();

        int effectAngle;
        // With global light on, the angle comes from the layer's container, which must be a
        // PsdImage or the cast fails.
        if (shadowEffect.useGlobalLight) {
            effectAngle = ((PsdImage) layer.getContainer()).getAngle();
        } else {
            effectAngle = shadowEffect.angle;
        }

        // Converts polar to Cartesian with the x component negated. For example, distance 3 at
        // angle 0 gives 3.5 for x and 0.5 for y before rounding, so the shadow moves only along x.
        int shadowOffsetX = -TypeHelper.roundToInt(shadowEffect.distance * MathHelper.Cos(Math.PI * (effectAngle / 180.0)) + 0.5);
        int shadowOffsetY = TypeHelper.roundToInt(shadowEffect.distance * MathHelper.Sin(Math.PI * (effectAngle / 180.0)) + 0.5);

        // The blur size pads every side so the later grow and shrink steps have room; the offsets
        // are shifted by it to stay inside the padded buffer.
        int spreadScale = shadowEffect.size;
        int shadowOffsetXInternal = spreadScale + shadowOffsetX;
        int shadowOffsetYInternal = spreadScale + shadowOffsetY;

        // For example, width 100, size 7 and a shifted x offset of 3 give a buffer 110 wide; the
        // height follows the same rule with the y offset.
        int imageWidthInternal = layer.getWidth() + spreadScale + shadowOffsetXInternal;
        int imageHeightInternal = layer.getHeight() + spreadScale + shadowOffsetYInternal;

        // Publishes the buffer size, blend mode and opacity in slot 7 and zeroes its origin;
        // applyNoise below reads that zero origin back.
        setupBounds(shadowEffect, dataProvider, imageWidthInternal, imageHeightInternal);

        int[] renderedPixels = new int[imageWidthInternal * imageHeightInternal];
        int color = shadowEffect.shadowColor.toArgb();

        // A new int array is already all zero, so the fill is needed only for a non-zero colour.
        if (color != 0) {
            Arrays.fill(renderedPixels, color);
        }

        sourcePixelData.setWidth(layer.getWidth());
        sourcePixelData.setHeight(layer.getHeight());

        // The layer area clipped against the clip rectangle; if the two don't overlap there is
        // nothing to shade, and the input is returned as is.
        Rectangle2 sourceRectangle = new Rectangle2(layer.y(), layer.x(), layer.getWidth(), layer.getHeight());
        Rectangle2 part1SourceRect = Rectangle2.intersect(sourceRectangle, clippingRect);

        if (part1SourceRect.isEmpty()) {
            return new ImageResult(pixels, clippingRect);
        }

        int[] sourcePixels = new int[layer.getWidth() * layer.getHeight()];
        // Copies the visible part of the layer into a layer-sized buffer whose alpha later both
        // masks the shadow and caps its final alpha.
        ArgbPixelUtils.copyPixels(sourcePixels, part1SourceRect, pixels, clippingRect);
        sourcePixelData.setPixels(TypeHelper.cast(sourcePixels, int[].class));

        // Inner shadow image
        int[] shadowPixels = new int[layer.getWidth() * layer.getHeight()];

        shadowPixelData.setWidth(layer.getWidth());
        shadowPixelData.setHeight(layer.getHeight());
        shadowPixelData.setPixels(TypeHelper.cast(shadowPixels, int[].class));

        shadowMaskDataInternal.setWidth(imageWidthInternal);
        shadowMaskDataInternal.setHeight(imageHeightInternal);
        shadowMaskDataInternal.setPixels(renderedPixels);

        // TransferFactory methods take one-element arrays and may place a new PixelData in slot 0,
        // so the element is read back after the calls.
        PixelData[] sourcePixelDataArray = new PixelData[]{ shadowPixelData };
        TransferFactory.applyColor(sourcePixelDataArray, shadowEffect.shadowColor);
        TransferFactory.applyMask(sourcePixelDataArray, sourcePixelData);

        shadowPixelData = sourcePixelDataArray[0];
        PixelData[] shadowMaskDataInternalArray = new PixelData[]{ shadowMaskDataInternal };

        // Draws the masked shadow into the padded buffer at the size-adjusted offsets, which moves
        // it by the distance along the angle.
        TransferFactory.drawShifted(shadowMaskDataInternalArray, shadowPixelData, shadowOffsetXInternal, shadowOffsetYInternal, shadowColor);
        // A rounded percent of size. For example, spread 25 and size 7 give (175 + 50) / 100 = 2,
        // leaving a choke of 5; with spread 0 the whole size goes to the second adjustSize call.
        int spread = (shadowEffect.spread * shadowEffect.size + 50) / 100;
        int choke = shadowEffect.size - spread;

        // The inverted flag is set right after growing by spread, before the choke pass below
        // runs.
        if (spread != 0) {
            TransferFactory.adjustSize(shadowMaskDataInternalArray, spread);
            TransferFactory.setInverted(shadowMaskDataInternalArray, true);
        }

        if (choke != 0) {
            TransferFactory.adjustSize(shadowMaskDataInternalArray, choke);
        }

        // Maps mask levels through the contour table, with anti-aliasing if it is enabled.
        TransferFactory.applyContour(shadowMaskDataInternalArray, shadowEffect.getContourLut(), shadowEffect.antiAliased, true);
        PixelData shadowMaskData = shadowMaskDataInternalArray[0];

        // Noise positions come from the layer position plus the slot-7 origin, which setupBounds
        // has just set to zero.
        if (shadowEffect.noise > 0) {
            TransferFactory.applyNoise(shadowMaskDataInternalArray, shadowEffect.noise,
                    layer.y() + dataProvider.getLengths()[7],
                    layer.x() + dataProvider.getDepths()[7],
                    dataProvider);
            shadowMaskData = shadowMaskDataInternalArray[0];
        }

        // Copies back into the layer-sized shadow at offset size in both axes, which drops the
        // padding added around the layer.
        TransferFactory.copyOnto(shadowPixelData, shadowMaskData, spreadScale, spreadScale);

        // The provider keeps the same array reference, so the alpha limiting below is also visible
        // through getRows()[7].
        dataProvider.getRows()[7] = shadowPixels;

        // Limit the shadow alpha to the alpha of the layer pixels
        for (int pixelIndex = 0; pixelIndex < sourcePixels.length; pixelIndex++) {
            int a1 = (sourcePixels[pixelIndex] >> 24) & 0xFF;
            int a2 = (shadowPixels[pixelIndex] >> 24) & 0xFF;
            // For example, layer alpha 200 and shadow alpha 128 give 200 * 128 / 255 = 100; the
            // colour channels are kept.
            int newA = a1 * a2 / 255;
            shadowPixels[pixelIndex] = (shadowPixels[pixelIndex] & 0xFFFFFF) | (newA << 24);
        }

        // The bounds are the clipped layer area, which applyEffect uses as the area to blend and
        // cut.
        return new ImageResult(shadowPixels, part1SourceRect);
    }

    @Override
    public final void writeToDescriptor() {
        // Only items already in the descriptor are updated and none are added; items whose key has
        // no case keep their values.
        for (ResourceBlock2 item : source.getItems()) {
            switch (propertyKeys.indexOf(item.getKeyName().asString())) {
                case 0:
                    ((BooleanItem) item).setValue(enabled);
                    break;
                case 1:
                    ((NumericRecord) item).setDoubleValue(angle);
                    break;
                case 2:
                    ((NumericRecord) item).setDoubleValue(distance);
                    break;
                case 3:
                    ((NumericRecord) item).setDoubleValue(spread);
                    break;
                case 4:
                    ((NumericRecord) item).setDoubleValue(size);
                    break;
                case 5:
                    ((NumericRecord) item).setDoubleValue(noise);
                    break;
                case 6:
                    ((BooleanItem) item).setValue(antiAliased);
                    break;
                case 7:
                    ((BooleanItem) item).setValue(useGlobalLight);
                    break;
                // A "layerConceals" item makes writing fail, just as it does reading.
                case 8:
                    throw new NotSupportedException();
                case 10:
                    ((EnumTypeItem) item).setEnumName(new ClassId(ColorFactory.longToKey(blendMode)));
                    break;
                case 11:
                    // Expects the colour object to hold red, green and blue as its first three
                    // double items; only the shadow colour is written.
                    ObjectItem color = (ObjectItem) item;
                    ((DoubleItem) color.getItems()[0]).setValue((shadowColor.getR() & 0xFF));
                    ((DoubleItem) color.getItems()[1]).setValue((shadowColor.getG() & 0xFF));
                    ((DoubleItem) color.getItems()[2]).setValue((shadowColor.getB() & 0xFF));
                    break;
                case 12:
                    ((NumericRecord) item).setDoubleValue(((opacityByte & 0xFF) / 255.0 * 100));
                    break;
            }
        }
    }

    public static ObjectItem createDefaultDescriptor() {
        // Defaults are enabled, black shadow, opacity 100, global light on, angle 90, distance 3,
        // choke 0, size 7, noise 0, no anti-aliasing, and a contour item from
        // TransferFactory.create; every value lies within the setters' ranges.
        ResourceBlock2[] items = new ResourceBlock2[]{
                BooleanItem.create(new ClassId("enab"), true),
                BooleanItem.create(new ClassId("present"), true),
                BooleanItem.create(new ClassId("showInDialog"), true),
                new EnumTypeItem(new ClassId("Md  "), new ClassId("BlnM"), new ClassId(ColorFactory.longToKey(1852797549L))),
                ColorFactory.createColorItem((byte) 0, (byte) 0, (byte) 0),
                NumericRecord.create(new ClassId("Opct"), 592474723, 100),
                BooleanItem.create(new ClassId("uglg"), true),
                NumericRecord.create(new ClassId("lagl"), 591490663, 90),
                NumericRecord.create(new ClassId("Dstn"), 592476268, 3),
                NumericRecord.create(new ClassId("Ckmt"), 592476268, 0),
                NumericRecord.create(new ClassId("blur"), 592476268, 7),
                NumericRecord.create(new ClassId("Nose"), 592474723, 0),
                BooleanItem.create(new ClassId("AntA"), false),
                TransferFactory.create("TrnS")};
        return new ObjectItem(new ClassId("IrSh"), ClassId.empty(), StringHelper.EMPTY, items);
    }

    /**
     * Fills slot 7 of the provider's parallel arrays: origin zero, extents and sizes equal to the
     * padded buffer size, plus the blend mode and the opacity byte.
     */
    private static void setupBounds(InnerShadowEffect shadow, LayerEffects providerEx, int imageWidth, int imageHeight) {
        int id = 7;
        providerEx.getLengths()[id] = 0;
        providerEx.getDepths()[id] = 0;
        // The end equals the origin plus the extent; with the origin just zeroed, this is simply
        // the width and height.
        providerEx.getTypes()[id] = providerEx.getLengths()[id] + imageWidth;
        providerEx.getIndices()[id] = providerEx.getDepths()[id] + imageHeight;
        providerEx.getOffsets()[id] = imageWidth;
        providerEx.getSizes()[id] = imageHeight;
        providerEx.getChannelIds()[id] = shadow.blendMode;
        providerEx.getFlags()[id] = shadow.opacityByte;
    }

    /**
     * Items are matched by key with StringHelper.keyEquals, and unknown keys are ignored;
     * range-checked values go through the setters, so a bad angle, spread or noise aborts parsing.
     */
    private void readDescriptor(ObjectItem objectItem) {
        for (ResourceBlock2 item : objectItem.getItems()) {
            String key = item.getKeyName().asString();
            if (StringHelper.keyEquals(key, "Md  ")) {
                blendMode = ColorFactory.enumToLong((EnumTypeItem) item);
            } else if (StringHelper.keyEquals(key, "present")) {
                present = ((BooleanItem) item).getValue();
            }

            if (StringHelper.keyEquals(key, "showInDialog")) {
                showInDialog = ((BooleanItem) item).getValue();
            } else if (StringHelper.keyEquals(key, "Clr ")) {
                copyShadowColorTo(ColorFactory.objectToColor((ObjectItem) item));
            } else if (StringHelper.keyEquals(key, "Opct")) {
                // Converts a percent to a byte: 100 gives 255.5 and 50 gives 128.0 before
                // TypeHelper.toByte.
                opacityByte = TypeHelper.toByte(((NumericRecord) item).getDoubleValue() * 2.55 + 0.5);
            } else if (StringHelper.keyEquals(key, "lagl")) {
                setAngle(TypeHelper.roundToInt(((NumericRecord) item).getDoubleValue()));
            } else if (StringHelper.keyEquals(key, "Dstn")) {
                distance = TypeHelper.roundToInt(((NumericRecord) item).getDoubleValue());
            } else if (StringHelper.keyEquals(key, "Ckmt")) {
                setSpread(TypeHelper.roundToInt(((NumericRecord) item).getDoubleValue()));
            } else if (StringHelper.keyEquals(key, "blur")) {
                size = TypeHelper.roundToInt(((NumericRecord) item).getDoubleValue());
            } else if (StringHelper.keyEquals(key, "Nose")) {
                setNoise(TypeHelper.roundToInt(((NumericRecord) item).getDoubleValue()));
            } else if (StringHelper.keyEquals(key, "AntA")) {
                antiAliased = ((BooleanItem) item).getValue();
            } else if (StringHelper.keyEquals(key, "uglg")) {
                useGlobalLight = ((BooleanItem) item).getValue();
            } else if (StringHelper.keyEquals(key, "enab")) {
                enabled = ((BooleanItem) item).getValue();
            } else if (StringHelper.keyEquals(key, "layerConceals")) {
                throw new NotSupportedException();
            } else if (StringHelper.keyEquals(key, "TrnS")) {
                // Each "Crv " list feeds up to 256 points into SplineCurves.buildCurveLut, which
                // receives the current table through a one-element array and returns the new one
                // the same way.
                ResourceBlock2[] curveItems = ((ObjectItem) item).getItems();
                byte[] pointsX = new byte[256];
                byte[] pointsY = new byte[256];
                byte[] corner = new byte[256];

                int curveItemCount = curveItems.length;
                int curvePointCount = 0;

                byte[][] outArray = new byte[][]{ null };

                for (int curveItemIndex = 0; curveItemIndex < curveItemCount; curveItemIndex++) {
                    if (!StringHelper.keyEquals(curveItems[curveItemIndex].getKeyName().asString(), "Crv ")) {
                        continue;
                    }
                    ListItem curveItem = (ListItem) curveItems[curveItemIndex];
                    // Caps the list at 256 entries so indices stay inside the point arrays.
                    int curvePoimtCount = Math.min(curveItem.getItems().length, pointsX.length);

                    for (int curvePointIndex = 0; curvePointIndex < curvePoimtCount; curvePointIndex++) {
                        // Slots are cleared first, so items that are not "CrPt" objects leave
                        // zeros at their index.
                        pointsX[curvePointIndex] = 0;
                        pointsY[curvePointIndex] = 0;
                        corner[curvePointIndex] = 0;

                        if (!TypeHelper.isInstance(curveItem.getItems()[curvePointIndex], ObjectItem.class)) {
                            continue;
                        }
                        ObjectItem pointItem = (ObjectItem) curveItem.getItems()[curvePointIndex];
                        if (!StringHelper.keyEquals(pointItem.getClassId().asString(), "CrPt")) {
                            continue;
                        }
                        // Counts only items that are "CrPt" objects.
                        curvePointCount++;
                        for (ResourceBlock2 pointValue : pointItem.getItems()) {
                            String curveKey = pointValue.getKeyName().asString();
                            if (StringHelper.keyEquals(curveKey, "Hrzn")) {
                                pointsX[curvePointIndex] = TypeHelper.toByte(((DoubleItem) pointValue).getValue());
                            } else if (StringHelper.keyEquals(curveKey, "Vrtc")) {
                                pointsY[curvePointIndex] = TypeHelper.toByte(((DoubleItem) pointValue).getValue());
                            } else if (StringHelper.keyEquals(curveKey, "Cnty")) {
                                // A "Cnty" value of true stores 0 in the corner array, and false
                                // stores 1.
                                corner[curvePointIndex] = (byte) (1 - (((BooleanItem) pointValue).getValue() ? 1 : 0));
                            }
                        }
                    }
                    // Passes the current table in as input and keeps the table that buildCurveLut
                    // leaves in slot 0.
                    outArray[0] = getContourLut();
                    SplineCurves.buildCurveLut(outArray, Math.min(curvePointCount, pointsX.length), pointsX, pointsY, corner);
                    contourLut = outArray[0];
                }
            }
        }
    }
}
