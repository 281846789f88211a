package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.psd.image.DisposableIterator;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 The PsdHeader is the section responsible for storing high level Psd image information such as signature, version,
 number of channels, height, width, bits per channel and color mode.
 */
public class PsdHeader {

    /**
     The Signature identifies a valid Psd file to Photoshop. The signature for a Psd file is 8BPS.
     */
    public static final int SIGNATURE = 943870035;
    
    /**
 The header size.
 */
    public static final int HEADER_SIZE = 26;
    
    /**
 The file format version.
 */
    public static final int VERSION = 1;
    
    /**
 The signature of the psd file.
 */
    private final int signature;
    
    /**
 The count of channels in the image, including alpha channels. Supported channels are 1 to 56.
 */
    private short channels;
    
    /**
 The height of the image in pixels.
 */
    private int height;
    
    /**
 The width of the image in pixels.
 */
    private int width;
    
    /**
 The number of bits per channel. Supported values are 1, 8, 16 and 32.
 */
    private short bitDepth;
    
    /**
 The color mode of the image. Supported values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK = 4;
 Multichannel = 7; Duotone = 8; Lab = 9.
 */
    private short colorMode;

    /**
     Indicates whether the images has the merged layer data to which will be possible to apply effect properties.
     */
    private boolean hasMergedData;

    /**
     The color map.
     */
    private AsyncDoubleOperation colorMap;
    
    /**
 Initializes a new instance of the Psd header.
 */
    public PsdHeader() {
        // Channels, size, depth and mode start at 0. validate and write throw until they are set,
        // because 0 channels fails the range check.
        this.signature = SIGNATURE;
    }
    
    /**
 Initializes a new instance of the Psd header.
 
  @param header The source header.
 */
    public PsdHeader(PsdHeader header) {
        // The signature is taken from the source header, not reset to SIGNATURE.
        this.signature = header.signature;
        this.channels = header.channels;
        this.height = header.height;
        this.width = header.width;
        this.bitDepth = header.bitDepth;
        this.colorMode = header.colorMode;
        
    }
    
    /**
 Gets the psd signature is 8BPS.
 */
    public final int getSignature() {
        return this.signature;
    }
    
    /**
 Gets the psd file format version.
 */
    public short getVersion() {
        return VERSION;
    }
    
    /**
 Gets or sets the psd channels.
 */
    public final short getChannels() {
        return this.channels;
    }
    
    public final void setChannels(short value) {
        this.channels = value;
    }
    
    /**
 Gets or sets the height of psd image.
 */
    public final int getHeight() {
        return this.height;
    }
    
    public final void setHeight(int value) {
        this.height = value;
    }
    
    /**
 Gets or sets the width of psd image.
 */
    public final int getWidth() {
        return this.width;
    }
    
    public final void setWidth(int value) {
        this.width = value;
    }
    
    /**
 Gets or sets the bit depth of psd image.
 */
    public final short getBitDepth() {
        return this.bitDepth;
    }
    
    public final void setBitDepth(short value) {
        this.bitDepth = value;
    }
    
    /**
 Gets or sets the color mode of psd image.
 */
    public final short getColorMode() {
        return this.colorMode;
    }
    
    public final void setColorMode(short value) {
        this.colorMode = value;
    }
    
    /**
 Gets the maximum image size for version.
 */
    public int getMaxSize() {
        // checkValid applies this to both width and height. PsbHeader overrides it with a larger
        // limit.
        return 30000;
    }
    
    /**
 Gets the color space.
 
  @return The pixel format of the image.
 */
    public final PixelFormat2 getColorSpace() {
        // Holds one entry per channel, each with the same depth. For example, 4 channels at 8 bits
        // give {8, 8, 8, 8}. A negative channel count throws when the array is created.
        int[] bpp = new int[this.channels];
        for (int i = 0; i < this.channels; i++) {
            bpp[i] = this.bitDepth;
        } 
        
        switch (this.getColorMode()) {
            case 0:
                return PixelFormat2.create(bpp, 2, "Bitmap");
            case 1:
                return PixelFormat2.create(bpp, 0, "Grayscale");
            case 2:
                return PixelFormat2.create(bpp, 5, "Indexed");
            case 3:
                return PixelFormat2.create(bpp, 2, "Rgb");
            case 4:
                return PixelFormat2.create(bpp, 4, "CMYK");
               
            // Modes with no case here, such as 7, 8 and 9, fall back to 32-bpp RGB whatever the
            // channels and depth.
            default:
                return PixelFormat2.getRgb32Bpp();
        }
    }

