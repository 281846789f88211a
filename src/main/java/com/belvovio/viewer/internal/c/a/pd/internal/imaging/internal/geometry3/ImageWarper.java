package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Image Warper (Bilinear Image Transformation Class)
 * 
 * This class provides methods which are used for image 
 * transformation defined by a pair of 4-connected arbitrary 
 * quadrilaterals.
 * 
 */
public class ImageWarper
{
    /**
     * Transformed source image.
     */
    private final int[] m_sourcePixels;

    /**
     * Source image's size
     */
    private final Size2 m_sourceSize = new Size2();

    /**
     * Destination quadrilateral.
     */
    private final Quadrilateral m_destinationQuad = new Quadrilateral();

    /**
     * Specifies whether bilinear filtering should be applied
     * to a result image or not.
     */
    private boolean m_interpolate = true;

    /**
     * Creates an instance of {@code ImageWarper} type
     * from a source image.
     * 
     * @param sourcePixels
     *            Pixels of a source image
     * @param imageSize
     *            Size of a source image
     */
    public ImageWarper(int[] sourcePixels, Size2 imageSize)
    {
        // The buffer holds one int per pixel, so its length must equal width * height.
        if ((sourcePixels == null) || ((imageSize.getWidth() * imageSize.getHeight()) != sourcePixels.length))
            throw new ArgumentException2("Source pixels must be not null and correspond to the given size.");

        // The array is kept by reference, so pixels are read from the caller's array when
        // transformPixels runs.
        m_sourcePixels = sourcePixels;
        imageSize.CloneTo(m_sourceSize);
    }

    /**
     * Creates an instance of {@code ImageWarper} type
     * from a source image and a quadrilateral representing
     * a target area.
     * 
     * @param sourcePixels
     *            Pixels of a source image
     * @param imageSize
     *            Size of a source image
     * @param destinationQuad
     *            A quadrilateral of a target location.
     */
    public ImageWarper(int[] sourcePixels, Size2 imageSize, Quadrilateral destinationQuad)
    {
        this(sourcePixels, imageSize.Clone());
        destinationQuad.set(m_destinationQuad);
    }

    /**
     * Returns a quadrilateral representing a target area
     * of a source image.
     * 
     * @return Quadrilateral of a target location
     */
    public final Quadrilateral getDestinationQuadrilateral()
    {
        // Returns the internal instance; changes made through it affect later transforms.
        return m_destinationQuad;
    }

    /**
     * Sets a quadrilateral representing a target area
     * of a source image.
     * 
     * @param value
     *            Quadrilateral of a target location
     */
    public final void setDestinationQuadrilateral(Quadrilateral value)
    {
        if ((value == null) || value.isEmpty())
            throw new ArgumentException2("Destination quadrilateral must be not null or empty.");

        value.set(m_destinationQuad);
    }

    /**
     * Returns {@code true} if a result image
     * should be processed with bilinear filtering
     * or {@code false} if it should be a raw
     * transformation of a source.
     * 
     * @return {@code true} if the result image
     *         should be processed with bilinear filtering.
     *         Otherwise, {@code false}.
     */
    public final boolean isInterpolate()
    {
        return m_interpolate;
    }

    /**
     * Sets flag affecting whether a result image
     * should be processed with bilinear filtering
     * or it should be a raw transformation of a source.
     * 
     * @param value
     *            {@code true} if the result image should be processed
     *            with bilinear filtering, otherwise {@code false}.
     */
    public final void setInterpolate(boolean value)
    {
        m_interpolate = value;
    }

    /**
     * Transforms the source image passed into the constructor
     * and stores the result into a specified buffer.
     * 
     * @param destinationPixels
     *            Buffer for the result image.
     * @param destinationSize
     *            Size of the result image.
     */
    public final void transformPixels(int[] destinationPixels, Size2 destinationSize)
    {
        if ((destinationPixels == null) || ((destinationSize.getWidth() * destinationSize.getHeight()) != destinationPixels.length))
            throw new ArgumentException2("Destination pixels must be not null and correspond to the given size.");

        warpPixels(destinationPixels, destinationSize.Clone(), m_sourcePixels, m_sourceSize);
    }

