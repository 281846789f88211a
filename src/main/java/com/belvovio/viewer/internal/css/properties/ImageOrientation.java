/*
 * Gives the real-number base handler the property name image-orientation and code 145; everything
 * else is inherited from RealHandler.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.RealHandler;

public class ImageOrientation extends RealHandler {

    @Override
    public String getKeyword() {
        return "image-orientation";
    }

    @Override
    public int getCode() {
        return 145;
    }
}
