/*
 * Holds publishing options read from nine attributes of one element plus an optional extLst child.
 * It writes back only the values that differ from the defaults set in initDefaults. Both
 * constructors apply those defaults first, so a parsed element that lacks an attribute keeps its
 * default. imgSz and clr are stored as integer codes through ScreenSizes and ColorMode2, and the
 * same classes format them again on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WebPublishProperties extends XmlElementBase {
    private boolean showAnimation;
    private boolean resizeGraphics;
    private boolean allowPng;
    private boolean relyOnVml;
    private boolean organizeInFolders;
    private boolean useLongFilenames;
    private int imageSize;
    private String encoding;
    private int colorMode;
    private ExtensionList7 extensions;

    /**
     * Codes computed once from these names. writeTo compares imageSize and colorMode against them
     * to decide whether to emit imgSz and clr.
     */
    public static final int DEFAULT_IMAGE_SIZE = ScreenSizes.parse("800x600"); // 800x600
    public static final int DEFAULT_COLOR_MODE = ColorMode2.parse("whiteTextOnBlack"); // whiteTextOnBlack

    /**
     * Indices 0 to 8 are attribute names handled by the attribute switch. Index 9, extLst, is
     * matched only among children.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "showAnimation",
        "resizeGraphics",
        "allowPng",
        "relyOnVml",
        "organizeInFolders",
        "useLongFilenames",
        "imgSz",
        "encoding",
        "clr",
        "extLst"
    );

    public WebPublishProperties(final XmlReader reader) {
        initDefaults();

        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0: // showAnimation
                        // Each of the six flag attributes is converted with
                        // ValueConverter.toBoolean and overwrites the default from initDefaults.
                        showAnimation = ValueConverter.toBoolean(value);
                        return true;
                    case 1: // resizeGraphics
                        resizeGraphics = ValueConverter.toBoolean(value);
                        return true;
                    case 2: // allowPng
                        allowPng = ValueConverter.toBoolean(value);
                        return true;
                    case 3: // relyOnVml
                        relyOnVml = ValueConverter.toBoolean(value);
                        return true;
                    case 4: // organizeInFolders
                        organizeInFolders = ValueConverter.toBoolean(value);
                        return true;
                    case 5: // useLongFilenames
                        useLongFilenames = ValueConverter.toBoolean(value);
                        return true;
                    case 6: // imgSz
                        // Example: an imgSz of 800x600 parses to DEFAULT_IMAGE_SIZE, so writeTo
                        // later omits it just as if it had been absent.
                        imageSize = ScreenSizes.parse(value);
                        return true;
                    case 7: // encoding
                        // Stored as given. An empty value equals the default and is not written
                        // back.
                        encoding = value;
                        return true;
                    case 8: // clr
                        // Like imgSz, the color mode is kept as a code, so a clr naming the
                        // default mode is dropped on write.
                        colorMode = ColorMode2.parse(value);
                        return true;
                }

                return false;
            }
        });

        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only extLst (index 9) is consumed as a child; a second extLst replaces the
                // first.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 9: // extLst
                        extensions = new ExtensionList7(reader);
                        return true;
                }

                return false;
            }
        });
    }

    public WebPublishProperties() {
        initDefaults();
    }

    /**
     * writeTo relies on these values: each attribute is written only when its field differs from
     * the value set here. Changing a default therefore also changes which values are omitted.
     */
    private void initDefaults() {
        showAnimation = false;
        resizeGraphics = true;
        allowPng = false;
        relyOnVml = false;
        organizeInFolders = true;
        useLongFilenames = true;
        imageSize = DEFAULT_IMAGE_SIZE;
        encoding = "";
        colorMode = DEFAULT_COLOR_MODE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // Flags whose default is false are written only when true, as 1. Flags whose default is
        // true are written only when false, as 0.
        if (showAnimation) {
            writer.setAttribute("showAnimation", showAnimation ? "1" : "0");
        }

        if (!resizeGraphics) {
            // By default, resizeGraphics = true
            writer.setAttribute("resizeGraphics", resizeGraphics ? "1" : "0");
        }

        if (allowPng) {
            writer.setAttribute("allowPng", allowPng ? "1" : "0");
        }

        if (relyOnVml) {
            writer.setAttribute("relyOnVml", relyOnVml ? "1" : "0");
        }

        if (!organizeInFolders) {
            // By default, organizeInFolders = true
            writer.setAttribute("organizeInFolders", organizeInFolders ? "1" : "0");
        }

        if (!useLongFilenames) {
            // By default, useLongFilenames = true
            writer.setAttribute("useLongFilenames", useLongFilenames ? "1" : "0");
        }

        // Compared by code, so any imgSz that parses to the default code is omitted.
        if (imageSize != DEFAULT_IMAGE_SIZE) {
            writer.setAttribute("imgSz", ScreenSizes.format(imageSize));
        }

        if (!"".equals(encoding)) {
            writer.setAttribute("encoding", encoding);
        }

        // clr follows the same rule, compared against DEFAULT_COLOR_MODE.
        if (colorMode != DEFAULT_COLOR_MODE) {
            writer.setAttribute("clr", ColorMode2.format(colorMode));
        }

        // extLst is written only when it was read, and always after every attribute.
        if (extensions != null) {
            extensions.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }
}
