/*
 * Reads color elements from an XML reader into Color2 objects, each carrying a list of color
 * transforms taken from its child elements. parseColor walks a wrapper element and hands each
 * color-space child to parseColorElement, which picks a builder by the element's position in the
 * colorElements name table; every builder reads its attributes and then calls parseModifiers to
 * consume the element's children. The reader is kept in a field set by both public methods, so the
 * private builders work on whatever reader the latest public call supplied, and one instance
 * cannot serve two parses running at the same time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Percentage;
import com.belvovio.viewer.internal.c.a.pd.internal.themes.SchemeColorLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.indexing.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Alpha;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.AlphaMod;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.AlphaOff;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Blue;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.BlueMod;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.BlueOff;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Brightness;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.transforms.ColorTransformation;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Gamma;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Gray;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Green;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.GreenMod;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.GreenOff;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.HueComplement;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.HueMod;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.HueOffset;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.HueShift;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Inv;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.InvGamma;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Lum;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.LumMod;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.LumOff;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Luminance;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Red;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.RedMod;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.RedOff;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Sat;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.SatMod;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.SatOff;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ChainedModifier;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorModifier;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorReference;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.HexColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.HslColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.NamedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.SchemeClr;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlTextReader;

/**
 * Parses color elements and their color modifiers.
 */
public class ColorParser implements ColorElementParser {
    /**
     * Current reader for the private parse methods; assigned on every public call rather than
     * passed down.
     */
    private XmlTextReader reader;

    /**
     * The switch cases depend on positions in this list: indexes 0 to 5 are color spaces and 6 to
     * 33 are modifiers, so inserting or reordering a name shifts every case number after it.
     */
    private static final NameIndex colorElements = new NameIndex(
            // -- Color Spaces ------------------------------------------
            "hslClr", "prstClr", "schemeClr",
            "scrgbClr", "srgbClr", "sysClr",
            // -- Color Modifiers ---------------------------------------
            "alpha", "alphaMod", "alphaOff", "blue", "blueMod",
            "blueOff", "comp", "gamma", "gray", "green", "greenMod",
            "greenOff", "hue", "hueMod", "hueOff", "inv", "invGamma",
            "lum", "lumMod", "lumOff", "red", "redMod", "redOff",
            "sat", "satMod", "satOff", "shade", "tint");

    /**
     * Expects the reader on a wrapper element whose name becomes the stop name for findElement;
     * each child color space is parsed and any other child is skipped. When several colors appear
     * the last non-null one wins, and with none the result is null.
     */
    public Color2 parseColor(XmlTextReader reader) {
        this.reader = reader;
        String colorName = reader.getCurrentName();
        Color2 nextColor = null;
        while (reader.findElement(colorName)) {
            switch (colorElements.indexOf(reader.getCurrentName())) {
                // Index 0 (hslClr) falls through to the shared body, as do the named constants and
                // index 4 (srgbClr).
                case 0:
                    // -- Color Spaces ------------------------------------------
                case PRST:
                case SCHEME:
                case SCGB:
                case 4:
                case SYSTEM: {
                    Color2 color = parseColorElement(reader);
                    if (color != null) {
                        nextColor = color;
                    }
                    break;
                }
                default: {
                    reader.skipElement();
                }
            }
        }
        return nextColor;
    }


    /**
     * Dispatches on the current element name only; a name outside the first six entries, including
     * a modifier name, returns null without moving the reader.
     */
    public Color2 parseColorElement(XmlTextReader reader) {
        this.reader = reader;
        switch (colorElements.indexOf(reader.getCurrentName())) {
            // -- Color Spaces ------------------------------------------
            case 0:
                return parseHslClr();
            case PRST:
                return parsePrstClr();
            case SCHEME:
                return parseSchemeClr();
            case SCGB:
                return parseScrgbClr();
            case 4:
                return parseSrgbClr();
            case SYSTEM:
                return parseSysClr();
            default:
                return null;
        }

    }

    /**
     * sysClr keeps its val attribute as the name and lastClr as the value, both defaulting to the
     * empty string when absent.
     */
    private ColorModifier parseSysClr() {
        ColorReference mod = new ColorReference();
        mod.setName(reader.getAttribute("val", StringHelper.EMPTY));
        mod.setValue(reader.getAttribute("lastClr", StringHelper.EMPTY));

        mod.setModifiers(parseModifiers());
        return mod;
    }

