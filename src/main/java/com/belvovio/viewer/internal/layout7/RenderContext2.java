/*
 * Holds the inputs of one render: scale, page, story, default text settings and styles, and a text
 * renderer. Settings and styles are built on the first request and then cached.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderContext2 {
  private float scale;
  private ViewState styles;
  private ShapeAttributes page;
  private TextSettings settings;
  private Story document;
  private ViewState defaultStyles;
  private TextSettings defaultSettings;
  private StyledTextRenderer bounds;

  RenderContext2(Story document, ShapeAttributes page, TextSettings defaultSettings, ViewState defaultStyles, StyledTextRenderer bounds, float scale) {
    this.document = document;
    this.page = page;
    this.defaultSettings = defaultSettings;
    this.defaultStyles = defaultStyles;
    this.bounds = bounds;
    this.scale = scale;
  }

  final float getScale() {
    return this.scale;
  }

  final TextSettings getSettings() {
    // Built once. The story's paragraph properties, or a new TextSettings when there is no story,
    // get the defaults copied in. Later calls return that same object, even if the defaults
    // change.
    if (this.settings == null) {
      this.settings = this.document != null ? this.document.getParagraphProperties() : new TextSettings();
      this.settings.copyFrom(this.defaultSettings);
    }
    return this.settings;
  }

  final ViewState getStyles() {
    if (this.styles == null) {
      // As with settings, without a story a fresh ViewState receives the default styles.
      this.styles = this.document != null ? this.document.getFirstParagraph().getViewState() : new ViewState();
      this.styles.copyStateFrom(this.defaultStyles);
    }
    return this.styles;
  }

  final ShapeProperties5 getDocumentInfo() {
    // Returns null when there is no story.
    return this.document != null ? this.document.getLayout() : null;
  }

  final ShapeAttributes getPage() {
    return this.page;
  }

  final Story getDocument() {
    return this.document;
  }

  final StyledTextRenderer getBounds() {
    return this.bounds;
  }
}
