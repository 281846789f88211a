/*
 * Lazily builds and caches resolver and reader objects for one TableContext. Each getter creates
 * its object on first call with the shared context and returns that same instance afterwards, so
 * every caller of one factory works with the same resolver state. There is no teardown; instances
 * live as long as the factory.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ModelFactory {
  /**
   * Scale taken from ArchiveUtil.defaultScale(5) when the factory is built. It is package-visible
   * and nothing here reads it.
   */
  float scale = ArchiveUtil.defaultScale(5);
  /**
   * Passed unchanged into every object the getters construct.
   */
  private TableContext context;
  private StyleContext4 nodeReader;
  private DefaultSpecFactory nodeWriter;
  private DefaultCharacterStyles styleResolver;
  private StyleContext3 fontResolver;
  private ShapeStyleReader colorResolver;
  private ColumnLayout sizeResolver;
  private ItemFactory2 borderWriter;
  private ItemFactory2 borderReader;
  private SpacingResolver spacingResolver;
  private StyleBackedLayout shadingResolver;
  private DefaultFrameFactory tableResolver;
  private ElementHandler3 cellResolver;
  private ScanOrderMapper rowResolver;
  private TabStopDefaults pageResolver;
  private FormatDefaults listResolver;
  private DefaultStyles drawingResolver;
  private DefaultStyleNode imageResolver;
  private ShapeStyle hyperlinkResolver;
  private DefaultStyleTable fieldResolver;
  private ParagraphStyleDefaults sectionResolver;

  ModelFactory(TableContext context) {
    this.context = context;
  }

  /**
   * The only getter declared to throw, because it propagates whatever the StyleContext4
   * constructor throws.
   */
  final StyleContext4 getNodeReader() throws Exception {
    if (nodeReader == null) {
      nodeReader = new StyleContext4(context);
    }

    return nodeReader;
  }

  final DefaultSpecFactory getNodeWriter() {
    if (nodeWriter == null) {
      nodeWriter = new DefaultSpecFactory(context);
    }

    return nodeWriter;
  }

  final DefaultCharacterStyles getStyleResolver() {
    if (styleResolver == null) {
      styleResolver = new DefaultCharacterStyles(context);
    }

    return styleResolver;
  }

  final StyleContext3 getFontResolver() {
    if (fontResolver == null) {
      fontResolver = new StyleContext3(context);
    }

    return fontResolver;
  }

  final ShapeStyleReader getColorResolver() {
    if (colorResolver == null) {
      colorResolver = new ShapeStyleReader(context);
    }

    return colorResolver;
  }

  final ColumnLayout getSizeResolver() {
    if (sizeResolver == null) {
      sizeResolver = new ColumnLayout(context);
    }

    return sizeResolver;
  }

  /**
   * The border writer and reader are separate ItemFactory2 instances, built with the flag false
   * here and true in getBorderReader.
   */
  final ItemFactory2 getBorderWriter() {
    if (borderWriter == null) {
      borderWriter = new ItemFactory2(context, false);
    }

    return borderWriter;
  }

  /**
   * Cached apart from getBorderWriter, so the two never share one ItemFactory2.
   */
  final ItemFactory2 getBorderReader() {
    if (borderReader == null) {
      borderReader = new ItemFactory2(context, true);
    }

    return borderReader;
  }

  /**
   * As with every getter here, the object is built only on first use.
   */
  final SpacingResolver getSpacingResolver() {
    if (spacingResolver == null) {
      spacingResolver = new SpacingResolver(context);
    }

    return spacingResolver;
  }

  final StyleBackedLayout getShadingResolver() {
    if (shadingResolver == null) {
      shadingResolver = new StyleBackedLayout(context);
    }

    return shadingResolver;
  }

  final DefaultFrameFactory getTableResolver() {
    if (tableResolver == null) {
      tableResolver = new DefaultFrameFactory(context);
    }

    return tableResolver;
  }

  final ElementHandler3 getCellResolver() {
    if (cellResolver == null) {
      cellResolver = new ElementHandler3(context);
    }

    return cellResolver;
  }

  final ScanOrderMapper getRowResolver() {
    if (rowResolver == null) {
      rowResolver = new ScanOrderMapper(context);
    }

    return rowResolver;
  }

  final TabStopDefaults getPageResolver() {
    if (pageResolver == null) {
      pageResolver = new TabStopDefaults(context);
    }

    return pageResolver;
  }

  final FormatDefaults getListResolver() {
    if (listResolver == null) {
      listResolver = new FormatDefaults(context);
    }

    return listResolver;
  }

  final DefaultStyles getDrawingResolver() {
    if (drawingResolver == null) {
      drawingResolver = new DefaultStyles(context);
    }

    return drawingResolver;
  }

  final DefaultStyleNode getImageResolver() {
    if (imageResolver == null) {
      imageResolver = new DefaultStyleNode(context);
    }

    return imageResolver;
  }

  final ShapeStyle getHyperlinkResolver() {
    if (hyperlinkResolver == null) {
      hyperlinkResolver = new ShapeStyle(context);
    }

    return hyperlinkResolver;
  }

  final DefaultStyleTable getFieldResolver() {
    if (fieldResolver == null) {
      fieldResolver = new DefaultStyleTable(context);
    }

    return fieldResolver;
  }

  final ParagraphStyleDefaults getSectionResolver() {
    if (sectionResolver == null) {
      sectionResolver = new ParagraphStyleDefaults(context);
    }

    return sectionResolver;
  }
}
