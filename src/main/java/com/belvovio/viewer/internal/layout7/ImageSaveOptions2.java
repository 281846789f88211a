/*
 * Carries the settings for writing an image owned by a ShapeBase2: a compression flag, a file
 * name, and an optional output stream with a flag saying whether that stream is disposed.
 * hasOutputStream reports whether a stream was set. createStreamOptions wraps the current stream
 * and flag in a new OutputSink on each call.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.io.OutputStream;

public class ImageSaveOptions2 {
    private OutputStream outputStream;
    private ShapeBase2 pageSetup;
    private boolean compressed;
    private String fileName;
    private boolean disposeStream;
    
    ImageSaveOptions2(ShapeBase2 owner, boolean compress, String fn) {
        pageSetup = owner;
        compressed = compress;
        fileName = fn;
    }
    
    public String getImageFileName() {
        return fileName;
    }
    
    public void setImageFileName(String value) throws Exception {
        // Null is rejected first. The value is then compared with its own file-name part, and if
        // they differ an IllegalArgumentException is thrown and fileName is left unchanged.
        ArchiveUtil.checkNotNull(value, "ImageFileName");
        if (!StringUtil.isFileNameOf(PathUtil.getFileName(value), value)) {
            throw new IllegalArgumentException("ImageFileName must be a file name without path.");
        }
        
        fileName = value;
    }
    
    public void setDisposeStream(boolean value) {
        disposeStream = value;
    }
    
    public void setOutputStream(OutputStream value) {
        outputStream = value;
    }
    
    final boolean hasOutputStream() {
        if (outputStream != null) {
            return true;
        }
        
        return false;
    }
    
    final OutputSink createStreamOptions() {
        return new OutputSink(outputStream, disposeStream);
    }
}
