package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Trace;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// 
/// Reads normal formatted IGES files.
/// 
/// 
/// The section of each line is identified by the letter at index 72 of the line
/// ('D' for directory entries, 'P' for parameter data).
/// 
class NormalIgesReader extends GlobalSectionReader
{
	/// 
	/// Reads data from the document file, reading document from file and sorting into the intermediate
	/// form (strings holding entities and parameter fields).
	/// 
	/// if and only if reading of data was successful.
	@Override
	protected boolean readDataSections()
	{
		// The section letter is at index 72. The first line must be the Directory Entry line that
		// readGlobals left behind.
		if (this.line.charAt(72) != 'D')
		{
			return false;
		}

		{
			boolean firstEntry = true;
			boolean containsError = false;
			try
			{
				// firstEntry lets the first pass use the line already in this.line instead of
				// reading a new one.
				for(; firstEntry || this.line.charAt(72) == 'D'; firstEntry = false)
				{
					if (!firstEntry)
					{
						this.line = this.fileReader.readString();
					}

					if (this.line.charAt(72) != 'D')
					{
						break;
					}

					// Columns 73-79 hold the sequence number that keys the entry.
					int curEntityRef = HandleConverter.toInt32(Strings.substring(this.line, 73, 7));
					String entityEntryByte = Strings.substring(this.line, 0, 72);
					this.line = this.fileReader.readString();
					// One entry spans two lines: 72 characters from the first and columns 8-71 of
					// the second. 72 + 64 = 136, the length parseDirectoryEntry requires.
					entityEntryByte = Strings.concat(entityEntryByte, Strings.substring(this.line, 8, 64));
					this.entities.addItem(curEntityRef, parseDirectoryEntry(entityEntryByte));
				}
			}
			catch (FormatException2 sex)
			{
				// Only FormatException2 is caught. The read then reports failure, and entries
				// added before the error stay in the dictionary.
				containsError = true;
				Trace.write(Strings.concatAll(new String[] { "IgesFormatReaderNormal.ReadData(): Error reading and processing Directory Entry line: ", SpecialFolders.getOsVariant(), this.line, SpecialFolders.getOsVariant(), sex.toString() }));
			}

			if (containsError)
			{
				return false;
			}
		}

		{
			boolean containsError = false;
			StringBuilderWrapper commonIntermediateParamContent = new StringBuilderWrapper();
			try
			{
				while (this.line.charAt(72) == 'P')
				{
					// Columns 65-71 hold the pointer back to the directory entry. Consecutive
					// lines with the same pointer form one parameter record.
					String pPointerStr = Strings.substring(this.line, 65, 7);
					int prevEntityPointer = HandleConverter.toInt32(pPointerStr);
					// The record is keyed by the sequence number of its first line.
					int curPStringPointer = HandleConverter.toInt32(Strings.substring(this.line, 73, 7));
					commonIntermediateParamContent = new StringBuilderWrapper();
					commonIntermediateParamContent.append(Strings.substring(this.line, 0, 64));
					// The do-loop stops on the first line of the next record or section and leaves
					// it in this.line for the outer test.
					do
					{
						this.line = this.fileReader.readString();
						if (!Strings.areEqual(pPointerStr, Strings.substring(this.line, 65, 7)))
						{
							break;
						}

						commonIntermediateParamContent.append(Strings.substring(this.line, 0, 64));
					}
					while(Strings.areEqual(pPointerStr, Strings.substring(this.line, 65, 7)));

					AsciiIntermediateForm formattedIntermediateParam = readGlobalContinuationParameter(commonIntermediateParamContent.toString());
					this.parameters.addItem(curPStringPointer, formattedIntermediateParam);
					this.parametersByEntry.addItem(prevEntityPointer, formattedIntermediateParam);
					if (this.line.charAt(72) != 'P')
					{
						break;
					}
				}
			}
			catch (FormatException2 sex)
			{
				containsError = true;
				Trace.write(Strings.concatAll(new String[] { "IgesFormatReaderNormal.ReadData(): Error reading and processing Parameter Section line: ", SpecialFolders.getOsVariant(), this.line, SpecialFolders.getOsVariant(), sex.toString() }));
			}

			if (containsError)
			{
				return false;
			}
		}

		return true;
	}

	/// 
	/// Reads and sorts data from the parameter data string into a <see cref="T:RecordList" />.
	/// 
	/// String holding parameter data for parameters (usually from parameter section).
	/// This string is result for the indicated entities as non-spaced and non-separated list of values.
	/// 
	/// 
	/// Intermediate form representing data from  string,
	/// which can be ussed for further parameters reading, decoding and evaluation.
	/// 
	/// 
	/// In case when is not provided.
	/// 
	private AsciiIntermediateForm readGlobalContinuationParameter(String paramEntry)
	{
		if (paramEntry == null)
		{
			throw new ArgumentNullException2("paramEntry", "IgesFormatReaderNormal.GetIntermediateParametersAscii(): Null parameters content string is provided");
		}

		RecordList intermediate = new RecordList();
		// getEndTerminator holds the field delimiter and getStartTerminator the record delimiter,
		// both set while reading the Global section.
		String[] itemsLst = splitRecords(paramEntry, entity.getEndTerminator(), entity.getStartTerminator());
		for (String item : itemsLst)
		{
			String finalItem = item;
			// Items containing 'H' are passed through extractNextField again, and an item is
			// dropped when that returns null.
			if (Strings.contains(item, "H"))
			{
				String fieldValue = Strings.trimEnd(finalItem, this.entity.getStartTerminator());
				if ((finalItem = AsciiDecodingHelper.extractNextField(new String[] { fieldValue }, entity)) == null)
				{
					continue;
				}
			}

			intermediate.add(Strings.trim(finalItem));
		}

		return intermediate;
	}

