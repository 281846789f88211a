/*
 * Gives a measurer's name and returns a FontRequest for a page or for a text run.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.paint4.FontRequest;

interface TextMeasurer2 {

    String getName();

    FontRequest measureText(PageInfo page);

    FontRequest measureFont(TextRun2 run);
}
