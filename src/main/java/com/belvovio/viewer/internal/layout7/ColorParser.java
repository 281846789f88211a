/*
 * Parses OOXML color elements from a streaming reader into ColorTransform objects, each carrying
 * the list of transform elements nested under it. readColorChoice walks the children of the
 * current element and hands each color element to parseColor. parseColor builds a short-lived
 * parser whose dispatch picks a reader method from the element name. Every color reader takes its
 * attributes first and then calls readTransforms, which consumes the element's children and maps
 * each transform name to a ContentFilter. The shared colorNames table fixes the index that each
 * switch tests.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ColorParser extends ShapeTags
{
    /**
     * Reader positioned on the element being parsed; dispatch, the color readers and
     * readTransforms all use it, so each advance is seen by the next step.
     */
    private OoxmlAttributeReader reader;
    /**
     * Passed unchanged to ImageResolver.resolve whenever an attribute value is resolved.
     */
    private ListState2 listState;
    /**
     * Name table whose positions are the case labels used by every switch in this class; see the
     * static block.
     */
    private static final NameIndex colorNames;

    /**
     * Private, so instances come only from parseColor and parseTransforms, each used for a single
     * element.
     */
    private ColorParser(OoxmlAttributeReader reader2, ListState2 ls) {
        this.reader = reader2;
        this.listState = ls;
    }

    /**
     * Returns the last child color that parses to a non-null result, or null if there is none;
     * earlier colors are overwritten and non-color children are skipped. For example, children
     * srgbClr then schemeClr yield the scheme color.
     */
    public static ColorTransform readColorChoice(OoxmlAttributeReader reader, ListState2 listState) {
        ColorTransform selectedColor = null;
        // The element name is captured once at entry and passed to seekElement on every pass; the
        // loop ends when seekElement returns false.
        for (String parentTag = reader.getLocalName(); reader.seekElement(parentTag); ) {
            switch (ColorParser.colorNames.indexOf(reader.getLocalName())) {
                // Labels 0 to 5 are exactly the six color names in the table, so each of them is
                // handed to parseColor.
                case 5:
                case 0:
                case 1:
                case 2:
                case 3:
                case 4: {
                    ColorTransform actualColor;
                    // A null result keeps whatever color was selected before.
                    if ((actualColor = parseColor(reader, listState)) != null) {
                        selectedColor = actualColor;
                        continue;
                    }
                    continue;
                }
                default: {
                    skipUnexpectedTag(reader);
                    continue;
                }
            }
        }
        return selectedColor;
    }

    /**
     * Parses the color element the reader is on; if its name is not one of the six color names,
     * the element is skipped and null is returned.
     */
    public static ColorTransform parseColor(OoxmlAttributeReader reader, ListState2 listState) {
        return new ColorParser(reader, listState).dispatch();
    }

    /**
     * Picks the reader by the element's index in colorNames: index 0 hslClr goes to readHslColor
     * and index 5 sysClr to readSysColor.
     */
    private ColorTransform dispatch() {
        switch (ColorParser.colorNames.indexOf(this.reader.getLocalName())) {
            case 0: {
                return this.readHslColor();
            }
            case 1: {
                return this.readPresetColor();
            }
            case 2: {
                return this.readSchemeColor();
            }
            case 3: {
                return this.readScrgbColor();
            }
            case 4: {
                return this.readSrgbColor();
            }
            case 5: {
                return this.readSysColor();
            }
            default: {
                skipUnexpectedTag(this.reader);
                return null;
            }
        }
    }

    /**
     * val goes to setFontName and lastClr to setDisplayName, each an empty string when absent;
     * nested transforms are read last.
     */
    private ColorTransform readSysColor() {
        final FontSetting color = new FontSetting();
        color.setFontName(this.reader.getAttributeValue("val", ""));
        color.setDisplayName(this.reader.getAttributeValue("lastClr", ""));
        color.setTransforms(this.readTransforms());
        return color;
    }

    /**
     * Entry point for callers that need only the transform list of the current element without
     * building a color.
     */
    static ArrayList<ContentFilter> parseTransforms(OoxmlAttributeReader reader, ListState2 listState) {
        return new ColorParser(reader, listState).readTransforms();
    }

    /**
     * Collects one ContentFilter per recognised child in document order; unknown children are
     * skipped, so the list may be empty but is never null. Attributes of the enclosing color
     * element must be read before this call, because it moves the reader through the children.
     */
    private ArrayList<ContentFilter> readTransforms() {
        final ArrayList<ContentFilter> transforms = new ArrayList<ContentFilter>();
        for (String parentTag = this.reader.getLocalName(); this.reader.seekElement(parentTag); ) {
            switch (ColorParser.colorNames.indexOf(this.reader.getLocalName())) {
                // Most transforms take their val attribute through applyValue. comp, gamma, gray,
                // inv and invGamma are added with no value, and hue and hueOff read val as an
                // angle.
                case 6: {
                    ListUtil.add(transforms, this.applyValue(new Stroke2()));
                    continue;
                }
                case 7: {
                    ListUtil.add(transforms, this.applyValue(new AlphaModTransform()));
                    continue;
                }
                case 8: {
                    ListUtil.add(transforms, this.applyValue(new AlphaOffFilter()));
                    continue;
                }
                case 22: {
                    ListUtil.add(transforms, new InvGammaTransform());
                    continue;
                }
                case 9: {
                    ListUtil.add(transforms, this.applyValue(new BlueTintFilter()));
                    continue;
                }
                case 10: {
                    ListUtil.add(transforms, this.applyValue(new ParserSettings()));
                    continue;
                }
                case 11: {
                    ListUtil.add(transforms, this.applyValue(new BlueOffFilter()));
                    continue;
                }
                case 12: {
                    ListUtil.add(transforms, new CompTransform());
                    continue;
                }
                case 13: {
                    ListUtil.add(transforms, new GammaEffect());
                    continue;
                }
                case 14: {
                    ListUtil.add(transforms, new GrayFilter());
                    continue;
                }
                case 15: {
                    ListUtil.add(transforms, this.applyValue(new GreenFilter()));
                    continue;
                }
                case 17: {
                    ListUtil.add(transforms, this.applyValue(new GreenOffFilter()));
                    continue;
                }
                case 18: {
                    this.addHue(transforms);
                    continue;
                }
                case 20: {
                    this.addHueOff(transforms);
                    continue;
                }
                case 21: {
                    ListUtil.add(transforms, new InvertColorFilter());
                    continue;
                }
                case 16: {
                    // Index 16 in the table is greenMod.
                    ListUtil.add(transforms, this.applyValue(new VariableDeclsElement()));
                    continue;
                }
                case 19: {
                    ListUtil.add(transforms, this.applyValue(new HueModTransform()));
                    continue;
                }
                case 23: {
                    ListUtil.add(transforms, this.applyValue(new LuminanceFilter()));
                    continue;
                }
                case 24: {
                    ListUtil.add(transforms, this.applyValue(new LumModTransform()));
                    continue;
                }
                case 25: {
                    ListUtil.add(transforms, this.applyValue(new LumOffsetTransform()));
                    continue;
                }
                case 26: {
                    ListUtil.add(transforms, this.applyValue(new OpacityRedColor()));
                    continue;
                }
                case 27: {
                    ListUtil.add(transforms, this.applyValue(new RedModOperation()));
                    continue;
                }
                case 28: {
                    ListUtil.add(transforms, this.applyValue(new RedOffsetFilter()));
                    continue;
                }
                case 29: {
                    ListUtil.add(transforms, this.applyValue(new SatTransform()));
                    continue;
                }
                case 30: {
                    ListUtil.add(transforms, this.applyValue(new SaturationFilter()));
                    continue;
                }
                case 31: {
                    ListUtil.add(transforms, this.applyValue(new SaturationOffsetEffect()));
                    continue;
                }
                case 32: {
                    ListUtil.add(transforms, this.applyValue(new ShadeEffect()));
                    continue;
                }
                case 33: {
                    ListUtil.add(transforms, this.applyValue(new TintEffect()));
                    continue;
                }
                default: {
                    skipUnexpectedTag(this.reader);
                    continue;
                }
            }
        }
        return transforms;
    }

    /**
     * Resolves val, an empty string when absent, through ImageResolver with the shared list state
     * and stores it on the node. Returning the same node lets the call sit inside ListUtil.add.
     */
    private ValueNode applyValue(ValueNode valueNode) {
        valueNode.setValue(ImageResolver.resolve(this.reader.getAttributeValue("val", ""), this.listState));
        return valueNode;
    }

    /**
     * hueOff: val is parsed as a double, 0.0 when absent, and wrapped in an Angle on a HueFilter.
     */
    private void addHueOff(ArrayList<ContentFilter> transforms) {
        final HueFilter effect = new HueFilter();
        effect.setHue(new Angle(this.reader.getDoubleAttribute("val", 0.0)));
        transforms.add(effect);
    }

    /**
     * hue: same parsing as addHueOff, but the result is a HueTransform.
     */
    private void addHue(ArrayList<ContentFilter> transforms) {
        final HueTransform effect = new HueTransform();
        effect.setHue(new Angle(this.reader.getDoubleAttribute("val", 0.0)));
        transforms.add(effect);
    }

    private ColorTransform readSrgbColor() {
        final ColorItem color = new ColorItem();
        color.setValue(this.reader.getAttributeValue("val", ""));
        // The default here is null rather than empty, so an absent legacySpreadsheetColorIndex
        // passes null to setName.
        color.setName(this.reader.getAttributeValue("legacySpreadsheetColorIndex", null));
        color.setTransforms(this.readTransforms());
        return color;
    }

    private ColorTransform readScrgbColor() {
        final ShapeFill3 scrgbColor = new ShapeFill3();
        // Each channel is resolved on its own; a missing r, g or b reaches resolve as an empty
        // string.
        scrgbColor.setRed(ImageResolver.resolve(this.reader.getAttributeValue("r", ""), this.listState));
        scrgbColor.setGreen(ImageResolver.resolve(this.reader.getAttributeValue("g", ""), this.listState));
        scrgbColor.setBlue(ImageResolver.resolve(this.reader.getAttributeValue("b", ""), this.listState));
        scrgbColor.setTransforms(this.readTransforms());
        return scrgbColor;
    }

    private ColorTransform readSchemeColor() {
        final String schemeType = this.reader.getAttributeValue("val", "");
        // phClr yields a PlaceholderColor holding only transforms. Any other val is turned into an
        // index by CategoryMath.toColorIndex and stored as the start index of a ChildSelector.
        if ("phClr".equals(schemeType)) {
            final PlaceholderColor placeholder = new PlaceholderColor();
            placeholder.setTransforms(this.readTransforms());
            return placeholder;
        }
        final ChildSelector scheme = new ChildSelector();
        scheme.setStartIndex(CategoryMath.toColorIndex(schemeType));
        scheme.setTransforms(this.readTransforms());
        return scheme;
    }

    private ColorTransform readPresetColor() {
        final PresetColor color = new PresetColor();
        color.setPresetName(this.reader.getAttributeValue("val", ""));
        color.setTransforms(this.readTransforms());
        return color;
    }

    private ColorTransform readHslColor() {
        final OffsetTransform effect = new OffsetTransform();
        // hue is read as an int, 0 when absent, and wrapped in an Angle. lum is stored with
        // setOffsetX and sat with setOffsetY, both resolved through ImageResolver.
        effect.setMatrix(new Angle(this.reader.getIntAttribute("hue", 0)));
        effect.setOffsetX(ImageResolver.resolve(this.reader.getAttributeValue("lum", ""), this.listState));
        effect.setOffsetY(ImageResolver.resolve(this.reader.getAttributeValue("sat", ""), this.listState));
        effect.setTransforms(this.readTransforms());
        return effect;
    }

    static {
        // Position in this list is the index every switch matches: 0 to 5 are color elements and 6
        // to 33 are transforms. For example, lumMod at 24 maps to LumModTransform, so reordering
        // entries changes every case.
        colorNames = new NameIndex("hslClr", "prstClr", "schemeClr", "scrgbClr", "srgbClr", "sysClr", "alpha", "alphaMod", "alphaOff", "blue", "blueMod", "blueOff", "comp", "gamma", "gray", "green", "greenMod", "greenOff", "hue", "hueMod", "hueOff", "inv", "invGamma", "lum", "lumMod", "lumOff", "red", "redMod", "redOff", "sat", "satMod", "satOff", "shade", "tint");
    }
}
