/*
 * Loads a multi-page TIFF by walking its chain of Image File Directories (IFDs) from the pointer
 * at byte 4 of the header. For each IFD it reads the tag table into a TiffOptions, fills in
 * missing strip byte counts, then reads sub-IFDs, XMP and JPEG tables. It builds a TiffFrame
 * backed by a TiffFrameReader on the base stream. JPEG tables carry across iterations, so a later
 * IFD can reuse tables read from an earlier one. Any RuntimeException during the walk surfaces as
 * an ImageLoadException.
 */
package com.belvovio.viewer.internal.jpeg11;

import com.belvovio.viewer.internal.core.imaging.toolkit.base.arrays.StringHelper;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.common.Image;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.common.LoadOptions;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.common.StreamContainer;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.decoding.DecoderConfigurator;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.errors.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.exif.ExifInfo;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.formats.ImageFactory;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.metadata.ImageMetadata;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.tiff.values2.ShortArrayTagValue;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.tiffcore.TiffFrame;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffFrameReader;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.tiffcore.TiffImage;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.tiffcore.TiffStripHelper;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.tiffcore.TiffTag;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.tiffio.IInternalTiffReader;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.tiffio.TiffStreamReader;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.tiffoptions.TiffOptions;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.HashSet;
import java.util.Set;

public class TiffImageReader implements ImageFactory
{
	/**Creates new image object from the stream.

	@param stream Source stream
	@param settings Settings
	@return image object*/
	@Override
	public final Image createFrame(StreamContainer stream, LoadOptions settings)
	{
		// The reader gives positioned access to the TIFF data that decodeIfds navigates by
		// absolute offsets.
		TiffStreamReader reader = ExifReader.readTiffFromStream(stream, true);
		TiffFrame[] pages = decodeIfds(stream, reader, settings);
		return new TiffImage(pages);
	}

