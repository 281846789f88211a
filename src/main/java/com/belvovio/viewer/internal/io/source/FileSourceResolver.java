/*
 * Yields file sources one after another: the first call returns the file given at construction,
 * and each later call derives the next part's name from the previous source's absolute path. The
 * naming scheme depends on the context's options.
 */
package com.belvovio.viewer.internal.io.source;

import com.belvovio.viewer.internal.io8.LicenseContext;

import java.io.File;

public class FileSourceResolver implements SourceResolver {
  private final File file;

  public FileSourceResolver(File file) {
    this.file = file;
  }

  @Override
  public ResourceSource resolve(LicenseContext context, ResourceSource lastResource) {
    if (lastResource == null) {
      return new FileSource(context, file);
    }
    // The cast expects lastResource to have come from this resolver, and any other ResourceSource
    // throws ClassCastException.
    FileSource lastFileSource = (FileSource) lastResource;
    boolean supportWordsExtension = !context.getOptions().isNumericNaming() || context.isExtensionNaming();
    // When nextFileName finds nothing to increment it returns null, and new File(null) then throws
    // NullPointerException.
    String sourceFileName = PathUtils2.nextFileName(lastFileSource.getFile().getAbsolutePath(), supportWordsExtension);
    File file = new File(sourceFileName);
    return new FileSource(context, file);
  }
}
