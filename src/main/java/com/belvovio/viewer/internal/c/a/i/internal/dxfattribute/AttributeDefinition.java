/*
 * Models a DXF attribute definition whose text properties are stored as group-code parameters
 * under the AcDbText subclass, with prompt, tag, flags, field length, vertical alignment and lock
 * flag under AcDbAttributeDefinition. The constructor builds the parameters and points and ties
 * most of them to this object by subclass name. The accessors then read and write through those
 * parameter objects, returning defaults for unset values. writeSubclassData emits the values as
 * group-code pairs in a fixed order, appends an optional MText extension and ends with extended
 * data. Cloning goes through cloneEntity, which turns the checked clone exception into an
 * unchecked one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfattribute;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.MTextEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.calendars2.InvokeContext;

/**
 * Common entity data, the extrusion direction, extended data and parameter registration come from
 * ExtendedObject, and writeSubclassData draws on all of them.
 */
public class AttributeDefinition extends ExtendedObject implements DeepCloneable, Cloneable {
  public final MTextEntity getExtension() {
    return extension;
  }

  public final void setExtension(MTextEntity value) {
    extension = value;
  }

  /**
   * Optional MText entity; when non-null, its own subclass data is written right after the
   * attribute-definition fields.
   */
  private MTextEntity extension;
  public final ShortParameter getVersionFlag() {
    return versionFlag;
  }

  public final void setVersionFlag(ShortParameter value) {
    versionFlag = value;
  }

  /**
   * Built directly with group code 280 rather than through the factory; writeSubclassData emits it
   * via writeParameter right after the AcDbAttributeDefinition marker.
   */
  private ShortParameter versionFlag;
  public AttributeDefinition() {
    // Each parameter must exist before it is attached. The codes follow the DXF TEXT and ATTDEF
    // layout, for example 10/20/30 for the insertion point's X, Y and Z and 11/21/31 for the
    // alignment point.
    setObjectType(5);
    this.thickness = (DoubleParameter) DxfParameterFactory.createFromObject(39, this, "AcDbText");
    // Point3d.create takes the three group codes for X, Y and Z, and attach then ties the point to
    // this object under AcDbText.
    this.insertionPoint = Point3d.create(10, 20, 30);
    this.insertionPoint.attach("AcDbText", this);
    this.height = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbText");
    // textContent, prompt, tagName, attributeFlags, fieldLength and verticalAlignment are
    // constructed directly and registered with addParameter. The others come from
    // DxfParameterFactory, which receives this object and the subclass name.
    this.textContent = new StringParameter(1);
    addParameter("AcDbText", this.textContent);
    this.rotation = (DoubleParameter) DxfParameterFactory.createFromObject(50, this, "AcDbText");
    this.widthFactor = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbText");
    this.obliqueAngle = (DoubleParameter) DxfParameterFactory.createFromObject(51, this, "AcDbText");
    this.textStyle = (StringParameter) DxfParameterFactory.createFromObject(7, this, "AcDbText");
    addParameter("AcDbAttribute", this.textStyle);
    this.generationFlags = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbText");
    this.horizontalAlignment = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbText");
    this.alignmentPoint = Point3d.create(11, 21, 31);
    this.alignmentPoint.attach("AcDbText", this);
    // The inherited extrusion direction joins the AcDbText group here; writeSubclassData writes it
    // as codes 210, 220 and 230.
    getExtrusionDirection().attach("AcDbText", this);
    this.versionFlag = new ShortParameter(280);
    this.prompt = new StringParameter(3);
    addParameter("AcDbAttributeDefinition", this.prompt);
    this.tagName = new StringParameter(2);
    addParameter("AcDbAttributeDefinition", this.tagName);
    this.attributeFlags = new ShortParameter(70);
    addParameter("AcDbAttributeDefinition", this.attributeFlags);
    this.fieldLength = new ShortParameter(73);
    addParameter("AcDbAttributeDefinition", this.fieldLength);
    this.verticalAlignment = new ShortParameter(74);
    addParameter("AcDbAttributeDefinition", this.verticalAlignment);
    // Backs the short lock accessors and is the last attribute-definition field written.
    this.lockFlag = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbAttributeDefinition");
  }

  public final short getLockFlag() {
    // Returns the parameter's default when no value was set; the other value getters below work
    // the same way.
    return lockFlag.getValueOrDefault();
  }

  public final void setLockFlag(short value) {
    lockFlag.setValue(value);
  }

