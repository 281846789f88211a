/*
 * Loads the directory of a ZIP archive from an OutputStream2 into a map of ZipEntry2 objects keyed
 * by file name, for lookup and iteration. The static open method takes the caller's stream, marks
 * it as not owned and calls readCentralDirectory. That method finds the end-of-central-directory
 * record, follows the ZIP64 locator when the 32-bit directory offset is 0xFFFFFFFF, and reads the
 * directory entries. It rebuilds the map from local headers read in order when the record is not
 * found, the stream cannot seek, or the entry at offset 0 has no valid local header. Each reading
 * step relies on the stream position left by the step before it.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.shapes.Encoding2;
import com.belvovio.viewer.internal.core.formats.zip.common.collections.MapFactory;
import com.belvovio.viewer.internal.core.formats.zip.system.util.ByteConverter2;
import com.belvovio.viewer.internal.core.formats.zip.system.util.Disposer;
import com.belvovio.viewer.internal.core.formats.zip.system.util.Drawable;
import com.belvovio.viewer.internal.core.formats.zip.system.util.StringUtils;
import com.belvovio.viewer.internal.core.formats.zip.system.util.io.FileStreams;
import com.belvovio.viewer.internal.core.formats.zip.system.util.io.OutputStream2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Iteration yields the ZipEntry2 values in map order, and dispose releases the stream only when
 * this object opened it.
 */
public class ZipArchive implements Drawable, Iterable
{
	public void setReadOnly(boolean value)
	{
		m_bReadOnly = value;
	}

	public void setVersion(int value)
	{
		m_iVersion = value;
	}

	public void setComment(String value)
	{
		m_strComment = value;
		m_bDirty = true;
	}

	public void setDiskNumber(int value)
	{
		_diskNumber = value;
	}

	public Encoding2 getEncoding()
	{
		return m_encoding;
	}

	public int getMode()
	{
		return m_mode;
	}

	public static Encoding2 getDefaultEncoding()
	{
		return _defaultEncoding;
	}

	public int getModifiers()
	{
		return m_Modifiers;
	}

	private boolean m_bDirty;
	public void markDirty()
	{
		m_bDirty = true;
	}

	private String m_strFileName;
	private OutputStream2 m_ioStream;
	private OutputStream2 m_ioTempStream;
	/**
	 * True when getStream opened the file itself; open sets it false, and releaseResources and the
	 * read-failure path dispose the stream only when it is true.
	 */
	private boolean m_bOwnStream = true;
	private boolean m_bDisposed;
	private Object m_ReadWriteSyncRoot = new Object();

	private boolean m_bReadOnly;
	private int m_iVersion;
	private String m_strComment;
	/**
	 * Position of the end-of-central-directory signature, or -1 until one is found; the entry
	 * readers seek back here only when it is above 0.
	 */
	private long m_lEOCDPosition = -1;
	private HashMap m_hmEntries;
	private int m_entriesOnDisk;
	private int m_totalEntries;
	private long m_lNumberOfSegments;
	private long m_lCentralDirOffset;
	private long m_lZip64EOCDOffset;
	private Encoding2 m_encoding = Encoding2.fromName("IBM437");
	private int m_mode = 0;
	private static Encoding2 _defaultEncoding = Encoding2.fromName("IBM437");

	private int _bufferSize = 32 * 1024;
	public int _diskNumber = 0;

	private int m_Modifiers;
	private String m_basePath;

	private String m_tempPath;


	/**
	 * Starts empty, read-only and dirty with version 6; readCentralDirectory clears the dirty flag
	 * once an archive has loaded.
	 */
	public ZipArchive()
	{
		m_strFileName = null;
		m_bDirty = true;
		setReadOnly(true);
		setVersion(6);
		resetEntries();
	}

	/**
	 * Swaps in a new map from MapFactory and copies over any entries from the old one; from the
	 * constructor the old map is null, so the result is empty.
	 */
	private void resetEntries()
	{
		HashMap old = m_hmEntries;
		m_hmEntries = MapFactory.create();
		if (old != null)
		{
			if (old.size() > 0)
			{
				Set<String> keys = old.keySet();
				Iterator<String> itr = keys.iterator();
				while (itr.hasNext())
				{
					String key = itr.next();
					m_hmEntries.put(key, old.get(key));
				}
			}
		}
	}

