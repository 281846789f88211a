/*
 * Converts solid, gradient and pattern fills to and from descriptor entry trees, and converts
 * colors and blend modes along the way. The add methods build new entries and append them to a
 * caller's list. The read methods walk an ObjectValue's items and copy each recognised key into a
 * fill object. The write methods change values inside an existing descriptor in place and never
 * add or remove entries. Every key dispatch goes through DESCRIPTOR_KEYS, whose positions are the
 * case numbers used in each switch.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.c.b.ResourceFormatException;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.ResourceEntry;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.UnicodeStringValue;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.Gradient;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientStop2;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientTypeCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OffsetParams;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

/**
 * Only static members; the state it holds is constant key tables, so calls need no particular
 * order.
 */
public final class FillDescriptorMapper {
    private static final double QUARTILE_Z = 0.67435;
    /**
     * RGB component keys are four characters padded with spaces; the padding is part of the key
     * and must match exactly.
     */
    private static final String RED_KEY = "Rd  ";
    private static final String GREEN_KEY = "Grn ";
    private static final String BLUE_KEY = "Bl  ";
    /**
     * These float-named keys are written by rgbFloatColorDescriptor and detected by
     * hasFloatColorKeys.
     */
    private static final String RED_FLOAT_KEY = "redFloat";
    private static final String GREEN_FLOAT_KEY = "greenFloat";
    private static final String BLUE_FLOAT_KEY = "blueFloat";
    /**
     * colorFromCmykEntries uses string literals equal to these constants rather than the
     * constants, so a change here must also be made there.
     */
    private static final String MAGENTA_KEY = "Mgnt";
    private static final String YELLOW_KEY = "Ylw ";
    private static final String CYAN_KEY = "Cyn ";
    private static final String BLACK_KEY = "Blck";
    /**
     * addGradientFillOptional omits the scale entry when the gradient scale equals this value.
     */
    public static final int DEFAULT_SCALE = 100;
    /**
     * Key positions are 0 "Clr ", 1 "Grad", 2 "Angl", 3 "Type", 4 "Rvrs", 5 "Dthr", 6 "Algn", 7
     * "Ofst", 8 "PntT", 9 "Ptrn", 10 "Scl ", 11 "Lnkd", 12 "phase", 13 "Nm  ", 14 "Idnt"; every
     * switch below matches on these positions, so inserting or reordering a key shifts every case.
     */
    private static final FunctionNameTable DESCRIPTOR_KEYS = new FunctionNameTable("Clr ", "Grad", "Angl", "Type", "Rvrs", "Dthr", "Algn", "Ofst", "PntT", "Ptrn", "Scl ", "Lnkd", "phase", "Nm  ", "Idnt");

    /**
     * Appends exactly one RGB color object built from the fill color; rgbColorDescriptor masks
     * each byte to 0–255, so a byte of -1 is stored as 255.
     */
    public static void addColorFill(SolidFill solidFill, EntryIterable<ResourceEntry> resourceElements) {
        EntryIterable<ResourceEntry> colorElements = new EntryIterable<ResourceEntry>();
        colorElements.addItem(rgbColorDescriptor(solidFill.getColor().getR(), solidFill.getColor().getG(), solidFill.getColor().getB()));

        resourceElements.addRange(colorElements);
    }

    /**
     * Same shape as addColorFill but with the float-named keys; the stored values are still the
     * 0–255 integers from the color bytes.
     */
    public static void addFloatColorFill(SolidFill solidFill, EntryIterable<ResourceEntry> resourceElements) {
        EntryIterable<ResourceEntry> colorElements = new EntryIterable<ResourceEntry>();
        colorElements.addItem(rgbFloatColorDescriptor(solidFill.getColor().getR(), solidFill.getColor().getG(), solidFill.getColor().getB()));

        resourceElements.addRange(colorElements);
    }

