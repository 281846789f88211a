package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color;

import java.util.Arrays;

/**
 * This class implements an inner shadow effect.
 */
public class InnerShadow implements Effect {
    /**
     * The descriptor
     */
    private final ComplexRecord descriptor;
    private boolean enabled = true;
    private long blendMode;
    
    /**
     * A color of the shadow.
     */
    private final Color color = new Color();
    /**
     * Specifies the shadow color.
     */
    private final Color shadowColor = new Color();
    private byte opacity;

    /**
     * Gets an angle of the shadow.
     * Range is from -179 to 180 degrees.
     * This value is used if the {@link #isUseGlobalLight()} property set to false
     */
    private int angle;
    /**
     * Gets a value indicating whether use global light.
     */
    private boolean useGlobalLight;
    /**
     * Gets a distance of the shadow.
     */
    private int distance;
    /**
     * Gets a spread of the shadow.
     */
    private int spread;
    /**
     * The size of inner shadow.
     */
    private int size;
    /**
     * Contour lookup table.
     * See {@link #isAntiAlias()} for details.
     * Default value is a table with 256 zeros
     */
    private byte[] contourLut = new byte[256];
    /**
     * TRUE if anti aliasing should be applied to the contour
     */
    private boolean antiAlias;
    /**
     * The effect controlling the amount of noise in the shadow.
     * Range is from 0 to 100 percentage.
     */
    private int noise;
    /**
     * Specifies the layer contains a value of present
     */
    private boolean present;
    /**
     * Specifies the effects dialog needs to be always shown
     */
    private boolean showInDialog;

    private static final KeywordTable keyTable = new KeywordTable(
            "enab",
            "lagl",
            "Dstn",
            "Ckmt",
            "blur",
            "Nose",
            "AntA",
            "uglg",
            "layerConceals",
            "TrnS",
            "Md  ",
            "Clr ",
            "Opct");


    /**
     * Initializes a new instance of the {@link InnerShadow} class.
     *
     * @param stylesData Styles data
     */
    public InnerShadow(KeyedResource stylesData) {
        descriptor = (ComplexRecord) stylesData;
        readDescriptor(descriptor);
    }

    
    /**
     * Gets a value indicating whether the effect is enabled.
     * A value of true means a real value (defined by other flags)
     * A value of false means an effect is off
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets an effect's blend mode.
     */
    @Override
    public final long getBlendMode() {
        return this.blendMode;
    }

    @Override
    public final void setBlendMode(long value) {
        this.blendMode = value;
    }

    /**
     * Gets an effect color.
     */
    public final Color getColor() {
        return this.color;
    }

    public final void setColor(Color value) {
        value.CloneTo(this.color);
    }

    /**
     * Gets the shadow color.
     */
    public final Color getShadowColor() {
        return this.shadowColor;
    }

    public final void setShadowColor(Color value) {
        value.CloneTo(this.shadowColor);
    }

