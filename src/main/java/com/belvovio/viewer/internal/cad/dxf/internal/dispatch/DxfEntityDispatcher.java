/*
 * Collects one block of DXF group-code pairs into typed parameter fields. Each field is a
 * ShortParameter, StringParameter, IntegerParameter or DoubleParameter created with its group
 * code. dispatchEntity routes each variant read from a RenderState to the field whose hard-coded
 * case label matches. Reading starts with an optional code 171 variant and runs until a code 304
 * variant, which goes into the terminator; the variant after it is handed back so the caller can
 * go on parsing. The getters and setters expose and replace the parameter objects themselves,
 * which is how callers see what was read.
 */
package com.belvovio.viewer.internal.cad.dxf.internal.dispatch;

import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf.model.internal.dxf2.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;

/**
 * State persists between calls: a second dispatchEntity call reads into the same parameter
 * objects, and parameters whose codes do not appear in the later block are left untouched by it.
 */
public class DxfEntityDispatcher {
  /**
   * Filled only when code 171 is the very first variant passed to dispatchEntity; a 171 met inside
   * the loop falls to the default branch and is skipped.
   */
  private ShortParameter header = new ShortParameter(171);

  /**
   * Returns the live parameter, not a copy. Reading it after dispatchEntity shows what was just
   * read, and changes made through it affect this dispatcher.
   */
  public final ShortParameter getStandardFlags() {
    return standardFlags;
  }

  /**
   * Setters swap in a new parameter object. The switch in dispatchEntity keys on fixed numbers, so
   * the replacement receives code 64 values whatever code it was built with.
   */
  public final void setStandardFlags(ShortParameter value) {
    standardFlags = value;
  }

  private ShortParameter standardFlags = new ShortParameter(64);

  public final ShortParameter getColorIndex() {
    return colorIndex;
  }

  public final void setColorIndex(ShortParameter value) {
    colorIndex = value;
  }

  /**
   * Each initializer's code must match the case label that reads into it; the two are written
   * separately, and nothing in the code links them.
   */
  private ShortParameter colorIndex = new ShortParameter(63);

  public final ShortParameter getVisibility() {
    return visibility;
  }

  public final void setVisibility(ShortParameter value) {
    visibility = value;
  }

  private ShortParameter visibility = new ShortParameter(69);

  public final ShortParameter getPlotStyle() {
    return plotStyle;
  }

  public final void setPlotStyle(ShortParameter value) {
    plotStyle = value;
  }

  private ShortParameter plotStyle = new ShortParameter(65);

  public final ShortParameter getLineType() {
    return lineType;
  }

  public final void setLineType(ShortParameter value) {
    lineType = value;
  }

  private ShortParameter lineType = new ShortParameter(66);

  public final ShortParameter getExtent() {
    return extent;
  }

  public final void setExtent(ShortParameter value) {
    extent = value;
  }

  private ShortParameter extent = new ShortParameter(68);

  public final ShortParameter getRotation() {
    return rotation;
  }

  public final void setRotation(ShortParameter value) {
    rotation = value;
  }

  private ShortParameter rotation = new ShortParameter(279);

  public final ShortParameter getWidth() {
    return width;
  }

  public final void setWidth(ShortParameter value) {
    width = value;
  }

  /**
   * Codes 275 to 289 fill the short text-layout fields. The codes 277, 280 to 282, 284 and 287
   * have no case and are skipped.
   */
  private ShortParameter width = new ShortParameter(275);

  public final ShortParameter getXScale() {
    return xScale;
  }

  public final void setXScale(ShortParameter value) {
    xScale = value;
  }

  private ShortParameter xScale = new ShortParameter(276);

  public final ShortParameter getObliqueAngle() {
    return obliqueAngle;
  }

  public final void setObliqueAngle(ShortParameter value) {
    obliqueAngle = value;
  }

  private ShortParameter obliqueAngle = new ShortParameter(278);

  public final ShortParameter getHorizontalAlign() {
    return horizontalAlign;
  }

  public final void setHorizontalAlign(ShortParameter value) {
    horizontalAlign = value;
  }

  private ShortParameter horizontalAlign = new ShortParameter(283);

  public final ShortParameter getVerticalAlign() {
    return verticalAlign;
  }

  public final void setVerticalAlign(ShortParameter value) {
    verticalAlign = value;
  }

  private ShortParameter verticalAlign = new ShortParameter(289);

  public final ShortParameter getTextGeneration() {
    return textGeneration;
  }

  public final void setTextGeneration(ShortParameter value) {
    textGeneration = value;
  }

  private ShortParameter textGeneration = new ShortParameter(285);

  public final ShortParameter getJustification() {
    return justification;
  }

  public final void setJustification(ShortParameter value) {
    justification = value;
  }

  private ShortParameter justification = new ShortParameter(286);

  public final ShortParameter getStyleFlags() {
    return styleFlags;
  }

  public final void setStyleFlags(ShortParameter value) {
    styleFlags = value;
  }

  private ShortParameter styleFlags = new ShortParameter(288);

  public final StringParameter getTextStyle() {
    return textStyle;
  }