    /**
     * Appends every gradient field regardless of its value, in a fixed order: color, gradient
     * object, angle, scale, type, reverse, dither, align. addGradientFillOptional is the variant
     * that skips default values.
     */
    public static void addGradientFill(GradientFill gradient, EntryIterable<ResourceEntry> resourceElements) {
        EntryIterable<ResourceEntry> gradientElements = new EntryIterable<ResourceEntry>();
        gradientElements.addItem(rgbColorDescriptor(gradient.getColor().getR(), gradient.getColor().getG(), gradient.getColor().getB()));
        // Color stops and transparency stops go into one raw gradient object under the gradient's
        // name; "CstS" and 4096.0 are passed through as given.
        gradientElements.addItem(Gradient.createRaw(gradient.getGradientName(), "CstS", 4096.0, gradient.getColorPoints(), gradient.getTransparencyPoints()));

        MeasureRecord angle = new MeasureRecord(new ClassIdentifier("Angl"));
        angle.setValue(gradient.getAngle());
        gradientElements.addItem(angle);

        MeasureRecord scale = new MeasureRecord(new ClassIdentifier("Scl "));
        scale.setValue(gradient.getScale());
        gradientElements.addItem(scale);

        // The type enum comes from gradientStyleKey, so a style outside 0–5 produces an enum with
        // an empty key.
        gradientElements.addItem(new EnumValue(new ClassIdentifier("Type"), new ClassIdentifier("GrdT"), gradientStyleKey(gradient.getGradientType())));

        BooleanValue reverse = new BooleanValue(new ClassIdentifier("Rvrs"));
        reverse.setValue(gradient.getReverse());
        gradientElements.addItem(reverse);

        BooleanValue dither = new BooleanValue(new ClassIdentifier("Dthr"));
        dither.setValue(gradient.getDither());
        gradientElements.addItem(dither);

        BooleanValue alignLayer = new BooleanValue(new ClassIdentifier("Algn"));
        alignLayer.setValue(gradient.getAlignWithLayer());
        gradientElements.addItem(alignLayer);

        resourceElements.addRange(gradientElements);
    }

    /**
     * Writes only the entries that differ from defaults: reverse and dither only when true, align
     * only when false, and scale only when it is not 100. Angle, type and the gradient object are
     * always written. No color entry is produced, and the order (reverse, dither, angle, type,
     * gradient, align, scale) differs from addGradientFill.
     */
    public static void addGradientFillOptional(GradientFill gradient, EntryIterable<ResourceEntry> resourceElements) {
        EntryIterable<ResourceEntry> gradientElements = new EntryIterable<ResourceEntry>();

        if (gradient.getReverse()) {
            BooleanValue reverse = new BooleanValue(new ClassIdentifier("Rvrs"));
            reverse.setValue(gradient.getReverse());
            gradientElements.addItem(reverse);
        }

        if (gradient.getDither()) {
            BooleanValue dither = new BooleanValue(new ClassIdentifier("Dthr"));
            dither.setValue(gradient.getDither());
            gradientElements.addItem(dither);
        }

        // Angle and type are added together. The integer passed to MeasureRecord.create is given
        // as is, and the scale entry below uses a different one.
        gradientElements.addRange(Array2.asList(new ResourceEntry[]{
                MeasureRecord.create(new ClassIdentifier("Angl"), gradient.getAngle(), 591490663),
                new EnumValue(new ClassIdentifier("Type"), new ClassIdentifier("GrdT"), gradientStyleKey(gradient.getGradientType()))}));

        gradientElements.addItem(Gradient.createRaw(gradient.getGradientName(), "CstS", 4096.0, gradient.getColorPoints(), gradient.getTransparencyPoints()));

        if (!gradient.getAlignWithLayer()) {
            BooleanValue alignLayer = new BooleanValue(new ClassIdentifier("Algn"));
            alignLayer.setValue(gradient.getAlignWithLayer());
            gradientElements.addItem(alignLayer);
        }

        // An int comparison: scale 100 writes nothing, while 150 adds a scale entry.
        if (gradient.getScale() != DEFAULT_SCALE) {
            gradientElements.addItem(MeasureRecord.create(new ClassIdentifier("Scl "), gradient.getScale(), 592474723));
        }

        resourceElements.addRange(gradientElements);
    }

    /**
     * The whole descriptor is built by PatternFill.buildDescriptor. The offsets pass through
     * DoubleBytes.toFloat into a PointF2, so they are narrowed to float precision.
     */
    public static void addPatternFill(PatternFill pattern, EntryIterable<ResourceEntry> resourceElements) {
        resourceElements.addRange(PatternFill.buildDescriptor(
                pattern.getSourceName(),
                pattern.getColor(),
                pattern.getPatternName(),
                pattern.getPatternId(),
                pattern.getScale(),
                pattern.getLinked(),
                new PointF2(DoubleBytes.toFloat(pattern.getHorizontalOffset()), DoubleBytes.toFloat(pattern.getVerticalOffset()))));
    }

