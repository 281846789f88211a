/*
 * read validates a 7-byte header, reads a name padded to an even length, then reads a
 * length-prefixed payload. It hands the payload to load and then sets name, id and signature on
 * the result. The loader table is a static Dictionary filled once in the static initializer and
 * only read afterwards. remainingBytes bounds the payload size against the stream, and readFully
 * turns read failures into format errors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.errors.imaging.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.text.Encodings;

/* 
 * Reads image resource blocks and decodes their data with the loader registered for the resource id.
 * Ids without a registered loader are decoded by the default loader.
 */
public class ImageResourceReader
{
	
	/**
	 * The header is a 4-byte signature, a 2-byte resource id and a 1-byte name length.
	 */
	private final static int HEADER_SIZE = 7;
	/**
	 * Keys are the Integer values of each loader's getChannelCount(). load looks them up both by
	 * an int and by Integer.valueOf of that int.
	 */
	private final static Dictionary resourceLoaders = new Dictionary();
	
	private static final com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.NullResourceLoader defaultLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.NullResourceLoader();
	  
	/**
	 * Runs once when the class is initialized, creating one instance of each loader and
	 * registering it, so later load calls only read the table.
	 */
	static
	{
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.GridAndGuidesLoader gridAndGuidesResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.GridAndGuidesLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ThumbnailLoader thumbnailResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ThumbnailLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ThumbnailBgrLoader thumbnailBgrResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ThumbnailBgrLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.TransparencyIndexLoader transparencyIndexResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.TransparencyIndexLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.IccProfileLoader colorProfileResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.IccProfileLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ResolutionInfoLoader resolutionInfoLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ResolutionInfoLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.CaptionDigestLoader captionDigestResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.CaptionDigestLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.PrintScaleLoader printScaleResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.PrintScaleLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.GlobalAngleLoader globalAngleResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.GlobalAngleLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.GlobalAltitudeLoader globalAltitudeResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.GlobalAltitudeLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.PrintFlagsLoader printFlagsResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.PrintFlagsLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ColorHalftoneLoader colorHalftoneResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ColorHalftoneLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ColorTransferFunctionsLoader colorTransferResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ColorTransferFunctionsLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.LayerStateLoader layerStateIdResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.LayerStateLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.UnicodeAlphaNamesLoader unicodeAlphaNamesResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.UnicodeAlphaNamesLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.LayerGroupsLoader layerGroupsResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.LayerGroupsLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.LayerSelectionLoader layerSelectionResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.LayerSelectionLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ListResourceLoader listResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ListResourceLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.PixelAspectRatioLoader pixelAspectRatioLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.PixelAspectRatioLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.IccUntaggedLoader iccUntaggedFlagResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.IccUntaggedLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.DocumentSpecificIdsLoader effectsVisibleResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.DocumentSpecificIdsLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ObjectDataLoader spotHalftoneResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ObjectDataLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.QuickMaskLoader quickMaskResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.QuickMaskLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.FlagResourceLoader slicesSourceLoader =
			new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.FlagResourceLoader();
		com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.SliceLoader versionInfoResourceLoader = new com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.SliceLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.XmpMetadataLoader xmpResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.XmpMetadataLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ColorSpaceResourceLoader colorSpaceInfoLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ColorSpaceResourceLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ResolutionLoader resolutionInfoResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ResolutionLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.RawResourceLoader animatedGifResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.RawResourceLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ManifestLoader exifInfoResourceLoader = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ManifestLoader();
		com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ManifestResourceLoader exifInfoResourceLoader1 = new com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders.ManifestResourceLoader();		
		

		// register each loader under the resource id it handles
		resourceLoaders.add(Integer.valueOf( gridAndGuidesResourceLoader.getChannelCount()), gridAndGuidesResourceLoader);
		resourceLoaders.add(Integer.valueOf( thumbnailResourceLoader.getChannelCount()), thumbnailResourceLoader);
		resourceLoaders.add(Integer.valueOf( thumbnailBgrResourceLoader.getChannelCount()), thumbnailBgrResourceLoader);
		resourceLoaders.add(Integer.valueOf( transparencyIndexResourceLoader.getChannelCount()), transparencyIndexResourceLoader);
		resourceLoaders.add(Integer.valueOf( colorProfileResourceLoader.getChannelCount()), colorProfileResourceLoader);
		resourceLoaders.add(Integer.valueOf( resolutionInfoLoader.getChannelCount()), resolutionInfoLoader);
		resourceLoaders.add(Integer.valueOf( captionDigestResourceLoader.getChannelCount()), captionDigestResourceLoader);
		resourceLoaders.add(Integer.valueOf( printScaleResourceLoader.getChannelCount()), printScaleResourceLoader);
		resourceLoaders.add(Integer.valueOf( globalAngleResourceLoader.getChannelCount()), globalAngleResourceLoader);
		resourceLoaders.add(Integer.valueOf( globalAltitudeResourceLoader.getChannelCount()), globalAltitudeResourceLoader);
		resourceLoaders.add(Integer.valueOf( printFlagsResourceLoader.getChannelCount()), printFlagsResourceLoader);
		resourceLoaders.add(Integer.valueOf( colorHalftoneResourceLoader.getChannelCount()), colorHalftoneResourceLoader);
		resourceLoaders.add(Integer.valueOf( colorTransferResourceLoader.getChannelCount()), colorTransferResourceLoader);
		resourceLoaders.add(Integer.valueOf( layerStateIdResourceLoader.getChannelCount()), layerStateIdResourceLoader);
		resourceLoaders.add(Integer.valueOf( unicodeAlphaNamesResourceLoader.getChannelCount()), unicodeAlphaNamesResourceLoader);
		resourceLoaders.add(Integer.valueOf( layerGroupsResourceLoader.getChannelCount()), layerGroupsResourceLoader);
		resourceLoaders.add(Integer.valueOf( layerSelectionResourceLoader.getChannelCount()), layerSelectionResourceLoader);
		resourceLoaders.add(Integer.valueOf( listResourceLoader.getChannelCount()), listResourceLoader);
		resourceLoaders.add(Integer.valueOf( pixelAspectRatioLoader.getChannelCount()), pixelAspectRatioLoader);
		resourceLoaders.add(Integer.valueOf( iccUntaggedFlagResourceLoader.getChannelCount()), iccUntaggedFlagResourceLoader);
		resourceLoaders.add(Integer.valueOf( effectsVisibleResourceLoader.getChannelCount()), effectsVisibleResourceLoader);
		resourceLoaders.add(Integer.valueOf( spotHalftoneResourceLoader.getChannelCount()), spotHalftoneResourceLoader);
		resourceLoaders.add(Integer.valueOf( quickMaskResourceLoader.getChannelCount()), quickMaskResourceLoader);
		resourceLoaders.add(Integer.valueOf( slicesSourceLoader.getChannelCount()), slicesSourceLoader);
		resourceLoaders.add(Integer.valueOf( versionInfoResourceLoader.getChannelCount()), versionInfoResourceLoader);
		resourceLoaders.add(Integer.valueOf( xmpResourceLoader.getChannelCount()), xmpResourceLoader);
		resourceLoaders.add(Integer.valueOf( colorSpaceInfoLoader.getChannelCount()), colorSpaceInfoLoader);
		resourceLoaders.add(Integer.valueOf( resolutionInfoResourceLoader.getChannelCount()), resolutionInfoResourceLoader);
		resourceLoaders.add(Integer.valueOf( animatedGifResourceLoader.getChannelCount()), animatedGifResourceLoader);
		resourceLoaders.add(Integer.valueOf( exifInfoResourceLoader.getChannelCount()), exifInfoResourceLoader);
		resourceLoaders.add(Integer.valueOf( exifInfoResourceLoader1.getChannelCount()), exifInfoResourceLoader1);
	}
	