	/**Computes StripByteCount values for an image
	and updates the correspondent tag in the tag list.

	@param tiffOptions the map of TIFF tags that describe the image
	@param reader the image data stream
	@param tagsOffset the position of the tags table in the stream
	@param ifdEnd the position where the IFD entry ends*/
	private static void computeStripByteCounts(TiffOptions tiffOptions, TiffStreamReader reader, long tagsOffset, long ifdEnd)
	{
		TiffTag[] entries = tiffOptions.getTags();
		// Number of tag entries, used to size the 12-byte-per-entry tag table.
		long tagLimit = (long)entries.length & 0xFFFFFFFFL;

		// In TIFF numbering, 279 is StripByteCounts and 273 is StripOffsets.
		long[] byteCounters = tiffOptions.getLongValues(279);
		long[] offsets = tiffOptions.getLongValues(273);

		// Without a nonzero first strip offset there is no strip data to measure.
		if (offsets == null || offsets.length <= 0 || ((long)offsets[0] & 0xFFFFFFFFL) == 0)
		{
			return;
		}

		// Counts are kept as read unless they are absent or the first one is zero; an empty array
		// also leaves them untouched.
		if (byteCounters != null && (byteCounters.length <= 0 || ((long)byteCounters[0] & 0xFFFFFFFFL) != 0))
		{
			return;
		}

		if (byteCounters == null)
		{
			// One count per strip offset; an existing array whose first count is zero is refilled
			// in place at its own length.
			byteCounters = new long[offsets.length];
		}

		// ifdEnd points at the next-IFD pointer, so this image's data is taken to end where the
		// next IFD starts. When that pointer is 0 or past the stream, the stream length is used.
		long sourceLength = (long)reader.readUInt32(ifdEnd) & 0xFFFFFFFFL;
		if (sourceLength == 0 || sourceLength > reader.getLength())
		{
			sourceLength = reader.getLength() & 0xFFFFFFFFL;
		}

		// Compression 1 is uncompressed. For compressed data the size cannot come from the
		// dimensions, so the bytes left after the IFD are used.
		if (tiffOptions.getCompression() != 1)
		{
			// Data starts after the 2-byte entry count, 12 bytes per entry and the 4-byte next
			// pointer. For example, an IFD at 8 with 10 tags gives 8+2+120+4 = 134, plus each
			// tag's out-of-line data size.
			long dataOffset = (((((long)tagsOffset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL) + ((tagLimit & 0xFFFFFFFFL) * 12 & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 4) & 0xFFFFFFFFL;
			for (TiffTag tag : entries)
			{
				dataOffset = ((dataOffset & 0xFFFFFFFFL) + ((tag.getDataSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
			}
			long length = (sourceLength & 0xFFFFFFFFL) - (dataOffset & 0xFFFFFFFFL) & 0xFFFFFFFFL;
			// Planar configuration 2 stores each sample in its own plane, so the remaining bytes
			// are split evenly. For example, 3000 bytes with 3 samples gives 1000.
			if (tiffOptions.getPlanarConfiguration() == 2)
			{
				length = ((length & 0xFFFFFFFFL) / (tiffOptions.getSamplesPerPixel() & 0xFFFF)) & 0xFFFFFFFFL;
			}

			int i = 0;
			while (i < byteCounters.length)
			{
				// Every strip gets the same full length, not a share of it.
				byteCounters[i] = length;
				i++;
			}

			// The last strip is trimmed so it ends at sourceLength. For example, offset 900 with
			// count 200 and sourceLength 1000 becomes 100.
			int lastIndex = i - 1;
			if (((offsets[lastIndex] & 0xFFFFFFFFL) + ((byteCounters[lastIndex] & 0xFFFFFFFFL)) & 0xFFFFFFFFL) > (sourceLength & 0xFFFFFFFFL))
			{
				byteCounters[lastIndex] = ((sourceLength & 0xFFFFFFFFL) - (offsets[lastIndex] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
			}
		}
		else
		{
			// Uncompressed strips hold rows of fixed size. For example, 100-byte scan lines times
			// 16 rows per strip gives 1600.
			long len = estimateScanLineSize(tiffOptions);
			long rows = (long)TiffStripHelper.getRowsPerStrip(tiffOptions) & 0xFFFFFFFFL;

			int i = 0;
			while (i < byteCounters.length)
			{
				{
					byteCounters[i] = ((len & 0xFFFFFFFFL) * (rows & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
				}
				i++;
			}
		}

		tiffOptions.setStripByteCounts(byteCounters);
	}

	/**Returns estimated scan line size.

	@param tiffOptions TIFF options
	@return scan line size, in bytes*/
	private static long estimateScanLineSize(TiffOptions tiffOptions)
	{
		// Only bps[0] is used below, so every sample is sized as the first.
		int[] bps = tiffOptions.getBitsPerSample();
		if (bps == null || bps.length == 0)
		{
			throw new DecodingException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}

		long width;
		// With planar storage each plane row holds one sample per pixel, so the width in samples
		// is the image width.
		if (tiffOptions.getPlanarConfiguration() != 1) /* Planar frames */
		{
			width = tiffOptions.getImageWidth() & 0xFFFFFFFFL;
		}
		else if (tiffOptions.getPhotometric() != 6) /* Chunky frame except YCbCr */
		{
			// Chunky non-YCbCr (photometric 6 is YCbCr) rows interleave all samples of each pixel.
			width = ((long)tiffOptions.getImageWidth() & 0xFFFFFFFFL) * (tiffOptions.getSamplesPerPixel() & 0xFFFF);
		}
		else /* Chunky frames in YCbCr */
		{
			// Tag 530 is YCbCrSubSampling; when it is absent a horizontal factor of 2 is assumed.
			TiffTag ycbrTag = tiffOptions.getTag(530);
			if (ycbrTag == null)
			{
				ycbrTag = new ShortArrayTagValue(530);
				ycbrTag.setValue(new int[]{2});
			}

			if (!TypeHelper.isInstanceOf(ycbrTag.getValue(), int[].class))
			{
				throw new DecodingException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
			}
			int[] ycbrValues = TypeHelper.convertToClass(ycbrTag.getValue(), int[].class);
			if (ycbrValues.length == 0)
			{
				throw new DecodingException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
			}
			int subsampling = ycbrValues[0];
			if ((subsampling & 0xFFFF) == 0)
			{
				throw new DecodingException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
			}
			// Pixel width divided by the subsampling factor, rounded up: width 101 with factor 2
			// gives 51 chroma blocks.
			width = (((long)tiffOptions.getImageWidth() & 0xFFFFFFFFL) + ((subsampling & 0xFFFF) - 1)) / (subsampling & 0xFFFF);
			// Block counts beyond the int range collapse to 0.
			if (width > Integer.MAX_VALUE)
			{
				width = 0;
			}

			// Luma bytes per row, rounded up to whole bytes: 51 blocks × 2 × 8 bits = 816 bits,
			// which is 102 bytes.
			long chBytes = (((((((width & 0xFFFFFFFFL) * (subsampling & 0xFFFF)) & 0xFFFFFFFFL) & 0xFFFFFFFFL) * (bps[0] & 0xFFFF)) & 0xFFFFFFFFL) + 7 & 0xFFFFFFFFL) / 8 & 0xFFFFFFFFL;
			// Adds two chroma channels of chBytes/subsampling each: 102 + 2×51 = 204.
			return ((chBytes & 0xFFFFFFFFL) + 2 * (((chBytes & 0xFFFFFFFFL) / (subsampling & 0xFFFF)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
		}

		// Samples × bits, rounded up to bytes. For example, width 10, 3 samples and 8 bits gives
		// 30 bytes; width 10 at 1 bit gives (10+7)/8 = 2.
		return (((((width & 0xFFFFFFFFL) * (bps[0] & 0xFFFF)) & 0xFFFFFFFFL) + 7) & 0xFFFFFFFFL) / 8 & 0xFFFFFFFFL;
	}

	/**Decodes TIFF Image File Directories and returns the array
	of correspondent frames.

	@param stream The source stream.
	@param reader The TIFF reader.
	@param options TIFF options.
	@return Loaded frames.*/
	private static TiffFrame[] decodeIfds(StreamContainer stream, TiffStreamReader reader, LoadOptions options)
	{
		VersionedList<TiffFrame> result = null;
		try
		{
			result = new VersionedList<TiffFrame>();
			byte[] jpegTables = null;

			int byteOrder = 0;
			byte[] buf = new byte[2];
			// The first two header bytes are the byte-order mark.
			reader.readBytes(buf, 0, 0, buf.length);
			if ((buf[0] & 0xFF) == 0x49 && (buf[1] & 0xFF) == 0x49) /* II */
			{
				// 18761 is 0x4949 and 19789 is 0x4D4D, the two mark bytes read as one 16-bit
				// value.
				byteOrder = 18761;
			}
			else if ((buf[0] & 0xFF) == 0x4d && (buf[1] & 0xFF) == 0x4d) /* MM */
			{
				byteOrder = 19789;
			}
			else
			{
				throw new DecodingException("Tiff file header is corrupted.");
			}

			// Byte 4 of the TIFF header holds the pointer to the first IFD.
			long offset = 4;
			Set<Long> visitedOffsets = new HashSet<Long>();
			do
			{
				// Each pass follows the pointer at offset: first the header's, then the one after
				// each IFD's entries.
				offset = (long)reader.readUInt32(offset) & 0xFFFFFFFFL;

				if (offset >= reader.getLength())
				{
					break;
				}

				// Revisiting an offset means the chain loops back on itself, so the walk stops
				// instead of repeating pages.
				if (offset > 0 && !visitedOffsets.add(offset))
				{
					break;
				}

				if (offset > 0)
				{
					// Buffering is off only while the IFD is read, and the finally block restores
					// it even if readIfd throws.
					reader.setBufferingEnabled(false);
					ExifReader.IfdTable table = new ExifReader.IfdTable();
					try
					{
						ExifReader.readIfd(reader, options, offset).copyTo(table);
					}
					finally
					{
						reader.setBufferingEnabled(true);
					}

					TiffOptions tiffOptions = new TiffOptions(table.entries);
					tiffOptions.setByteOrder(byteOrder);

					ExifReader.IfdGroups ifds = ExifReader.readSubIfds(table.entries, reader, offset, options);
					ImageMetadata xmp = ExifReader.readXmp(table.entries);

					// Keeps the IFD start before offset is advanced to its end.
					long nextIfdOffset = offset;
					// Moves past the 2-byte count and 12 bytes per entry to the next-IFD pointer.
					// For example, IFD 8 with 10 entries gives 130.
					offset += (12L * table.offset) + 2;

					// Runs before frameTiffOptions is built from tiffOptions below.
					computeStripByteCounts(tiffOptions, reader, nextIfdOffset, offset);

					// An IFD with no entries ends the walk.
					if (table.entries.length > 0)
					{
						int height = (int)tiffOptions.getImageLength();
						int width = (int)tiffOptions.getImageWidth();

						// The one-element holder lets readJpegTables replace the tables; whatever
						// it leaves becomes the tables for this and later IFDs.
						byte[][] jpegTablesHolder = new byte[][]{jpegTables};
						ExifReader.readJpegTables(table.entries, jpegTablesHolder);
						jpegTables = jpegTablesHolder[0];

						TiffOptions frameTiffOptions = new TiffOptions(tiffOptions);
						TiffFrameReader frameReader = new TiffFrameReader(frameTiffOptions, width, height, stream.getBaseStream(), options);

						// The decoder is configured with the current JPEG tables and this IFD's
						// entries before the frame is created.
						DecoderConfigurator.configure(frameReader.getDecoder(), null, jpegTables, table.entries);

						TiffFrame frame = TiffFrame.create(tiffOptions, width, height, frameReader);
						frameReader.setProfile(frame);
						// ExifInfo is attached only when sub-IFD entries were found.
						if (ifds.hasEntries())
						{
							ExifInfo info = new ExifInfo();
							info.setExifEntries(ifds.getExifEntries());
							info.setSubIfdEntries(ifds.getSubIfdEntries());
							info.setGpsEntries(ifds.getGpsEntries());
							info.setInternalReader(TypeHelper.isInstanceOf(reader, IInternalTiffReader.class));
							frame.setExifInfo(info);
						}

						frame.setMetadata(xmp);
						result.addItem(frame);
					}
					else
					{
						break;
					}
				}
			}
			while (offset > 0);

			TiffFrame[] output = new TiffFrame[result.size()];
			result.copyToTArray(output, 0);
			return output;
		}
		catch (RuntimeException runtimeException)
		{
			// Only the message is kept; the RuntimeException is not attached as the cause.
			throw new ImageLoadException(StringHelper.concatStrings(new String[]{"Unable to read file. Exception: ", runtimeException.getMessage()}));
		}
	}
}
