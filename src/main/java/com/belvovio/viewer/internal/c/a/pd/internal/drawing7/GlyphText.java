/*
 * GlyphText holds one run of text together with its bounding box, font name, packed color and
 * optional link, and serializes it as a Glyphs XML fragment. setValue is the central mutator: it
 * stores the text, caches its length, clears the emptiness cache and recounts the leading and
 * trailing whitespace, and isEmpty then computes and caches emptiness on demand. The class is also
 * reachable by string keys: getProperty, setProperty, their double variants and invokeMethod map
 * names onto fields and methods and hand any unknown name to FlowBox. Some keys write fields
 * directly and bypass setValue, so the cached values can drift from the text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextFormatter;

/**
 * Contains glyphs and coordinate for rendering
 */

public class GlyphText extends FlowBox implements PathSource {
  /**
   * Kept apart from value: toXML always writes initialText, so later setValue calls or "Value"
   * property writes do not change the serialized text.
   */
  public String initialText;
  public String value;
  /**
   * Cached copy of value.length() taken in setValue; getLength, endsWithPeriod and both whitespace
   * loops read this field, not the string, so it must match value.
   */
  public int length;
  public String fontName;
  public String url;
  public int color;
  /**
   * Cache flag for isEmpty: while true, the stored empty result is returned without rescanning
   * value.
   */
  public boolean emptyInitialized;
  public boolean empty;

  /**
   * Number of whitespace characters at the start and end of value, recomputed by
   * calcInvisibleSymbolsCount.
   */
  public int invisibleSymbolsBeforeTextCount, invisibleSymbolsAfterTextCount;
  public double ascentPoints, descentPoints;

  public boolean isWaterMark;
  public boolean isUseSizePoints;

  /**
   * Ignores its argument and skips initialize, so value and the other references stay null and the
   * flags stay false until setValue or property writes fill them.
   */
  public GlyphText(EmptyOptions options) {
    super(EmptyOptions.EMPTY);
  }

  /**
   * Get is glyphs have transparency
   *
   * @return True or false
   */
  public boolean hasTransparency() {
    // Treats the top byte of color as alpha. For example, 0x80FF0000 gives 0x80 = 128, which is
    // below 255, so the result is true, while 0xFF000000 gives 255 and false; the mask also
    // removes the sign extension that >> adds for negative ints.
    return (((this.color >> 24) & 0xff) < 255);
  }

  public void setAscentPoints(double value) {
    this.ascentPoints = value;
  }

  public void setDescentPoints(double value) {
    this.descentPoints = value;
  }

  public void setIsUseSizePoints(boolean value) {
    this.isUseSizePoints = value;
  }

  public GlyphText toInputTextFragment() {
    // Returns this same instance, not a copy.
    return this;
  }

  public GlyphText(String initialText, double left, double bottom, double right, double top, String fontName, int color,
                   String url) {
    super(EmptyOptions.EMPTY);
    // Runs after the FlowBox constructor so that initialize can reset the inherited state through
    // FlowBox.initialize before this class's fields are set.
    GlyphText.initialize(this, initialText, left, bottom, right, top, fontName, color, url);

  }

  protected static void initialize(GlyphText glyphText, String initialText, double left, double bottom, double right,
                                   double top, String fontName, int color, String url) {
    // The flags and length are cleared first, then FlowBox.initialize runs, then setValue
    // recomputes length and the whitespace counts from initialText.
    glyphText.emptyInitialized = false;
    glyphText.empty = false;
    glyphText.length = 0;
    FlowBox.initialize(glyphText);
    glyphText.initialText = initialText;
    // initialText must be non-null, because setValue calls value.length() and would throw
    // NullPointerException.
    glyphText.setValue(initialText);
    glyphText.fontName = fontName;
    glyphText.url = url;
    glyphText.setCoordinate(left, bottom, right, top);
    glyphText.color = color;
    glyphText.ascentPoints = 0;
    glyphText.descentPoints = 0;
    glyphText.isUseSizePoints = false;
    glyphText.elementIndex = -1;
    glyphText.isWaterMark = false;
  }

  public void setCoordinate(double left, double bottom, double right, double top) {
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.top = top;
  }

  public String getValue() {
    return this.value;
  }

  public String getCharAt(int pos) {
    return (Chars.substring(value, pos, 1));
  }

  public int getLength() {
    return length;
  }

