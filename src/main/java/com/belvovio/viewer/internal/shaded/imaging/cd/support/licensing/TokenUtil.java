/*
 * Reads integer values and decoded settings out of SignedToken objects, which are either passed in
 * directly or found as the tag of the outermost RasterImage2 in a parent chain. tokenValue climbs
 * to the root image, and rootTokenInt passes that root's tag to tokenInt. tokenInt and
 * readSettings accept a token only when its hashCode, XORed with four salts, equals its checksum;
 * otherwise they fall back to 0 or null.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TokenUtil {
	/**
	 * Follows getParent until it returns null and returns that root's tag; a null image yields
	 * null.
	 */
	public static Object tokenValue(RasterImage2 image) {
		Object tag = null;
		if (image != null) {
			while (true) {
				if (image.getParent() == null) {
					break;
				}

				if (image.getParent() != null) {
					image = image.getParent();
				}
			}

			tag = image.getTag();
		}

		return tag;
	}

	public static int rootTokenInt(RasterImage2 image) {
		return tokenInt(tokenValue(image));
	}

	public static int tokenInt(Object token) {
		int result = 0;
		SignedToken signed = TypeHelper.tryCast(token, SignedToken.class);
		if (signed != null) {
			// Every salt here works out to 0 (for example salt3 = 0 / (2 - 1) = 0), so the test
			// reduces to hashCode() == checksum.
			int[] saltParts = new int[]{0, 0, 0, 0, 0, 0, 0, 2, 0, 0};
			int salt1 = (saltParts[0] + saltParts[1]) * saltParts[2] + saltParts[3];
			int salt2 = saltParts[4] - saltParts[5];
			int salt3 = saltParts[6] / (saltParts[7] - 1);
			int salt4 = saltParts[8] + saltParts[9] >> saltParts[9];
			if ((signed.hashCode() ^ salt1 ^ salt2 ^ salt3 ^ salt4) == signed.checksum) {
				// value must be an Integer, or the cast throws.
				result = ((Integer) signed.value).intValue();
			}
		}

		return result;
	}

	public static DecodedSettings readSettings(Object token) {
		DecodedSettings settings = null;
		SignedToken signed = TypeHelper.tryCast(token, SignedToken.class);
		if (signed != null) {
			// These salts are also all 0; saltParts[4] is 1 so that salt2 divides 0 by 1 rather
			// than by zero.
			int[] saltParts = new int[]{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
			int salt1 = (saltParts[0] << saltParts[1]) + saltParts[2];
			int salt2 = saltParts[3] / saltParts[4] - saltParts[5];
			int salt3 = saltParts[6] + saltParts[7] + saltParts[8];
			int salt4 = saltParts[9] * saltParts[10] + saltParts[11];
			if ((signed.hashCode() ^ salt1 ^ salt2 ^ salt3 ^ salt4) == signed.checksum) {
				Object[] payload = TypeHelper.tryCast(signed.payload, Object[].class);
				int kind = ((Integer) signed.value).intValue();
				// Settings are built only for kind 1 with at least four payload entries typed
				// byte[], Float, Integer and Integer; anything else returns null.
				if (payload != null && payload.length > 3 && kind == 1
						&& TypeHelper.isInstance(payload[0], byte[].class)
						&& TypeHelper.isInstance(payload[1], Float.class)
						&& TypeHelper.isInstance(payload[2], Integer.class)
						&& TypeHelper.isInstance(payload[3], Integer.class)) {
					byte[] imageData = TypeHelper.cast(payload[0], byte[].class);
					float scale = TypeHelper.unbox(payload[1], Float.TYPE).floatValue();
					int width = TypeHelper.unbox(payload[2], Integer.TYPE).intValue();
					int height = TypeHelper.unbox(payload[3], Integer.TYPE).intValue();
					// Empty image data, or a zero or negative scale, width or height, also gives
					// null.
					if (imageData.length > 0 && scale > 0.0F && width > 0 && height > 0) {
						byte[] keyBytes = new byte[]{-126, -79, -86, -94, -81};
						int alignment = 1;
						int spacing = 1;
						// Entries 4 to 6 are optional overrides of the key bytes, spacing and
						// alignment, each ignored unless it has the expected type.
						if (payload.length >= 5 && TypeHelper.isInstance(payload[4], byte[].class)) {
							keyBytes = TypeHelper.cast(payload[4], byte[].class);
						}

						if (payload.length >= 6 && TypeHelper.isInstance(payload[5], Integer.class)) {
							spacing = TypeHelper.unbox(payload[5], Integer.TYPE).intValue();
						}

						if (payload.length >= 7 && TypeHelper.isInstance(payload[6], Integer.class)) {
							alignment = TypeHelper.unbox(payload[6], Integer.TYPE).intValue();
						}

						settings = new DecodedSettings();
						settings.spacing = spacing;
						settings.alignment = alignment;
						settings.imageData = imageData;
						settings.width = width;
						settings.height = height;
						settings.scale = scale;
						settings.keyBytes = keyBytes;
					}
				}
			}
		}

		return settings;
	}
}