	@Override
	public Iterator iterator()
	{
		return m_hmEntries.values().iterator();
	}

	/**
	 * Tries the normalized path as a key, then the same path with every forward slash turned into
	 * a backslash, so "dir/a.txt" also finds an entry stored as "dir\a.txt"; returns null when
	 * neither key exists.
	 */
	public ZipEntry2 findEntry(String pathInArchive)
	{
		String normalized = ZipHeaders.normalizePath(pathInArchive);
		String normalized2;

		if (m_hmEntries.containsKey(normalized))
			{ return (ZipEntry2)m_hmEntries.get(normalized); }
		else 
		{
			normalized2 = StringUtils.replace(normalized, "/", "\\");
		if(m_hmEntries.containsKey(normalized2))
			{ return (ZipEntry2)m_hmEntries.get(normalized2); }
		}

		return null;
	}

	public ZipEntry2 getEntry(String name)
	{
		return findEntry(name);
	}


	public OutputStream2 openEntryStream(ZipEntry2 ZipEntry) throws Exception
	{
		return ZipEntry.openReader();
	}

	/**
	 * Returns -1 when getEntry finds nothing and 1 otherwise.
	 */
	public int checkEntry(String name, boolean caseInsensitive)
	{
		if (getEntry(name) == null)
		{
			return -1;
		}
		return 1;
	}

	public int getEntryCount()
	{
		return this.m_hmEntries.size();
	}


	@Override
	public void dispose() throws Exception
	{
		releaseResources(true);
		Disposer.suppressFinalize(this);
	}

	public void close() throws Exception {
		this.dispose();
	}

	/**
	 * Runs only once, because later calls return as soon as m_bDisposed is set. The temp stream is
	 * disposed only when a temp path, a file name and the stream are all set.
	 */
	protected void releaseResources(boolean disposing) throws Exception
	{
		if (m_bDisposed)
		{
			return;
		}

		if (disposing)
		{
			if (m_bOwnStream && m_ioStream != null)
			{
				m_ioStream.dispose();
				m_ioStream = null;
			}
			if (m_tempPath != null && m_strFileName != null && m_ioTempStream != null)
			{
				m_ioTempStream.dispose();
				m_ioTempStream = null;
			}
		}

		m_bDisposed = true;
	}

	/**
	 * Opens the file lazily, preferring m_basePath over m_strFileName; with neither set and no
	 * stream already held, it returns null.
	 */
	public OutputStream2 getStream() throws Exception
	{
		if (m_ioStream == null)
		{
			if (m_basePath != null || m_strFileName != null)
			{
				m_ioStream = FileStreams.open((m_basePath == null ? m_strFileName : m_basePath), 3, 1, 3);
				m_bOwnStream = true;
			}
		}
		return m_ioStream;
	}

	/**
	 * Any exception raised while reading is caught, so the archive is returned with whatever
	 * entries were read before the failure.
	 */
	public static ZipArchive open(OutputStream2 ZipStream) throws Exception
	{
		if (ZipStream == null)
		{
			throw new IllegalArgumentException("zipStream");
		}

		ZipArchive zipFile = new ZipArchive();

		try
		{
			zipFile.m_encoding = getDefaultEncoding();
			zipFile.m_mode = 2;
			// A stream already at position 0 is used directly; otherwise it is wrapped in an
			// OffsetStream.
			zipFile.m_ioStream = ((ZipStream.getPosition() == 0) ? ZipStream : new OffsetStream(ZipStream));
			zipFile.m_bOwnStream = false;

			zipFile.readCentralDirectory();
		}
		catch (Exception ex)
		{
		}

		return zipFile;
	}

