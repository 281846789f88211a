/*
 * Spools a stream, preceded by optional prefix bytes, either into memory or into a temp file.
 * writeToTempFile picks the path: with lazy load enabled it reads everything into bytes; otherwise
 * it takes a path from the temp file service and copies prefix and stream into that file. getBytes
 * writes on demand, loads the file into memory and deletes it, so later calls are served from
 * bytes. dispose deletes any file that still exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobException;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManagerOptions;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.render.path.io.FileStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException;

public class TempFileSource implements Blob {
	private final BlobManagerOptions options;
	private final AsyncStream sourceStream;
	/**
	 * Bytes a caller already took from sourceStream; readIntoMemory clears this once it has copied
	 * them.
	 */
	private byte[] prefix;
	private byte[] bytes;
	/**
	 * Null until createTempFileSource runs, and reset to null after a successful delete.
	 */
	private FilePathSource tempSource;

	public TempFileSource(BlobManagerOptions options, AsyncStream sourceStream, byte[] prefix) {
		if (sourceStream == null) {
			throw new ArgumentNullException("sourceStream");
		}

		this.options = options;
		this.prefix = prefix;
		this.sourceStream = sourceStream;
	}

	@Override
	public final void dispose() {
		if (hasTempFile()) {
			deleteTempFile();
		}
	}

	@Override
	public final byte[] getBytes() {
		if (bytes == null) {
			if (!hasTempFile()) {
				writeToTempFile();
			}

			bytes = tempSource.getBytes();
			// The file goes as soon as its contents are in memory, so no disk space stays held
			// while bytes serves later calls.
			deleteTempFile();
		}
		return bytes;
	}

	@Override
	public final AsyncStream getStream() {
		if (bytes == null) {
			if (!hasTempFile()) {
				writeToTempFile();
			}

			// Each call opens a new stream on the file, which stays on disk until getBytes or
			// dispose removes it.
			return tempSource.getStream();
		}

		return new BufferStream(bytes);
	}

	@Override
	public final long getSize() {
		// Reports 0 while the data exists only on disk.
		return TypeUtil.toLong(bytes == null ? 0 : bytes.length, 9);
	}

	public final void writeToTempFile() {
		// if lazy load requested, read data to memory
		if (options.isLazyLoadEnabled()) {
			// No file is created on this path, so hasTempFile stays false and dispose has nothing
			// to delete.
			readIntoMemory();
			return;
		}

		createTempFileSource();

		final FileStream[] tempOut = {null};
		try {
			tempOut[0] = new FileStream(tempSource.getPath(), 1, 2);
		} catch (RuntimeException ex) {
			if (tempOut[0] != null) {
				tempOut[0].dispose();
			}

			// Failures are raised as BlobException, the type DeferredSource catches to fall back
			// to memory.
			throw new BlobException(StringUtil.format("Temp file '{0}' could not be created", tempSource.getPath()),
					ex);
		}

		try {
			if (prefix != null) {
				// The prefix is written before the stream so the file keeps the original byte
				// order.
				tempOut[0].write(prefix, 0, prefix.length);
			}

			StreamUtils.forEachChunk(sourceStream, new StreamUtils.ChunkHandler() {
				@Override
				public boolean handleChunk(byte[] chunk, int count) {
					tempOut[0].write(chunk, 0, count);
					// Always true, so every chunk is copied.
					return true;
				}
			}, options.getBufferSize());
		} finally {
			// The file stream is closed even when copying throws.
			tempOut[0].dispose();
		}
	}

	/**
	 * A failed delete is only reported; tempSource then stays set and hasTempFile can still see
	 * the file.
	 */
	private void deleteTempFile() {
		try {
			FileUtils.deleteFile(tempSource.getPath());
			tempSource.dispose();
			tempSource = null;
		} catch (RuntimeException ex) {
			options.getErrorHandler().report(ex.getMessage());
		}
	}

	private boolean hasTempFile() {
		// The existence check means a file removed by others counts as absent, and a later
		// getBytes writes it again to the same path.
		return tempSource != null && tempSource.exists();
	}

	private void createTempFileSource() {
		if (tempSource != null) {
			return;
		}

		// The temp file service is initialized only when a file is first needed.
		if (!options.getTempFileService().isReady()) {
			options.getTempFileService().init();
		}

		String path = options.getTempFileService().nextTempPath();
		tempSource = new FilePathSource(path);
	}

	private void readIntoMemory() {
		BufferStream buffer = new BufferStream();
		try {
			if (prefix != null) {
				buffer.write(prefix, 0, prefix.length);
			}

			byte[] bytes = StreamUtils.readAllBytes(sourceStream);
			buffer.write(bytes, 0, bytes.length);

			// The local array shadows the field; the field is assigned only here, from the
			// combined prefix and stream.
			this.bytes = buffer.toArray();
			prefix = null;
		} finally {
			if (buffer != null) {
				buffer.dispose();
			}
		}
	}
}
