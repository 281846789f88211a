/*
 * Converts layer fill settings (solid color, gradient and pattern fills) to and from descriptor
 * records whose children are identified by short key names. The read methods walk a record's
 * children and copy their values into a fill. The write and update methods change existing child
 * records in place and never add any. The add and create methods build new records. Each dispatch
 * looks up a child's key in the shared keyNames table and switches on its position, so the case
 * numbers depend on the order of that table. Color records with one (gray), three (RGB) or four
 * (CMYK) components become Color values, and back. Blend-mode key names are mapped to numeric
 * codes and back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientMidpoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientStop;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ShadowOffset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Holds only static members; the private constructor at the end keeps it from being instantiated.
 */
public final class LayerStyleConverter {
    /**
     * Quartile z value.
     */
    private final static double quartileZ = 0.67435;
    /**
     * The key names.
     */
    public final static KeywordTable keyNames = new KeywordTable("Clr ", // #0
            "Grad", // #1
            "Angl", // #2
            "Type", // #3
            "Rvrs", // #4
            "Dthr", // #5
            "Algn", // #6
            "Ofst", // #7
            "Scl ", // #8
            "PntT", // #9
            "Ptrn", // #10
            "Lnkd", // #11
            "phase", // #12
            "Nm  ", // #13
            "Idnt" // #14
    );

    /**
     * Appends exactly one item, an RGB "Clr " descriptor built from the fill's color, to the
     * caller's list.
     */
    public static void addSolidColor(ColorFill fill, ItemList<KeyedResource> items) {
        ItemList<KeyedResource> colorDescriptor = new ItemList<KeyedResource>();
        // getR/getG/getB are passed as bytes, and createRgbColorDescriptor masks them into the
        // range 0..255.
        colorDescriptor.addItem(createRgbColorDescriptor(fill.getColor().getR(), fill.getColor().getG(), fill.getColor().getB()));
        items.addRange(colorDescriptor);
    }

    /**
     * Appends seven items to the list in a fixed order: Clr, Grad, Angl, Type, Rvrs, Dthr, Algn.
     * Only the color, gradient, offsets and style come from the fill. The angle and the three
     * flags are set to constants here.
     */
    public static void addGradientOverlay(GradientFillSettings fill, ItemList<KeyedResource> items) {
        ItemList<KeyedResource> gradientSettings = new ItemList<KeyedResource>();
        gradientSettings.addItem(createRgbColorDescriptor(fill.getColor().getR(), fill.getColor().getG(), fill.getColor().getB()));
        // The gradient record is built under the class key "CstS" with the constant 4096.0,
        // together with the fill's X and Y offsets.
        gradientSettings.addItem(GradientSettings.create(fill.getGradient(), "CstS", 4096.0, fill.getOffsetX(), fill.getOffsetY()));
        DoubleItem angl = new DoubleItem(new DescriptorKey("Angl"));
        // The angle is always written as 45.0, whatever the fill holds.
        angl.setValue(45.0);
        gradientSettings.addItem(angl);
        // The style code is mapped through getGradientStyleKey, so a style outside 0..5 gives a
        // key built from an empty string.
        gradientSettings.addItem(new ArrayRecord(new DescriptorKey("Type"), new DescriptorKey("GrdT"), getGradientStyleKey(fill.getStyle())));
        BooleanItem rvrs = new BooleanItem(new DescriptorKey("Rvrs"));
        rvrs.setValue(true);
        gradientSettings.addItem(rvrs);
        BooleanItem dirm = new BooleanItem(new DescriptorKey("Dthr"));
        dirm.setValue(true);
        gradientSettings.addItem(dirm);
        BooleanItem algn = new BooleanItem(new DescriptorKey("Algn"));
        algn.setValue(false);
        gradientSettings.addItem(algn);
        items.addRange(gradientSettings);
    }

