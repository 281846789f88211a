package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.graphics.engine.core.drawing.errors.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ColorOverlayEffect2;
import com.belvovio.viewer.internal.graphics.engine.core.psd.effects2.GradientDescriptor;
import com.belvovio.viewer.internal.graphics.engine.core.psd.effects2.GradientTypeReader;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.graphics.engine.core.psd.effects2.TransparencyStop;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.graphics.engine.core.psd.types.Convert;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Reads and writes color, gradient and pattern fill settings in layer resource sections.
 */
public final class GradientConverter {
	private final static StringIndexMap colorKeys = new StringIndexMap("Clr ", "Grad", "Angl", "Type", "Rvrs", "Dthr", "Algn", "Ofst", "Scl ", "PntT", "Ptrn", "Lnkd", "phase", "Nm  ", "Idnt");

	public static void appendColor(ColorSettings settings, ItemList<KeyedResource> items) {
		ItemList<KeyedResource> colorItems = new ItemList<KeyedResource>();
		colorItems.addItem(createRgbSection(settings.getColor().getR(), settings.getColor().getG(), settings.getColor().getB()));
		items.addRange(colorItems);
	}

	public static void appendGradient(GradientFill gradient, ItemList<KeyedResource> items) {
		ItemList<KeyedResource> gradientItems = new ItemList<>();
		gradientItems.addItem(createRgbSection(gradient.getColor().getR(), gradient.getColor().getG(), gradient.getColor().getB()));

		gradientItems.addItem(GradientDescriptor.build(
				gradient.getLabel(),
				"CstS",
				4096d,
				gradient.getColorStops(),
				gradient.getOpacityStops()
		));

		NumericPairValue angle = new NumericPairValue(new ClassId("Angl"));
		angle.setDoubleValue(gradient.getAngle());
		gradientItems.addItem(angle);
		gradientItems.addItem(new TypedEnumValue(new ClassId("Type"), new ClassId("GrdT"), toGradientStyle(gradient.getGradientType())));
		BooleanValue reversed = new BooleanValue(new ClassId("Rvrs"));
		reversed.setValue(gradient.isMirrored());
		gradientItems.addItem(reversed);
		BooleanValue dithered = new BooleanValue(new ClassId("Dthr"));
		dithered.setValue(gradient.isDithered());
		gradientItems.addItem(dithered);
		BooleanValue aligned = new BooleanValue(new ClassId("Algn"));
		aligned.setValue(gradient.isReversed());
		gradientItems.addItem(aligned);
		items.addRange(gradientItems);
	}

	public static void appendPattern(GradientFillSettings pattern, ItemList<KeyedResource> items) {
		items.addRange(GradientFillSettings.buildStops(
				pattern.getName(),
				pattern.getStartColor().copy(),
				pattern.getSourceName(),
				pattern.getMimeType(),
				pattern.getScalePercent(),
				pattern.isTiled(),
				new PointF2(
						HandleConverter.toFloat(pattern.getOffsetX()),
						HandleConverter.toFloat(pattern.getOffsetY())
				)
		));
	}

	public static void readGradient(GradientFill gradient, KeyedResource section) {
		for (KeyedResource item : ((NamedArrayValue) section).getItems()) {
			String key = item.getKey().getClassIdString();
			switch (colorKeys.indexOf(key)) {
				case 0:
					gradient.setColor(GradientConverter.readColor((NamedArrayValue) item).copy());
					break;
				case 1:
					GradientDescriptor effect = GradientDescriptor.parse((NamedArrayValue) item);
					gradient.setColorStops(effect.getColorStops().toArray(new ColorOverlayEffect2[0]));
					gradient.setOpacityStops(effect.getOpacityStops().toArray(new TransparencyStop[0]));
					gradient.setLabel(effect.getName());
					break;
				case 2:
					gradient.setAngle(((NumericPairValue) item).getDoubleValue());
					break;
				case 3:
					gradient.setGradientType(GradientTypeReader.readType((TypedEnumValue) item));
					break;
				case 4:
					gradient.setMirrored(((BooleanValue) item).getValue());
					break;
				case 5:
					gradient.setDithered(((BooleanValue) item).getValue());
					break;
				case 6:
					gradient.setReversed(((BooleanValue) item).getValue());
					break;
				case 7:
					ShadowOffset offset = ShadowOffset.fromNode((NamedArrayValue) item);
					gradient.setOffsetX(offset.getHorizontal());
					gradient.setOffsetY(offset.getVertical());
					break;
				case 8:
					gradient.setScalePercent(Convert.toInt32(((NumericPairValue) item).getDoubleValue()));
					break;
			}
		}
	}