  public final void setTextStyle(StringParameter value) {
    textStyle = value;
  }

  /**
   * String-valued codes here are 1, 2, 7, 144, 300, 301, 302, 304, 331, 340 and 344, all held in
   * StringParameter fields.
   */
  private StringParameter textStyle = new StringParameter(7);

  public final ShortParameter getHeader() {
    return header;
  }

  public final void setHeader(ShortParameter value) {
    header = value;
  }

  public final StringParameter getSoftOwner() {
    return softOwner;
  }

  public final void setSoftOwner(StringParameter value) {
    softOwner = value;
  }

  private StringParameter softOwner = new StringParameter(331);

  public final ShortParameter getPreview() {
    return preview;
  }

  public final void setPreview(ShortParameter value) {
    preview = value;
  }

  private ShortParameter preview = new ShortParameter(179);

  public final StringParameter getStyleRef() {
    return styleRef;
  }

  public final void setStyleRef(StringParameter value) {
    styleRef = value;
  }

  private StringParameter styleRef = new StringParameter(340);

  public final StringParameter getLineWeight() {
    return lineWeight;
  }

  public final void setLineWeight(StringParameter value) {
    lineWeight = value;
  }

  private StringParameter lineWeight = new StringParameter(144);

  public final ShortParameter getLayer() {
    return layer;
  }

  public final void setLayer(ShortParameter value) {
    layer = value;
  }

  /**
   * Codes 170 and 172 to 176 fill six short fields; 171 has no case of its own because it is
   * handled before the loop.
   */
  private ShortParameter layer = new ShortParameter(170);

  public final ShortParameter getTables() {
    return tables;
  }

  public final void setTables(ShortParameter value) {
    tables = value;
  }

  private ShortParameter tables = new ShortParameter(172);

  public final ShortParameter getBlocks() {
    return blocks;
  }

  public final void setBlocks(ShortParameter value) {
    blocks = value;
  }

  private ShortParameter blocks = new ShortParameter(173);

  public final ShortParameter getEntities() {
    return entities;
  }

  public final void setEntities(ShortParameter value) {
    entities = value;
  }

  private ShortParameter entities = new ShortParameter(174);

  public final ShortParameter getObjects() {
    return objects;
  }

  public final void setObjects(ShortParameter value) {
    objects = value;
  }

  private ShortParameter objects = new ShortParameter(175);

  public final ShortParameter getClasses() {
    return classes;
  }

  public final void setClasses(ShortParameter value) {
    classes = value;
  }

  private ShortParameter classes = new ShortParameter(176);

  public final IntegerParameter getExtensionData() {
    return extensionData;
  }

  public final void setExtensionData(IntegerParameter value) {
    extensionData = value;
  }

  /**
   * extensionData is the only IntegerParameter here, and height (code 140) is the only
   * DoubleParameter; every other numeric code uses ShortParameter, including 90 and 92 to 94.
   */
  private IntegerParameter extensionData = new IntegerParameter(91);

  public final ShortParameter getThumbnail() {
    return thumbnail;
  }

  public final void setThumbnail(ShortParameter value) {
    thumbnail = value;
  }

  private ShortParameter thumbnail = new ShortParameter(178);

  public final ShortParameter getViewport() {
    return viewport;
  }

  public final void setViewport(ShortParameter value) {
    viewport = value;
  }

  private ShortParameter viewport = new ShortParameter(145);

  public final StringParameter getDictionary() {
    return dictionary;
  }

  public final void setDictionary(StringParameter value) {
    dictionary = value;
  }

  private StringParameter dictionary = new StringParameter(344);

  public final DoubleParameter getHeight() {
    return height;
  }

  public final void setHeight(DoubleParameter value) {
    height = value;
  }

  private DoubleParameter height = new DoubleParameter(140);

  public final ShortParameter getByteCount() {
    return byteCount;
  }

  public final void setByteCount(ShortParameter value) {
    byteCount = value;
  }

  private ShortParameter byteCount = new ShortParameter(92);

  public final StringParameter getTag() {
    return tag;
  }

  public final void setTag(StringParameter value) {
    tag = value;
  }

  private StringParameter tag = new StringParameter(301);

  public final ShortParameter getChecksum() {
    return checksum;
  }

  public final void setChecksum(ShortParameter value) {
    checksum = value;
  }

  private ShortParameter checksum = new ShortParameter(93);

  public final ShortParameter getVersion() {
    return version;
  }

  public final void setVersion(ShortParameter value) {
    version = value;
  }

  private ShortParameter version = new ShortParameter(90);

  public final ShortParameter getSubscript() {
    return subscript;
  }

  public final void setSubscript(ShortParameter value) {
    subscript = value;
  }

  private ShortParameter subscript = new ShortParameter(94);

  public final StringParameter getTextValue() {
    return textValue;
  }

  public final void setTextValue(StringParameter value) {
    textValue = value;
  }

  private StringParameter textValue = new StringParameter(1);

  public final StringParameter getNameValue() {
    return nameValue;
  }

  public final void setNameValue(StringParameter value) {
    nameValue = value;
  }

  private StringParameter nameValue = new StringParameter(2);