    /**
     * Minimal pattern output: align false appears only when the pattern is not linked, scale only
     * when it is not 100.0, and an angle built from getAlpha only when it is nonzero. The pattern
     * reference from LayerStyleFactory is always appended last.
     */
    public static void addPatternFillOptional(PatternFill pattern, EntryIterable<ResourceEntry> resourceElements) {
        EntryIterable<ResourceEntry> list = new EntryIterable<ResourceEntry>();
        if (!pattern.getLinked()) {
            list.addItem(BooleanValue.create(new ClassIdentifier("Algn"), false));
        }
        if (pattern.getScale() != 100.0) {
            list.addItem(MeasureRecord.create(new ClassIdentifier("Scl "), pattern.getScale(), 592474723));
        }
        if (pattern.getAlpha() != 0d) {
            list.addItem(MeasureRecord.create(new ClassIdentifier("Angl"), pattern.getAlpha(), 591490663));
        }
        list.addItem(LayerStyleFactory.createPattern(pattern.getPatternName(), pattern.getPatternId()));

        resourceElements.addRange(list);
    }

    /**
     * Only "Clr " items are used and all others are ignored. The element and the color item must
     * be ObjectValues or the casts throw ClassCastException. If "Clr " appears twice, the later
     * item wins.
     */
    public static void readSolidColor(SolidFill solidFill, ResourceEntry clrElement) {
        for (ResourceEntry elem : ((ObjectValue) clrElement).getItemArray()) {
            String id = elem.getKeyName().getClassName();
            switch (DESCRIPTOR_KEYS.indexOf(id)) {
                case 0:
                    solidFill.setColor(colorFromDescriptor((ObjectValue) elem));
                    break;
            }
        }
    }

    /**
     * Each recognised key sets one gradient property. The positions without a case (8, 9 and
     * 11–14) are skipped. Each item is cast to the type its key implies, so an item of another
     * type throws ClassCastException.
     */
    public static void readGradientFill(GradientFill gradient, ResourceEntry gradientElement) {
        for (ResourceEntry descprop : ((ObjectValue) gradientElement).getItemArray()) {
            String id = descprop.getKeyName().getClassName();
            switch (DESCRIPTOR_KEYS.indexOf(id)) {
                case 0:
                    gradient.setColor(colorFromDescriptor((ObjectValue) descprop));
                    break;
                case 1:
                    // One gradient object supplies the color stops, opacity stops and name
                    // together; all three setters are updated from it.
                    Gradient gradientData = Gradient.fromRaw((ObjectValue) descprop);
                    gradient.setColorPoints(gradientData.getStops().toArray(new GradientStop2[0]));
                    gradient.setTransparencyPoints(gradientData.getOpacityStops().toArray(new GradientSettings[0]));
                    gradient.setGradientName(gradientData.getName());
                    break;
                case 2:
                    gradient.setAngle(((MeasureRecord) descprop).getValue());
                    break;
                case 3:
                    gradient.setGradientType(GradientTypeCodec.fromEnum((EnumValue) descprop));
                    break;
                case 4:
                    gradient.setReverse(((BooleanValue) descprop).getValue());
                    break;
                case 5:
                    gradient.setDither(((BooleanValue) descprop).getValue());
                    break;
                case 6:
                    gradient.setAlignWithLayer(((BooleanValue) descprop).getValue());
                    break;
                case 7:
                    // A single offset object supplies both the horizontal and the vertical offset.
                    OffsetParams offsetPointer = OffsetParams.fromElement((ObjectValue) descprop);
                    gradient.setHorizontalOffset(offsetPointer.getHorizontal());
                    gradient.setVerticalOffset(offsetPointer.getVertical());
                    break;
                case 10:
                    // The scale measure is a double and is converted to int through
                    // TypeHelper.toInt before it is stored.
                    gradient.setScale(TypeHelper.toInt(((MeasureRecord) descprop).getValue()));
                    break;
            }
        }
    }

    /**
     * Delegates each item to readPatternItem, so a pattern's keys are handled in descriptor order.
     */
    public static void readPatternFill(PatternFill pattern, ResourceEntry resElement) {
        for (ResourceEntry item : ((ObjectValue) resElement).getItemArray()) {
            readPatternItem(pattern, item);
        }
    }

