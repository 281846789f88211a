/*
 * Maps a tag type code to a new, empty tag object of the matching class, and two codes share
 * MatrixTag. Any other code throws FontFormatException2 with a message that names the type through
 * ArchiveException.typeName.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.imaging.engine.svg.core.icc.ArchiveException;
import com.belvovio.viewer.internal.imaging.engine.svg.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TagFactory {
    /**
     * Each call returns a fresh instance, which the caller then fills by reading.
     */
    public static TagBase createTag(int tagType) {
        switch (tagType) {
            case 1482250784: {
                return new BytesTag();
            }
            case 1667785060:
            case 1936077618: {
                return new MatrixTag();
            }
            case 1668641398: {
                return new SampledCurve();
            }
            case 1832993312: {
                return new ParametricCurve();
            }
            case 1833058592: {
                return new XyzTag();
            }
            case 1835430961: {
                return new CompositeGlyph();
            }
            case 1835430962: {
                return new Lut8Tag();
            }
            case 1885434465: {
                return new LegacyCurve();
            }
            case 1936287520: {
                return new SegmentedCurveSet();
            }
            default: {
                throw new FontFormatException2(StringUtil.format("Tag type {0} is not supported", ArchiveException.typeName(tagType)));
            }
        }
    }
}