    /**
     Gets a value indicating whether the images has merged layer data.

      @return a value indicating whether the images has merged layer data.
     */
    public final boolean hasMergedDataFlag() {
        return this.hasMergedData;
    }

    public final void setHasMergedData(boolean value) {
        this.hasMergedData = value;
    }

    /**
     Gets or sets the color map.

      @return The color map.
     */
    public final AsyncDoubleOperation getColorMap() {
        return this.colorMap;
    }

    public final void setColorMap(AsyncDoubleOperation value) {
        this.colorMap = value;
    }

    /**
     Reads the Psd header from a stream.
     Returns null for a missing stream or invalid header data instead of throwing, except for an invalid version
     or an indexed or duotone image without 8 bits per channel.

      @param stream The stream.

      @return The image header, or null.

      @exception ImageLoadException The image version appears to be invalid. The supported values are: 1 for Psd format or 2 for Psb format.
     */
    public static PsdHeader read(StreamContainer2 stream) {
        // Lenient mode, so most invalid data gives null instead of an exception.
        return readHeader(stream, true);
    }
    
    /**
 Reads the Psd header from a stream.
 Throws on invalid header data.
 
  @param stream The stream.
 
  @return The image header.
 */
    public static PsdHeader readStrict(StreamContainer2 stream) {
        return readHeader(stream, false);
    }
    
    /**
 Reads the Psd header from a stream.
 
  @param stream  The stream.
  @param lenient <c>true</c> returns null for most invalid header data; <c>false</c> throws.
 
  @return The image header.
 
  @exception ArgumentNullException     
  @exception ImageLoadException if stream does not contain the image data.
 */
    public static PsdHeader readHeader(StreamContainer2 stream, boolean lenient) {
        PsdHeader header = null;
        if (stream != null) {
            byte[] bytes = new byte[HEADER_SIZE];
            // The 26 bytes hold the signature (4), version (2), reserved (6), channels (2), height
            // (4), width (4), depth (2) and mode (2). Their offsets are 0, 4, 6, 12, 14, 18, 22
            // and 24.
            if (stream.read(bytes) == HEADER_SIZE) {
                
                if (BigEndianBytes.readInt(bytes, 0) == SIGNATURE) {
                    short version = BigEndianBytes.readShort(bytes, 4);
                    // The version is checked in lenient mode too, so an unknown version always
                    // throws.
                    if (((version != VERSION) && (version != PsbHeader.VERSION2))) {
                        throw new ImageLoadException("The image version appears to be invalid. The supported values are: 1 for Psd format or 2 for Psb format.");
                    } 
                    
                    // The subclass is chosen before validation, so checkValid uses the matching
                    // getMaxSize.
                    PsdHeader psdHeader = (version == PsbHeader.VERSION2) ? new PsbHeader() : new PsdHeader();
                    psdHeader.channels = BigEndianBytes.readShort(bytes, 12);
                    psdHeader.height = BigEndianBytes.readInt(bytes, 14);
                    psdHeader.width = BigEndianBytes.readInt(bytes, 18);
                    psdHeader.bitDepth = BigEndianBytes.readShort(bytes, 22);
                    psdHeader.colorMode = BigEndianBytes.readShort(bytes, 24);
                    if (checkValid(psdHeader, lenient)) {
                        header = psdHeader;
                    } 
                } else if (!lenient) {
                    throw new ImageLoadException("The psd signature appears to be invalid. the expected value is 8BPS.");
                } 
            } else if (!lenient) {
                throw new ImageLoadException("Cannot deserialize psd header. Not enough bytes to read from.");
            } 
        } else if (!lenient) {
            throw new ArgumentNullException("stream");
        } 
        
        return header;
    }
    
    /**
 Validates the header.
 
  @exception ImageLoadException if the header is invalid.
 */
    public final void validate() {
        // The result is not needed. In strict mode checkValid either throws or returns true.
        checkValid(this, false);
    }
    
    /**
 Writes the Psd header to the specified stream.
 
  @param stream The stream.
 */
    public final void write(StreamContainer2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } 
        
