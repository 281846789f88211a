/*
 * Holds a style's optional parts: format parameters, format settings, font conditions and a child
 * list. Each part is created only when first requested through its getOrCreate method. getFontInfo
 * returns the font part without creating it, so its result can be null. copyFrom and isEqualTo
 * treat a missing part as different from a present one.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class StyleNode {

  private ChangeTrackedParams params;

  private FormatSettings formatSettings;

  private FormatConditionSet fontInfo;

  String name;

  ArrayList children;

  private Object owner;

  StyleNode(Object owner) {
    this.owner = owner;
  }

  ChangeTrackedParams getOrCreateParams() {
    if (this.params == null) {
      this.params = new ChangeTrackedParams();
    }

    return this.params;
  }

  FormatSettings getOrCreateFormatSettings() {
    if (this.formatSettings == null) {
      this.formatSettings = new FormatSettings();
    }

    return this.formatSettings;
  }

  FormatConditionSet getFontInfo() {
    return this.fontInfo;
  }

  FormatConditionSet getOrCreateFontInfo() {
    if (this.fontInfo == null) {
      this.fontInfo = new FormatConditionSet();
    }

    return this.fontInfo;
  }

  /**
   * A non-null name ends the copy after the name alone. Otherwise each part present in t is copied
   * into a new object, and parts absent in t keep this node's current values.
   */
  void copyFrom(StyleNode t) {
    this.name = t.name;

    if (this.name != null) {
      return;
    }

    if (t.fontInfo != null) {
      this.fontInfo = new FormatConditionSet();
      this.getOrCreateFontInfo().copyFrom(t.fontInfo);
    }

    if (t.formatSettings != null) {
      this.formatSettings = new FormatSettings();
      this.formatSettings.copyFrom(t.formatSettings);
    }

    if (t.params != null) {
      this.params = new ChangeTrackedParams();
      this.params.copyFrom(t.params);
    }

    if (t.children != null) {
      this.children = new ArrayList();
      com.belvovio.viewer.internal.shapes.common.lang.collections.ListUtils.copyInto(this.children, t.children);
    }

  }

  /**
   * The name is not compared, and children are compared only by count, so two child lists of equal
   * size with different entries count as equal here.
   */
  boolean isEqualTo(StyleNode t) {

    // Each part must be absent in both nodes, or present in both and equal.
    if (this.fontInfo != null || t.fontInfo != null) {
      if (this.fontInfo == null || t.fontInfo == null) {
        return false;
      }

      if (!this.fontInfo.contentEquals(t.fontInfo)) {
        return false;
      }
    }

    if (this.formatSettings != null || t.formatSettings != null) {
      if (this.formatSettings == null || t.formatSettings == null) {
        return false;
      }

      if (!this.formatSettings.isEqualTo(t.formatSettings)) {
        return false;
      }
    }

    if (this.params != null || t.params != null) {
      if (this.params == null || t.params == null) {
        return false;
      }

      if (!this.params.equalsParams(t.params)) {
        return false;
      }
    }

    if (this.children != null || t.children != null) {
      if (this.children == null || t.children == null) {
        return false;
      }

      if (this.children.size() != t.children.size()) {
        return false;
      }
    }

    return true;
  }
}
