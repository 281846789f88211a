/*
 * Exposes formatting properties kept in a shared IndexedItems under fixed numeric keys, with
 * lengths stored as integer twips and returned as points. Getters go through readValue, which
 * prefers the directly set item and otherwise asks the store for its resolved value; setters
 * always write the direct item. The border and outline objects are created on first access and
 * bound to this instance. The deprecated index methods give raw access to the same store.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.KeyedMap;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

public class ChartFormat implements IndexedSource, IndexedValues {
  private IndexedItems properties;
  private BorderCollection shadow;

  ChartFormat(IndexedItems master) {
    this.properties = master;
  }

  final void flushChanges() {
    this.properties.clear8();
  }

  public double getLeftIndent() {
    // Twips are divided by 20 to give points, so a stored 1440 returns 72.0. The resolved value
    // must be an Integer, or the cast or the unboxing fails.
    return (Integer) this.readValue(3090) / 20.0;
  }

  public void setLeftIndent(double value) {
    // ObjectUtil.toTwips converts the point value to the integer twips that the getters divide
    // back by 20.
    this.properties.setItem(3090, ObjectUtil.toTwips(value));
  }

  public double getRightIndent() {
    return (Integer) this.readValue(3100) / 20.0;
  }

  public void setRightIndent(double value) {
    this.properties.setItem(3100, ObjectUtil.toTwips(value));
  }

  public void setTopIndent(double value) {
    this.properties.setItem(3070, ObjectUtil.toTwips(value));
  }

  public void setBottomIndent(double value) {
    this.properties.setItem(3080, ObjectUtil.toTwips(value));
  }

  public BorderCollection getShadow() {
    if (this.shadow == null) {
      // Created once and cached in this field, not in the property store.
      this.shadow = new BorderCollection(this);
    }

    return this.shadow;
  }

  public LayoutStyle getOutline() {
    LayoutStyle outline = (LayoutStyle) this.properties.getItem(3170);
    if (outline == null) {
      outline = new LayoutStyle(this, 3170);
      // Stored back under 3170, so later calls and other readers of the store get the same
      // LayoutStyle.
      this.properties.setItem(3170, outline);
    }

    return outline;
  }

  public int getTextDirection() {
    return (Integer) this.readValue(3060);
  }

  public void setTextDirection(int value) {
    this.properties.setItem(3060, value);
  }

  public double getWidth() {
    return (Integer) this.readValue(3010) / 20.0;
  }

  public PreferredWidth getFill() {
    return (PreferredWidth) this.readValue(3020);
  }

  public void setFill(PreferredWidth value) {
    this.properties.setItem(3020, value);
  }

  public int getRotation() {
    return (Integer) this.readValue(3030);
  }

  public void setRotation(int value) {
    this.properties.setItem(3030, value);
  }

  public int getOpacity() {
    return (Integer) this.readValue(3040);
  }

  public void setOpacity(int value) {
    this.properties.setItem(3040, value);
  }

  public int getOrientation() {
    return (Integer) this.readValue(3050);
  }

  public void setOrientation(int value) {
    this.properties.setItem(3050, value);
  }

  public void setHidden(boolean value) {
    this.properties.setItem(3180, value);
  }

  // Falls back to the inherited value when no direct value is set.
  private Object readValue(int key) {
    Object v = this.properties.getItem(key);
    return v != null ? v : this.properties.getValue(key);
  }

  @Override
  @Deprecated
  public Object getValueAt(int i) {
    return this.properties.getItem(i);
  }

  @Override
  @Deprecated
  public Object getRawValueAt(int i) {
    return this.properties.getValue(i);
  }

  @Override
  @Deprecated
  public void setValueAt(int i, Object value) {
    this.properties.setItem(i, value);
  }

  @Override
  @Deprecated
  public KeyedMap<Integer, Integer> getRange() {
    return RenderSettings5.textureSlotMap;
  }

  @Override
  @Deprecated
  public Object get(int i) {
    return this.properties.getValue(i);
  }
}