  public boolean endsWithPeriod() {
    // Looks at the character at getLength() - 1; for an empty value this asks Chars.substring for
    // position -1.
    return TextUtils.isPeriod(getCharAt(getLength() - 1));
  }

  public String setValue(String value) {
    this.value = value;
    this.emptyInitialized = false;
    // Keeps length in step with the new string; a null argument throws here before any count is
    // updated.
    this.length = value.length();
    // Recounting here means the whitespace counts always describe the text most recently passed to
    // setValue.
    this.calcInvisibleSymbolsCount();

    return value;
  }

  public void calcInvisibleSymbolsCount() {
    invisibleSymbolsBeforeTextCount = 0;
    String letter = null;
    for (int i = 0, count = this.getLength(); i < count; i++) {
      letter = this.getCharAt(i);
      if (ValueConverter.areEqual(letter, " ") || ValueConverter.areEqual(letter, "\t") || ValueConverter.areEqual(letter, "\u00a0")) {
        invisibleSymbolsBeforeTextCount++;
      } else {
        break;
      }
    }
    invisibleSymbolsAfterTextCount = 0;
    // Scans from the last character backwards. A value made only of spaces, such as "  ", gives 2
    // for both counts, because the two loops count the same characters.
    for (int i = 0, count = this.getLength(); i < count; i++) {
      letter = this.getCharAt(this.getLength() - i - 1);
      if (ValueConverter.areEqual(letter, " ") || ValueConverter.areEqual(letter, "\t")) {
        invisibleSymbolsAfterTextCount++;
      } else {
        break;
      }
    }
  }

  public boolean isEmpty() {
    // The result is cached on the first call. setValue, initialize or the "emptyInitilized"
    // property makes it recompute.
    if (!emptyInitialized) {
      if (ValueConverter.areEqual(((ObjectList) Chars.split(((ObjectList) Chars.split(((ObjectList) Chars.split(((ObjectList) Chars.split(value,
              " ")).join(""), "\t")).join(""), "\u2005")).join(""), "\ua880")).join(""), "")) {
        this.empty = true;
      } else {
        this.empty = false;
      }
      this.emptyInitialized = true;
    }
    return this.empty;
  }

  /**
   * Return glyph in XML
   */
  public String toXML() {
    String result = "";
    result += "\t\t\t<Glyphs>\n";
    result += "\t\t\t\t<Font FamilyName=\"" + fontName + "\"/>\n";
    result += "\t\t\t\t<Origin X=\"" + ValueConverter.toText(left) + "\" Y=\"" + ValueConverter.toText(bottom) + "\" />\n";

    // Text that TextFormatter flags as needing escaping is wrapped in CDATA; any other text is
    // written as it is.
    if (TextFormatter.needsEscape(this.initialText)) {
      result += "\t\t\t\t<Text><![CDATA[" + this.initialText + "]]></Text>\n";
    } else {
      result += "\t\t\t\t<Text>" + this.initialText + "</Text>\n";
    }

    result += "\t\t\t\t<Size Width=\"" + ValueConverter.toText(this.getWidth()) + "\" Height=\"" + ValueConverter.toText(this.getHeight()) + "\" />\n";
    result += "\t\t\t\t<Brush>\n";
    // color is written as a signed decimal int, so 0xFF000000 appears as -16777216.
    result += "\t\t\t\t\t<SolidBrush Color=\"" + color + "\"/>\n";
    result += "\t\t\t\t</Brush>\n";
    // Data packs four values as url||ascent||descent||flag, with a null url written as an empty
    // segment, so the field order here fixes how the element can be split again.
    result += "\t\t\t\t<Data>";
    result += this.url == null ? "" : this.url;
    result += "||";
    result += ValueConverter.toText(this.ascentPoints);
    result += "||";
    result += ValueConverter.toText(this.descentPoints);
    result += "||";
    result += XmlJoiner.format(this.isUseSizePoints);
    result += "</Data>\n";
    result += "\t\t\t</Glyphs>\n";

    return result;
  }

