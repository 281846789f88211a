/*
 * Holds a text position with its owner, scale and image format. create sets position to 0 and
 * stores the owner. The other fields are private and have no setters, so in every instance scale
 * stays 0.0f and format stays null, and the public default constructor also leaves owner null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.imaging2.ImageFormat2;

public class TextPosition2 implements ITextPosition  {
    private int position;
    private ImageRenderOptions owner;
    private float scale;
    private ImageFormat2 format;

    public static TextPosition2 create(ImageRenderOptions owner) {
        TextPosition2 textPosition = new TextPosition2();
        textPosition.position = 0;
        textPosition.owner = owner;
        return textPosition;
    }

    int getPosition() {
        return position;
    }

    final ImageFormat2 getFormat() {
        return format;
    }

    final ImageRenderOptions getOwner() {
        return owner;
    }

    final float getScale() {
        return scale;
    }
}
