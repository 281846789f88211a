/*
 * Base for the media query features, holding the feature name and its optional CSS value and
 * turning a parsed name into the matching feature object. The two create factories lowercase the
 * name, find its position in a fixed name list and build the subclass for that position, returning
 * null when the name is unknown or construction raises a DOMException. Each subclass decides
 * matching itself, while this class only writes the feature back out as CSS text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries;

import com.belvovio.viewer.internal.c.a.pd.internal.features.AspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.features.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.features.ColorIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.features.DeviceAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.features.DeviceHeight;
import com.belvovio.viewer.internal.c.a.pd.internal.features.DeviceWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.features.Grid;
import com.belvovio.viewer.internal.c.a.pd.internal.features.Height;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MaxColor;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MaxDeviceHeight;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MaxDeviceWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MaxHeight;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MaxResolution;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MaxWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MinColor;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MinDeviceHeight;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MinDeviceWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MinHeight;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MinResolution;
import com.belvovio.viewer.internal.c.a.pd.internal.features.MinWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.features.Monochrome;
import com.belvovio.viewer.internal.c.a.pd.internal.features.Orientation;
import com.belvovio.viewer.internal.c.a.pd.internal.features.ResolutionEquals;
import com.belvovio.viewer.internal.c.a.pd.internal.features.Scan;
import com.belvovio.viewer.internal.c.a.pd.internal.features.Width;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

public abstract class MediaFeature extends MediaCondition {

    /**
     * The position of each name is the case number used in both create methods, so adding,
     * removing or reordering an entry here means renumbering those switches to match.
     */
    private static final NameIndex featureNames = new NameIndex("color", "color-index",
            "monochrome", "grid", "width", "min-width", "max-width",
            "height", "min-height", "max-height", "device-width",
            "min-device-width", "max-device-width", "device-height",
            "min-device-height", "max-device-height", "orientation",
            "aspect-ratio", "device-aspect-ratio", "min-color", "max-color",
            "resolution", "min-resolution", "max-resolution", "scan");

    /**
     * Kept exactly as passed in, not lowercased, so toCssString prints the author's spelling.
     */
    private String name;

    /**
     * Stays null when the name-only constructor is used, which makes toCssString omit the colon
     * part.
     */
    private CSSValue value;

    protected MediaFeature(String name) {
        this.name = name;
    }

    protected MediaFeature(String name, CSSValue value) {
        this(name);
        this.value = value;
    }

    /**
     * Builds a feature written without a value, such as "(color)". Only the first four names,
     * color, color-index, monochrome and grid, are accepted here; any other name, including known
     * ones like width, gives null.
     */
    public static MediaFeature create(String name) {
        try {
            // Lookup is by the lowercased name, so "COLOR" and "Color" both reach case 0.
            switch (featureNames.indexOf(StringHelper.toLowerCase(name))) {
                case 0:
                    return new Color2(name);
                case 1:
                    return new ColorIndex(name);
                case 2:
                    return new Monochrome(name);
                case 3:
                    return new Grid(name);
                default:
                    return null;
            }
        } catch (DOMException ex) {
            return null;
        }
    }

    /**
     * Builds a feature written with a value; all 25 listed names are accepted, and the value is
     * passed unchanged to the subclass constructor, which reads it in its own way.
     */
    public static MediaFeature create(String name, CSSValue value) {
        try {
            // Lookup is by the lowercased name, so "Min-Width" reaches case 5 while the stored
            // name keeps its capitals.
            switch (featureNames.indexOf(StringHelper.toLowerCase(name))) {
                case 0:
                    return new Color2(name, value);
                case 1:
                    return new ColorIndex(name, value);
                case 2:
                    return new Monochrome(name, value);
                case 3:
                    return new Grid(name, value);
                case 4:
                    return new Width(name, value);
                case 5:
                    return new MinWidth(name, value);
                case 6:
                    return new MaxWidth(name, value);
                case 7:
                    return new Height(name, value);
                case 8:
                    return new MinHeight(name, value);
                case 9:
                    return new MaxHeight(name, value);
                case 10:
                    return new DeviceWidth(name, value);
                case 11:
                    return new MinDeviceWidth(name, value);
                case 12:
                    return new MaxDeviceWidth(name, value);
                case 13:
                    return new DeviceHeight(name, value);
                case 14:
                    return new MinDeviceHeight(name, value);
                case 15:
                    return new MaxDeviceHeight(name, value);
                case 16:
                    return new Orientation(name, value);
                case 17:
                    return new AspectRatio(name, value);
                case 18:
                    return new DeviceAspectRatio(name, value);
                case 19:
                    return new MinColor(name, value);
                case 20:
                    return new MaxColor(name, value);
                case 21:
                    return new ResolutionEquals(name, value);
                case 22:
                    return new MinResolution(name, value);
                case 23:
                    return new MaxResolution(name, value);
                case 24:
                    return new Scan(name, value);
                // Any position outside 0 to 24, as for a name not in the list, gives null.
                default:
                    return null;
            }
        } catch (DOMException ex) {
            return null;
        }
    }

    @Override
    public String toCssString() {
        // For name "min-width" with a value whose CSS text is "600px" this builds "(min-width:
        // 600px)"; with no value it builds "(min-width)".
        TextBuilder builder = new TextBuilder();
        builder.append("(");
        builder.append(name);
        if (value != null) {
            builder.appendFormat(": {0}", new Object[]{value.getCSSText()});
        }
        builder.append(")");
        return builder.toString();
    }
}