        // Validates before writing any byte, so an invalid header writes nothing.
        this.validate();
        stream.write(BigEndianBytes.intToBytes(this.signature));
        stream.write(BigEndianBytes.shortToBytes(this.getVersion()));
        // Six reserved zero bytes at offsets 6 to 11.
        stream.write(new byte[6]);
        stream.write(BigEndianBytes.shortToBytes(this.channels));
        stream.write(BigEndianBytes.intToBytes(this.height));
        stream.write(BigEndianBytes.intToBytes(this.width));
        stream.write(BigEndianBytes.shortToBytes(this.bitDepth));
        stream.write(BigEndianBytes.shortToBytes(this.colorMode)); 
        // A value of 32 indicates that the image has an HDRToningInformation section.
        if (this.bitDepth == 32) {
            stream.write(new byte[] { 0, 0, 0, 122, 104, 100, 114, 116, 0, 0, 0, 3, 62, 107, -123, 31, 0, 0, 0, 2, 0, 0, 0, 13, 4, 31, 4, 62, 0, 32, 4, 67, 4, 60, 4, 62, 4, 59, 4, 71, 4, 48, 4, 61, 4, 56, 4, 78, 0, 0, 0, 2, 0, 2, 0, 0, 0, 0, 0, -1, 0, -1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 65, -128, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 63, -128, 0, 0, 104, 100, 114, 97, 0, 0, 0, 6, 0, 0, 0, 0, 65, -96, 0, 0, 65, -16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 63, -128, 0, 0, 0, 0 });
        } 
    }
    
    /**
 Returns a copy of the instance.
 
  @return A copy of the instance.
 */
    public PsdHeader copy() {
        return new PsdHeader(this);
    }
    
    private static boolean checkValid(PsdHeader psdHeader, boolean lenient) {
        boolean valid = false;
        // The checks run in a fixed order: channels, height, width, depth, mode, the 1-bit rule,
        // then the indexed/duotone rule. In strict mode the first failure decides the message.
        if ((psdHeader.channels >= 1) && (psdHeader.channels <= 56)) {
            if ((psdHeader.height >= 1) && (psdHeader.height <= psdHeader.getMaxSize())) {
                // Width is checked only after height has passed.
                if ((psdHeader.width < 1) || (psdHeader.width > psdHeader.getMaxSize())) {
                    if (!lenient) {
                        throw new ImageLoadException(StringFormatter.format("The supported width range is 1 to {0}.", new Object[]{psdHeader.getMaxSize()}));
                    } 
                    
                    return false;
                } 
            } else {
                if (!lenient) {
                    throw new ImageLoadException(StringFormatter.format("The supported height range is 1 to {0}.", new Object[]{psdHeader.getMaxSize()}));
                } 
                
                return false;
            } 
        } else {
            if (!lenient) {
                throw new ImageLoadException("The supported psd channels range is 1 to 56.");
            } 
            
            return false;
        } 
        
        if (((psdHeader.bitDepth != 1) && (psdHeader.bitDepth != 8)) && ((psdHeader.bitDepth != 16) && (psdHeader.bitDepth != 32))) {
            if (!lenient) {
                throw new ImageLoadException("The supported bit depth count are: 1, 8, 16, 32.");
            } 
            
            return false;
        } 
        
        if (!EnumBase.isDefined(TypeHelper.typeOf(DisposableIterator.class), psdHeader.colorMode)) {
            if (!lenient) {
                throw new ImageLoadException("The supported color mode values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK = 4; Multichannel = 7; Duotone = 8; Lab = 9.");
            } 
            
            return false;
        } 
        
        // A depth of 1 is accepted only for Bitmap mode (0).
        if ((psdHeader.bitDepth == 1) && (psdHeader.colorMode != 0)) {
            if (!lenient) {
                throw new ImageLoadException("The 1 bit per channel is supported for Bitmap color mode only.");
            } 
            
            return false;
        } 
        
        // Throws in lenient mode too, so read can throw, for example for a 16-bit indexed image.
        if (((psdHeader.colorMode == 2) || (psdHeader.colorMode == 8)) && (psdHeader.bitDepth != 8)) {
            throw new ImageLoadException("The indexed or duotone images support only 8 bits per channel.");
        } 
        
        valid = true;
        return valid;
    }
}