    /**
     * Public so callers can feed single items. "Angl" sets alpha and "Algn" sets enabled. Both
     * "Ofst" and "phase" set the offset, so when both appear the later one wins. The "PntT" enum
     * name becomes the source name, and a "Ptrn" object is read by readPatternNames.
     */
    public static void readPatternItem(PatternFill pattern, ResourceEntry item) {
        String id = item.getKeyName().getClassName();
        switch (DESCRIPTOR_KEYS.indexOf(id)) {
            case 0:
                pattern.setColor(colorFromDescriptor((ObjectValue) item));
                break;
            case 2:
                pattern.setAlpha(((MeasureRecord) item).getValue());
                break;
            case 6:
                pattern.setEnabled(((BooleanValue) item).getValue());
                break;
            case 7:
            case 12:
                pattern.setOffset(OffsetParams.fromElement(((ObjectValue) item)));
                break;
            case 8:
                pattern.setSourceName((((EnumValue) item).getEnumName()).getClassName());
                break;
            case 9:
                readPatternNames(pattern, (ObjectValue) item);
                break;
            case 10:
                pattern.setScale(((MeasureRecord) item).getValue());
                break;
            case 11:
                pattern.setLinked(((BooleanValue) item).getValue());
                break;
        }
    }

    /**
     * Reads the "Nm  " and "Idnt" strings from the nested pattern object and stores them as
     * returned. writePatternNames is the counterpart that normalises the trailing NUL.
     */
    public static void readPatternNames(PatternFill pattern, ObjectValue patternDescript) {
        for (ResourceEntry descprop : patternDescript.getItemArray()) {
            String id = descprop.getKeyName().getClassName();
            switch (DESCRIPTOR_KEYS.indexOf(id)) {
                case 13:
                    pattern.setPatternName(((UnicodeStringValue) descprop).getValue());
                    break;
                case 14:
                    pattern.setPatternId(((UnicodeStringValue) descprop).getValue());
                    break;
            }
        }
    }

    /**
     * Updates an existing gradient descriptor in place. Only entries already present change, and
     * missing keys are not added.
     */
    public static void writeGradientDescriptor(GradientFill gradient, ObjectValue gradDescript) {
        for (ResourceEntry descprop : gradDescript.getItemArray()) {
            switch (DESCRIPTOR_KEYS.indexOf(descprop.getKeyName().getClassName())) {
                case 0:
                    // The components are taken by item position (0, 1, 2 as R, G, B), not looked
                    // up by key, so this depends on the color object keeping that order; each
                    // value is masked to 0–255.
                    ObjectValue colorElement = (ObjectValue) descprop;
                    ((DoubleValue) colorElement.getItemArray()[0]).setValue(gradient.getColor().getR() & 0xff);
                    ((DoubleValue) colorElement.getItemArray()[1]).setValue(gradient.getColor().getG() & 0xff);
                    ((DoubleValue) colorElement.getItemArray()[2]).setValue(gradient.getColor().getB() & 0xff);
                    break;
                case 1:
                    gradient.loadFrom((ObjectValue) descprop);
                    break;
                case 2:
                    ((MeasureRecord) descprop).setValue(gradient.getAngle());
                    break;
                case 3:
                    ((EnumValue) descprop).setEnumName(gradientStyleKey(gradient.getGradientType()));
                    break;
                case 4:
                    ((BooleanValue) descprop).setValue(gradient.getReverse());
                    break;
                case 5:
                    ((BooleanValue) descprop).setValue(gradient.getDither());
                    break;
                case 6:
                    ((BooleanValue) descprop).setValue(gradient.getAlignWithLayer());
                    break;
                case 7:
                    gradient.loadFrom((ObjectValue) descprop);
                    break;
                case 10:
                    ((MeasureRecord) descprop).setValue(gradient.getScale());
                    break;
            }
        }
    }