	public static void applyPatternItems(GradientFillSettings pattern, KeyedResource section) {
		KeyedResource[] items = ((NamedArrayValue) section).getItems();
		for (KeyedResource item : items) {
			applyPatternItem(pattern, item);
		}
	}

	public static void applyPatternItem(GradientFillSettings pattern, KeyedResource item) {
		String key = item.getKey().getClassIdString();
		switch (colorKeys.indexOf(key)) {
			case 0:
				pattern.setStartColor(GradientConverter.readColor((NamedArrayValue) item).copy());
				break;
			case 6:
				pattern.setEnabled(((BooleanValue) item).getValue());
				break;
			case 7:
			case 12:
				pattern.setTransform(ShadowOffset.fromNode((NamedArrayValue) item));
				break;
			case 8:
				pattern.setScale(((NumericPairValue) item).getDoubleValue());
				break;
			case 9:
				pattern.setName(((TypedEnumValue) item).getEnumName().getClassIdString());
				break;
			case 10:
				applyPatternStops(pattern, (NamedArrayValue) item);
				break;
			case 11:
				pattern.setVisible(((BooleanValue) item).getValue());
				break;
		}
	}

	public static void applyPatternStops(GradientFillSettings pattern, NamedArrayValue section) {
		for (KeyedResource item : section.getItems()) {
			String key = item.getKey().getClassIdString();
			switch (colorKeys.indexOf(key)) {
				case 13:
					pattern.setTitle(((StringValue) item).getValue());
					break;
				case 14:
					pattern.setDescription(((StringValue) item).getValue());
					break;
			}
		}
	}

	public static void writeGradientSection(GradientFill gradient, NamedArrayValue section) {
		for (KeyedResource item : section.getItems()) {
			switch (colorKeys.indexOf(item.getKey().getClassIdString())) {
				case 0:
					NamedArrayValue colorSection = (NamedArrayValue) item;
					((DoubleValue) colorSection.getItems()[0]).setValue(gradient.getColor().getR() & 0xff);
					((DoubleValue) colorSection.getItems()[1]).setValue(gradient.getColor().getG() & 0xff);
					((DoubleValue) colorSection.getItems()[2]).setValue(gradient.getColor().getB() & 0xff);
					break;
				case 1:
					gradient.setTransform((NamedArrayValue) item);
					break;
				case 2:
					((NumericPairValue) item).setDoubleValue(gradient.getAngle());
					break;
				case 3:
					((TypedEnumValue) item).setEnumName(toGradientStyle(gradient.getGradientType()));
					break;
				case 4:
					((BooleanValue) item).setValue(gradient.isMirrored());
					break;
				case 5:
					((BooleanValue) item).setValue(gradient.isDithered());
					break;
				case 6:
					((BooleanValue) item).setValue(gradient.isReversed());
					break;
				case 7:
					gradient.setTransform((NamedArrayValue) item);
					break;
				case 8:
					((NumericPairValue) item).setDoubleValue(gradient.getScalePercent());
					break;
			}
		}
	}