    /**
     * Builds the whole property set through PatternFill.buildProperties. It passes a clone of the
     * fill's color, and a PointF made from Base64Codec.encode of the fill's X and Y.
     */
    public static void addPatternOverlay(PatternFill fill, ItemList<KeyedResource> items) {
        items.addRange(PatternFill.buildProperties(fill.getPatternName(), fill.getColor().Clone(), fill.getName(), fill.getIdentifier(), fill.getScale(),
                fill.isVisible(), new PointF(Base64Codec.encode(fill.getX()), (Base64Codec.encode(fill.getY())))));
    }


    /**
     * Reads complex record for solid color fill.
     *
     * @param source complex record that contains solid color fill data.
     */
    public static void readSolidColor(ColorFill fill, KeyedResource source) {
        // The source must be a ComplexRecord, or the cast throws ClassCastException. Children
        // whose keys are not in keyNames, or are at another position, are skipped.
        for (KeyedResource resource : ((ComplexRecord) source).getChildren()) {
            String key = resource.getKeyName().getName();

            // Position 0 in keyNames is "Clr ". Each matching child is loaded in turn, so if there
            // are several, later ones are applied after earlier ones.
            if (keyNames.indexOf(key) == 0) {
                // toColor accepts 1, 3 or 4 components and throws ColorSectionException for any
                // other count.
                fill.load(toColor((ComplexRecord) resource));
            }
        }
    }

    /**
     * Reads complex record for gradient overlay fill.
     *
     * @param fill   the gradient fill to write data to
     * @param source complex record that contains gradient overlay data.
     */
    public static void readGradientOverlay(GradientFillSettings fill, KeyedResource source) {
        // Each case casts the child to the record type that key is expected to hold. A child whose
        // key matches but whose type does not throws ClassCastException. Keys at positions 9 to 14
        // and unknown keys are ignored.
        for (KeyedResource resource : ((ComplexRecord) source).getChildren()) {
            String key = resource.getKeyName().getName();
            switch (keyNames.indexOf(key)) {
                case 0: // "Clr ",
                    fill.setColor(toColor((ComplexRecord) resource).Clone());
                    break;
                case 1: // "Grad",
                    // The Grad record is parsed once, and its stops and midpoints are copied out
                    // as arrays along with its scale.
                    GradientSettings settings = GradientSettings.fromRecord((ComplexRecord) resource);
                    fill.setStops(settings.getStops().toArray(new GradientStop[0]));
                    fill.setMidpoints(settings.getMidpoints().toArray(new GradientMidpoint[0]));
                    fill.setScale(settings.getScale());
                    break;
                case 2: // "Angl",
                    double angl = ((DoubleItem) resource).getValue();
                    fill.setAngle(angl);
                    break;
                case 3: // "Type",
                    fill.setType(ArrayProperty.fromRecord((ArrayRecord) resource));
                    break;
                case 4: // "Rvrs",
                    fill.setReverse(((BooleanItem) resource).getValue());
                    break;
                case 5: // "Dthr",
                    fill.setDither(((BooleanItem) resource).getValue());
                    break;
                case 6: // "Algn",
                    fill.setAlign(((BooleanItem) resource).getValue());
                    break;
                case 7: // "Ofst",
                    // The Ofst child is parsed as a ShadowOffset, and only its two offsets are
                    // kept.
                    ShadowOffset offset = ShadowOffset.fromRecord((ComplexRecord) resource);
                    fill.setOffsetX(offset.getOffsetX());
                    fill.setOffsetY(offset.getOffsetY());
                    break;
                case 8: // "Scl ",
                    // The "Scl " value is stored as the fill's opacity after TypeHelper.toInt
                    // converts the double to an int. writeGradientFields writes opacity back under
                    // the same key.
                    int scl = TypeHelper.toInt(((DoubleItem) resource).getValue());
                    fill.setOpacity(scl);
                    break;
            }
        }
    }

