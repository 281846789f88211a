/*
 * Gives a part of the content that can be opened for reading and report its length.
 */
package com.belvovio.viewer.internal.io.source;

import com.belvovio.viewer.internal.core.io.common.reader.ContentReader;

import java.io.IOException;

public interface ResourceSource {
  ContentReader open() throws IOException;

  long getLength();
}