    /**
     * Gets an effect's opacity.
     */
    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    /**
     * Gets a value indicating whether the effect is present.
     */
    @Override
    public final boolean isPresent() {
        return this.present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    /**
     * Gets a value indicating whether an effect should be displayed in effect dialog.
     */
    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    /**
     * Gets an angle of the shadow.
     * Range is from -179 to 180 degrees.
     * This value is used if the {@link #isUseGlobalLight()} property set to false
     */
    public final int getAngle() {
        return this.angle;
    }

    public final void setAngle(int value) {
        if (value < -179 || value > 180) {
            throw new ArgumentException("Angle must be specified in degrees from -179 to 180");
        }

        this.angle = value;
    }

    /**
     * Gets a value indicating whether use global light.
     */
    public final boolean isUseGlobalLight() {
        return this.useGlobalLight;
    }

    public final void setUseGlobalLight(boolean value) {
        this.useGlobalLight = value;
    }

    /**
     * Gets a distance of the shadow.
     */
    public final int getDistance() {
        return this.distance;
    }

    public final void setDistance(int value) {
        this.distance = value;
    }

    /**
     * Gets a spread of the shadow.
     */
    public final int getSpread() {
        return this.spread;
    }

    public final void setSpread(int value) {
        if (value < 0 || value > 100) {
            throw new ArgumentException("Spread must be specified as percentage in range from 0 to 100");
        }

        this.spread = value;
    }

    /**
     * The size of inner shadow.
     */
    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    /**
     * Contour lookup table.
     * See {@link #isAntiAlias()} for details.
     * Default value is a table with 256 zeros
     */
    public final byte[] getContourLut() {
        return contourLut;
    }

    public final void setContourLut(byte[] value) {
        contourLut = value;
    }

    /**
     * Gets a value indicating whether anti aliasing should be applied to the contour
     */
    public final boolean isAntiAlias() {
        return this.antiAlias;
    }

    public final void setAntiAlias(boolean value) {
        this.antiAlias = value;
    }

    /**
     * Gets the effect controlling the amount of noise in the shadow.
     * Range is from 0 to 100 percentage.
     */
    public final int getNoise() {
        return this.noise;
    }

    public final void setNoise(int value) {
        if (value < 0 || value > 100) {
            throw new ArgumentException("Noise must be specified as percentage in range from 0 to 100");
        }

        this.noise = value;
    }

    @Override
    public final int getType() {
        return EffectType.INNER_SHADOW;
    }

    @Override
    public final ImagePair<int[], Rectangle> applyTo(int[] bitmap, LayerStyle currentStylesData,
                                                     Rectangle initialBounds, Point bitmapOffsets, Point currentBoundsOffsets, PsdLayer layer) {
        if (!this.enabled) {
            return new ImagePair<int[], Rectangle>(bitmap, initialBounds.Clone());
        }

        InnerShadow iEffectData = TypeHelper.tryCast(currentStylesData.findResource(1), InnerShadow.class);
        if (iEffectData == null) {
            throw new ColorSectionException("InnerShadow effect resource is not implemented yet");
        }

        PixelBuffer origSrc = new PixelBuffer();
        PixelBuffer srcBmp = new PixelBuffer();
        PixelBuffer maskBmp = new PixelBuffer();
        int ang = iEffectData.useGlobalLight ? 90 : iEffectData.angle;
        Point offset = new Point(
                -TypeHelper.toInt(iEffectData.distance * MathUtils.cos(Math.PI * (ang / 180d)) + 0.5d),
                TypeHelper.toInt(iEffectData.distance * MathUtils.sin(Math.PI * (ang / 180d)) + 0.5d));

        Point boundsOffset = new Point(offset.getX() + iEffectData.size, offset.getY() + iEffectData.size);
        Rectangle bounds = new Rectangle(0, 0, layer.getWidth() + iEffectData.size + boundsOffset.getX(),
                layer.getHeight() + iEffectData.size + boundsOffset.getY());

        setupLayer(iEffectData, currentStylesData, bounds.getWidth(), bounds.getHeight());

        int[] fillPixels = new int[bounds.getWidth() * bounds.getHeight()];
        int fillValue = iEffectData.color.toArgb();
        if (fillValue != 0) {
            Arrays.fill(fillPixels, fillValue);
        }

        srcBmp.setWidth(layer.getWidth());
        srcBmp.setHeight(layer.getHeight());
        Rectangle interBounds = Rectangle.intersect(new Rectangle(layer.getLeft(), layer.getTop(),
                layer.getWidth(), layer.getHeight()).Clone(), initialBounds.Clone()).Clone();
        if (interBounds.isEmpty()) {
            return new ImagePair<int[], Rectangle>(bitmap, initialBounds.Clone());
        }

        int[] p = new int[layer.getWidth() * layer.getHeight()];
        ImageUtils.copyPixels(p, interBounds.Clone(), bitmap, initialBounds.Clone());
        srcBmp.setPixels(TypeHelper.castTo(p, int[].class));

        int resultSize = layer.getWidth() * layer.getHeight();
        int[] pResult = new int[resultSize];

        maskBmp.setWidth(layer.getWidth());
        maskBmp.setHeight(layer.getHeight());
        maskBmp.setPixels(TypeHelper.castTo(pResult, int[].class));
        origSrc.setWidth(bounds.getWidth());
        origSrc.setHeight(bounds.getHeight());
        origSrc.setPixels(fillPixels);

        PixelBuffer[] tempExpression_fcall_1 = new PixelBuffer[1];
        tempExpression_fcall_1[0] = maskBmp;
        ArrayProperty.fillColor(tempExpression_fcall_1, iEffectData.color);
        maskBmp = tempExpression_fcall_1[0];
        ArrayProperty.copyAlpha(tempExpression_fcall_1, srcBmp);
        maskBmp = tempExpression_fcall_1[0];
        PixelBuffer[] tempExpression_fcall_3 = new PixelBuffer[1];
        tempExpression_fcall_3[0] = origSrc;
        ArrayProperty.blendAtOffset(tempExpression_fcall_3, maskBmp, boundsOffset.getX(), boundsOffset.getY(), this.color);
        origSrc = tempExpression_fcall_3[0];

        int contourSize = ((iEffectData.spread * iEffectData.size) + 50) / 100;
        int blur = iEffectData.size - contourSize;
        if (contourSize != 0) {
            PixelBuffer[] tempExpression_fcall_4 = new PixelBuffer[1];
            tempExpression_fcall_4[0] = origSrc;
            ArrayProperty.blur(tempExpression_fcall_4, contourSize);
            origSrc = tempExpression_fcall_4[0];

            PixelBuffer[] tempExpression_fcall_6 = new PixelBuffer[1];
            tempExpression_fcall_6[0] = origSrc;
            ArrayProperty.applyThreshold(tempExpression_fcall_6, true);
            origSrc = tempExpression_fcall_6[0];
        }

        if (blur != 0) {
            PixelBuffer[] tempExpression_fcall_7 = new PixelBuffer[1];
            tempExpression_fcall_7[0] = origSrc;
            ArrayProperty.blur(tempExpression_fcall_7, blur);
            origSrc = tempExpression_fcall_7[0];
        }

        PixelBuffer[] tempExpression_fcall_9 = new PixelBuffer[1];
        tempExpression_fcall_9[0] = origSrc;
        ArrayProperty.applyContour(tempExpression_fcall_9, iEffectData.contourLut, iEffectData.antiAlias, true);
        origSrc = tempExpression_fcall_9[0];

        if (iEffectData.noise > 0) {
            PixelBuffer[] tempExpression_fcall_10 = new PixelBuffer[1];
            tempExpression_fcall_10[0] = origSrc;
            ArrayProperty.addNoise(tempExpression_fcall_10, iEffectData.noise,
                    currentStylesData.getLeftEdges()[1] + layer.getLeft(),
                    currentStylesData.getRightEdges()[1] + layer.getTop(), currentStylesData);
            origSrc = tempExpression_fcall_10[0];
        }

        ArrayProperty.copyArea(maskBmp, origSrc, iEffectData.size, iEffectData.size);

        currentStylesData.getChannelData()[1] = pResult;
        for (int i = 0; i < p.length; i++) {
            int alpha = (((p[i] >> 24) & 0xff) * ((pResult[i] >> 24) & 0xff)) / 255;
            pResult[i] = (pResult[i] & 0xffffff) | (alpha << 24);
        }

        ImageUtils.blendPixels(bitmap, initialBounds.Clone(), pResult, interBounds.Clone(),
                this.blendMode, this.opacity);
        int[] resultFinalPixels = ImageUtils.cropPixels(bitmap, initialBounds.Clone(), interBounds.Clone());
        return new ImagePair<>(resultFinalPixels, interBounds.Clone());
    }

    @Override
    public final void writeToDescriptor() {
        int key;
        for (KeyedResource iStyleResourceTagged : this.descriptor.getItems()) {
            key = keyTable.indexOf(iStyleResourceTagged.getKeyName().getName());
            switch (key) {
                case 10: // Md  Blnm
                    ((ArrayRecord) iStyleResourceTagged).setValue(new DescriptorKey(LayerStyleConverter.getBlendModeName(this.blendMode)));
                    break;
                case 11: // Clr
                    ComplexRecord iGdw = (ComplexRecord) iStyleResourceTagged;
                    ((ByteSetting) iGdw.getItems()[0]).setValue(this.color.getR() & 255);
                    ((ByteSetting) iGdw.getItems()[1]).setValue(this.color.getG() & 255);
                    ((ByteSetting) iGdw.getItems()[2]).setValue(this.color.getB() & 255);
                    break;
                case 12: // Opct
                    ((DoubleItem) iStyleResourceTagged).setValue(((this.opacity & 255) / 255.0) * 100);
                    break;
                case 8:
                    throw new NotSupportedException();
                case 7:
                    ((BooleanItem) iStyleResourceTagged).setValue(this.useGlobalLight);
                    break;
                case 6:
                    ((BooleanItem) iStyleResourceTagged).setValue(this.antiAlias);
                    break;
                case 5:
                    ((DoubleItem) iStyleResourceTagged).setValue(this.noise);
                    break;
                case 4:
                    ((DoubleItem) iStyleResourceTagged).setValue(this.size);
                    break;
                case 3:
                    ((DoubleItem) iStyleResourceTagged).setValue(this.spread);
                    break;
                case 2:
                    ((DoubleItem) iStyleResourceTagged).setValue(this.distance);
                    break;
                case 1:
                    ((DoubleItem) iStyleResourceTagged).setValue(this.angle);
                    break;
                case 0:
                    ((BooleanItem) iStyleResourceTagged).setValue(this.enabled);
                    break;
            }
        }
    }

    public static ComplexRecord createDescriptor() {
        return new ComplexRecord(new DescriptorKey("IrSh"), new DescriptorKey("\u0000"),
                StringUtils.EMPTY,
                new KeyedResource[]{
                        BooleanItem.create(new DescriptorKey("enab"), true),
                        BooleanItem.create(new DescriptorKey("present"), true),
                        BooleanItem.create(new DescriptorKey("showInDialog"), true),
                        new ArrayRecord(new DescriptorKey("Md  "),
                                new DescriptorKey("BlnM"),
                                new DescriptorKey(LayerStyleConverter.getBlendModeName(1852797549L))),
                        LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0),
                        DoubleItem.create(new DescriptorKey("Opct"), 592474723, 100),
                        BooleanItem.create(new DescriptorKey("uglg"), true),
                        DoubleItem.create(new DescriptorKey("lagl"), 591490663, 90),
                        DoubleItem.create(new DescriptorKey("Dstn"), 592476268, 3),
                        DoubleItem.create(new DescriptorKey("Ckmt"), 592476268, 0),
                        DoubleItem.create(new DescriptorKey("blur"), 592476268, 7),
                        DoubleItem.create(new DescriptorKey("Nose"), 592474723, 0),
                        BooleanItem.create(new DescriptorKey("AntA"), false),
                        // contour fields
                        ArrayProperty.createContourDescriptor("TrnS")
                });
    }