  @Override
  public double setDoubleProperty(String name, double value, boolean asObject) {

    // A null name becomes "", which matches no case and goes to the superclass instead of throwing
    // in the switch.
    switch (name != null ? name : "") {
      case "invisibleSymbolsAfterTextCount": {
        // The double is truncated by the cast, so 3.9 stores 3.
        this.invisibleSymbolsAfterTextCount = (int) value;
        return value;
      }
      case "invisibleSymbolsBeforeTextCount": {
        this.invisibleSymbolsBeforeTextCount = (int) value;
        return value;
      }
      case "length": {
        // Writes only the cached length; value and the whitespace counts are not touched.
        this.length = (int) value;
        return value;
      }
      case "Color": {
        this.color = (int) value;
        return value;
      }
      case "AscentPoints": {
        this.ascentPoints = value;
        return value;
      }
      case "DescentPoints": {
        this.descentPoints = value;
        return value;
      }
    }
    return super.setDoubleProperty(name, value, asObject);
  }

  @Override
  public Object setProperty(String name, Object value, boolean asObject) {

    switch (name != null ? name : "") {
      case "invisibleSymbolsAfterTextCount": {
        this.invisibleSymbolsAfterTextCount = ValueConverter.toInt(value);
        return value;
      }
      case "invisibleSymbolsBeforeTextCount": {
        this.invisibleSymbolsBeforeTextCount = ValueConverter.toInt(value);
        return value;
      }
      // The key is spelled "emptyInitilized". Writing false forces the next isEmpty call to rescan
      // value. The cast means a non-Boolean value throws ClassCastException.
      case "emptyInitilized": {
        this.emptyInitialized = ValueConverter.toBoolean((Boolean) value);
        return value;
      }
      case "empty": {
        this.empty = ValueConverter.toBoolean((Boolean) value);
        return value;
      }
      case "length": {
        this.length = ValueConverter.toInt(value);
        return value;
      }
      // The lowercase "value" key assigns the field directly, so length, the whitespace counts and
      // the emptiness cache are not updated. The "Value" key below goes through setValue and
      // updates all three.
      case "value": {
        this.value = ValueConverter.toText(value);
        return value;
      }
      case "Value": {
        this.setValue(ValueConverter.toText(value));
        return value;
      }
      case "InitialText": {
        this.initialText = ValueConverter.toText(value);
        return value;
      }
      case "FontName": {
        this.fontName = ValueConverter.toText(value);
        return value;
      }
      case "URL": {
        this.url = ValueConverter.toText(value);
        return value;
      }
      case "IsWaterMark": {
        this.isWaterMark = ValueConverter.toBoolean((Boolean) value);
        return value;
      }
      case "isUseSizePoints": {
        this.isUseSizePoints = ValueConverter.toBoolean((Boolean) value);
        return value;
      }
      case "Color": {
        this.color = ValueConverter.toInt(value);
        return value;
      }
      case "AscentPoints": {
        this.ascentPoints = ValueConverter.toDouble(value);
        return value;
      }
      case "DescentPoints": {
        this.descentPoints = ValueConverter.toDouble(value);
        return value;
      }
    }
    return super.setProperty(name, value, asObject);
  }

  @Override
  public Object getProperty(String name, boolean firstOption, boolean secondOption, boolean thirdOption) {

    switch (name != null ? name : "") {
      case "invisibleSymbolsAfterTextCount": {
        return this.invisibleSymbolsAfterTextCount;
      }
      case "invisibleSymbolsBeforeTextCount": {
        return this.invisibleSymbolsBeforeTextCount;
      }
      case "emptyInitilized": {
        return this.emptyInitialized;
      }
      case "empty": {
        return this.empty;
      }
      // "Length" and "length" read the same field, one through getLength and one directly.
      case "Length": {
        return this.getLength();
      }
      case "length": {
        return this.length;
      }
      case "value": {
        return this.value;
      }
      case "Value": {
        return this.getValue();
      }
      case "InitialText": {
        return this.initialText;
      }
      case "IsWaterMark": {
        return this.isWaterMark;
      }
      case "FontName": {
        return this.fontName;
      }
      case "URL": {
        return this.url;
      }
      case "isUseSizePoints": {
        return this.isUseSizePoints;
      }
      case "Color": {
        return this.color;
      }
      case "AscentPoints": {
        return this.ascentPoints;
      }
      case "DescentPoints": {
        return this.descentPoints;
      }
      case "endsWithPeriod": {
        return new MethodReference(this, "endsWithPeriod");
      }
      case "get_Length": {
        return new MethodReference(this, "get_Length");
      }
      case "getCharAt": {
        return new MethodReference(this, "getCharAt");
      }
      case "set_Value": {
        return new MethodReference(this, "set_Value");
      }
      case "get_Value": {
        return new MethodReference(this, "get_Value");
      }
      case "toInputTextFragment": {
        return new MethodReference(this, "toInputTextFragment");
      }
      case "setAscentPoints": {
        return new MethodReference(this, "setAscentPoints");
      }
      case "setDescentPoints": {
        return new MethodReference(this, "setDescentPoints");
      }
      case "setIsUseSizePoints": {
        return new MethodReference(this, "setIsUseSizePoints");
      }
      case "calcInvisibleSymbolsCount": {
        return new MethodReference(this, "calcInvisibleSymbolsCount");
      }
      case "IsEmpty": {
        return this.isEmpty();
      }
      case "hasTransparency": {
        return new MethodReference(this, "hasTransparency");
      }
      case "toXML": {
        return new MethodReference(this, "toXML");
      }
      case "setCoordinate": {
        return new MethodReference(this, "setCoordinate");
      }
      case "get_IsEmpty": {
        return new MethodReference(this, "get_IsEmpty");
      }
    }
    return super.getProperty(name, firstOption, secondOption, thirdOption);
  }

