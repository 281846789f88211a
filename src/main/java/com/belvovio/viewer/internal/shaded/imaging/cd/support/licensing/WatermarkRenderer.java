/*
 * Keeps one shared HalftoneRenderer that stamps a halftone overlay onto bitmaps whenever the
 * license type is not Licensed. readLevel finds the outermost Image2 in a container chain, takes
 * its tag as a SignedToken and hands it to renderToken. renderToken checks the checksum and
 * returns the token's integer level. For level 1 with a well-formed payload, it draws text lines
 * and an ellipse into a temporary bitmap, packs that into a one-bit mask and installs a renderer
 * built from it. When no new mask is built, a one-pattern renderer left by an earlier token is
 * swapped for a default one, so renderCache is the state both paths share.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.halftone.ClipCompositor;
import com.belvovio.viewer.internal.halftone.HalftonePattern;
import com.belvovio.viewer.internal.halftone.HalftoneRenderer;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.halftone.SolidHalftonePattern;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.geometry6.RasterGraphics;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;

public class WatermarkRenderer {
	/**
	 * Built lazily by renderWatermark or replaced by renderToken; it holds either a default
	 * renderer or one wrapping a single mask pattern.
	 */
	private static HalftoneRenderer renderCache;
	/**
	 * The last token whose payload produced a mask.
	 */
	private static SignedToken lastToken;
	private static Object lock = new Object();

	/**
	 * While holding lock, creates the default renderer on first use so renderPattern never runs on
	 * null; under a Licensed type nothing is drawn.
	 */
	public static void renderWatermark(RasterBitmap bitmap, Palette palette, ClipCompositor compositor) {
		synchronized (lock) {
			if (LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed) {
				if (renderCache == null) {
					renderCache = new HalftoneRenderer();
				}

				renderCache.renderPattern(bitmap, palette, compositor);
			}
		}
	}

	/**
	 * Returns 0 when the token is not an Image2 or when the root's tag is not a SignedToken with a
	 * matching checksum.
	 */
	static int readLevel(Object token) {
		int level = 0;
		Image2 image = unwrapToken(token);
		if (image != null) {
			level = renderToken(TypeHelper.tryCast(image.getTag(), SignedToken.class));
		}

		return level;
	}

	private static int renderToken(SignedToken token) {
		int level = 0;
		boolean rendered = false;
		if (token != null) {
			// All four salts evaluate to 0, e.g. salt1 = (0 - 0) >> 1, so the check compares
			// hashCode() with checksum directly.
			int[] saltParts = new int[]{0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
			int salt1 = saltParts[0] - saltParts[1] >> 1;
			int salt2 = saltParts[2] / saltParts[3] - saltParts[4];
			int salt3 = saltParts[5] + saltParts[6];
			int salt4 = (saltParts[7] << saltParts[8]) + saltParts[9];
			// the token is trusted only when its checksum matches the salted hash
			if ((token.hashCode() ^ salt1 ^ salt2 ^ salt3 ^ salt4) == token.checksum) {
				Object[] payload = TypeHelper.tryCast(token.payload, Object[].class);
				// The level is returned once the checksum matches, even if the payload is then
				// rejected.
				level = ((Integer) token.value).intValue();
				if (payload != null && payload.length > 3 && level == 1
						&& TypeHelper.isInstance(payload[0], byte[].class)
						&& TypeHelper.isInstance(payload[1], Float.class)
						&& TypeHelper.isInstance(payload[2], Integer.class)
						&& TypeHelper.isInstance(payload[3], Integer.class)) {
					byte[] encodedText = TypeHelper.cast(payload[0], byte[].class);
					byte[] textBytes = new byte[encodedText.length];

					for (int index = 0; index < encodedText.length; ++index) {
						// Only the low eight bits survive the byte cast, so each byte is in effect
						// XORed with 0xC3.
						textBytes[index] = (byte) ((encodedText[index] & 255) ^ 0xbfc3);
					}

					String text = Charsets.getDefault().getString(textBytes, 0, textBytes.length);
					float fontSize = TypeHelper.unbox(payload[1], Float.TYPE).floatValue();
					int width = TypeHelper.unbox(payload[2], Integer.TYPE).intValue();
					int height = TypeHelper.unbox(payload[3], Integer.TYPE).intValue();
					if (text.length() > 0 && fontSize > 0.0F && width > 0 && height > 0) {
						// The SpecialFolders OS variant string is turned into a newline before
						// splitting, so either separator starts a new line.
						String[] lines = Strings.split(Strings.replace(
								text,
								SpecialFolders.getOsVariant(),
								"\n"), new char[]{'\n'});
						// Defaults are Arial and 1 for both alignments; payload entries 4 to 6
						// override the font name (XOR-coded like the text), the horizontal and the
						// vertical alignment.
						String fontName = "Arial";
						int verticalAlign = 1;
						int horizontalAlign = 1;
						if (payload.length >= 5 && TypeHelper.isInstance(payload[4], byte[].class)) {
							byte[] encodedFont = TypeHelper.cast(payload[4], byte[].class);
							byte[] fontBytes = new byte[encodedFont.length];

							for (int index = 0; index < encodedFont.length; ++index) {
								fontBytes[index] = (byte) ((encodedFont[index] & 255) ^ 0xbfc3);
							}

							fontName = Charsets.getDefault().getString(fontBytes, 0, fontBytes.length);
						}

						if (payload.length >= 6 && TypeHelper.isInstance(payload[5], Integer.class)) {
							horizontalAlign = TypeHelper.unbox(payload[5], Integer.TYPE).intValue();
						}

						if (payload.length >= 7 && TypeHelper.isInstance(payload[6], Integer.class)) {
							verticalAlign = TypeHelper.unbox(payload[6], Integer.TYPE).intValue();
						}

						if (lastToken != null) {
							Object[] previousPayload = TypeHelper.tryCast(lastToken.payload, Object[].class);
						}

						RasterBitmap bitmap = new RasterBitmap(width, height);

						try {
							RasterGraphics graphics = RasterGraphics.create(bitmap);

							try {
								graphics.setTextMode(1);
								graphics.fillRegion(ArgbColor.presetColor164().copy());
								TextFont font = new TextFont(fontName, fontSize, 0);

								try {
									double totalHeight = 0.0D;
									// Every line is measured before any is drawn, because vertical
									// placement needs the total height first.
									FloatDimension[] lineSizes = (FloatDimension[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(FloatDimension.class), lines.length));

									for (int line = 0; line < lines.length; ++line) {
										FloatDimension size = graphics.getFontMetrics2(lines[line], font).copy();
										size.copyTo(lineSizes[line]);
										totalHeight += size.getHeight();
									}

									StringFormat2 format = new StringFormat2();
									format.setHorizontalAlign(horizontalAlign);
									double top = 0.0D;
									// 1 centres the block and 2 pushes it to the bottom; any other
									// value keeps top at 0. With height 100 and a total text
									// height of 40, case 1 gives 30 and case 2 gives 60.
									switch (verticalAlign) {
										case 1:
											top = (double) height - totalHeight;
											top /= 2.0D;
											break;
										case 2:
											top = (double) height - totalHeight;
									}

									SolidBrush2 brush = new SolidBrush2(ArgbColor.presetColor35().copy());

									try {
										for (int line = 0; line < lines.length; ++line) {
											// Each line gets a full-width box as tall as its
											// measured height, and top then advances by that
											// height, so lines stack without gaps.
											FloatRectangle lineBounds = new FloatRectangle(0.0F, (float) top, width, lineSizes[line].getHeight());
											top += (double) lineSizes[line].getHeight();
											graphics.drawStringStyled(lines[line], font, brush, lineBounds.copy(), format);
										}
									} finally {
										if (brush != null) {
											brush.dispose();
										}

									}
								} finally {
									if (font != null) {
										font.dispose();
									}

								}

								Pen pen = new Pen(ArgbColor.presetColor35().copy(), 1.0F);

								try {
									// width - 1 and height - 1 keep the ellipse's right and bottom
									// edges on the last pixel inside the bitmap.
									graphics.strokeEllipse(pen, 0, 0, width - 1, height - 1);
								} finally {
									if (pen != null) {
										pen.dispose();
									}

								}
							} finally {
								if (graphics != null) {
									graphics.dispose();
								}

							}

							// One bit per pixel, rounded up to whole bytes: a 10 by 3 bitmap needs
							// (30 + 7) / 8 = 4 bytes.
							byte[] mask = new byte[(width * height + 7) / 8];
							BitmapData2 data = bitmap.lockRegion(new IntRectangle(0, 0, width, height).copy(),
									1, 139273);

							try {
								packBits(data, width, height, mask);
							} finally {
								// Unlocking in finally releases the pixel data even if packing
								// throws.
								bitmap.unlockRegion(data);
							}

							HalftonePattern pattern = new SolidHalftonePattern();
							pattern.setData(mask);
							pattern.setWidth(width);
							pattern.setHeight(height);
							// The new renderer replaces whatever was cached, and lastToken records
							// the token that built it.
							renderCache = new HalftoneRenderer(pattern);
							rendered = true;
							lastToken = token;
						} finally {
							// The temporary bitmap is disposed whether or not drawing and packing
							// succeed; only the packed mask outlives it.
							if (bitmap != null) {
								bitmap.dispose();
							}

						}
					}
				}
			}
		}

		// Without a fresh mask, a renderer carrying exactly one pattern is replaced by a default
		// one, so an earlier token's mask does not linger.
		if (!rendered && renderCache != null && renderCache.getPatterns() != null
				&& renderCache.getPatterns().length == 1) {
			renderCache = new HalftoneRenderer();
		}

		return level;
	}

	// sets one bit for every pixel that is not 0xFFFFFFFF, row by row
	private static void packBits(BitmapData2 data, int width, int height, byte[] result) {
		// bit and current are not reset per row, so rows are packed back to back: with width 3,
		// the first byte holds row 0, row 1 and the first two pixels of row 2.
		int current = 0;
		int bit = 0;
		int outIndex = 0;

		for (int row = 0; row < height; ++row) {
			int offset = 0;

			for (int column = 0; column < width; ++column) {
				// Each pixel is read as a 4-byte int at stride * row + 4 * column.
				int pixel = MemoryAccess.readInt(data.getData(), data.getStride() * row + offset);
				offset += 4;
				if (pixel != -1) {
					current = (byte) (current & 255 | (byte) (1 << bit) & 255);
				}

				++bit;
				// The final pixel forces out a partly filled byte, so trailing bits are not lost.
				if (bit > 7 || column == width - 1 && row == height - 1) {
					result[outIndex++] = (byte) current;
					bit = 0;
					current = 0;
				}
			}
		}

	}

	/**
	 * Returns the outermost Image2 reached through getContainer, or null when the token is not an
	 * Image2.
	 */
	private static Image2 unwrapToken(Object token) {
		Image2 image = TypeHelper.tryCast(token, Image2.class);
		if (image != null) {
			while (true) {
				if (image.getContainer() == null) {
					break;
				}

				if (image.getContainer() != null) {
					image = image.getContainer();
				}
			}
		}

		return image;
	}
}