	public static void writePatternSection(GradientFillSettings pattern, NamedArrayValue section) {
		for (KeyedResource item : section.getItems()) {
			String key = item.getKey().getClassIdString();
			switch (colorKeys.indexOf(key)) {
				case 0:
					NamedArrayValue colorSection = (NamedArrayValue) item;
					((DoubleValue) colorSection.getItems()[0]).setValue(pattern.getStartColor().getR() & 0xff);
					((DoubleValue) colorSection.getItems()[1]).setValue(pattern.getStartColor().getG() & 0xff);
					((DoubleValue) colorSection.getItems()[2]).setValue(pattern.getStartColor().getB() & 0xff);
					break;
				case 6:
					((BooleanValue) item).setValue(pattern.isEnabled());
					break;
				case 7:
				case 12:
					pattern.getTransform().writeTo();
					break;
				case 8:
					((NumericPairValue) item).setDoubleValue(pattern.getScalePercent());
					break;
				case 9:
					((TypedEnumValue) item).setEnumName(new ClassId(pattern.getName()));
					break;
				case 10:
					writePatternRanges(pattern, (NamedArrayValue) item);
					break;
				case 11:
					((BooleanValue) item).setValue(pattern.isTiled());
					break;
			}
		}
	}

	public static NamedArrayValue createPattern(String name, String id) {
		KeyedResource[] items = new KeyedResource[]{
				StringValue.create(new ClassId("Nm  "), name),
				StringValue.create(new ClassId("Idnt"), id)
		};
		return new NamedArrayValue(new ClassId("Ptrn"), new ClassId("Ptrn"), "\u0000", items);
	}

	public static ClassId toGradientStyle(int style) {
		String styleName = Strings.EMPTY;
		switch (style) {
			case 0:
				styleName = "Lnr ";
				break;
			case 1:
				styleName = "Rdl ";
				break;
			case 2:
				styleName = "Angl";
				break;
			case 3:
				styleName = "Rflc";
				break;
			case 4:
				styleName = "Dmnd";
				break;
			case 5:
				styleName = "shapeburst";
				break;
		}

		return new ClassId(styleName);
	}

	public static Color2 readColor(NamedArrayValue section) {
		KeyedResource[] items = section.getItems();
		if (items.length == 1) {
			int gray = Convert.toInt32(MathOps.roundHalfEven(QuadraticInterpolator.bezier(0, 171.95925, 255, 1 - ((DoubleValue) items[0]).getValue() / 100)));
			return Color2.fromRgb(gray, gray, gray);
		}

		Dictionary2<String, KeyedResource> components = new Dictionary2<>(items.length);
		for (KeyedResource item : items) {
			components.addItem(item.getKey().getClassIdString(), item);
		}

		if (components.containsKey("Rd  ") && components.containsKey("Grn ") && components.containsKey("Bl  ")) {
			return rgbFromComponents(components);
		} else if (items.length >= 4) {
			return cmykFromComponents(components);
		} else {
			throw new DiagonalPaintContext("Color section in the resource must contain 3 color components for RGB or 4 color components for CMYK");
		}
	}

	public static NamedArrayValue toColorSection(Color2 color, short mode) {
		KeyedResource[] items;
		if (mode == 1) {
			double gray = (1 - QuadraticInterpolator.solveT(0, 171.95925, 255,
					0.2126 * (color.getR() & 0xff) + 0.7152 * (color.getG() & 0xff) + 0.0722 * (color.getB() & 0xff))) * 100;
			if (gray > 100) {
				gray = 100;
			} else if (gray < 0) {
				gray = 0;
			}

			DoubleValue grayValue = new DoubleValue(new ClassId("Gry "));
			grayValue.setValue(gray);

			items = new KeyedResource[]{grayValue};
			return new NamedArrayValue(new ClassId("Clr "), new ClassId("Grsc"), "\u0000", items);
		} else {
			return GradientConverter.createRgbSection(color.getR(), color.getG(), color.getB());
		}

	}