	private void readCentralDirectory() throws Exception {
		OutputStream2 sr = getStream();
		try {
			m_basePath = m_strFileName;

			// Without seeking, the end record cannot be reached, so the entries come from local
			// headers read in order.
			if (!sr.canSeek()) {
				readEntriesLenient(this);
				return;
			}

			byte[] buffer = new byte[16];

			// an archive that starts with the end of central directory signature has no entries
			sr.read(buffer, 0, 4);
			if (ByteConverter2.readUInt32(buffer, 0) == 0x06054b50L)
				return;

			int nTries = 0;
			boolean endOfCentralDirectoryFound = false;
			// The fixed end record is 22 bytes, so when the archive has no comment its signature
			// sits exactly 22 bytes before the end.
			sr.seek(sr.getLength() - 22, 0);

			sr.read(buffer, 0, 4);

			if (ByteConverter2.readUInt32(buffer, 0) == 0x06054b50L) {
				endOfCentralDirectoryFound = true;
			} else {
				// The backward scan starts 64 bytes from the end. After failed try n it steps back
				// 32*(1+n)*n bytes, that is 64, then 192, then 384, so the scans start at
				// length-64, length-128, length-320 and length-704. It stops at position 0, on a
				// match, or once pos is no longer above maxSeekback.
				long seekBackSteps = 8 * 8;
				long minimumBytesForEndOfCentralDirectoryRecord = 10;
				long pos = sr.getLength() - seekBackSteps;
				// search no further back than 16 KB from the end of the archive
				long maxSeekback = Math.max(sr.getLength() - 0x4000, minimumBytesForEndOfCentralDirectoryRecord);

				do {
					if (pos < 0) pos = 0;
					sr.seek(pos, 0);

					if (ZipHeaders.seekToSignature(sr, 0x06054b50) != -1L) {
						endOfCentralDirectoryFound = true;
					} else {
						// Failed to find the signature. At the beginning of the file there is nothing left to search.
						if (pos == 0)
							break;

						nTries++;
						pos -= 32 * (1 + nTries) * nTries;
					}
				} while (!endOfCentralDirectoryFound && pos > maxSeekback);
			}

			if (endOfCentralDirectoryFound) {
				// The stream sits just past the 4-byte signature, so the record starts 4 bytes
				// back.
				m_lEOCDPosition = sr.getPosition() - 4;
				// These 16 bytes are the rest of the fixed record: disk numbers and entry counts
				// at bytes 0 to 7, the directory size at 8 and the directory offset at 12.
				sr.read(buffer, 0, buffer.length);

				// The 16-bit field at offset 2, plus one, gives the segment count, so 0 means a
				// single segment; 0xFFFF (65535) is rejected before the increment.
				m_lNumberOfSegments = ByteConverter2.readUInt16(buffer, 2) & 0xffff;
				if ((m_lNumberOfSegments & 0xffffffffL) == (long) (Short.MAX_VALUE * 2L + 1))
					throw new ArchiveException("Spanned archives with more than 65534 segments are not supported at this time.");

				m_lNumberOfSegments += 1L;

				long val = ByteConverter2.readUInt32(buffer, 12);
				// An offset of 0xFFFFFFFF means the real offset is in the ZIP64 records; otherwise
				// the stream is placed at the directory start for readEntries.
				if ((val & 0xffffffffL) == 0xffffffffL) {
					readZip64EndRecord(this);
				} else {
					m_lCentralDirOffset = val;
					sr.seek((val & 0xffffffffL), 0);
				}
				readEntries();

				// the first entry is not usable, so read the local headers sequentially instead
				if (!startsWithEntry(this)) {

					sr.seek(0, 0);
					readEntriesLenient(this);
				}
			} else {
				sr.seek(0, 0);
				readEntriesLenient(this);
			}
		} catch (Exception ex) {
			if (m_bOwnStream && m_ioStream != null) {
				m_ioStream.dispose();
				m_ioStream = null;
			}
			throw new ArchiveException("Cannot read that as a ZipFile", ex);
		}

		// Cleared last because readEndOfCentralDirectory calls setComment, which would otherwise
		// leave a freshly read archive marked dirty.
		m_bDirty = false;
	}