    private static void setupLayer(InnerShadow iEffectData, LayerStyle currentStylesData, int width, int height) {
        currentStylesData.getLeftEdges()[1] = 0;
        currentStylesData.getRightEdges()[1] = 0;
        currentStylesData.getTopEdges()[1] = currentStylesData.getLeftEdges()[1] + width;
        currentStylesData.getBottomEdges()[1] = currentStylesData.getRightEdges()[1] + height;

        currentStylesData.getChannelDepths()[1] = width;
        currentStylesData.getChannelLengths()[1] = height;

        currentStylesData.getOffsets()[1] = iEffectData.blendMode;
        currentStylesData.getFlags()[1] = iEffectData.opacity;
    }

    private void readDescriptor(ComplexRecord descriptor) {
        for (KeyedResource iStyleResourceTagged : descriptor.getItems()) {
            String keyAsString = iStyleResourceTagged.getKeyName().getName();
            if (StringUtils.areEqual(keyAsString, "Md  ")) {
                this.blendMode = LayerStyleConverter.getBlendModeKey((ArrayRecord) iStyleResourceTagged);
            } else if (StringUtils.areEqual(keyAsString, "present")) {
                this.present = ((BooleanItem) iStyleResourceTagged).getValue();
            }

            if (StringUtils.areEqual(keyAsString, "showInDialog")) {
                this.showInDialog = ((BooleanItem) iStyleResourceTagged).getValue();
            } else if (StringUtils.areEqual(keyAsString, "Clr ")) {
                this.setColor(LayerStyleConverter.toColor((ComplexRecord) iStyleResourceTagged).Clone());
            } else if (StringUtils.areEqual(keyAsString, "Opct")) {
                this.opacity = TypeHelper.toByte(((DoubleItem) iStyleResourceTagged).getValue() * (255.0 / 100) + 0.5);
            } else if (StringUtils.areEqual(keyAsString, "lagl")) {
                this.setAngle(TypeHelper.toInt(((DoubleItem) iStyleResourceTagged).getValue()));
            } else if (StringUtils.areEqual(keyAsString, "Dstn")) {
                this.distance = TypeHelper.toInt(((DoubleItem) iStyleResourceTagged).getValue());
            } else if (StringUtils.areEqual(keyAsString, "Ckmt")) {
                this.setSpread(TypeHelper.toInt(((DoubleItem) iStyleResourceTagged).getValue()));
            } else if (StringUtils.areEqual(keyAsString, "blur")) {
                this.size = TypeHelper.toInt(((DoubleItem) iStyleResourceTagged).getValue());
            } else if (StringUtils.areEqual(keyAsString, "Nose")) {
                this.setNoise(TypeHelper.toInt(((DoubleItem) iStyleResourceTagged).getValue()));
            } else if (StringUtils.areEqual(keyAsString, "AntA")) {
                this.antiAlias = ((BooleanItem) iStyleResourceTagged).getValue();
            } else if (StringUtils.areEqual(keyAsString, "uglg")) {
                this.useGlobalLight = ((BooleanItem) iStyleResourceTagged).getValue();
            } else if (StringUtils.areEqual(keyAsString, "enab")) {
                this.enabled = ((BooleanItem) iStyleResourceTagged).getValue();
            } else if (StringUtils.areEqual(keyAsString, "layerConceals")) {
                throw new NotSupportedException();
            } else if (StringUtils.areEqual(keyAsString, "TrnS")) {
                KeyedResource[] tdt = ((ComplexRecord) iStyleResourceTagged).getItems();
                int points = tdt.length;
                byte[] contourX = new byte[256];
                byte[] contourY = new byte[256];
                byte[] aa = new byte[256];
                int point = 0;
                for (int i = 0; i < points; i++) {
                    if (!StringUtils.areEqual(tdt[i].getKeyName().getName(), "Crv ")) {
                        continue;
                    }

                    ArrayField points_array = (ArrayField) tdt[i];
                    int total = Math.min(points_array.getElements().length, contourX.length);
                    for (int j = 0; j < total; j++) {
                        contourX[j] = 0;
                        contourY[j] = 0;
                        aa[j] = 0;
                        if (!TypeHelper.isInstance(points_array.getElements()[j], ComplexRecord.class)) {
                            continue;
                        }

                        ComplexRecord point_structure = (ComplexRecord) points_array.getElements()[j];
                        if (!StringUtils.areEqual(point_structure.getClassId().getName(), "CrPt")) {
                            continue;
                        }

                        // counts the curve points read so far
                        if (point < contourX.length) {
                            point++;
                        }
                        for (KeyedResource valueTagged : point_structure.getItems()) {
                            String key_as_string = valueTagged.getKeyName().getName();
                            if (StringUtils.areEqual(key_as_string, "Hrzn")) {
                                contourX[j] = TypeHelper.toByte(((ByteSetting) valueTagged).getValue());
                            } else if (StringUtils.areEqual(key_as_string, "Vrtc")) {
                                contourY[j] = TypeHelper.toByte(((ByteSetting) valueTagged).getValue());
                            } else if (StringUtils.areEqual(key_as_string, "Cnty")) {
                                aa[j] = (byte) (1 - (((BooleanItem) valueTagged).getValue() ? 1 : 0));
                            }
                        }
                    }

                    byte[] contour = this.getContourLut();
                    byte[][] tempExpression_fcall_11 = new byte[1][];
                    tempExpression_fcall_11[0] = contour;
                    CurveTableBuilder.buildCurveTable(tempExpression_fcall_11, point, contourX, contourY, aa);
                    contour = tempExpression_fcall_11[0];

                    this.setContourLut(contour);
                }
            }
        }
    }
}
