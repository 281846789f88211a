/*
 * Turns a video frame into a source string. When the embedImages option is true it returns a
 * base64 mp4 data URI of the video bytes. Otherwise it saves the video through the source's
 * resources and builds a path with the slidesPath option.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class VideoFrameSources {
    public static <T> String getFrameSource(VideoShape videoFrame, ElementNode2<T> source) {
        if (videoFrame == null) {
            throw new ImageFormatException("Parameter videoFrame can't be null");
        }
        // embedImages must be present as a Boolean; a missing entry fails on unboxing.
        if ((Boolean)source.getOptions().get("embedImages"))
            return StringUtil.concat("data:video/mp4;base64, " , ObjectConverter.toBase64String(videoFrame.getVideo().getBinaryData()));

        return ShapeImageResolver.buildPath(source.getResources().saveResource(videoFrame.getVideo()), (String)source.getOptions().get("slidesPath"));
    }
}
