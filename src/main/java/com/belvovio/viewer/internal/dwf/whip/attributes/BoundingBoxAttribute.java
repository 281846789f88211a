/*
 * Reads a box record of kind 1 and, when the file's heuristics ask for it, shifts and scales the
 * box corners. The first data byte is peeked to tell a template reference, a quote byte 0x27, from
 * inline coordinates. Only the inline form reads a box, so a template record leaves the box as it
 * was before. The label is created empty in the constructor and is not filled by read.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipTransform;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BoundingBoxAttribute extends DwfWhipAttribute {
	public DwfWhipLogicalBox getBox() {
		return box;
	}

	private void setBox(DwfWhipLogicalBox value) {
		box = value;
	}

	private DwfWhipLogicalBox box;

	private void setLabel(DwfString value) {
		label = value;
	}

	private DwfString label;

	private boolean fromTemplate = false;

	public BoundingBoxAttribute() {
		setLabel(new DwfString());
	}

	@Override
	public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {

		super.read(reader, stream);

		int dataBytes;

		if (reader.getRecordKind() != 1)
			throw new BaseException("Operation is not valid for this object");

		stream.skipPrefix();

		byte[] bytes = stream.readBytes(1);
		dataBytes = bytes[0];

		if ((0xff & dataBytes) == 0x27) {
			// from a template
			fromTemplate = true;
		} else {
			// not from a template
			fromTemplate = false;
		}

		// Returns the peeked byte to the stream so that readBox, or skipPending in the template
		// case, starts at the first data byte.
		stream.pushBack(bytes);

		if (!fromTemplate)
			setBox(stream.readBox());

		reader.skipPending(stream);

		// Each coordinate is translated, multiplied by its axis scale and converted to int,
		// changing the box in place: with an x translate of 10 and an x scale of 0.5, a min x of
		// 30 becomes (30 + 10) * 0.5 = 20.
		if (getBox() != null
				&& ((DwfFileHeuristics) stream.getFileHeuristics().getValue()).shouldApplyTransform()) {
			DwfWhipTransform transform = ((DwfFileHeuristics) stream.getFileHeuristics().getValue()).getTransform();
			getBox().getMin().setX(TypeHelper
					.toInt((getBox().getMin().getX() + transform.getTranslate().getX()) * transform.getXScale()));
			getBox().getMin().setY(TypeHelper
					.toInt((getBox().getMin().getY() + transform.getTranslate().getY()) * transform.getYScale()));
			getBox().getMax().setX(TypeHelper
					.toInt((getBox().getMax().getX() + transform.getTranslate().getX()) * transform.getXScale()));
			getBox().getMax().setY(TypeHelper
					.toInt((getBox().getMax().getY() + transform.getTranslate().getY()) * transform.getYScale()));
		}

		setLoaded(true);
	}
}
