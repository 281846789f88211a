package com.belvovio.viewer.internal.core.lib.imaging.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.GradientFill;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientSettings;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.OpacityPoint;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.layers.ColorPoint;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

import java.util.Iterator;

public class BigNumber extends bitsPerPixel {
	public static final int DEFAULT_SCALE = 100;
	private static final double EPSILON = 1.0E-4D;
	private static final int DEFAULT_MIDPOINT = 50;
	private static final int MAX_LOCATION = 4096;

	private double interval;
	private int scale;
	private double angle;
	private ColorPoint[] colorStops;
	private OpacityPoint[] transparencyStops;
	// set when the cached size has to be recomputed
	private boolean dirty;
	private String name;
	private ShadowOffset shadowOffset;
	private int cachedSize;
	private final ObjectList<ResourceBlock2> extraBlocks = new ObjectList<>();
	public static final int TYPE_ID = 1197753964;
	private final Color2 color = new Color2();
	private int gradientType;
	private boolean reverse;
	private boolean dither;
	private boolean align;

	public BigNumber() {
		this.dirty = true;
		this.interval = 4096.0D;
		this.scale = 100;
		this.name = "Gradient\u0000";
		this.shadowOffset = new ShadowOffset();
		this.colorStops = defaultColorStops();
		this.transparencyStops = defaultTransparencyStops();
	}

	public final Color2 getColor() {
		return this.color.copy();
	}

