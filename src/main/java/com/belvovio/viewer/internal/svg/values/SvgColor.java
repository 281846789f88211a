/*
 * Represents a color as an ArgbColor for drawing plus the text it was parsed from.
 * parseWithOpacity starts from black, records the raw input, then chooses a path by the shape of
 * the trimmed text. The paths are an rgb( function with integer or percentage channels, a
 * seven-character or four-character # form, or a name resolved through lookupNamedColor. Each path
 * builds the color with an alpha derived from the opacity argument. toString prefers the stored
 * text and only formats channels when the color was built directly from an ArgbColor.
 */
package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.core.shared.svg.impl.colors.DateTime;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * SVG color
 */
public class SvgColor {
    /**
     * Color in argb format, used for drawing
     */
    private ArgbColor argb = new ArgbColor();

    /**
     * Orignal value of color. null if color stored as structure.
     */
    private String text;

    /**
     * Format of original value.
     */
    private int format;

    public final void setFormat(int value) {
        format = value;
    }

    /**
     * Gets argb color used for drawing.
     */
    public final ArgbColor getArgb() {
        return argb.duplicate();
    }

    /**
     * Sets argb color
     *
     * @param value ArgbColor color
     */
    public final void setArgb(ArgbColor value) {
        argb = value.duplicate();
    }

    /**
     * Initializes a new instance of the <see cref="SvgColor"/> class.
     *
     * @param color Color
     */
    public SvgColor(ArgbColor color) {
        // Leaves text null, so toString on a color built this way formats its channels instead of
        // echoing input.
        setArgb(color.duplicate());
        setFormat(1);
    }

    /**
     * Parses color value.
     */
    public static SvgColor parse(String value) {
        return parseWithOpacity(value, 1);
    }

    /**
     * Parses color value.
     */
    public static SvgColor parseWithOpacity(String value, float opacity) {
        SvgColor color = new SvgColor(ArgbColor.getBlack().duplicate());
        // The untrimmed input is kept before any parsing, so toString returns it verbatim even
        // when a later step fails and ignoreErrors swallows the error.
        color.text = value;

        try {
            if (value != null) {
                value = StringUtil.trim(value);
            }
            // "none", in any letter case, returns the black starting color without applying the
            // opacity, and toString still gives back the original text.
            if ("none".equals(StringUtil.toLowerCase(value))) {
                return color;
            }

            // Alpha is 255 times the opacity before TypeUtil.toInt converts it, so the opacity of
            // 1 passed by parse gives 255.
            int alpha = TypeUtil.toInt(255.0f * opacity, 13);
            if (StringUtil.startsWith(StringUtil.toLowerCase(value), "rgb(")) {
                value = StringUtil.replace(value, "rgb(", StringUtil.DEFAULT_FONT);

                if (StringUtil.endsWith(StringUtil.toLowerCase(value), ")")) {
                    value = StringUtil.replace(value, ")", StringUtil.DEFAULT_FONT);
                }

                // The channel list is split at commas; fewer than three pieces make the indexing
                // below throw ArrayIndexOutOfBoundsException, which the catch block rethrows
                // unless errors are ignored.
                String[] rgbComponents = StringUtil.splitByAny(value, new String[] { "," }, 1);

                // A channel ending in "%" is scaled to 0-255 and rounded half-even, so "50%" gives
                // 255 * 50 / 100 = 127.5, which rounds to 128; other channels go through
                // ObjectConverter.parseInt32.
                color.setArgb(ArgbColor.fromArgb(alpha, !StringUtil.endsWith(rgbComponents[0], "%") ?
                        ObjectConverter.parseInt32(rgbComponents[0]) : TypeUtil.toInt(MathUtils.roundHalfEven(
                                (255.0 * ObjectConverter.parseDouble(StringUtil.removeChar(rgbComponents[0], '%')) / 100.0)), 14),
                        !StringUtil.endsWith(rgbComponents[1], "%") ? ObjectConverter.parseInt32(rgbComponents[1]) :
                                TypeUtil.toInt(MathUtils.roundHalfEven(255.0 *
                                                ObjectConverter.parseDouble(StringUtil.removeChar(rgbComponents[1], '%')) / 100.0), 14),
                        !StringUtil.endsWith(rgbComponents[2], "%") ? ObjectConverter.parseInt32(rgbComponents[2]) :
                                TypeUtil.toInt(MathUtils.roundHalfEven(255.0 *
                                                ObjectConverter.parseDouble(StringUtil.removeChar(rgbComponents[2], '%')) / 100.0), 14)).duplicate());
            }
            else if (StringUtil.startsWith(StringUtil.toLowerCase(value), "#") && value.length() == 7) {
                // The length check counts the '#', so six characters follow it, split into pairs
                // at offsets 0, 2 and 4: "#a1b2c3" gives "a1", "b2" and "c3".
                value = StringUtil.replace(value, "#", StringUtil.DEFAULT_FONT);
                String[] rgbComponents = new String[3];
                rgbComponents[0] = StringUtil.substring(value, 0, 2);
                rgbComponents[1] = StringUtil.substring(value, 2, 2);
                rgbComponents[2] = StringUtil.substring(value, 4, 2);

                color.setArgb(ArgbColor.fromArgb(alpha, IntUtils.parseWithBase(rgbComponents[0], 512),
                        IntUtils.parseWithBase(rgbComponents[1], 512), IntUtils.parseWithBase(rgbComponents[2], 512)).duplicate());
            }
            else if (StringUtil.startsWith(StringUtil.toLowerCase(value), "#") && value.length() == 4) {
                // The short form doubles each single character, so "#f80" yields "ff", "88" and
                // "00" before the same base conversion as the long form.
                value = StringUtil.replace(value, "#", StringUtil.DEFAULT_FONT);
                String[] rgbComponents = new String[3];
                rgbComponents[0] = StringUtil.concat(StringUtil.substring(value, 0, 1),
                        StringUtil.substring(value, 0, 1));
                rgbComponents[1] = StringUtil.concat(StringUtil.substring(value, 1, 1),
                        StringUtil.substring(value, 1, 1));
                rgbComponents[2] = StringUtil.concat(StringUtil.substring(value, 2, 1),
                        StringUtil.substring(value, 2, 1));

                color.setArgb(ArgbColor.fromArgb(alpha, IntUtils.parseWithBase(rgbComponents[0], 512),
                        IntUtils.parseWithBase(rgbComponents[1], 512), IntUtils.parseWithBase(rgbComponents[2], 512)).duplicate());
            }
            else {
                // Any other text is treated as a color name; only the red, green and blue bytes of
                // the looked-up color are kept, and its alpha is replaced by the opacity-derived
                // one.
                ArgbColor argb = lookupNamedColor(value).duplicate();
                color.setArgb(ArgbColor.fromArgb(alpha, argb.getRed() & 255, argb.getGreen() & 255,
                        argb.getBlue() & 255).duplicate());
            }
        }
        catch (RuntimeException e) {
            // With ignoreErrors set, the failure is swallowed and the color keeps the argb it had,
            // black unless a setArgb call had already completed.
            if (!ParserOptions.ignoreErrors) {
                throw e;
            }
        }

        return color;
    }

