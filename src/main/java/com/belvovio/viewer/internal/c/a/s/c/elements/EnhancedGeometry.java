/*
 * Reads one enhanced-geometry XML element into typed fields and two child lists, and writes it
 * back through a TransitionalUriWriter. The reading constructor sets defaults through
 * initDefaults, overwrites fields from attributes found by their position in ATTRIBUTE_NAMES, and
 * then collects equation and handle children. writeTo sets the attributes, writes each equation
 * and then each handle child, and ends the element. writeTo compares each field with the literal
 * that initDefaults assigns, so the two methods must keep identical defaults or values will be
 * dropped or written when not needed.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Fields stay mutable after parsing, but only a few have setters; the rest can only come from the
 * reader or from initDefaults.
 */
public class EnhancedGeometry extends XmlElementBase
{
    /**
     * drawType gets no default, so it stays null until parsed or set, and writeTo hands it to
     * setAttribute with no null check.
     */
    private String drawType;
    /**
     * String fields that initDefaults leaves null are written only when they are non-null.
     */
    private String viewBox;

    private boolean mirrorVertical;
    private boolean mirrorHorizontal;

    private String subViewSize;
    private String oooEnhancedPath;

    /**
     * Written only when it differs from 0.0, so a parsed value of 0 is omitted on output.
     */
    private double textRotateAngle;

    private boolean extrusionAllowed;
    private boolean textPathAllowed;
    private boolean concentricGradientFillAllowed;

    private boolean extrusion;
    private String extrusionBrightness;
    private String extrusionDepth;
    private String extrusionDiffusion;

    /**
     * Defaults to 30; writeTo compares against the literal 30, not against a named constant.
     */
    private int extrusionSegmentCount;

    private boolean extrusionLightFace;
    private boolean extrusionFirstLightHarsh;
    private boolean extrusionSecondLightHarsh;
    private String extrusionFirstLightLevel;
    private String extrusionSecondLightLevel;
    private String extrusionFirstLightDirection;
    private String extrusionSecondLightDirection;
    private boolean extrusionMetal;
    /**
     * Holds the integer code from ShadeModel.parse, and writeTo compares it with SHADE_MODE_FLAT.
     */
    private int shadeMode;
    private String extrusionRotationAngle;
    private String extrusionRotationCenter;
    private String extrusionShininess;
    private String extrusionSkew;
    private String extrusionSpecularity;
    /**
     * Integer code from ProjectionType.parse; the default is PROJECTION_PARALLEL.
     */
    private int projection;
    private String extrusionViewpoint;
    private String extrusionOrigin;
    private boolean extrusionColor;

    private String enhancedPath;
    private double stretchPointX;
    private double stretchPointY;
    private String textAreas;
    private String gluePoints;
    /**
     * Integer code from ClipMode.parse; the default is GLUE_POINT_TYPE_NONE.
     */
    private int gluePointType;
    private String gluePointLeavingDirections;

    private boolean textPath;
    /**
     * Codes from ShapeTypes2.parse and PathShapeEnum.parse; they are turned back into text with
     * the matching toName calls in writeTo.
     */
    private int textPathMode;
    private int textPathScale;
    private boolean textPathSameLetterHeights;

    private String modifiers;

    /**
     * Created by initDefaults and filled by the child handler or by addEquation; writeTo writes
     * the entries in iterator order.
     */
    private ItemList<DrawNameElement> equations;
    private ItemList<DrawHandle> handles;

