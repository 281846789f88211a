package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.ByteConverter2;
import com.belvovio.viewer.internal.core.office.shapes.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.core.office.shapes.platform.system.StringUtils;

class ExternalReference
{
	//
	// Was this reference generated successfully?
	//
	boolean valid = true;

	//
	// Is the external reference to the current workbook
	//
	boolean isLocal = false;

	//
	// Cell address for inter cell formula reference
	//
	CellArea address;

	//
	// Cell address as presented in the original reference
	//
	String cellRef;

	//
	// The name of the workbook containing the name reference
	//
	String workbookName;

	//
	// The name of the worksheet containing the name reference
	//
	String sheetName;

	//
	// The raw reference
	//
	String rawReference;

	//
	// The type of relationship which accounts for the external reference, if known
	//
	String relationType;

	//
	// The relationship which is this external reference
	//
	ExternalReferenceFormula relationship;

	/**
	 * Bytes that write will need: a 4-byte header, the body, then two bytes plus the sheet name.
	 * For a valid reference on the Latin-1 sheet "Data" this is 4 + 6 + 2 + 1 + 4 + 1 = 18.
	 */
	int getSize()
	{
		int total = 4;

		//
		// Work out the length of the reference
		//
		if (valid) {
			total += 6;
		}
		else if (cellRef != null) {
			//
			// Tag + flags
			//
            total += 3;

			//
			// Name length
			//
            total += cellRef.length();

			//
			// Additional size for UTF-16 names
			//
			if (!StringRecordCodec.isLatin1(cellRef))
				total += cellRef.length();
		}

		//
		// Length of the worksheet name
		//
        total += 2;

		//
		// Worksheet name
		//
		if (sheetName != null)
		{
			total += 1; // Length byte.
			total += sheetName.length();
			total += 1; // Encoding byte.

			//
			// Additional size for UTF-16 strings
			//
			if (!StringRecordCodec.isLatin1(sheetName))
				total += sheetName.length() + 1;
		}

		return total;
	}

	//
	// Write to a byte array at the specified position
	//
	int write(byte[] data, int pos)
	{
		// Returns the number of bytes written: a name record when invalid, a ref3d record
		// otherwise.
		int start = pos;

		if (!valid)
		{
			//
			// External name reference
			//
			pos += writeName(data,pos);
		}
		else
		{
			//
			// External ref3d reference
			//
			pos += writeRef3d(data, pos);
		}

		return pos - start;
	}

	//
	// Write out the ref3d record
	//
	int writeRef3d(byte[] data, int pos)
	{
		int startPos = pos;
		data[pos] = (byte) ((81));
		data[pos+1] = (byte) ((0));

		// Skips the tag and the length slot; the length is filled in last, once the size is known.
		pos += 4;
		System.arraycopy(ByteConverter2.getBytes(address.startColumn), 0, data, pos, 2);
		System.arraycopy(ByteConverter2.getBytes(address.endColumn), 0, data, pos + 2, 2);
		// Rows are cast to one byte and keep only their low 8 bits, so rows above 255 wrap; parse
		// clamps XLS ranges to 255.
		data[pos+4] = (byte) address.startRow;
		data[pos + 5] = (byte) address.endRow;
		pos += 6;

		//
		// Package up the reference
		//
		if (sheetName != null)
		{
			// After the string, one more byte is skipped when the byte at start + 2 is zero, and
			// two otherwise.
			int start = pos;

			int[] pos2 = {pos};
			StringRecordCodec.writeStringWithLength(data, pos2, sheetName);
			pos = pos2[0];

			//
			// Fix byte length if this is sheet name is not unicode
			//
			if (data[start + 2] == 0)
				pos++;
			else
				pos += 2;
		}
		else {
			pos += 2;
		}

		//
		// Write out the length of the reference
		//
		System.arraycopy(ByteConverter2.getBytes((short)(pos - startPos - 4)), 0, data, startPos + 2, 2);

		// The stored length excludes the 4-byte header; a ref3d with no sheet name stores 8 and
		// returns 12.
		return pos - startPos;
	}

	//
	// Write out the name record
	//
	int writeName(byte[] data, int pos)
	{
		int startPos = pos;
		data[pos] = (byte)((82));
		data[pos+1] = (byte) ((0));
		pos += 4;

		//
		// Write out the name itself
		//
		if (cellRef != null) {
			int[] pos2 = {pos};
			StringRecordCodec.writeStringWithLength(data,pos2, cellRef);
			pos = pos2[0];
		}

		//
		// Package up the reference
		//
		if (sheetName != null)
		{
			int start = pos;

			int[] pos2 = {pos};
			StringRecordCodec.writeStringWithLength(data, pos2, sheetName);
			pos = pos2[0];

			//
			// Fix byte length if this is sheet name is not unicode
			//
			if (data[start + 2] == 0)
				pos++;
			else
				pos += 2;
		}
		else {
			pos += 2;
		}

		//
		// Write out the length of the reference
		//
		System.arraycopy(ByteConverter2.getBytes((short)(pos - startPos - 4)), 0, data, startPos + 2, 2);

		return pos - startPos;
	}

