/*
 * Turns a generic element into one of six bodiless record types chosen by its kind number, copying
 * only the size and reading nothing from the stream. Kinds 59, 60, 61, 65, 66 and 68 map to
 * TypedRecord, ClipRecord3, TerminatorRecord, MarkerRecord, PlaceholderRecord and PlainRecord. Any
 * other kind, including 62 to 64 and 67, returns false and leaves elements[0] unchanged.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.AbstractSizedRecord;
import com.belvovio.viewer.internal.drawing.binary.ClipRecord3;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.MarkerRecord;
import com.belvovio.viewer.internal.drawing.binary.PlaceholderRecord;
import com.belvovio.viewer.internal.drawing.binary.PlainRecord;
import com.belvovio.viewer.internal.drawing.binary.TerminatorRecord;
import com.belvovio.viewer.internal.drawing.binary.TypedRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ObjectRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        AbstractSizedRecord record;
        switch (elements[0].getKind()) {
            case 59: {
                record = new TypedRecord();
                break;
            }
            case 60: {
                record = new ClipRecord3();
                break;
            }
            case 61: {
                record = new TerminatorRecord();
                break;
            }
            case 65: {
                record = new MarkerRecord();
                break;
            }
            case 66: {
                record = new PlaceholderRecord();
                break;
            }
            case 68: {
                record = new PlainRecord();
                break;
            }
            default: {
                return false;
            }
        }
        // Only the size carries over from the original element. Unlike the other handlers, the new
        // record is not constructed from elements[0].
        record.setSize(elements[0].getSize());
        elements[0] = record;
        return true;
    }

    /**
     * Writes no body bytes and leaves the cursor untouched for all six record types.
     */
    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor cursor) {
    }
}
