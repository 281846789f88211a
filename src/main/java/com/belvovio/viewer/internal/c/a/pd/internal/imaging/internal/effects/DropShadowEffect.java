package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;

import java.util.Arrays;

/**
 * Drop shadow effect implementation.
 */
public class DropShadowEffect implements Effect2
{
	/**
	 * Catmull-Rom spline basis matrix.
	 */
	static final double[][] CATMULL_ROM_MATRIX = { { -0.5, 1.5, -1.5, 0.5 }, { 1.0, -2.5, 2.0, -0.5 }, { -0.5, 0.0, 0.5, 0.0 }, { 0.0, 1.0, 0.0, 0.0 } };

	private boolean enabled = true;
	private long blendMode;
	private final Color2 shadowColor = new Color2();
	private final Color2 tintColor = new Color2();
	private byte opacity;
	private int angle;
	private boolean useGlobalLight;
	private int distance;
	private int choke;
	private int size;
	private byte[] transferCurve = new byte[256];
	private boolean antiAliased;
	private int noise;
	private boolean layerConceals = true;
	private final ComplexRecord resource;
	private boolean present;
	private boolean showInDialog;

	/**
	 * Keywords array for drop shadow effect item properties.
	 */
	public static final KeywordTable keys = new KeywordTable("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$

	/**
	 * Initializes a new instance of the {@link DropShadowEffect} class.
	 *
	 * @param nestedResource The nested resource.
	 */
	public DropShadowEffect(KeyedResource nestedResource)
	{
		this.resource = (ComplexRecord)nestedResource;
		this.loadFromResource(this.resource);
	}

	/**
	 * Creates the default resource.
	 *
	 * @return Created default resource.
	 */
	public static ComplexRecord createDefaultResource()
	{
		// @formatter:off
		KeyedResource[] items =
		{
				BooleanItem.create(new DescriptorKey("enab"), true),
				BooleanItem.create(new DescriptorKey("present"), true),
				BooleanItem.create(new DescriptorKey("showInDialog"), true),
				new ArrayRecord(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey(LayerStyleConverter.getBlendModeName(1852797549L))),
				LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0),
				DoubleItem.create(new DescriptorKey("Opct"), 592474723, 100d),
				BooleanItem.create(new DescriptorKey("uglg"), true),
				DoubleItem.create(new DescriptorKey("lagl"), 591490663, 90d),
				DoubleItem.create(new DescriptorKey("Dstn"), 592476268, 3d),
				DoubleItem.create(new DescriptorKey("Ckmt"), 592476268, 0d),
				DoubleItem.create(new DescriptorKey("blur"), 592476268, 7d),
				DoubleItem.create(new DescriptorKey("Nose"), 592474723, 0d),
				BooleanItem.create(new DescriptorKey("AntA"), false),
				ArrayProperty.create("TrnS"),
				BooleanItem.create(new DescriptorKey("layerConceals"), true),
		};
		// @formatter:on
		return new ComplexRecord(new DescriptorKey("DrSh"), new DescriptorKey("\0"), StringUtils.DEFAULT_CLASS_NAME, items);
	}

	/**
	 * Gets a value indicating whether this {@link Effect2} is enabled (visible).
	 *
	 * @return The value.
	 */
	@Override
	public final boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Sets a value indicating whether this {@link Effect2} is enabled (visible).
	 *
	 * @param value The value to set.
	 */
	@Override
	public final void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	/**
	 * Gets the blending mode of the shadow.
	 *
	 * @return The value.
	 */
	@Override
	public final long getBlendMode()
	{
		return this.blendMode;
	}

	/**
	 * Sets the blending mode of the shadow.
	 *
	 * @param value The value to set.
	 */
	@Override
	public final void setBlendMode(long value)
	{
		this.blendMode = value;
	}

	/**
	 * Gets the color of the shadow.
	 *
	 * @return The value.
	 */
	public final Color2 getShadowColor()
	{
		return this.shadowColor;
	}

	/**
	 * Sets the color of the shadow.
	 *
	 * @param value The value to set.
	 */
	public final void setShadowColor(Color2 value)
	{
		value.CloneTo(this.shadowColor);
	}

