package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.compiler.support.NameIndex;

/**
 * Handles loading of glow effect properties of a shape.
 */
class GlowEffect extends ElementLoader {
  private ExtraStyle shape;

  /**
   * Ctor.
   *
   * @param shape The owning shape
   * @param loader            The parent element loader
   */
  public GlowEffect(ExtraStyle shape, ReadContext loader) {
    super(shape.getNode(), loader);
    this.shape = shape;
  }

  /**
   * Names of the glow properties.
   */
  private static final NameIndex glowKeys =
      new NameIndex(new String[]{
          "GlowColor",
          "GlowColorTrans",
          "GlowSize",
      });

  /**
   * Determine which glow property to load.
   *
   * @param typeName The name of the glow property to load.
   */
  public void applyGlowProperty(String typeName) {
    // Any name outside glowKeys matches no case, so nothing is loaded.
    switch (glowKeys.indexOf(typeName)) {
      case 0:
        loadGlowColor();
        break;
      case 1:
        loadGlowColorTrans();
        break;
      case 2:
        loadGlowSize();
        break;
    }
  }

  @Override
  protected void registerHandlers() throws Exception {
    // Handler names line up with glowKeys; a new glow property needs an entry in both places.
    getHandlers().add("GlowColor", new ElementHandler[]{new ElementHandler(this, "LoadGlowColor")});
    getHandlers().add("GlowColorTrans", new ElementHandler[]{new ElementHandler(this, "LoadGlowColorTrans")});
    getHandlers().add("GlowSize", new ElementHandler[]{new ElementHandler(this, "LoadGlowSize")});
  }

  /**
   * Load the glow color.
   */
  public void loadGlowColor() {
    // The color goes into the shape's glow object; the transparency and size loaders fill the same
    // object.
    loadColor(shape.getGlow().getGlowColor());
  }

  /**
   * Load the glow color transparency.
   */
  public void loadGlowColorTrans() {
    applyMeasure(shape.getGlow().getGlowColorTrans());
  }

  /**
   * Load the glow size.
   */
  public void loadGlowSize() {
    applyMeasure(shape.getGlow().getGlowSize());
  }
}