    /**
     * Update solid color descriptor in PsdResources section
     *
     * @param fill   the updated color fill data
     * @param record PsdResources section's complex RecordType to be updated
     */
    public static void updateSolidColor(ColorFill fill, ComplexRecord record) {
        // Writes the fill's color into the existing "Clr " child in place. This needs that child's
        // first three children to be ByteSettings in R, G, B order, as createRgbColorDescriptor
        // builds them. This writer goes by position, unlike toRgbColor, which matches by key name.
        for (KeyedResource r : record.getChildren()) {
            String key = r.getKeyName().getName();
            if (keyNames.indexOf(key) == 0) {
                ComplexRecord complexRecord = (ComplexRecord) r;
                KeyedResource[] children = complexRecord.getChildren();
                // Color components are signed bytes, so the & 255 masks below give 0..255. For
                // example, the byte -56 is written as 200.
                Color color = fill.getColor();
                ((ByteSetting)children[0]).setValue(color.getR() & 255);
                ((ByteSetting)children[1]).setValue(color.getG() & 255);
                ((ByteSetting)children[2]).setValue(color.getB() & 255);
            }
        }
    }

    /**
     * Reads complex record for pattern overlay fill.
     *
     * @param fill   the pattern fill to write data to
     * @param source complex record that contains pattern overlay data.
     */
    public static void readPatternOverlay(PatternFill fill, KeyedResource source) {
        // Casts the source to ComplexRecord and hands each child to readEffect, one at a time in
        // record order.
        ComplexRecord complexRecord = (ComplexRecord) source;
        KeyedResource[] children = complexRecord.getChildren();
        for (KeyedResource subRdsc : children) {
            readEffect(fill, subRdsc);
        }
    }

    /**
     * Load descriptor values for effect
     *
     * @param fill  the pattern fill to write to
     * @param rsrc  PsdResources to be read
     */
    public static void readEffect(PatternFill fill, KeyedResource rsrc) {
        // Dispatches a single resource by its key's position in keyNames. Positions 1 to 5 are not
        // handled at this level. "Nm  " and "Idnt" (13 and 14) are read only inside a "Ptrn"
        // child, through readEffectFields.
        String key = rsrc.getKeyName().getName();
        switch (keyNames.indexOf(key)) {
            case 0: // "Clr "
                fill.setColor(toColor((ComplexRecord) rsrc).Clone());
                break;
            case 6: // "Algn"
                fill.setAlign(((BooleanItem) rsrc).getValue());
                break;
            case 7: // "Ofst"
            // "Ofst" and "phase" both reach this branch and are parsed the same way, as a
            // ShadowOffset record.
            case 12: // phase
                fill.setOffset(ShadowOffset.fromRecord((ComplexRecord) rsrc));
                break;
            case 8: // "Scl "
                // The scale is stored as the raw double, not converted to an int as the gradient
                // reader does.
                fill.setScale(((DoubleItem) rsrc).getValue());
                break;
            case 9: // "PntT"
                // The pattern name is the key name of the ArrayRecord itself, not a child value.
                fill.setPatternName(((ArrayRecord) rsrc).getKey().getName());
                break;
            case 10: // "Ptrn"
                // "Ptrn" is a nested record, so its name and identifier are read one level down.
                readEffectFields(fill, (ComplexRecord) rsrc);
                break;
            case 11: // "Lnkd"
                // The "Lnkd" flag is stored as the fill's visibility. This is the last case, so no
                // break is needed.
                fill.setVisible(((BooleanItem) rsrc).getValue());
        }
    }

    /**
     * Load complex descriptor fields values
     *
     * @param fill  the pattern fill to write to
     * @param rsrc  PsdResources to be read
     */
    public static void readEffectFields(PatternFill fill, ComplexRecord rsrc) {
        // Only "Nm  " and "Idnt" children are read, both as PointItem values. Other children of
        // the Ptrn record are ignored.
        for (KeyedResource r : rsrc.getChildren()) {
            String key = r.getKeyName().getName();
            switch (keyNames.indexOf(key)) {
                case 13: // "Nm  "
                    fill.setName(((PointItem) r).getValue());
                    break;
                case 14: // "Idnt"
                    fill.setIdentifier(((PointItem) r).getValue());
                    break;
            }
        }
    }

