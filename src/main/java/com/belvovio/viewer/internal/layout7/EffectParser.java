/*
 * Reads image effect elements from an OOXML attribute reader into effect objects. parseEffect
 * matches the current element's local name against blipNames and hands it to a parser for that
 * effect. Each parser reads attributes or child elements from the converter's reader, and parses
 * percentages with the converter's list state. alphaMod calls parseEffect again for each child of
 * its cont element, so effects can nest. fillOverlay and clrChange walk their own children and
 * accept only the names at indexes 17–25 of the same table. Unrecognized elements are skipped so
 * the reader stays aligned.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class EffectParser extends ShapeTags
{
  /**
   * The switch cases depend on this order: 0–16 are the effects parseEffect accepts, 17–22 are
   * fills accepted only inside fillOverlay, 23 is the cont wrapper inside alphaMod, and 24–25 are
   * the colour ends inside clrChange; inserting a name shifts every later case.
   */
  private static final NameIndex blipNames = new NameIndex(
    "biLevel",
    "clrChange",
    "grayscl",
    "lum",
    "duotone",
    "blur",
    "alphaBiLevel",
    "alphaCeiling",
    "alphaFloor",
    "alphaInv",
    "alphaMod",
    "alphaModFix",
    "alphaRepl",
    "clrRepl",
    "fillOverlay",
    "hsl",
    "tint",
    "blipFill",
    "gradFill",
    "grpFill",
    "pattFill",
    "noFill",
    "solidFill",
    // Content
    "cont",
    "clrFrom",
    "clrTo");

  private static CloneableValue2 parseEffect(XamlConverterBase xc) throws Exception
  {
    OoxmlAttributeReader reader = xc.getStyles();

    // A name missing from the table, or one of indexes 17–25 appearing directly, goes to default,
    // which skips the element and returns null; parseAlphaMod leaves such nulls out.
    switch (blipNames.indexOf(reader.getLocalName()))
    {
      case 0: /* biLevel */
        return parseBiLevel(xc);
      case 1: /* clrChange */
        return parseClrChange(xc);
      case 2: /* grayscl */
        return createGrayscale();
      case 3: /* lum */
        return parseLum(xc);
      case 4: /* duotone */
        return parseDuotone(xc);
      case 5: /* blur */
        return parseBlur(xc);
      case 6: /* alpha bi level */
        return parseAlphaBiLevel(xc);
      // alphaCeiling and alphaFloor read no attributes and return fresh objects directly.
      case 7: /* alphaCeiling */
        return new AlphaCeilingEffect();
      case 8: /* alphaFloor */
        return new FixedTypeNode();
      case 9: /* alphaInv */
        return parseAlphaInv(xc);
      case 10: /* alphaMod */
        return parseAlphaMod(xc);
      case 11: /* alphaModFix */
        return parseAlphaModFix(xc);
      case 12: /* alpha repl */
        return parseAlphaRepl(xc);
      case 13: /* clr repl */
        return parseClrRepl(xc);
      case 14: /* fillOverlay */
        return parseFillOverlay(xc);
      case 15: /* hsl */
        return parseHsl(xc);
      // tint goes through parseHueSat, which stores amt in X and hue in Y.
      case 16: /* tint */
        return parseHueSat(xc);
      default:
        skipUnexpectedTag(xc.getStyles());
        return null;
    }
  }

  static Point2 parseHueSat(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    Point2 s = new Point2();
    s.setX(ImageResolver.parsePercentage(reader.getAttributeValue("amt", ""), lstState));
    s.setY(ImageResolver.parsePercentage(reader.getAttributeValue("hue", ""), lstState));
    return s;
  }

  static BoundedShape parseHsl(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    BoundedShape hsl = new BoundedShape();
    // hue is read as a raw double defaulting to 0.0 and wrapped in an Angle, while lum and sat go
    // through percentage parsing into offsets X and Y.
    hsl.setBounds(new Angle(reader.getDoubleAttribute("hue", 0.0)));
    hsl.setOffsetX(ImageResolver.parsePercentage(reader.getAttributeValue("lum", ""), lstState));
    hsl.setOffsetY(ImageResolver.parsePercentage(reader.getAttributeValue("sat", ""), lstState));
    return hsl;
  }

  static FrameProperty parseFillOverlay(XamlConverterBase xc) throws Exception
  {
    OoxmlAttributeReader reader = xc.getStyles();
    // fillOverlay
    FrameProperty fillOverlay = new FrameProperty();
    // The blend mode is stored through setWidth; each fill child below replaces the previous
    // border, so the last fill element wins.
    fillOverlay.setWidth(AttributeParser.parseBlendMode(reader.getAttributeValue("blend", "")));

    while (reader.readNextChild("fillOverlay"))
    {
      switch (blipNames.indexOf(reader.getLocalName()))
      {
        case 17: /* blipFill */
        case 18: /* gradFill */
        case 19: /* grpFill */
        case 20: /* pattFill */
        case 21: /* noFill */
        case 22: /* solidFill */
          fillOverlay.setBorder(FillReader.readFill(xc));
          break;
        default:
          skipUnexpectedTag(reader);
          break;
      }
    }

    return fillOverlay;
  }

  static ShadingProperties parseClrRepl(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    ShadingProperties clrRepl = new ShadingProperties();
    clrRepl.setBrush(ColorParser.parseColor(reader, lstState));
    return clrRepl;
  }

  static DoubleValue parseAlphaRepl(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    DoubleValue alphaRepl = new DoubleValue();
    alphaRepl.setValue(ImageResolver.parsePercentage(reader.getAttributeValue("a", ""), lstState));
    return alphaRepl;
  }

  static Settings parseAlphaModFix(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    Settings alphaModFix = new Settings();
    // Unlike the other percentage readers here, amt is parsed with 1.0 supplied as the default.
    alphaModFix.setAmount(ImageResolver.parsePercentageOrDefault(reader.getAttributeValue("amt", ""), 1.0, lstState));
    return alphaModFix;
  }

  static ShapeGroup parseAlphaMod(XamlConverterBase xc) throws Exception
  {
    OoxmlAttributeReader reader = xc.getStyles();

    // Parse alpha
    ShapeGroup alphaMod = new ShapeGroup();
    while (reader.readNextChild("alphaMod"))
    {
      switch (blipNames.indexOf(reader.getLocalName()))
      {
        // Content
        case 23: // cont
          // Each child of cont is parsed recursively with parseEffect, so a nested alphaMod builds
          // a tree of ShapeGroup children; null results from skipped elements are not added.
          while (reader.readNextChild("cont"))
          {
            CloneableValue2 itemContainer = parseEffect(xc);
            if (itemContainer != null)
              alphaMod.getChildren().add(itemContainer);
          }
          break;
        default:
          skipUnexpectedTag(reader);
          break;
      }
    }
    return alphaMod;
  }

  static MarkupItem parseAlphaInv(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    MarkupItem alphaInv = new MarkupItem();
    alphaInv.setPayload(ColorParser.parseColor(reader, lstState));
    return alphaInv;
  }

  static MeasureValue parseAlphaBiLevel(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    MeasureValue alphaBiLevel = new MeasureValue();
    alphaBiLevel.setMeasure(ImageResolver.parsePercentage(reader.getAttributeValue("thresh", ""), lstState));
    return alphaBiLevel;
  }

  static BorderStyle2 parseBlur(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();

    // blur
    BorderStyle2 Handler = new BorderStyle2();
    // rad defaults to 0.0 and grow to true when the attribute is absent.
    Handler.setWidth(reader.getDoubleAttribute("rad", 0.0));
    Handler.setVisible(reader.getBooleanAttribute("grow", true));
    return Handler;
  }

  static NumericValue parseBiLevel(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    NumericValue biLevel = new NumericValue();
    biLevel.setValue(ImageResolver.parsePercentage(reader.getAttributeValue("thresh", ""), lstState));
    return biLevel;
  }

  static OptionPair parseClrChange(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    // clrChange
    OptionPair clrChange = new OptionPair();
    clrChange.setEnabled(reader.getBooleanAttribute("useA", true));

    // The element name is captured before the loop because readNextChild moves the reader onto
    // each child, after which getLocalName returns the child's name.
    String currentId = reader.getLocalName();
    while (reader.readNextChild(currentId))
    {
      switch (blipNames.indexOf(reader.getLocalName()))
      {
        case 24: /* clrFrom */
          clrChange.setFirst(ColorParser.readColorChoice(reader, lstState));
          break;
        case 25: /* clrTo */
          clrChange.setSecond(ColorParser.readColorChoice(reader, lstState));
          break;
        default:
          skipUnexpectedTag(reader);
          break;
      }
    }
    return clrChange;
  }

  static NodeTypeSelector createGrayscale()
  {
    NodeTypeSelector grayscale = new NodeTypeSelector();
    return grayscale;
  }

  static ProportionRange parseLum(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    ProportionRange range = new ProportionRange();
    // X holds the mapped brightness and Y the mapped contrast, both from the helpers below.
    range.setRatioX(brightness(reader, lstState));
    range.setRatioY(contrast(reader, lstState));
    return range;
  }

  static ReferencePair parseDuotone(XamlConverterBase xc)
  {
    OoxmlAttributeReader reader = xc.getStyles();
    ListState2 lstState = xc.getListState();

    ReferencePair ramp = new ReferencePair();

    String currentId = reader.getLocalName();
    // Only the first two children are read, as the first and second colours; a duotone with one
    // child leaves the second unset.
    if (reader.readNextChild(currentId))
      ramp.setFirst(ColorParser.parseColor(reader, lstState));
    if (reader.readNextChild(currentId))
      ramp.setSecond(ColorParser.parseColor(reader, lstState));
    return ramp;
  }

  private static double contrast(OoxmlAttributeReader reader, ListState2 lstState)
  {
    double percentage = ImageResolver.parsePercentage(reader.getAttributeValue("contrast", ""), lstState);
    // Maps a percentage p onto (p + 1) / 2, so -1 gives 0, 0 gives 0.5 and 0.6 gives 0.8.
    double r = (percentage + 1.0) / 2.0;
    return r;
  }

  private static double brightness(OoxmlAttributeReader reader, ListState2 lstState)
  {
    // Same mapping as contrast, applied to the bright attribute.
    double percentage = ImageResolver.parsePercentage(reader.getAttributeValue("bright", ""), lstState);
    double r = (percentage + 1.0) / 2.0;
    return r;
  }
}
