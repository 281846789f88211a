/*
 * Moves bytes between Java streams and the in-memory ByteStream and OutputSink types in 64 KB
 * chunks. fromStream first tries to wrap a ByteArrayInputStream's own array through reflection,
 * and copies the data otherwise. readInto and readAll rewind their result to 0, while
 * copyFromPosition puts the source back at its old position. StreamWriter2.save relies on copyTo
 * to push a buffered document to its OutputStream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.streams2;

import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class StreamUtils {

	/**
	 * Reflected handle to ByteArrayInputStream's private buf field, looked up once and then
	 * reused.
	 */
	private static Field cachedBufField = null;



	public static ByteStream fromStream(InputStream srcStream) {
		ByteStream res = null;

		if (srcStream instanceof ByteArrayInputStream) {
			res = fromByteArrayStream(srcStream);
		}

		if (res == null) {
			int available = 0;
			try {
				// This value only sizes the new ByteStream; if available() throws, 0 is used and
				// the copy still runs.
				available = srcStream.available();
			} catch (IOException e) {
			}
			res = new ByteStream(available);
			readInto(srcStream, res);
		}

		return res;
	}

	static ByteStream fromByteArrayStream(InputStream srcStream) {
		ByteStream res = null;
		try {
			String jreVer = System.getProperty("java.version");

			// Checks the third character of java.version: for 1.7.0 it is 7, and 7 - 6 = 1 < 2, so
			// the array is used; 1.8.0 gives 2, and the method returns null.
			if( jreVer != null && jreVer.length() >= 3 && ((jreVer.charAt(2) - '6') < 2) ){

				// read the internal buffer of the stream directly instead of copying it

				if ( cachedBufField == null ){

					Field buf = ByteArrayInputStream.class.getDeclaredField("buf");
					buf.setAccessible(true);
					cachedBufField = buf;
				}

				byte[] baseBuf = (byte[]) cachedBufField.get(srcStream);
				int available = srcStream.available();
				// Array length minus unread bytes: a 100-byte array with 40 bytes available gives
				// 60.
				int length = baseBuf.length - available;

				res = new ByteStream(baseBuf, length, available, true, true);
			}
		} catch (Throwable e) {
			// Any reflective failure makes fromStream copy the data instead.
			res = null;
		}
		return res;
	}


	public static void readInto(InputStream srcStream, ByteStream dstStream) {
		if (srcStream == null) throw new NullPointerException("srcStream");
		if (dstStream == null) throw new NullPointerException("dstStream");


		byte[] buf = new byte[0x10000]; // 64k

		int nCount;

		while (true) {
			try { nCount = srcStream.read(buf, 0, buf.length);
			} catch (IOException e) { throw new IoException("exception", e); }

			if (nCount <= 0) break;
			dstStream.write(buf, 0, nCount);
		}

		dstStream.setPosition(0L);
	}

	public static ByteStream readAll(OutputSink srcStream) {
		if (srcStream == null) throw new NullPointerException("srcStream");

		ByteStream res = new ByteStream();

		byte[] buf = new byte[0x10000]; // 64k
		int nCount;
		while (true) {
			nCount = srcStream.read(buf, 0, buf.length);
			if (nCount <= 0) break;
			res.write(buf, 0, nCount);
		}
		res.setPosition(0L);

		return res;
	}

	public static void copyTo(OutputSink srcStream, OutputStream dstStream) {
		copyFromPosition(srcStream, dstStream, 0);
	}

	public static void copyFromPosition(OutputSink srcStream, OutputStream dstStream, long position) {
		if (srcStream == null) throw new NullPointerException("srcStream");
		if (dstStream == null) throw new NullPointerException("dstStream");


		// Saved so reading can start at position while the sink is left where the caller had it.
		long oldPos = srcStream.getPosition();
		srcStream.setPosition(position);


		byte[] buf = new byte[0x10000]; // 64k
		int nCount;

		while (true) {
			nCount = srcStream.read(buf, 0, buf.length);

			if (nCount == 0) break;
			try { dstStream.write(buf, 0, nCount); }
			catch (IOException e) { throw new IoException("exception", e); }
		}

		srcStream.setPosition(oldPos);
	}


    public static void save(StreamWriter2 document) {
        document.save();
    }
}
