/*
 * Maps an integer block code to a newly created sub-block decoder through one static method, and
 * the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.gif;

import com.belvovio.viewer.internal.libs.graphics.imaging.internal.comments.CommentBlockDecoder;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.blocks.ExtensionBlockDecoder;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.blocks.ImageBlockDecoder;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.blocks.SubBlockDecoder;

/**
 * Creates a block decoder for the specified block code.
 */

public final class GifBlockDecoderFactory {

    public static SubBlockDecoder createBlockDecoder(int blockCode) {
        SubBlockDecoder result = null;
        switch (blockCode) {
            case 0:
                result = new ExtensionBlockDecoder();
                break;
            case 1:
                result = new ImageBlockDecoder();
                break;
            case 2:
                result = new CommentBlockDecoder();
                break;
            // Any code other than 0, 1 or 2 leaves result null, so callers get null instead of an
            // exception and must check for it.
            default:
                break;
        }
        return result;
    }

    private GifBlockDecoderFactory() {
    }
}
