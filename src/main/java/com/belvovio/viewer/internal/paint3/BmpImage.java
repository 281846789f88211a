/*
 * Builds a complete in-memory BMP file in data: a 14-byte file header, an info header, an optional
 * palette and pixel bits. The data comes either from a BufferedImage or from DIB bytes embedded in
 * a larger byte array, and decodeImage turns such bytes back into a BufferedImage. The constructor
 * picks one of five encodings: packed indexed with palette alpha, 32-bit bitfields with a 108-byte
 * header, embedded PNG or JPEG, packed indexed without alpha, or 24-bit. length counts the bytes
 * after the file header; equals and hashCode work over it. getImage decodes lazily and caches the
 * result in image.
 */
package com.belvovio.viewer.internal.paint3;

import static com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils.readShort;
import static com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils.readUnsignedShort;
import static com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils.writeInt;
import static com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils.writeShort;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

public final class BmpImage {
	/**
	 * Decoded form of data; null until the constructor, setImage or getImage fills it, and reset
	 * to null when byte input is rejected.
	 */
	private BufferedImage image;
	/**
	 * Whole BMP file bytes, starting with the 'B','M' signature.
	 */
	byte[] data;
	/**
	 * Bytes following the 14-byte file header; it can be smaller than data.length - 14 when the
	 * buffer was padded to a multiple of 4.
	 */
	int length;
	/**
	 * Cached hashCode; zero means not yet computed.
	 */
	private int hash = 0;

	public BmpImage() {}