    /**
     * Same in-place approach as writeGradientDescriptor, applied to pattern keys; nested names are
     * handled by writePatternNames.
     */
    public static void writePatternDescriptor(PatternFill pattern, ObjectValue patDescript) {
        for (ResourceEntry descprop : patDescript.getItemArray()) {
            String id = descprop.getKeyName().getClassName();
            switch (DESCRIPTOR_KEYS.indexOf(id)) {
                case 0:
                    ObjectValue colorElement = (ObjectValue) descprop;
                    ((DoubleValue) colorElement.getItemArray()[0]).setValue(pattern.getColor().getR() & 0xff);
                    ((DoubleValue) colorElement.getItemArray()[1]).setValue(pattern.getColor().getG() & 0xff);
                    ((DoubleValue) colorElement.getItemArray()[2]).setValue(pattern.getColor().getB() & 0xff);
                    break;
                case 6:
                    ((BooleanValue) descprop).setValue(pattern.getEnabled());
                    break;
                case 7:
                case 12:
                    pattern.getOffset().writeTo();
                    break;
                case 8:
                    ((EnumValue) descprop).setEnumName(new ClassIdentifier(pattern.getSourceName()));
                    break;
                case 9:
                    writePatternNames(pattern, (ObjectValue) descprop);
                    break;
                case 10:
                    ((MeasureRecord) descprop).setValue(pattern.getScale());
                    break;
                case 11:
                    ((BooleanValue) descprop).setValue(pattern.getLinked());
                    break;
            }
        }
    }

    /**
     * Only the color entry is updated; its R, G, B values are written by position in the same way
     * as in writeGradientDescriptor.
     */
    public static void writeSolidColorDescriptor(SolidFill solidFill, ObjectValue colorDescript) {
        for (ResourceEntry descprop : colorDescript.getItemArray()) {
            switch (DESCRIPTOR_KEYS.indexOf(descprop.getKeyName().getClassName())) {
                case 0:
                    ObjectValue colorElement = (ObjectValue) descprop;
                    ((DoubleValue) colorElement.getItemArray()[0]).setValue(solidFill.getColor().getR() & 0xff);
                    ((DoubleValue) colorElement.getItemArray()[1]).setValue(solidFill.getColor().getG() & 0xff);
                    ((DoubleValue) colorElement.getItemArray()[2]).setValue(solidFill.getColor().getB() & 0xff);
                    break;
            }
        }
    }

    /**
     * Called for the nested "Ptrn" object. Each stored name or id is made to end in exactly one
     * NUL: "abc\0\0" becomes "abc\0", "abc" becomes "abc\0", and null stays null.
     */
    private static void writePatternNames(PatternFill pattern, ObjectValue namesDescript) {
        for (ResourceEntry descprop : namesDescript.getItemArray()) {
            String id = descprop.getKeyName().getClassName();
            switch (DESCRIPTOR_KEYS.indexOf(id)) {
                case 13:
                    UnicodeStringValue name = (UnicodeStringValue) descprop;
                    String patternName = pattern.getPatternName();
                    // stored names end with exactly one NUL terminator
                    name.setValue(patternName != null
                            ? StringFormatter.concat(new Object[]{StringFormatter.trimEnd(patternName, new char[]{'\0'}), '\0'})
                            : (patternName));
                    break;
                case 14:
                    UnicodeStringValue id1 = (UnicodeStringValue) descprop;
                    String patternId = pattern.getPatternId();
                    id1.setValue(patternId != null
                            ? StringFormatter.concat(new Object[]{StringFormatter.trimEnd(patternId, new char[]{'\0'}), '\0'})
                            : (patternId));
                    break;
            }
        }
    }

    /**
     * Maps gradient styles 0–5 to enum keys; any other value leaves StringFormatter.EMPTY as the
     * key, and no exception is thrown.
     */
    public static ClassIdentifier gradientStyleKey(int style) {
        String key = StringFormatter.EMPTY;
        switch (style) {
            case 0:
                key = ("Lnr ");
                break;
            case 1:
                key = ("Rdl ");
                break;
            case 2:
                key = ("Angl");
                break;
            case 3:
                key = ("Rflc");
                break;
            case 4:
                key = ("Dmnd");
                break;
            case 5:
                key = ("shapeburst");
                break;
        }

        return new ClassIdentifier(key);
    }