    /**
     * Performs warping a source image defined by a set of pixels.
     * 
     * @param warpPixels
     *            Destination image which is being built.
     * @param warpSize
     *            Destination image's size.
     * @param sourcePixels
     *            Source image used for building a warped version.
     * @param sourceSize
     *            Source image's size.
     */
    private void warpPixels(int[] warpPixels, Size2 warpSize, int[] sourcePixels, Size2 sourceSize)
    {
        int sourceWidth = sourceSize.getWidth();
        int sourceHeight = sourceSize.getHeight();
        int warpWidth = warpSize.getWidth();
        int warpHeight = warpSize.getHeight();
        
        // Each int pixel is walked as four bytes, so the strides and offsets below are in bytes.
        int bytesPerPixel = 4;
        int sourceStride = sourceSize.getWidth() * bytesPerPixel; // Actual number of bytes used for a row.
        int warpStride = warpSize.getWidth() * bytesPerPixel; // Actual number of bytes used for a row.

        // Find boundary for the result image.
        PointD minPoint = new PointD();
        PointD maxPoint = new PointD();

        PointD[] minPointOut = new PointD[] { minPoint };
        PointD[] maxPointOut = new PointD[] { maxPoint };

        // Only the bounding box of the destination quad is scanned.
        MatrixUtils.getBoundingBox(ArrayUtils.asList(m_destinationQuad.toPoints()), minPointOut, maxPointOut);

        minPointOut[0].CloneTo(minPoint);
        maxPointOut[0].CloneTo(maxPoint);

        // If the quad lies entirely outside the destination, nothing is written.
        if ((maxPoint.getX() < 0) || (maxPoint.getY() < 0))
            return;
        if ((minPoint.getX() >= warpWidth) || (minPoint.getY() >= warpHeight))
            return;

        // Clamp the box to the destination image.
        if (minPoint.getX() < 0)
            minPoint.setX(0);
        if (minPoint.getY() < 0)
            minPoint.setY(0);
        if (maxPoint.getX() >= warpWidth)
            maxPoint.setX(warpWidth - 1);
        if (maxPoint.getY() >= warpHeight)
            maxPoint.setY(warpHeight - 1);

        int minX = TypeHelper.castToInt(MathUtils.floor(minPoint.getX()));
        int minY = TypeHelper.castToInt(MathUtils.floor(minPoint.getY()));
        // These are exclusive upper bounds. Example: maxPoint.x of 9.3 gives maxX 10, covering
        // column 9. A clamped maxPoint.x of warpWidth - 1 gives maxX = warpWidth.
        int maxX = TypeHelper.castToInt(MathUtils.floor(maxPoint.getX() + 1));
        int maxY = TypeHelper.castToInt(MathUtils.floor(maxPoint.getY() + 1));
        int widthCountedStride = (maxX - minX) * bytesPerPixel;
        // Bytes to skip from the end of the scanned span to its start in the next row. Example:
        // warpWidth 100, minX 10, maxX 60 give stride 400, span 200 and margin 200.
        int margin = warpStride - widthCountedStride;

        Quadrilateral sourceQuad = new Quadrilateral(
            new PointD(0, 0), new PointD(sourceWidth, 0), new PointD(sourceWidth, sourceHeight), new PointD(0, sourceHeight));
        // Maps destination coordinates to source coordinates, so the loops walk destination pixels
        // and fetch from the source. The third row gives the homogeneous divisor.
        double[][] matrix = MatrixUtils.mapQuadToQuad(m_destinationQuad.toPoints(), sourceQuad.toPoints());
        if (matrix == null)
            throw new AssertionError("matrix must not be null!");
        
        PackedPixelBuffer warpTarget = new PackedPixelBuffer(warpPixels);
        PackedPixelBuffer sourceTarget = new PackedPixelBuffer(sourcePixels);

        ByteCursor warpCursor = warpTarget.cursor();
        ByteCursor sourceCursor = sourceTarget.cursor();
        // Start at byte (minX, minY). From here the cursor only moves forward: one pixel per x and
        // the margin per row.
        warpCursor.advance((minY * warpStride) + (minX * bytesPerPixel));

        // Find all points in the destination quad.
        if (!m_interpolate)
        {
            for (int y = minY; y < maxY; y++)
            {
                for (int x = minX; x < maxX; x++)
                {
                    // Find the corresponding mapped coordinates.
                    double u = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2];

                    double sourceX = (matrix[0][0] * x + matrix[0][1] * y + matrix[0][2]) / u;
                    double sourceY = (matrix[1][0] * x + matrix[1][1] * y + matrix[1][2]) / u;
                    // Box pixels outside the quad map outside the source. They keep their existing
                    // value, but the cursor must still step one pixel to stay aligned.
                    if (!((sourceX >= 0) && (sourceY >= 0) && (sourceX < sourceWidth) && (sourceY < sourceHeight)))
                    {
                        warpCursor.advance(bytesPerPixel);
                        continue;
                    }

                    // Copy the nearest source pixel.
                    ByteCursor sourceTemp = sourceCursor.offset(TypeHelper.castToInt(sourceY) * sourceStride + TypeHelper.castToInt(sourceX) * bytesPerPixel);
                    for (int j = 0; j < bytesPerPixel; ++j)
                    {
                        warpCursor.writeByte(sourceTemp.readByte());
                        warpCursor.advance(1);
                        sourceTemp.advance(1);
                    }
                }
                warpCursor.advance(margin);
            }
        }
        else
        {
            // Find all points in the intersection.
            int sWidth = sourceWidth - 1, sHeight = sourceHeight - 1;

            for (int y = minY; y < maxY; ++y)
            {
                for (int x = minX; x < maxX; ++x)
                {
                    // Find the corresponding mapped coordinates.
                    double u = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2];

                    double sourceX = (matrix[0][0] * x + matrix[0][1] * y + matrix[0][2]) / u;
                    double sourceY = (matrix[1][0] * x + matrix[1][1] * y + matrix[1][2]) / u;
                    if (!((sourceX >= 0) && (sourceY >= 0) && (sourceX < sourceWidth) && (sourceY < sourceHeight)))
                    {
                        warpCursor.advance(bytesPerPixel);
                        continue;
                    }

                    // Find the object point in the source bitmap (it is x1, y1).
                    // Handle these separately if they happen to be edge points.
                    int x1 = TypeHelper.castToInt(sourceX), x2 = (x1 == sWidth) ? x1 : x1 + 1;
                    double xWeight = sourceX - x1, xWeight1 = 1 - xWeight;
                    int y1 = TypeHelper.castToInt(sourceY), y2 = (y1 == sHeight) ? y1 : y1 + 1;
                    double yWeight = sourceY - y1, yWeight1 = 1 - yWeight;

                    // Find the mix of the four values.
                    ByteCursor p1 = sourceCursor.offset(y1 * sourceStride);
                    ByteCursor p2 = p1.offset(0);

                    p1.advance(x1 * bytesPerPixel);
                    p2.advance(x2 * bytesPerPixel);

                    ByteCursor p3 = sourceCursor.offset(y2 * sourceStride);
                    ByteCursor p4 = p3.offset(0);

                    p3.advance(x1 * bytesPerPixel);
                    p4.advance(x2 * bytesPerPixel);

                    // Each byte is blended on its own, so the four channels packed in an int mix
                    // independently. Example: bytes 0 and 200 with xWeight 0.25 give 50.
                    for (int c = 0; c < bytesPerPixel; ++c)
                    {
                        double val1 = ((p1.readByte() & 0xFF) * xWeight1) + ((p2.readByte()  & 0xFF) * xWeight);
                        double val2 = ((p3.readByte()  & 0xFF) * xWeight1) + ((p4.readByte()  & 0xFF) * xWeight);
                        byte interPixelVal = TypeHelper.castToByte(((yWeight1 * val1) + (yWeight * val2)));
                        
                        warpCursor.writeByte(interPixelVal);
                        
                        warpCursor.advance(1);
                        p1.advance(1);
                        p2.advance(1);
                        p3.advance(1);
                        p4.advance(1);
                    }
                }
                
                warpCursor.advance(margin);
            }
        }
    }
    
    /**
     * Wraps an int array so it can be walked byte by byte; each cursor starts at byte 0.
     */
    private final static class PackedPixelBuffer
    {
        private final int[] data;
        
        private final int position;
        
        private final int startIndex;
        
        private final int endIndex;
    
        PackedPixelBuffer(int[] data)
        {
            this.data = data;
            this.startIndex = 0;
            this.endIndex = data.length;
            this.position = 0;
        }
    
        ByteCursor cursor()
        {
            return new PackedByteCursor(data);
        }
    }
    
    /**
     * Byte-addressed view of packed pixels. offset returns a new cursor and leaves this one where
     * it is.
     */
    private static interface ByteCursor
    {
        public void advance(int amount);
        
        public byte readByte();
        
        public void writeByte(byte newValue);
        
        public ByteCursor offset(int amount);
    }
    
    /**
     * The byte address is wordIndex * 4 + byteOffset, and byte 0 is the low 8 bits of the int. A
     * pixel's bytes therefore go from least to most significant.
     */
    private static final class PackedByteCursor implements ByteCursor
    {
        private final int[] pixels;
        
        private int wordIndex;
        
        private int byteOffset = 0;
    
        PackedByteCursor(int[] pixels)
        {
            this.wordIndex = 0;
            this.pixels = pixels;
        }
    
        PackedByteCursor(int[] pixels, int wordIndex, int byteOffset)
        {
            this.pixels = pixels;
            this.wordIndex = wordIndex;
            this.byteOffset = byteOffset;
            // Normalize so that byteOffset stays in 0..3 for non-negative amounts.
            this.wordIndex += this.byteOffset / 4;
            this.byteOffset %= 4;
        }
    
        public void advance(int amount)
        {
            // Example: word 5, offset 3, advance 6 gives offset 9, which becomes word 7, offset 1.
            byteOffset += amount;
            wordIndex += byteOffset / 4;
            byteOffset %= 4;
        }
    
        public PackedByteCursor derive(int amount)
        {
            // Returns a new cursor; this one is not moved.
            return new PackedByteCursor(pixels, wordIndex, byteOffset + amount);
        }
    
        public byte readByte()
        {
            // Unsigned shifts are used here. The byte cast keeps the low 8 bits, so callers mask
            // with 0xFF to read the value unsigned.
            int word = pixels[wordIndex];
            
            switch (byteOffset)
            {
                case 0:
                    return (byte) word;
                case 1:
                    return (byte) (word >>> 8);
                case 2:
                    return (byte) (word >>> 16);
                default:
                    return (byte) (word >>> 24);
            }
        }
    
        public void writeByte(byte newValue)
        {
            int word = pixels[wordIndex];
            
            switch (byteOffset)
            {
                case 0:
                    // Clear the target byte, then OR in the new one. The & 0xFF stops a negative
                    // byte from sign-extending over the other three bytes.
                    pixels[wordIndex] = word & 0xFF_FF_FF_00 | (newValue & 0xFF);
                    break;
                case 1:
                    pixels[wordIndex] = word & 0xFF_FF_00_FF | ((newValue & 0xFF) << 8);
                    break;
                case 2:
                    pixels[wordIndex] = word & 0xFF_00_FF_FF | ((newValue & 0xFF) << 16);
                    break;
                default:
                    pixels[wordIndex] = word & 0x00_FF_FF_FF | ((newValue & 0xFF) << 24);
            }
        }
    
        @Override
        public ByteCursor offset(int amount)
        {
            return this.derive(amount);
        }
    }
}
