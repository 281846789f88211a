package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.color.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layer.ColorPoint;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyStop;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntGenerator;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient.DefaultPresets;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient.ListFactory;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.List;

public class HueSaturationResource extends ImageResource {
	private int psdVersion = 6;
	private boolean colorize = false;
	private boolean preserveLuminance = false;
	private String name;
	private short hueRange = 2;
	private short saturationRange = 4096;
	private short lightnessRange = 32;
	private ColorPoint[] colorPoints;
	private TransparencyPoint[] sampleStops;
	private int sampleCount = 1;
	private int maxValue;
	private short bandOffset = 0;
	private short bandWidth = 1;
	private int fuzziness = 2048;
	private short feather = 3;
	private ColorValue rangeColor;
	private ColorValue fullColor;

	public final void setColorize(boolean value) {
		this.colorize = value;
	}

	public final void setPreserveLuminance(boolean value) {
		this.preserveLuminance = value;
	}

	public final void setName(String value) {
		this.name = value;
	}

	public final void setHueRange(short value) {
		this.hueRange = value;
	}

	public final void setSaturationRange(short value) {
		this.saturationRange = value;
	}

	public final void setSampleCount(int value) {
		this.sampleCount = value;
	}

	public final void setMaxValue(int value) {
		this.maxValue = value;
	}

	public final void setBandOffset(short value) {
		this.bandOffset = value;
	}

	public final void setBandWidth(short value) {
		this.bandWidth = value;
	}

	public final void setFuzziness(int value) {
		this.fuzziness = value;
	}

	public final void setFeather(short value) {
		this.feather = value;
	}

	public final void setColorPoints(ColorPoint[] value) {
		this.colorPoints = value;
	}

	public final void setSampleStops(TransparencyPoint[] value) {
		this.sampleStops = value;
	}

	public final ColorValue getRangeColor() {
		return this.rangeColor;
	}

	public final ColorValue getFullColor() {
		return this.fullColor;
	}

	@Override
	public int getSignature() {
		return 0x3842494D;
	}

	@Override
	public int getKey() {
		return 0x6772646D;
	}

	@Override
	public int getLength() {
		int length = 0;
		length += 2;
		length += 1;
		length += 1;
		length += 2 + EncodingBase.getDefaultEncoding().getByteCount(this.name) + 4;
		length += 2;
		if (this.colorPoints != null) {
			for (ColorPoint colorPoint : this.colorPoints) {
				length += 4;   // location
				length += 4;   // midPoint
				length += 2;   // color space
				length += 8;   // color components
				length += 2;   // padding
			}
		}
		length += 2;
		if (this.sampleStops != null) {
			for (TransparencyPoint sampleStop : this.sampleStops) {
				length += 4;   // location
				length += 4;   // midPoint
				length += 2;   // opacity
			}
		}
		length += 2;
		length += 2;
		length += 2;
		length += 2;
        length += 4;   // maxValue
        length += 2;   // bandOffset
        length += 2;   // bandWidth
        length += 4;   // fuzziness
        length += 2;   // feather
        length += 8;   // color components
        length += 8;   // color components
        length += 2;   // padding
        length += 2;   // padding

        return PaddingUtils.alignIntToFour(length);
    }

    @Override
    public int getPsdVersion() {
        return psdVersion;
    }

    public HueSaturationResource() {
        this.maxValue = new IntGenerator().next(Integer.MAX_VALUE);
        this.name = "Custom";
        ColorPoint startColor = DefaultPresets.createDefaultColorOptions();
        startColor.setLocation(0);
        startColor.getRawColor().getComponents()[1].setValue(TypeHelper.toComponent(0, 9));
        startColor.getRawColor().getComponents()[2].setValue(TypeHelper.toComponent(0, 9));
        startColor.getRawColor().getComponents()[3].setValue(TypeHelper.toComponent(65535, 8));
        startColor.getRawColor().getComponents()[0].setValue(TypeHelper.toComponent(0, 9));
        ColorPoint endColor = DefaultPresets.createDefaultColorOptions();
        endColor.getRawColor().getComponents()[1].setValue(TypeHelper.toComponent(65535, 8));
        endColor.getRawColor().getComponents()[2].setValue(TypeHelper.toComponent(0, 9));
        endColor.getRawColor().getComponents()[3].setValue(TypeHelper.toComponent(0, 9));
        endColor.getRawColor().getComponents()[0].setValue(TypeHelper.toComponent(0, 9));
        List<ColorPoint> tmpPal = ListFactory.createEmptyPaletteList();
        tmpPal.add(startColor);
        tmpPal.add(endColor);
        this.colorPoints = tmpPal.toArray(new ColorPoint[0]);
        List<TransparencyPoint> tmpPC = ListFactory.createEmptyMarkerList();
        TransparencyStop startPoint = DefaultPresets.createDefaultOptions();
        startPoint.setLocation(0);
        tmpPC.add(startPoint);
        tmpPC.add(DefaultPresets.createDefaultOptions());
        this.sampleStops = tmpPC.toArray(new TransparencyPoint[0]);
        this.rangeColor = new ColorValue(PixelFormat2.getRgba64Bpp());
        this.rangeColor.getComponents()[1].setValue(TypeHelper.toComponent(0, 9));
        this.rangeColor.getComponents()[2].setValue(TypeHelper.toComponent(0, 9));
        this.rangeColor.getComponents()[3].setValue(TypeHelper.toComponent(0, 9));
        this.rangeColor.getComponents()[0].setValue(TypeHelper.toComponent(0, 9));
        this.fullColor = new ColorValue(PixelFormat2.getRgba64Bpp());
        this.fullColor.getComponents()[1].setValue(TypeHelper.toComponent(32768, 9));
        this.fullColor.getComponents()[2].setValue(TypeHelper.toComponent(32768, 9));
        this.fullColor.getComponents()[3].setValue(TypeHelper.toComponent(32768, 9));
        this.fullColor.getComponents()[0].setValue(TypeHelper.toComponent(0, 9));
    }

