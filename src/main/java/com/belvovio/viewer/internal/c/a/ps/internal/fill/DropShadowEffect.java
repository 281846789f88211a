package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.resources.ResourceBlock;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.descriptors.DescriptorConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;

/**
 * The class represent drop shadow effect
 */
public class DropShadowEffect implements LayerEffect {

    static final double[][] MATRIX = new double[][]{
            {-0.5, 1.5, -1.5, 0.5},
            {1.0, -2.5, 2.0, -0.5},
            {-0.5, 0, 0.5, 0},
            {0, 1, 0, 0}
    };
    private boolean enabled = true;
    private long colorValue;
    private Color2 color;
    private Color2 secondaryColor = Color2.getEmpty().createCopy();
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private int angle;
    private boolean useGlobalLight;
    private int lightAngle;
    private int choke;
    private int distance;
    private byte[] curve = new byte[256];
    private boolean antiAliased;
    private int noise;
    private boolean layerConceals = true;
    private ObjectValue effectData;
    private static final FunctionNameTable KEY_NAMES = new FunctionNameTable(
            new String[]{"enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ",
                    "Opct"});

    // ctor
    public DropShadowEffect(DescriptorItem descriptor) {
        this.effectData = (ObjectValue) descriptor;
        applyDescriptor(effectData);
    }

    /**
     * Gets whether the current effect enabled.
     *
     * @return Whether the current effect enabled.
     */
    @Override
    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets whether the current effect enabled.
     *
     * @param value Whether the current effect enabled.
     */
    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets the blend mode of the shadow.
     *
     * @return Blending of the shadow.
     */
    @Override
    public final long getColor6() {
        return colorValue;
    }

    /**
     * Sets the blend mode of the shadow.
     *
     * @param value Blending of the shadow.
     */
    @Override
    public final void setColor3(long value) {
        colorValue = value;
    }

    /**
     * Gets the shadow color.
     *
     * @return The shadow color.
     */
    public final com.belvovio.viewer.internal.drawing7.Color2 getColor() {
        return color;
    }

    /**
     * Sets the shadow color.
     *
     * @param value The shadow color.
     */
    public final void setColor(Color2 value) {
        color = value;
    }

    /**
     * Gets the secondary color.
     *
     * @return The secondary color.
     */
    public final Color2 getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Sets the secondary color.
     *
     * @param value The secondary color.
     */
    public final void setSecondaryColor(Color2 value) {
        secondaryColor = value;
    }

    /**
     * Gets the opacity of the shadow.
     *
     * @return The opacity of the shadow.
     */
    @Override
    public final byte getOpacity() {
        return opacity;
    }

