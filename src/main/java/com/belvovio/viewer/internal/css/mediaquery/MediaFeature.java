/*
 * Base class for media query features, plus the factories that build them. Both factories
 * lowercase the name, look up its index in FEATURE_NAMES and pick a subclass by that index,
 * returning null when no case matches. Each subclass passes the name and token up to the
 * two-argument constructor before it parses the value itself, so both fields are already set when
 * subclass code runs. render adds the value only when one is present.
 */
package com.belvovio.viewer.internal.css.mediaquery;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.css.mediafeature.AspectFeature;
import com.belvovio.viewer.internal.css.mediafeature.AspectRatioFeature;
import com.belvovio.viewer.internal.css.mediafeature.ColorFeature;
import com.belvovio.viewer.internal.css.mediafeature.ColorIndexFeature;
import com.belvovio.viewer.internal.css.mediafeature.DeviceAspectFeature;
import com.belvovio.viewer.internal.css.mediafeature.DeviceAspectRatioFeature;
import com.belvovio.viewer.internal.css.mediafeature.DeviceHeightFeature;
import com.belvovio.viewer.internal.css.mediafeature.GridFeature;
import com.belvovio.viewer.internal.css.mediafeature.HeightFeature;
import com.belvovio.viewer.internal.css.mediafeature.IdentifierFeature;
import com.belvovio.viewer.internal.css.mediafeature.MaxColorFeature;
import com.belvovio.viewer.internal.css.mediafeature.MaxDeviceWidthFeature;
import com.belvovio.viewer.internal.css.mediafeature.MaxHeightFeature;
import com.belvovio.viewer.internal.css.mediafeature.MaxLengthFeature;
import com.belvovio.viewer.internal.css.mediafeature.MinColorFeature;
import com.belvovio.viewer.internal.css.mediafeature.MinDeviceWidthFeature;
import com.belvovio.viewer.internal.css.mediafeature.MinHeightFeature;
import com.belvovio.viewer.internal.css.mediafeature.MinLengthFeature;
import com.belvovio.viewer.internal.css.mediafeature.MonochromeFeature;
import com.belvovio.viewer.internal.css.mediafeature.OrientationFeature;
import com.belvovio.viewer.internal.css.mediafeature.ProfileFeature;
import com.belvovio.viewer.internal.css.mediafeature.ResolutionFeature;
import com.belvovio.viewer.internal.css.mediafeature.ResolutionValueFeature;
import com.belvovio.viewer.internal.css.mediafeature.ScanFeature;
import com.belvovio.viewer.internal.css.mediafeature.WidthFeature;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * Represents a base class for style rules a media query rule can contain.
 */
public abstract class MediaFeature extends AbstractCondition {
    /**
     * Kept as given rather than lowercased, so render echoes the caller's spelling.
     */
    private String name;
    /**
     * Left null by the one-argument constructor or by a null token; every shown subclass calls the
     * two-argument form, and the name-only ones pass CssValues.Predefined.number0.
     */
    private Token value;

    protected MediaFeature(String name) {
        this.name = name;
    }

    protected MediaFeature(String name, Token value) {
        this(name);
        this.value = value;
    }

    /**
     * Builds a feature from a name alone, only for the first four FEATURE_NAMES positions; every
     * other name, known or not, yields null. The chosen subclass supplies
     * CssValues.Predefined.number0 as its value.
     */
    public static MediaFeature parse(String name) {
        // Lookup ignores case: "GRID" becomes "grid", the fourth entry, so case 3 builds a
        // GridFeature that keeps the name "GRID".
        switch (FEATURE_NAMES.indexOf(Strings.toLower(name))) {
            case 0:
                return new ColorFeature(name);
            case 1:
                return new MonochromeFeature(name);
            case 2:
                return new WidthFeature(name);
            case 3:
                return new GridFeature(name);
            default:
                return null;
        }
    }

    /**
     * Builds a feature from a name and a value. Cases 0 to 24 match the 25 FEATURE_NAMES entries
     * by position, so reordering or inserting entries changes which subclass a name produces.
     */
    public static MediaFeature create(String name, Token value) {
        switch (FEATURE_NAMES.indexOf(Strings.toLower(name))) {
            // Cases 0 to 3, 19 and 20 build LengthFeature subclasses, whose constructors throw
            // ClassCastException unless the value is a LengthValue.
            case 0:
                return new ColorFeature(name, value);
            case 1:
                return new MonochromeFeature(name, value);
            case 2:
                return new WidthFeature(name, value);
            case 3:
                return new GridFeature(name, value);
            case 4:
                return new IdentifierFeature(name, value);
            case 5:
                return new DeviceAspectFeature(name, value);
            case 6:
                return new AspectFeature(name, value);
            case 7:
                return new HeightFeature(name, value);
            case 8:
                return new MaxHeightFeature(name, value);
            case 9:
                return new MinHeightFeature(name, value);
            case 10:
                return new ScanFeature(name, value);
            case 11:
                return new MinColorFeature(name, value);
            case 12:
                return new MaxLengthFeature(name, value);
            case 13:
                return new ResolutionFeature(name, value);
            case 14:
                return new MaxDeviceWidthFeature(name, value);
            case 15:
                return new MinLengthFeature(name, value);
            case 16:
                return new ResolutionValueFeature(name, value);
            case 17:
                return new AspectRatioFeature(name, value);
            case 18:
                return new DeviceAspectRatioFeature(name, value);
            case 19:
                return new MinDeviceWidthFeature(name, value);
            case 20:
                return new OrientationFeature(name, value);
            case 21:
                return new MaxColorFeature(name, value);
            case 22:
                return new DeviceHeightFeature(name, value);
            case 23:
                return new ColorIndexFeature(name, value);
            case 24:
                return new ProfileFeature(name, value);
            // Unrecognized names return null rather than throwing, so callers must check the
            // result.
            default:
                return null;
        }
    }

    /**
     * Lookup table whose entry positions are the case numbers in parse and create; the entries are
     * lowercase to match the Strings.toLower applied to incoming names.
     */
    private static final StringIndexMap FEATURE_NAMES = new StringIndexMap(
            "color",
            "color-index",
            "monochrome",
            "grid",
            "width",
            "min-width",
            "max-width",
            "height",
            "min-height",
            "max-height",
            "device-width",
            "min-device-width",
            "max-device-width",
            "device-height",
            "min-device-height",
            "max-device-height",
            "orientation",
            "aspect-ratio",
            "device-aspect-ratio",
            "min-color",
            "max-color",
            "resolution",
            "min-resolution",
            "max-resolution",
            "scan");

    /**
     * Returns string representation of the media feature.
     *
     * @return the feature name and value in parentheses
     */
    @Override
    public String render() {
        // Example: the name "width" with a value rendering as "600px" gives "(width: 600px)"; with
        // no value it gives "(width)".
        StringBuilderWrapper result = new StringBuilderWrapper();

        result.append("(");
        result.append(this.name);

        if (this.value != null) {
            // appendFormat fills the {0} placeholder with the value's own rendering.
            result.appendFormat(": {0}", this.value.render());
        }

        result.append(")");

        return result.toString();
    }
}