  @Override
  public double getDoubleProperty(String name, boolean firstOption, boolean secondOption) {

    switch (name != null ? name : "") {
      case "invisibleSymbolsAfterTextCount": {
        return this.invisibleSymbolsAfterTextCount;
      }
      case "invisibleSymbolsBeforeTextCount": {
        return this.invisibleSymbolsBeforeTextCount;
      }
      case "Length": {
        return this.getLength();
      }
      case "length": {
        return this.length;
      }
      case "Color": {
        return this.color;
      }
      case "AscentPoints": {
        return this.ascentPoints;
      }
      case "DescentPoints": {
        return this.descentPoints;
      }
    }
    return super.getDoubleProperty(name, firstOption, secondOption);
  }

  @Override
  public Object invokeMethod(String name, Object[] args) {

    switch (name != null ? name : "") {
      case "endsWithPeriod": {
        return this.endsWithPeriod();
      }
      case "get_Length": {
        return this.getLength();
      }
      case "getCharAt": {
        return this.getCharAt(ValueConverter.toInt(args[0]));
      }
      case "set_Value": {
        // Returns the string that was stored, after setValue has updated length and the whitespace
        // counts.
        return this.setValue(ValueConverter.toText(args[0]));
      }
      case "get_Value": {
        return this.getValue();
      }
      case "toInputTextFragment": {
        return this.toInputTextFragment();
      }
      case "setAscentPoints": {
        setAscentPoints(ValueConverter.toDouble(args[0]));
        break;
      }
      case "setDescentPoints": {
        setDescentPoints(ValueConverter.toDouble(args[0]));
        break;
      }
      case "setIsUseSizePoints": {
        // The argument must be a Boolean; any other type throws ClassCastException at the cast.
        setIsUseSizePoints(ValueConverter.toBoolean((Boolean) args[0]));
        break;
      }
      case "calcInvisibleSymbolsCount": {
        calcInvisibleSymbolsCount();
        break;
      }
      case "get_IsEmpty": {
        return this.isEmpty();
      }
      case "hasTransparency": {
        return this.hasTransparency();
      }
      case "toXML": {
        return this.toXML();
      }
      case "setCoordinate": {
        // The four arguments must come in the order left, bottom, right, top, the same order as
        // setCoordinate.
        setCoordinate(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1]),
                ValueConverter.toDouble(args[2]), ValueConverter.toDouble(args[3]));
        break;
      }
      default: {
        return super.invokeMethod(name, args);
      }
    }
    return null;
  }

  @Override
  public void collectPropertyNames(ObjectList<String> names) {
    names.add("invisibleSymbolsAfterTextCount");
    names.add("invisibleSymbolsBeforeTextCount");
    names.add("emptyInitilized");
    names.add("IsEmpty");
    names.add("empty");
    names.add("length");
    names.add("value");
    names.add("URL");
    names.add("Value");
    names.add("isUseSizePoints");
    names.add("Length");
    names.add("InitialText");
    names.add("FontName");
    names.add("Color");
    names.add("IsWaterMark");
    names.add("DescentPoints");
    names.add("AscentPoints");
    super.collectPropertyNames(names);
  }
}
