/*
 * Wraps one file on disk as a resource that the reader layer can open and measure, and keeps the
 * File so that FileSourceResolver can work out the name of the next part from it.
 */
package com.belvovio.viewer.internal.io.source;

import com.belvovio.viewer.internal.io8.LicenseContext;
import com.belvovio.viewer.internal.core.io.common.reader.ContentReader;
import com.belvovio.viewer.internal.core.io.common.reader.FileContentReader;

import java.io.File;
import java.io.IOException;

public class FileSource implements ResourceSource {
  private final LicenseContext context;
  private final File file;

  public FileSource(LicenseContext context, File file) {
    this.context = context;
    this.file = file;
  }

  @Override
  public ContentReader open() throws IOException {
    // Each call builds a new reader over the same file.
    return new FileContentReader(file);
  }

  @Override
  public long getLength() {
    // File.length() gives 0 when the file does not exist.
    return file.length();
  }

  public File getFile() {
    return file;
  }
}