	/**
	 * Gets the color of the tint.
	 *
	 * @return The value.
	 */
	public final Color2 getTintColor()
	{
		return this.tintColor;
	}

	/**
	 * Sets the color of the tint.
	 *
	 * @param value The value to set.
	 */
	public final void setTintColor(Color2 value)
	{
		value.CloneTo(this.tintColor);
	}

	/**
	 * Gets the opacity.
	 *
	 * @return The value.
	 */
	@Override
	public final byte getOpacity()
	{
		return this.opacity;
	}

	/**
	 * Sets the opacity.
	 *
	 * @param value The value to set.
	 */
	@Override
	public final void setOpacity(byte value)
	{
		this.opacity = value;
	}

	/**
	 * Gets a value indicating whether this resource is present.
	 *
	 * @return The value.
	 */
	@Override
	public final boolean isPresent()
	{
		return this.present;
	}

	/**
	 * Sets a value indicating whether this resource is present.
	 *
	 * @param value The value to set.
	 */
	@Override
	public final void setPresent(boolean value)
	{
		this.present = value;
	}

	/**
	 * Gets a value indicating whether [show in dialog].
	 *
	 * @return The value.
	 */
	@Override
	public final boolean isShowInDialog()
	{
		return this.showInDialog;
	}

	/**
	 * Sets a value indicating whether [show in dialog].
	 *
	 * @param value The value to set.
	 */
	@Override
	public final void setShowInDialog(boolean value)
	{
		this.showInDialog = value;
	}

	/**
	 * Gets the angle of the light source.
	 *
	 * @return The value.
	 */
	public final int getAngle()
	{
		return this.angle;
	}

	/**
	 * Sets the angle of the light source.
	 *
	 * @param value The value to set.
	 */
	public final void setAngle(int value)
	{
		this.angle = value;
	}

	/**
	 * Gets a value indicating whether use global light.
	 *
	 * @return The value.
	 */
	public final boolean isUseGlobalLight()
	{
		return this.useGlobalLight;
	}

	/**
	 * Sets a value indicating whether use global light.
	 *
	 * @param value The value to set.
	 */
	public final void setUseGlobalLight(boolean value)
	{
		this.useGlobalLight = value;
	}

	/**
	 * Gets the distance.
	 *
	 * @return The value.
	 */
	public final int getDistance()
	{
		return this.distance;
	}

	/**
	 * Sets the distance.
	 *
	 * @param value The value to set.
	 */
	public final void setDistance(int value)
	{
		this.distance = value;
	}

	/**
	 * Gets the choke.
	 *
	 * @return The value.
	 */
	public final int getChoke()
	{
		return this.choke;
	}

	/**
	 * Sets the choke.
	 *
	 * @param value The value to set.
	 */
	public final void setChoke(int value)
	{
		this.choke = value;
	}

	/**
	 * Gets the size.
	 *
	 * @return The value.
	 */
	public final int getSize()
	{
		return this.size;
	}

	/**
	 * Sets the size.
	 *
	 * @param value The value to set.
	 */
	public final void setSize(int value)
	{
		this.size = value;
	}

	/**
	 * Gets the transfer curve table.
	 *
	 * @return The value.
	 */
	public final byte[] getTransferCurve()
	{
		return this.transferCurve;
	}

	/**
	 * Sets the transfer curve table.
	 *
	 * @param value The value to set.
	 */
	public final void setTransferCurve(byte[] value)
	{
		this.transferCurve = value;
	}

	/**
	 * Gets a value indicating whether shadow is antialiased.
	 *
	 * @return The value.
	 */
	public final boolean isAntiAliased()
	{
		return this.antiAliased;
	}

	/**
	 * Sets a value indicating whether shadow is antialiased.
	 *
	 * @param value The value to set.
	 */
	public final void setAntiAliased(boolean value)
	{
		this.antiAliased = value;
	}

	/**
	 * Gets the noise.
	 *
	 * @return The value.
	 */
	public final int getNoise()
	{
		return this.noise;
	}

	/**
	 * Sets the noise.
	 *
	 * @param value The value to set.
	 */
	public final void setNoise(int value)
	{
		this.noise = value;
	}

	/**
	 * Gets a value indicating whether layer conceals.
	 *
	 * @return The value.
	 */
	public final boolean isLayerConceals()
	{
		return this.layerConceals;
	}

