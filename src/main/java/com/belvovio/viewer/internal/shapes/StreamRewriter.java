package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.core.office.shapes.platform.system.io.ByteStream;
import com.belvovio.viewer.internal.core.office.shapes.platform.system.io.OutputStream2;
import com.belvovio.viewer.internal.util.StreamUtils;

import java.util.HashMap;

class StreamRewriter
{ 
	ZipArchive storage = null;

	void load(OutputStream2 stream) throws Exception
	{
		storage = ZipArchive.open(stream);
	}

	public static ZipArchive copyStorage(ZipArchive storage) throws Exception
	{
		OutputStream2  stream = storage.getStream();
		if (stream == null)
			return null;

		// Rewinds first, so the whole archive is copied whatever the stream's position.
		stream.seek(0L,0);

		ByteStream ms = RenderContext5.streamProvider.createWithCapacity((int) stream.getLength());
		StreamUtils.copyStream(stream, ms);
		ms.setPosition(0L);

		return ZipArchive.open(ms);
	}

	//
	// Rewrite the current storage without the entries whose names are in the map
	//
	boolean rewriteExcluding(HashMap ignore) throws Exception
	{
		//
		// Without an exclusion map there is nothing to rewrite
		//
		if (ignore == null)
		{
			return true;
		}
		else if (ignore.size() < 1)
		{
			 // An empty map copies the storage; if there is no stream to copy, every entry is
			 // rewritten below instead.
			 ZipArchive newStorage = copyStorage(storage);

			 if (newStorage != null)
			 {
				 storage = newStorage;
				 return true;
			 }
		}

		//
		// Create a new stream storage
		//
		ByteStream ms = RenderContext5.streamProvider.create();
		PathSink stgStm = new PathSink(ms);
		stgStm.setMode(1);

		//
		// Now copy out all streams which are not excluded
		//
		boolean copied = false;
		// The old storage is closed even when nothing is copied, so a false return leaves storage
		// closed.
		for (ZipEntry2 e: (Iterable<ZipEntry2>) storage)
		{
			if (ignore.containsKey(e.getName()))
				continue;

			copied = true;

			stgStm.beginEntry(e.getName());
			ArchiveEntries.copyEntry(storage, e, stgStm);
		}

		//
		// Close the old storage
		//
		storage.close();

		//
		// Nothing was copied, so report failure
		//
		if (!copied)
			return false;

		//
		// Open the new storage for reading
		//
		stgStm.flush();
		stgStm.finish();
		// Rewound after flush and finish, so the new archive is complete and read from its start.
		ms.setPosition(0L);
		storage = ZipArchive.open(ms);

		return true;
	}
}
