/*
 * Reads a color element into a FontProps. Before parsing, it takes the style attribute as the
 * size. It then walks the child elements: srgbClr children go to an RGB parse, and schemeClr
 * children go to a ColorTransformLoader that works on the nested font properties.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Handles loading of color-related properties.
 */
class ColorReader extends ElementLoader {
  private FontProps color;

  /**
   * Ctor.
   *
   * @param color  Properties that receive the color
   * @param loader parent loader
   */
  public ColorReader(FontProps color, ReadContext loader) {
    super(color.getStyleRoot(), loader);
    this.color = color;
  }

  @Override
  protected void beforeParse() {
    // The current size is the default, so a missing style attribute leaves it unchanged.
    color.setSize(getAttributes().readAttributeValue("style", color.getSize()));
  }

  @Override
  protected void parseContent() throws Exception {
    ValueHolder4 tn = new ValueHolder4();
    tn.setValue("");
    // tn starts empty and receives each child's name; children other than srgbClr and schemeClr
    // are skipped.
    while (attributes.nextChild(tn, getSource().getName())) {
      if ("srgbClr".equals(tn.getValue())) {
        loadRgbColor();
        continue;
      }
      if ("schemeClr".equals(tn.getValue())) {
        loadSchemeColor();
        continue;
      }
    }
  }

  @Override
  protected void registerHandlers() throws Exception {
    getHandlers().add("srgbClr", new ElementHandler[]{
        new ElementHandler(this, "LoadRgbColor")
    });
    getHandlers().add("schemeClr", new ElementHandler[]{
        new ElementHandler(this, "LoadSchemeColor")
    });
  }

  /**
   * Loads a schemeClr element.
   */
  public void loadSchemeColor() throws Exception {
    new ColorTransformLoader(
        color.getFontProps(), getAttributes())
        .run();
  }

  /**
   * Loads an srgbClr element from its val attribute.
   */
  public void loadRgbColor() {
    String v = getAttributes().readString("val", "");
    // An empty or missing val leaves the color untouched; a val of FF0000 reaches parseColor as
    // #FF0000.
    if (v.length() > 0) {
      color.setColor(DrawingUtils.parseColor("#" + v));
    }
  }
}
