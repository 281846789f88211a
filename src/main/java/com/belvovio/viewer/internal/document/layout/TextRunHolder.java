/*
 * Holds a layer holder together with a settable output sink.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;

public interface TextRunHolder {
  boolean isEmpty();

  LayerHolder getHolder();

  void setOutput(OutputSink output);

  OutputSink getOutput();
}