    /**
     * Color mode 1 produces a single-value grayscale descriptor; every other mode produces an RGB
     * descriptor from the color bytes.
     */
    public static ObjectValue colorToDescriptor(Color2 color, short colorMode) {
        if (colorMode == 1) {
            // grayscale: luminance mapped to a percentage of black ink
            double y = (0.2126 * (color.getR() & 0xff) + 0.7152 * (color.getG() & 0xff) + 0.0722 * (color.getB() & 0xff));
            // Inverts the same curve, with the same three control values, that colorFromDescriptor
            // evaluates, then flips it into a black percentage. For a quadratic running from 0 to
            // 255, y = 255 gives parameter 1 and so 0%, while y = 0 gives 100%.
            double value = (1.0 - QuadraticInterpolator.solveBezierParameter(0.0, 171.95925, 255.0, y)) * 100.0;

            // Clamps to 0–100 so that small numeric drift from the solver cannot produce an
            // out-of-range percentage.
            if (value > 100) {
                value = 100;
            } else if (value < 0) {
                value = 0;
            }

            DoubleValue colorItem = new DoubleValue(new ClassIdentifier("Gry "));
            colorItem.setValue(value);

            // colorFromDescriptor recognises this shape by its single item and decodes it back to
            // gray.
            return new ObjectValue(new ClassIdentifier("Clr "), new ClassIdentifier("Grsc"), "\0", new ResourceEntry[]{colorItem});
        } else {
            return rgbColorDescriptor(color.getR(), color.getG(), color.getB());
        }
    }

    /**
     * Each byte is masked to unsigned before it is stored, so (byte)0x80, which is -128, is
     * written as 128.
     */
    public static ObjectValue rgbColorDescriptor(byte red, byte green, byte blue) {
        DoubleValue colorRed = new DoubleValue(new ClassIdentifier(RED_KEY));
        colorRed.setValue((red & 255));

        DoubleValue colorGreen = new DoubleValue(new ClassIdentifier(GREEN_KEY));
        colorGreen.setValue((green & 255));

        DoubleValue colorBlue = new DoubleValue(new ClassIdentifier(BLUE_KEY));
        colorBlue.setValue((blue & 255));

        return new ObjectValue(new ClassIdentifier("Clr "), new ClassIdentifier("RGBC"), "\0", new ResourceEntry[]{colorRed, colorGreen, colorBlue});
    }

    public static ObjectValue rgbFloatColorDescriptor(byte red, byte green, byte blue) {
        DoubleValue colorRed = new DoubleValue(new ClassIdentifier(RED_FLOAT_KEY));
        colorRed.setValue((red & 255));

        DoubleValue colorGreen = new DoubleValue(new ClassIdentifier(GREEN_FLOAT_KEY));
        colorGreen.setValue((green & 255));

        DoubleValue colorBlue = new DoubleValue(new ClassIdentifier(BLUE_FLOAT_KEY));
        colorBlue.setValue((blue & 255));

        return new ObjectValue(new ClassIdentifier("Clr "), new ClassIdentifier("RGBC"), "\0", new ResourceEntry[]{colorRed, colorGreen, colorBlue});
    }

    /**
     * Compares the enum name against 28 known names. Unlike blendModeName, an unrecognised name
     * does not throw and returns the same code as "Nrml".
     */
    public static long blendModeCode(EnumValue linode) {
        long mode;
        String bl = linode.getEnumName().getClassName();
        if (StringFormatter.equals(bl, "Nrml")) {
            mode = 1852797549L;
        } else if (StringFormatter.equals(bl, "Dslv")) {
            mode = 1684632435L;
        } else if (StringFormatter.equals(bl, "Drkn")) {
            mode = 1684107883L;
        } else if (StringFormatter.equals(bl, "Mltp")) {
            mode = 1836411936L;
        } else if (StringFormatter.equals(bl, "CBrn")) {
            mode = 1768188278L;
        } else if (StringFormatter.equals(bl, "linearBurn")) {
            mode = 1818391150L;
        } else if (StringFormatter.equals(bl, "darkerColor")) {
            mode = 1684751212L;
        } else if (StringFormatter.equals(bl, "Lghn")) {
            mode = 1818850405L;
        } else if (StringFormatter.equals(bl, "Scrn")) {
            mode = 1935897198L;
        } else if (StringFormatter.equals(bl, "CDdg")) {
            mode = 1684633120L;
        } else if (StringFormatter.equals(bl, "linearDodge")) {
            mode = 1818518631L;
        } else if (StringFormatter.equals(bl, "lighterColor")) {
            mode = 1818706796L;
        } else if (StringFormatter.equals(bl, "Ovrl")) {
            mode = 1870030194L;
        } else if (StringFormatter.equals(bl, "SftL")) {
            mode = 1934387572L;
        } else if (StringFormatter.equals(bl, "HrdL")) {
            mode = 1749838196L;
        } else if (StringFormatter.equals(bl, "vividLight")) {
            mode = 1984719220L;
        } else if (StringFormatter.equals(bl, "linearLight")) {
            mode = 1816947060L;
        } else if (StringFormatter.equals(bl, "pinLight")) {
            mode = 1884055924L;
        } else if (StringFormatter.equals(bl, "hardMix")) {
            mode = 1749903736L;
        } else if (StringFormatter.equals(bl, "Dfrn")) {
            mode = 1684629094L;
        } else if (StringFormatter.equals(bl, "Xclu")) {
            mode = 1936553316L;
        } else if (StringFormatter.equals(bl, "blendSubtraction")) {
            mode = 1718842722L;
        } else if (StringFormatter.equals(bl, "blendDivide")) {
            mode = 1717856630L;
        } else if (StringFormatter.equals(bl, "H   ")) {
            mode = 1752524064L;
        } else if (StringFormatter.equals(bl, "Strt")) {
            mode = 1935766560L;
        } else if (StringFormatter.equals(bl, "Clr ")) {
            mode = 1668246642L;
        } else if (StringFormatter.equals(bl, "Lmns")) {
            mode = 1819634976L;
        } else if (StringFormatter.equals(bl, "passThrough")) {
            mode = 1885434739L;
        } else {
            // unknown names fall back to normal
            mode = 1852797549L;
        }
        return mode;
    }

