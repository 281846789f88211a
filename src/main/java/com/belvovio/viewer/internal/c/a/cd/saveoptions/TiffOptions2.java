/*
 * Collects TIFF export settings as typed TIFF tags keyed by tag id, plus a byte order value.
 * Constructors choose a preset from TiffExpectedFormat. All typed setters go through
 * setCheckedShortTag or setCheckedRationalTag. These check the value against an enum when one is
 * given, reuse or create the tag through getOrCreateTag, and store it with addTag. addTag and
 * removeTag keep two structures in step: a map from id to tag for lookups, and a list whose order
 * getTags returns. The palette is built on demand from the color map tag.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.system.helpers.ITypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.system.tagcreators.RationalTagCreator;
import com.belvovio.viewer.internal.c.a.cd.system.tagcreators.ShortTagCreator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/**
 * 
             This class is inherited from ExportOptions and provides options which are specific to TIFF image file.
 
 */
public class TiffOptions2 extends ExportOptions
{
    /**
     * Lookup from tag id to the current tag object. Each id appears at most once.
     */
    private final Dictionary2<Integer, TiffDataType> tagsById = new Dictionary2<Integer,TiffDataType>();
    /**
     * Same tags as tagsById, in insertion order. A replacement keeps the old tag's position.
     */
    private final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<TiffDataType> tagList = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<TiffDataType>();
    /**
     * Stored as given and returned by getByteOrder. No tag is written for it here.
     */
    private int byteOrder = 18761;
    private boolean hasAlpha;

    /**
    Initializes a new instance of the <see cref="TiffOptions2"/> class.
 
            @param expectedFileFormat Tiff expected file format.
    @param byteOrder Byte order.
    */
    public TiffOptions2(TiffExpectedFormat expectedFileFormat, int byteOrder)
    {
        
        // Written first so that every preset has this tag. Later calls to setPhotometric in the
        // switch reuse the same tag object, so it stays first in tagList. For TiffLzwRgba the
        // resulting order is tags 262, 259, 258, 277, 338.
        setPhotometric(0);
        // There is no default branch, so a format not listed here gets only the photometric tag
        // written above. A null format throws NullPointerException from the switch.
        switch (expectedFileFormat)
        {
            case TiffCcitRle:
                setCompression(2);
                break;
            case TiffCcittFax3:
                setCompression(3);
                break;
            case TiffCcittFax4:
                setCompression(4);
                break;
            case TiffDeflateBw:
                setCompression(8);
                break;
            case TiffDeflateRgb:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffJpegRgb:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffJpegYCbCr:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffLzwBw:
                setCompression(5);
                break;
            case TiffLzwRgb:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffLzwRgba:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
            case TiffNoCompressionRgb:
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffNoCompressionRgba:
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
        }

        // Assigned after the switch. The switch never reads it, so the order makes no difference
        // to the tags.
        this.byteOrder = byteOrder;
    }

    /**
    Initializes a new instance of the <see cref="TiffOptions2"/> class.
 
            @param expectedFileFormat Tiff expected file format.
    */
    public TiffOptions2(TiffExpectedFormat expectedFileFormat)
    {
        // Uses the same byte order value as the field default.
        this(expectedFileFormat, 18761);
    }

    /**
    Initializes a new instance of the <see cref="TiffOptions2"/> class.
 
    */
    public TiffOptions2()
    {
        // The no-argument form produces the uncompressed RGBA preset.
        this(TiffExpectedFormat.TiffNoCompressionRgba);
    }

    /**
     Gets the file format.

    */
    @Override
    public FileFormat getFileFormat()
    {
        return FileFormat.Tiff;
    }

