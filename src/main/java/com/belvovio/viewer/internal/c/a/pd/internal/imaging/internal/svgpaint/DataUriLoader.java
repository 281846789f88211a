/*
 * Turns an image source string into raw bytes for a load request. An inline base64 "data:" URI is
 * decoded directly with a regular expression. Any other source goes through FilePath, either
 * reading the image through the pooled image loader or taking the path's data or file bytes.
 * readAllBytes drains a stream in fixed chunks and is also public for other callers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FilePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.pool.ImageHandle;
import com.belvovio.viewer.internal.imaging.internal.pool.ImageLoader;
import com.belvovio.viewer.internal.imaging.internal.pool.ImageLoaderFactory;
import com.belvovio.viewer.internal.imaging.internal.pool.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DataUriLoader implements DataLoader {

	private static byte[] decodeDataUri(String source) {
		// Only the prefix test ignores spaces and tabs. The regular expression runs on the
		// unmodified source, and its third group is the payload after "base64,".
		if (StringUtils.startsWith(StringUtils.removeChars(source, ' ', '\t'), "data:")) {
			// RFC 2397
			RegexMatcher m = new RegexPattern("data:(.*);\\s*(.*);*\\s*base64\\s*,\\s*(.*)",
					66).match(source);
			if (m.success()) {
				return Base64Codec.decode(m.getGroups().get_Item(3).getValue());
			}
		}
		// Reached when the source is not an inline base64 URI or the expression did not match.
		FilePath src = new FilePath(source, 0);
		if (!src.isEmpty() && src.isDataUri()) {
			return readImage(src).toArray();
		}
		return ByteConverter2.toBytes(src.isDataUri() ? src.getDataBytes() : src.getFileBytes());
	}

	private static MemoryStream2 readImage(FilePath src) {
		// The handle is disposed in finally, so it is released even when reading its stream fails.
		ImageLoader loader = ImageLoaderFactory.create(src);
		loader.setOptions(LoadOptions2.defaults());
		ImageHandle handle = (ImageHandle) loader.load();
		try {
			return new MemoryStream2(readAllBytes(handle.getStream()));
		} finally {
			handle.dispose();
		}
	}

	public static byte[] readAllBytes(Stream2 sourceStream) {
		byte[] buffer = new byte[4096];
		MemoryStream2 ms = new MemoryStream2();
		try {
			int read;
			// Copies 4096 bytes at a time until read returns zero or less. The memory stream is
			// disposed after its contents are taken.
			while ((read = sourceStream.read(buffer, 0, buffer.length)) > 0) {
				ms.write(buffer, 0, read);
			}
			return ms.toArray();
		} finally {
			ms.dispose();
		}
	}

	@Override
	public LoadResult load(Object sender, LoadRequest request) {
		LoadResult result;
		// A null or empty source produces a result with no data rather than an error, and the
		// sender is not used.
		if (request.getSource() == null || request.getSource().length() == 0) {
			result = new LoadResult(null);
		} else {
			result = new LoadResult(decodeDataUri(request.getSource()));
		}
		return result;
	}
}
