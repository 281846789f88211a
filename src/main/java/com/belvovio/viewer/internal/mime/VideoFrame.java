/*
 * Exception type that passes its message to ParseException2 and adds nothing else.
 */
package com.belvovio.viewer.internal.mime;

class VideoFrame extends ParseException2 {

    public VideoFrame(String message) {
        super(message);
    }
}