	/**
	 * Checks the local header of the first entry found at offset 0; an archive with no such entry
	 * counts as not starting with an entry.
	 */
	private static boolean startsWithEntry(ZipArchive archive) throws Exception
	{
		ZipEntry2 zipEntry = null;
		Iterator iter = archive.m_hmEntries.values().iterator();
		while (iter.hasNext())
		{
			ZipEntry2 entry = (ZipEntry2)iter.next();
			if (entry.localHeaderOffset == 0)
			{
				zipEntry = entry;
				break;
			}
		}
		if (zipEntry == null)
		{
			return false;
		}
		return zipEntry.isValidLocalHeader();
	}

	/**
	 * Expects the stream 20 bytes past the end signature, which is where readCentralDirectory
	 * leaves it after reading the 16-byte record body.
	 */
	private static void readZip64EndRecord(ZipArchive archive) throws Exception
	{
		OutputStream2 sr = archive.getStream();
		byte[] buffer = new byte[16];
		// Moving back 40 bytes lands 20 bytes before the end signature, at the ZIP64 locator;
		// bytes 8 to 15 of the locator hold the offset of the ZIP64 end record.
		sr.seek(-40, 1);
		sr.read(buffer, 0, 16);

		long offsetOfEndRecord = ByteConverter2.readInt64(buffer, 8); 

		// The 32-bit offset keeps its 0xFFFFFFFF marker, and the position of the ZIP64 record is
		// stored separately.
		archive.m_lCentralDirOffset = 0xffffffffL;
		archive.m_lZip64EOCDOffset = offsetOfEndRecord;
		sr.seek(offsetOfEndRecord, 0);
		long signature = ZipHeaders.readInt(sr);
		if (signature != 0x06064b50)
		{
			throw new ArchiveFormatException(StringUtils.format("  Bad signature (0x{0:X8}) looking for ZIP64 EoCD Record at position 0x{1:X8}", new Object[] { signature, sr.getPosition() }));
		}

		sr.read(buffer, 0, 8);
		long recsizeRemaining = (long) ByteConverter2.readInt64(buffer, 0);
		// The record size must cover the 44 fixed bytes and fit in what is left of the stream
		// before it is used as an array length.
		if (recsizeRemaining < 44 || recsizeRemaining > sr.getLength() - sr.getPosition())
		{
			throw new ArchiveFormatException("Bad size in the ZIP64 End of Central Directory Record.");
		}
		byte[] blob = new byte[(int) recsizeRemaining];
		sr.read(blob, 0, blob.length);
		// Offset 36 of the record body is the 64-bit central directory offset, so the stream ends
		// up at the first directory entry.
		sr.seek(ByteConverter2.readInt64(blob, 36), 0);
	}

	/**
	 * Reads directory entries from the current position until readDirEntry returns null, and an
	 * entry whose name repeats replaces the earlier one in the map. previouslySeen collects the
	 * names read so far and is passed to each readDirEntry call.
	 */
	private void readEntries() throws Exception
	{
		boolean haveIgnoredEntries = false;
		HashMap previouslySeen;
		previouslySeen = new HashMap();
		ZipEntry2 de;
		while ((de = ZipEntry2.readDirEntry(this, previouslySeen)) != null)
		{
			de.resetDirEntry();
			this.m_hmEntries.put(de.getFileName(), de);

			// Any entry read with ZIP64 data sets the disk number to 2.
			if (de.inputUsesZip64) haveIgnoredEntries = true;

			previouslySeen.put(de.getFileName(), null);
		}

		if (haveIgnoredEntries)
			this.setDiskNumber(2);

		// Walking the directory leaves the stream past the last entry, so it returns to the end
		// record before that record is parsed.
		if (m_lEOCDPosition > 0)
			this.getStream().seek(m_lEOCDPosition, 0);

		readEndOfCentralDirectory(this);
	}