	public final void setPsdVersion(int value) {
		psdVersion = (int) (value & 0xFFFF);
	}

	@Override
	public void save(StreamContainer2 streamContainer, int psdVersion) {
		saveResourceHeader(streamContainer);
		long Pos = streamContainer.getPosition();

		streamContainer.write(BigEndianBytes.shortToBytes((short) getPsdVersion()));
		streamContainer.write(ByteArrays.toBytes(this.colorize));
		streamContainer.write(ByteArrays.toBytes(this.preserveLuminance));
		PsdStreamHelper.writeUtf16String(streamContainer, StringFormatter.join(new String[] { this.name, "\u0000" }));
		streamContainer.write(BigEndianBytes.shortToBytes((short) (this.colorPoints != null ? this.colorPoints.length : 0)));
		if (this.colorPoints != null) {
			for (ColorPoint colorPoint : this.colorPoints) {
				streamContainer.write(BigEndianBytes.intToBytes(colorPoint.getLocation()));
				streamContainer.write(BigEndianBytes.intToBytes(colorPoint.getMedianPointLocation()));

				streamContainer.write(BigEndianBytes.shortToBytes(colorPoint.getRawColor().getColorSpace()));
				// components are written big-endian
				// as unsigned shorts
				streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & colorPoint.getRawColor().getComponents()[1].getValue())));
				streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & colorPoint.getRawColor().getComponents()[2].getValue())));
				streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & colorPoint.getRawColor().getComponents()[3].getValue())));
				streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & colorPoint.getRawColor().getComponents()[0].getValue())));

				streamContainer.write(BigEndianBytes.shortToBytes((short) 0));
			}
		}
		streamContainer.write(BigEndianBytes.shortToBytes((short) (this.sampleStops != null ? this.sampleStops.length : 0)));
		if (this.sampleStops != null) {
			for (TransparencyPoint sampleStop : this.sampleStops) {
				streamContainer.write(BigEndianBytes.intToBytes(sampleStop.getLocation()));
				streamContainer.write(BigEndianBytes.intToBytes(sampleStop.getMedianPointLocation()));
				streamContainer.write(BigEndianBytes.shortToBytes(TypeHelper.opacityToShort(sampleStop.getOpacity())));
			}
		}
		streamContainer.write(BigEndianBytes.shortToBytes(this.hueRange));
		streamContainer.write(BigEndianBytes.shortToBytes(this.saturationRange));
		streamContainer.write(BigEndianBytes.shortToBytes(this.lightnessRange));
		streamContainer.write(BigEndianBytes.shortToBytes((short) this.sampleCount));
		streamContainer.write(BigEndianBytes.intToBytes(this.maxValue));
		streamContainer.write(BigEndianBytes.shortToBytes(this.bandOffset));
		streamContainer.write(BigEndianBytes.shortToBytes(this.bandWidth));
		streamContainer.write(BigEndianBytes.intToBytes(this.fuzziness));
		streamContainer.write(BigEndianBytes.shortToBytes(this.feather));

		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.rangeColor.getComponents()[1].getValue())));
		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.rangeColor.getComponents()[2].getValue())));
		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.rangeColor.getComponents()[3].getValue())));
		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.rangeColor.getComponents()[0].getValue())));
		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.fullColor.getComponents()[1].getValue())));
		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.fullColor.getComponents()[2].getValue())));
		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.fullColor.getComponents()[3].getValue())));
		streamContainer.write(BigEndianBytes.intLowToBytes((int) (0xFFFF & this.fullColor.getComponents()[0].getValue())));

		streamContainer.write(BigEndianBytes.shortToBytes((short) 0));
		streamContainer.write(BigEndianBytes.shortToBytes((short) 0));
		PaddingUtils.padStreamToFour(streamContainer, Pos);
	}

	public final void initLightnessRange(short defaultVal) {
		if (this.lightnessRange == 0) {
			this.lightnessRange = defaultVal;
		}
	}
}
