/*
 * Supplies font data from a file on disk: openStream opens the stored path for reading through
 * FileStreams, and isReady first checks the path with ByteUtils.isNotNullOrEmpty, then checks that
 * the file exists.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.io.FileStreams;
import com.belvovio.viewer.internal.io.Stream2;

public class FileFont extends StreamSource2
{
  private final String path;

  public String getPath()
  {
    return path;
  }

  public FileFont(String fontPath) {
    path = fontPath;
  }

  @Override
  public Stream2 openStream() throws Exception
  {
    return FileStreams.openRead(getPath());
  }

  @Override
  public boolean isReady()
  {
    if (!ByteUtils.isNotNullOrEmpty(getPath())) {
      return false;
    }
    return FileStreams.exists(getPath());
  }

  @Override
  public String toString()
  {
    return "FileFont[" + path + "]";
  }
}
