/*
 * Two strings fixed at class load: a product name and text decoded from AutoShape2.patternData.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class ProductConstants {
    static final String productName = StringUtil.valueOrDefault("Aspose.Slides for Java", "");
    static final String licenseText = PatternDecoder.decodePattern(AutoShape2.patternData);
}