  /**
   * Reads one block from the current position: header, name, 4-byte data length, data, then an
   * optional pad byte. Throws ArgumentNullException for a null stream. Throws ImageFormatException
   * for an unknown signature, a negative length or a length beyond the remaining stream data.
   */
  public static ImageResource read(StreamContainer2 stream)
  {
    if (stream == null)
    {
      throw new ArgumentNullException("stream");
    }
    byte[] buffer = new byte[HEADER_SIZE];
    readFully(stream, buffer, null);
    int signature = BigEndianBytes.readInt(buffer, 0);
    // Either of two signature values is accepted; any other value stops the read before the name.
    if ((signature != 943868237) && (signature != 1298486113)) {
      throw new ImageFormatException("The resouce block signature is invalid. Expected: 0x3842494D", null);
    }
    // Bytes 4 and 5 hold the big-endian id and byte 6 the name length. The length is a signed
    // byte, masked with 0xFF wherever it serves as a size.
    short id = BigEndianBytes.readShort(buffer, 4);
    byte nameLength = buffer[6];
    byte paddedNameLength = nameLength;
    // The length byte plus the name bytes must total an even count, so an even length gets one pad
    // byte: length 0 reads 1 byte, 3 reads 3, 4 reads 5. Masking keeps lengths 128 to 255 working:
    // 255 is -1 as a byte, (-1+1)%2 is 0, and 255 bytes are read.
    if ((paddedNameLength + 1) % 2 != 0) {
      paddedNameLength = (byte)(paddedNameLength + 1);
    }
    byte[] nameCodes = new byte[paddedNameLength & 0xFF];
    readFully(stream, nameCodes, null);
    // Only the first nameLength bytes are decoded as UTF-8, which leaves out the pad byte.
    String name = Encodings.getEncoding("utf-8").getString(nameCodes, 0, nameLength & 0xFF);
    buffer = new byte[4];
    readFully(stream, buffer, null);
    // The length is checked before the buffer is allocated, so a corrupt size fails with
    // ImageFormatException rather than driving an allocation.
    int length = BigEndianBytes.readInt(buffer, 0);
    if (length < 0) {
      throw new ImageFormatException("Incorrect resource block data size. Expected positive integer.", null);
    }
    // For example, with 60 bytes left, a length of 61 is rejected while 60 is read.
    if (length > remainingBytes(stream)) {
      throw new ImageFormatException("Incorrect resource block data size. The size exceeds the remaining stream data.", null);
    }
    buffer = new byte[length];
    readFully(stream, buffer, null);
    // Odd-length data is followed by one pad byte, skipped here so the stream ends on the next
    // block boundary.
    if (length % 2 != 0) {
      stream.seek(1L, 1);
    }
    // The resource id, not the block signature, goes into load's parameter named signature and
    // selects the loader. Name, id and signature are set on the result afterwards.
    ImageResource result = load(id, buffer);
    result.setName(name);
    result.setId((short)id);
    result.setSignature(signature);
    return result;
  }
  