	//
	// Constructor
	//
	ExternalReference(ExternalReferenceFormula xr)
	{
		relationship = xr;
		parse();
	}

	//
	// Put the file name before '! in brackets
	//
	private String normalizePath(String externalPath)
	{
		// 'C:/dir/Book.xlsx'!A1 becomes 'C:/dir/[Book.xlsx]'!A1; text without '! is returned
		// unchanged.
		if (externalPath.indexOf("\'!") == -1)
		{
			return externalPath;
		}

		int i = externalPath.indexOf("\'!");

		char[] temp = externalPath.substring(0, 0 + i).toCharArray();
		int j;

        // j stops on the last slash or backslash before '!; with none it ends at -1 and the
        // bracket opens at the very start.
        for(j = temp.length - 1; j >= 0; --j)
        {
        	if (temp[j] == '\\' || temp[j] == '/') {
        		break;
        	}
        }

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(externalPath.substring(0, 0 + j + 1));
        stringBuilder.append("[");
        stringBuilder.append(externalPath.substring(j + 1, j + 1 + i - (j + 1)));
        stringBuilder.append("]");
        stringBuilder.append(externalPath.substring(i));

		return StringBuilderUtils.asString(stringBuilder);
	}

	//
	// Parse the formula and attempt to get the correct names
	//
	private void parse()
	{
		RenderContext2 context = relationship.owner.parent.context;
		boolean xls = !context.getWorkbook().isOpenXml();

		//
		// Start with an empty area
		//
		address = new CellArea();

		//
		// Work out the external reference properly
		//
		byte[] parsedFormula = relationship.getFormulaBytes();
		// Without formula bytes the reference comes from formulaText; empty text leaves valid true
		// and the area empty.
		if (parsedFormula == null)
		{
			//
			// Are we parsing a string
			//
			String ptg = relationship.formulaText;
			if (StringUtils.isNullOrEmpty(ptg))
				return;

			if (xls)
			{
				//
				// Look for sheet name
				//
                int sep = ptg.lastIndexOf('!');
				if (sep > -1)
				{
                    sheetName = ReferenceParser.unquote(ptg.substring(0, 0 + sep));
					sheetName = Assertions.normalize(sheetName, 0);
				}

				cellRef = ptg.substring(sep + 1);
			}
			else
			{
				if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath".equals(relationship.externalPath))
				{
					//
					// Add the missing brackets around the file name
					//
					if (ptg.indexOf('[') == -1)
					{
						ptg = normalizePath(ptg);
					}
				}

                String[] results = ReferenceParser.split(ptg, false);
				// Text that cannot be split marks the reference invalid and returns before cellRef
				// is set.
				if (results == null)
				{
					valid = false;
					return;
				}
				workbookName = results[0];
				sheetName = results[1];
				cellRef = results[2];
				relationType = relationship.externalPath;
			}

			if (cellRef.indexOf(':') == -1)
			{
                int[] arr = CellNames.parseCell((cellRef.toCharArray()), 0, cellRef.length() - 1, true, 1048575, 16383);
				if (arr != null)
				{
					if (arr[0] != -1)
					{
						address.startColumn = arr[0];
						address.endColumn = address.startColumn;
					}
					if (arr[1] != -1)
					{
						address.startRow = arr[1];
                        address.endRow = address.startRow;
					}
				}
				else
				{
					valid = false;
				}
			}
			else
			{
				address = CellArea.parseArea(cellRef);

				//
				// Clamp the area to the XLS limits
				//
				if (xls)
				{
					if (address.startColumn > 65535) address.startColumn = 65535;
					if (address.endColumn > 65535) address.endColumn = 65535;

					if (address.startRow > 255) address.startRow = 255;
					if (address.endRow > 255) address.endRow = 255;
				}
			}

			return;
		}
		else
		{
			// Tokens start at offset 2 in XLS bytes and at 4 otherwise.
			int start = xls ? 2 : 4;

			// Token 25 with a second byte of 0x40, 0x41 or 0x01 is skipped as four bytes before
			// the real token is read.
			if (parsedFormula[start] == 25)
			{
				switch(parsedFormula[start+1])
				{
				//
				// Skip a leading attribute token
				//
				case (byte)0x40: case (byte)0x41: case (byte)0x01: start += 4;
					break;
				}
			}

			short extRef = (short) -1;
			switch ((byte) parsedFormula[start])
			{
			//
			// Tokens that make the reference invalid
			//
			case 0x18: case 0x23: case 0x63: case 0x43:
				valid = false;
				break;

			//
			// Tokens that carry an external sheet index
			//
			case 0x39: case 0x79: case 0x59:
				valid = false;
				extRef = ByteConverter2.toInt16(parsedFormula, start + 1);
				break;
			}

			//
			// Is this part of the name reference simply referencing itself?
			// If so, simply change the reference type
			//
			boolean isSimple = false;
			boolean isLocal = false;

			if (extRef != -1)
			{
				CellRef2 xr = context.getExternalSheets().getEntry(extRef);
				// Rows are masked to compare them unsigned; the entry counts as simple only when
				// first and last row are both 65534.
				if (xr.firstRow == xr.lastRow &&
					(xr.firstRow & 0xffff) == 65534)
				{
					isSimple = true;
					if ((xr.sheetIndex & 0xffff) == context.getCurrentIndex())
						isLocal = true;
				}
			}

			//
			// Get the reference text
			//
			String txt = relationship.toFormulaString(new FormulaStringBuilder(context.getWorkbook(), 0));
			if (txt == null)
			{
				return;
			}

            int sep = txt.lastIndexOf('!');
			if (sep == -1)
			{
				cellRef = txt;
			}
			else if (sep == txt.length() - 1)
			{
				// A trailing '!' leaves no name, so the reference falls back to A1 on #REF!, or on
				// the first sheet for Open XML.
				sheetName = "#REF!";
				if (!xls)
				{
					sheetName = relationship.owner.parent.context.getSheet(0).getName();
				}
				cellRef = "A1";
			}
			else
			{
				//
				// Get the sheet name
				//
				sheetName = txt.substring(0, 0 + sep);

				// A leading quote drops the first and last characters, so 'My Sheet' becomes My
				// Sheet.
				if (!StringUtils.isNullOrEmpty(sheetName) && sheetName.charAt(0) == '\'')
					sheetName = sheetName.substring(1, 1 + (sheetName.length() - 2));

				//
				// Get the name
				//
				cellRef = StringUtils.CSharpReplaceFixed(txt.substring(sep + 1), "$", "");

				//
				// Get the external workbook
				//
				int idx = sheetName.indexOf(']');
				int sheetSep = idx;

				if (!xls)
				{
					if (idx != -1)
					{
						int firstSep = sheetName.indexOf('[');
						if (firstSep == 0)
						{
							// [Book.xlsx]Sheet1 gives workbook Book.xlsx and sheet Sheet1;
							// C:/dir/[Book.xlsx]Sheet1 gives workbook C:/dir/Book.xlsx.
							workbookName = sheetName.substring(1, 1 + (idx - 1));
						}
						else
						{
							workbookName = sheetName.substring(0, 0 + firstSep) + sheetName.substring(firstSep + 1, firstSep + 1 + (idx - firstSep - 1));
						}
						workbookName = StringUtils.CSharpReplaceFixed(workbookName, "\'\'", "\'");
                        sheetName = sheetName.substring(idx + 1);
					}
					else if (isSimple)
					{
						if (isLocal)
						{
							workbookName = context.getWorkbook().getFileName();
							sheetName = null;
						}
						else {
							workbookName = sheetName;
							sheetName = null;
						}
					}
				}

				//
				// Was the reference correctly formed
				//
				if (!valid && workbookName == null && (sheetName == null || "".equals(sheetName)))
				{
					IndexAction index = context.getNames().find(cellRef);
					// A non-zero sheet index is taken as one-based, so 1 picks sheet 0; zero
					// leaves the sheet name unset.
					if (index != null && index.getSheetIndex() != 0)
					{
						int idx2 = index.getSheetIndex() - 1;
						sheetName = context.getSheet(idx2).getName();
					}
				}

				if (xls)
				{
                    // A sheet name without a workbook part gets char 2 prefixed, after the name
                    // lookup above.
                    if (sheetSep == -1)
					{
						sheetName = ((char)2) + sheetName;
					}
					else {
						//
						// Remove any additional unnecessary escape chars
						//
						sheetName = Assertions.normalize(sheetName, 0);
					}
				}

				//
				// Replace an invalid sheet reference by the first sheet's name
				//
				if (!xls && "#REF!".equals(sheetName))
					sheetName = relationship.owner.parent.context.getSheet(0).getName();

				// The area is parsed only for valid references; invalid ones keep the empty area.
				if (valid)
					address = CellArea.parseArea(cellRef);
			}
		}
	}
}
