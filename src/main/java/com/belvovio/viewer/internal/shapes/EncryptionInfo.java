package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.collections.ListUtils;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.io.ByteStream;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.io.InputStream;

import java.util.ArrayList;

class EncryptionInfo
{
	static void readEncryptionInfo(InputStream stream, DocumentStorage target, Cipher2 cipher) throws Exception
	{
		byte[] tableInfo = new byte[8];

		stream.read(tableInfo, 0, 8);
		tableInfo = cipher.transform(tableInfo, 0L);

		int tableStart = ByteConverter2.readInt(tableInfo, 0);
		int tableLength = ByteConverter2.readInt(tableInfo, 4);

		int offsetInStream = tableStart;
		stream.seek(offsetInStream, 0);
		byte[] tableStream = readBytes(stream, tableLength);
		tableStream = cipher.transform(tableStream, 0L);

		int pos = 0;
		int numEntries = ByteConverter2.readInt(tableStream, pos);
		pos += 4;

		// each entry takes at least 20 bytes of the table
		if (numEntries < 0 || numEntries > (tableStream.length - 4) / 20)
			throw new Exception("Invalid encryption table entry count: " + numEntries);
		TokenInfo[] table = new TokenInfo[numEntries];

		for (int i = 0; i < numEntries; i++)
		{
			TokenInfo item = new TokenInfo();
			item.start = ByteConverter2.readInt(tableStream, pos);
			item.end = ByteConverter2.readInt(tableStream,  pos + 4);
			pos += 8;
			item.length = ByteConverter2.readShort(tableStream, pos);
			pos += 2;
			int nameLength = tableStream[pos] & 0xFF;
			pos += 1;
			item.quoted = ((tableStream[pos] & 0xFF) & 1) != 0;
			pos += 1;
			pos += 4;	// skip unknown 4 bytes
			item.text = Encoding2.forUnicode().decode2(tableStream, pos, nameLength * 2);
			pos += nameLength * 2 + 2;	// including \0\0
			table[i] = item;
		}

		if (table != null)
		{
			for (int i = 0; i < table.length; i++)
			{
				TokenInfo item = table[i];

				stream.seek(item.start, 0);
				byte[] encrypted = readBytes(stream, item.end);
				byte[] decrypted = cipher.transform(encrypted, item.length);

				if (item.quoted)
				{					
					target.getEntries().addStream(item.text, new ByteStream(decrypted));
				}
				else
				{
					DocumentStorage temp = null;
					try { temp = new DocumentStorage(new ByteStream(decrypted)); }
					catch (Exception e) { /* ignore */ }

					if (temp != null)
					{
						target.getEntries().addStorage(item.text, temp.getEntries());
					}
					else
					{
						target.getEntries().addStorageData(item.text, new ByteStream(decrypted));
					}
				}
			}
		}
	}


	static void writeEncryptionInfo(DocumentStorage target, Cipher2 cipher) throws Exception
	{
		ByteStream outputStream = new ByteStream();
		int length = 8;
		byte[] header = new byte[length];
		outputStream.write(header, 0, header.length);

		ArrayList table = new ArrayList();

		// Encrypt the XML entry and the 11-character MBD*/LNK* entries
		for (String entry : (Iterable<String>) target.getEntries().getEntryNames())
		{
			if ("XML".equals(entry))
			{
				appendStreamEntry(outputStream, target, entry, table, cipher);
			}
			else if (entry.length() == 11 && (entry.startsWith("MBD") || entry.startsWith("LNK")))
			{
				appendStreamEntry(outputStream, target, entry, table, cipher);
			}
		}

		if (table.size() == 0)
			return;

		appendStreamEntry(outputStream, target, "\u0005SummaryInformation", table, cipher);

		int start = (int)outputStream.position();
		ByteStream tableStream = new ByteStream();
		tableStream.write(ByteConverter2.intBytes(table.size()), 0, 4);

		for (int i = 0; i < table.size(); i++)
		{
			TokenInfo se = (TokenInfo)table.get(i);

			target.getEntries().removeEntry(se.text);

			tableStream.write(ByteConverter2.intBytes(se.start), 0, 4);
			tableStream.write(ByteConverter2.intBytes(se.end), 0, 4);
			tableStream.write(ByteConverter2.intBytes(se.length), 0, 2);
			tableStream.writeByte((byte)se.text.length());
			tableStream.writeByte((byte)(se.quoted ? 1 : 0));
			tableStream.write(header, 0, 4);	// write unknown 4 bytes
			tableStream.write(Encoding2.forUnicode().encode4(se.text), 0, se.text.length() * 2);
			tableStream.write(header, 0, 2);
		}

		int tableLength = (int)tableStream.size();
		byte[] t = tableStream.toBytes();
		byte[] t1 = cipher.transform(t, 0L);
		outputStream.write(t1, 0, t1.length);

		System.arraycopy(ByteConverter2.intBytes(start), 0, header, 0, 4);
		System.arraycopy(ByteConverter2.intBytes(tableLength), 0, header, 4, 4);

		t = cipher.transform(header, 0L);
		outputStream.seek(0, 0);	// SeekOrigin.Begin
		outputStream.write(t, 0, t.length);

		outputStream.seek(0, 0);			// SeekOrigin.Begin
		target.getEntries().addStream("encryption", outputStream);
	}


	private static byte[] readBytes(InputStream stream, int length) throws Exception
	{
		if (length < 0)
			throw new Exception("Invalid encryption data length: " + length);

		ByteStream buffer = new ByteStream();
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;

		while (remaining > 0)
		{
			int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n <= 0)
				break;
			buffer.write(chunk, 0, n);
			remaining -= n;
		}

		if (remaining > 0)
			throw new Exception("Unexpected end of encryption data");

		return buffer.toBytes();
	}


	private static void appendStreamEntry(ByteStream stream, DocumentStorage target,
			String nameTable, ArrayList table, Cipher2 cipher) throws Exception
	{
		TokenInfo item = new TokenInfo();
		ListUtils.add(table, item);
		item.text = nameTable;
		item.length = table.size();
		item.start = (int)stream.position();

		boolean pure = false;
		Object entry = target.getEntries().getEntry(nameTable);

		InputStream mbdBlob = null;

		if (entry instanceof StyleMap)
		{
			ByteStream ms = new ByteStream();
			DocumentStorage txStorage = 
					new DocumentStorage((StyleMap)entry);
			txStorage.save(ms);
			ms.seek(0, 0);
			mbdBlob = ms;
		}
		else
		{
			pure = true;
			mbdBlob = (ByteStream)entry;
		}

		byte[] mbdBlobBytes = StreamUtils.readAndClose(mbdBlob, false);

		item.quoted = pure;
		mbdBlobBytes = cipher.transform(mbdBlobBytes, item.length);
		item.end = mbdBlobBytes.length;
		stream.write(mbdBlobBytes, 0, mbdBlobBytes.length);
	}

}