    /**
     * Write fields values to ComplexRecord
     *
     * @param fill   the gradient fill
     * @param record data to be written to
     */
    public static void writeGradientFields(GradientFillSettings fill, ComplexRecord record) {
        // Mirrors readGradientOverlay, but writes fill values into children the record already
        // has. A key that is missing is left missing, and nothing is added.
        for (KeyedResource r : record.getChildren()) {
            String key = r.getKeyName().getName();
            switch (keyNames.indexOf(key)) {
                case 0: // "Clr "
                    ComplexRecord complexRecord = (ComplexRecord) r;
                    KeyedResource[] children = complexRecord.getChildren();
                    // As in updateSolidColor, this writes by position into the first three
                    // children, with the signed bytes masked to 0..255.
                    Color color = fill.getColor();
                    ((ByteSetting) children[0]).setValue(color.getR() & 255);
                    ((ByteSetting) children[1]).setValue(color.getG() & 255);
                    ((ByteSetting) children[2]).setValue(color.getB() & 255);
                    break;
                case 1: // "Grad"
                case 7: // "Ofst"
                    // "Grad" and "Ofst" records are not written here. They are handed to the fill
                    // through setRecord.
                    fill.setRecord((ComplexRecord) r);
                    break;
                case 2: // "Angl"
                    ((DoubleItem) r).setValue(fill.getAngle());
                    break;
                case 3: // "Type"
                    ((ArrayRecord) r).setKey(getGradientStyleKey(fill.getStyle()));
                    break;
                case 4: // "Rvrs"
                    ((BooleanItem) r).setValue(fill.isReverse());
                    break;
                case 5: // "Dthr"
                    ((BooleanItem) r).setValue(fill.isDither());
                    break;
                case 6: // "Algn"
                    ((BooleanItem) r).setValue(fill.isAlign());
                    break;
                case 8: // "Scl "
                    ((DoubleItem) r).setValue(fill.getOpacity());
                    break;
            }
        }
    }

    /**
     * Write values to pattern complex record
     *
     * @param fill   the pattern fill
     * @param record data to be written to
     */
    public static void writeEffectFields(PatternFill fill, ComplexRecord record) {
        // Mirrors readEffect for a pattern fill, updating existing children in place. It handles
        // the same set of key positions as readEffect.
        for (KeyedResource r : record.getChildren()) {
            String key = r.getKeyName().getName();
            switch (keyNames.indexOf(key)) {
                case 0: // "Clr "
                    // The first three children are set from the fill's color as R, G, B, each
                    // masked to 0..255.
                    ComplexRecord complexRecord = (ComplexRecord) r;
                    ((ByteSetting) complexRecord.getChildren()[0]).setValue(fill.getColor().getR() & 255);
                    ((ByteSetting) complexRecord.getChildren()[1]).setValue(fill.getColor().getG() & 255);
                    ((ByteSetting) complexRecord.getChildren()[2]).setValue(fill.getColor().getB() & 255);
                    break;
                case 7: // "Ofst"
                case 12: // phase
                    // For "Ofst" and "phase", applyOffset is called on the fill's own offset
                    // object. The child record r is not used in this branch.
                    fill.getOffset().applyOffset();
                    break;
                case 8: // "Scl "
                    ((DoubleItem) r).setValue(fill.getScale());
                    break;
                case 9: // "PntT"
                    ((ArrayRecord) r).setKey(new DescriptorKey(fill.getPatternName()));
                    break;
                case 10: // "Ptrn"
                    // The nested Ptrn record's name and identifier are updated by writeSubFields.
                    writeSubFields(fill, (ComplexRecord) r);
                    break;
                case 11: // "Lnkd"
                    ((BooleanItem) r).setValue(fill.isVisible());
                    break;
            }
        }
    }