    public EnhancedGeometry(final XmlReader reader)
    {
        // Must run first: parsing then overwrites the defaults, and the child handler appends to
        // lists that only initDefaults creates. Calling it after parsing would reset every parsed
        // value.
        this.initDefaults();
        this.parseAttributes(
            reader,
            new AttributeHandler()
            {
                @Override
                public boolean handleAttribute(final String name, final String value)
                {
                    // The case number is the name's position in ATTRIBUTE_NAMES. For example,
                    // "dr3d:shade-mode" sits at position 23 and goes through ShadeModel.parse, and
                    // "draw:extrusion-number-of-line-segments" sits at position 14 and goes
                    // through ValueConverter.parseInt.
                    switch (EnhancedGeometry.ATTRIBUTE_NAMES.indexOf(name))
                    {
                        case 0:
                            drawType = value;
                            return true;

                        case 1:
                            viewBox = value;
                            return true;

                        case 2:
                            mirrorVertical = ValueConverter.parseBoolean(value);
                            return true;

                        case 3:
                            mirrorHorizontal = ValueConverter.parseBoolean(value);
                            return true;

                        case 4:
                            subViewSize = value;
                            return true;

                        case 5:
                            oooEnhancedPath = value;
                            return true;

                        case 6:
                            // Numeric attributes go through XmlElementBase.parseDouble, while
                            // boolean ones use ValueConverter.parseBoolean.
                            textRotateAngle = XmlElementBase.parseDouble(value);
                            return true;

                        case 7:
                            extrusionAllowed = ValueConverter.parseBoolean(value);
                            return true;

                        case 8:
                            textPathAllowed = ValueConverter.parseBoolean(value);
                            return true;

                        case 9:
                            concentricGradientFillAllowed = ValueConverter.parseBoolean(value);
                            return true;

                        case 10:
                            extrusion = ValueConverter.parseBoolean(value);
                            return true;

                        case 11:
                            extrusionBrightness = value;
                            return true;

                        case 12:
                            extrusionDepth = value;
                            return true;

                        case 13:
                            extrusionDiffusion = value;
                            return true;

                        case 14:
                            // Only this attribute is stored as a plain int; the other int fields
                            // hold enum codes.
                            extrusionSegmentCount = ValueConverter.parseInt(value);
                            return true;

                        case 15:
                            extrusionLightFace = ValueConverter.parseBoolean(value);
                            return true;

                        case 16:
                            extrusionFirstLightHarsh = ValueConverter.parseBoolean(value);
                            return true;

                        case 17:
                            extrusionSecondLightHarsh = ValueConverter.parseBoolean(value);
                            return true;

                        case 18:
                            extrusionFirstLightLevel = value;
                            return true;

                        case 19:
                            extrusionSecondLightLevel = value;
                            return true;

                        case 20:
                            extrusionFirstLightDirection = value;
                            return true;

                        case 21:
                            extrusionSecondLightDirection = value;
                            return true;

                        case 22:
                            extrusionMetal = ValueConverter.parseBoolean(value);
                            return true;

                        case 23:
                            // The keyword is stored as an int code rather than as text, so writeTo
                            // has to format it back with ShadeModel.format.
                            shadeMode = ShadeModel.parse(value);
                            return true;

                        case 24:
                            extrusionRotationAngle = value;
                            return true;

                        case 25:
                            extrusionRotationCenter = value;
                            return true;

                        case 26:
                            extrusionShininess = value;
                            return true;

                        case 27:
                            extrusionSkew = value;
                            return true;

                        case 28:
                            extrusionSpecularity = value;
                            return true;

                        case 29:
                            projection = ProjectionType.parse(value);
                            return true;

                        case 30:
                            extrusionViewpoint = value;
                            return true;

                        case 31:
                            extrusionOrigin = value;
                            return true;

                        case 32:
                            extrusionColor = ValueConverter.parseBoolean(value);
                            return true;

                        case 33:
                            enhancedPath = value;
                            return true;

                        case 34:
                            stretchPointX = XmlElementBase.parseDouble(value);
                            return true;

                        case 35:
                            stretchPointY = XmlElementBase.parseDouble(value);
                            return true;

                        case 36:
                            textAreas = value;
                            return true;

                        case 37:
                            gluePoints = value;
                            return true;

                        case 38:
                            gluePointType = ClipMode.parse(value);
                            return true;

                        case 39:
                            gluePointLeavingDirections = value;
                            return true;

                        case 40:
                            textPath = ValueConverter.parseBoolean(value);
                            return true;

                        case 41:
                            textPathMode = ShapeTypes2.parse(value);
                            return true;

                        case 42:
                            textPathScale = PathShapeEnum.parse(value);
                            return true;

                        case 43:
                            textPathSameLetterHeights = ValueConverter.parseBoolean(value);
                            return true;

                        case 44:
                            modifiers = value;
                            return true;

                        // A name whose index matches no case returns false, which leaves the
                        // attribute to whatever parseAttributes does with unhandled names.
                        default:
                            return false;
                    }
                }
            });
        // Children are read only after every attribute has been applied.
        this.parseChildren(reader, new XmlElementBase.ChildHandler()
        {
            @Override
            public boolean handleChild(final XmlReader childReader)
            {
                // Element names share the attribute lookup table; "equation" and "handle" are its
                // last two entries, at positions 45 and 46.
                switch (EnhancedGeometry.ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 45:
                        final DrawNameElement drawName = new DrawNameElement(reader);
                        // Equations are appended in the order they are read, and writeTo writes
                        // them back in that same list order.
                        equations.addItem(drawName);
                        break;

                    case 46:
                        final DrawHandle handle = new DrawHandle(reader);
                        handles.addItem(handle);
                        break;

                    default:
                        // Any other child element is reported as unhandled by returning false.
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Builds an element that holds only the defaults, to be filled through the setters and
     * addEquation before writeTo.
     */
    public EnhancedGeometry()
    {
        this.initDefaults();
    }

    /**
     * Each literal here is repeated in writeTo as the value to skip, so changing a default here
     * without changing it there makes the default appear in output.
     */
    private void initDefaults()
    {
        this.mirrorVertical = false;
        this.mirrorHorizontal = false;

        this.textRotateAngle = 0.0;
        this.extrusionAllowed = false;
        this.textPathAllowed = false;
        this.concentricGradientFillAllowed = false;

        this.extrusion = false;
        // Percent and measure values are kept as raw text, so writeTo matches them as exact
        // strings, not as numbers.
        this.extrusionBrightness = "33%";
        this.extrusionDepth = "36pt 0";
        this.extrusionDiffusion = "0%";

        // With this default, a parsed "30" produces no attribute on output, while "12" is written
        // through ValueConverter.format.
        this.extrusionSegmentCount = 30;

        // These three default to true, so writeTo writes them only when they are false, unlike the
        // other booleans.
        this.extrusionLightFace = true;
        this.extrusionFirstLightHarsh = true;
        this.extrusionSecondLightHarsh = true;
        this.extrusionFirstLightLevel = "66%";
        this.extrusionSecondLightLevel = "66%";
        this.extrusionFirstLightDirection = "(5 0 1)";
        this.extrusionSecondLightDirection = "(-5 0 1)";
        this.extrusionMetal = false;
        this.shadeMode = SHADE_MODE_FLAT;
        this.extrusionRotationAngle = "0 0";
        this.extrusionShininess = "50%";
        this.extrusionSkew = "50 45";
        this.extrusionSpecularity = "0%";
        this.projection = PROJECTION_PARALLEL;
        this.extrusionViewpoint = "3.5cm -3.5cm 25cm";
        this.extrusionOrigin = "0.5 -0.5";
        this.extrusionColor = false;

        this.stretchPointX = 0.0;
        this.stretchPointY = 0.0;
        this.gluePointType = GLUE_POINT_TYPE_NONE;

        this.textPath = false;
        this.textPathMode = TEXT_PATH_MODE_NORMAL;
        this.textPathScale = TEXT_PATH_SCALE_PATH;
        this.textPathSameLetterHeights = false;

        // New lists per instance, so two geometries never share equation or handle entries.
        this.equations = new ItemList<DrawNameElement>();
        this.handles = new ItemList<DrawHandle>();
    }

    // Attributes that still hold their default value are not written.
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name)
    {
        // Paired with writer.endElement at the end of this method; every attribute is set before
        // the child loops begin.
        writer.addRelationship(prefix, name, null);

        // Written even when drawType is null, unlike the other nullable strings.
        writer.setAttribute("draw:type", this.drawType);

        if (this.viewBox != null)
        {
            writer.setAttribute("svg:viewBox", this.viewBox);
        }

        // Booleans that default to false are written only when true, so the value text is always
        // "true" at this point.
        if (this.mirrorVertical)
        {
            writer.setAttribute("draw:mirror-vertical", this.mirrorVertical ? "true" : "false");
        }

        if (this.mirrorHorizontal)
        {
            writer.setAttribute("draw:mirror-horizontal", this.mirrorHorizontal ? "true" : "false");
        }

        if (this.subViewSize != null)
        {
            writer.setAttribute("drawooo:sub-view-size", this.subViewSize);
        }

        if (this.oooEnhancedPath != null)
        {
            writer.setAttribute("drawooo:enhanced-path", this.oooEnhancedPath);
        }

        // The check uses primitive !=, so -0.0 counts as equal to 0.0 and is omitted, while NaN
        // differs and is written.
        if (this.textRotateAngle != 0.0)
        {
            writer.setAttribute("draw:text-rotate-angle", ValueConverter.formatDouble(this.textRotateAngle));
        }

        if (this.extrusionAllowed)
        {
            writer.setAttribute("draw:extrusion-allowed", this.extrusionAllowed ? "true" : "false");
        }

        if (this.textPathAllowed)
        {
            writer.setAttribute("draw:text-path-allowed", this.textPathAllowed ? "true" : "false");
        }

        if (this.concentricGradientFillAllowed)
        {
            writer.setAttribute("draw:concentric-gradient-fill-allowed", this.concentricGradientFillAllowed ? "true" : "false");
        }

        if (this.extrusion)
        {
            writer.setAttribute("draw:extrusion", this.extrusion ? "true" : "false");
        }

        // Comparison is by exact text, so "33.0%" is written even though it names the same
        // brightness as the default "33%".
        if (!"33%".equals(this.extrusionBrightness))
        {
            writer.setAttribute("draw:extrusion-brightness", this.extrusionBrightness);
        }

        if (!"36pt 0".equals(this.extrusionDepth))
        {
            writer.setAttribute("draw:extrusion-depth", this.extrusionDepth);
        }

        if (!"0%".equals(this.extrusionDiffusion))
        {
            writer.setAttribute("draw:extrusion-diffusion", this.extrusionDiffusion);
        }

        // Example: a count of 30 is skipped; 12 becomes the attribute
        // draw:extrusion-number-of-line-segments="12".
        if (this.extrusionSegmentCount != 30)
        {
            writer.setAttribute("draw:extrusion-number-of-line-segments", ValueConverter.format(this.extrusionSegmentCount));
        }

        // Default true, so the attribute is present only as "false".
        if (!this.extrusionLightFace)
        {
            writer.setAttribute("draw:extrusion-light-face", this.extrusionLightFace ? "true" : "false");
        }

        if (!this.extrusionFirstLightHarsh)
        {
            writer.setAttribute("draw:extrusion-first-light-harsh", this.extrusionFirstLightHarsh ? "true" : "false");
        }

        if (!this.extrusionSecondLightHarsh)
        {
            writer.setAttribute("draw:extrusion-second-light-harsh", this.extrusionSecondLightHarsh ? "true" : "false");
        }

        if (!"66%".equals(this.extrusionFirstLightLevel))
        {
            writer.setAttribute("draw:extrusion-first-light-level", this.extrusionFirstLightLevel);
        }

        if (!"66%".equals(this.extrusionSecondLightLevel))
        {
            writer.setAttribute("draw:extrusion-second-light-level", this.extrusionSecondLightLevel);
        }

        if (!"(5 0 1)".equals(this.extrusionFirstLightDirection))
        {
            writer.setAttribute("draw:extrusion-first-light-direction", this.extrusionFirstLightDirection);
        }

        if (!"(-5 0 1)".equals(this.extrusionSecondLightDirection))
        {
            writer.setAttribute("draw:extrusion-second-light-direction", this.extrusionSecondLightDirection);
        }

        if (this.extrusionMetal)
        {
            writer.setAttribute("draw:extrusion-metal", this.extrusionMetal ? "true" : "false");
        }

        // Compares integer codes, so any value that ShadeModel.parse maps to the same code as
        // "flat" is dropped on output.
        if (this.shadeMode != SHADE_MODE_FLAT)
        {
            writer.setAttribute("dr3d:shade-mode", ShadeModel.format(this.shadeMode));
        }

        if (!"0 0".equals(this.extrusionRotationAngle))
        {
            writer.setAttribute("draw:extrusion-rotation-angle", this.extrusionRotationAngle);
        }

        // No default exists for the rotation center, so it follows the null-check rule instead of
        // a string comparison.
        if (this.extrusionRotationCenter != null)
        {
            writer.setAttribute("draw:extrusion-rotation-center", this.extrusionRotationCenter);
        }

        if (!"50%".equals(this.extrusionShininess))
        {
            writer.setAttribute("draw:extrusion-shininess", this.extrusionShininess);
        }

        if (!"50 45".equals(this.extrusionSkew))
        {
            writer.setAttribute("draw:extrusion-skew", this.extrusionSkew);
        }

        if (!"0%".equals(this.extrusionSpecularity))
        {
            writer.setAttribute("draw:extrusion-specularity", this.extrusionSpecularity);
        }

        // The projection keyword comes back from its stored code through ProjectionType.format.
        if (this.projection != PROJECTION_PARALLEL)
        {
            writer.setAttribute("dr3d:projection", ProjectionType.format(this.projection));
        }

        if (!"3.5cm -3.5cm 25cm".equals(this.extrusionViewpoint))
        {
            writer.setAttribute("draw:extrusion-viewpoint", this.extrusionViewpoint);
        }

        if (!"0.5 -0.5".equals(this.extrusionOrigin))
        {
            writer.setAttribute("draw:extrusion-origin", this.extrusionOrigin);
        }

        if (this.extrusionColor)
        {
            writer.setAttribute("draw:extrusion-color", this.extrusionColor ? "true" : "false");
        }

        if (this.enhancedPath != null)
        {
            writer.setAttribute("draw:enhanced-path", this.enhancedPath);
        }

        // Each coordinate is checked on its own, so a point of (0, 5) writes only the y attribute.
        if (this.stretchPointX != 0.0)
        {
            writer.setAttribute("draw:path-stretchpoint-x", ValueConverter.formatDouble(this.stretchPointX));
        }

        if (this.stretchPointY != 0.0)
        {
            writer.setAttribute("draw:path-stretchpoint-y", ValueConverter.formatDouble(this.stretchPointY));
        }

        if (this.textAreas != null)
        {
            writer.setAttribute("draw:text-areas", this.textAreas);
        }

        if (this.gluePoints != null)
        {
            writer.setAttribute("draw:glue-points", this.gluePoints);
        }

        if (this.gluePointType != GLUE_POINT_TYPE_NONE)
        {
            // ClipMode.format turns the stored code back into the keyword that ClipMode.parse
            // accepted.
            writer.setAttribute("draw:glue-point-type", ClipMode.format(this.gluePointType));
        }

        if (this.gluePointLeavingDirections != null)
        {
            writer.setAttribute("draw:glue-point-leaving-directions", this.gluePointLeavingDirections);
        }

        if (this.textPath)
        {
            writer.setAttribute("draw:text-path", this.textPath ? "true" : "false");
        }

        // The mode and scale are compared as integer codes against the constants at the end of the
        // class.
        if (this.textPathMode != TEXT_PATH_MODE_NORMAL)
        {
            writer.setAttribute("draw:text-path-mode", ShapeTypes2.toName(this.textPathMode));
        }

        if (this.textPathScale != TEXT_PATH_SCALE_PATH)
        {
            writer.setAttribute("draw:text-path-scale", PathShapeEnum.toName(this.textPathScale));
        }

        if (this.textPathSameLetterHeights)
        {
            writer.setAttribute("draw:text-path-same-letter-heights", this.textPathSameLetterHeights ? "true" : "false");
        }

        if (this.modifiers != null)
        {
            writer.setAttribute("draw:modifiers", this.modifiers);
        }

        // Raw iterator with a cast per element; every entry must be a DrawNameElement, which
        // addItem's generic type enforces.
        final Iterator equationIterator = this.equations.iterator();

        try
        {
            while (equationIterator.hasNext())
            {
                final DrawNameElement element = (DrawNameElement)equationIterator.next();
                // Each child writes itself under the "draw" prefix, using the element names that
                // the reading side matches at positions 45 and 46.
                element.writeTo("draw", writer, "equation");
            }
        }
        finally
        {
            // Runs in finally, so an iterator that implements Disposable is released even when an
            // element's writeTo throws.
            if (TypeUtil.isAssignable(equationIterator, Disposable.class))
            {
                ((Disposable)equationIterator).dispose();
            }
        }

        // Handles are written after all equations, whatever order they had in the source document.
        final Iterator handleIterator = this.handles.iterator();

        try
        {
            while (handleIterator.hasNext())
            {
                final DrawHandle element = (DrawHandle)handleIterator.next();
                element.writeTo("draw", writer, "handle");
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(handleIterator, Disposable.class))
            {
                ((Disposable)handleIterator).dispose();
            }
        }

        // Closes the element opened at the start of writeTo, after all attributes and children.
        writer.endElement();
    }

    /**
     * Appends an empty equation built with the no-arg constructor and returns it, so the caller
     * fills it in place.
     */
    public final DrawNameElement addEquation()
    {
        final DrawNameElement item = new DrawNameElement();
        this.equations.addItem(item);
        return item;
    }

    public final String getDrawType()
    {
        return this.drawType;
    }

    public final void setDrawType(final String value)
    {
        this.drawType = value;
    }

    public final String getViewBox()
    {
        return this.viewBox;
    }

    public final void setViewBox(final String value)
    {
        this.viewBox = value;
    }

    public final boolean isMirrorVertical()
    {
        return this.mirrorVertical;
    }

    public final boolean isMirrorHorizontal()
    {
        return this.mirrorHorizontal;
    }

    public final String getSubViewSize()
    {
        return this.subViewSize;
    }

    public final String getEnhancedPath()
    {
        return this.enhancedPath;
    }

    public final void setEnhancedPath(final String value)
    {
        this.enhancedPath = value;
    }

    public final double getStretchPointX()
    {
        return this.stretchPointX;
    }

    public final double getStretchPointY()
    {
        return this.stretchPointY;
    }

    public final String getTextAreas()
    {
        return this.textAreas;
    }

    public final boolean isTextPath()
    {
        return this.textPath;
    }

    public final String getModifiers()
    {
        return this.modifiers;
    }

    public final void setModifiers(final String value)
    {
        this.modifiers = value;
    }

    /**
     * Builds an array from the list through ItemList.toArray; an empty list yields a zero-length
     * array, not null.
     */
    public final DrawNameElement[] getEquations()
    {
        return this.equations.toArray(new DrawNameElement[0]);
    }

    /**
     * These codes are computed during class initialization by parsing each default keyword, so
     * they are ready before any constructor calls initDefaults.
     */
    public static final int SHADE_MODE_FLAT = ShadeModel.parse("flat");
    public static final int PROJECTION_PARALLEL = ProjectionType.parse("parallel");
    public static final int GLUE_POINT_TYPE_NONE = ClipMode.parse("none");
    public static final int TEXT_PATH_MODE_NORMAL = ShapeTypes2.parse("normal");
    public static final int TEXT_PATH_SCALE_PATH = PathShapeEnum.parse("path");

    /**
     * Each name's position is the case number in the two switch statements; inserting or
     * reordering an entry shifts every later index, including those of "equation" and "handle".
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "draw:type",
        "svg:viewBox",
        "draw:mirror-vertical",
        "draw:mirror-horizontal",
        "drawooo:sub-view-size",
        "drawooo:enhanced-path",
        "draw:text-rotate-angle",
        "draw:extrusion-allowed",
        "draw:text-path-allowed",
        "draw:concentric-gradient-fill-allowed",
        "draw:extrusion",
        "draw:extrusion-brightness",
        "draw:extrusion-depth",
        "draw:extrusion-diffusion",
        "draw:extrusion-number-of-line-segments",
        "draw:extrusion-light-face",
        "draw:extrusion-first-light-harsh",
        "draw:extrusion-second-light-harsh",
        "draw:extrusion-first-light-level",
        "draw:extrusion-second-light-level",
        "draw:extrusion-first-light-direction",
        "draw:extrusion-second-light-direction",
        "draw:extrusion-metal",
        "dr3d:shade-mode",
        "draw:extrusion-rotation-angle",
        "draw:extrusion-rotation-center",
        "draw:extrusion-shininess",
        "draw:extrusion-skew",
        "draw:extrusion-specularity",
        "dr3d:projection",
        "draw:extrusion-viewpoint",
        "draw:extrusion-origin",
        "draw:extrusion-color",
        "draw:enhanced-path",
        "draw:path-stretchpoint-x",
        "draw:path-stretchpoint-y",
        "draw:text-areas",
        "draw:glue-points",
        "draw:glue-point-type",
        "draw:glue-point-leaving-directions",
        "draw:text-path",
        "draw:text-path-mode",
        "draw:text-path-scale",
        "draw:text-path-same-letter-heights",
        "draw:modifiers",
        "equation",
        "handle");
}
