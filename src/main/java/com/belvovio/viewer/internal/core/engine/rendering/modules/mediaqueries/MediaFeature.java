/*
 * Builds media-feature conditions from a name and renders them back as text. Both factory methods
 * normalize the name through StringUtil.normalize, look up its position in FEATURE_NAMES, and pick
 * a subclass by that index, returning null when the index is not handled. parseFeature handles
 * only positions 0 to 3, so a feature without a value can exist only for those four names, while
 * createFeature handles all 25 positions. toExpression puts the stored name, plus the value when
 * there is one, inside parentheses.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.elements2.AnchorElement;
import com.belvovio.viewer.internal.elements2.BorderStyleElement;
import com.belvovio.viewer.internal.elements2.CodepageElement;
import com.belvovio.viewer.internal.elements2.ColorElement;
import com.belvovio.viewer.internal.elements2.ContentElement;
import com.belvovio.viewer.internal.elements2.FontStyleElement;
import com.belvovio.viewer.internal.elements2.FrameElement;
import com.belvovio.viewer.internal.elements2.GradientElement;
import com.belvovio.viewer.internal.elements2.HeightElement;
import com.belvovio.viewer.internal.elements2.ImageElement;
import com.belvovio.viewer.internal.elements2.LanguageElement;
import com.belvovio.viewer.internal.elements2.LayoutElement;
import com.belvovio.viewer.internal.elements2.ListElement;
import com.belvovio.viewer.internal.elements2.MarginElement;
import com.belvovio.viewer.internal.elements2.OffsetElement;
import com.belvovio.viewer.internal.elements2.OpacityElement;
import com.belvovio.viewer.internal.elements2.ParagraphStyleElement;
import com.belvovio.viewer.internal.elements2.PatternElement;
import com.belvovio.viewer.internal.elements2.PositionStyleElement;
import com.belvovio.viewer.internal.elements2.ShapeElement;
import com.belvovio.viewer.internal.elements2.SolidStyleElement;
import com.belvovio.viewer.internal.elements2.SpacingStyleElement;
import com.belvovio.viewer.internal.elements2.TableElement;
import com.belvovio.viewer.internal.elements2.TextElement2;
import com.belvovio.viewer.internal.elements2.WidthElement;
import com.belvovio.viewer.internal.encoding6.MutableString;

public abstract class MediaFeature extends Condition {

    /**
     * Kept exactly as the caller passed it, not normalized, so toExpression prints the original
     * spelling.
     */
    private String featureName;
    /**
     * Null when the one-argument constructor was used, in which case toExpression prints no value
     * part.
     */
    private Node2 expression;

    /**
     * Order matters: both factory switches are keyed by position in this list, so inserting or
     * reordering a name moves every later name onto a different subclass. For example "width" is
     * at index 4 and "scan" is at index 24.
     */
    private static final StringIndexMap FEATURE_NAMES = new StringIndexMap(
            "color", "color-index", "monochrome", "grid", "width", "min-width", "max-width",
            "height", "min-height", "max-height", "device-width", "min-device-width", "max-device-width",
            "device-height", "min-device-height", "max-device-height", "orientation", "aspect-ratio",
            "device-aspect-ratio", "min-color", "max-color", "resolution", "min-resolution", "max-resolution", "scan");


    /**
     * Protected, so instances come only from subclasses, normally created through the two factory
     * methods.
     */
    protected MediaFeature(String name) {
        this.featureName = name;
    }

    /**
     * Chains to the one-argument constructor for the name, then stores the value node.
     */
    protected MediaFeature(String name, Node2 mediafeatures) {
        this(name);
        this.expression = mediafeatures;
    }

    /**
     * Creates a feature without a value; only the first four feature names are accepted.
     *
     * @param mediafeature feature name
     * @return the feature, or null for any other name
     */
    public static MediaFeature parseFeature(String mediafeature) {
        // Example: "grid" sits at index 3 and yields SolidStyleElement, but "width" at index 4
        // falls to the default and returns null. Any other index, including whatever indexOf
        // reports for a name it cannot find, also returns null.
        switch (FEATURE_NAMES.indexOf(StringUtil.normalize(mediafeature))) {
            case 0:
                return new FontStyleElement(mediafeature);
            case 1:
                return new ParagraphStyleElement(mediafeature);
            case 2:
                return new SpacingStyleElement(mediafeature);
            case 3:
                return new SolidStyleElement(mediafeature);
            default:
                return null;
        }
    }

    /**
     * Creates a feature with a value.
     *
     * @param name  feature name
     * @param value feature value
     * @return the feature, or null for an unknown name
     */
    public static MediaFeature createFeature(String name, Node2 value) {
        // Example: "max-height" sits at index 9 and yields AnchorElement, and "scan", the last
        // entry at 24, yields LanguageElement. Indexes 0 to 3 build the same classes as
        // parseFeature, this time carrying the value.
        switch (FEATURE_NAMES.indexOf(StringUtil.normalize(name))) {
            case 0:
                return new FontStyleElement(name, value);
            case 1:
                return new ParagraphStyleElement(name, value);
            case 2:
                return new SpacingStyleElement(name, value);
            case 3:
                return new SolidStyleElement(name, value);
            case 4:
                return new ContentElement(name, value);
            case 5:
                return new ImageElement(name, value);
            case 6:
                return new ShapeElement(name, value);
            case 7:
                return new LayoutElement(name, value);
            case 8:
                return new TextElement2(name, value);
            case 9:
                return new AnchorElement(name, value);
            case 10:
                return new ListElement(name, value);
            case 11:
                return new TableElement(name, value);
            case 12:
                return new FrameElement(name, value);
            case 13:
                return new ColorElement(name, value);
            case 14:
                return new PatternElement(name, value);
            case 15:
                return new GradientElement(name, value);
            case 16:
                return new CodepageElement(name, value);
            case 17:
                return new MarginElement(name, value);
            case 18:
                return new OffsetElement(name, value);
            case 19:
                return new PositionStyleElement(name, value);
            case 20:
                return new BorderStyleElement(name, value);
            case 21:
                return new WidthElement(name, value);
            case 22:
                return new OpacityElement(name, value);
            case 23:
                return new HeightElement(name, value);
            case 24:
                return new LanguageElement(name, value);
            default:
                return null;
        }
    }

    @Override
    public String toExpression() {
        // Example: the name "min-width" with no value renders as "(min-width)". With a value, the
        // node's format() result is added through appendFormat with the pattern ": {0}" before the
        // closing parenthesis.
        MutableString builder = new MutableString();

        builder.appendString("(");
        builder.appendString(this.featureName);

        if (this.expression != null) {
            builder.appendFormat(": {0}", this.expression.format());
        }

        builder.appendString(")");
        return builder.toString();
    }
}