    /**
     * Updates descriptor data fields with data from fill data
     *
     * @param fill  the pattern fill to update field from
     * @param rsrc  the descriptor to be written to
     */
    private static void writeSubFields(PatternFill fill, ComplexRecord rsrc) {
        // Mirrors readEffectFields, writing the fill's name and identifier into existing PointItem
        // children. Other children are left untouched.
        for (KeyedResource r : rsrc.getChildren()) {
            String key = r.getKeyName().getName();
            switch (keyNames.indexOf(key)) {
                case 13: // "Nm  "
                    ((PointItem)r).setValue(fill.getName());
                    break;
                case 14: // "Idnt"
                    ((PointItem)r).setValue(fill.getIdentifier());
                    break;
            }
        }
    }

    /**
     * Creates ComplexRecord with pattern effect properties
     *
     * @param patternName  the name of the pattern
     * @param linkedLayer  the pattern identifier
     * @return  the descriptor
     */
    public static ComplexRecord createPattern(String patternName, String linkedLayer) {
        // The two children use the keys "Nm  " and "Idnt" that readEffectFields and writeSubFields
        // look for, so a record built here can be read and updated by them.
        KeyedResource[] sources = new KeyedResource[]{
                PointItem.create(new DescriptorKey("Nm  "), patternName),
                PointItem.create(new DescriptorKey("Idnt"), linkedLayer)};
        // "Ptrn" is used both as the record's key and as its class key, with "\0" as the name
        // string.
        return new ComplexRecord(new DescriptorKey("Ptrn"), new DescriptorKey("Ptrn"), "\0", sources);
    }

    /**
     * Returns the code of the settings for gradient style.
     *
     * @param style The gradient style.
     * @return the code of the settings for gradient style.
     */
    public static DescriptorKey getGradientStyleKey(int style) {
        // Maps style codes 0 to 5 to their four-letter or long type names. For any other code,
        // type stays at StringUtils.EMPTY, and a key is still returned rather than an exception
        // thrown.
        String type = StringUtils.EMPTY;
        switch (style) {
            case 0: // LinearStyle
                type = "Lnr ";
                break;
            case 1: // RadialStyle
                type = "Rdl ";
                break;
            case 2: // AngularStyle
                type = "Angl";
                break;
            case 3: // ReflectStyle
                type = "Rflc";
                break;
            case 4: // DiamondStyle
                type = "Dmnd";
                break;
            case 5: // ShapeBurstStyle
                type = "shapeburst";
                break;
        }

        // A new DescriptorKey is built on every call.
        return new DescriptorKey(type);
    }

    /**
     * Convers descriptor data to Color structure
     *
     * @param record The color complex descriptor
     * @return Color structure with pixel values
     */
    public static Color toColor(ComplexRecord record) {
        // The number of children chooses the color model: 1 means gray, 3 means RGB and 4 means
        // CMYK.
        KeyedResource[] children = record.getChildren();
        if (children.length == 1) {
            // The single gray value, out of 100, is turned into t = 1 - value/100 and passed to
            // quadraticBezier with 0, 171.95925 and 255. The result is rounded and used for all
            // three channels. For example, 0 gives t = 1, 25 gives t = 0.75 and 100 gives t = 0.
            int intensity = TypeHelper.toInt((double) Math.round(QuadraticInterpolator.quadraticBezier(0, 171.95925, 255, 1 - ((ByteSetting) children[0]).getValue() / 100.0)));
            return Color.fromArgb(intensity, intensity, intensity);
        } else if (children.length == 3) {
            return toRgbColor(record);
        } else if (children.length == 4) {
            return toCmykColor(record);
        }

        // Any other child count, including zero, is rejected.
        throw new ColorSectionException("Color section (DropShadow resource) must contain 3 color components for RGB or 4 color components for CMYK");
    }

