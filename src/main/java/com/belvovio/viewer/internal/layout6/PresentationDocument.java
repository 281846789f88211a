/*
 * Describes a paragraph style binary layout: the constructor registers the byte offset for each
 * numeric property id and the byte and bit-mask keys for flag properties. The header, trailer and
 * footer byte patterns and their sizes start with defaults here, and subclasses can replace most
 * of them through the protected setters.
 */
package com.belvovio.viewer.internal.layout6;

class PresentationDocument extends ParagraphStyle {

	private byte[] header = new byte[] { (byte) 0x93, (byte) 0x01 };
	private int headerSize = 8;
	private byte[] trailer = new byte[] { (byte) 0x80 };
	private int trailerSize = 34;
	private byte[] footer = new byte[] { (byte) 0x01 };
	private int footerSize = 41;

	public PresentationDocument() {
		// Offsets mostly rise by 4, with steps of 2 at 30 and 46 and steps of 8 from 46 to 102;
		// ids 68 and 112 share offset 54, while 72 and 76 point back into the early range.
		putOffset(54, 0);
		putOffset(55, 4);
		putOffset(56, 8);
		putOffset(57, 12);
		putOffset(58, 16);
		putOffset(59, 20);
		putOffset(60, 24);
		putOffset(61, 28);
		putOffset(62, 30);
		putOffset(63, 34);
		putOffset(66, 36);
		putOffset(195, 40);
		putOffset(111, 44);
		putOffset(67, 46);
		putOffset(68, 54);
		putOffset(112, 54);
		putOffset(69, 62);
		putOffset(70, 70);
		putOffset(71, 78);
		putOffset(73, 86);
		putOffset(74, 94);
		putOffset(75, 102);
		putOffset(72, 16);
		putOffset(76, 32);
		putOffset(64, 146);
		putOffset(65, 147);
		putOffset(77, 267);
		// Each key names a byte index and a mask. Ids 105, 103, 101, 115 and 255853196 map to two
		// keys each, e.g. 115 tests mask 0x20 of byte 20 and mask 0xe0 of byte 31.
		putKeys(109, new FontKey(35, (byte) 4));
		putKeys(110, new FontKey(35, (byte) 8));
		putKeys(105, new FontKey[] { new FontKey(8, (byte) 32), new FontKey(14, (byte) 4) });
		putKeys(103, new FontKey[] { new FontKey(9, (byte) 0x80), new FontKey(13, (byte) 0x80) });
		// Ids 196, 255852593 and 69 all register the same key, byte 14 mask 2.
		putKeys(196, new FontKey(14, (byte) 2));
		putKeys(255852593, new FontKey(14, (byte) 2));
		putKeys(255852594, new FontKey(14, (byte) 4));
		putKeys(69, new FontKey(14, (byte) 2));
		putKeys(101, new FontKey[] { new FontKey(14, (byte) 32), new FontKey(2, (byte) 3) });
		putKeys(115, new FontKey[] { new FontKey(20, (byte) 32), new FontKey(31, (byte) 0xe0) });
		putKeys(116, new FontKey(20, (byte) 64));
		putKeys(118, new FontKey(14, (byte) 4));
		putKeys(255853196, new FontKey[] { new FontKey(41, (byte) 4), new FontKey(41, (byte) 8) });
	}

	/**
	 * Stores the given array as is, without copying it.
	 */
	protected final void setHeader(byte[] header) {
		this.header = header;
	}

	protected final void setTrailer(byte[] trailer) {
		this.trailer = trailer;
	}

	protected final void setTrailerSize(int trailerSize) {
		this.trailerSize = trailerSize;
	}

	protected final void setFooter(byte[] footer) {
		this.footer = footer;
	}

	protected final void setFooterSize(int footerSize) {
		this.footerSize = footerSize;
	}
}
