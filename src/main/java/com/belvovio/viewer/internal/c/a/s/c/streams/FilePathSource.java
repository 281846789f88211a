/*
 * Blob backed by a file path. getBytes reads the whole file once and keeps the array, getStream
 * opens a new FileStream on each call, and getSize stays 0 until getBytes has run. dispose
 * releases nothing and does not delete the file; TempFileSource deletes it itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.render.path.io.FileStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class FilePathSource implements Blob {
	private final String path;
	private byte[] bytes;

	public FilePathSource(String path) {
		this.path = path;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final byte[] getBytes() {
		if (bytes == null) {
			bytes = FileUtils.readAllBytes(path);
		}

		return bytes;
	}

	@Override
	public final AsyncStream getStream() {
		return new FileStream(path, 3, 1);
	}

	@Override
	public final long getSize() {
		return TypeUtil.toLong(bytes == null ? 0 : bytes.length, 9);
	}

	public final String getPath() {
		return path;
	}

	/**
	 * Checks the file system on every call, so the answer follows files that are created or
	 * removed by others.
	 */
	public final boolean exists() {
		return FileUtils.isFile(path);
	}
}
