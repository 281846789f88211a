/*
 * Handler variant that only supplies Slide.getDefault() as its format.
 */
package com.belvovio.viewer.internal.mime;

class SlideHandler extends DefaultHandler {    
    @Override
    public Slide getFormat() {
        return Slide.getDefault();
    }
}