    /**
     * Convers RGB descriptor data to Color structure
     *
     * @param record The color RGB complex descriptor
     * @return Color structure with pixel values
     */
    private static Color toRgbColor(ComplexRecord record) {
        // The length check repeats toColor's, so this method also rejects a wrong count when it is
        // reached another way.
        KeyedResource[] rsrc = record.getChildren();
        if (rsrc.length != 3) {
            throw new ColorSectionException("RGB Color section (DropShadow resource) must contain 3 color components");
        }

        // Components are matched by key name, so child order does not matter. A component whose
        // key is not found stays at 255.
        int r = 255;
        int g = 255;
        int b = 255;
        for (KeyedResource rs : rsrc) {
            ByteSetting byteSetting = (ByteSetting) rs;
            String key = byteSetting.getKeyName().getName();
            if (StringUtils.matches(key, "Rd  ")) {
                // A child whose key matches none of "Rd  ", "Grn " or "Bl  " is skipped. If two
                // children carry the same key, the later one wins.
                r = TypeHelper.toInt((byteSetting).getValue());
            } else if (StringUtils.matches(key, "Grn ")) {
                g = TypeHelper.toInt(((ByteSetting) rs).getValue());
            } else if (StringUtils.matches(key, "Bl  ")) {
                b = TypeHelper.toInt(((ByteSetting) rs).getValue());
            }
        }

        // RGB records carry no alpha, so the result is always fully opaque.
        return Color.fromArgb(255, r, g, b);
    }

    /**
     * Convers CMYK descriptor data to Color structure
     *
     * @param record The CMYK color complex descriptor
     * @return Color structure with pixel values
     */
    private static Color toCmykColor(ComplexRecord record) {
        // Same structure as toRgbColor, but with four components keyed "Cyn ", "Mgnt", "Ylw " and
        // "Blck", each defaulting to 255.
        KeyedResource[] list = record.getChildren();
        if (list.length != 4) {
            throw new ColorSectionException("CMYK Color section (DropShadow resource) must contain 4 color components");
        }

        int c = 255;
        int m = 255;
        int y = 255;
        int k = 255;
        for (KeyedResource rs : list) {
            ByteSetting byteSetting = (ByteSetting) rs;
            String key = byteSetting.getKeyName().getName();
            if (StringUtils.matches(key, "Cyn ")) {
                c = TypeHelper.toInt((byteSetting).getValue());
            } else if (StringUtils.matches(key, "Mgnt")) {
                m = TypeHelper.toInt((byteSetting).getValue());
            } else if (StringUtils.matches(key, "Ylw ")) {
                y = TypeHelper.toInt((byteSetting).getValue());
            } else if (StringUtils.matches(key, "Blck")) {
                k = TypeHelper.toInt((byteSetting).getValue());
            }
        }

        // Each one-element array serves as an output parameter that cmykBytesToRgb fills with one
        // channel.
        byte[] red = new byte[]{0};
        byte[] green = new byte[]{0};
        byte[] blue = new byte[]{0};
        ColorConverter.cmykBytesToRgb(c, m, y, k, red, green, blue);
        // The output bytes are signed, so they are masked to 0..255 before building the opaque
        // color.
        return Color.fromArgb(255, red[0]  & 255, green[0]  & 255, blue[0]  & 255);
    }


    /**
     * Creates complex record for specified color: RGB or grayscale
     *
     * @param color An RGB color.
     * @param colorMode The color mode.
     * @return complex record with color description
     */
    public static ComplexRecord fromColor(Color color, short colorMode) {
        // colorMode 1 produces a one-component gray record. Every other mode produces an RGB
        // record.
        switch (colorMode) {
            case 1: /*grayscale*/
                // Luminance is the weighted sum 0.2126 R + 0.7152 G + 0.0722 B, over components
                // masked to 0..255. The weights sum to 1, so white gives 255 and black gives 0.
                // That luminance is passed to solveBezierParameter with the same three control
                // values toColor uses.
                double bezierT = QuadraticInterpolator.solveBezierParameter(0, 171.95925, 255, 0.2126 * (color.getR() & 255) + 0.7152 * (color.getG() & 255) + 0.0722 * (color.getB() & 255));
                // This reverses toColor's t = 1 - value/100, so the gray value is (1 - t) * 100.
                // For example, t = 0.75 gives 25.
                double g = (1 - bezierT) * 100;
                // Clamps the gray value into 0..100. For example, 104.3 becomes 100 and -2 becomes
                // 0.
                g = g > 100 ? 100 : (g < 0 ? 0 : g);
                ByteSetting gb = new ByteSetting(new DescriptorKey("Gry "));
                gb.setValue(g);
                // The record has a single "Gry " child, so toColor's one-child branch reads it
                // back.
                return new ComplexRecord(new DescriptorKey("Clr "), new DescriptorKey("Grsc"), "\0", new KeyedResource[]{gb});
            default:
                // The color's alpha is dropped, because only R, G and B are written.
                return createRgbColorDescriptor(color.getR(), color.getG(), color.getB());
        }
    }

