/*
 * Declares the XFA "hyphenation" element. hyphenate and the two capitalisation exclusions default
 * to off, the push and remain counts to 3, the word count to 7, and use to an empty string. Each
 * getter reads the named property and unboxes it, so the stored value must have the matching type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class HyphenationElement extends ContentElement2 {
  public HyphenationElement() {
    ElementAttributeFactory.createBoolAttribute(this, "excludeAllCaps", false);
    ElementAttributeFactory.createBoolAttribute(this, "excludeInitialCap", false);
    ElementAttributeFactory.createBoolAttribute(this, "hyphenate", false);
    ElementAttributeFactory.createIntAttribute(this, "pushCharacterCount", 3);
    ElementAttributeFactory.createIntAttribute(this, "wordCharacterCount", 7);
    ElementAttributeFactory.createIntAttribute(this, "remainCharacterCount", 3);
    ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
  }


  /**
   * Use automatic word hyphenation?
   */
  public boolean isHyphenate() {
    return TypeHelper.unbox(getProperty("hyphenate").getValue(), boolean.class);
  }

  /**
   * Reads pushCharacterCount, which is 3 unless set otherwise.
   */
  public int getPushCharacterCount() {
    return TypeHelper.unbox(getProperty("pushCharacterCount").getValue(), int.class);
  }

  /**
   * Minimum word length before hyphenation.
   */
  public int getWordCharacterCount() {
    return TypeHelper.unbox(getProperty("wordCharacterCount").getValue(), int.class);
  }

  /**
   * Smallest number of characters to remain on line before a hyphen.
   */
  public int getRemainCharacterCount() {
    return TypeHelper.unbox(getProperty("remainCharacterCount").getValue(), int.class);
  }

  @Override
  ContentElement2 newElement() {
    return new HyphenationElement();
  }

  static String getHyphenationName() {
    return "hyphenation";
  }

  @Override
  String getElementName() {
    return getHyphenationName();
  }
}
