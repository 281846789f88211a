/*
 * Fills a fixed record layout into inherited tables from its constructor. It maps a set of keys to
 * byte offsets and other keys to one or two FontKey rules, then sets header, trailer and footer
 * byte arrays along with trailer and footer sizes. For example, putOffset(0x43, 0x0c) records that
 * key 0x43 sits at offset 0x0c.
 */
package com.belvovio.viewer.internal.layout6;

class RecordTemplate extends PresentationDocument {
	
	RecordTemplate() {
		putOffset(0x36, 0x00);
		putOffset(0x37, 0x04);
		putOffset(0x38, 0x08);
		putOffset(0x43, 0x0c);
		// Keys 0x44 and 0x70 share offset 0x14.
		putOffset(0x44, 0x14);
		putOffset(0x70, 0x14);
		putOffset(0x45, 0x1c);
		putOffset(0x46, 0x24);
		putOffset(0x47, 0x2c);
		putOffset(0x39, 0x34);
		putOffset(0x3a, 0x38);
		putOffset(0x3b, 0x3c);
		putOffset(0x3c, 0x40);
		putOffset(0x49, 0x44);
		putOffset(0x4a, 0x4c);
		putOffset(0x4b, 0x54);
		putOffset(0x3d, 0x5c);
		putOffset(0x3f, 0x5e);
		putOffset(0xc3, 0x60);
		putOffset(0x3e, 0x64);
		putOffset(0x42, 0x68);
		putOffset(0x6f, 0x6c);
		
		putPrimaryRule(0x6d, new FontKey(35, (byte)0x04));
		putPrimaryRule(0x6e, new FontKey(35, (byte)0x08));
		// Keys registered with two FontKeys keep both in the array, in the order given.
		putPrimaryRules(0x69, new FontKey[] { new FontKey(10, (byte)0x08), new FontKey(33, (byte)0x01) });
		putPrimaryRule(0x6a, new FontKey(10, (byte)0x10));
		putPrimaryRules(0x67, new FontKey[] { new FontKey(10, (byte)0x40), new FontKey(32, (byte)0x40) });
		putPrimaryRule(0x6b, new FontKey(13, (byte)0xfd));
		putPrimaryRule(0x66, new FontKey(10, (byte)0x04));
		putPrimaryRules(255852596, new FontKey[] { new FontKey(14, (byte)0x02), new FontKey(14, (byte)0x04) });
		putPrimaryRule(0x73, new FontKey(32, (byte)0x40));
		putPrimaryRule(0xc4, new FontKey(33, (byte)0x08));
		// Key 0x74 maps to the empty FontKey.
		putPrimaryRule(0x74, FontKey.getEmpty());
		putPrimaryRules(0x76, new FontKey[] { new FontKey(14, (byte)0x02), new FontKey(14, (byte)0x04) });
		
		// The header is empty, while the trailer and footer each get a size and a short byte
		// array.
		setHeader(new byte[] { });
		setTrailerSize(0x23);
		setTrailer(new byte[] { 0x02 });
		setFooterSize(0x33);
		setFooter(new byte[] { (byte)0x80, 0x02 });
	}	
}
