/*
 * Translates fill settings (solid color, gradient, pattern brush) to and from trees of keyed
 * descriptor records, and maps blend-mode names to numeric codes and back. The read methods walk
 * an ObjectItem's children, look up each child's key position in KEY_INDEX and switch on that
 * position to call the matching setter. The write methods walk an existing tree the same way and
 * overwrite values in place; they never add missing records. The add and create methods build new
 * records, and createRgbItem fixes the red, green, blue child order that the write methods rely
 * on. All members are static; KEY_INDEX is the only shared lookup.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.core.exceptions.ResourceFormatException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.effects.GradientFill;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.InnerShadowSettings;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.TransferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.VectorStrokeEffect;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.system.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.vendor.graphics.imaging.system.collections.generic.GenericList;

public final class ColorFactory {

    private static final double GAMMA_FACTOR = 0.67435d;

    /**
     * Component keys are padded to four characters with trailing spaces and must match exactly,
     * because readColor looks them up by string in a dictionary.
     */
    private static final String RED_KEY = "Rd  ";
    private static final String GREEN_KEY = "Grn ";
    private static final String BLUE_KEY = "Bl  ";
    private static final String MAGENTA_KEY = "Mgnt";
    private static final String YELLOW_KEY = "Ylw ";
    private static final String CYAN_KEY = "Cyn ";
    private static final String BLACK_KEY = "Blck";
    /**
     * Each key's position in this list is the case number used by every switch below, so
     * reordering or inserting entries changes what each read and write method does. The meaning of
     * a position can differ by fill kind. For example, position 8 ("Scl ") feeds setWidth for
     * gradients but setOpacity for brushes. Positions that no case handles are skipped.
     */
    public static final StringIndex KEY_INDEX = new StringIndex(
            "Clr ",
            "Grad",
            "Angl",
            "Type",
            "Rvrs",
            "Dthr",
            "Algn",
            "Ofst",
            "Scl ",
            "PntT",
            "Ptrn",
            "Lnkd",
            "phase",
            "Nm  ",
            "Idnt");

    /**
     * Appends one RGB color record built from the fill's color to target; anything already in
     * target stays in front of it.
     */
    public static void addColorItems(SolidFill solidColor, GenericList<ResourceBlock2> target) {
        GenericList<ResourceBlock2> items = new GenericList<ResourceBlock2>();
        items.addItem(ColorFactory.createRgbItem(solidColor.getColor().getR(), solidColor.getColor().getG(),
                solidColor.getColor().getB()));
        target.addRange(items);
    }

    /**
     * Appends, in this order, the color record, the gradient record, an angle, a type and three
     * flags. The angle and the flags use fixed values here. It is writeGradientFields that copies
     * the model's own opacity and flags into an existing tree.
     */
    public static void addGradientItems(GradientSettings gradient, GenericList<ResourceBlock2> target) {
        GenericList<ResourceBlock2> items = new GenericList<ResourceBlock2>();
        items.addItem(ColorFactory.createRgbItem(gradient.getColor().getR(), gradient.getColor().getG(), gradient.getColor().getB()));
        // "CstS" and 4096 are passed unchanged to GradientFill.createGradient together with the
        // model's stops and stop fills.
        items.addItem(GradientFill.createGradient(gradient.getName(), "CstS", 4096d,
                gradient.getStops(), gradient.getStopFills()));
        NumericRecord angle = new NumericRecord(new ClassId("Angl"));
        // Every new gradient gets an angle of 45, whatever the model holds.
        angle.setDoubleValue(45);
        items.addItem(angle);
        // The gradient's height picks the type name through createClassId; for example, height 1
        // gives "Rdl ".
        items.addItem(new EnumTypeItem(new ClassId("Type"), new ClassId("GrdT"),
                ColorFactory.createClassId(gradient.getHeight())));
        BooleanItem item4 = new BooleanItem(new ClassId("Rvrs"));
        item4.setValue(true);
        items.addItem(item4);
        item4 = new BooleanItem(new ClassId("Dthr"));
        item4.setValue(true);
        items.addItem(item4);
        item4 = new BooleanItem(new ClassId("Algn"));
        item4.setValue(false);
        items.addItem(item4);
        target.addRange(items);
    }

    /**
     * The brush's integer offsets are boxed and converted to floats for the PointF2. All other
     * fields pass straight to PatternFill.create, and its records are appended to target.
     */
    public static void addBrushItems(PatternFill brush, GenericList<ResourceBlock2> target) {
        target.addRange(PatternFill.create(brush.getName(), brush.getColor(), brush.getColorName(),
                brush.getTitle(), brush.getOpacity(), brush.isSmooth(), new PointF2(
                Convert2.toFloat(Integer.valueOf(brush.getOffsetX())), Convert2.toFloat(Integer.valueOf(brush.getOffsetY())))));
    }

    /**
     * Only children at position 0 ("Clr ") are used, decoded by readColor and stored with
     * setMatrix. If several match, the last one wins. Both item and that child must be
     * ObjectItems, or the cast throws.
     */
    public static void readSolidColor(SolidFill solidColor, ResourceBlock2 item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            String itemId = record.getKey().getName();
            if (KEY_INDEX.indexOf(itemId) == 0) {
                solidColor.setMatrix(readColor(((ObjectItem) record)));
            }
        }
    }

    /**
     * Each case casts the record to the type its key is expected to carry, so a matching key with
     * another record type throws ClassCastException. In this mapping, "Angl" sets opacity, "Type"
     * sets blend mode, "Rvrs" sets repeated, "Dthr" sets scaled, "Algn" sets smooth, "Ofst" sets
     * both scales and "Scl " sets width.
     */
    public static void readGradient(GradientSettings gradient, ResourceBlock2 item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            String itemId = record.getKey().getName();
            switch (KEY_INDEX.indexOf(itemId)) {
                case 0:
                    gradient.setColor(readColor(((ObjectItem) record)));
                    break;
                case 1:
                    // GradientFill.load parses the nested record. Its stop and stop-fill lists are
                    // copied into arrays, and the gradient's name is taken from the loaded fill.
                    GradientFill gradientFill = GradientFill.load((ObjectItem) record);
                    gradient.setStops(gradientFill.getStops().toArray(new VectorStrokeEffect[0]));
                    gradient.setStopFills(gradientFill.getStopFills().toArray(new InnerShadowSettings[0]));
                    gradient.setName(gradientFill.getName());
                    break;
                case 2:
                    gradient.setOpacity(((NumericRecord) record).getDoubleValue());
                    break;
                case 3:
                    gradient.setBlendMode(TransferFactory
                            .fromEnumItem(((EnumTypeItem) record)));
                    break;
                case 4:
                    gradient.setRepeated(((BooleanItem) record).getValue());
                    break;
                case 5:
                    gradient.setScaled(((BooleanItem) record).getValue());
                    break;
                case 6:
                    gradient.setSmooth(((BooleanItem) record).getValue());
                    break;
                case 7:
                    // The horizontal and vertical offsets of the parsed shape become the
                    // gradient's X and Y scale.
                    ShadowOffset offs = ShadowOffset
                            .fromShape(((ObjectItem) record));
                    gradient.setScaleX(offs.getHorizontalOffset());
                    gradient.setScaleY(offs.getVerticalOffset());
                    break;
                case 8:
                    // The numeric value is turned into an int by TypeHelper.toInt before it
                    // becomes the width.
                    gradient.setWidth(TypeHelper.toInt(
                            ((NumericRecord) record).getDoubleValue()));
                    break;
            }
        }
    }

    /**
     * Every child is handled alone by readBrushItem, so the order of children only matters when a
     * key repeats, and then the later one wins.
     */
    public static void readBrush(PatternFill brush, ResourceBlock2 item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            readBrushItem(brush, record);
        }

    }

    /**
     * "Ofst" (7) and "phase" (12) both set the offset, so whichever comes later in the tree wins.
     * "PntT" takes the name of the enum value. "Ptrn" holds a nested record that readTextFields
     * unpacks.
     */
    public static void readBrushItem(PatternFill brush, ResourceBlock2 item) {
        String itemId = item.getKey().getName();
        switch (KEY_INDEX.indexOf(itemId)) {
            case 0:
                brush.setColor(readColor(((ObjectItem) item)));
                break;
            case 6:
                brush.setScaled(((BooleanItem) item).getValue());
                break;
            case 7:
            case 12:
                brush.setOffset(ShadowOffset
                        .fromShape(((ObjectItem) item)));
                break;
            case 8:
                brush.setOpacity(((NumericRecord) item).getDoubleValue());
                break;
            case 9:
                brush.setName(((EnumTypeItem) item).getEnumValue().getName());
                break;
            case 10:
                readTextFields(brush, ((ObjectItem) item));
                break;
            case 11:
                brush.setSmooth(((BooleanItem) item).getValue());
                break;
        }

    }

    /**
     * "Nm  " fills the color name and "Idnt" fills the title; these are the two string records
     * that createPattern builds.
     */
    public static void readTextFields(PatternFill brush, ObjectItem item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            String itemId = record.getKey().getName();
            switch (KEY_INDEX.indexOf(itemId)) {
                case 13:
                    brush.setColorName(((StringRecord) record).getValue());
                    break;
                case 14:
                    brush.setTitle(((StringRecord) record).getValue());
                    break;
            }
        }
    }

    /**
     * Updates the given tree in place from the gradient; records the tree lacks are not created.
     */
    public static void writeGradientFields(GradientSettings gradient, ObjectItem item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            switch (KEY_INDEX.indexOf(record.getKey().getName())) {
                case 0:
                    // The first three children of the color record are overwritten by position, so
                    // they must be DoubleItems in red, green, blue order, as createRgbItem builds
                    // them. The 0xFF mask turns a signed byte into 0..255; for example, byte -1 is
                    // written as 255.
                    ObjectItem clrObj = (ObjectItem) record;
                    Color2 clr = gradient.getColor();
                    ((DoubleItem) clrObj.getItems()[0]).setValue(clr
                            .getR() & 0xFF);
                    ((DoubleItem) clrObj.getItems()[1]).setValue(clr
                            .getG() & 0xFF);
                    ((DoubleItem) clrObj.getItems()[2]).setValue(clr
                            .getB() & 0xFF);
                    break;
                case 1:
                    // Both the gradient record and the offset record (case 7) are handed to
                    // gradient.bindItem, which receives the record object itself.
                    gradient.bindItem(((ObjectItem) record));
                    break;
                case 2:
                    ((NumericRecord) record).setDoubleValue(gradient.getOpacity());
                    break;
                case 3:
                    ((EnumTypeItem) record).setEnumName(createClassId(gradient.getHeight()));
                    break;
                case 4:
                    ((BooleanItem) record).setValue(gradient.isRepeated());
                    break;
                case 5:
                    ((BooleanItem) record).setValue(gradient.isScaled());
                    break;
                case 6:
                    ((BooleanItem) record).setValue(gradient.isSmooth());
                    break;
                case 7:
                    gradient.bindItem(((ObjectItem) record));
                    break;
                case 8:
                    ((NumericRecord) record).setDoubleValue((double) gradient.getWidth());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same in-place walk as writeGradientFields, using the brush positions that readBrushItem
     * reads.
     */
    public static void writeBrushFields(PatternFill brush, ObjectItem item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            String itemId = record.getKey().getName();
            switch (KEY_INDEX.indexOf(itemId)) {
                case 0:
                    // The color components are written by position, as in writeGradientFields, so
                    // the color record needs at least three DoubleItem children.
                    ObjectItem clrObj = (ObjectItem) record;
                    ((DoubleItem) clrObj.getItems()[0]).setValue(brush.getColor().getR() & 0xFF);
                    ((DoubleItem) clrObj.getItems()[1]).setValue(brush.getColor().getG() & 0xFF);
                    ((DoubleItem) clrObj.getItems()[2]).setValue(brush.getColor().getB() & 0xFF);
                    break;
                case 6:
                    ((BooleanItem) record).setValue(brush.isScaled());
                    break;
                case 7:
                case 12:
                    // For an offset or phase key, this resets the brush's own offset object;
                    // nothing is written into the record.
                    brush.getOffset().reset();
                    break;
                case 8:
                    ((NumericRecord) record).setDoubleValue(brush.getOpacity());
                    break;
                case 9:
                    ((EnumTypeItem) record)
                            .setEnumName(new ClassId(brush.getName()));
                    break;
                case 10:
                    writeTextFields(brush, ((ObjectItem) record));
                    break;
                case 11:
                    ((BooleanItem) record).setValue(brush.isSmooth());
                    break;
            }
        }
    }

    /**
     * Builds the nested "Ptrn" record with a name and an id string record, the layout that
     * readTextFields and writeTextFields expect.
     */
    public static ObjectItem createPattern(String name, String id) {
        ResourceBlock2[] items = new ResourceBlock2[]{
                StringRecord.create(new ClassId("Nm  "), name),
                StringRecord.create(new ClassId("Idnt"), id)};
        return new ObjectItem(new ClassId("Ptrn"), new ClassId("Ptrn"),
                "\0", items);
    }

    /**
     * Type codes 0 to 5 map to their names. Any other code leaves name at StringHelper.EMPTY, and
     * a ClassId is still built from it.
     */
    public static ClassId createClassId(int type) {
        String name = StringHelper.EMPTY;
        switch (type) {
            case 0:
                name = "Lnr ";
                break;
            case 1:
                name = "Rdl ";
                break;
            case 2:
                name = "Angl";
                break;
            case 3:
                name = "Rflc";
                break;
            case 4:
                name = "Dmnd";
                break;
            case 5:
                name = "shapeburst";
                break;
        }
        return new ClassId(name);
    }

    /**
     * A single component is read as gray. Otherwise the components are indexed by key: red, green
     * and blue together give RGB, and four or more components without them go to readCmykColor,
     * which throws if any CMYK key is missing. Zero, two or three components without all RGB keys
     * throw ResourceFormatException.
     */
    public static Color2 readColor(ObjectItem item) {
        ResourceBlock2[] components = item.getItems();
        if (components.length == 1) {
            // a single component is a gray percentage
            int value = TypeHelper
                    .toInt((double) Math.round(GammaCurve.toLevel(0.0, 171.95925, 255.0,
                            1.0 - ((DoubleItem) components[0])
                                    .getValue() / 100.0)));
            // The same level is used for all three channels, so the result is always a neutral
            // gray.
            return Color2.fromRgb(value, value, value);
        } else {
            GenericDictionary<String, ResourceBlock2> items = new GenericDictionary<String, ResourceBlock2>(
                    components.length);
            // Keys are taken from each component's name, so the component order inside the record
            // does not matter for reading.
            for (ResourceBlock2 component : components) {
                items.addItem(component.getKey().getName(), component);
            }
            if (items.containsKey(RED_KEY) && items.containsKey(GREEN_KEY)
                    && items.containsKey(BLUE_KEY)) {
                return readRgbColor(items);
            } else if (components.length >= 4) {
                return readCmykColor(items);
            } else {
                throw new ResourceFormatException("Color section in the resource must contain 3 color components for RGB or 4 color components for CMYK");
            }
        }
    }

    /**
     * Depth 1 writes a one-component grayscale record that readColor reads back through its
     * single-component branch. Every other depth writes RGB.
     */
    public static ObjectItem createColorItem(Color2 color, short depth) {
        if (depth == 1) {
            // The weights add up to 1.0, so the sum stays within 0..255; white (255, 255, 255)
            // gives 255 and black gives 0.
            double sum = 0.2126 * (color.getR() & 0xFF)
                    + 0.7152 * (color.getG() & 0xFF) + 0.0722
                    * (color.getB() & 0xFF);
            // The gamma fraction is inverted and scaled to a percentage, the reverse of the read
            // path in readColor.
            double value = (1 - GammaCurve.toFraction(0.0, 171.95925, 255.0, sum))
                    * 100;
            // The result is clamped to 0..100; for example, 104.2 becomes 100 and -3 becomes 0.
            value = value > 100 ? 100.0 : value < 0 ? 0.0 : value;
            ResourceBlock2[] components = new ResourceBlock2[1];
            DoubleItem item = new DoubleItem(new ClassId("Gry "));
            item.setValue(value);
            components[0] = item;
            return new ObjectItem(new ClassId("Clr "),
                    new ClassId("Grsc"), "\0", components);
        } else {
            return createRgbItem(color.getR(), color.getG(), color.getB());
        }
    }

    /**
     * Builds the red, green and blue children in that fixed order, which the write methods depend
     * on when they index components by position. Masking stores each signed byte as 0..255; for
     * example, byte -128 becomes 128.
     */
    public static ObjectItem createRgbItem(byte r, byte g, byte b) {
        ResourceBlock2[] components = new ResourceBlock2[3];
        DoubleItem item = new DoubleItem(new ClassId(RED_KEY));
        item.setValue(r & 0xFF);
        components[0] = item;
        item = new DoubleItem(new ClassId(GREEN_KEY));
        item.setValue(g & 0xFF);
        components[1] = item;
        item = new DoubleItem(new ClassId(BLUE_KEY));
        item.setValue(b & 0xFF);
        components[2] = item;
        return new ObjectItem(new ClassId("Clr "), new ClassId("RGBC"),
                "\0", components);
    }

    // blend modes are four-character codes packed into a number
    public static long blendModeKey(EnumTypeItem item) {
        // The enum value's name selects the code. Any name not listed, "Nrml" among them, falls
        // through to the code that blendModeName turns into "Nrml".
        String blnd = item.getEnumValue().getName();
        long mode;
        if (StringHelper.areEqual(blnd, "Dslv")) {
            mode = 1684632435L;
        } else if (StringHelper.areEqual(blnd, "Drkn")) {
            mode = 1684107883L;
        } else if (StringHelper.areEqual(blnd, "Mltp")) {
            mode = 1836411936L;
        } else if (StringHelper.areEqual(blnd, "CBrn")) {
            mode = 1768188278L;
        } else if (StringHelper.areEqual(blnd, "linearBurn")) {
            mode = 1818391150L;
        } else if (StringHelper.areEqual(blnd, "darkerColor")) {
            mode = 1684751212L;
        } else if (StringHelper.areEqual(blnd, "Lghn")) {
            mode = 1818850405L;
        } else if (StringHelper.areEqual(blnd, "Scrn")) {
            mode = 1935897198L;
        } else if (StringHelper.areEqual(blnd, "CDdg")) {
            mode = 1684633120L;
        } else if (StringHelper.areEqual(blnd, "linearDodge")) {
            mode = 1818518631L;
        } else if (StringHelper.areEqual(blnd, "lighterColor")) {
            mode = 1818706796L;
        } else if (StringHelper.areEqual(blnd, "Ovrl")) {
            mode = 1870030194L;
        } else if (StringHelper.areEqual(blnd, "SftL")) {
            mode = 1934387572L;
        } else if (StringHelper.areEqual(blnd, "HrdL")) {
            mode = 1749838196L;
        } else if (StringHelper.areEqual(blnd, "vividLight")) {
            mode = 1984719220L;
        } else if (StringHelper.areEqual(blnd, "linearLight")) {
            mode = 1816947060L;
        } else if (StringHelper.areEqual(blnd, "pinLight")) {
            mode = 1884055924L;
        } else if (StringHelper.areEqual(blnd, "hardMix")) {
            mode = 1749903736L;
        } else if (StringHelper.areEqual(blnd, "Dfrn")) {
            mode = 1684629094L;
        } else if (StringHelper.areEqual(blnd, "Xclu")) {
            mode = 1936553316L;
        } else if (StringHelper.areEqual(blnd, "blendSubtraction")) {
            mode = 1718842722L;
        } else if (StringHelper.areEqual(blnd, "blendDivide")) {
            mode = 1717856630L;
        } else if (StringHelper.areEqual(blnd, "H   ")) {
            mode = 1752524064L;
        } else if (StringHelper.areEqual(blnd, "Strt")) {
            mode = 1935766560L;
        } else if (StringHelper.areEqual(blnd, "Clr ")) {
            mode = 1668246642L;
        } else if (StringHelper.areEqual(blnd, "Lmns")) {
            mode = 1819634976L;
        } else {
            mode = 1852797549L;
        }
        return mode;
    }

    /**
     * Reverses blendModeKey; for example, "Mltp" maps to a code that maps back to "Mltp". It also
     * accepts the "passThrough" code, which blendModeKey never returns. Any other code throws
     * ArgumentOutOfRangeException.
     */
    public static String blendModeName(long mode) {
        String blnd;
        if (mode == 1852797549L) {
            blnd = "Nrml";
        } else if (mode == 1684107883L) {
            blnd = "Drkn";
        } else if (mode == 1818850405L) {
            blnd = "Lghn";
        } else if (mode == 1752524064L) {
            blnd = "H   ";
        } else if (mode == 1935766560L) {
            blnd = "Strt";
        } else if (mode == 1668246642L) {
            blnd = "Clr ";
        } else if (mode == 1819634976L) {
            blnd = "Lmns";
        } else if (mode == 1836411936L) {
            blnd = "Mltp";
        } else if (mode == 1935897198L) {
            blnd = "Scrn";
        } else if (mode == 1684632435L) {
            blnd = "Dslv";
        } else if (mode == 1870030194L) {
            blnd = "Ovrl";
        } else if (mode == 1749838196L) {
            blnd = "HrdL";
        } else if (mode == 1934387572L) {
            blnd = "SftL";
        } else if (mode == 1684629094L) {
            blnd = "Dfrn";
        } else if (mode == 1936553316L) {
            blnd = "Xclu";
        } else if (mode == 1684633120L) {
            blnd = "CDdg";
        } else if (mode == 1768188278L) {
            blnd = "CBrn";
        } else if (mode == 1818391150L) {
            blnd = "linearBurn";
        } else if (mode == 1818518631L) {
            blnd = "linearDodge";
        } else if (mode == 1984719220L) {
            blnd = "vividLight";
        } else if (mode == 1816947060L) {
            blnd = "linearLight";
        } else if (mode == 1884055924L) {
            blnd = "pinLight";
        } else if (mode == 1749903736L) {
            blnd = "hardMix";
        } else if (mode == 1885434739L) {
            blnd = "passThrough";
        } else if (mode == 1684751212L) {
            blnd = "darkerColor";
        } else if (mode == 1818706796L) {
            blnd = "lighterColor";
        } else if (mode == 1718842722L) {
            blnd = "blendSubtraction";
        } else if (mode == 1717856630L) {
            blnd = "blendDivide";
        } else {
            throw new ArgumentOutOfRangeException("Unsupported Blend mode");
        }
        return blnd;
    }

    /**
     * Writes the solid color into the first three children of each "Clr " record. Like the other
     * write methods, it assumes they are DoubleItems in red, green, blue order.
     */
    public static void writeSolidFields(SolidFill solidColor, ObjectItem item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            String itemId = record.getKey().getName();
            if (KEY_INDEX.indexOf(itemId) == 0) {
                ResourceBlock2[] components = ((ObjectItem) record).getItems();
                ((DoubleItem) components[0]).setValue(solidColor.getColor().getR() & 0xFF);
                ((DoubleItem) components[1]).setValue(solidColor.getColor().getG() & 0xFF);
                ((DoubleItem) components[2]).setValue(solidColor.getColor().getB() & 0xFF);
            }
        }
    }

    /**
     * Each string is stripped of trailing NUL characters and then given exactly one; for example,
     * "Blue\0\0" becomes "Blue\0". A null value is written as null. Position 13 takes the color
     * name and 14 the title, mirroring readTextFields.
     */
    private static void writeTextFields(PatternFill brush, ObjectItem item) {
        for (ResourceBlock2 record : ((ObjectItem) item).getItems()) {
            String itemId = record.getKey().getName();
            switch (KEY_INDEX.indexOf(itemId)) {
                case 13:
                    StringRecord sr = ((StringRecord) record);
                    String clrNm = brush.getColorName();
                    String value = clrNm != null ? StringHelper.concat(new Object[]{
                            StringHelper.trimEnd(clrNm, new char[]{'\0'}), Character.valueOf('\0')})
                            : clrNm;
                    sr.setValue(value);
                    break;
                case 14:
                    sr = ((StringRecord) record);
                    clrNm = brush.getTitle();
                    value = clrNm != null ? StringHelper.concat(new Object[]{
                            StringHelper.trimEnd(clrNm, new char[]{'\0'}), Character.valueOf('\0')})
                            : clrNm;
                    sr.setValue(value);
                    break;
            }
        }
    }

    /**
     * The key check repeats the one in readColor, so a direct call with missing keys still throws
     * instead of failing on a lookup. Alpha is always fully opaque.
     */
    private static Color2 readRgbColor(GenericDictionary<String, ResourceBlock2> items) {
        if (items.containsKey(RED_KEY) && items.containsKey(GREEN_KEY)
                && items.containsKey(BLUE_KEY)) {
            return Color2.fromArgb(0xFF, readComponent(items
                            .get_Item(RED_KEY)),
                    readComponent(items.get_Item(GREEN_KEY)),
                    readComponent(items.get_Item(BLUE_KEY)));
        } else {
            throw new ResourceFormatException("RGB Color section in the resource must contain all three RGB color components.");
        }
    }

    /**
     * The component must be a DoubleItem; its value is converted to int by TypeHelper.toInt.
     */
    private static int readComponent(ResourceBlock2 item) {
        return TypeHelper.toInt(((DoubleItem) item)
                .getValue());
    }

    /**
     * All four CMYK keys are required, and any other components in the dictionary are ignored.
     */
    private static Color2 readCmykColor(GenericDictionary<String, ResourceBlock2> items) {
        if (items.containsKey(CYAN_KEY) && items.containsKey(MAGENTA_KEY)
                && items.containsKey(YELLOW_KEY)
                && items.containsKey(BLACK_KEY)) {
            int c = readComponent(items.get_Item(CYAN_KEY));
            int m = readComponent(items.get_Item(MAGENTA_KEY));
            int y = readComponent(items.get_Item(YELLOW_KEY));
            int k = readComponent(items.get_Item(BLACK_KEY));
            // single-element arrays receive the converted components
            byte[] r = {0};
            byte[] g = {0};
            byte[] b = {0};
            // ColorConverter2.cmykToRgb writes its results into the arrays. Each byte is masked to
            // 0..255 before the opaque color is built.
            ColorConverter2.cmykToRgb(c, m, y, k, r, g, b);
            return Color2.fromArgb(0xFF, r[0] & 0xFF, g[0] & 0xFF, b[0] & 0xFF);
        } else {
            throw new ResourceFormatException("CMYK Color section in the resource must contain all four color components");
        }
    }

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private ColorFactory() {
    }

}