    /**
     * The reverse lookup for the same 28 codes. Every listed code is below Integer.MAX_VALUE, so
     * the int cast keeps them exact; any code not listed throws ArgumentOutOfRangeException.
     */
    public static String blendModeName(long mode) {
        switch ((int) mode) {
            case 1852797549:
                return "Nrml";
            case 1684632435:
                return "Dslv";
            case 1684107883:
                return "Drkn";
            case 1836411936:
                return "Mltp";
            case 1768188278:
                return "CBrn";
            case 1818391150:
                return "linearBurn";
            case 1684751212:
                return "darkerColor";
            case 1818850405:
                return "Lghn";
            case 1935897198:
                return "Scrn";
            case 1684633120:
                return "CDdg";
            case 1818518631:
                return "linearDodge";
            case 1818706796:
                return "lighterColor";
            case 1870030194:
                return "Ovrl";
            case 1934387572:
                return "SftL";
            case 1749838196:
                return "HrdL";
            case 1984719220:
                return "vividLight";
            case 1816947060:
                return "linearLight";
            case 1884055924:
                return "pinLight";
            case 1749903736:
                return "hardMix";
            case 1684629094:
                return "Dfrn";
            case 1936553316:
                return "Xclu";
            case 1718842722:
                return "blendSubtraction";
            case 1717856630:
                return "blendDivide";
            case 1752524064:
                return "H   ";
            case 1935766560:
                return "Strt";
            case 1668246642:
                return "Clr ";
            case 1819634976:
                return "Lmns";
            case 1885434739:
                return "passThrough";
            default:
                throw new ArgumentOutOfRangeException("Unsupported Blend mode");
        }
    }

    /**
     * The entry must be a DoubleValue, otherwise the cast throws; its double is converted by
     * TypeHelper.toInt.
     */
    private static int toColorComponent(final ResourceEntry value) {
        return TypeHelper.toInt(((DoubleValue) value).getValue());
    }

    /**
     * All three keys are required and alpha is always 255. Components are cut to a byte, so a
     * stored 300 becomes 44.
     */
    private static Color2 colorFromRgbEntries(final Dictionary2<String, ResourceEntry> itemDictionary) {
        if (itemDictionary.containsKey("Rd  ") && itemDictionary.containsKey("Grn ") && itemDictionary.containsKey("Bl  ")) {
            return Color2.fromRgbaBytes(
                    (byte)255,
                    (byte)toColorComponent(itemDictionary.get_Item("Rd  ")),
                    (byte)toColorComponent(itemDictionary.get_Item("Grn ")),
                    (byte)toColorComponent(itemDictionary.get_Item("Bl  ")));
        }
        // colorFromDescriptor checks the same three keys before calling, so on that path this
        // throw is not reached.
        throw new ResourceFormatException("RGB Color section in the resource must contain all three RGB color components.");
    }

