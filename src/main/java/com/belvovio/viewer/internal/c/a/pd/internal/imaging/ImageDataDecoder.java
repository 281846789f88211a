/*
 * Parses one image command from the reader into three matrix points, size and precision values, a
 * compression mode and the decoded cells. The static read fills the fields in stream order, then
 * branches on the context's colour selection mode: mode 1 fills palette with colours and mode 0
 * fills pixelValues with integers. In each, compression mode 0 reads run-length pairs of a count
 * and a value with each row padded to an even byte count, and compression mode 1 reads one value
 * per cell after a computed buffer adjustment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.cgm.ColourAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.IntegerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.WordAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core.BitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class ImageDataDecoder extends Command
{
	public static ImageDataDecoder read(CgmDataReader reader){
		ImageDataDecoder imageDataDecoder = new ImageDataDecoder();

		// The constructor already allocated matrixA to matrixC, and these calls write the read
		// values into those instances; the three pairs are read in A, B, C order.
		imageDataDecoder.copyMatrixATo(reader.createPairReader().getPoint().copy());
		imageDataDecoder.copyMatrixBTo(reader.createPairReader().getPoint().copy());
		imageDataDecoder.copyMatrixCTo(reader.createPairReader().getPoint().copy());

		imageDataDecoder.setBitsPerSample(reader.createWordReader().getValue());
		imageDataDecoder.setSampleCount(reader.createWordReader().getValue());
		imageDataDecoder.setBitDepth(reader.createWordReader().getValue());

		// A depth of 0 in the stream means use the context's precision: colour index precision in
		// selection mode 0, colour precision otherwise.
		if (imageDataDecoder.getBitDepth() == 0){
			if (0 == reader.getContext().getColourSelectionMode())
				imageDataDecoder.setBitDepth(reader.getContext().getColourIndexPrecision());
			else
				imageDataDecoder.setBitDepth(reader.getContext().getColourPrecision());
		}

		imageDataDecoder.setCompressionMode(reader.createIntegerReader().getValue());

		// The product is taken as a long so it cannot wrap; 70000 by 70000 gives 4,900,000,000,
		// above Integer.MAX_VALUE, so pixelCount becomes 0 and every pixel loop is skipped.
		long pixelTotal = (long)imageDataDecoder.getBitsPerSample() * imageDataDecoder.getSampleCount();
		int pixelCount = (imageDataDecoder.getBitsPerSample() < 0 || imageDataDecoder.getSampleCount() < 0 || pixelTotal > Integer.MAX_VALUE) ? 0 : (int)pixelTotal;

		BitReader bitReader = reader.getBitReader();

		// Only selection modes 1 and 0 are decoded; any other value leaves both palette and
		// pixelValues null.
		if (reader.getContext().getColourSelectionMode() == 1){
			imageDataDecoder.setPalette((Color2[])ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.getType(Color2.class), pixelCount)));

			if (imageDataDecoder.getCompressionMode() == 0){
				int currentPixel = 0;
				// bitsPerSample serves as the number of cells per row here: remainingPixels counts
				// down by each run and a row ends when it reaches exactly 0.
				int remainingPixels = imageDataDecoder.getBitsPerSample();
				int loopCount = 0;

				while (currentPixel < pixelCount){
					WordAttribute wordReader = reader.createWordReader();
					ColourAttribute colorAttribute = new ColourAttribute(reader.getBuffer(), reader.getContext(), imageDataDecoder.getBitDepth());

					int repetition = wordReader.getValue();
					Color2 newColor = colorAttribute.getColour().copy();
					remainingPixels -= repetition;
					loopCount += wordReader.getByteCount() + colorAttribute.getByteCount();

					for (int i = 0; i < repetition && currentPixel < imageDataDecoder.getPalette().length; i++)
						newColor.copyTo(imageDataDecoder.getPalette()[currentPixel++]);

					// loopCount holds the bytes read for the current row; if, say, a row's count
					// and colour reads total 5 bytes, one padding byte is skipped before the next
					// row.
					if (remainingPixels == 0){
						// each row is padded to an even number of bytes
						if (loopCount % 2 == 1){
							CgmDataReader.readByte(reader.getBuffer());
						}

						remainingPixels = imageDataDecoder.getBitsPerSample();
						loopCount = 0;
					}
				}
			} else if (imageDataDecoder.getCompressionMode() == 1){
				// Expected size is rows times row bytes, each row rounded up to whole 16-bit
				// words, minus the bytes left in the buffer; depth 8, 10 per row and 3 rows give
				// 2*3*(1+79/16)=30, so with 20 bytes left counter is 10 and goes to copyBytes,
				// while zero or less goes to seek.
				int counter = (int)(2 * imageDataDecoder.getSampleCount() * (1 + (imageDataDecoder.getBitDepth() * imageDataDecoder.getBitsPerSample() - 1) / 16) - (reader.getBuffer().getLength() - reader.getBuffer().getPosition()));

				if (counter > 0)
					reader.copyBytes(counter);
				else
					reader.getStream().seek(counter, 1);

				int currentPixel = 0;

				while (currentPixel < pixelCount){
					reader.createAttributeReader().getColour().copyTo(imageDataDecoder.getPalette()[currentPixel++]);
				}

				// Reads and discards bytes until the reader reports its end.
				while (!reader.isAtEnd()){
					reader.readByte();
				}
			}
		} else if (reader.getContext().getColourSelectionMode() == 0){
			// Allocated before the branch on compression mode, so any other mode leaves an array
			// of pixelCount zeros.
			imageDataDecoder.setPixelValues(new int[pixelCount]);

			if (imageDataDecoder.getCompressionMode() == 0){
				int currentPixel = 0;
				int remainingPixels = imageDataDecoder.getBitsPerSample();
				int loopCount = 0;
				int lastByteCount = 0;
				int rawData = 0;

				while (currentPixel < pixelCount){
					WordAttribute wordReader = reader.createWordReader();

					// Depths below 8 come from the shared bit reader, masked to one byte;
					// loopCount grows only when the bit reader reports a new byte count, so values
					// sharing a byte add one together.
					if (imageDataDecoder.getBitDepth() < 8){
						rawData = bitReader.readBits(imageDataDecoder.getBitDepth()) & 0xFF;

						if (lastByteCount != bitReader.getByteCount()){
							lastByteCount = bitReader.getByteCount();
							loopCount++;
						}
					} else{
						IntegerAttribute integerAttribute = new IntegerAttribute(reader.getBuffer(), reader.getContext(), imageDataDecoder.getBitDepth());
						rawData = integerAttribute.getValue();
						loopCount += integerAttribute.getByteCount();
					}

					int repetition = wordReader.getValue();
					remainingPixels -= repetition;
					loopCount += wordReader.getByteCount();

					for (int i = 0; i < repetition && currentPixel < imageDataDecoder.getPixelValues().length; i++)
						imageDataDecoder.getPixelValues()[currentPixel++] = rawData;

					if (remainingPixels == 0){
						// each row is padded to an even number of bytes
						if (loopCount % 2 == 1){
							CgmDataReader.readByte(reader.getBuffer());
						}

						remainingPixels = imageDataDecoder.getBitsPerSample();
						loopCount = 0;
					}
				}

				while (!reader.isAtEnd()){
					reader.readByte();
				}
			} else if (imageDataDecoder.getCompressionMode() == 1){
				int counter = (int)(2 * imageDataDecoder.getSampleCount() * (1 + (imageDataDecoder.getBitDepth() * imageDataDecoder.getBitsPerSample() - 1) / 16) - (reader.getBuffer().getLength() - reader.getBuffer().getPosition()));

				if (counter > 0)
					reader.copyBytes(counter);
				else
					reader.getStream().seek(counter, 1);

				int currentPixel = 0;

				while (currentPixel < pixelCount){
					int value = 0;

					// Each cell is read once, with no count word and no row padding.
					if (imageDataDecoder.getBitDepth() < 8){
						value = bitReader.readBits(imageDataDecoder.getBitDepth()) & 0xFF;
					} else{
						IntegerAttribute integerAttribute = new IntegerAttribute(reader.getBuffer(), reader.getContext(), imageDataDecoder.getBitDepth());
						value = integerAttribute.getValue();
					}

					imageDataDecoder.getPixelValues()[currentPixel++] = value;
				}

				while (!reader.isAtEnd()){
					reader.readByte();
				}
			}
		}

		return imageDataDecoder;
	}

	private PointF2 matrixA;

	public PointF2 getMatrixA(){
		return matrixA;
	}

	public void copyMatrixATo(PointF2 point){
		point.copyTo(matrixA);
	}

	private PointF2 matrixB;

	public PointF2 getMatrixB(){
		return matrixB;
	}

	public void copyMatrixBTo(PointF2 point){
		point.copyTo(matrixB);
	}

	private PointF2 matrixC;

	public PointF2 getMatrixC(){
		return matrixC;
	}

	public void copyMatrixCTo(PointF2 point){
		point.copyTo(matrixC);
	}

	private int bitsPerSample;

	public int getBitsPerSample(){
		return bitsPerSample;
	}

	public void setBitsPerSample(int value){
		bitsPerSample = value;
	}

	private int sampleCount;

	public int getSampleCount(){
		return sampleCount;
	}

	public void setSampleCount(int value){
		sampleCount = value;
	}

	private int bitDepth;

	public int getBitDepth(){
		return bitDepth;
	}

	public void setBitDepth(int value){
		bitDepth = value;
	}

	private int compressionMode;

	public int getCompressionMode(){
		return compressionMode;
	}

	public void setCompressionMode(int value){
		compressionMode = value;
	}

	/**
	 * Filled only when the context's colour selection mode is 1; otherwise null.
	 */
	private Color2[] palette;

	public Color2[] getPalette(){
		return palette;
	}

	public void setPalette(Color2[] value){
		palette = value;
	}

	/**
	 * Filled only when the colour selection mode is 0; otherwise null.
	 */
	private int[] pixelValues;

	public int[] getPixelValues(){
		return pixelValues;
	}

	public void setPixelValues(int[] value){
		pixelValues = value;
	}

	public ImageDataDecoder(){
		super(4, 9);
		matrixA = new PointF2();
		matrixB = new PointF2();
		matrixC = new PointF2();
	}
}