    /**
     * Sets the opacity of the shadow.
     *
     * @param value The opacity of the shadow.
     */
    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }

    /**
     * Gets whether the effect is present.
     *
     * @return Whether the effect is present.
     */
    @Override
    public final boolean getPresent() {
        return present;
    }

    /**
     * Sets whether the effect is present.
     *
     * @param value Whether the effect is present.
     */
    @Override
    public final void setPresent(boolean value) {
        present = value;
    }

    /**
     * Gets whether the effect is shown in the dialog.
     *
     * @return Whether the effect is shown in the dialog.
     */
    @Override
    public final boolean getShowInDialog() {
        return showInDialog;
    }

    /**
     * Sets whether the effect is shown in the dialog.
     *
     * @param value Whether the effect is shown in the dialog.
     */
    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    /**
     * Gets the shadow angle in degrees.
     *
     * @return The angle.
     */
    public final int getAngle() {
        return angle;
    }

    /**
     * Sets the shadow angle in degrees.
     *
     * @param value The angle.
     */
    public final void setAngle(int value) {
        angle = value;
    }

    /**
     * Gets a value indicating whether the global light angle is used instead of the shadow angle.
     *
     * @return <c>true</c> if layer's drop shadow has global light; otherwise, <c>false</c>.
     */
    public final boolean isUseGlobalLight() {
        return useGlobalLight;
    }

    /**
     * Sets a value indicating whether the global light angle is used instead of the shadow angle.
     *
     * @param value <c>true</c> if layer's drop shadow has global light; otherwise, <c>false</c>.
     */
    public final void setUseGlobalLight(boolean value) {
        useGlobalLight = value;
    }

    /**
     * Gets the shadow offset distance.
     *
     * @return The offset distance.
     */
    public final int getLightAngle() {
        return lightAngle;
    }

    /**
     * Sets the shadow offset distance.
     *
     * @param value The offset distance.
     */
    public final void setLightAngle(int value) {
        lightAngle = value;
    }

    /**
     * Gets the amount of choke, as a percentage of the blur size.
     *
     * @return The choke.
     */
    public final int getChoke() {
        return choke;
    }

    /**
     * Sets the amount of choke, as a percentage of the blur size.
     *
     * @param value The choke.
     */
    public final void setChoke(int value) {
        choke = value;
    }

    /**
     * Gets the blur size.
     *
     * @return The blur size.
     */
    public final int getDistance() {
        return distance;
    }

    /**
     * Sets the blur size.
     *
     * @param value The blur size.
     */
    public final void setDistance(int value) {
        distance = value;
    }

    /**
     * Gets the contour lookup table.
     *
     * @return The lookup table.
     */
    public final byte[] getCurve() {
        return curve;
    }

    /**
     * Sets the contour lookup table.
     *
     * @param value The lookup table.
     */
    public final void setCurve(byte[] value) {
        curve = value;
    }

    /**
     * Gets anti-aliasing of shadow.
     *
     * @return Anti-aliasing of shadow.
     */
    public final boolean isAntiAliased() {
        return antiAliased;
    }

    /**
     * Sets anti-aliasing of shadow.
     *
     * @param value Anti-aliasing of shadow.
     */
    public final void setAntiAliased(boolean value) {
        antiAliased = value;
    }

    /**
     * The randomness of shadow ray.
     *
     * @return The noise amount.
     */
    public final int getNoise() {
        return noise;
    }

    /**
     * The randomness of shadow ray.
     *
     * @param value The noise amount.
     */
    public final void setNoise(int value) {
        noise = value;
    }

    /**
     * Gets a value indicating whether the layer knocks out the drop shadow.
     *
     * @return <c>true</c> if the layer knocks out the drop shadow; otherwise, <c>false</c>.
     */
    public final boolean getLayerConceals() {
        return layerConceals;
    }

    /**
     * Sets a value indicating whether the layer knocks out the drop shadow.
     *
     * @param value <c>true</c> if the layer knocks out the drop shadow; otherwise, <c>false</c>.
     */
    public final void setLayerConceals(boolean value) {
        layerConceals = value;
    }

    /**
     * Gets effect kind
     *
     * @return The drop shadow effect kind
     */
    @Override
    public final int getKind() {
        return 0;
    }

    /**
     * Renders the shadow, blends it into the image data and returns the shadow with its bounds.
     *
     * @param imageData     Current image data
     * @param resourceBlock Layer resource block
     * @param layerBounds   Layer bounds
     * @param channelBounds Channel bounds
     * @param layerMask     Layer mask bounds
     * @param layer         Layer
     * @return Returns the shadow image and its boundaries
     */
    @Override
    public final Pair<int[], Rectangle2> apply(int[] imageData, ResourceBlock resourceBlock, Rectangle2 layerBounds,
                                                                                          Point2 channelBounds, Point2 layerMask, PsdLayer layer) {
        Pair<int[], Rectangle2> overlay = renderOverlay(imageData, resourceBlock, layerBounds, channelBounds,
                layerMask, layer);

        Rectangle2 noCutBounds = Rectangle2.intersect(overlay.getSecond(), layerBounds);
        int[] i1Bkg = PixelBlender.cutPixels(imageData, layerBounds, noCutBounds);

        PixelBlender.blendArea(overlay.getFirst(), overlay.getSecond(), i1Bkg, noCutBounds,
                layer.getTag4(), layer.getOpacity());
        return overlay;
    }

    /**
     * Renders the shadow overlay and returns it with its boundaries.
     *
     * @param imageData     Current image data
     * @param resourceBlock Layer resource block
     * @param layerBounds   Layer bounds
     * @param channelBounds Channel bounds
     * @param layerMask     Layer mask bounds
     * @param layer         Layer
     * @return Returns Overlay Image and its boundaries
     */
    @Override
    public final Pair<int[], Rectangle2> renderOverlay(
            int[] imageData, ResourceBlock resourceBlock, Rectangle2 layerBounds, Point2 channelBounds, Point2 layerMask,
            PsdLayer layer) {

        LayerEffect item = resourceBlock.findModifier(0);
        if (item == null) {
            throw new NotImplementedException(
                    "DropShadow effect resource is not already implemented");
        }

        DropShadowEffect dropShadowResourcesBlock = (DropShadowEffect) item;

        Color2 shadowColor = Color2.fromArgb(dropShadowResourcesBlock.getOpacity() & 0xFF, dropShadowResourcesBlock.getColor());

        PixelBuffer bkgData = new PixelBuffer();
        PixelBuffer shadowData = new PixelBuffer();

        int angle;
        if (dropShadowResourcesBlock.isUseGlobalLight()) {
            angle = ((PsdImage) layer.getContainer()).getResourceVersion();
        } else {
            angle = dropShadowResourcesBlock.getAngle();
        }

        int ofsx = -TypeHelper.castToInt(
                dropShadowResourcesBlock.getLightAngle()
                        * MathUtils.cos(Math.PI * ((double) angle / 180.0)) + 0.5f);
        int ofsy = TypeHelper.castToInt(dropShadowResourcesBlock.getLightAngle()
                * MathUtils.sin(Math.PI * ((double) angle / 180.0)) + 0.5f);

        int w = Math.addExact(layer.getWidth(), Math.multiplyExact(dropShadowResourcesBlock.getDistance(), 2));
        int h = Math.addExact(layer.getHeight(), Math.multiplyExact(dropShadowResourcesBlock.getDistance(), 2));

        updateResourceBounds(dropShadowResourcesBlock, resourceBlock, w, h, ofsx, ofsy);

        int[] pixels = new int[Math.multiplyExact(w, h)];
        long bgraShadowColor = shadowColor.toArgb();
        resourceBlock.getRowStrides()[0] = w;
        resourceBlock.getRowIndices()[0] = h;

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (int) bgraShadowColor;
        }

        bkgData.setWidth(layer.getWidth());
        bkgData.setHeight(layer.getHeight());

        Rectangle2 lb =
                new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());

        int[] copy = new int[layer.getWidth() * layer.getHeight()];
        PixelBlender.copyRegion(copy, lb, imageData, layerBounds);
        bkgData.setPixels(copy);

        shadowData.setWidth(w);
        shadowData.setHeight(h);
        shadowData.setPixels(pixels);
        PixelBuffer d2 = shadowData;

        if (dropShadowResourcesBlock.getDistance() == 0) {
            PixelBuffer[] ref = {d2};
            ParseException2.fillColor(ref, shadowColor);
            ParseException2.applyMask(ref, bkgData);
            d2 = ref[0];
        } else {
            PixelBuffer[] ref = {d2};
            ParseException2.applyMaskWithBorder(ref, bkgData, dropShadowResourcesBlock.getDistance(),
                    dropShadowResourcesBlock.getDistance());
            ParseException2.fillColorWithAlpha(ref, shadowColor,
                    dropShadowResourcesBlock.getOpacity() & 0xFF);
            d2 = ref[0];
        }

        int choke = (dropShadowResourcesBlock.getChoke() * dropShadowResourcesBlock.getDistance() + 50) / 100;
        int blur = dropShadowResourcesBlock.getDistance() - choke;

        if (choke != 0) {
            PixelBuffer[] ref = {d2};
            ParseException2.blur(ref, choke);
            ParseException2.hardenAlpha(ref, true);
            d2 = ref[0];
        }

        if (blur != 0) {
            PixelBuffer[] ref = {d2};
            ParseException2.blur(ref, blur);
            d2 = ref[0];
        }

        PixelBuffer[] ref = {d2};
        ParseException2.applyContour(ref, dropShadowResourcesBlock.getCurve(),
                dropShadowResourcesBlock.isAntiAliased(), true);
        d2 = ref[0];

        if (dropShadowResourcesBlock.getNoise() > 0) {
            ref[0] = d2;
            ParseException2.addNoise(ref, dropShadowResourcesBlock.getNoise(),
                    resourceBlock.getRowSizes()[0] + layer.getLeft(), resourceBlock.getRowCounts()[0] + layer.getTop(),
                    resourceBlock);
            d2 = ref[0];
        }

        resourceBlock.getTiles()[0] = d2.getPixels();

        int[] img = d2.getPixels();

        int[] buf = ArrayUtils2
                .copyIntsDup(img);

        return new Pair<>(buf, new Rectangle2(
                -dropShadowResourcesBlock.getDistance() + ofsx + layer.getLeft(),
                -dropShadowResourcesBlock.getDistance() + ofsy + layer.getTop(), w, h));
    }

    /**
     * Writes the effect settings back to its descriptor
     */
    @Override
    public final void saveToResources() {

        for (DescriptorItem descriptor : effectData.getItemArray()) {

            switch (KEY_NAMES.indexOf(descriptor.getKeyName().getClassName())) {
                case 0:
                    ((BooleanValue) descriptor).setValue(enabled);
                    break;
                case 1:
                    ((MeasureRecord) descriptor).setValue(getAngle());
                    break;
                case 2:
                    ((MeasureRecord) descriptor).setValue(getLightAngle());
                    break;
                case 3:
                    ((MeasureRecord) descriptor).setValue(getChoke());
                    break;
                case 4:
                    ((MeasureRecord) descriptor).setValue(getDistance());
                    break;
                case 5:
                    ((MeasureRecord) descriptor).setValue(getNoise());
                    break;
                case 6:
                    ((BooleanValue) descriptor).setValue(isAntiAliased());
                    break;
                case 7:
                    ((BooleanValue) descriptor).setValue(isUseGlobalLight());
                    break;
                case 8:
                    ((BooleanValue) descriptor).setValue(getLayerConceals());
                    break;
                case 10:
                    ((EnumValue) descriptor)
                            .setEnumName(new ClassIdentifier(DescriptorConverter.blendModeName(getColor6())));
                    break;
                case 11:
                    ObjectValue ov = (ObjectValue) descriptor;
                    ((DoubleValue) ov.getItemArray()[0]).setValue(getColor().getR() & 0xFF);
                    ((DoubleValue) ov.getItemArray()[1]).setValue(getColor().getG() & 0xFF);
                    ((DoubleValue) ov.getItemArray()[2]).setValue(getColor().getB() & 0xFF);
                    break;
                case 12:
                    ((MeasureRecord) descriptor).setValue((opacity & 0xFF) / 255.0 * 100.0);
                    break;
                default:
                    break;
            }
        }
    }

    public static ObjectValue createDescriptor() {
        final DescriptorItem[] data = new DescriptorItem[] {
                BooleanValue
                        .create(new ClassIdentifier("enab"), true),

                BooleanValue
                        .create(new ClassIdentifier("present"), true),

                BooleanValue
                        .create(new ClassIdentifier("showInDialog"), true),

                new EnumValue(new ClassIdentifier("Md  "),
                        new ClassIdentifier("BlnM"), new ClassIdentifier(DescriptorConverter.blendModeName(1852797549L))), // 'norm'

                DescriptorConverter.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0),

                MeasureRecord
                        .create(new ClassIdentifier("Opct"), 100.0d, 592474723), // '#Prc'

                BooleanValue
                        .create(new ClassIdentifier("uglg"), true),

                MeasureRecord
                        .create(new ClassIdentifier("lagl"), 90.0d, 591490663), // '#Ang'

                MeasureRecord
                        .create(new ClassIdentifier("Dstn"), 3.0d, 592476268), // '#Pxl'

                MeasureRecord
                        .create(new ClassIdentifier("Ckmt"), 0.0d, 592476268), // '#Pxl'

                MeasureRecord
                        .create(new ClassIdentifier("blur"), 7.0d, 592476268), // '#Pxl'

                MeasureRecord
                        .create(new ClassIdentifier("Nose"), 0.0d, 592474723), // '#Prc'

                BooleanValue
                        .create(new ClassIdentifier("AntA"), false),

                ParseException2.createListDescriptor("TrnS"),

                BooleanValue
                        .create(new ClassIdentifier("layerConceals"), true)
        };

        return new ObjectValue(new ClassIdentifier("DrSh"),
                ClassIdentifier.createNull(), StringFormatter.EMPTY, data);

    }

    private void updateResourceBounds(DropShadowEffect dropShadowResourcesBlock, ResourceBlock resourceBlock,
                                      int w, int h, int ofsx, int ofsy) {

        resourceBlock.getRowSizes()[0] = -dropShadowResourcesBlock.getDistance() + ofsx;
        resourceBlock.getRowCounts()[0] = -dropShadowResourcesBlock.getDistance() + ofsy;

        resourceBlock.getRowOffsets()[0] = resourceBlock.getRowSizes()[0] + w;
        resourceBlock.getRowFlags()[0] = resourceBlock.getRowCounts()[0] + h;

        resourceBlock.getTimestamps()[0] = dropShadowResourcesBlock.getColor6();
        resourceBlock.getFlagBytes()[0] = dropShadowResourcesBlock.getOpacity();
    }

    private void applyDescriptor(ObjectValue ov) {

        for (int i = 0; i < ov.getItemArray().length; i++) {

            DescriptorItem item = ov.getItemArray()[i];

            if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Md  "))
            { // 'BlnM'
                setColor3(DescriptorConverter.blendModeCode((EnumValue) item));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Clr "))
            {
                setColor(DescriptorConverter.colorFromDescriptor((ObjectValue) item));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Opct"))
            {
                setOpacity(TypeHelper.castToByte((((MeasureRecord) item).getValue() * 2.55) + 0.5));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "lagl"))
            {
                setAngle(TypeHelper.castToInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Dstn"))
            {
                setLightAngle(TypeHelper.castToInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Ckmt"))
            {
                setChoke(TypeHelper.castToInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "blur"))
            {
                setDistance(TypeHelper.castToInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Nose"))
            {
                setNoise(TypeHelper.castToInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "AntA"))
            {
                setAntiAliased(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "uglg")) {
                setUseGlobalLight(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "enab")) {
                setEnabled(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "layerConceals")) {
                setLayerConceals(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "TrnS")) {

                DescriptorItem[] imgCurveList = ((ObjectValue) item).getItemArray();
                int _count = imgCurveList.length;
                byte[] _x = new byte[256];
                byte[] _y = new byte[256];
                byte[] _states = new byte[256];
                int pointNo = 0;

                for (int j = 0; j < _count; j++) {

                    DescriptorItem cur = imgCurveList[j];

                    if (StringFormatter.areEqual(cur.getKeyName().getClassName(), "Crv ")) {
                        ArrayValue av = (ArrayValue) cur;
                        int lstCount = Math.min(av.getItemArray().length, _x.length);

                        for (int it = 0; it < lstCount; it++) {
                            _x[it] = _y[it] = _states[it] = 0;

                            if (TypeHelper.isInstanceOf(av.getItemArray()[it], ObjectValue.class)) {
                                ObjectValue ovCur = (ObjectValue) av.getItemArray()[it];

                                if (StringFormatter.areEqual(ovCur.getClassId().getClassName(), "CrPt")) {
                                    pointNo++;
                                    DescriptorItem[] crvPointsList = ovCur.getItemArray();

                                    for (DescriptorItem cv : crvPointsList) {
                                        if (StringFormatter.areEqual(cv.getKeyName().getClassName(), "Hrzn")) {
                                            _x[it] = TypeHelper
                                                    .castToByte(((DoubleValue) cv).getValue());
                                        } else if (StringFormatter.areEqual(cv.getKeyName().getClassName(), "Vrtc")) {
                                            _y[it] = TypeHelper
                                                    .castToByte(((DoubleValue) cv).getValue());
                                        } else if (StringFormatter.areEqual(cv.getKeyName().getClassName(), "Cnty")) {
                                            _states[it] = (byte) (1
                                                    - (((BooleanValue) cv).getValue() ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }

                        byte[] lut = getCurve();
                        byte[][] lutRef = new byte[][]{lut};
                        CurveTableBuilder.applyCurveTable(lutRef, pointNo, _x, _y, _states);
                        setCurve(lutRef[0]);
                    }
                }
            }
        } // end loop
    }
}
