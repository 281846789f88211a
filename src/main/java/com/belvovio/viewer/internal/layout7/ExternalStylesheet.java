/*
 * Works out where an external CSS file should go and writes stylesheet text there. The constructor
 * picks the file path and builds a ResourceLocation from the options. The path comes from the
 * options' stylesheet name, or else from the given path with its extension changed to .css. getUri
 * turns that path into a relative reference, and saveContent writes the content to the path
 * resolved against the locator's base.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TextFileWriter;

final class ExternalStylesheet extends ExternalResource {

  ExternalStylesheet(String path, HtmlOptions options) throws Exception {
    cssPath = PathUtil.getFullPath(options.getCssStyleSheetFileName());
    if (StringUtils.hasText(cssPath)) {
      // A configured name with no extension gets ".css" added after full-path resolution, so a
      // name like theme ends up as its full path plus .css.
      if (!PathUtil.hasExtension(cssPath)) {
        cssPath = StringUtil.concat(cssPath, ".css");
      }
    } else if (StringUtils.hasText(path)) {
      cssPath = PathUtil.getFullPath(path);
      cssPath = PathUtil.changeExtension(cssPath, ".css");
    } else {
      // With neither a stylesheet name nor a path, cssPath stays null, and getUri then returns
      // null.
      cssPath = null;
    }
    String resourceName = resolveStylesheetName(options);
    resourceLocator = new ResourceLocation(
        path, null, resourceName, options.getResourceFolderAlias(), "", false, true);
  }

  @Override
  final String getUri() throws Exception {
    if (cssPath != null) {
      return resourceLocator.resolveRelative(cssPath);
    }
    return null;
  }

  @Override
  protected final void saveContent(String content) throws Exception {
    getUri();
    resourceLocator.validateBase();
    String resolvedPath = resourceLocator.resolveAgainstBase(cssPath);
    TextFileWriter writer = new TextFileWriter(resolvedPath);
    try {
      writer.write(content);
    } finally {
      writer.close();
    }
  }

  /**
   * The file-name part of the configured stylesheet name is used only when both the name and that
   * file-name part are non-empty; otherwise the resource folder is used.
   */
  private static String resolveStylesheetName(HtmlOptions options) throws Exception {
    String name;
    if (!StringUtil.areEqual(options.getCssStyleSheetFileName(), "")
        && !StringUtil.areEqual(name = PathUtil.getFileName(options.getCssStyleSheetFileName()), "")) {
      return name;
    }
    return options.getResourceFolder();
  }

  private String cssPath;

  private ResourceLocation resourceLocator;
}