  private final ShortParameter lockFlag;
  private final StringParameter textContent;

  public final String getTextContent() {
    return textContent.getValueOrDefault();
  }

  public final void setTextContent(String value) {
    textContent.setValue(value);
  }

  private final ShortParameter fieldLength;

  public final short getFieldLength() {
    return fieldLength.getValueOrDefault();
  }

  public final void setFieldLength(short value) {
    fieldLength.setValue(value);
  }

  /**
   * Must be non-null at write time, because writeSubclassData calls getX, getY and getZ on it
   * unconditionally. A point passed to the setter is stored as is and is not attached.
   */
  private Point3d insertionPoint;

  public final Point3d getInsertionPoint() {
    return insertionPoint;
  }

  public final void setInsertionPoint(Point3d value) {
    insertionPoint = value;
  }

  private final ShortParameter attributeFlags;

  public final short getAttributeFlags() {
    return attributeFlags.getValueOrDefault();
  }

  public final void setAttributeFlags(short value) {
    attributeFlags.setValue(value);
  }

  private final ShortParameter generationFlags;

  public final short getGenerationFlags() {
    return generationFlags.getValueOrDefault();
  }

  public final void setGenerationFlags(short value) {
    generationFlags.setValue(value);
  }

  private final ShortParameter horizontalAlignment;

  public final short getHorizontalAlignment() {
    return horizontalAlignment.getValueOrDefault();
  }

  public final void setHorizontalAlignment(short value) {
    horizontalAlignment.setValue(value);
  }

  private final StringParameter tagName;

  public final String getTagName() {
    return tagName.getValueOrDefault();
  }

  public final void setTagName(String value) {
    tagName.setValue(value);
  }

  private final DoubleParameter obliqueAngle;

  public final double getObliqueAngle() {
    return obliqueAngle.getValueOrDefault();
  }

  public final void setObliqueAngle(double value) {
    obliqueAngle.setValue(value);
  }

  /**
   * Exposed as the parameter object itself, unlike most text fields. writeSubclassData reads it
   * through getValueOrDefault, so it must not be set to null before writing.
   */
  private StringParameter prompt;

  public final StringParameter getPrompt() {
    return prompt;
  }

  public final void setPrompt(StringParameter value) {
    prompt = value;
  }

  private final DoubleParameter rotation;

  public final double getRotation() {
    return rotation.getValueOrDefault();
  }

  public final void setRotation(double value) {
    rotation.setValue(value);
  }

  private final DoubleParameter widthFactor;

  public final double getWidthFactor() {
    return widthFactor.getValueOrDefault();
  }

  public final void setWidthFactor(double value) {
    widthFactor.setValue(value);
  }

  /**
   * Must be non-null at write time, since its coordinates are read for codes 11, 21 and 31.
   */
  private Point3d alignmentPoint;

  public final Point3d getAlignmentPoint() {
    return alignmentPoint;
  }

  public final void setAlignmentPoint(Point3d value) {
    alignmentPoint = value;
  }

  private final StringParameter textStyle;

  // Falls back to the "Standard" style when no style was set.
  public final String getTextStyle() {
    if (textStyle.isDefaultUsed()) {
      return textStyle.getValueOrDefault();
    }
    return "Standard";
  }

  public final void setTextStyle(String value) {
    textStyle.setValue(value);
  }

  private final DoubleParameter height;

  public final double getHeight() {
    return height.getValueOrDefault();
  }

  public final void setHeight(double value) {
    height.setValue(value);
  }

  public final double getThickness() {
    return thickness.getValueOrDefault();
  }

  public final void setThickness(double value) {
    thickness.setValue(value);
  }

  private final ShortParameter verticalAlignment;

  public final short getVerticalAlignment() {
    return verticalAlignment.getValueOrDefault();
  }

  public final void setVerticalAlignment(short value) {
    verticalAlignment.setValue(value);
  }

  private final DoubleParameter thickness;
  /**
   * Reached only through getNormal and setTransform; writeSubclassData does not write it.
   */
  private Point3d normal;

  public final Point3d getNormal() {
    return normal;
  }

  public final void setTransform(Point3d value) {
    normal = value;
  }

  @Override
  public final Object deepClone() {
    // Delegates to cloneEntity, so the result is whatever super.clone produces for this object.
    return this.cloneEntity();
  }


  @Override
  public void acceptPrimary(ContentVisitor visitor) {
    // Hands this object to the visitor so that the visitor's handling for attribute definitions
    // runs.
    visitor.visit(this);
  }