    /**
     * Creates a RgbC color descriptor.
     *
     * @param r The red component.
     * @param g The green component.
     * @param b The blue component.
     * @return The descriptor.
     */
    public static ComplexRecord createRgbColorDescriptor(byte r, byte g, byte b) {
        // Children are added in R, G, B order. updateSolidColor, writeGradientFields and
        // writeEffectFields depend on this, because they write by position. Each signed byte is
        // masked, so the byte -1 is stored as 255.
        ByteSetting red = new ByteSetting(new DescriptorKey("Rd  "));
        red.setValue(r & 255);
        ByteSetting green = new ByteSetting(new DescriptorKey("Grn "));
        green.setValue(g & 255);
        ByteSetting blue = new ByteSetting(new DescriptorKey("Bl  "));
        blue.setValue(b & 255);
        return new ComplexRecord(new DescriptorKey("Clr "), new DescriptorKey("RGBC"), "\0", new KeyedResource[]{red, green, blue});
    }

    /**
     * Compares the ArrayRecord's key name against each known blend-mode key in turn and returns
     * that mode's numeric code.
     */
    public static long getBlendModeKey(ArrayRecord record){
        long blendMode;
        String key = record.getKey().getName();
        // Starts at the normal code, so a name that matches none of the branches, including
        // "Nrml", returns the normal code.
        blendMode = 1852797549L; //normal
        if (StringUtils.matches(key, "Dslv")) { blendMode = 1684632435L;  //dissolve
        } else if (StringUtils.matches(key, "Drkn")) { blendMode = 1684107883L;  //darken
        } else if (StringUtils.matches(key, "Mltp")) { blendMode = 1836411936L;  //multiply
        } else if (StringUtils.matches(key, "CBrn")) { blendMode = 1768188278L;  //colorBurn
        } else if (StringUtils.matches(key, "linearBurn")) { blendMode = 1818391150L;  //linearBurn
        } else if (StringUtils.matches(key, "darkerColor")) { blendMode = 1684751212L;  //darkerColor
        } else if (StringUtils.matches(key, "Lghn")) { blendMode = 1818850405L;  //lighten
        } else if (StringUtils.matches(key, "Scrn")) { blendMode = 1935897198L;  //screen
        } else if (StringUtils.matches(key, "CDdg")) { blendMode = 1684633120L;  //colorDodge
        } else if (StringUtils.matches(key, "linearDodge")) { blendMode = 1818518631L;  //linearDodge
        } else if (StringUtils.matches(key, "lighterColor")) { blendMode = 1818706796L;  //lighterColor
        } else if (StringUtils.matches(key, "Ovrl")) { blendMode = 1870030194L;  //overlay
        } else if (StringUtils.matches(key, "SftL")) { blendMode = 1934387572L;  //softLight
        } else if (StringUtils.matches(key, "HrdL")) { blendMode = 1749838196L;  //hardLight
        } else if (StringUtils.matches(key, "vividLight")) { blendMode = 1984719220L;  //vividLight
        } else if (StringUtils.matches(key, "linearLight")) { blendMode = 1816947060L;  //linearLight
        } else if (StringUtils.matches(key, "pinLight")) { blendMode = 1884055924L;  //pinLight
        } else if (StringUtils.matches(key, "hardMix")) { blendMode = 1749903736L;  //blendHardMix
        } else if (StringUtils.matches(key, "Dfrn")) { blendMode = 1684629094L;  //difference
        } else if (StringUtils.matches(key, "Xclu")) { blendMode = 1936553316L;  //exclusion
        } else if (StringUtils.matches(key, "blendSubtraction")) { blendMode = 1718842722L;  //blendSubtraction
        } else if (StringUtils.matches(key, "blendDivide")) { blendMode = 1717856630L;  //blendDivide
        } else if (StringUtils.matches(key, "H   ")) { blendMode = 1752524064L;  //hue
        } else if (StringUtils.matches(key, "Strt")) { blendMode = 1935766560L;  //saturation
        } else if (StringUtils.matches(key, "Clr ")) { blendMode = 1668246642L;  //color
        } else if (StringUtils.matches(key, "Lmns")) { blendMode = 1819634976L;  //luminosity
        }

        // Never throws: every input ends up with some code.
        return blendMode;
    }

