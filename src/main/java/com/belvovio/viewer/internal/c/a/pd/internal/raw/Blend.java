/*
 * Reads raw camera images. tryDecode probes the first bytes of the stream, picks a header layout,
 * resets and fills the shared ImageContext, DocumentInfo, ImageDimensions and ColorMatrix, and
 * chooses a RawDecoder. load runs that probe in throwing mode and checks the result.
 * prepareRawData needs the decoder chosen there and throws without it; it allocates the sample
 * buffers and runs the decoder. decode (instance) runs filtering and white balance, and
 * convertToPixels turns the result into opaque ARGB ints. The static methods pass reader, context
 * and decoder selection as one-element arrays and always work on element 0; the instance keeps the
 * same three objects in fields set by initialize.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawloading.RawDecoderHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawloading.DataLoaderAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawloading.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.RawDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ImageHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.DecoderSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.DecoderFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ColorMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.TileLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.RawFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ImageOffsetHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.RawDecoders;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ImageDimensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.DecoderDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.FallbackDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ImageRefilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.MakerNoteInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawdecoding.ImageBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawstreams.StreamWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rawstreams.RandomAccessStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ShortBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytes.ByteArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mathutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.context.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.context.ImageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.context.ImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.thumbnails.ThumbnailInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.OutputStream;

/**
 * Width and height come from the ImageContext, bits per pixel is eight times the component count,
 * both saveData overloads throw, and doUseRecursion accepts only feature values 1, 2 and 3.
 */
public class Blend extends CachedRasterImage
{
	/**
	 * Known camera makers, matched against the model string
	 */
	private static final String[] MAKERS = {
	"AgfaPhoto",
	"Canon", "Casio",
	"Epson",
	"", "",
	"Minolta", "Motorola",
	"Kodak", "Konica", "Leica", "Nikon", "Nokia", "Olympus", "Pentax",
	"Phase One", "Ricoh",
	"Samsung", "Sigma", "Sinar", "Sony", };

	/**
	 * Set together by initialize and cleared by releaseManagedResources. decode reads the paint
	 * source of this field, not of the reader it is passed.
	 */
	private ImageReader reader;
	private ImageContext imageContext;
	private DecoderSelection decoderSelection;
	/**
	 * Only stored and returned by their accessors in this class.
	 */
	private boolean rawMode;
	private boolean loaded;

	/**
	 * Checks whether the stream holds a raw image.
	 * 
	 * @param input
	 *            Stream to try to load
	 * @param preferences
	 *            Image data options.
	 * @return True if the stream was recognized as a raw image.
	 **/
	public static boolean isRawImage(OffsetStream input, ImageDataOptions preferences)
	{
		// Locking on the stream's sync root keeps another user of the same stream from moving its
		// position while the probe seeks and reads.
		synchronized (input.getSyncRoot())
		{
			try
			{
				// A fresh reader, context and decoder selection are built so probing changes no
				// existing image state.
				Stream2 rawStream = input.getBaseStream();
				StreamWrapper wrapper = new StreamWrapper(rawStream);
				ImageReader reader = new ImageReader();
				reader.getInput().setStream(wrapper);
				ImageContext context = new ImageContext();
				DecoderSelection decoder = new DecoderSelection();

				// Passing false makes format errors return false instead of throwing
				// ImageFormatException.
				boolean result = tryDecode(new ImageReader[] { reader }, new ImageContext[] { context }, new DecoderSelection[] { decoder }, false);
				// Rewinds the base stream so a later load starts from byte 0. This only runs when
				// tryDecode returns without throwing.
				rawStream.seek(0L, 0);
				return result;
			}
			catch (RuntimeException e)
			{
				// Any runtime failure while probing, including one from the seek, is reported as
				// not raw.
				return false;
			}
		}
	}
	
	/**
	 * Load image data
	 * 
	 * @param input
	 *            Input stream
	 * @param preferences
	 *            Image data options.
	 * @param reader
	 *            Image reader
	 * @param context
	 *            Image context
	 * @param decoder
	 *            Decoder selection
	 * @return True on success
	 */
	public static boolean load(OffsetStream input, ImageDataOptions preferences, ImageReader[] reader, ImageContext[] context, DecoderSelection[] decoder)
	{
		// The reader is bound to a new wrapper around the same base stream before the stream is
		// rewound.
		reader[0].getInput().setStream(new StreamWrapper(input.getBaseStream()));
		input.getBaseStream().seek(0L, 0);
		// Runs in throwing mode, so the boolean result is not needed: any rejection surfaces as
		// ImageFormatException.
		tryDecode(reader, context, decoder, true);
		// Images with an embedded profile (length above 0) are rejected, as are formats below 1.
		if (context[0].getColorMatrix().getProfileLength() > 0)
			throw new ImageFormatException("Profiles are not supported");
		DocumentInfo info = context[0].getDocumentInfo();
		if (info.getFormat() < 1)
			throw new ImageFormatException("Format not supported");
		ImageDimensions curDim = context[0].getDimensions();
		// The crop starts as the full image.
		curDim.setCropHeight(curDim.getHeight());
		curDim.setCropWidth(curDim.getWidth());
		// The image buffer gets the same matrix, dimensions, info and header objects that the
		// context holds.
		context[0].getImageBuffer().setColorMatrix(context[0].getColorMatrix());
		context[0].getImageBuffer().setDimensions(curDim);
		context[0].getImageBuffer().setDocumentInfo(info);
		context[0].getImageBuffer().setHeader(reader[0].getHeader());

		// Sizes are kept as unsigned 16-bit values; for example, a stored width of 70000 becomes
		// 70000 & 0xFFFF = 4464.
		context[0].setWidth(curDim.getWidth() & 0xFFFF);
		context[0].setHeight(curDim.getHeight() & 0xFFFF);
		return true;
	}