	public static NamedArrayValue createRgbSection(byte red, byte green, byte blue) {
		DoubleValue redValue = new DoubleValue(new ClassId("Rd  "));
		redValue.setValue(red & 0xff);
		DoubleValue greenValue = new DoubleValue(new ClassId("Grn "));
		greenValue.setValue(green & 0xff);
		DoubleValue blueValue = new DoubleValue(new ClassId("Bl  "));
		blueValue.setValue(blue & 0xff);
		KeyedResource[] items = new KeyedResource[]{redValue, greenValue, blueValue};
		return new NamedArrayValue(new ClassId("Clr "), new ClassId("RGBC"), "\u0000", items);
	}

	public static long toBlendModeCode(TypedEnumValue blendMode) {
		String name = blendMode.getEnumName().getClassIdString();
		long code = 1852797549; // Nrml
		if (Strings.areEqual(name, "Nrml")) {
			code = 1852797549; // Nrml
		} else if (Strings.areEqual(name, "Dslv")) {
			code = 1684632435; // Dslv
		} else if (Strings.areEqual(name, "Drkn")) {
			code = 1684107883; // Drkn
		} else if (Strings.areEqual(name, "Mltp")) {
			code = 1836411936; // Mltp
		} else if (Strings.areEqual(name, "CBrn")) {
			code = 1768188278; // CBrn
		} else if (Strings.areEqual(name, "linearBurn")) {
			code = 1818391150; // linearBurn
		} else if (Strings.areEqual(name, "darkerColor")) {
			code = 1684751212; // darkerColor
		} else if (Strings.areEqual(name, "Lghn")) {
			code = 1818850405; // Lghn
		} else if (Strings.areEqual(name, "Scrn")) {
			code = 1935897198; // Scrn
		} else if (Strings.areEqual(name, "CDdg")) {
			code = 1684633120; // CDdg
		} else if (Strings.areEqual(name, "linearDodge")) {
			code = 1818518631; // linearDodge
		} else if (Strings.areEqual(name, "lighterColor")) {
			code = 1818706796; // lighterColor
		} else if (Strings.areEqual(name, "Ovrl")) {
			code = 1870030194; // Ovrl
		} else if (Strings.areEqual(name, "SftL")) {
			code = 1934387572; // SftL
		} else if (Strings.areEqual(name, "HrdL")) {
			code = 1749838196; // HrdL
		} else if (Strings.areEqual(name, "vividLight")) {
			code = 1984719220; // vividLight
		} else if (Strings.areEqual(name, "linearLight")) {
			code = 1816947060; // linearLight
		} else if (Strings.areEqual(name, "pinLight")) {
			code = 1884055924; // pinLight
		} else if (Strings.areEqual(name, "hardMix")) {
			code = 1749903736; // hardMix
		} else if (Strings.areEqual(name, "Dfrn")) {
			code = 1684629094; // Dfrn
		} else if (Strings.areEqual(name, "Xclu")) {
			code = 1936553316; // Xclu
		} else if (Strings.areEqual(name, "blendSubtraction")) {
			code = 1718842722; // blendSubtraction
		} else if (Strings.areEqual(name, "blendDivide")) {
			code = 1717856630; // blendDivide
		} else if (Strings.areEqual(name, "H   ")) {
			code = 1752524064; // H
		} else if (Strings.areEqual(name, "Strt")) {
			code = 1935766560; // Strt
		} else if (Strings.areEqual(name, "Clr ")) {
			code = 1668246642; // Clr
		} else if (Strings.areEqual(name, "Lmns")) {
			code = 1819634976; // Lmns
		}

		return code;
	}

