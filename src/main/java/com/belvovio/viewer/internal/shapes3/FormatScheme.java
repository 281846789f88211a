/*
 * Holds a named theme format scheme made of fill, line, effect and background-fill style lists.
 * The constructor builds empty lists or copies them from a packed scheme. load inherits everything
 * from another scheme and then overlays the name and whichever packed collections are non-empty.
 * The color helpers apply a one-color fill to a list and return that same list object.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.awt.Color;

final class FormatScheme extends SchemeValueBase<PackedFormatScheme, FormatScheme>
  implements FormatSchemeAccess {
  String name;
  FillStyleList fillStyles;
  LineStyleList lineStyles;
  EffectStyleList effectStyles;
  FillStyleList backgroundFillStyles;

  FormatScheme() {
    this(null);
  }

  /**
   * With a null packed scheme, name stays null and all four lists start empty; an empty packed
   * name also leaves name null.
   */
  FormatScheme(PackedFormatScheme packed) {
    super();
    if (packed != null) {
      if (!StringUtil.isNullOrEmpty(packed.getName()))
        this.name = packed.getName();
      this.fillStyles = new FillStyleList((FillStyleCollection) packed.getFillStyles());
      this.lineStyles = new LineStyleList((LineStyleCollection) packed.getLineStyles());
      this.effectStyles = new EffectStyleList((EffectStyleCollection) packed.getEffectStyles());
      this.backgroundFillStyles = new FillStyleList((FillStyleCollection) packed.getBackgroundFillStyles());
    } else {
      this.fillStyles = new FillStyleList();
      this.lineStyles = new LineStyleList();
      this.effectStyles = new EffectStyleList();
      this.backgroundFillStyles = new FillStyleList();
    }
  }

  /**
   * Overwrites fillStyles through applyTo and returns the scheme's own list, so a later call
   * changes what an earlier caller received.
   */
  FillFormatView fillFor(ArgbColor color) {
    this.fillStyles.applyTo((SlideNode) null, new FillDefinition(new Color2(color.duplicate()), null));
    return this.fillStyles;
  }

  @Override
  public final LineFormatView lineForColor(Color color) {
    return lineFor(ArgbColor.fromColor(color));
  }

  LineFormatView lineFor(ArgbColor color) {
    // Like fillFor, but it updates and returns lineStyles.
    this.lineStyles.applyTo((SlideNode) null, new FillDefinition(new Color2(color.duplicate()), null));
    return this.lineStyles;
  }

  FillFormatView textFor(ArgbColor color) {
    // Despite the name, this updates and returns backgroundFillStyles through setTextFill with no
    // slide.
    return setTextFill((SlideNode) null, color.duplicate());
  }

  final FillFormatView setTextFill(SlideNode slide, ArgbColor color) {
    this.backgroundFillStyles.applyTo(slide, new FillDefinition(new Color2(color.duplicate()), null));
    return this.backgroundFillStyles;
  }

  @Override
  void load(Marker source, PackedFormatScheme scheme) {
    FormatScheme other = (FormatScheme) source;
    if (other != null) {
      this.name = other.name;
      this.fillStyles.assign(other.fillStyles);
      this.lineStyles.copyStateFrom(other.lineStyles);
      this.effectStyles.copyFrom(other.effectStyles);
      this.backgroundFillStyles.assign(other.backgroundFillStyles);
    }
    if (scheme != null) {
      if (!StringUtil.isNullOrEmpty(scheme.getName()))
        this.name = scheme.getName();
      if (scheme.getFillStyles() != null && scheme.getFillStyles().size() > 0) {
        this.fillStyles.populate((FillStyleCollection) scheme.getFillStyles());
      }
      if (scheme.getLineStyles() != null && scheme.getLineStyles().size() > 0) {
        this.lineStyles.loadEntries((LineStyleCollection) scheme.getLineStyles());
      }
      if (scheme.getEffectStyles() != null && scheme.getEffectStyles().size() > 0) {
        this.effectStyles.setItems((EffectStyleCollection) scheme.getEffectStyles());
      }
      if (scheme.getBackgroundFillStyles() != null && scheme.getBackgroundFillStyles().size() > 0) {
        this.backgroundFillStyles.populate((FillStyleCollection) scheme.getBackgroundFillStyles());
      }
    }
  }

  @Override
  boolean equalsData(FormatScheme other) {
    if (other == null) {
      return false;
    }
    // Compares the four style lists only; name does not take part.
    return (this.fillStyles.equalsItems(other.fillStyles) && this.lineStyles.isEqualTo(other.lineStyles) &&
      this.effectStyles.isEqualTo(other.effectStyles) && this.backgroundFillStyles.equalsItems(other.backgroundFillStyles));
  }
}