	/// 
	/// Splits provided string into string array, according to separation fields, present in string
	/// and Global section fields.
	/// 
	/// String to be splited.
	/// Terminator of currently splited fields (same as used in provided string), usually comma (,).
	/// Terminator of Global section records (same as used in provided string), usually semicolon ( ; ).
	/// Array of separated strings.
	private static String[] splitRecords(String record, char splitSubdivision, char splitRecord)
	{
		// States: FirstChar parses the first field as an integer, KnownLength collects plain
		// fields, UnknownLength collects a Hollerith string of curStringLength characters, and
		// RecordEnd ignores the rest.
		final int ts_FirstChar = 0;
		final int ts_StringKnownLength = 1;
		final int ts_StringUnknownLength = 2;
		final int ts_RecordEnd = 3;
		int curStringLength = 0;
		int k = ts_FirstChar;
		StringBuilderWrapper item = new StringBuilderWrapper();
		ItemList<String> tempList = new ItemList<String>();
		for (int i = 0; i < record.length(); i++)
		{
			char c = record.charAt(i);
			if (k == ts_StringUnknownLength)
			{
				// The length is checked on the character after the string, and that character must
				// be the delimiter. For "3HABC,", the ',' arrives with 3 characters collected, so
				// "ABC" is added. "0H," adds an empty string.
				if (item.length() == curStringLength)
				{
					tempList.addItem(item.toString());
					item.setLength(0);
					if (c == splitSubdivision)
					{
						k = ts_StringKnownLength;
					}
					else if (c == splitRecord)
					{
						k = ts_RecordEnd;
					}
					else
					{
						// The state does not change and this character is not kept.
						Logger2.checkMessage(false, "expected field or record delimiter");
					}
				}
				else
				{
					item.appendChar(c);
				}
			}
			else if (k == ts_RecordEnd)
			{
				item.appendChar(c);
			}
			else
			{
				if (c == splitSubdivision)
				{
					if (k == ts_FirstChar)
					{
						// Only the first field is normalized through parseIntField, e.g. " 110"
						// becomes "110".
						tempList.addItem(IntFormatter.format(parseIntField(item.toString())));
					}
					else
					{
						tempList.addItem(item.toString());
					}

					k = ts_StringKnownLength;
					item.setLength(0);
				}
				else if (c == splitRecord)
				{
					if (k == ts_FirstChar)
					{
						tempList.addItem(IntFormatter.format(parseIntField(item.toString())));
					}
					else
					{
						tempList.addItem(item.toString());
					}

					k = ts_RecordEnd;
					item.setLength(0);
				}
				else if (c == 'H')
				{
					// Hollerith prefix: the number read so far is the length of the following string
					curStringLength = parseIntField(item.toString());
					item.setLength(0);
					k = ts_StringUnknownLength;
				}
				else
				{
					item.appendChar(c);
				}
			}
		}

		// Text after the record delimiter is never added. A last field with no delimiter after it,
		// including an unfinished Hollerith string, is also left out.
		return (String[])tempList.toArray(new String[] {  });
	}

	/// 
	/// Reads numeric field value from the string, represented by integer value.
	/// 
	/// String to be parsed and converted into an integer.
	/// Parsed interger value.
	public static int parseIntField(String input)
	{
		// Integer fields are parsed with a width of at most 7 characters.
		final int maxLength = 7;
		int value = parseIntWithWidth(input, maxLength);
		return value;
	}

	/// 
	/// Parses string for required integer field value.
	/// 
	/// Input data to be parsed (presumably numeric).
	/// Maximal possible number of characters for provided data (numeric representation). 
	/// Parsed integer for provided data.
	public static int parseIntWithWidth(String input, int parameterLength)
	{
		// This uses the current culture, unlike the invariant culture used for timestamps.
		int value = IntFormatter.parse(input, parameterLength, Binder.getCurrentCulture());
		return value;
	}

	/// 
	/// Parses string, representing directory entry (must be of proper length and format)
	/// and returns <see cref="T:IIntermediateForm" />, holding values of strings, etc.
	/// 
	/// Directory entry content string (must have length == 136).
	/// <see cref="T:IIntermediateForm" /> for provided directory entry string.
	/// Raised in case when is not provided.
	/// Raised in case of provided directory entry string doesn't match required length.
	private AsciiIntermediateForm parseDirectoryEntry(String directoryEntry)
	{
		if (directoryEntry == null)
		{
			throw new ArgumentNullException2("directoryEntry", "IgesFormatReaderNormal.GetIntermediateEntityAscii(): Null directory entry content string is provided");
		}

		final int compressedFormatTologicalParamsCount = 17;
		final int fieldDirectoryEntryCompressedLength = 8;
		final int directoryEntryCompressedAscLen = 136;
		if (directoryEntry.length() != directoryEntryCompressedAscLen)
		{
			throw new ArgumentException2("directoryEntry", Strings.concatAll(new String[] { "IgesFormatReaderNormal.GetIntermediateEntityAscii(): Provided Directory entry content string length doesn't match proper length for directory entry contents, provided: ", IntFormatter.format(directoryEntry.length()), ", should be: ", IntFormatter.format(directoryEntryCompressedAscLen) }));
		}

		RecordList intermediate = new RecordList();
		// 17 fields of 8 characters cover all 136 characters. Fields are not trimmed, so padding
		// spaces remain.
		for (int i = 0; i < compressedFormatTologicalParamsCount; i++)
		{
			intermediate.add(Strings.substring(directoryEntry, i * fieldDirectoryEntryCompressedLength, fieldDirectoryEntryCompressedLength));
		}

		return intermediate;
	}
}