	public static String blendModeName(long code) {
		switch ((int) code) {
			case 1852797549: // Nrml
				return "Nrml";
			case 1684632435: // Dslv
				return "Dslv";
			case 1684107883: // Drkn
				return "Drkn";
			case 1836411936: // Mltp
				return "Mltp";
			case 1768188278: // CBrn
				return "CBrn";
			case 1818391150: // linearBurn
				return "linearBurn";
			case 1684751212: // darkerColor
				return "darkerColor";
			case 1818850405: // Lghn
				return "Lghn";
			case 1935897198: // Scrn
				return "Scrn";
			case 1684633120: // CDdg
				return "CDdg";
			case 1818518631: // linearDodge
				return "linearDodge";
			case 1818706796: // lighterColor
				return "lighterColor";
			case 1870030194: // Ovrl
				return "Ovrl";
			case 1934387572: // SftL
				return "SftL";
			case 1749838196: // HrdL
				return "HrdL";
			case 1984719220: // vividLight
				return "vividLight";
			case 1816947060: // linearLight
				return "linearLight";
			case 1884055924: // pinLight
				return "pinLight";
			case 1749903736: // hardMix
				return "hardMix";
			case 1684629094: // Dfrn
				return "Dfrn";
			case 1936553316: // Xclu
				return "Xclu";
			case 1718842722: // blendSubtraction
				return "blendSubtraction";
			case 1717856630: // blendDivide
				return "blendDivide";
			case 1752524064: // H
				return "H   ";
			case 1935766560: // Strt
				return "Strt";
			case 1668246642: // Clr
				return "Clr ";
			case 1885434739: // passThrough
				return "passThrough";
			case 1819634976: // Lmns
				return "Lmns";
			default:
				throw new ArgumentOutOfRangeException2("Unsupported Blend mode");
		}
	}

	public static void writeColorSection(ColorSettings settings, NamedArrayValue section) {
		for (KeyedResource item : section.getItems()) {
			switch (colorKeys.indexOf(item.getKey().getClassIdString())) {
				case 0:
					NamedArrayValue colorSection = (NamedArrayValue) item;
					((DoubleValue) colorSection.getItems()[0]).setValue(settings.getColor().getR() & 0xff);
					((DoubleValue) colorSection.getItems()[1]).setValue(settings.getColor().getG() & 0xff);
					((DoubleValue) colorSection.getItems()[2]).setValue(settings.getColor().getB() & 0xff);
			}
		}
	}

	private static void writePatternRanges(GradientFillSettings pattern, NamedArrayValue section) {
		for (KeyedResource item : section.getItems()) {
			String key = item.getKey().getClassIdString();
			switch (colorKeys.indexOf(key)) {
				case 13:
					((StringValue) item).setValue(pattern.getSourceName());
					break;
				case 14:
					((StringValue) item).setValue(pattern.getMimeType());
					break;
			}
		}
	}

	private static Color2 rgbFromComponents(Dictionary2<String, KeyedResource> components) {
		if (components.containsKey("Rd  ") && components.containsKey("Grn ") && components.containsKey("Bl  ")) {
			return Color2.fromArgb(255,
					toComponentValue(components.get_Item("Rd  ")),
					toComponentValue(components.get_Item("Grn ")),
					toComponentValue(components.get_Item("Bl  ")));
		} else {
			throw new DiagonalPaintContext("RGB Color section in the resource must contain all three RGB color components.");
		}
	}

	private static int toComponentValue(KeyedResource item) {
		return Convert.toInt32(((DoubleValue) item).getValue());
	}

	private static Color2 cmykFromComponents(Dictionary2<String, KeyedResource> components) {
		if (components.containsKey("Cyn ") && components.containsKey("Mgnt") && components.containsKey("Ylw ") && components.containsKey("Blck")) {
			int cyan = toComponentValue(components.get_Item("Cyn "));
			int magenta = toComponentValue(components.get_Item("Mgnt"));
			int yellow = toComponentValue(components.get_Item("Ylw "));
			int black = toComponentValue(components.get_Item("Blck"));

			int red = 0;
			int green = 0;
			int blue = 0;
			byte[] redByte = new byte[]{0};
			byte[] greenByte = new byte[]{0};
			byte[] blueByte = new byte[]{0};
			ColorConverter2.cmykToRgb(cyan, magenta, yellow, black, redByte, greenByte, blueByte);
			red = redByte[0] & 0xff;
			green = greenByte[0] & 0xff;
			blue = blueByte[0] & 0xff;
			return Color2.fromArgb(255, red, green, blue);
		} else {
			throw new DiagonalPaintContext("CMYK Color section in the resource must contain all four color components");
		}
	}
}
