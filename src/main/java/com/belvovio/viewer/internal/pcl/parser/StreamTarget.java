/*
 * Receives the input stream through setStream before the FinishListener onFinished does the work;
 * ParserBase implements it for ParseRunner.
 */
package com.belvovio.viewer.internal.pcl.parser;

import com.belvovio.viewer.internal.imaging.FinishListener;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface StreamTarget extends FinishListener {
    /**
     * Sets Stream
     * 
     * @param value
     *            The value.
     */
    void setStream(OutputSink value);
}