    /**
     * Consumes the children of the element the reader is on, using that element's name as the stop
     * name, and keeps modifiers in document order. Unknown children are skipped; an element with
     * no children gives an empty list, not null.
     */
    private GenericList<ColorTransformation> parseModifiers() {
        GenericList<ColorTransformation> transforms = new GenericList<ColorTransformation>();
        String startName = reader.getCurrentName();
        while (reader.findElement(startName)) {
            switch (colorElements.indexOf(reader.getCurrentName())) {
                // -- Color Modifiers ---------------------------------------
                case 6:
                    transforms.addItem(readValue(new Alpha()));
                    break;
                case 7:
                    transforms.addItem(readValue(new AlphaMod()));
                    break;
                case 8:
                    transforms.addItem(readValue(new AlphaOff()));
                    break;
                case 9:
                    transforms.addItem(readValue(new Blue()));
                    break;
                case 10:
                    transforms.addItem(readValue(new BlueMod()));
                    break;
                case 11:
                    transforms.addItem(readValue(new BlueOff()));
                    break;
                // comp, gamma, gray, inv and invGamma carry no value, so they are added without
                // reading the val attribute.
                case 12:
                    transforms.addItem(new HueComplement());
                    break;
                case 13:
                    transforms.addItem(new Gamma());
                    break;
                case 14:
                    transforms.addItem(new Gray());
                    break;
                case 15:
                    transforms.addItem(readValue(new Green()));
                    break;
                case 16:
                    transforms.addItem(readValue(new GreenMod()));
                    break;
                case 17:
                    transforms.addItem(readValue(new GreenOff()));
                    break;
                // hue and hueOff read val as an Angle through helpers, while every other valued
                // modifier reads it as a Distance via readValue.
                case 18:
                    addHue(transforms);
                    break;
                case 19:
                    transforms.addItem(readValue(new HueMod()));
                    break;
                case 20:
                    addHueOffset(transforms);
                    break;
                case 21:
                    transforms.addItem(new Inv());
                    break;
                case 22:
                    transforms.addItem(new InvGamma());
                    break;
                case 23:
                    transforms.addItem(readValue(new Lum()));
                    break;
                case 24:
                    transforms.addItem(readValue(new LumMod()));
                    break;
                case 25:
                    transforms.addItem(readValue(new LumOff()));
                    break;
                case 26:
                    transforms.addItem(readValue(new Red()));
                    break;
                case 27:
                    transforms.addItem(readValue(new RedMod()));
                    break;
                case 28:
                    transforms.addItem(readValue(new RedOff()));
                    break;
                case 29:
                    transforms.addItem(readValue(new Sat()));
                    break;
                case 30:
                    transforms.addItem(readValue(new SatMod()));
                    break;
                case 31:
                    transforms.addItem(readValue(new SatOff()));
                    break;
                // Index 32 is "shade" and index 33 is "tint"; they produce Luminance and
                // Brightness transforms respectively.
                case 32:
                    transforms.addItem(readValue(new Luminance()));
                    break;
                case 33:
                    transforms.addItem(readValue(new Brightness()));
                    break;
                default:
                    reader.skipElement();
            }
        }
        return transforms;
    }

    /**
     * Reads the val attribute as a double, defaulting to 0.0 when missing, wraps it in a Distance
     * and returns the same transform so the call can be passed straight to addItem.
     */
    private ColorTransform readValue(ColorTransform tm) {
        tm.setValue(new Distance(reader.getDoubleAttribute("val", 0.0)));
        return tm;
    }

    /**
     * hueOff becomes a HueOffset whose adjustment is val as an Angle, 0.0 when absent.
     */
    private void addHueOffset(GenericList<ColorTransformation> transforms) {
        HueOffset mod = new HueOffset();
        mod.setAdjustment(new Angle(reader.getDoubleAttribute("val", 0.0)));
        transforms.addItem(mod);
    }

    /**
     * The plain hue element is stored as a HueShift with the same Angle reading.
     */
    private void addHue(GenericList<ColorTransformation> transforms) {
        HueShift mod = new HueShift();
        mod.setAdjustment(new Angle(reader.getDoubleAttribute("val", 0.0)));
        transforms.addItem(mod);
    }

    /**
     * srgbClr keeps the val text as a hex string without checking its format; an absent attribute
     * gives the empty string.
     */
    private ColorModifier parseSrgbClr() {
        HexColor hx = new HexColor();
        hx.setHex(reader.getAttribute("val", StringHelper.EMPTY));

        hx.setModifiers(parseModifiers());
        return hx;
    }

    /**
     * Each scrgbClr channel is taken as raw attribute text and handed to Percentage; absent
     * channels pass the empty string.
     */
    private ColorModifier parseScrgbClr() {
        RgbColor rgb = new RgbColor();
        rgb.setRed(new Percentage(reader.getAttribute("r", StringHelper.EMPTY)));
        rgb.setGreen(new Percentage(reader.getAttribute("g", StringHelper.EMPTY)));
        rgb.setBlue(new Percentage(reader.getAttribute("b", StringHelper.EMPTY)));

        rgb.setModifiers(parseModifiers());
        return rgb;
    }

    /**
     * The hue attribute is read as an integer defaulting to 0, while the other two values stay as
     * attribute text for Percentage.
     */
    private ColorModifier parseHslClr() {
        HslColor hsl = new HslColor();
        hsl.setBase(new Angle(reader.getIntAttribute("hue", 0)));
        hsl.setSaturation(new Percentage(reader.getAttribute("lum", StringHelper.EMPTY)));
        hsl.setLightness(new Percentage(reader.getAttribute("sat", StringHelper.EMPTY)));

        hsl.setModifiers(parseModifiers());
        return hsl;
    }

    /**
     * The placeholder value "phClr" yields a ChainedModifier that carries only the transforms,
     * with no base color of its own; any other val is resolved through SchemeColorLookup and
     * stored with its transforms.
     */
    private Color2 parseSchemeClr() {
        String val = reader.getAttribute("val", StringHelper.EMPTY);

        if ("phClr".equals(val)) {
            // placeholder color
            ChainedModifier mods = new ChainedModifier();
            mods.setModifiers(parseModifiers());
            return mods;
        } else {
            // return color scheme transformer
            SchemeClr scheme = new SchemeClr();
            scheme.setScheme(SchemeColorLookup.lookup(val));
            scheme.setModifiers(parseModifiers());
            return scheme;
        }
    }

    /**
     * prstClr keeps the val attribute as a color name without checking it.
     */
    private ColorModifier parsePrstClr() {
        NamedColor nmd = new NamedColor();
        nmd.setName(reader.getAttribute("val", StringHelper.EMPTY));
        nmd.setModifiers(parseModifiers());
        return nmd;
    }

    // -- Color Spaces ------------------------------------------
    private static final int PRST = 1;
    /**
     * These constants must match positions in colorElements: prstClr is 1, schemeClr 2, scrgbClr 3
     * and sysClr 5, while hslClr and srgbClr are written as the literals 0 and 4.
     */
    private static final int SCHEME = 2;
    private static final int SCGB = 3;
    private static final int SYSTEM = 5;
}
