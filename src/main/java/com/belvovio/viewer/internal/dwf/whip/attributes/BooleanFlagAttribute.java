/*
 * Turns a single-character record into a visibility flag: a format tag starting with uppercase V
 * means visible and lowercase v means hidden. Only record kind 0 is accepted, and nothing is read
 * from the stream beyond what the base read consumes.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Shows or hides elements of the vectorized object
 */
public class BooleanFlagAttribute extends DwfWhipAttribute {

	private boolean visible;

	public boolean isVisible() {
		return this.visible;
	}

	private void setVisible(boolean isVisible) {
		this.visible = isVisible;
	}

	@Override
	public void read(DwfWhipRecordReader objReader, DwfWhipStreamReader stream) {
		super.read(objReader, stream);
		if (objReader.getRecordKind() != 0)
			throw new BaseException("Operate is not valid for this object");

		// Only the first character of the tag is inspected, so letter case alone decides the
		// result; any other letter throws.
		char kindChar = objReader.getFormatTag().charAt(0);
		switch (kindChar) {
		case 'V':
			setVisible(true);
			break;
		case 'v':
			setVisible(false);
			break;
		default:
			throw new BaseException("Operate is not valid for this object");
		}

		setLoaded(true);
	}
}