	/**
	 * The first pass keeps only the entries found through local headers. The second pass reads
	 * directory entries from wherever the first pass stopped and copies only the comment and the
	 * directory flag, matched by name, onto entries already in the map. Only ArchiveException and
	 * IOException are swallowed in the second pass, and other exceptions reach the caller.
	 */
	private static void readEntriesLenient(ZipArchive archive) throws Exception
	{

		// read the entries sequentially from their local headers
		archive.m_hmEntries = MapFactory.create();

		boolean firstEntry = true;
		ZipEntry2 block;
		try
		{
			ZipMetadata md = new ZipMetadata(archive);
			while ((block = ZipEntry2.readEntry(md, firstEntry)) != null)
			{
				archive.m_hmEntries.put(block.getFileName(), block);

				firstEntry = false;
			}
		}
		catch (Exception ex)
		{
			// keep the entries read so far
		}

		// complete the entries from the central directory, if there is one
		try
		{
			HashMap previouslySeen = new HashMap();
			while ((block = ZipEntry2.readDirEntry(archive, previouslySeen)) != null)
			{
				ZipEntry2 zreave = (ZipEntry2) archive.m_hmEntries.get(block.getFileName());
				if (zreave != null)
				{
					zreave.comment = block.getComment();
					if (block.isDirectory())
					{
						zreave.markAsDirectory();
					}
				}
				previouslySeen.put(block.getFileName(), null);
			}

			if (archive.m_lEOCDPosition > 0)
				archive.getStream().seek(archive.m_lEOCDPosition, 0);

			readEndOfCentralDirectory(archive);
		}
		catch (ArchiveException ex)
		{
		}
		catch (IOException ex1)
		{
		}
	}

	/**
	 * Expects the stream at a ZIP64 end record or at the classic end record; when neither
	 * signature is there it steps back 4 bytes, so the position is unchanged.
	 */
	private static void readEndOfCentralDirectory(ZipArchive archive) throws Exception
	{
		OutputStream2 sr = archive.getStream();
		byte[] block = new byte[52];
		sr.read(block, 0, 4);
		int maybeSignature = ByteConverter2.readInt32(block, 0);

		int n = 0;

		if (maybeSignature == 0x06064b50)
		{
			// ZIP64 End Of Central Directory Record
			sr.read(block, 0, block.length);
			long Size = ByteConverter2.readInt64(block, 0);

			if (Size < 44)
				throw new ArchiveException("Bad size in the ZIP64 Central Directory.");

			archive.m_entriesOnDisk = (int) ByteConverter2.readUInt16(block, n);
			n += 2;
			archive.m_totalEntries = (int) ByteConverter2.readUInt16(block, n);
			n += 2;
			archive.m_lNumberOfSegments = (long) (ByteConverter2.readUInt32(block, n));
			n += 2;

			// read the extended data
			long extraDataSize = Size - 44;
			// Rejects an extra-data length that would overflow the int cast or run past the end of
			// the stream; a Size of exactly 44 means there is no extra data.
			if (extraDataSize > Integer.MAX_VALUE
					|| (sr.canSeek() && extraDataSize > sr.getLength() - sr.getPosition()))
				throw new ArchiveException("Bad size in the ZIP64 Central Directory.");
			if (extraDataSize > block.length)
			{
				block = new byte[(int) extraDataSize];
			}
			sr.read(block, 0, (int) extraDataSize);

			// ZIP64 end of central directory locator signature
			if (ZipHeaders.readOptionalInt(sr) != 0x07064b50L)
				throw new ArchiveException("Inconsistent metadata in the ZIP64 Central Directory.");

			// The locator's remaining 16 bytes are skipped, and the next 4, at block offset 16,
			// should hold the classic end record's signature.
			sr.read(block, 0, 12 + 4 + 4); // throw-away the remainder of the EOCD64L, plus 4 more
			maybeSignature = ByteConverter2.readInt32(block, 12 + 4);
		}

		if (maybeSignature == 0x06054b50)
		{
			// end central dir signature
			sr.read(block, 0, 18);

			short CBSzize = ByteConverter2.readInt16(block, 16);

			// The segment count from the classic record is taken only when nothing set it earlier.
			if ((archive.m_lNumberOfSegments & 0xffffffffL) == 0)
				archive.m_lNumberOfSegments = ByteConverter2.readUInt16(block, 2) & 0xffff;

			if (CBSzize > 0)
			{
				if (CBSzize > block.length)
					block = new byte[CBSzize];

				archive.getStream().read(block, 0, CBSzize);
				// The comment bytes are decoded with the archive's encoding.
				archive.setComment(archive.getEncoding().decode2(block, 0, CBSzize));
			}

		}
		else
		{
			sr.seek(-4, 1);
		}
	}
}
