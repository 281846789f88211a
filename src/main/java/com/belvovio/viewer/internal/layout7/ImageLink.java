/*
 * Resolves an image shape to a source path and formats it as a Markdown image link. loadImage or
 * loadLinkedImage must run first, because buildMarkdownLink reads the image and src they set.
 * Embedded images are saved through a lazily built ShapeImageRenderer, which writes under
 * basePath. Linked images whose data is missing keep the link path and add a warning instead.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class ImageLink {
  private String basePath;
  private Graphic image;
  private ImageSaveOptions3 options;
  private String src;
  private ShapeImageRenderer loader;

  ImageLink(String outputDir, ImageSaveOptions3 options) {
    basePath = outputDir;
    this.options = options;
  }

  /**
   * Returns false for invalid images or when rendering yields no font face info. Otherwise src
   * becomes the returned family name.
   */
  final boolean loadImage(Graphic image) throws Exception {
    if (!ImageValidator.isValid(image)) {
      return false;
    }

    this.image = image;
    FontFaceInfo info = getLoader().renderShape(image, options.getRenderOptions());
    if (info == null) {
      return false;
    }

    src = info.getFamilyName();
    return true;
  }

  /**
   * Renders the image when page settings exist or image data can be found. Otherwise it keeps the
   * linked path as src, warns that the image is not available, and still returns true.
   */
  final boolean loadLinkedImage(PictureBullet image) throws Exception {
    if (!ImageValidator.isValid(image)) {
      return false;
    }

    if ((image.getResources().getPageSettings() != null) || (hasImageData(image))) {
      return loadImage(image);
    }

    src = image.getChartContext().getPath();
    this.image = image;
    NodeHelper.addWarning(image.getResources().getDocumentProperties(), 255, 8,
        StringUtil.format("The image is not available: {0}.", src));
    return true;
  }

  /**
   * No chart context gives false and an unlinked one gives true. A linked source counts only when
   * it opens from the enclosing Document2 with a nonzero length; any exception yields false.
   */
  private static boolean hasImageData(PictureBullet image) throws Exception {
    if (image.getChartContext() == null) {
      return false;
    }

    if (!image.getChartContext().isLinked()) {
      return true;
    }

    Document2 document = ArchiveUtil.findAncestor(image.getResources(), Document2.class);
    if (document == null) {
      return false;
    }

    try {
      Document3 buffer = NodeHelper.openSource(image.getChartContext().getPath(), document);
      try {
        return buffer.length() != 0L;
      } finally {
        if (buffer != null) {
          buffer.close();
        }
      }
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * The title comes from an enclosing PictureBullet's chart context when there is one. With alt
   * text "Logo", src "img/a.png" and title "T" the result is ![Logo](img/a.png "T"). The URL is
   * encoded unless grayscale is set.
   */
  final String buildMarkdownLink() {
    PictureBullet inlineImage =
        ArchiveUtil.findAncestor(image, PictureBullet.class);
    String title =
        inlineImage != null ? inlineImage.getChartContext().getTitle() : image.getTitle();
    String titlePart = StringUtil.isBlank(title) ? "" : StringUtil.format(" \"{0}\"", title);
    String imageUrl =
        options.isGrayscale() ? src : HyperlinkUtil.encodeUrl(src);
    return StringUtil.format("{0}{1}{2}{3}{4}{5}{6}", "![", image.getAltText(),
        "]", Character.valueOf('('), imageUrl, titlePart, Character.valueOf(')'));
  }

  /**
   * Built on first use and then reused for every later image of this link object.
   */
  private ShapeImageRenderer getLoader() throws Exception {
    if (loader == null) {
      loader =
          new ShapeImageRenderer(new FileSource(basePath, null, options.getFileNameOptions(),
              "", "", false, options.getEncoding()), options.isGrayscale(), null);
    }
    return loader;
  }
}
