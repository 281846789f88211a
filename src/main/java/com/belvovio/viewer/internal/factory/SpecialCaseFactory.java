/*
 * Picks the field object for a tag number: one tag code gets a SegmentBuffer, and every other
 * number gets a ValueBase.
 */
package com.belvovio.viewer.internal.factory;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.fields.ValueBase;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.chunks.SegmentBuffer;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.tagfactory.TagFactory;

public class SpecialCaseFactory implements TagFactory {

    @Override
    public TiffTag createTag(int tagType) {
        // Tags whose low 16 bits are 0x927c are read as a SegmentBuffer.
        if ((tagType & 0xffff) == 0x927c)
            return new SegmentBuffer();
        // The full tagType, high bits included, reaches this line. Because of the mask above, a
        // value such as 0x1927c still goes to SegmentBuffer and never comes here.
        return new ValueBase(tagType);
    }
}