	/**
	 * Encodes image into data, reports the chosen compression code through compressionTypeRef[0]
	 * if that array is given, and keeps image so getImage never has to decode it.
	 */
	public BmpImage(BufferedImage image, boolean doCompressImages, int[] compressionTypeRef) throws ImageException2 {
		this.image = image;
		ColorModel cm = image.getColorModel();
		int compressionType = 0, bpp = 24, type = 0, idBpp = 0, idComp = 0;
		if (cm.hasAlpha()) {
			// Indexed images of up to 8 bits keep their palette; each entry's alpha goes into the
			// otherwise reserved fourth palette byte.
			if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
				IndexColorModel m = (IndexColorModel) cm;
				bpp = m.getPixelSize();
				// Pixel sizes 1 and 2 are kept, 3 to 4 become 4, and 5 to 8 become 8, so whole
				// pixels pack into each byte; for example, size 3 gives bpp 4 and 16 palette
				// slots.
				if (bpp > 2) {
					if (bpp <= 4) {
						bpp = 4;
					} else {
						bpp = 8;
					}
				}
				int numColors = 1 << bpp;
				// Rows are padded to a multiple of 4 bytes; for width 10 at 4 bpp, (40+31)/32*4 =
				// 8 bytes.
				int w = ((image.getWidth() * bpp + 31) / 32) * 4;
				int imSize = w * image.getHeight();
				int headerSize = 14 + 40 + numColors * 4;
				data = new byte[headerSize + imSize];
				writeFileHeader(headerSize);
				writeInfoHeader(40, bpp, compressionType, imSize, 0, 0);
				int ptr = 54;
				for (int i = 0; i < numColors; i++) {
					data[ptr++] = (byte) m.getBlue(i);
					data[ptr++] = (byte) m.getGreen(i);
					data[ptr++] = (byte) m.getRed(i);
					data[ptr++] = (byte) m.getAlpha(i);
				}
				Raster r = image.getRaster();
				int bytesPerPixel = 8 / bpp;
				int sw = image.getWidth();
				int sh = image.getHeight();
				ptr = 54 + numColors * 4;
				for (int h = 0; h < sh; h++) {
					int cc = 0;
					int ptrc = ptr;
					byte b = 0;
					for (int x = 0; x < sw; x++) {
						int sample = r.getSample(x, h, 0);
						// cc counts the bits already used in b, and a full byte is flushed before
						// the next sample is added.
						if (cc >= 8) {
							data[ptr++] = b;
							b = 0;
							cc = 0;
						}
						// Samples fill each byte from the high bits down; at 4 bpp the first pixel
						// shifts by 4 and the second by 0.
						b |= sample << (8 - bpp - cc);
						cc += bpp;
					}
					// Writes the partly filled last byte of a row; resetting ptr to the row start
					// plus w leaves the padding bytes zero.
					if (cc > 0) {
						data[ptr] = b;
					}
					ptr = ptrc + w;
				}
			} else {
				// Other alpha images use compression 3 with a 108-byte header whose masks describe
				// the packed ints that getRGB returns.
				bpp = 32;
				type = 3;
				int bf = 14 + 108;
				int imSize = image.getWidth() * image.getHeight() * 4;
				data = new byte[bf + imSize];
				writeFileHeader(bf);
				writeInfoHeader(108, bpp, type, imSize, 0, 0);
				writeColorHeader(0xff000000, 0xff0000, 0xff00, 0xff);
				int ptr = bf;
				// The info header stores a negative height, so rows are written top to bottom in
				// image order, with no padding needed at 4 bytes per pixel.
				for (int k = 0; k < image.getHeight(); ++k) {
					for (int j = 0; j < image.getWidth(); ++j) {
						int rgb = image.getRGB(j, k);
						writeInt(data, ptr, rgb);
						ptr += 4;
					}
				}
			}
		} else {
			boolean jpegEncodable = false;
			boolean pngEncodable = false;
			// Compression is tried only when asked for and when ImageIO has a writer for that
			// format.
			if (doCompressImages) {
				jpegEncodable = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
				pngEncodable = ImageIO.getImageWritersByFormatName("PNG").hasNext();
			}
			byte[] directData = null;
			if (jpegEncodable || pngEncodable) {
				try {
					ByteArrayOutputStream ms = new ByteArrayOutputStream();
					// PNG is used for indexed images or when no JPEG writer exists; JPEG is used
					// otherwise. The codes 5 and 4 are the BMP codes for embedded PNG and JPEG.
					if (pngEncodable && (cm instanceof IndexColorModel || !jpegEncodable)) {
						type = 5;
						ImageIO.write(image, "PNG", ms);
					} else {
						type = 4;
						ImageIO.write(image, "JPEG", ms);
					}
					directData = ms.toByteArray();
				} catch (IOException e) {
				}
			}
			// An IOException leaves directData null, so an uncompressed layout below is used
			// instead.
			if (directData != null) {
				int hdrl = 14 + 40;
				data = new byte[hdrl + directData.length];
				writeFileHeader(hdrl);
				// Bit count 0 and an image size equal to the encoded stream length mark the pixel
				// data as an embedded stream.
				writeInfoHeader(40, 0, type, directData.length, 0, 0);
				for (int k = 0, ptr = hdrl; k < directData.length; ++k, ++ptr) {
					data[ptr] = directData[k];
				}
			} else if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
				IndexColorModel m = (IndexColorModel) cm;
				bpp = m.getPixelSize();
				if (bpp > 2) {
					if (bpp <= 4) {
						bpp = 4;
					} else {
						bpp = 8;
					}
				}
				int numColors = 1 << bpp;
				int w = ((image.getWidth() * bpp + 31) / 32) * 4;
				int imSize = w * image.getHeight();
				int headerSize = 14 + 40 + numColors * 4;
				data = new byte[headerSize + imSize];
				writeFileHeader(headerSize);
				writeInfoHeader(40, bpp, type, imSize, 0, 0);
				int ptr = 54;
				for (int i = 0; i < numColors; i++) {
					data[ptr++] = (byte) m.getBlue(i);
					data[ptr++] = (byte) m.getGreen(i);
					data[ptr++] = (byte) m.getRed(i);
					// Without alpha, the fourth palette byte is written as zero.
					data[ptr++] = 0;
				}
				Raster r = image.getRaster();
				int bytesPerPixel = 8 / bpp;
				int sw = image.getWidth();
				int sh = image.getHeight();
				ptr = 54 + numColors * 4;
				for (int h = 0; h < sh; h++) {
					int cc = 0;
					int ptrc = ptr;
					byte b = 0;
					for (int x = 0; x < sw; x++) {
						int sample = r.getSample(x, h, 0);
						if (cc >= 8) {
							data[ptr++] = b;
							b = 0;
							cc = 0;
						}
						b |= sample << (8 - bpp - cc);
						cc += bpp;
					}
					if (cc > 0) {
						data[ptr] = b;
					}
					ptr = ptrc + w;
				}
			} else {
				bpp = 24;
				int bf = 54;
				int w = ((image.getWidth() * bpp + 31) / 32) * 4;
				int imSize = w * image.getHeight();
				data = new byte[bf + imSize];
				writeFileHeader(bf);
				type = 0;
				writeInfoHeader(40, bpp, type, imSize, 0, 0);
				for (int k = 0; k < image.getHeight(); ++k) {
					// Each row starts at its padded offset, so the padding bytes stay zero.
					int ptr = bf + k * w;
					for (int j = 0; j < image.getWidth(); ++j) {
						int rgb = image.getRGB(j, k);
						// getRGB returns 0xAARRGGBB; the bytes are stored in blue, green, red
						// order and alpha is dropped.
						data[ptr++] = (byte) rgb;
						data[ptr++] = (byte) (rgb >> 8);
						data[ptr++] = (byte) (rgb >> 16);
					}
				}
			}
		}
		if (compressionTypeRef != null) {
			compressionTypeRef[0] = type;
		}
		length = data.length - 14;
	}

	/**
	 * Builds a BMP from a DIB header at ptr, with sizeBm header and palette bytes, and pixel bits
	 * at start..start+sizeWmf in content. Returns the offset just past the consumed span, or ptr
	 * unchanged with length 0 and image null when the input fails the bounds checks.
	 */
	public int copyBitmap(byte[] content, int ptr, int sizeBm, int start, int sizeWmf) throws IOException {
		// Starts as the span from the header to the end of the bits.
		length = start + sizeWmf - ptr;
		if (length < 40 || ptr < 0 || start < 0 || sizeWmf < 0 || start > content.length - sizeWmf) {
			image = null;
			length = 0;
			return ptr;
		}
		// Bit count and compression are read at offsets 14 and 16, and the colour-used count at 32
		// of a 40-byte style header.
		int bpp = readUnsignedShort(content, ptr + 14);
		int hh = readInt(content, ptr);
		int sizeHeader;
		sizeHeader = hh;
		if (sizeHeader < 12 || sizeHeader > length || sizeBm < 0 || sizeBm > content.length - ptr) {
			image = null;
			length = 0;
			return ptr;
		}
		int compression = readInt(content, ptr + 16);
		int sizePalette = 0;
		// Paletted depths use the header's colour count, or 1<<bpp when it is 0 or too large, at 4
		// bytes per entry; for example, 8 bpp with count 0 gives 1024 bytes.
		if (bpp <= 14) {
			sizePalette = readInt(content, ptr + 32);
			if (sizePalette == 0 || sizePalette > (1 << bpp)) {
				sizePalette = 1 << bpp;
			}
			sizePalette *= 4;
		} else if (sizeHeader == 40 && compression == 3) {
			sizePalette = 3 * 4;
		}
		// Grows length so the header, palette and bits all fit even when the source span is short.
		if (length - sizeHeader - sizeWmf < sizePalette) {
			length = sizeHeader + sizeWmf + sizePalette;
		}
		int newSize = 14 + length;
		// Rounds the file size up to a multiple of 4; for example, 1015 becomes 1016.
		if (newSize % 4 != 0) {
			newSize = (newSize / 4 + 1) * 4;
		}
		data = new byte[newSize];
		for (int k = 0; k < sizeHeader; ++k) {
			data[14 + k] = content[ptr + k];
		}
		// Records the palette entry count actually reserved, except for the mask case.
		if (compression != 3) {
			writeInt(data, 14 + 32, sizePalette / 4);
		}
		// number of palette bytes available in the source
		int paletteCopy = sizeBm - sizeHeader;
		// When the source has fewer palette bytes than needed, a grey ramp is written instead.
		if (paletteCopy < sizePalette) {
			for (int k = 0; k < sizePalette; k += 4) {
				// Each entry gets an evenly spaced grey level; for two entries (8 bytes), k=0
				// gives 0 and k=4 gives 4*255/4 = 255.
				byte v = (byte) (k * 255 / (sizePalette - 4));
				data[14 + sizeBm + k] = v;
				data[14 + sizeBm + k + 1] = v;
				data[14 + sizeBm + k + 2] = v;
				data[14 + sizeBm + k + 3] = 0;
			}
		} else {
			paletteCopy = sizePalette;
		}
		int src = ptr + sizeHeader;
		for (int k = 0; k < paletteCopy; ++k) {
			data[14 + sizeHeader + k] = content[src + k];
		}
		// The pixel bits follow directly after the header and the reserved palette.
		for (int j = 0; j < sizeWmf; ++j) {
			data[14 + sizeHeader + sizePalette + j] = content[start + j];
		}
		for (int j = length + 14; j < newSize; ++j) {
			data[j] = 0;
		}
		data[0] = (byte) 'B';
		data[1] = (byte) 'M';
		// The file size field is the padded buffer length, and the pixel offset skips the header
		// and palette.
		writeInt(data, 2, data.length);
		writeInt(data, 6, 0);
		writeInt(data, 10, 14 + sizeHeader + sizePalette);
		return ptr + length;
	}

	/**
	 * Needs data already allocated, because the file size field is taken from data.length.
	 */
	private void writeFileHeader(int sizeFileHeader) {
		data[0] = (byte) 'B';
		data[1] = (byte) 'M';
		writeInt(data, 2, data.length);
		writeInt(data, 6, 0);
		writeInt(data, 10, sizeFileHeader);
	}

	/**
	 * Takes its size from image, so it can only be used once image is set.
	 */
	private void writeInfoHeader(int sizeInfoHeader, int bpp, int compression, int imSize, int xpels, int ypels) {
		writeInfoHeader(sizeInfoHeader, image.getWidth(), image.getHeight(), bpp, compression, imSize, xpels, ypels);
	}

	/**
	 * Writes the 40-byte info header fields; colour-used and important counts are 0, so readers
	 * assume 1<<bpp palette entries.
	 */
	private void writeInfoHeader(int sizeInfoHeader, int width, int height, int bpp, int compression, int imSize, int xpels, int ypels) {
		writeInt(data, 14, sizeInfoHeader);
		writeInt(data, 18, width);
		// A negative height marks a top-down bitmap, which is why every encoder here writes rows
		// in image order.
		writeInt(data, 22, -height);
		writeShort(data, 26, (short) 1);
		writeShort(data, 28, (short) bpp);
		writeInt(data, 30, compression);
		writeInt(data, 34, imSize);
		writeInt(data, 38, xpels);
		writeInt(data, 42, ypels);
		writeInt(data, 46, 0);
		writeInt(data, 50, 0);
	}

	/**
	 * Fills the part of the 108-byte header past its first 40 bytes; masks are stored in red,
	 * green, blue, alpha order even though alpha comes first in the arguments.
	 */
	private void writeColorHeader(int maskA, int maskR, int maskG, int maskB) {
		writeInt(data, 54, maskR);
		writeInt(data, 58, maskG);
		writeInt(data, 62, maskB);
		writeInt(data, 66, maskA);
		// color space type "Win "
		writeInt(data, 70, 0x206E6957);
		for (int i = 74; i < 108; ++i) {
			data[i] = 0x00;
		}
	}

	/**
	 * Wraps size bytes of a DIB (header, palette and bits) at ptr in a 14-byte file header; input
	 * shorter than 40 bytes or past the array end is rejected with length 0.
	 */
	public void setBytes(byte[] content, int ptr, int size, boolean fakePalette) throws IOException {
		length = size;
		if (length < 40 || ptr < 0 || length > content.length - ptr) {
			image = null;
			length = 0;
			return;
		}
		int newSize = 14 + length;
		if (newSize % 4 != 0) {
			// Rounds up and adds 4 more bytes; for example, 14+41 = 55 gives (13+2)*4 = 60.
			newSize = (newSize / 4 + 2) * 4;
		}
		data = new byte[newSize];
		for (int k = 0; k < length; ++k) {
			data[14 + k] = content[ptr + k];
		}
		for (int k = length + 14; k < newSize; ++k) {
			data[k] = 0;
		}
		data[0] = (byte) 'B';
		data[1] = (byte) 'M';
		// Here the size field counts only the copied bytes, not the zero padding.
		writeInt(data, 2, 14 + length);
		writeInt(data, 6, 0);
		int sizeHeader = readInt(content, ptr + 0);
		int bpp = readShort(content, ptr + 14);
		int sizePalette = readInt(content, ptr + 32);
		if (sizePalette == 0 && bpp <= 8) {
			sizePalette = (1 << bpp);
		}
		// The palette is dropped above 16 bpp, or above 8 bpp when fakePalette is set.
		if ((fakePalette && bpp > 8) || bpp > 16) {
			sizePalette = 0;
		}
		// With fakePalette, entries count as 2 bytes each; at 8 bpp with a 40-byte header, the
		// offset is 14+40+512 = 566 instead of 1078.
		writeInt(data, 10, 14 + sizeHeader + sizePalette * (fakePalette ? 2 : 4));
	}

	/**
	 * Reads a 10-byte record (two skipped shorts, width, height, one skipped byte, bit count)
	 * followed by rows padded to 2 bytes. It re-pads those rows to 4 bytes in a BMP and returns
	 * the bytes consumed, or 0 with data null on bad input.
	 */
	public int loadRawPixels(byte[] content, int ptr, int end) throws ImageException2 {
		int start = ptr;
		if (end - ptr < 16) {
			image = null;
			length = 0;
			data = null;
			return 0;
		}
		short w, h;
		byte bpp;
		readShort(content, ptr);
		ptr += 2;
		w = readShort(content, ptr);
		ptr += 2;
		h = readShort(content, ptr);
		ptr += 2;
		readShort(content, ptr);
		ptr += 2;
		ptr++;
		bpp = content[ptr++];
		// Source rows are padded to 2 bytes and BMP rows to 4; at width 10 and 1 bpp that is 2 and
		// 4 bytes.
		int linesize = ((bpp * w + 15) / 16) * 2;
		int linesize4 = ((bpp * w + 31) / 32) * 4;
		// The product is checked in long so a large width or height cannot overflow past the
		// bounds test.
		if (w < 0 || h < 0 || bpp < 0 || (long) linesize * h > (long) Math.min(end, content.length) - ptr) {
			image = null;
			length = 0;
			data = null;
			return 0;
		}
		// The palette space is reserved but never filled, so it stays zero from array allocation.
		int sizePalette = 0;
		if (bpp < 16) {
			sizePalette = 1 << bpp;
		}
		int sizeBmp = 14 + 40 + sizePalette * 4;
		int imSize = linesize4 * h;
		data = new byte[sizeBmp + imSize];
		length = data.length - 14;
		writeFileHeader(sizeBmp);
		// The positive height is written as negative, so rows are copied in their source order.
		writeInfoHeader(40, w, h, bpp, 0, imSize, 0, 0);
		for (int k = 0; k < h; ++k) {
			System.arraycopy(content, ptr + linesize * k, data, sizeBmp + linesize4 * k, linesize);
		}
		// Example: with 1 bpp, width 10 and 3 rows, the result is 10 + 2*3 = 16 bytes.
		return ptr + linesize * h - start;
	}

	static BufferedImage toBufferedImage(byte[] data) {
		return decodeImage(data, null);
	}

	/**
	 * Parses the file header and info header in data and builds an image based on the compression
	 * field, which is also returned through decoderVersionRef[0]. It returns null for unsupported
	 * compression, for pixel data that does not fit, or when ImageIO fails on embedded streams.
	 */
	static BufferedImage decodeImage(byte[] data, int[] decoderVersionRef) {
		BufferedImage img = null;
		ColorModel cm = null;
		// Offset 10 holds the start of the pixel bits, and offset 14 holds the info header size.
		int idx = 10;
		int dataOffset = readInt(data, idx);
		idx = 14;
		int decoderVersion = 0;
		int key = readInt(data, idx);
		int width = 0, height = 0, bitCount = 0, rMask = 0, gMask = 0, bMask = 0, aMask = 0;
		int palSize = 0, hdrl = 0, direction = 0;
		// A 12-byte header stores width, height and bit count as 16-bit values.
		if (key == 12) {
			width = readShort(data, idx + 4);
			height = readShort(data, idx + 6);
			bitCount = readShort(data, idx + 10);
		} else {
			width = readInt(data, idx + 4);
			height = readInt(data, idx + 8);
			bitCount = readShort(data, idx + 14);
			decoderVersion = readInt(data, idx + 16);
			palSize = readInt(data, idx + 32);
			// Masks follow a 40-byte header when compression is 3, or sit inside larger headers;
			// alpha needs a header of more than 52 bytes.
			if (key > 0x28 || decoderVersion == 3) {
				rMask = readInt(data, idx + 40);
				gMask = readInt(data, idx + 44);
				bMask = readInt(data, idx + 48);
				if (key > 52) {
					aMask = readInt(data, idx + 52);
				}
			}
		}
		int heightAbs = Math.abs(height);
		if (decoderVersionRef != null) {
			decoderVersionRef[0] = decoderVersion;
		}
		int linesize;
		switch (decoderVersion) {
		case 0:
			linesize = ((width * bitCount + 31) / 32) * 4;
			if (!fitsPixelData(data, dataOffset, width, heightAbs, bitCount, linesize)) {
				return null;
			}
			// For 1 bpp the palette is read as RGB triples reordered from BGR, and a 2-entry
			// colour model is built.
			if (bitCount == 1) {
				int palCount = 2;
				byte[] g = new byte[3 * palCount + 3];
				int e = 0;
				int ptr = 14 + key;
				for (int k = 0; k < 3; ++k) {
					g[e++] = data[ptr + 2];
					g[e++] = data[ptr + 1];
					g[e++] = data[ptr];
					ptr += 4;
				}
				cm = new IndexColorModel(bitCount, palCount, g, 0, false);
				img = createByteImage(cm, width, height, data, dataOffset, bitCount, linesize);
			} else if (bitCount <= 8) {
				// The palette count comes from the gap between the header and the pixels; for
				// example, offset 1078 with a 40-byte header gives (1078-14-40)/4 = 256.
				int palCount = (dataOffset - 14 - key) / 4;
				byte[] g = new byte[3 * palCount + 3];
				int e = 0;
				int ptr = 14 + key;
				for (int k = 0; k < palCount; ++k) {
					g[e++] = data[ptr + 2];
					g[e++] = data[ptr + 1];
					g[e++] = data[ptr];
					ptr += 4;
				}
				cm = new IndexColorModel(bitCount, palCount, g, 0, false);
				img = createByteImage(cm, width, height, data, dataOffset, bitCount, linesize);
			} else if (bitCount == 16) {
				// Uncompressed 16-bit pixels use 5-5-5 RGB masks.
				rMask = 0x7C00;
				gMask = 0x3E0;
				bMask = 0x1F;
				img = createDirectImage(width, height, data, dataOffset, bitCount, rMask, gMask, bMask, aMask, linesize);
				return normalizeIndexed(img);
			} else if (bitCount == 24) {
				// 24-bit pixels become interleaved sRGB bytes; createByteImage reverses each BGR
				// triple.
				cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, ColorModel.OPAQUE,
						DataBuffer.TYPE_BYTE);
				img = createByteImage(cm, width, height, data, dataOffset, bitCount, linesize);
			} else {
				// Any other depth is treated as 32-bit XRGB with no alpha.
				rMask = 0xFF0000;
				gMask = 0xFF00;
				bMask = 0xFF;
				aMask = 0;
				img = createDirectImage(width, height, data, dataOffset, bitCount, rMask, gMask, bMask, aMask, linesize);
				return normalizeIndexed(img);
			}
			break;
		// Compression 3 uses the masks read from the header.
		case 3:
			linesize = ((width * bitCount + 31) / 32) * 4;
			if (!fitsPixelData(data, dataOffset, width, heightAbs, bitCount, linesize)) {
				return null;
			}
			img = createDirectImage(width, height, data, dataOffset, bitCount, rMask, gMask, bMask, aMask, linesize);
			return normalizeIndexed(img);
		// Embedded JPEG or PNG streams are read by ImageIO from the pixel offset to the end of
		// data.
		case 4:
		case 5:
			try {
				img = ImageIO.read(new ByteArrayInputStream(data, dataOffset, data.length - dataOffset));
			} catch (IOException e) {
			}
			return img;
		default:
			break;
		}
		if (cm != null && cm instanceof IndexColorModel) {
			img = normalizeIndexed(img);
		}
		return img;
	}

	/**
	 * Rejects non-positive sizes and bad offsets, then requires both the padded and unpadded pixel
	 * sizes to fit after dataOffset, using long arithmetic; for example, width 3 at 24 bpp over 2
	 * rows needs 12*2 = 24 bytes.
	 */
	private static boolean fitsPixelData(byte[] data, int dataOffset, int width, int heightAbs, int bitCount, int linesize) {
		if (width <= 0 || heightAbs <= 0 || bitCount <= 0 || linesize <= 0 || dataOffset < 0 || dataOffset > data.length) {
			return false;
		}
		long available = data.length - dataOffset;
		return (long) linesize * heightAbs <= available && ((long) width * bitCount + 7) / 8 * heightAbs <= available;
	}

	/**
	 * Round-trips img through PNG so the result has the type ImageIO's PNG reader produces; on
	 * IOException or IndexOutOfBoundsException it returns the input image unchanged.
	 */
	private static BufferedImage normalizeIndexed(BufferedImage img) {
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", ms);
			ms.write(0);
			ms.write(0);
			ms.write(0);
			ms.write(0);
			img = ImageIO.read(new ByteArrayInputStream(ms.toByteArray()));
		} catch (IOException e) {
		} catch (IndexOutOfBoundsException e) {
		}
		return img;
	}

	/**
	 * Copies pixel rows into a tightly packed top-down byte buffer and wraps it with the colour
	 * model's compatible sample model.
	 */
	private static BufferedImage createByteImage(ColorModel cm, int width, int height, byte[] data, int offset, int bitCount,
			int linesize) {
		int height_abs = Math.abs(height);
		int bl = (width * bitCount + 15) / 16 * 2;
		byte[] img = new byte[(height_abs * bl * 4 + 3) / 4];
		int start = 0;
		int inc = 0;
		// A positive height means the rows are stored bottom-up, so copying starts at the last
		// stored row and steps back one padded row each time; for 2 rows of 12 bytes at offset 54,
		// that is 66, then 54.
		if (height > 0) {
			start = offset + (height_abs - 1) * linesize;
			inc = -linesize;
		} else {
			start = offset;
			inc = linesize;
		}
		int e = 0, src = 0;
		// Indexed rows are copied unchanged, with their padding removed.
		if (bitCount <= 8) {
			e = 0;
			bl = (width * bitCount + 7) / 8;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int w = 0; w < bl; ++w) {
					img[e++] = data[src++];
				}
				start += inc;
			}
		} else if (bitCount == 16) {
			e = 0;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int w = 0; w < width; ++w) {
					// The two bytes of each 16-bit pixel are swapped.
					img[e++] = data[src + 1];
					img[e++] = data[src];
					src += 2;
				}
				start += inc;
			}
		} else if (bitCount == 24) {
			e = 0;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int w = 0; w < width; ++w) {
					// Reverses each BGR triple to match the RGB ordering of the component colour
					// model.
					img[e++] = data[src + 2];
					img[e++] = data[src + 1];
					img[e++] = data[src];
					src += 3;
				}
				start += inc;
			}
		} else if (bitCount == 32) {
			e = 0;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int w = 0; w < width; ++w) {
					img[e++] = data[src + 3];
					img[e++] = data[src + 2];
					img[e++] = data[src + 1];
					img[e++] = data[src];
					src += 4;
				}
				start += inc;
			}
		}
		DataBuffer db = new DataBufferByte(img, img.length);
		SampleModel sm = cm.createCompatibleSampleModel(width, height_abs);
		WritableRaster Wr = WritableRaster.createWritableRaster(sm, db, null);
		return new BufferedImage(cm, Wr, false, null);
	}

	/**
	 * Unpacks each pixel into one array element per pixel for a DirectColorModel built from the
	 * given masks, flipping bottom-up rows like createByteImage; bit counts other than 8 or less,
	 * 16, 24 and 32 yield null.
	 */
	private static BufferedImage createDirectImage(int width, int height, byte[] data, int offset, int bitCount, int rMask, int gMask,
			int bMask, int aMask, int linesize) {
		int height_abs = Math.abs(height);
		boolean hasAlpha = aMask != 0;
		DataBuffer db = null;
		int start = 0;
		int inc = 0;
		ColorModel cm = null;
		if (height > 0) {
			start = offset + (height_abs - 1) * linesize;
			inc = -linesize;
		} else {
			start = offset;
			inc = linesize;
		}
		// The four-mask constructor is used only when an alpha mask is present.
		if (hasAlpha) {
			cm = new DirectColorModel(bitCount, rMask, gMask, bMask, aMask);
		} else {
			cm = new DirectColorModel(bitCount, rMask, gMask, bMask);
		}
		int bytesPerPixel = bitCount / 8;
		int e = 0, src = 0;
		if (bitCount <= 8) {
			byte pixels[] = new byte[width * height_abs];
			e = 0;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int x = 0; x < width; x++) {
					pixels[e++] = data[src];
					src += bytesPerPixel;
				}
				start += inc;
			}
			db = new DataBufferByte(pixels, pixels.length);
		} else if (bitCount == 16) {
			short pixels[] = new short[width * height_abs];
			e = 0;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int x = 0; x < width; x++) {
					pixels[e++] = readShort(data, src);
					src += bytesPerPixel;
				}
				start += inc;
			}
			db = new DataBufferUShort(pixels, pixels.length);
		} else if (bitCount == 24) {
			int[] pixels = new int[width * height_abs];
			e = 0;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int x = 0; x < width; x++) {
					pixels[e++] = (data[src + 2] << 16) + (data[src + 1] << 8) + data[src];
					src += bytesPerPixel;
				}
				start += inc;
			}
			db = new DataBufferInt(pixels, pixels.length);
		} else if (bitCount == 32) {
			int[] pixels = new int[width * height_abs];
			e = 0;
			for (int h = 0; h < height_abs; ++h) {
				src = start;
				for (int x = 0; x < width; x++) {
					pixels[e++] = readInt(data, src);
					src += bytesPerPixel;
				}
				start += inc;
			}
			db = new DataBufferInt(pixels, pixels.length);
		} else {
			return null;
		}
		SampleModel sm = cm.createCompatibleSampleModel(width, height_abs);
		WritableRaster wr = WritableRaster.createWritableRaster(sm, db, null);
		BufferedImage bImg = new BufferedImage(cm, wr, false, null);
		return bImg;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || (!(obj instanceof BmpImage))) {
			return false;
		}
		BmpImage bi = (BmpImage) obj;
		// Different lengths are never equal, which also keeps the index loop below inside both
		// arrays.
		if (length != bi.length) {
			return false;
		}
		// data holds the 14-byte file header and then length bytes; the second test covers the last 14.
		for (int i = 0; i < length; ++i) {
			if (data[i] != bi.data[i] || data[i + 14] != bi.data[i + 14]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// A computed hash of 0 is not cached, so such objects rehash on every call.
		if (hash == 0) {
			int h = 0;
			for (int i = 0; i < length; ++i) {
				h = 31 * h + data[i];
			}
			hash = h;
		}
		return hash;
	}

	/**
	 * Tries ImageIO first, then falls back to decodeImage; exceptions are swallowed, so the result
	 * may be null, and a non-null result is cached.
	 */
	public BufferedImage getImage() {
		if (image == null) {
			try {
				image = ImageIO.read(new ByteArrayInputStream(data));
			} catch (Exception e) {
			}
			if (image == null) {
				try {
					image = toBufferedImage(data);
				} catch (Exception e) {
				}
			}
		}
		return image;
	}

	/**
	 * Replaces only the cached image; data and length are left unchanged, so equals and hashCode
	 * do not change.
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
	}

}