    /**
     * Reverses getBlendModeKey. For each name that getBlendModeKey matches, feeding its code back
     * returns the same name, and an unmatched name comes back as "Nrml". This method also accepts
     * a passThrough code that getBlendModeKey never returns. Any code not listed throws
     * ArgumentOutOfRangeException.
     */
    public static String getBlendModeName(long blendModeCode) {
        if (blendModeCode == 1852797549L){ return "Nrml"; }  //normal
        else if (blendModeCode == 1684107883L){ return "Drkn"; }  //darken
        else if (blendModeCode == 1818850405L){ return "Lghn"; }  //lighten
        else if (blendModeCode == 1752524064L){ return "H   "; }  //hue
        else if (blendModeCode == 1935766560L){ return "Strt"; }  //saturation
        else if (blendModeCode == 1668246642L){ return "Clr "; }  //color
        else if (blendModeCode == 1819634976L){ return "Lmns"; }  //luminosity
        else if (blendModeCode == 1836411936L){ return "Mltp"; }  //multiply
        else if (blendModeCode == 1935897198L){ return "Scrn"; }  //screen
        else if (blendModeCode == 1684632435L){ return "Dslv"; }  //dissolve
        else if (blendModeCode == 1870030194L){ return "Ovrl"; }  //overlay
        else if (blendModeCode == 1749838196L){ return "HrdL"; }  //hardLight
        else if (blendModeCode == 1934387572L){ return "SftL"; }  //softLight
        else if (blendModeCode == 1684629094L){ return "Dfrn"; }  //difference
        else if (blendModeCode == 1936553316L){ return "Xclu"; }  //exclusion
        else if (blendModeCode == 1684633120L){ return "CDdg"; }  //colorDodge
        else if (blendModeCode == 1768188278L){ return "CBrn"; }  //colorBurn
        else if (blendModeCode == 1818391150L){ return "linearBurn"; }  //linearBurn
        else if (blendModeCode == 1818518631L){ return "linearDodge"; }  //linearDodge
        else if (blendModeCode == 1984719220L){ return "vividLight"; }  //vividLight
        else if (blendModeCode == 1816947060L){ return "linearLight"; }  //linearLight
        else if (blendModeCode == 1884055924L){ return "pinLight"; }  //pinLight
        else if (blendModeCode == 1749903736L){ return "hardMix"; }  //hardMix
        else if (blendModeCode == 1885434739L){ return "passThrough"; }  //passThrough
        else if (blendModeCode == 1684751212L){ return "darkerColor"; }  //darkerColor
        else if (blendModeCode == 1818706796L){ return "lighterColor"; }  //lighterColor
        else if (blendModeCode == 1718842722L){ return "blendSubtraction"; }  //blendSubtraction
        else if (blendModeCode == 1717856630L){ return "blendDivide"; }  //blendDivide
        else { throw new ArgumentOutOfRangeException("Unsupported Blend mode");}
    }

    /**
     * Private, so the class cannot be instantiated and is used only through its static methods.
     */
    private LayerStyleConverter(){}
}