	/**
	 * Decodes the raw data into the image buffer.
	 * 
	 * @param reader
	 *            Image reader
	 * @param context
	 *            Image context
	 * @param decoder
	 *            Decoder selection
	 */
	public static void prepareRawData(ImageReader[] reader, ImageContext[] context, DecoderSelection[] decoder)
	{
		if (decoder[0].getDecoder() == null)
			throw new ImageFormatException("Can not decode image");
		// Drops any table or data from an earlier call so the new allocation starts empty.
		if (context[0].getPixelTable() != null)
			context[0].setPixelTable((PixelTable) null);
		ImageBuffer buf = context[0].getImageBuffer();
		if (buf.getData() != null)
			buf.setData((short[]) null);
		ImageDimensions dim = context[0].getDimensions();
		// Width and cropped height are read as unsigned 16-bit values.
		int width = dim.getWidth() & 0xFFFF, height = dim.getCropHeight() & 0xFFFF;
		// k saves the header orientation so it can be restored into passes after decoding. maxZ
		// and maxY start from the right and top extents of the raw area.
		int k = reader[0].getHeader().getOrientation() & 0xFFFF, maxZ = dim.getRight() & 0xFFFF, maxY = dim.getTop() & 0xFFFF;
		// With header flags 0, the extents grow to cover the image plus its offsets. For example,
		// width 4000, right offset 16 and right 3990 give maxZ 4016.
		if ((reader[0].getHeader().getFlags() & 0xFFFF) == 0)
		{
			if (maxZ < width + (dim.getRightOffset() & 0xFFFF))
				maxZ = width + (dim.getRightOffset() & 0xFFFF);
			if (maxY < (dim.getHeight() & 0xFFFF) + (dim.getBottomOffset() & 0xFFFF))
				maxY = (dim.getHeight() & 0xFFFF) + (dim.getBottomOffset() & 0xFFFF);
		}

		// Marks that the block holds a temporary weights array that must be dropped after
		// decoding.
		boolean storeWeight = false;
		buf.setBlock((ShortBlock) null);
		buf.setLookup((int[][]) null);
		buf.setPixelTable((PixelTable) null);
		// The returned flags are tested only for bits 0x200 and 0x400 here.
		DecoderFlags flags = RawDecoderHelper.prepareDecoder(reader, context, decoder);
		DocumentInfo info = context[0].getDocumentInfo();
		// Without a positive data offset and with more than one component, samples go into a
		// per-pixel table of four values. Otherwise one flat short array is used.
		if (info.getDataOffset() <= 0 && info.getComponentCount() != 1)
		{
			// The product is taken in long. For example, 30000 x 20000 x 4 = 2.4e9, which exceeds
			// Integer.MAX_VALUE and is rejected.
			if ((long) width * height * 4L > Integer.MAX_VALUE)
				throw new ImageFormatException("Image is too large");
			// The chain of masks reduces to testing bit 0x200. When it is set, the row pitch is 8
			// bytes per unit of maxZ.
			if ((flags.getFlags() & 0x00000000FFFFFFFFL & 0x200 & 0x00000000FFFFFFFFL) > 0)
				dim.setRowPitch((maxZ * 8) & 0x00000000FFFFFFFFL);
			else
			{
				// Without 0x200, the crop is reset, passes is zeroed, and an unset row pitch
				// defaults to 8 bytes per pixel of maxZ (bit 0x400) or of width.
				dim.setCropWidth(width);
				dim.setCropHeight(dim.getHeight());
				reader[0].getHeader().setPasses(0);
				if ((dim.getRowPitch() & 0x00000000FFFFFFFFL) == 0)
					dim.setRowPitch((flags.getFlags() & 0x00000000FFFFFFFFL & 0x400) > 0 ? (maxZ * 8) & 0x00000000FFFFFFFFL : (width * 8) & 0x00000000FFFFFFFFL);
			}
			context[0].getImageBuffer().setData((short[]) null);
			// One entry of four values per pixel, for example 12,000,000 entries for 4000 x 3000.
			context[0].setPixelTable(new PixelTable(width * height, 4));
			if ((flags.getFlags() & 0x00000000FFFFFFFFL & 0x200 & 0x00000000FFFFFFFFL) <= 0)
			{
				// The weights array has the same width x height x 4 size as the table and exists
				// only while decoding.
				short[] weights = (short[]) ArrayFactory.getArrayInstance(1).createArray(short.class, (long) width * height * 4L);
				buf.setBlock(new ShortBlock(weights));
				storeWeight = true;
			}
		}
		else
		{
			// maxZ times maxY plus 8 rows, times 2 shorts, computed in long because of 8L. For
			// example, 4016 x 3008 x 2 = 24,160,256.
			long dataSize = maxZ * (maxY + 8L) * 2L;
			if (dataSize > Integer.MAX_VALUE)
				throw new ImageFormatException("Image is too large");
			short[] data = (short[]) ArrayFactory.getArrayInstance(1).createArray(short.class, dataSize);
			buf.setData(data);
			// Block and data wrap the same array, so whatever the decoder writes through the block
			// lands in data.
			buf.setBlock(new ShortBlock(data));
			if (dim.getRowPitch() == 0)
				dim.setRowPitch((maxZ & 0xFFFFL) * 2L);
		}
		// The decoder reads from the sample reader's offset, so the stream is positioned there
		// first.
		reader[0].getInput().getStream().seek(reader[0].getSampleReader().getOffset(), 0);
		// Saves the current maximum, or 65535 for the decoder constant tested here when the
		// lower-cased make differs from the compared string. It is written back after decoding
		// only for the uncompressed decoder under the same make test.
		long savedMax = context[0].getColorMatrix().getMaxValue();
		if (decoder[0].getDecoder().equals(RawDecoders.NIKON) && !StringUtils.equalsIgnoreCase(StringUtils.toLowerCase(info.getMake()), "nikon"))
			savedMax = (65536 - 1) & 0x0000FFFFL;
		decoder[0].getDecoder().decode(reader, context, decoder);
		// Releases the temporary weights block; data stays for the packed path.
		if (storeWeight)
			buf.setBlock((ShortBlock) null);
		if (decoder[0].getDecoder().equals(RawDecoders.UNCOMPRESSED) && !StringUtils.equalsIgnoreCase(StringUtils.toLowerCase(info.getMake()), "nikon"))
			context[0].getColorMatrix().setMaxValue(savedMax);

		// Same condition as the allocation branch. It repacks the decoder's table into four
		// interleaved shorts per pixel, so pixel 2 fills data[8..11], and copies the values into
		// the buffer's own table.
		if ((info.getDataOffset() & 0x00000000FFFFFFFFL) <= 0 && info.getComponentCount() != 1)
		{
			int idx_generic, idx_target, idx;
			idx_generic = width * height;
			buf.setData((short[]) ArrayFactory.getArrayInstance(1).createArray(short.class, idx_generic * 4L));
			idx_target = 0;
			buf.setPixelTable(new PixelTable(idx_generic, 4));
			for (idx = 0; idx < idx_generic; idx++)
			{
				short[] data = buf.getData();
				PixelTable t = context[0].getPixelTable();
				int v1 = t.getValue(idx, 0);
				int v2 = t.getValue(idx, 1);
				int v3 = t.getValue(idx, 2);
				int v4 = t.getValue(idx, 3);
				// The cast keeps the low 16 bits, so 40000 is stored as the short -25536.
				data[idx_target++] = (short) v1;
				data[idx_target++] = (short) v2;
				data[idx_target++] = (short) v3;
				data[idx_target++] = (short) v4;

				PixelTable tp = buf.getPixelTable();
				tp.setValue(idx, 0, v1);
				tp.setValue(idx, 1, v2);
				tp.setValue(idx, 2, v3);
				tp.setValue(idx, 3, v4);
			}
			// The context table is released once its values have been moved to the buffer.
			context[0].setPixelTable((PixelTable) null);
		}
		// The lookup is applied only if the decoder installed one.
		if (buf.getLookup() != null)
			RawDecoderHelper.applyLookup(reader, context, decoder);

		// The crop returns to the saved width and height, and passes gets back the orientation
		// saved in k.
		dim.setCropWidth(width & 0xFFFF);
		dim.setCropHeight(height & 0xFFFF);
		reader[0].getHeader().setPasses(k & 0xFFFF);
		int idx;
		long[] counts = context[0].getColorMatrix().getCounts();
		// Finds the smallest of the four counts, compared on their low 16 bits, and subtracts it
		// from each. For example, {512, 500, 520, 510} becomes {12, 0, 20, 10}.
		long wbMin = counts[3];
		for (idx = 0; idx < 3; idx++)
			if ((wbMin & 0x0000FFFFL) > (counts[idx] & 0x0000FFFFL))
				wbMin = counts[idx];
		for (idx = 0; idx < 4; idx++)
			counts[idx] = counts[idx] - wbMin & 0x00000000FFFFFFFFL;
		// Publishes the final state to the image buffer, as load does.
		buf.setColorMatrix(context[0].getColorMatrix());
		buf.setDimensions(dim);
		buf.setDocumentInfo(info);
		buf.setHeader(reader[0].getHeader());
	}
	