    /**
     * Does no key checks of its own; colorFromDescriptor calls it only after hasFloatColorKeys has
     * confirmed all three keys. The values are read as 0–255 integers, matching what
     * rgbFloatColorDescriptor writes.
     */
    private static Color2 colorFromFloatEntries(final Dictionary2<String, ResourceEntry> itemDictionary) {
        return Color2.fromRgba(
                255,
                toColorComponent(itemDictionary.get_Item("redFloat")),
                toColorComponent(itemDictionary.get_Item("greenFloat")),
                toColorComponent(itemDictionary.get_Item("blueFloat")));
    }

    /**
     * All four CMYK keys are required; otherwise a ResourceFormatException is thrown.
     */
    private static Color2 colorFromCmykEntries(final Dictionary2<String, ResourceEntry> itemDictionary) {
        if (itemDictionary.containsKey("Cyn ") && itemDictionary.containsKey("Mgnt") && itemDictionary.containsKey("Ylw ") && itemDictionary.containsKey("Blck")) {
            final int c = toColorComponent(itemDictionary.get_Item("Cyn "));
            final int m = toColorComponent(itemDictionary.get_Item("Mgnt"));
            final int y2 = toColorComponent(itemDictionary.get_Item("Ylw "));
            final int k = toColorComponent(itemDictionary.get_Item("Blck"));
            int r = 0;
            int g = 0;
            int b = 0;
			// One-element arrays serve as out-parameters for ColorConverter2.cmykToRgb.
			byte[] r2 = new byte[] {0};
			byte[] g2 = new byte[] {0};
			byte[] b2 = new byte[] {0};

			ColorConverter2.cmykToRgb(c, m, y2, k, r2, g2, b2);

			// Widening a byte to int sign-extends it (200 comes out as -56), but the byte casts in
			// the return restore the original bits, so the channel value is unchanged.
			r = r2[0];
			g = g2[0];
			b = b2[0];
            return Color2.fromRgbaBytes((byte)255, (byte)r, (byte)g, (byte)b);
        }
        throw new ResourceFormatException("CMYK Color section in the resource must contain all four color components");
    }

    /**
     * Tries the formats in order: one item is gray, the three RGB keys mean RGB, the three float
     * keys mean float RGB, and four or more items mean CMYK. Two or three items without RGB or
     * float keys throw.
     */
    public static Color2 colorFromDescriptor(final ObjectValue colorElement) {
        final ResourceEntry[] colorProps = colorElement.getItemArray();
        if (colorProps.length == 1) {
            // single component: grayscale value given as percentage of black
            final int y = TypeHelper.toInt(MathUtils.round(QuadraticInterpolator.bezier(0.0, 171.95925, 255.0, 1.0 - ((DoubleValue) colorProps[0]).getValue() / 100.0)));
            return Color2.fromRgb(y, y, y);
        }
        
        // Items are indexed by their key name so that the format checks below can test for the
        // presence of keys.
        final Dictionary2<String, ResourceEntry> itemDictionary = new Dictionary2<String, ResourceEntry>(colorProps.length);
        for (final ResourceEntry colorProp : colorProps) {
            itemDictionary.addItem(colorProp.getKeyName().getClassName(), colorProp);
        }
        
        if (itemDictionary.containsKey("Rd  ") && itemDictionary.containsKey("Grn ") && itemDictionary.containsKey("Bl  ")) {
            return colorFromRgbEntries(itemDictionary);
        }
        
        // hasFloatColorKeys builds its own dictionary from the element again instead of reusing
        // itemDictionary.
        if (hasFloatColorKeys(colorElement)) {
            return colorFromFloatEntries(itemDictionary);
        }
        
        // Any element with four or more items that reaches this point goes to the CMYK path, which
        // throws if one of its four keys is missing.
        if (colorProps.length >= 4) {
            return colorFromCmykEntries(itemDictionary);
        }
        
        throw new ResourceFormatException("Color section in the resource must contain 3 color components for RGB or 4 color components for CMYK");
    }

    /**
     * True only when all three float-named keys are present; the values themselves are not
     * inspected.
     */
    public static boolean hasFloatColorKeys(ObjectValue resource) {
        Dictionary2<String, ResourceEntry> dictionary = new Dictionary2<String, ResourceEntry>(resource.getItemArray().length);
        for (ResourceEntry element : resource.getItemArray()) {
            dictionary.addItem(element.getKeyName().getClassName(), element);
        }

        if (dictionary.containsKey(RED_FLOAT_KEY) && dictionary.containsKey(GREEN_FLOAT_KEY) && dictionary.containsKey(BLUE_FLOAT_KEY)) {
            return true;
        }

        return false;
    }
}
