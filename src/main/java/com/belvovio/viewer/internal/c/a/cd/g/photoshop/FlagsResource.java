/*
 * Keeps three boolean flags as bits 0-2 of one int and reads them from a 4-byte payload in either
 * of two layouts. Writing emits the default header, then one byte per flag, then a fourth byte
 * converted from the packed int.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.ImageException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.imaging.formats.psd.core.reflection2.exceptionMembers;

public class FlagsResource extends ContentHeader {
	private int flags;

	public FlagsResource(byte[] data) {
		// The payload must be exactly 4 bytes; a null array fails on the length access with
		// NullPointerException.
		if (data.length != 4) {
			throw new ImageException("Invalid lspf Resource data length");
		}

		// A zero last byte means the first three bytes each hold one flag. Otherwise bits 0, 1 and
		// 2 of the last byte give the flags, so a last byte of 5 sets the first and third flags.
		if ((data[3] & 0xff) == 0){
			this.setFirstFlag(exceptionMembers.toBoolean(Byte.valueOf(data[0])));
			this.setSecondFlag(exceptionMembers.toBoolean(Byte.valueOf(data[1])));
			this.setThirdFlag(exceptionMembers.toBoolean(Byte.valueOf(data[2])));
		} else// flags packed as bits of the last byte
		{
			byte packed = data[3];
			this.setFirstFlag(exceptionMembers.toBoolean(Boolean.valueOf((packed & 0xff & 1) != 0)));
			this.setSecondFlag(exceptionMembers.toBoolean(Boolean.valueOf((packed & 0xff & 2) != 0)));
			this.setThirdFlag(exceptionMembers.toBoolean(Boolean.valueOf((packed & 0xff & 4) != 0)));
		}
	}

	public FlagsResource(boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
		this.setFirstFlag(firstFlag);
		this.setSecondFlag(secondFlag);
		this.setThirdFlag(thirdFlag);
	}

	public FlagsResource() {
		this(false, false, false);
	}

	public final boolean isFirstFlag() { return (flags & 0x0001) != 0; }

	/**
	 * Each setter sets or clears only its own bit and leaves the other two unchanged.
	 */
	public final void setFirstFlag(boolean value) {
		if (value) {
			flags |= 0x00000001;
		} else {
			flags &= ~0x00000001;
		}
	}

	public final boolean isSecondFlag() { return (flags & 0x0002) != 0; }

	public final void setSecondFlag(boolean value) {
		if (value) {
			flags |= 0x00000002;
		} else {
			flags &= ~0x00000002;
		}
	}

	public final boolean isThirdFlag() { return (flags & 0x0004) != 0; }

	public final void setThirdFlag(boolean value) {
		if (value) {
			flags |= 0x00000004;
		} else {
			flags &= ~0x00000004;
		}
	}

	@Override
	public int getSignature() {return 943868237;}

	@Override
	public int getId() {return 1819504742;}

	@Override
	public int getLength() {return 4;}

	@Override
	public void writeBody(StreamContainer writer, int version) {
		writeDefaultHeader(writer);
		// With the first and third flags set, the first three bytes come from true, false and
		// true, and the fourth comes from the packed value 5.
		writer.write(new byte[] {exceptionMembers.toByte(Boolean.valueOf(this.isFirstFlag())),
				exceptionMembers.toByte(Boolean.valueOf(this.isSecondFlag())),
				exceptionMembers.toByte(Boolean.valueOf(this.isThirdFlag())),
				exceptionMembers.toByte(flags)});
	}
}
