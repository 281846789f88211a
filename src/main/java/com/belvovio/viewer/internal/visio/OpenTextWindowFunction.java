package com.belvovio.viewer.internal.visio;

/**
 * Names the OPENTEXTWIN function, and Paragraph interprets the integer 0.
 */
class OpenTextWindowFunction extends Paragraph {
    public OpenTextWindowFunction() {
        super(0, "OPENTEXTWIN");
    }
}
