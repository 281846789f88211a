package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Color;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.PsdResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.system.exceptions.NotImplementedException;

/**
 * Inner shadow layer effect
 * 
 */
public class InnerShadow implements LayerEffect {

    private final ObjectValue container;

    /**
     * Initializes a new instance of the InnerShadow
     * <param name="resource">The effect descriptor.</param>
     */
    public InnerShadow(PsdResource resource) {
        container = (ObjectValue)resource;
        readFromContainer(container);
    }

    /**
     * Indicates whether the effect is enabled.
     * 
     * <returns>The enabled.</returns>
     */
    @Override
    public final boolean getEnabled() {
        return enabled;
    }
    /**
     * Indicates whether the effect is enabled. Enabling also marks the effect as present.
     * 
     * <param name="value">The value.</param>
     */
    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
        if (enabled) {
            setPresent(true);
        }
    }

    private boolean enabled = true;
    /**
     * The blend mode of the effect.
     * 
     * <returns>The blend mode.</returns>
     */
    @Override
    public final long getBlendMode() {
        return mode;
    }
    /**
     * The blend mode of the effect.
     * 
     * <param name="value">The value.</param>
     */
    @Override
    public final void setBlendMode(long value) {
        mode = value;
    }

    private long mode;
    /**
     * Specifies the effect color.
     * 
     * <returns>The color.</returns>
     */
    public final Color getColor() {
        return color;
    }
    /**
     * Specifies the effect color.
     * 
     * <param name="value">The value.</param>
     */
    public final void setColor(Color value) {
        color = value;
    }

    private Color color;
    /**
     * Secondary color
     * 
     * <returns>The secondary color.</returns>
     */
    public final Color getSecondaryColor() {
        return secondaryColor;
    }
    /**
     * Secondary color
     * 
     * <param name="value">The value.</param>
     */
    public final void setSecondaryColor(Color value) {
        secondaryColor = value;
    }

    private Color secondaryColor;
    /**
     * Opacity 0..255
     * 
     * <returns>The opacity.</returns>
     */
    @Override
    public final byte getOpacity() {
        return opacity;
    }
    /**
     * Opacity 0..255
     * 
     * <param name="value">The value.</param>
     */
    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }

    private byte opacity;
    /**
     * Flag specifying if effect is present.
     * 
     * <returns>The present.</returns>
     */
    @Override
    public final boolean getPresent() {
        return present;
    }
    /**
     * Flag specifying if effect is present.
     * 
     * <param name="value">The value.</param>
     */
    @Override
    public final void setPresent(boolean value) {
        present = value;
    }

    private boolean present;
    /**
     * Indicates whether the effect is shown in the dialog.
     * 
     * <returns>The show in dialog.</returns>
     */
    @Override
    public final boolean getShowInDialog() {
        return showInDialog;
    }
    /**
     * Indicates whether the effect is shown in the dialog.
     * 
     * <param name="value">The value.</param>
     */
    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    private boolean showInDialog;
    /**
     * Angle from -360 to 360 degrees.
     * 
     * <returns>The angle.</returns>
     */
    public final int getAngle() {
        return angle;
    }
    /**
     * Angle from -360 to 360 degrees.
     * 
     * <param name="value">The value.</param>
     */
    public final void setAngle(int value) {
        if (value >= -360 && value <= 360) {
            angle = value;
        } else {
            throw new ArgumentException("Angle must be specified in degrees from -360 to 360");
        }
    }

    private int angle;
    /**
     * Indicates whether to share global light.
     * 
     * <returns>The use global light.</returns>
     */
    public final boolean isUseGlobalLight() {
        return useGlobalLight;
    }
    /**
     * Indicates whether to share global light.
     * 
     * <param name="value">The value.</param>
     */
    public final void setUseGlobalLight(boolean value) {
        useGlobalLight = value;
    }

    private boolean useGlobalLight;
    /**
     * The size of distance in pixel.
     * 
     * <returns>The light angle.</returns>
     */
    public final int getLightAngle() {
        return lightAngle;
    }
    /**
     * The size of distance in pixel.
     * 
     * <param name="value">The value.</param>
     */
    public final void setLightAngle(int value) {
        lightAngle = value;
    }

    private int lightAngle;
    /**
     * Specified as percentage in range 0 to 100.
     * 
     * <returns>The choke.</returns>
     */
    public final int getChoke() {
        return choke;
    }
    /**
     * Specified as percentage in range 0 to 100.
     * 
     * <param name="value">The value.</param>
     */
    public final void setChoke(int value) {
        if (value >= 0 && value <= 100) {
            choke = value;
        } else {
            throw new ArgumentException("Spread must be specified as percentage in range from 0 to 100");
        }
    }

    private int choke;
    /**
     * The blur size in pixels.
     * 
     * <returns>The distance.</returns>
     */
    public final int getDistance() {
        return distance;
    }
    /**
     * The blur size in pixels.
     * 
     * <param name="value">The value.</param>
     */
    public final void setDistance(int value) {
        distance = value;
    }

    private int distance;
    /**
     * A mapping curve / table.
     * 
     * <returns>The curve.</returns>
     */
    public final byte[] getCurve() {
        return curve;
    }
    /**
     * A mapping curve / table.
     * 
     * <param name="value">The value.</param>
     */
    public final void setCurve(byte[] value) {
        curve = value;
    }

    private byte[] curve = new byte[256];
    /**
     * Indicates whether the layer is anti aliased.
     * 
     * <returns>The anti aliased.</returns>
     */
    public final boolean isAntiAliased() {
        return antiAliased;
    }
    /**
     * Indicates whether the layer is anti aliased.
     * 
     * <param name="value">The value.</param>
     */
    public final void setAntiAliased(boolean value) {
        antiAliased = value;
    }

    private boolean antiAliased;
    /**
     * Specified as percentage in range 0 to 100.
     * 
     * <returns>The noise.</returns>
     */
    public final int getNoise() {
        return noise;
    }
    /**
     * Specified as percentage in range 0 to 100.
     * 
     * <param name="value">The value.</param>
     */
    public final void setNoise(int value) {
        if (value >= 0 && value <= 100) {
            noise = value;
        } else {
            throw new ArgumentException("Noise must be specified as percentage in range from 0 to 100");
        }
    }

    private int noise;
    /**
     * Gets kind of the effect.
     * 
     * <returns>The kind.</returns>
     */
    @Override
    public final int getKind() {
        return 7;
    }

    /**
     * Applies effect or layer style to raster layer pixels.
     * 
     * <param name="pixels">The pixels.</param>
     * <param name="resource">The resource.</param>
     * <param name="pixelsRect">The pixel block rect.</param>
     * <param name="multiple8">Multiple(8) of layer's actual rectangle.</param>
     * <param name="canvasSize">Size of canvas.</param>
     * <param name="layer">Current layer.</param>
     * <returns>New pixel buffer of the processed block and its original rect.</returns>	
     */
    @Override
    public final Pair<int[], Rectangle> apply(int[] pixels, LayerInfoResource resource, Rectangle pixelsRect, Point multiple8, Point canvasSize, PsdLayer layer) {
        Pair<int[], Rectangle> renderResult = renderOverlay(pixels, resource, pixelsRect, multiple8, canvasSize, layer);
        PixelBlender.blendArea(pixels, pixelsRect, renderResult.getFirst(), renderResult.getSecond(), getBlendMode(), getOpacity());
        int[] output = PixelBlender.cutPixels(pixels, pixelsRect, renderResult.getSecond());
        return new Pair<int[], Rectangle>(output, renderResult.getSecond());
    }

    /**
     * Applies effect to given pixel array, but only renders the overlay, which normally is applied with relative blend mode, specified by corresponding property.
     * 
     * <param name="pixels">The pixels.</param>
     * <param name="r">The layer resource.</param>
     * <param name="pixelsRect">The pixels rect.</param>
     * <param name="m8">Multiple(8) of layer's actual rectangle.</param>
     * <param name="s">Size of canvas.</param>
     * <param name="layer">Current layer.</param>
     * <returns>Pixels overlay to draw on top of given image.</returns>	
     */
    @Override
    public final Pair<int[], Rectangle> renderOverlay(int[] pixels, LayerInfoResource r, Rectangle pixelsRect, Point m8, Point s, PsdLayer layer) {
        InnerShadow shadow = TypeHelper.as(r.effectByType(7), InnerShadow.class);
        if (shadow == null) {
            throw new NotImplementedException("InnerShadow effect resource is not implemented yet");
        }
        PixelBuffer source = new PixelBuffer();
        PixelBuffer bounds = new PixelBuffer(); //template shadow image
        PixelBuffer mask = new PixelBuffer();

        int cos, sin, boundsExpand, boundsWidth, boundsHeight;
        int angle = shadow.isUseGlobalLight() ? ((PsdImage) layer.getContainer()).getResourceVersion() : shadow.getAngle();
        cos = -TypeHelper.round(shadow.getLightAngle() * MathUtils.cos(Math.PI * ((double)angle / 180)) + 0.5);
        sin = TypeHelper.round(shadow.getLightAngle() * MathUtils.sin(Math.PI * ((double)angle / 180)) + 0.5);
        boundsExpand = shadow.getDistance();
        cos += boundsExpand;
        sin += boundsExpand;
        boundsWidth = layer.getWidth() + boundsExpand + cos;
        boundsHeight = layer.getHeight() + boundsExpand + sin;

        //
        // Store the effect bounds in the layer resource, the filters below read them
        // 
        setResourceBounds(shadow, r, (int)boundsWidth, (int)boundsHeight);

        // background of given color
        int[] targetArray = new int[boundsWidth * boundsHeight];
        int argb = shadow.getColor().toArgb();
        for (int i = 0; i < targetArray.length; i++) {
            targetArray[i] = argb;
        }

        //source image with layer's content
        source.setWidth(layer.getWidth());
        source.setHeight(layer.getHeight());
        Rectangle src = new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
        int[] sourceArray = new int[layer.getWidth() * layer.getHeight()];
        PixelBlender.copyRegion(sourceArray, src, pixels, pixelsRect);
        source.setPixels(sourceArray);

        // mask image for shadow
        int[] maskArray = new int[layer.getWidth() * layer.getHeight()];
        mask.setWidth(layer.getWidth());
        mask.setHeight(layer.getHeight());
        mask.setPixels(maskArray);

        // bounds image to create a shadow from
        bounds.setWidth(boundsWidth);
        bounds.setHeight(boundsHeight);
        bounds.setPixels(targetArray);

        //Apply spread and blur to a default template

        PixelBuffer[] inOutMask = {mask};
        PixelFilters.applyColor(inOutMask, shadow.getColor()); //filling it with the shadow color
        mask = inOutMask[0];
        inOutMask[0] = mask;

        PixelFilters.blendInto(inOutMask, source); //intersecting shadow and content

        mask = inOutMask[0];

        PixelBuffer[] inOutBounds = {bounds};
        PixelFilters.drawColoredAt(inOutBounds, mask, cos, sin, getColor());

        bounds = inOutBounds[0];

        int spreadRadius = (shadow.getChoke() * shadow.getDistance() + 50) / 100;
        int blurRadius = shadow.getDistance() - spreadRadius;

        //choke
        if (spreadRadius != 0) {

            inOutBounds[0] = bounds;
            PixelFilters.spread(inOutBounds, spreadRadius);
            inOutBounds[0] = inOutBounds[0];
            PixelFilters.invert(inOutBounds, true);

            bounds = inOutBounds[0];
        }

        //blur
        if (blurRadius != 0) {

            inOutBounds[0] = bounds;
            PixelFilters.spread(inOutBounds, blurRadius);

            bounds = inOutBounds[0];
        }

        inOutBounds[0] = bounds;
        PixelFilters.applyCurve(inOutBounds, shadow.getCurve(), shadow.isAntiAliased(), true);

        bounds = inOutBounds[0];

        if (shadow.getNoise() > 0) {

            inOutBounds[0] = bounds;
            PixelFilters.addNoise(inOutBounds, shadow.getNoise(), r.getRowSizes()[7] + layer.getLeft(), r.getRowCounts()[7] + layer.getTop(), r);

            bounds = inOutBounds[0];
        }

        PixelFilters.drawOver(mask, bounds, boundsExpand, boundsExpand);

        //
        // Store the mask in the layer resource
        //
        r.getTiles()[7] = maskArray;

        // Threshold mask by the source layer: we do not need garbage pixels around
        for (int i = 0; i < sourceArray.length; i++) {
            int srcAlpha = (sourceArray[i] >> 24) & 0xff;
            int maskAlpha = (maskArray[i] >> 24) & 0xff;
            int resultAlpha = (srcAlpha * maskAlpha) / 255;
            maskArray[i] = (resultAlpha << 24) | (maskArray[i] & 0xffffff);
        }

        return new Pair<int[], Rectangle>(maskArray, src);
    }

    private Pair<int[], Rectangle> fillColor(int[] pixels, Rectangle pixelsRect, Point m8, Point s) {
        SolidFill fillOp = new SolidFill();
        fillOp.setColor(getColor());

        StrokeRenderer op = new StrokeRenderer(fillOp, (short)0, distance);
        op.process(pixelsRect, pixels, m8, s);

        return new Pair<int[], Rectangle>(pixels, pixelsRect);
    }

    /**
     * Saves changes to container resources.
     */
    @Override
    public final void saveToResources() {
        for (PsdResource item : container.getItemArray()) {
            String key = item.getKeyName().getClassName();
            if ("enab".equals(key)) {
                ((BooleanValue) item).setValue(enabled);
            } else if ("lagl".equals(key)) {
                ((MeasureRecord) item).setValue(getAngle());
            } else if ("Dstn".equals(key)) {
                ((MeasureRecord) item).setValue(getLightAngle());
            } else if ("Ckmt".equals(key)) {
                ((MeasureRecord) item).setValue(getChoke());
            } else if ("blur".equals(key)) {
                ((MeasureRecord) item).setValue(getDistance());
            } else if ("Nose".equals(key)) {
                ((MeasureRecord) item).setValue(getNoise());
            } else if ("AntA".equals(key)) {
                ((BooleanValue) item).setValue(isAntiAliased());
            } else if ("uglg".equals(key)) {
                ((BooleanValue) item).setValue(isUseGlobalLight());
            } else if ("layerConceals".equals(key)) {
                throw new NotSupportedException();
            } else if ("TrnS".equals(key)) {
                // the contour curve is not written back
            } else if ("Md  ".equals(key)) {
                ((EnumValue) item).setEnumName(new ClassIdentifier(FillDescriptorMapper.blendModeName(getBlendMode())));
            } else if ("Clr ".equals(key)) {
                // write color components to item
                ObjectValue colorObject = (ObjectValue) item;
                ((DoubleValue) colorObject.getItemArray()[0]).setValue(color.getR() & 0xFF);
                ((DoubleValue) colorObject.getItemArray()[1]).setValue(color.getG() & 0xFF);
                ((DoubleValue) colorObject.getItemArray()[2]).setValue(color.getB() & 0xFF);
            } else if ("Opct".equals(key)) {
                ((MeasureRecord) item).setValue(((double)(opacity & 0xFF) / 255) * 100);
            }

        }
    }

    private void setResourceBounds(InnerShadow shadow, LayerInfoResource layerResource, int boundsWidth, int boundsHeight) {
        int effectIndex = 7;
        layerResource.getRowSizes()[effectIndex] = 0;
        layerResource.getRowCounts()[effectIndex] = 0;
        layerResource.getRowOffsets()[effectIndex] = layerResource.getRowSizes()[effectIndex] + boundsWidth;
        layerResource.getRowFlags()[effectIndex] = layerResource.getRowCounts()[effectIndex] + boundsHeight;
        layerResource.getRowStrides()[effectIndex] = boundsWidth;
        layerResource.getRowIndices()[effectIndex] = boundsHeight;

        layerResource.getTimestamps()[effectIndex] = shadow.getBlendMode();
        layerResource.getFlagBytes()[effectIndex] = shadow.getOpacity();
    }

    // Catmull-Rom spline basis matrix
    static final double[][] kernel = {{-0.5, 1.5, -1.5, 0.5}, {1.0, -2.5, 2.0, -0.5}, {-0.5, 0.0, 0.5, 0.0}, {0.0, 1.0, 0.0, 0.0}};

    private void readFromContainer(ObjectValue value) {
        ObjectValue containerObject = (ObjectValue)value;
        for (int i = 0; i < containerObject.getItemArray().length; i++) {
            PsdResource item = containerObject.getItemArray()[i];
            if (item.getKeyName().getClassName().equals("Md  ")) {
                setBlendMode(FillDescriptorMapper.blendModeCode((EnumValue) item));
            } else if (item.getKeyName().getClassName().equals("present")) {
                setPresent(((BooleanValue) item).getValue());
            }

            if (item.getKeyName().getClassName().equals("showInDialog")) {
                setShowInDialog(((BooleanValue) item).getValue());
            } else if (item.getKeyName().getClassName().equals("Clr ")) {
                setColor(FillDescriptorMapper.colorFromDescriptor((ObjectValue) item));
            } else if (item.getKeyName().getClassName().equals("Opct")) {
                setOpacity((byte)((((MeasureRecord)item).getValue() * 2.55) + 0.5));
            } else if (item.getKeyName().getClassName().equals("lagl")) {
                setAngle((int)((MeasureRecord)item).getValue());
            } else if (item.getKeyName().getClassName().equals("Dstn")) {
                setLightAngle((int)((MeasureRecord)item).getValue());
            } else if (item.getKeyName().getClassName().equals("Ckmt")) {
                // choke matte
                setChoke((int)((MeasureRecord)item).getValue());
            } else if (item.getKeyName().getClassName().equals("blur")) {
                setDistance((int)((MeasureRecord)item).getValue());
            } else if (item.getKeyName().getClassName().equals("Nose")) {
                setNoise((int)((MeasureRecord)item).getValue());
            } else if (item.getKeyName().getClassName().equals("AntA")) {
                setAntiAliased(((BooleanValue) item).getValue());
            } else if (item.getKeyName().getClassName().equals("uglg")) {
                setUseGlobalLight(((BooleanValue) item).getValue());
            } else if (item.getKeyName().getClassName().equals("enab")) {
                setEnabled(((BooleanValue) item).getValue());
            } else if (item.getKeyName().getClassName().equals("layerConceals")) {
                throw new NotSupportedException();
            } else if (item.getKeyName().getClassName().equals("TrnS")) {
                //
                // copy knots points from the descriptor
                //
                PsdResource[] items = ((ObjectValue) item).getItemArray();
                int itemsCount = items.length;
                byte[] xpts = new byte[256];
                byte[] ypts = new byte[256];
                byte[] segtype = new byte[256];

                // number of knots
                int knots = 0;
                // knots positions
                for (int j = 0; j < itemsCount; j++) {
                    if (items[j].getKeyName().getClassName().equals("Crv ")) {
                        ArrayValue points = (ArrayValue) items[j];
                        int pointsCount = Math.min(points.getItemArray().length, xpts.length);
                        for (int k = 0; k < pointsCount; k++) {
                            // init curve data
                            xpts[k] = 0;
                            ypts[k] = 0;
                            segtype[k] = 0;

                            // get point 
                            if (TypeHelper.isInstance(points.getItemArray()[k], ObjectValue.class)) {
                                ObjectValue point = (ObjectValue) points.getItemArray()[k];

                                if (point.getClassId().getClassName().equals("CrPt")) {
                                    // point found
                                    knots++;
                                    for (PsdResource field : point.getItemArray()) {
                                        if (field.getKeyName().getClassName().equals("Hrzn")) {
                                            xpts[k] = (byte)((DoubleValue) field).getValue();
                                        } else if (field.getKeyName().getClassName().equals("Vrtc")) {
                                            ypts[k] = (byte)((DoubleValue) field).getValue();
                                        } else if (field.getKeyName().getClassName().equals("Cnty")) {
                                            segtype[k] = (byte)(!((BooleanValue) field).getValue() ? 1 : 0);
                                        }
                                    }
                                }
                            }
                        }
                        //
                        // replace current curve table
                        //
                        byte[] curve2 = getCurve();

                        byte[][] curve2Out = {curve2};
                        CurveTableBuilder.applyCurveTable(curve2Out, knots, xpts, ypts, segtype);

                        curve2 = curve2Out[0];
                        setCurve(curve2);
                    }
                }
            }
        }
    }
}