  @Override
  public void writeSubclassData(DxfWriter dxfWriter, OffsetStream stream) {
    // Common entity data precedes the subclass markers, so the AcDbText marker and its codes
    // follow it.
    writeCommonData(dxfWriter, stream);
    // The default invoke context is used to format each numeric group code as text for writePair.
    InvokeContext p = InvokeContext.getDefault();
    dxfWriter.writePair(stream, "100", "AcDbText");


    // writeOptional gets the code, value and subclass name. In contrast, the writePair calls
    // always emit the insertion point, height, text, prompt, tag and attribute flags.
    dxfWriter.writeOptional(OPEN_PAREN, stream, 39, this.getThickness(), "AcDbText");


    dxfWriter.writePair(stream, IntFormatter.format(10, p), this.insertionPoint.getX());
    dxfWriter.writePair(stream, IntFormatter.format(20, p), this.insertionPoint.getY());
    dxfWriter.writePair(stream, IntFormatter.format(30, p), this.insertionPoint.getZ());


    dxfWriter.writePair(stream, IntFormatter.format(40, p), this.getHeight());
    dxfWriter.writePair(stream, IntFormatter.format(1, p), this.getTextContent());


    dxfWriter.writeOptional(OPEN_PAREN, stream, 50, this.getRotation(), "AcDbText");


    dxfWriter.writeOptional(OPEN_PAREN, stream, 41, this.getWidthFactor(), "AcDbText");


    dxfWriter.writeOptional(OPEN_PAREN, stream, 51, this.getObliqueAngle(), "AcDbText");


    dxfWriter.writeOptional(OPEN_PAREN, stream, 7, this.getTextStyle(), "AcDbText");


    dxfWriter.writeOptional(OPEN_PAREN, stream, 71, this.getGenerationFlags(), "AcDbText");


    dxfWriter.writeOptional(OPEN_PAREN, stream, 72, this.getHorizontalAlignment(), "AcDbText");


    // Each alignment-point coordinate goes through writeOptional on its own, with codes 11, 21 and
    // 31.
    dxfWriter.writeOptional(OPEN_PAREN, stream, 11, alignmentPoint.getX(), "AcDbText");
    dxfWriter.writeOptional(OPEN_PAREN, stream, 21, alignmentPoint.getY(), "AcDbText");
    dxfWriter.writeOptional(OPEN_PAREN, stream, 31, alignmentPoint.getZ(), "AcDbText");

    dxfWriter.writeOptional(OPEN_PAREN, stream, 210, this.getExtrusionDirection().getX(), "AcDbText");
    dxfWriter.writeOptional(OPEN_PAREN, stream, 220, this.getExtrusionDirection().getY(), "AcDbText");
    dxfWriter.writeOptional(OPEN_PAREN, stream, 230, this.getExtrusionDirection().getZ(), "AcDbText");

    // Second subclass marker; the codes after it, up to the extension, belong to the attribute
    // definition.
    dxfWriter.writePair(stream, "100", "AcDbAttributeDefinition");

    dxfWriter.writeParameter(stream, versionFlag);

    dxfWriter.writePair(stream, IntFormatter.format(3, p), this.prompt.getValueOrDefault());
    dxfWriter.writePair(stream, IntFormatter.format(2, p), this.getTagName());

    dxfWriter.writePair(stream, IntFormatter.format(70, p), this.getAttributeFlags());
    dxfWriter.writeOptional(OPEN_PAREN, stream, 73, this.getFieldLength(), "AcDbAttributeDefinition");
    dxfWriter.writeOptional(OPEN_PAREN, stream, 74, this.getVerticalAlignment(), "AcDbAttributeDefinition");
    dxfWriter.writeOptional(OPEN_PAREN, stream, 280, this.getLockFlag(), "AcDbAttributeDefinition");

    // The extension writes its subclass data into the same stream, between the
    // attribute-definition fields and the extended data.
    if (extension != null) {
      extension.writeSubclassData(dxfWriter, stream);
    }

    // Extended data is written last, after any extension output.
    dxfWriter.writeExtendedData(stream, getExtendedData());
  }

  /**
   * Wraps CloneNotSupportedException in IllegalStateException so that deepClone needs no throws
   * clause. Because the class implements Cloneable, Object.clone itself does not raise it.
   */
  protected Object cloneEntity() {
    try {
      return this.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
