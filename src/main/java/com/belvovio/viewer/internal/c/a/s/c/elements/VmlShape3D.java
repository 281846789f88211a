/*
 * Holds the 33 attributes of a VML 3D extrusion element, read from an XmlReader and written back
 * through a TransitionalUriWriter. Each attribute has an unset marker: null for strings, NaN for
 * the three floats, and 0 for the flag and enum codes. For type, render and plane the marker is
 * instead a default code parsed from a fixed name in the static block. The reader constructor
 * applies these markers first and then stores each recognised attribute through the lookup class
 * for its kind. writeTo emits only fields that differ from their marker, in the same order as the
 * name table, so a parsed value equal to its marker is not written again.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlShape3D extends XmlElementBase {

  /**
   * Value of the v:ext attribute.
   */
  private int extrusionType;
  /**
   * Whether the extrusion is on.
   */
  private int extrusionOn;
  /**
   * Projection type for extruded figure.
   */
  private int extrusionKind;
  /**
   * Rendering mode for extruded figure.
   */
  private int extrusionRender;
  /**
   * Coordinates of viewpoint origin.
   */
  private String viewpointOrigin;
  /**
   * X, Y, and Z value of viewpoint.
   */
  private String viewpoint;
  /**
   * Plane in which extruded shape is perceived.
   */
  private int plane;
  /**
   * Amount to skew the extruded shape along the x-axis and the y-axis.
   */
  private float skewAngle;
  /**
   * X and Y value of skew amount.
   */
  private String skewAmount;
  /**
   * Forward depth of the extruded shape.
   */
  private String foreDepth;
  /**
   * Backward depth of the extruded shape.
   */
  private String backDepth;
  /**
   * X, Y, and Z values of natural extrusion orientation before rotation is
   * applied.
   */
  private String orientation;
  /**
   * Angle by which the extruded shape is rotated about the axis defined by the
   * orientation attribute.
   */
  private float orientationAngle;
  /**
   * Boolean value specifying whether extruded shape will be rotated around
   * rotation center value.
   */
  private int lockRotationCenter;
  /**
   * Boolean value specifying whether rendering software should infer a location
   * of rotation center.
   */
  private int autoRotationCenter;
  /**
   * Rotation center coordinates.
   */
  private String rotationCenter;
  /**
   * Angle of rotation.
   */
  private String rotationAngle;
  /**
   * Color mode for extruded figure.
   */
  private int colorMode;
  /**
   * Color of the extruded figure.
   */
  private String color;
  /**
   * Shininess of extruded shape.
   */
  private float shininess;
  /**
   * Specularity associated with extruded shape.
   */
  private String specularity;
  /**
   * Diffusity associated with extruded shape.
   */
  private String diffusity;
  /**
   * Usage of metal material on extruded shape.
   */
  private int metal;
  /**
   * Thickness of edges.
   */
  private String edge;
  /**
   * How sharp the facets shall be for self-shading of the extruded shape.
   */
  private String facet;
  /**
   * Toggle between forward- and oppositely-facing lighting of extruded shape.
   */
  private int lightFace;
  /**
   * Brightness of extruded shape.
   */
  private String brightness;
  /**
   * Position of the primary light.
   */
  private String lightPosition;
  /**
   * Brightness of the primary light.
   */
  private String lightLevel;
  /**
   * Light harshness associated with extruded shape.
   */
  private int lightHarsh;
  /**
   * Position of the secondary light.
   */
  private String lightPosition2;
  /**
   * Brightness of the secondary light.
   */
  private String lightLevel2;
  /**
   * Secondary light harshness associated with the extruded shape.
   */
  private int lightHarsh2;
  /**
   * Codes for "parallel", "solid" and "XY", obtained in the static block through the same lookups
   * used for parsing, so they stay consistent with those tables.
   */
  public static final int DEFAULT_PROJECTION;
  public static final int DEFAULT_RENDER;
  public static final int DEFAULT_PLANE;
  /**
   * Positions are the case numbers of the constructor's switch, running from 0 for v:ext to 32 for
   * lightharsh2.
   */
  private static final StringIndexMap VML_ATTRIBUTE_NAMES;

  public VmlShape3D(XmlReader reader) {
    // Markers must be set before parsing so that parsed values overwrite them and absent
    // attributes stay unset.
    initDefaults();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        // Names outside the table reach default, which returns false so the base parser can deal
        // with them.
        switch (VML_ATTRIBUTE_NAMES.indexOf(name)) {
          case 0:
          {
            // v:ext goes through ProtectionMode here and through ProtectionMode.toXmlValue in
            // writeTo, so the two conversions must agree.
            extrusionType = ProtectionMode.parseValue(value);
            return true;
          }
          case 1:
          {
            // Flag attributes are converted by BooleanLiteral.parseValue, and writeTo treats a
            // result of 0 as unset.
            extrusionOn = BooleanLiteral.parseValue(value);
            return true;
          }
          case 2:
          {
            // Compared with DEFAULT_PROJECTION in writeTo, so type="parallel" is read but not
            // written back.
            extrusionKind = ProjectionTypes.parseProjection(value);
            return true;
          }
          case 3:
          {
            extrusionRender = SceneShapeType.parseValue(value);
            return true;
          }
          case 4:
          {
            viewpointOrigin = value;
            return true;
          }
          case 5:
          {
            viewpoint = value;
            return true;
          }
          case 6:
          {
            // plane="XY" gives DEFAULT_PLANE and is therefore not written back.
            plane = PlaneLookup.parseIndex(value);
            return true;
          }
          case 7:
          {
            // The double is narrowed to float, so "0.1" is kept as the nearest float, about
            // 0.100000001, and writeTo formats that float rather than the original text.
            skewAngle = (float) XmlElementBase.parseDouble(value);
            return true;
          }
          case 8:
          {
            skewAmount = value;
            return true;
          }
          case 9:
          {
            foreDepth = value;
            return true;
          }
          case 10:
          {
            backDepth = value;
            return true;
          }
          case 11:
          {
            orientation = value;
            return true;
          }
          case 12:
          {
            orientationAngle = (float) XmlElementBase.parseDouble(value);
            return true;
          }
          case 13:
          {
            lockRotationCenter = BooleanLiteral.parseValue(value);
            return true;
          }
          case 14:
          {
            autoRotationCenter = BooleanLiteral.parseValue(value);
            return true;
          }
          case 15:
          {
            rotationCenter = value;
            return true;
          }
          case 16:
          {
            rotationAngle = value;
            return true;
          }
          case 17:
          {
            // colormode uses SizeModeMap in both directions, and a code of 0 counts as unset.
            colorMode = SizeModeMap.parse(value);
            return true;
          }
          case 18:
          {
            color = value;
            return true;
          }
          case 19:
          {
            shininess = (float) XmlElementBase.parseDouble(value);
            return true;
          }
          case 20:
          {
            specularity = value;
            return true;
          }
          case 21:
          {
            diffusity = value;
            return true;
          }
          case 22:
          {
            metal = BooleanLiteral.parseValue(value);
            return true;
          }
          case 23:
          {
            edge = value;
            return true;
          }
          case 24:
          {
            facet = value;
            return true;
          }
          case 25:
          {
            lightFace = BooleanLiteral.parseValue(value);
            return true;
          }
          case 26:
          {
            brightness = value;
            return true;
          }
          case 27:
          {
            lightPosition = value;
            return true;
          }
          case 28:
          {
            lightLevel = value;
            return true;
          }
          case 29:
          {
            lightHarsh = BooleanLiteral.parseValue(value);
            return true;
          }
          case 30:
          {
            lightPosition2 = value;
            return true;
          }
          case 31:
          {
            lightLevel2 = value;
            return true;
          }
          case 32:
          {
            lightHarsh2 = BooleanLiteral.parseValue(value);
            return true;
          }
          default:
          {
            return false;
          }
        }
      }
    });
    // Only attributes are kept; no element content is stored.
    parseEmpty(reader);
  }

  public VmlShape3D() {
    initDefaults();
  }

  /**
   * Resets every non-string field to its unset marker; string fields keep their default null.
   */
  private void initDefaults() {
    extrusionType = 0;
    extrusionOn = 0;
    extrusionKind = DEFAULT_PROJECTION;
    extrusionRender = DEFAULT_RENDER;
    plane = DEFAULT_PLANE;
    // NaN marks an unset float; writeTo tests it with isNaN, because NaN compares unequal even to
    // itself.
    skewAngle = Float.NaN;
    orientationAngle = Float.NaN;
    lockRotationCenter = 0;
    autoRotationCenter = 0;
    colorMode = 0;
    shininess = Float.NaN;
    metal = 0;
    lightFace = 0;
    lightHarsh = 0;
    lightHarsh2 = 0;
  }

  @Override
  public void writeTo(String ns, TransitionalUriWriter writer, String name) {
    // Opens the element; all attributes must be set before endElement is called.
    writer.addRelationship(ns, name, null);
    if (extrusionType != 0) {
      writer.setAttribute("v:ext", ProtectionMode.toXmlValue(extrusionType));
    }
    if (extrusionOn != 0) {
      writer.setAttribute("on", BooleanLiteral.toXmlValue(extrusionOn));
    }
    // Example: a shape read with type="parallel" holds DEFAULT_PROJECTION, so this test fails and
    // no type attribute is written.
    if (extrusionKind != DEFAULT_PROJECTION) {
      writer.setAttribute("type", ProjectionTypes.formatProjection(extrusionKind));
    }
    if (extrusionRender != DEFAULT_RENDER) {
      writer.setAttribute("render", SceneShapeType.formatValue(extrusionRender));
    }
    if (this.viewpointOrigin != null) {
      writer.setAttribute("viewpointorigin", this.viewpointOrigin);
    }
    if (this.viewpoint != null) {
      writer.setAttribute("viewpoint", this.viewpoint);
    }
    if (plane != DEFAULT_PLANE) {
      writer.setAttribute("plane", PlaneLookup.toName(plane));
    }
    // A skewangle of 0 is still written, since only NaN counts as unset.
    if (!FloatUtil.isNaN(skewAngle)) {
      writer.setAttribute("skewangle", ValueConverter.formatFloat(skewAngle));
    }
    if (this.skewAmount != null) {
      writer.setAttribute("skewamt", this.skewAmount);
    }
    if (this.foreDepth != null) {
      writer.setAttribute("foredepth", this.foreDepth);
    }
    if (this.backDepth != null) {
      writer.setAttribute("backdepth", this.backDepth);
    }
    if (this.orientation != null) {
      writer.setAttribute("orientation", this.orientation);
    }
    if (!FloatUtil.isNaN(orientationAngle)) {
      writer.setAttribute("orientationangle", ValueConverter.formatFloat(orientationAngle));
    }
    // Flag fields are written only when nonzero, so a parsed flag that converts to 0 is dropped.
    if (lockRotationCenter != 0) {
      writer.setAttribute("lockrotationcenter", BooleanLiteral.toXmlValue(lockRotationCenter));
    }
    if (autoRotationCenter != 0) {
      writer.setAttribute("autorotationcenter", BooleanLiteral.toXmlValue(autoRotationCenter));
    }
    if (this.rotationCenter != null) {
      writer.setAttribute("rotationcenter", this.rotationCenter);
    }
    if (this.rotationAngle != null) {
      writer.setAttribute("rotationangle", this.rotationAngle);
    }
    if (colorMode != 0) {
      writer.setAttribute("colormode", SizeModeMap.format(colorMode));
    }
    if (this.color != null) {
      writer.setAttribute("color", this.color);
    }
    // shininess follows the same NaN rule as the two angles.
    if (!FloatUtil.isNaN(shininess)) {
      writer.setAttribute("shininess", ValueConverter.formatFloat(shininess));
    }
    if (this.specularity != null) {
      writer.setAttribute("specularity", this.specularity);
    }
    if (this.diffusity != null) {
      writer.setAttribute("diffusity", this.diffusity);
    }
    if (metal != 0) {
      writer.setAttribute("metal", BooleanLiteral.toXmlValue(metal));
    }
    if (this.edge != null) {
      writer.setAttribute("edge", this.edge);
    }
    if (this.facet != null) {
      writer.setAttribute("facet", this.facet);
    }
    if (lightFace != 0) {
      writer.setAttribute("lightface", BooleanLiteral.toXmlValue(lightFace));
    }
    if (this.brightness != null) {
      writer.setAttribute("brightness", this.brightness);
    }
    if (this.lightPosition != null) {
      writer.setAttribute("lightposition", this.lightPosition);
    }
    if (this.lightLevel != null) {
      writer.setAttribute("lightlevel", this.lightLevel);
    }
    if (lightHarsh != 0) {
      writer.setAttribute("lightharsh", BooleanLiteral.toXmlValue(lightHarsh));
    }
    if (this.lightPosition2 != null) {
      writer.setAttribute("lightposition2", this.lightPosition2);
    }
    if (this.lightLevel2 != null) {
      writer.setAttribute("lightlevel2", this.lightLevel2);
    }
    if (lightHarsh2 != 0) {
      writer.setAttribute("lightharsh2", BooleanLiteral.toXmlValue(lightHarsh2));
    }
    writer.endElement();
  }

  static {
    // Each default is the code its lookup gives for the named value; instance fields are compared
    // against these in writeTo.
    DEFAULT_PROJECTION = ProjectionTypes.parseProjection("parallel");
    DEFAULT_RENDER = SceneShapeType.parseValue("solid");
    DEFAULT_PLANE = PlaneLookup.parseIndex("XY");
    // The order must match the case numbers 0 to 32 in the constructor's switch.
    VML_ATTRIBUTE_NAMES = new StringIndexMap("v:ext", "on", "type", "render", "viewpointorigin", "viewpoint", "plane", "skewangle", "skewamt", "foredepth", "backdepth", "orientation", "orientationangle", "lockrotationcenter", "autorotationcenter", "rotationcenter", "rotationangle", "colormode", "color", "shininess", "specularity", "diffusity", "metal", "edge", "facet", "lightface", "brightness", "lightposition", "lightlevel", "lightharsh", "lightposition2", "lightlevel2", "lightharsh2");
  }
}