  /**
   * Calls decode on the loader registered under the given key, cast to ImageDecoderFactory. A key
   * with no entry goes to defaultLoader, so some decoder is always called.
   */
  public static ImageResource load(int signature, byte[] data)
  {
	ImageResource decoded;
    if (resourceLoaders.containsKey(signature)) {
      decoded = ((ImageDecoderFactory)resourceLoaders.get(Integer.valueOf(signature))).decode(data);
    } else {
      decoded = defaultLoader.decode(data);
    }
    return decoded;
  }
  
  /**
   * Seeks to the end, then restores the saved position, so the caller's position is unchanged:
   * position 100 in a 160-byte stream gives 60.
   */
  private static long remainingBytes(StreamContainer2 stream)
  {
    long position = stream.getPosition();
    stream.seek(0L, 2);
    long end = stream.getPosition();
    stream.setPosition(position);
    return end - position;
  }
  
  /**
   * Makes one stream.read call for the whole buffer. Any RuntimeException is rethrown as
   * ImageFormatException with the cause and the image argument, which every call here passes as
   * null.
   */
  private static void readFully(StreamContainer2 stream, byte[] buffer, ImageResource image)
  {
    try
    {
      stream.read(buffer);
    }
    catch (RuntimeException ex)
    {
      throw new ImageFormatException("Cannot load resource block header data.", image, ex);
    }
  }
}
