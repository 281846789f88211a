/*
 * Fills a FontCollection from the drawing's binary font data, choosing the layout by version
 * string. Version "6" reads font entries of type 0x19 and takes each name from offset 6. Every
 * other version walks the font table's child nodes of type 0xD7 and decodes a fixed-layout record
 * of flags, name, Unicode ranges, character sets and ten single-byte values. Each decoded Font
 * gets an ID from its position and is added to the collection in table order.
 */
package com.belvovio.viewer.internal.visio;

class FontTableReader extends ChunkLoader
{
	private String version;
	private FontCollection fonts;
	
	public FontTableReader(FontCollection fonts, ShapeNode node, String version) throws Exception
	{
		super(fonts.getNode(), node);
		this.fonts = fonts;
		this.version = version;
	}
	
	@Override
	protected void run()
	{
		if ("6".equals(version))
		{
			for (int i = 0; i < getDocumentData().getFontEntries().getCount(); i++)
			{
				FontInfo3 fontInfo = getDocumentData().getFontEntries().getEntry(i);
				// Entries of any other type are skipped, but they still advance i, so IDs follow
				// the position in the whole entry list.
				if (fontInfo.getType() == 0x19)
				{
					byte[] data = fontInfo.getData();
					Font font = new Font();
					if (((int)data[2] & 0xFF) == 0x80) // Shift-JIS charset, decoded with code page 932
					{
                        // The name is decoded from offset 6 and leaves out the final byte of the
                        // data.
                        font.setName(Encoding.getEncoding(932).getString(data, 6, data.length - 7));
					}
					else
					{
						font.setName(BytesReader.readAnsiString(data, 6));
					}

					// In this layout the ID is the entry index minus one, so the entry at index 5
					// gets ID 4.
					font.setID(i - 1);
					fonts.add(font);
				}
			}
		}
		else
		{
			FontTableRecord fontTable = getDocumentData().getFontTable();
			for (int i = 0; i < fontTable.getCount(); i++)
			{
				ShapeNode node = fontTable.getChild(i);
				if (node.getHeader().getType() == 0xD7)
				{
					byte[] fontData = node.getContent().getBytes();
					// Records shorter than 106 bytes are skipped, because the fixed layout below
					// reads as far as byte 101.
					if (fontData.length >= 106)
					{
						Font font = new Font();
						font.setFlags(BytesReader.readInt32(fontData, 0));
						font.setName(BytesReader.readUnicodeStringAt(fontData, 4));
						// Four 32-bit values at offsets 68, 72, 76 and 80 are stored as a single
						// space-separated string.
						font.setUnicodeRanges(BytesReader.readInt32(fontData, 68) + " " + BytesReader.readInt32(fontData, 72) + " " + BytesReader.readInt32(fontData, 76) + " " + BytesReader.readInt32(fontData, 80));
						font.setCharSets(BytesReader.readInt32(fontData, 84) + " " + BytesReader.readInt32(fontData, 88));
						// Bytes 92 to 101 are masked with 0xFF so they are stored as unsigned
						// numbers from 0 to 255, not negative Java bytes.
						font.setPanos((fontData[92] & 0xFF) + " " + (fontData[93] & 0xFF) + " " + (fontData[94] & 0xFF) + " " + (fontData[95] & 0xFF) + " " + (fontData[96] & 0xFF) + " " + (fontData[97] & 0xFF) + " " + (fontData[98] & 0xFF) + " " + (fontData[99] & 0xFF) + " " + (fontData[100] & 0xFF) + " " + (fontData[101] & 0xFF));
						// Here the ID is the child's index in the font table, with no offset.
						font.setID(i);
						fonts.add(font);
					}
				}
			}
		}
	}
}
