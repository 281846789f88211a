/*
 * Carries a fixed class identifier, built per instance from a constant GUID string and readable
 * only inside the package.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class ClassIdHolder extends OptionsBase implements ShapeNamedLeaf, Cloneable {
  private StyleGuid classId = new StyleGuid("{64818d11-4f9b-11cf-86ea-00aa00b929e8}");
  StyleGuid getClassId() {
    return classId;
  }
}