    /**
     * Converts this instance to string representation.
     */
    @Override
    public String toString() {
        // Every parsed color has text set, even one whose parse failed, so only colors made by the
        // ArgbColor constructor reach the formatHex calls below.
        if (text != null) {
            return text;
        }

        return StringUtil.format("#{0}{1}{2}",
                ByteHelper.formatHex(getArgb().getRed(), "", CultureInfo2.invariantCulture()),
                ByteHelper.formatHex(getArgb().getGreen(), "", CultureInfo2.invariantCulture()),
                ByteHelper.formatHex(getArgb().getBlue(), "", CultureInfo2.invariantCulture()));
    }

    /**
     * Entry order must match the case numbers in lookupNamedColor: the 28 names here line up with
     * cases 0 to 27.
     */
    private static final StringIndexMap colorNames = new StringIndexMap("activeborder", "activecaption",
            "appworkspace", "background", "buttonface", "buttonhighlight", "buttonshadow", "buttontext",
            "captiontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption",
            "inactivecaptiontext", "infobackground", "infotext", "menu", "menutext",
            "scrollbar", "threeddarkshadow", "threedface", "threedhighlight", "threedlightshadow",
            "threedshadow", "window", "windowframe", "windowtext");

    private static ArgbColor lookupNamedColor(String value) {
        // The name is normalized before lookup; a match returns the color from the matching
        // DateTime accessor, and a name outside the table falls through to ArgbColor.fromName with
        // the unnormalized value.
        switch (colorNames.indexOf(StringUtil.normalizeName(value))) {
            case 0:
                return DateTime.activeBorder();

            case 1:
                return DateTime.activeCaption();

            case 2:
                return DateTime.appWorkspace();

            case 3:
                return DateTime.background();

            case 4:
                return DateTime.buttonFace();

            case 5:
                return DateTime.buttonHighlight();

            case 6:
                return DateTime.buttonShadow();

            case 7:
                return DateTime.buttonText();

            case 8:
                return DateTime.captionText();

            case 9:
                return DateTime.grayText();

            case 10:
                return DateTime.highlight();

            case 11:
                return DateTime.highlightText();

            case 12:
                return DateTime.inactiveBorder();

            case 13:
                return DateTime.inactiveCaption();

            case 14:
                return DateTime.inactiveCaptionText();

            case 15:
                return DateTime.infoBackground();

            case 16:
                return DateTime.infoText();

            case 17:
                return DateTime.menu();

            case 18:
                return DateTime.menuText();

            case 19:
                return DateTime.scrollBar();

            case 20:
                return DateTime.threeDDarkShadow();

            case 21:
                return DateTime.threeDFace();

            case 22:
                return DateTime.threeDHighlight();

            case 23:
                return DateTime.threeDLightShadow();

            case 24:
                return DateTime.threeDShadow();

            case 25:
                return DateTime.window();

            case 26:
                return DateTime.windowFrame();

            case 27:
                return DateTime.windowText();

        }

        return ArgbColor.fromName(value);
    }

}