	/**
	 * Sets a value indicating whether layer conceals.
	 *
	 * @param value The value to set.
	 */
	public final void setLayerConceals(boolean value)
	{
		this.layerConceals = value;
	}

	/**
	 * Gets the type.
	 *
	 * @return The layer effect type.
	 */
	@Override
	public final int getType()
	{
		return 0;
	}

	/**
	 * Method to Apply Drop Shadow effect
	 *
	 * @param pixels         Pixels Data
	 * @param layerStyle     Layer style
	 * @param bufferBounds   Buffer Bounds
	 * @param clipSize       Clip Size
	 * @param zeroPoint      Zero Point
	 * @param layer          PSD Layer
	 */
	@Override
	public final ImagePair<int[], ArcShape> apply(int[] pixels, LayerStyle layerStyle, ArcShape bufferBounds, PointPair clipSize, PointPair zeroPoint, PsdLayer layer)
	{
		if (!this.enabled)
		{
			return new ImagePair<>(pixels, bufferBounds);
		}

		Effect2 fx = layerStyle.findResource(0);
		if (fx == null)
		{
			throw new ColorSectionException("DropShadow effect resource is not already implemented"); //$NON-NLS-1$
		}

		DropShadowEffect shadow = (DropShadowEffect) fx;
		PixelBuffer sourceBitmap = new PixelBuffer();
		PixelBuffer shadowBitmap = new PixelBuffer();
		int direction = shadow.useGlobalLight ? 90 : shadow.angle;
		int l1 = -TypeHelper.toInt((shadow.distance * MathHelper.cos(Math.PI * (direction / 180.0)) + 0.5));
		int t1 = TypeHelper.toInt(shadow.distance * MathHelper.sin(Math.PI * (direction / 180.0)) + 0.5);
		int shadowWidth = layer.getWidth() + shadow.size * 2;
		int shadowHeight = layer.getHeight() + shadow.size * 2;

		fillLayerOffsets(shadow, layerStyle, shadowWidth, shadowHeight, l1, t1);

		int[] pixelData = new int[shadowWidth * shadowHeight];
		layerStyle.getChannelDepths()[0] = shadowWidth;
		layerStyle.getChannelLengths()[0] = shadowHeight;
		Arrays.fill(pixelData, shadow.shadowColor.toArgb());

		sourceBitmap.setWidth(layer.getWidth());
		sourceBitmap.setHeight(layer.getHeight());

		// copy the visible layer pixels into the source bitmap
		int dsRectLeft = layer.getLeft();
		int dsRectTop = layer.getTop();
		int dsRectWidth = layer.getWidth();
		int dsRectHeight = layer.getHeight();
		ArcShape dsRect = new ArcShape(dsRectLeft, dsRectTop, dsRectWidth, dsRectHeight);

		ArcShape intersection = ArcShape.intersect(dsRect, bufferBounds);
		int[] layerPixelData = new int[layer.getWidth() * layer.getHeight()];
		ImageUtils.copyPixels(layerPixelData, intersection, pixels, bufferBounds);
		sourceBitmap.setPixels(layerPixelData);

		shadowBitmap.setWidth(shadowWidth);
		shadowBitmap.setHeight(shadowHeight);
		shadowBitmap.setPixels(pixelData);

		PixelBuffer shadowEffectArea;
		if (shadow.size == 0)
		{
			PixelBuffer[] buffers = { shadowBitmap };
			ArrayProperty.fillColor(buffers, shadow.shadowColor);
			ArrayProperty.maskWith(buffers, sourceBitmap);
			shadowEffectArea = buffers[0];
		}
		else
		{
			PixelBuffer[] buffers = { shadowBitmap };
			ArrayProperty.blurMasked(buffers, sourceBitmap, shadow.size, shadow.size);
			ArrayProperty.colorize(buffers, shadow.shadowColor);
			shadowEffectArea = buffers[0];
		}

		int chokeSize = (shadow.choke * shadow.size + 50) / 100;
		int sizeIncrease = shadow.size - chokeSize;
		if (chokeSize != 0)
		{
			PixelBuffer[] buffers = { shadowEffectArea };
			ArrayProperty.expand(buffers, chokeSize);
			ArrayProperty.smooth(buffers, true);
			shadowEffectArea = buffers[0];
		}
		if (sizeIncrease != 0)
		{
			PixelBuffer[] buffers = { shadowEffectArea };
			ArrayProperty.expand(buffers, sizeIncrease);
			shadowEffectArea = buffers[0];
		}

		PixelBuffer[] buffers = { shadowEffectArea };
		ArrayProperty.applyTransferCurve(buffers, shadow.getTransferCurve(), shadow.antiAliased, true);
		shadowEffectArea = buffers[0];
		if (shadow.noise > 0)
		{
			ArrayProperty.addNoise(buffers, shadow.noise, layerStyle.getLeftEdges()[0] + layer.getLeft(), layerStyle.getRightEdges()[0] + layer.getTop(), layerStyle);
			shadowEffectArea = buffers[0];
		}

		layerStyle.getChannelData()[0] = shadowEffectArea.getPixels();
		ImagePair<int[], ArcShape> t = new ImagePair<>(ArgumentChecks.validate(shadowEffectArea.getPixels()), new ArcShape(
				l1 + layer.getLeft() - shadow.size,
				t1 + layer.getTop() - shadow.size, shadowWidth, shadowHeight));
		intersection = ArcShape.intersect(new ArcShape(l1 + layer.getLeft() - shadow.size, t1 + layer.getTop() - shadow.size, shadowWidth, shadowHeight), bufferBounds);
		dsRect = intersection;
		int[] pixelArray = ImageUtils.extractPixels(pixels, bufferBounds, dsRect);
		ImageUtils.blendPixels(t.getFirst(), t.getSecond(), pixelArray, dsRect, layer.getSourceWidth(), layer.getSourceHeight());
		return new ImagePair<>(t.getFirst(), t.getSecond());
	}

