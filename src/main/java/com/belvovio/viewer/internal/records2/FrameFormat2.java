/*
 * Holds the decoded properties of one frame-format element: two offsets, an index, two alignments,
 * hidden and locked flags, a timestamp and a list of style records. FrameFormatReader fills it
 * property by property, and FrameFormatWriter serializes it back. The style-record list is handed
 * out as the live field, so callers append to it in place.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.List;
import lombok.Getter;
import lombok.Setter;

public class FrameFormat2 extends PaintFill<ObjectId> {
	private final List<StyleRecord> styleRecords = new List<StyleRecord>();
	private DateTime dateTime = new DateTime();

    public FrameFormat2(ObjectId stamp) {
		super(19, stamp);
	}

    public DateTime getDateTime() {
        return dateTime.copy();
    }

    public void setDateTime(DateTime value) {
        dateTime = value.copy();
    }

    public IGenericList<StyleRecord> getStyleRecords() {
        return styleRecords;
    }

    /**
     * Lombok generates only a setter for this flag and for locked; the reader fills both from
     * stored booleans.
     */
    @Setter private boolean hidden;

    @Setter private boolean locked;
    @Getter @Setter private float offsetX;
    @Getter @Setter private float offsetY;
    @Getter @Setter private int index;
    @Getter @Setter private Alignment horizontalAlignment;
    @Getter @Setter private Alignment verticalAlignment;


}