    /**
     * Returns xmp data.
     *
     * @return xmp data
     */
    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }


    /**
    Gets the order in which bytes are written or read from a stream or a sequence of bytes.
 
    */
    public int getByteOrder()
    {
        return byteOrder;
    }

    /**
    Sets the size of pixels in bits for each sample.
 
    */
    public void setBitsPerSample(int[] value)
    {
        // Both checks run before any tag is touched, so a rejected array leaves the existing tags
        // unchanged.
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (value.length == 0)
        {
            throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
        }

        // 258: BitsPerSample, 277: SamplesPerPixel
        setShortTag(258, value);
        // Samples per pixel is derived from the array length. {8, 8, 8} gives 3 and {8, 8, 8, 8}
        // gives 4. A null enum type skips the defined-value check.
        setCheckedShortTag(277, null, value.length & 0xFFFF);
    }

    /**
    Sets the compression scheme used on the image data.
 
    */
    public void setCompression(int value)
    {
        // 259: Compression
        setCheckedShortTag(259, ITypeHelper.typeOf(TiffCompressions.class), value);
    }

    /**
    Gets the color map of the image.
 
    */
    public int[] getColorMap()
    {
        // 320: ColorMap
        return getShortValues(320);
    }


    /**
    Gets the colors of the image.
 
    */
    @Override
    public Palette getPalette()
    {
        // Rebuilds the palette on every call, so it always reflects the current color map tag.
        return buildPalette();
    }

    /**
    Sets the kind of alpha channel the image contains 
 
    */
    public void setAlphaStorage(int value)
    {
        // 338: ExtraSamples
        setCheckedShortTag(338, ITypeHelper.typeOf(TiffAlphaStorage.class), value);
    }

    /**
    Sets the color space of the image data.
 
    */
    public void setPhotometric(int value)
    {
        // 262: PhotometricInterpretation
        setCheckedShortTag(262, ITypeHelper.typeOf(TiffPhotometrics.class), value);
    }

    /**
     * Delegates to the base class. The TIFF resolution tags are written only by setResolution.
     */
    @Override
    public Resolution2 getResolution()
    {
        return super.getResolution();
    }

    @Override
    public void setResolution(Resolution2 value)
    {
        // Stores the value in the base class first, then mirrors it into the XResolution and
        // YResolution tags.
        super.setResolution(value);
        if (value != null)
        {
            // Each resolution becomes a rational over 1. For example, 300 becomes 300/1 after
            // ITypeHelper.toLong.
            setHorizontalResolution(new TiffRational(ITypeHelper.toLong(value.getHorizontalResolution()), 1L));
            setVerticalResolution(new TiffRational(ITypeHelper.toLong(value.getVerticalResolution()), 1L));
        }
        else
        {
            // With null, both tags are still written, each holding a one-element array containing
            // null.
            setHorizontalResolution((TiffRational)null);
            setVerticalResolution(null);
        }
    }

    /**
    Sets the number of pixels per ResolutionUnit in the ImageWidth direction.
 
    */
    public void setHorizontalResolution(TiffRational value)
    {
        // 282: XResolution
        setCheckedRationalTag(282, null, value);
    }

    /**
    Sets the number of pixels per ResolutionUnit  in the ImageLength (height) direction.
 
    */
    public void setVerticalResolution(TiffRational value)
    {
        // 283: YResolution
        setCheckedRationalTag(283, null, value);
    }

    /**
     Get array of tags.

    */
    public TiffDataType[] getTags()
    {
        // Returns a new array in tagList order. Changing the array does not change the stored
        // tags.
        return tagList.toArray(new TiffDataType[0]);
    }

    /**
     * Removes the tag from both the map and the list. Returns false and changes nothing when the
     * id is absent.
     */
    public boolean removeTag(int tagToRemove)
    {
        boolean result = false;
        if (tagsById.containsKey(tagToRemove))
        {
            TiffDataType type = tagsById.get_Item(tagToRemove);
            tagsById.removeItemByKey(tagToRemove);
            tagList.removeItem(type);
            result = true;
        }
        return result;
    }

    /**
    Adds the tag, replacing any tag with the same id.
 
    */
    public void addTag(TiffDataType tagToAdd)
    {
        if (tagToAdd == null)
        {
            throw new ArgumentNullException2("tagToAdd");
        }

        // A new id is appended to the end of tagList.
        if (!tagsById.containsKey(tagToAdd.getTagId()))
        {
            tagList.addItem(tagToAdd);
        }
        else
        {
            TiffDataType old = tagsById.get_Item(tagToAdd.getTagId());
            // If the same object is added again, the list stays as it is. A different object with
            // the same id takes the old one's place. For [262, 259, 258], a new 259 tag gives
            // [262, new259, 258].
            if (old != tagToAdd)
            {
                // Snapshot taken before clearing, so the second loop can rebuild the list in its
                // original order.
                TiffDataType[] items = tagList.toArray(new TiffDataType[0]);
                for (TiffDataType item : items)
                {
                    tagList.removeItem(item);
                }
                for (TiffDataType item : items)
                {
                    tagList.addItem(item == old ? tagToAdd : item);
                }
            }
        }

        // Runs in every case, so the map always points at the latest object for the id.
        tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
    }

    /**
     * Returns null when the id is absent.
     */
    public TiffDataType getTag(int tagIdToGet)
    {
        TiffDataType res = null;
        if (tagsById.containsKey(tagIdToGet))
        {
            res = tagsById.get_Item(tagIdToGet);
        }

        return res;
    }

    @Override
    public boolean isPageable()
    {
        return true;
    }

    /**
     * The color map holds three equal blocks in sequence. Entry b of the first, second and third
     * block form color b. Each color is packed with alpha 0xFF in bits 24 to 31 and the three
     * components in bits 16 to 23, 8 to 15 and 0 to 7.
     */
    private Palette buildPalette()
    {
        Palette palette = null;
        int[] colorMap = this.getColorMap();
        if (colorMap != null)
        {
            // Check for 16-bit range palette.
            boolean found16Bit = false;
            for (int b = 0; b < colorMap.length; b++)
            {
                // A single entry above 0xFF marks the whole map as 16-bit.
                if ((colorMap[b] & 0xFFFF) > 0xFF)
                {
                    found16Bit = true;
                    break;
                }
            }

            // Process 16 bit palette to 8 bit.
            if (found16Bit)
            {
                int[] temp = new int[colorMap.length];
                for (int b = 0; b < temp.length; b++)
                {
                    // Keeps the high byte of each entry. For example, 0x1234 becomes 0x12.
                    temp[b] = ((colorMap[b] & 0xFFFF) >> 8) & 0xFF;
                }

                colorMap = temp;
            }

            // Trailing entries beyond a multiple of three are ignored. With 7 entries, cols is 2
            // and entry 6 is unused. With fewer than 3 entries, no palette is built and null is
            // returned.
            int cols = colorMap.length / 3;
            if (cols > 0)
            {
                int[] plte = new int[cols];
                for (int b = 0; b < plte.length; b++)
                {
                    // The byte cast and & 0xFF keep only the low 8 bits, so an 8-bit map with
                    // values up to 255 is used unchanged.
                    plte[b] = 0xFF000000 | (((byte)colorMap[b]) & 0xFF) << 16;
                    plte[b] |= (((byte)colorMap[b + cols]) & 0xFF) << 8;
                    plte[b] |= ((byte)colorMap[b + (cols * 2)]) & 0xFF;
                }

                palette = new ColorTable(plte, this.hasAlpha);
            }
        }

        return palette;
    }

    private void setShortTag(int id, int[] value)
    {
        // Reuses an existing short tag for this id, so setValues updates it in place and addTag
        // keeps its position.
        TiffShortType type = (TiffShortType)this.getOrCreateTag(id, new ShortTagCreator());
        type.setValues(value);
        addTag(type);
    }

    private void setRationalTag(int id, TiffRational[] value)
    {
        TiffRationalType type = (TiffRationalType)this.getOrCreateTag(id, new RationalTagCreator());
        type.setValues(value);
        addTag(type);
    }

    private void setCheckedShortTag(int id, TypeDescriptor enumType, int value)
    {
        // With an enum type, a value not defined in that enum throws ArgumentOutOfRangeException2
        // before any tag changes. With a null type, any int is accepted.
        if ((enumType != null) && (!EnumBase.isDefined(enumType, ITypeHelper.box(value))))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }

        setShortTag(id, new int[] { value });
    }

    private void setCheckedRationalTag(int id, TypeDescriptor enumType, TiffRational value)
    {
        // Both shown callers pass a null enum type, so this check never runs for them.
        if ((enumType != null) && (!EnumBase.isDefined(enumType, value)))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }

        setRationalTag(id, new TiffRational[] { value });
    }

    private int[] getShortValues(int id)
    {
        int[] res = null;
        // Returns null when there is no tag for the id or asType yields null.
        TiffShortType type = ITypeHelper.asType(getTag(id), TiffShortType.class);
        if (type != null)
        {
            res = type.getValues();
        }

        return res;
    }

    /**
     * Creates a fresh instance on every call and uses it both to probe the tag type and as the
     * fallback. An existing tag of the same type is returned and keeps its list position. One of
     * another type is removed, so the new instance that the caller then adds goes to the end of
     * tagList.
     */
    private TiffDataType getOrCreateTag(int id, ITiffTagCreator creator)
    {
        TiffDataType inst = creator.createInstance(id);
        TiffDataType found = null;
        if (tagsById.containsKey(id))
        {
            found = tagsById.get_Item(id);
            if (found.getTagType() != inst.getTagType())
            {
                removeTag(id);
                found = null;
            }
        }

        if (found == null)
        {
            found = inst;
        }

        return found;
    }
}