	/**
	 * Apply Changes to Descriptor
	 */
	@Override
	public final void writeToDescriptor()
	{
		for (KeyedResource item : this.resource.getItems())
		{
			switch (keys.indexOf(item.getKeyName().getName()))
			{
				case 0:
					((BooleanItem) item).setValue(this.enabled);
					break;

				case 1:
					((DoubleItem) item).setValue(this.angle);
					break;

				case 2:
					((DoubleItem) item).setValue(this.distance);
					break;

				case 3:
					((DoubleItem) item).setValue(this.choke);
					break;

				case 4:
					((DoubleItem) item).setValue(this.size);
					break;

				case 5:
					((DoubleItem) item).setValue(this.noise);
					break;

				case 6:
					((BooleanItem) item).setValue(this.antiAliased);
					break;

				case 7:
					((BooleanItem) item).setValue(this.useGlobalLight);
					break;

				case 8:
					((BooleanItem) item).setValue(this.layerConceals);
					break;

				case 10:
					((ArrayRecord) item).setValue(new DescriptorKey(LayerStyleConverter.getBlendModeName(this.blendMode)));
					break;

				case 11:
					ComplexRecord colorItem = (ComplexRecord)item;

					((ByteSetting)colorItem.getItems()[0]).setValue(this.shadowColor.getR() & 0xFF);
					((ByteSetting)colorItem.getItems()[1]).setValue(this.shadowColor.getG() & 0xFF);
					((ByteSetting)colorItem.getItems()[2]).setValue(this.shadowColor.getB() & 0xFF);
					break;

				case 12:
					((DoubleItem) item).setValue(((this.opacity & 0xFF) / 255.0) * 100d);
					break;

				default:
					// Ignoring unknown property
					break;
			}
		}
	}

	private static void fillLayerOffsets(DropShadowEffect shadow, LayerStyle layerStyle, int shadowWidth, int shadowHeight, int l1, int t1)
	{
		int index = 0;
		int[] leftEdges = layerStyle.getLeftEdges();
		int[] rightEdges = layerStyle.getRightEdges();
		leftEdges[index] = -shadow.size + l1;
		rightEdges[index] = -shadow.size + t1;
		layerStyle.getTopEdges()[index] = leftEdges[index] + shadowWidth;
		layerStyle.getBottomEdges()[index] = rightEdges[index] + shadowHeight;
		layerStyle.getOffsets()[index] = shadow.blendMode;
		layerStyle.getFlags()[index] = shadow.opacity;
	}