  public final StringParameter getComment() {
    return comment;
  }

  public final void setComment(StringParameter value) {
    comment = value;
  }

  private StringParameter comment = new StringParameter(300);

  public final StringParameter getPrompt() {
    return prompt;
  }

  public final void setPrompt(StringParameter value) {
    prompt = value;
  }

  private StringParameter prompt = new StringParameter(302);

  public final StringParameter getTerminator() {
    return terminator;
  }

  public final void setTerminator(StringParameter value) {
    terminator = value;
  }

  /**
   * Receives the code 304 variant that ends the block; it is read after the loop and never inside
   * it.
   */
  private StringParameter terminator = new StringParameter(304);

  // Reads group codes into the matching parameters until code 304 ends the block.
  public final Variant dispatchEntity(Variant var, RenderState state) {
    // variable always holds the current, not yet consumed variant; each branch consumes it and
    // then fetches the next one.
    Variant variable = var;
    // The 171 check runs once, before the loop, so only a leading 171 reaches header.
    if (variable.getHandle() == 171) {
      header.read(variable);
      variable = state.readNext();
    }

    // The loop stops only on code 304, so the block being read must end with that code.
    while (variable.getHandle() != 304) {
      // Every branch calls readNext exactly once, so each variant is consumed once and the loop
      // always advances.
      switch (variable.getHandle()) {
        // A repeated code calls read again on the same parameter; what a second read keeps depends
        // on that parameter's read.
        case 1:
          textValue.read(variable);
          variable = state.readNext();
          break;
        case 2:
          nameValue.read(variable);
          variable = state.readNext();
          break;
        case 7:
          textStyle.read(variable);
          variable = state.readNext();
          break;
        case 63:
          colorIndex.read(variable);
          variable = state.readNext();
          break;
        case 64:
          standardFlags.read(variable);
          variable = state.readNext();
          break;
        case 65:
          plotStyle.read(variable);
          variable = state.readNext();
          break;
        case 66:
          lineType.read(variable);
          variable = state.readNext();
          break;
        case 68:
          extent.read(variable);
          variable = state.readNext();
          break;
        case 69:
          visibility.read(variable);
          variable = state.readNext();
          break;
        case 90:
          version.read(variable);
          variable = state.readNext();
          break;
        case 91:
          extensionData.read(variable);
          variable = state.readNext();
          break;
        case 92:
          byteCount.read(variable);
          variable = state.readNext();
          break;
        case 93:
          checksum.read(variable);
          variable = state.readNext();
          break;
        case 94:
          subscript.read(variable);
          variable = state.readNext();
          break;
        // Code 140 is the one double-valued code in the switch.
        case 140:
          height.read(variable);
          variable = state.readNext();
          break;
        case 144:
          lineWeight.read(variable);
          variable = state.readNext();
          break;
        case 145:
          viewport.read(variable);
          variable = state.readNext();
          break;
        case 170:
          layer.read(variable);
          variable = state.readNext();
          break;
        case 172:
          tables.read(variable);
          variable = state.readNext();
          break;
        case 173:
          blocks.read(variable);
          variable = state.readNext();
          break;
        case 174:
          entities.read(variable);
          variable = state.readNext();
          break;
        case 175:
          objects.read(variable);
          variable = state.readNext();
          break;
        case 176:
          classes.read(variable);
          variable = state.readNext();
          break;
        case 178:
          thumbnail.read(variable);
          variable = state.readNext();
          break;
        case 179:
          preview.read(variable);
          variable = state.readNext();
          break;
        case 275:
          width.read(variable);
          variable = state.readNext();
          break;
        case 276:
          xScale.read(variable);
          variable = state.readNext();
          break;
        case 278:
          obliqueAngle.read(variable);
          variable = state.readNext();
          break;
        case 279:
          rotation.read(variable);
          variable = state.readNext();
          break;
        case 283:
          horizontalAlign.read(variable);
          variable = state.readNext();
          break;
        case 285:
          textGeneration.read(variable);
          variable = state.readNext();
          break;
        case 286:
          justification.read(variable);
          variable = state.readNext();
          break;
        case 288:
          styleFlags.read(variable);
          variable = state.readNext();
          break;
        case 289:
          verticalAlign.read(variable);
          variable = state.readNext();
          break;
        case 300:
          comment.read(variable);
          variable = state.readNext();
          break;
        case 301:
          tag.read(variable);
          variable = state.readNext();
          break;
        case 302:
          prompt.read(variable);
          variable = state.readNext();
          break;
        case 331:
          softOwner.read(variable);
          variable = state.readNext();
          break;
        case 340:
          styleRef.read(variable);
          variable = state.readNext();
          break;
        case 344:
          dictionary.read(variable);
          variable = state.readNext();
          break;
        // Unknown codes are consumed and discarded without error, as is a 171 that does not come
        // first.
        default:
          variable = state.readNext();
          break;
      }
    }
    // Example: for codes 171, 1, 999, 304, 0, header reads 171, textValue reads 1, 999 is skipped,
    // terminator reads 304, and the variant with code 0 is returned for the caller to continue
    // from.
    terminator.read(variable);
    return state.readNext();
  }
}
