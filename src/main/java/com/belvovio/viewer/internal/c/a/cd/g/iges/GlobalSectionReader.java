/*
 * Builds the intermediate record of the Global section that readFields in the base class then
 * decodes. Start-section lines (column 72 'S') are packed into field 0, the Global lines (column
 * 72 'G') are joined into one string, and then the field separator, the record separator and each
 * further parameter are appended in order. The shared line field must end on the first line after
 * the Global section, because readDataSections starts from it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// 
/// Provides reading of the Start and Global sections of ASCII IGES documents.
/// 
abstract class GlobalSectionReader extends AbstractIgesReader
{
	/// 
	/// Reads data from global parameters section of the document file.
	/// 
	/// if and only if reading of data from global parameters was successful.
	@Override
	protected boolean readGlobals()
	{
		ItemList<String> lines = new ItemList<String>();
		String continuation = "";
		boolean globalsDone = false;
		RecordList tempIntermediate = new RecordList();
		// Assigned before reading so that readFields works on this same record; fields 0, 1 and 2
		// are the start text and the two separators.
		this.intermediate = tempIntermediate;
		boolean headerRead = readGlobalHeader(lines, globalsDone, tempIntermediate);
		// When the header loop stops on a non-'S' line, that line is already in this.line and is
		// taken as the first Global line.
		String validLine = (headerRead ? readGlobalContinuation(continuation) : null);
		if (validLine != null)
		{
			String[] dummy;
			String dummy4 = readFieldSeparator(validLine, tempIntermediate);
			readRecordSeparator(dummy = new String[] { dummy4 }, tempIntermediate);
			dummy4 = dummy[0];
			readGlobalLines(dummy = new String[] { dummy4 }, tempIntermediate);
			dummy4 = dummy[0];
			// Whatever text is left in dummy[0] after the loop becomes the last field, which
			// readFields reads as the prefix.
			addField(dummy4, tempIntermediate);
			return true;
		}

		return false;
	}

	private String readGlobalLines(String[] dummy, RecordList tempIntermediate)
	{
		String temp = "";
		// Starts at 3 because fields 0 to 2 are already added; it only numbers the failing field
		// in the error message.
		int f = 3;
		try
		{
			do
			{
				temp = AsciiDecodingHelper.extractNextField(dummy, this.entity);
				if (temp != null)
				{
					tempIntermediate.add(temp);
				}

				f++;
			}
			while (temp != null);
		}
		catch (FormatException2 iex)
		{
			throw new FormatException2(Strings.format(" IgesFormatReaderAscii.ReadGlobalsToIntermediate(): Error reading field ({0}) to intermediate form in Global parameters section of the document", new Object[] { Integer.valueOf(f) }), iex);
		}

		return temp;
	}

	private static void addField(String dummy, RecordList tempIntermediate)
	{
		tempIntermediate.add(dummy);
	}

	private String readRecordSeparator(String[] dummy, RecordList tempIntermediate)
	{
		String recSep = AsciiDecodingHelper.extractNextField(dummy, this.entity);
		// An empty field keeps the default record separator ';'.
		if (recSep.length() == 0)
		{
			this.entity.setStartTerminator(';');
		}
		else if (recSep.length() == 1)
		{
			this.entity.setStartTerminator(recSep.charAt(0));
		}
		else
		{
			throw new FormatException2(" IgesFormatReaderAscii.ReadGlobalsToIntermediate(): Wrong format of record separator field (2) in Global parameters section");
		}

		tempIntermediate.add(Strings.fromChars(new char[] { this.entity.getStartTerminator() }));
		return recSep;
	}

	private String readFieldSeparator(String validLine, RecordList tempIntermediate)
	{
		String temp;
		if (validLine.charAt(0) == ',')
		{
			this.entity.setEndTerminator(',');
			temp = Strings.substringFrom(validLine, 1);
		}
		else if (validLine.charAt(0) == '1')
		{
			this.entity.setEndTerminator(validLine.charAt(2));
			temp = Strings.substringFrom(validLine, 4);
		}
		else
		{
			throw new FormatException2(" IgesFormatReaderAscii.ReadGlobalsToIntermediate(): Wrong format of field separator field (1) in Global parameters section");
		}

		tempIntermediate.add(Strings.fromChars(new char[] { this.entity.getEndTerminator() }));
		return temp;
	}

	private String readGlobalContinuation(String continuation)
	{
		// Only columns 0 to 71 of each 'G' line are joined; a line shorter than 72 characters ends
		// reading with null.
		while (this.line.charAt(72) == 'G')
		{
			continuation = Strings.concat(continuation, Strings.substring(this.line, 0, 72));
			this.line = this.fileReader.readString();
			if (this.line.length() >= 72)
			{
			}
			else
			{
				return null;
			}
		}

		return continuation;
	}

	private boolean readGlobalHeader(ItemList<String> lines, boolean globalsDone, RecordList tempIntermediate)
	{
		while (true)
		{
			this.line = this.fileReader.readString();
			if (this.line.length() >= 72)
			{
			}
			else
			{
				return false;
			}

			if (this.line.charAt(72) == 'S')
			{
				lines.addItem(Strings.substring(this.line, 0, 72));
			}
			else
			{
				// Assigning this parameter does not reach the caller; the returned value is what
				// reports success.
				globalsDone = true;
			}

			if (globalsDone)
			{
				break;
			}
		}

		// Added even when no 'S' lines were read; readFields unpacks this field into labels.
		tempIntermediate.add(AsciiDecodingHelper.packStrings(lines));
		return globalsDone;
	}
}