	private void loadFromResource(ComplexRecord resource)
	{
		byte[] transferCurve;
		KeyedResource[] nestedItems;

		for (KeyedResource item : resource.getItems())
		{
			String keyName = item.getKeyName().getName();
			if (StringUtils.equals(keyName, "Md  "))
			{
				this.blendMode = LayerStyleConverter.getBlendModeKey((ArrayRecord) item);
			}
			else if (StringUtils.equals(keyName, "Clr "))
			{
				this.setShadowColor(LayerStyleConverter.toColor((ComplexRecord) item));
			}
			else if (StringUtils.equals(keyName, "Opct"))
			{
				double opct = ((DoubleItem) item).getValue();
				this.opacity = TypeHelper.toByte(opct * 2.55 + 0.5);
			}
			else if (StringUtils.equals(keyName, "lagl"))
			{
				this.angle = TypeHelper.toInt(((DoubleItem) item).getValue());
			}
			else if (StringUtils.equals(keyName, "Dstn"))
			{
				this.distance = TypeHelper.toInt(((DoubleItem) item).getValue());
			}
			else if (StringUtils.equals(keyName, "Ckmt"))
			{
				this.choke = TypeHelper.toInt(((DoubleItem) item).getValue());
			}
			else if (StringUtils.equals(keyName, "blur"))
			{
				this.size = TypeHelper.toInt(((DoubleItem) item).getValue());
			}
			else if (StringUtils.equals(keyName, "Nose"))
			{
				this.noise = TypeHelper.toInt(((DoubleItem) item).getValue());
			}
			else if (StringUtils.equals(keyName, "AntA"))
			{
				this.antiAliased = ((BooleanItem) item).getValue();
			}
			else if (StringUtils.equals(keyName, "uglg"))
			{
				this.useGlobalLight = ((BooleanItem) item).getValue();
			}
			else if (StringUtils.equals(keyName, "enab"))
			{
				this.enabled = ((BooleanItem) item).getValue();
			}
			else if (StringUtils.equals(keyName, "layerConceals"))
			{
				this.layerConceals = ((BooleanItem) item).getValue();
			}
			else if (StringUtils.equals(keyName, "TrnS"))
			{
				nestedItems = ((ComplexRecord) item).getItems();
				byte[] x = new byte[256];
				byte[] y = new byte[256];
				byte[] smooth = new byte[256];
				int numPts = 0;
				for (int i = 0; i < nestedItems.length; i++)
				{
					if (StringUtils.equals(nestedItems[i].getKeyName().getName(), "Crv "))
					{
						KeyedResource[] curvePoints = ((ArrayField) nestedItems[i]).getItems();
						int pointCount = Math.min(curvePoints.length, x.length);
						for (int j = 0; j < pointCount; j++)
						{
							x[j] = 0;
							y[j] = 0;
							smooth[j] = 0;
							if (TypeHelper.isInstance(curvePoints[j], ComplexRecord.class))
							{
								ComplexRecord point = (ComplexRecord) curvePoints[j];
								if (StringUtils.equals(point.getClassId().getName(), "CrPt"))
								{
									numPts++;
									for (KeyedResource pointItem : point.getItems())
									{
										String pointKey = pointItem.getKeyName().getName();
										if (StringUtils.equals(pointKey, "Hrzn"))
										{
											x[j] = TypeHelper.toByte(((ByteSetting) pointItem).getValue());
										}
										else if (StringUtils.equals(pointKey, "Vrtc"))
										{
											y[j] = TypeHelper.toByte(((ByteSetting) pointItem).getValue());
										}
										else if (StringUtils.equals(pointKey, "Cnty"))
										{
											smooth[j] = (byte)(1 - (((BooleanItem) pointItem).getValue() ? 1 : 0));
										}
									}
								}
							}
						}
						transferCurve = this.getTransferCurve();
						// the builder may replace the table through the holder array
						byte[][] curveHolder = { transferCurve };
						CurveTableBuilder.buildCurveTable(curveHolder, numPts, x, y, smooth);
						this.transferCurve = curveHolder[0];
					}
				}
			}
		}
	}
}