	/**
	 * Reads the header of a raw image and fills the decoding state.
	 * 
	 * @param reader
	 *            Image reader
	 * @param context
	 *            Image context
	 * @param decoder
	 *            Decoder selection
	 * @param throwExceptionOnFormatError
	 *            Whether a format error throws instead of returning false
	 * @return True on success
	 */
	private static boolean tryDecode(ImageReader[] reader, ImageContext[] context, DecoderSelection[] decoder, boolean throwExceptionOnFormatError)
	{
		RandomAccessStream input = reader[0].getInput().getStream();
		// Streams under 200 bytes are rejected before any header is read.
		if (input.getLength() < 200)
			if (throwExceptionOnFormatError)
				throw new ImageFormatException("Not raw");
			else
				return false;
		final long MIN = 1, MAX = 0x7FFFFFFF;
		int c;
		// Resets state to defaults. 0x7FFFFFFF in the dimension flags and 0xFFFFFFFF in the data
		// offset are sentinels, replaced later if nothing set them.
		reader[0].getLimits().setMaxValue((int) MAX);
		ImageDimensions dim = context[0].getDimensions();
		dim.setFlags((int) MAX);
		DocumentInfo info = context[0].getDocumentInfo();
		info.setDataOffset(0x00000000FFFFFFFFL);
		dim.setDefaultScale(1.0d);
		info.setSampleCount(MIN);
		reader[0].getHeader().setFlags((int) MIN);
		ColorMatrix matrix = context[0].getColorMatrix();
		float[] vector0 = matrix.getVectorA();
		float[] vector1 = matrix.getVectorB();
		float[][] matrix0 = matrix.getMatrixA();
		float[][] matrix1 = matrix.getMatrixB();
		// vectorA becomes {0,1,0,0} and vectorB {1,1,1,0}. MatrixA is zeroed and matrixB gets an
		// identity 3x3 part with a zero fourth column.
		for (c = 0; c < 4; c++)
		{
			vector0[c] = c == 1 ? 1.0f : 0.0f;
			vector1[c] = c < 3 ? 1.0f : 0.0f;
			for (int j = 0; j < 3; j++)
			{
				matrix0[j][c] = 0.0f;
				matrix1[j][c] = j == c ? 1.0f : 0.0f;
			}
		}
		info.setComponentCount(3);
		// Identity lookup table: every 16-bit input maps to itself.
		int[] dataPhoto = new int[0x10000];
		matrix.setLookup(dataPhoto);
		for (c = 0; c < 0x10000; c++)
			dataPhoto[c] = c;
		ImageSource data = reader[0].getSampleReader();
		data.writeShort((short) RawDecoderHelper.readShortValue(reader));
		// toff is used only in the signature branch below, as the new sample offset and tile
		// position.
		long toff = RawDecoderHelper.readLongValue(reader);
		byte[] head = new byte[32];
		input.seek(0, 0);
		// read takes a holder array, so head is read back from the holder afterwards.
		byte[][] headHolder = { head };
		input.read(headHolder, 1, 32);
		head = headHolder[0];
		// Origin 2 seeks relative to the end, as the length measurement further down relies on.
		input.seek(0, 2);
		try
		{
			int[] offset = new int[] { 0 };
			// Looks for either four-byte ASCII marker in the first 32 bytes. offset receives the
			// index of the match, or -1 when neither is found.
			boolean layout = findSequence(head, 0, TextEncodingFactory.getAscii().getBytes("MMMM"), offset)
					|| findSequence(head, 0, TextEncodingFactory.getAscii().getBytes("IIII"), offset);
			int swab = offset[0];
			if (layout)
			{
				// The match index is handed to the dispatcher, and the fallback decoder runs only
				// when its probe returns a positive value.
				DecoderDispatcher.dispatch(swab, reader, context, decoder);
				if (FallbackDecoder.probe(reader, context, decoder, 0) > 0)
					FallbackDecoder.decodeFallback(reader, context, decoder);
			}
			else
			{
				ImageStreamAdapter adapter = context[0].getStreamAdapter();
				short tiff = data.readShort();
				MakerNoteInfo note = adapter.getMakerNote();
				// Two fixed header values select this branch.
				if (tiff == 18761 || tiff == 19789)
				{
					byte[] wifreco = TextEncodingFactory.getAscii().getBytes("HEAPCCDR");
					byte[] signature = new byte[wifreco.length];
					// Compares the eight bytes starting at offset 6 with the ASCII signature.
					System.arraycopy(head, 6, signature, 0, wifreco.length);
					if (ByteArrayHelper.arraysEqual(signature, wifreco))
					{
						// On a match, the sample offset moves to toff, maker note kind and type
						// become 99, a tile is loaded there, and the HEAP_CCDR decoder is chosen.
						data.setOffset(toff);
						note.setKind(99);
						note.setType(99);
						TileLoader.loadTile(reader, context, toff, MIN - toff, 0);
						decoder[0].setDecoder(RawDecoders.HEAP_CCDR);
					}
					else if (FallbackDecoder.probe(reader, context, decoder, 0) > 0)
						FallbackDecoder.decodeFallback(reader, context, decoder);
				}
				else
				{
					offset[0] = swab;
					// The first four bytes must equal fixed marker values, and the ASCII text Exif
					// must appear at or after offset 6.
					boolean jpeg = (head[0] & 0xFF) == 255 && (head[1] & 0xFF) == 216 && (head[2] & 0xFF) == 255 && (head[3] & 0xFF) == 225
							&& findSequence(head, 6, TextEncodingFactory.getAscii().getBytes("Exif"), offset);
					swab = offset[0];
					if (jpeg)
					{
						input.seek(4, 0);
						// The short read at offset 4 is a length that is skipped; for example, 500
						// puts the data offset at 504.
						data.setOffset(4L + RawDecoderHelper.readShortValue(reader));
						input.seek(data.getOffset(), 0);
						// If the byte found there is not 255, the fallback probe runs with
						// argument 12.
						if (input.readByte() != 255)
							FallbackDecoder.probe(reader, context, decoder, 12);
						reader[0].getInput().setOffset(0);
					}
					else if ((findSequence(head, 25, TextEncodingFactory.getAscii().getBytes("ARECOYK"), offset)))
					{
						swab = offset[0];
						info.setMake("Contax");
						info.setCameraModel("N Digital");
						input.seek(33, 0);
						RawDecoderHelper.readSetting(1, reader, context);
						input.seek(52, 0);
						ImageInfo meta = context[0].getImageInfo();
						// Codes 7 to 19 map to focal lengths 25 to 400. Any other code leaves the
						// focal length unchanged.
						switch ((int) RawDecoderHelper.readLongValue(reader))
						{
							case 7:
								meta.setFocalLength(25);
								break;
							case 8:
								meta.setFocalLength(32);
								break;
							case 9:
								meta.setFocalLength(40);
								break;
							case 10:
								meta.setFocalLength(50);
								break;
							case 11:
								meta.setFocalLength(64);
								break;
							case 12:
								meta.setFocalLength(80);
								break;
							case 13:
								meta.setFocalLength(100);
								break;
							case 14:
								meta.setFocalLength(125);
								break;
							case 15:
								meta.setFocalLength(160);
								break;
							case 16:
								meta.setFocalLength(200);
								break;
							case 17:
								meta.setFocalLength(250);
								break;
							case 18:
								meta.setFocalLength(320);
								break;
							case 19:
								meta.setFocalLength(400);
								break;
						}
						// Exposure is 2 to the power v/8, divided by 16000. For example, v = 0
						// gives 1/16000 and v = 64 gives 256/16000 = 0.016.
						meta.setExposureTime(RawDecoderHelper.pow(2, RawDecoderHelper.readLongValue(reader) / 8.0f) / 16000.0f);
						for (c = 0; c < 4; c++)
							vector0[c ^ c >> 1] = RawDecoderHelper.readLongValue(reader);
						input.seek(88, 0);
						// Aperture is 2 to the power v, divided by 16; for example, v = 6 gives 4.
						meta.setAperture(RawDecoderHelper.pow(2, RawDecoderHelper.readLongValue(reader)) / 16.0f);
						input.seek(112, 0);
						meta.setIsoSpeed(RawDecoderHelper.readLongValue(reader));
						input.seek(104, 0);
						note.setFocusDistance(RawDecoderHelper.pow(2, RawDecoderHelper.readLongValue(reader) / 16.0f));
						input.seek(124, 0);
						// Reads 32 bytes at offset 124 as UTF-8 into the maker note. Type 21 is
						// set only when the decoded text is not empty.
						byte[] temp = new byte[32];
						byte[][] tempHolder = { temp };
						input.read(tempHolder, 1, 32);
						temp = tempHolder[0];
						note.setValue(TextEncodingFactory.getUtf8().getString(temp, 0, temp.length));
						note.setKind(21);
						if (note.getValue().length() > 0)
							note.setType(21);
					}
					else if ((findSequence(head, 0, TextEncodingFactory.getAscii().getBytes(""), offset)))
					{
						swab = offset[0];
						info.setMake("Logitech");
						info.setCameraModel("Fotoman Pixtura");
					}
					else
						return false;
				}
				String nm = info.getModel();
				// When no model was read, the file length is measured by seeking to the end, 32
				// more bytes are read after a seek to a fixed position, and a test on the make and
				// that block can zero the sample count.
				if (nm == null || nm.length() == 0 || nm.charAt(0) == '\0')
				{
					boolean fotoface;
					ImageOffsetHelper.setReadPosition(0, MIN, reader);
					ImageOffsetHelper.setReadPositionAt(0L, reader);
					input.seek(0, 2);
					long fs = input.getPosition();
					fotoface = fs >= 9253888 - 2849792 && input.seek(9253888 - 2849792, 0) == 0;
					headHolder[0] = head;
					input.read(headHolder, 1, 32);
					head = headHolder[0];
					offset[0] = swab;
					String maker = info.getMake();
					if (!(maker != null && (!StringUtils.equalsIgnoreCase(StringUtils.substring(maker, 0, 2), "") || !StringUtils.equalsIgnoreCase(StringUtils.substring(
							maker, 0, 4), "")) && fotoface && !findSequence(head, 0, TextEncodingFactory.getAscii().getBytes(""), offset)))
						info.setSampleCount(0);
				}
			}
		}
		catch (RuntimeException e)
		{
			// A runtime failure inside header parsing becomes ImageFormatException with the same
			// message, or false in probe mode.
			if (throwExceptionOnFormatError)
				throw new ImageFormatException(e.getMessage());
			else
				return false;
		}

		if (info.getFormat() == 0)
			if (throwExceptionOnFormatError)
				throw new ImageFormatException("Not raw");
			else
				return false;
		if (StringUtils.isEmpty(info.getModel()))
			if (throwExceptionOnFormatError)
				throw new ImageFormatException("Not raw");
			else
				return false;
		for (String item : MAKERS)
			if (StringUtils.indexOf(StringUtils.toLowerCase(info.getModel()), StringUtils.toLowerCase(item)) != -1)
				info.setMake(item);
		// Remove excess spaces around
		info.setMake(StringUtils.trim(info.getModel()));
		info.setCameraModel(StringUtils.trim(info.getMake()));

		// A missing height or width falls back to the top or right extent.
		if (dim.getHeight() == 0)
			dim.setHeight(dim.getTop());
		if (dim.getWidth() == 0)
			dim.setWidth(dim.getRight());
		// Everything below needs a positive sample count; otherwise the result is false.
		if (info.getSamples() > 0)
		{
			// Turns the unset data offset sentinel into 0. A positive offset then takes samples
			// per pixel as its sample count; otherwise that value becomes the component count.
			if (info.getDataOffset() == 0xFFFFFFFFL)
				info.setDataOffset(0);
			if (info.getDataOffset() > 0)
				info.setSampleCount(data.getSamplesPerPixel());
			else
				info.setComponentCount(((int) data.getSamplesPerPixel()));
			// Photometric values 0 and 1 select the uncompressed decoder, 7 JPEG and 34892 lossy
			// DNG. Any other value leaves no decoder.
			switch ((int) (data.getPhotometric()))
			{
				case 0:
				case 1:
					decoder[0].setDecoder(RawDecoders.UNCOMPRESSED);
					break;
				case 7:
					decoder[0].setDecoder(RawDecoders.JPEG);
					break;
				case 34892:
					decoder[0].setDecoder(RawDecoders.LOSSY_DNG);
					break;
				default:
					decoder[0].setDecoder((RawDecoder) null);
					break;
			}
			RawDecoder selected = decoder[0].getDecoder();
			// Because && binds tighter than ||, a null decoder rejects only together with a height
			// below 22. Width below 22, more than 16 bits per sample, more than 4 samples per
			// pixel or a component count outside 1..4 reject on their own.
			if (selected == null && dim.getHeight() < 22 || dim.getWidth() < 22 || (data.getBitsPerSample()) > 16
					|| (data.getSamplesPerPixel()) > 4 || info.getComponentCount() > 4 || info.getComponentCount() < 1)
			{
				info.setSampleCount(0);
				return false;
			}
			if (matrix0[0][0] > 0.125d)
			{
				// arraycopy copies the row references, so afterwards matrixA and matrixB share the
				// same row arrays.
				System.arraycopy(matrix0, 0, matrix1, 0, matrix0.length);
				reader[0].getHeader().setFlags(0);
			}
			// Maker correction runs in mode 0 when passes is positive, otherwise in mode 1 when
			// matrixC[0][0] is below 0.01.
			if (reader[0].getHeader().getPasses() > 0)
				ImageHelper.applyMakerCorrection(info.getModel(), info.getMake(), 0, reader, context);
			else if (matrix.getMatrixC()[0][0] < 0.01d)
				ImageHelper.applyMakerCorrection(info.getModel(), info.getMake(), 1, reader, context);

			if (reader[0].getHeader().getFlags() > 0)
			{
				// The scale is the width, halved when the sample reader's bits value is 0.
				reader[0].getHeader().setScale(
						(context[0].getDimensions().getWidth() >> (reader[0].getSampleReader().getBitsPerSampleValue() > 0 ? 0 : 1))
								& 0xFFFF);
				info.setDataOffset((reader[0].getHeader().getFlags() & 1) > 0 ? -1802201964L : 1229539657L);
				// + binds tighter than &, so the width is ((height >> bits) + flags) & 0xFFFF and
				// the height is one less. For example, height 3000, bits 1 and flags 1 give width
				// 1501 and height 1500.
				dim.setWidth((dim.getHeight() >> (int) data.getBitsPerSampleValue())
						+ reader[0].getHeader().getFlags() & 0xFFFF);
				dim.setHeight(((dim.getWidth() & 0xFFFF) - 1) & 0xFFFF);
				dim.setDefaultScale(1.0d);
			}
			else
			{
				// Without header flags, the top and right extents are raised to at least the image
				// height and width.
				if (dim.getTop() < dim.getHeight())
					dim.setTop(dim.getHeight());
				if (dim.getRight() < dim.getWidth())
				{
					dim.setRight(dim.getWidth());
				}
			}
			if (data.getBitsPerSample() == 0)
				data.setBitsPerSample(12);
			// A missing maximum becomes 2 to the power bits, minus 1; for example, the default of
			// 12 bits gives 4095.
			if (matrix.getMaxValue() == 0)
				context[0].getColorMatrix().setMaxValue(((1L << (int) reader[0].getSampleReader().getBitsPerSample() & 0x00000000FFFFFFFFL) - 1L) & 0x00000000FFFFFFFFL);
			// Unlike the earlier test, this one allows up to 6 samples per pixel and only zeroes
			// the sample count. The method still returns true.
			if (decoder[0].getDecoder() == null || ((context[0].getDimensions().getHeight()) & 0xFFFF) < 22
					|| ((context[0].getDimensions().getWidth()) & 0xFFFF) < 22
					|| ((reader[0].getSampleReader().getBitsPerSample()) & 0x00000000FFFFFFFFL) > 0x10
					|| ((reader[0].getSampleReader().getSamplesPerPixel()) & 0x00000000FFFFFFFFL) > 6 || info.getComponentCount() > 4)
			{
				info.setSampleCount(0);
			}
			if (selected == RawDecoders.LOSSY_DNG)
				info.setSampleCount(0);
			if (StringUtils.isEmpty(info.getCameraModel()))
			{
				info.setDescription(info.getComponentCount() == 3 ? "" : "");
				if (dim.getTop() == 0)
					dim.setTop(dim.getHeight());
				if (dim.getRight() == 0)
					dim.setRight(dim.getWidth());
				// Keeps the offset and adds, among bits that are also set one position higher, the
				// bits shifted right by two within the 0x22222222 mask or left by two within the
				// 0x88888888 mask.
				if (info.getDataOffset() > 999 && info.getComponentCount() == 3)
					info.setDataOffset((info.getDataOffset() | ((info.getDataOffset() & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL & 0x22222222L
							| (info.getDataOffset() & 0xFFFFFFFFL) << 2 & 0x88888888L) & (info.getDataOffset() & 0xFFFFFFFFL) << 1)
							& 0xFFFFFFFFL);
				// The dimension flags sentinel is replaced by the reader's limit, and by 0 if it
				// is still the sentinel.
				if (dim.getFlags() == 0x7FFFFFFF)
					dim.setFlags(reader[0].getLimits().getLimit());
				if (dim.getFlags() == 0x7FFFFFFF)
					dim.setFlags(0);
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Find sequence and return index of its first occurrence.
	 * 
	 * @param buffer
	 *            Byte array to find sequence inside.
	 * @param offset
	 *            Start offset.
	 * @param byteArray
	 *            Sequence value.
	 * @param index
	 *            Index of the first occurrence of the set of bytes.
	 * @return True if sequence was found, otherwise - false.
	 */
	private static boolean findSequence(byte[] buffer, int offset, byte[] byteArray, int[] index)
	{
		// -1 signals no match, and callers read it back through the index array.
		index[0] = -1;

		// Start positions run from offset up to, but not including, buffer.length -
		// byteArray.length. With 32 bytes and a 4-byte pattern, starts 0 to 27 are tested.
		for (int i = offset; i < buffer.length - byteArray.length; i++)
		{
			byte[] check = new byte[byteArray.length];
			System.arraycopy(buffer, i, check, 0, byteArray.length);
			if (ByteArrayHelper.arraysEqual(check, byteArray))
			{
				index[0] = i;
				return true;
			}
		}

		return false;
	}

	@Override
	public int getBitsPerPixel()
	{
		// Eight bits per component, for example 24 for three components.
		return imageContext.getDocumentInfo().getComponentCount() * 8;
	}

	@Override
	public int getHeight()
	{
		return imageContext.getHeight();
	}

	@Override
	public int getWidth()
	{
		return imageContext.getWidth();
	}

	@Override
	public long getFileFormat()
	{
		return 65536L;
	}

	public ImageContext getImageContext()
	{
		return imageContext;
	}

	public void setImageContext(ImageContext imageContext)
	{
		this.imageContext = imageContext;
	}

	public ImageReader getReader()
	{
		return reader;
	}

	public void setReader(ImageReader reader)
	{
		this.reader = reader;
	}

	public DecoderSelection getDecoderSelection()
	{
		return decoderSelection;
	}

	public void setDecoderSelection(DecoderSelection decoderSelection)
	{
		this.decoderSelection = decoderSelection;
	}

	public boolean isRawMode()
	{
		return rawMode;
	}

	public void setRawMode(boolean rawMode)
	{
		this.rawMode = rawMode;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	/**
	 * decode later casts getDataLoader() to DataLoaderAdapter, so the source given here must be of
	 * that kind for decode to run.
	 */
	public void initialize(ImageReader reader, ImageContext context, DecoderSelection decoderSelection, CacheSource cacheSource)
	{
		this.reader = reader;
		this.imageContext = context;
		this.decoderSelection = decoderSelection;
		setDataLoader(cacheSource);
	}

	/**
	 * Converts the decoded image into 32-bit ARGB pixels of the given area size.
	 */
	public static void convertToPixels(ImageReader[] reader, ImageContext[] context, Rectangle2 area, int[][] pixels)
	{

		ImageContext ctx = context[0];
		ImageDimensions dim = ctx.getDimensions();
		// marg is 1% of the pixel count, for example 120,000 for 4000 x 3000.
		int marg = TypeHelper.round((dim.getWidth() & 0xFFFF) * (dim.getHeight() & 0xFFFF) * 0.01f);
		int mask = ctx.getDocumentInfo().getComponentCount();
		int[][] wbCount = reader[0].getPaintSource().getLookup();
		int max = 0;
		// For each component's 8192-bin histogram, counts are summed downward from bin 8191 until
		// they exceed marg or bin 32 is reached. max is the highest bin where that stopped.
		for (int y = 0; y < mask; y++)
		{
			int[] t = wbCount[y];
			int idx = 8192, x = 0;
			while (--idx > 32 && (x += t[idx]) <= marg)
				;
			if (max < idx)
				max = idx;
		}
		double[] wbMul = ctx.getWhiteBalance().getCoefficients();
		// max << 3 turns the bin index back into a 16-bit level, since 8192 bins of 8 cover 65536
		// values.
		ImageHelper.applyScale(wbMul[0], wbMul[1], 2, max << 3, context);
		dim.setCropHeight(dim.getHeight());
		dim.setCropWidth(dim.getWidth());
		
		int w = dim.getWidth() & 0xFFFF;
		// Make right target image size
		if ((dim.getFlags() & 4) == 4)
		{
			long temp = w & 0x00000000FFFFFFFFL;
			dim.setWidth((int) (dim.getHeight() & 0x00000000FFFFFFFFL & 0xFFFFL));
			dim.setHeight((int) (temp & 0xFFFFL));
		}
		// startX walks the pixel table. offX is the step between columns, and lastX is the jump
		// from the end of one row to the start of the next.
		int startX = RawDecoderHelper.getLinearIndex(0, 0, ctx);
		int offX = RawDecoderHelper.getLinearIndex(0, 1, ctx) - startX;
		int lastX = RawDecoderHelper.getLinearIndex(1, 0, ctx) - RawDecoderHelper.getLinearIndex(0, w, ctx);
		int height = area.getHeight();
		// The output holds area width x height pixels and is returned through pixels[0].
		int[] pix = (int[]) ArrayFactory.getArrayInstance(1).createArray(int.class, (long) area.getWidth() * height);
		pixels[0] = pix;
		int mask1 = ctx.getDocumentInfo().getComponentCount();
		if (mask1 > 3)
			throw new ImageFormatException("Can not process 4 component color dng images");
		int width = area.getWidth();
		byte[] v = new byte[mask1];
		int[] gt = ctx.getColorMatrix().getLookup();
		PixelTable t = ctx.getPixelTable();
		int x, y, off;
		for (y = 0; y < height; y++)
		{
			off = y * width;
			x = 0;
			while (x < width)
			{
				for (int z = 0; z < mask1; z++)
					v[z] = (byte) ((gt[t.getValue(startX, z)] & 0xFFFF) >> 8);
				if (mask1 == 3)
				{
					pix[off + x] = 0xff000000 | (v[0] & 0xFF) << 16 | (v[1] & 0xFF) << 8 | v[2] & 0xFF;
				}
				else if (mask1 == 1)
				{
					// A single component is copied into red, green and blue.
					pix[off + x] = 0xff000000 | (v[0] & 0xFF) << 16 | (v[0] & 0xFF) << 8 | v[0] & 0xFF;
				}
				x++;
				startX += offX;
			}
			// When the area is narrower than the image, the rest of the source row is skipped.
			if (x < w)
			{
				startX += (w - x) * offX;
			}

			startX += lastX;
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		if (imageContext != null)
		{
			// The context is disposed before the references are dropped; the base class releases
			// its own resources last.
			imageContext.dispose();
			imageContext = null;
		}
		decoderSelection = null;
		reader = null;
		super.releaseManagedResources();
	}

	/**
	 * Starts decoding of the image.
	 * 
	 * @param reader
	 *            Image reader.
	 * @param context
	 *            Image context.
	 * @param decoderSelection
	 *            Decoder selection.
	 * @param bounds
	 *            Image bounds (not used).
	 **/
	public void decode(ImageReader[] reader, ImageContext[] context, DecoderSelection[] decoderSelection, Rectangle2 bounds)
	{
		// Thumbnail length is 0 when the loader has no thumbnail info.
		ThumbnailInfo tnI = ((DataLoaderAdapter) getDataLoader()).getThumbnailInfo();
		int thumbLen = 0;
		if (tnI != null)
			thumbLen = tnI.getLength();
		DecoderFlags flags = RawDecoderHelper.prepareDecoder(reader, context, decoderSelection);
		DocumentInfo info = context[0].getDocumentInfo();
		int mask = info.getComponentCount();
		// Prepare image
		boolean isPacked = !((info.getDataOffset() & 0x00000000FFFFFFFFL) <= 0 && mask != 1);
		// sequential is 3 when header flags are 0, and 2 otherwise.
		int sequential = 2 + ((reader[0].getHeader().getFlags() & 0xFFFF) == 0 ? 1 : 0);
		// The filter is prepared for packed data or when the filter mask is 0.
		if (isPacked || (context[0].getColorMatrix().getFilterMask() & 0x00000000FFFFFFFFL) == 0)
			RawFilter.prepareFilter(reader, context, decoderSelection);
		// Pixels are clamped unless flag bit 0x100 is set.
		if ((flags.getFlags() & 0x00000000FFFFFFFFL & 0x100 & 0x00000000FFFFFFFFL) == 0)
			RawDecoderHelper.clampPixels(context);
		ImageHelper.normalizeLevels(context);
		ImageRefilter.initRefilter(reader, context, decoderSelection);
		if ((info.getDataOffset() & 0x00000000FFFFFFFFL) > 0)
		{
			if (thumbLen > 0 && mask == 3)
				RawFilter.applyFilter(thumbLen, reader, context, decoderSelection);
			// With sequential at 2, more than three components reach decodeGradients and other
			// cases reach the NotImplementedException; 3 runs the refilter.
			if (sequential == 0)
				RawFilter.applyFilterDefault(reader, context, decoderSelection);
			else if (sequential == 1 || mask > 3)
				decodeGradients(reader, context, decoderSelection);
			else if (sequential == 3)
				ImageRefilter.refilter(reader, context, decoderSelection);
			else
				throw new NotImplementedException(StringUtils.concat(new String[] { "Not implemented refiltering for presented quality - ",
						Int32Helper.toString(sequential) }));
		}
		PaintSource src = this.reader.getPaintSource();
		if (src.getLookup() == null)
		{
			// Allocates the 4 x 8192 histogram that convertToPixels walks, if none exists.
			src.setLookup(new int[4][8192]);
		}
		ImageHelper.applyWhiteBalance(reader, context);
		// Four-component images are treated as three after white balance when it has any entries.
		if (mask == 4 && context[0].getWhiteBalance().getCount() > 0)
			info.setComponentCount(3);
	}

	@Override
	protected void updateDimensions(int width, int height)
	{
		// Sizes are masked to 16 bits and written to both the dimensions and the context so every
		// getter agrees.
		imageContext.getDimensions().setWidth(width & 0xFFFF);
		imageContext.getDimensions().setHeight(height & 0xFFFF);
		imageContext.setWidth(width & 0xFFFF);
		imageContext.setHeight(height & 0xFFFF);
	}

	@Override
	protected void saveData(OutputStream stream)
	{
		throw new NotImplementedException("Save not supported");
	}

	@Override
	protected void saveData(Stream2 stream)
	{
		throw new NotImplementedException("Save not supported");
	}

	private static void decodeGradients(ImageReader[] reader, ImageContext[] context, DecoderSelection[] decoder)
	{
		throw new NotImplementedException("variable number of gradients is not already implemented");
	}

	@Override
	protected boolean doUseRecursion(int features)
	{
		return (features == 1 || features == 2 || features == 3);
	}

}