	public final void setColor(Color2 value) {
		value.copyTo(this.color);
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	@Override
	public int getTypeId() {
		return 1197753964;
	}

	@Override
	public int getSize() {
		if (this.dirty) {
			ObjectList<ResourceBlock2> blocks = this.buildBlocks();
			int size = 4 + 6;
			size += 8;
			size += 4;
			Iterator<ResourceBlock2> iterator = blocks.iterator();

			while (iterator.hasNext()) {
				ResourceBlock2 block = iterator.next();
				size += block.getLength();
			}

			this.cachedSize = LinkPadding.pad(size);
			this.dirty = false;
		}

		return this.cachedSize;
	}

	@Override
	public int getPaddingSize() {
		return 6;
	}

	public final double getAngle() {
		return this.angle;
	}

	public final void setAngle(double value) {
		if (value < -180.0D || value > 180.0D) {
			throw new InvalidOperationException2("Angle must be in range from -180 to 180");
		}

		this.angle = value;
	}

	public final double getHorizontalOffset() {
		return this.shadowOffset.getHorizontalOffset();
	}

	public final void setHorizontalOffset(double value) {
		this.shadowOffset.setHorizontalOffset(value);
		this.dirty = true;
	}

	public final double getVerticalOffset() {
		return this.shadowOffset.getVerticalOffset();
	}

	public final void setVerticalOffset(double value) {
		this.shadowOffset.setVerticalOffset(value);
		this.dirty = true;
	}

	public final int getGradientType() {
		return this.gradientType;
	}

	public final void setGradientType(int value) {
		this.gradientType = value;
	}

	public final ColorPoint[] getColorStops() {
		return this.colorStops;
	}

	public final void setColorStops(ColorPoint[] value) {
		this.colorStops = value;
		this.dirty = true;
	}

	public final OpacityPoint[] getTransparencyStops() {
		return this.transparencyStops;
	}

	public final void setTransparencyStops(OpacityPoint[] value) {
		this.transparencyStops = value;
		this.dirty = true;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
		this.dirty = true;
	}

	public final double getInterval() {
		return this.interval;
	}

	public final void setInterval(double value) {
		if (value <= 0.0D) {
			throw new InvalidOperationException2("Gradient interval can not be less than 0. Default value is 4096");
		}

		this.interval = value;
	}

	public final int getScale() {
		return this.scale;
	}

	public final void setScale(int value) {
		if (value < 1 || value > 1000) {
			throw new InvalidOperationException2("Scale must be in range from 1 to 1000.");
		}

		this.scale = value;
		this.dirty = true;
	}

	public final boolean isReverse() {
		return this.reverse;
	}

	public final void setReverse(boolean value) {
		this.reverse = value;
		this.dirty = true;
	}

	public final boolean isDither() {
		return this.dither;
	}

	public final void setDither(boolean value) {
		this.dither = value;
		this.dirty = true;
	}

	public final boolean isAlign() {
		return this.align;
	}

	public final void setAlign(boolean value) {
		this.align = value;
	}

	public final ShadowOffset getShadowOffset() {
		return this.shadowOffset;
	}

	public final void setShadowOffset(ShadowOffset value) {
		this.shadowOffset = value;
		this.dirty = true;
	}

	@Override
	public void writeData(OffsetStream stream, int options) {
		this.writeDefault(stream);
		long start = stream.getPosition();
		stream.write(ByteConverter2.intToBytes(16));
		BinaryStreamHelper.writeUtf16String(stream, "\u0000");
		(new ClassId("null")).writeTo(stream);
		ObjectList<ResourceBlock2> blocks = this.buildBlocks();
		int count = blocks.size();
		stream.write(ByteConverter2.intToBytes(count));

		for (int index = 0; index < count; ++index) {
			ResourceBlock2 resourceBlock = blocks.get_Item(index);
			resourceBlock.writeTo(stream);
		}

		LinkPadding.writeLength(stream, start);
	}

	public final void addBlock(ResourceBlock2 block) {
		this.extraBlocks.addItem(block);
		this.dirty = true;
	}

	public static ColorPoint[] defaultColorStops() {
		return new ColorPoint[]{
				ColorStop.create(Color2.getKnownColorId164(), 0, 50),
				ColorStop.create(Color2.getKnownColorId35(), 4096, 50)};
	}

	public static OpacityPoint[] defaultTransparencyStops() {
		return new OpacityPoint[]{GradientSettings.create(100.0D, 0, 50),
				GradientSettings.create(0.0D, 4096, 50)};
	}

	private ObjectList<ResourceBlock2> buildBlocks() {
		GradientFill fillSetting = new GradientFill();
		fillSetting.setColorStops(this.colorStops);
		fillSetting.setTransparencyStops(this.transparencyStops);
		fillSetting.setName(this.name);
		fillSetting.setGradientType("CstS");
		fillSetting.setSmoothness(this.interval);
		ObjectList<ResourceBlock2> blocks = new ObjectList<>();
		if (this.reverse) {
			blocks.addItem(BooleanItem.create(new ClassId("Rvrs"), this.reverse));
		}

		if (this.dither) {
			blocks.addItem(BooleanItem.create(new ClassId("Dthr"), this.dither));
		}

		blocks.addRange(new ResourceBlock2[]{
				new EnumTypeItem(new ClassId("Type"), new ClassId("GrdT"),
						ColorFactory.fromValue(this.gradientType)),
				BooleanItem.create(new ClassId("Algn"), this.align), fillSetting.toNode(),
				new NumericRecord(new ClassId("Angl"), this.angle, 591490663)});
		if (this.scale != 100) {
			NumericRecord scaleBlock = new NumericRecord(new ClassId("Scl "));
			scaleBlock.setDoubleValue((double) this.scale);
			blocks.addItem(scaleBlock);
		}

		if (this.shadowOffset != null
				&& (MathHelper.Abs(this.shadowOffset.getHorizontalOffset()) > 1.0E-4D
				|| MathHelper.Abs(this.shadowOffset.getVerticalOffset()) > 1.0E-4D)) {
			blocks.addItem(this.shadowOffset.toShape());
		}

		Iterator<ResourceBlock2> iterator = this.extraBlocks.iterator();

		while (iterator.hasNext()) {
			ResourceBlock2 block = iterator.next();
			blocks.addItem(block);
		}

		return blocks;
	}
}
