/*
 * Models one linked-file entry: its identity fields, version-gated metadata and a dictionary of
 * descriptor elements, written as a self-sized record. getDataSize predicts the record length from
 * the same fields writeTo emits, and writeTo uses that prediction for its length prefix and then
 * zero-fills to the end, so the two must change together. The elements map holds a compInfo object
 * built at construction and, for liFE, either a default or a library-link set of string records
 * that setLibraryLink and addElement switch between. Accessors throw when the type or version does
 * not carry the field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.engines.imaging.drawing3.common.errors.PsdFormatException;
import com.belvovio.viewer.internal.engines.imaging.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.engines.imaging.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class DataSource {

    public static final int DEFAULT_VERSION = 7;

    /**
     * The {0} placeholder is filled by StringHelper.format with the type's registered name.
     */
    public static final String UNSUPPORTED_TYPE_MESSAGE = "Unexpected value '{0}': only liFD, liFE, liFA are supported ";

    /// <summary>
    /// The absolute path and file name of the link
    /// </summary>
    public static final String FULL_PATH_KEY = "fullPath";

    /// <summary>
    /// The relative path of the link (relative to the main document)
    /// </summary>
    public static final String REL_PATH_KEY = "relPath";

    /// <summary>
    /// The name of the link
    /// </summary>
    public static final String NAME_KEY = "Nm  ";

    /// <summary>
    /// The ID of the linked element
    /// </summary>
    public static final String ELEMENT_REF_KEY = "elementRef";

    /// <summary>
    /// The name of the library containing the link
    /// </summary>
    public static final String LIBRARY_NAME_KEY = "libraryName";

    /// <summary>
    /// The name of the linked element
    /// </summary>
    public static final String ELEMENT_NAME_KEY = "elementName";

    /// <summary>
    /// The Adobe Stock id of the linked element
    /// </summary>
    public static final String ADOBE_STOCK_ID_KEY = "adobeStockId";

    public static final String DESC_VERSION_KEY = "descVersion";

    public static final char NULL_CHAR = 0x00;

    public static final int HEADER_SIZE = 0x10;

    /**
     * These keys exist only in the library-link layout; addElement uses membership here to decide
     * whether an incoming element forces a switch to that layout.
     */
    private static final ObjectList<String> KNOWN_KEYS = new ObjectList<>();

    static {
        KNOWN_KEYS.addItem(ELEMENT_REF_KEY);
        KNOWN_KEYS.addItem(LIBRARY_NAME_KEY);
        KNOWN_KEYS.addItem(ELEMENT_NAME_KEY);
        KNOWN_KEYS.addItem(ADOBE_STOCK_ID_KEY);
    }

    /**
     * Descriptor elements keyed by their key name string, with a capacity hint of 10; compInfo is
     * present from construction, and for liFE getDataSize sums every other entry.
     */
    public final Dictionary2<String, ResourceBlock2> elements = new Dictionary2<String, ResourceBlock2>(10);

    /// <summary>
    /// Unique identifier of the linked source.
    /// </summary>
    private final BufferSource uniqueId = new BufferSource();

    public static final String COMP_INFO_KEY = "compInfo";

    private static final String COMP_ID_KEY = "compID";

    private static final String ORIGINAL_COMP_ID_KEY = "originalCompID";

    private static final String NULL_KEY = "null";

    private static final String NULL_CHAR_STRING = "\0";

    /**
     * 16 + 45 = 61 bytes, the fixed part that getDataSize always counts before the type code, file
     * name and optional blocks.
     */
    private static final int BASE_SIZE = HEADER_SIZE + 45;

    private final int type;

    /**
     * Gates childDocId at 5 or higher, assetModTime at 6 or higher and assetLockedState at 7 or
     * higher, and decides which trailing fields are sized and written.
     */
    private int version;

    private String originalFileName;

    private String fileType;

    private String fileCreator;

    /**
     * Decides whether the compInfo block is written and counted; setCompId, setOriginalCompId,
     * setHasCompId and adding a compInfo element turn it on.
     */
    private boolean hasCompId;

    /**
     * Points at the IntegerItems that initCompIds placed in compInfo; parseCompInfo rebinds it
     * when a new compInfo is added.
     */
    private IntegerItem compId;

    private IntegerItem originalCompId;

    private String childDocId;

    private double assetModTime;

    private boolean assetLockedState;

    private boolean libraryLink;

    /**
     * compID maps to index 0 and originalCompID to index 1 in parseCompInfo's switch.
     */
    private static final StringIndex COMP_ID_LOOKUP = new StringIndex(COMP_ID_KEY, ORIGINAL_COMP_ID_KEY);

    /**
     * initCompIds runs before the switch, so elements already holds compInfo (1 entry) when liFE
     * calls initDefaultElements, which adds descVersion, fullPath, Nm and relPath for 5 entries.
     * TYPE_NONE and liFD keep only compInfo; liFA and unknown codes throw.
     */
    public DataSource(int type) {
        this.type = type;
        this.version = DEFAULT_VERSION;
        this.hasCompId = false;
        this.originalFileName = StringHelper.EMPTY;
        this.childDocId = StringHelper.EMPTY;
        initCompIds(0, 0);

        switch (type) {
            case DataSourceType.TYPE_NONE:
            case DataSourceType.TYPE_LIFD:
                break;
            case DataSourceType.TYPE_LIFE:
                initDefaultElements();
                break;
            case DataSourceType.TYPE_LIFA:
                throw new NotImplementedException("liFA type of link data source is not implemented.");
            default:
                throw new ArgumentOutOfRangeException("type", StringHelper.format(UNSUPPORTED_TYPE_MESSAGE,
                        EnumUtils.toString(DataSourceType.class, type)));
        }
    }

    public DataSource(int type, int version, BufferSource uniqueId, String originalFileName, String fileType, String fileCreator) {
        // Type validation and the default elements come first, then these fields overwrite the
        // defaults; uniqueId is copied into the owned instance, not stored.
        this(type);
        this.version = version;
        uniqueId.copyTo(this.uniqueId);
        this.originalFileName = originalFileName;
        this.fileType = fileType;
        this.fileCreator = fileCreator;
    }

    /**
     * Unique identifier of the linked source.
     */
    public final BufferSource getUniqueId() {
        // Identity accessors reject TYPE_NONE, an empty entry that carries no identity fields.
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access UniqueId property, it is unavailable for empty data source");
        }

        return uniqueId;
    }

    public final void setUniqueId(BufferSource value) {
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access UniqueId property, it is unavailable for empty data source");
        }

        // The final field object is kept and filled from value, so a reference earlier returned by
        // getUniqueId sees the new id.
        value.copyTo(uniqueId);
    }

    /**
     * Version of the data source
     */
    public final int getVersion() {
        return version;
    }

    /**
     * The original file name
     */
    public final String getOriginalFileName() {
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access OriginalFileName property, it is unavailable for empty data source");
        }

        return originalFileName;
    }

    public final void setOriginalFileName(String value) {
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access OriginalFileName property, it is unavailable for empty data source");
        }

        originalFileName = value;
    }

    /**
     * File's type
     */
    public final String getFileType() {
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access FileType property, it is unavailable for empty data source");
        }

        return fileType;
    }

    public final void setFileType(String value) {
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access FileType property, it is unavailable for empty data source");
        }

        fileType = value;
    }

    /**
     * File's creator
     */
    public final String getFileCreator() {
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access FileCreator property, it is unavailable for empty data source");
        }

        return fileCreator;
    }

    public final void setFileCreator(String value) {
        if (type == DataSourceType.TYPE_NONE) {
            throw new PsdFormatException("You cannot access FileCreator property, it is unavailable for empty data source");
        }

        fileCreator = value;
    }

    public final String getChildDocId() {
        // Allowed only for liFD or liFE at version 5 or higher; liFA, TYPE_NONE or version 4 and
        // below throw.
        if ((type != DataSourceType.TYPE_LIFE && type != DataSourceType.TYPE_LIFD) || version < 5) {
            throw new PsdFormatException("You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater");
        }

        return childDocId;
    }

    public final void setChildDocId(String value) {
        if ((type != DataSourceType.TYPE_LIFE && type != DataSourceType.TYPE_LIFD) || version < 5) {
            throw new PsdFormatException("You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater");
        }

        childDocId = value;
    }

    public final double getAssetModTime() {
        if ((type != DataSourceType.TYPE_LIFE && type != DataSourceType.TYPE_LIFD) || version < 6) {
            throw new PsdFormatException("You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater");
        }

        return assetModTime;
    }

    public final void setAssetModTime(double value) {
        if ((type != DataSourceType.TYPE_LIFE && type != DataSourceType.TYPE_LIFD) || version < 6) {
            throw new PsdFormatException("You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater");
        }

        assetModTime = value;
    }

    public final boolean getAssetLockedState() {
        if ((type != DataSourceType.TYPE_LIFE && type != DataSourceType.TYPE_LIFD) || version < 7) {
            throw new PsdFormatException("You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7");
        }

        return assetLockedState;
    }

    public final void setAssetLockedState(boolean value) {
        if ((type != DataSourceType.TYPE_LIFE && type != DataSourceType.TYPE_LIFD) || version < 7) {
            throw new PsdFormatException("You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7");
        }

        assetLockedState = value;
    }

    /**
     * Flag marks a library link data
     */
    public final boolean isLibraryLink() {
        return libraryLink;
    }

    /**
     * Creates default or library link resources
     */
    public final void setLibraryLink(boolean value) {
        // Only switching the flag on is restricted, to liFE at version 6 or higher; switching it
        // off is always allowed.
        if (value && (type != DataSourceType.TYPE_LIFE || version < 6)) {
            throw new PsdFormatException("You cannot set IsLibraryLink property, it is available only for liFE data source with version 6 or greater");
        }

        // The element set changes only on an actual toggle; the init methods set libraryLink
        // themselves.
        if (value != libraryLink) {
            if (value) {
                initLibraryLinkElements();
            } else {
                initDefaultElements();
            }
        }
    }

    public final long getPaddedSize() {
        // AbstractLinkResource.getLength adds the 8-byte entry header on top of this value.
        return LinkPadding.paddedSize(getDataSize());
    }

    public final int getCompId() {
        // Throws until some path sets hasCompId, although both items exist from construction with
        // value 0.
        if (!hasCompId) {
            throw new PsdFormatException("You cannot access CompId property, because it is not available");
        }

        return compId.getValue();
    }

    public final void setCompId(int value) {
        // Setting either id turns hasCompId on, so the compInfo block becomes part of the written
        // record.
        hasCompId = true;
        compId.setValue(value);
    }

    public final int getOriginalCompId() {
        if (!hasCompId) {
            throw new PsdFormatException("You cannot access OriginalCompId property, because it is not available");
        }

        return originalCompId.getValue();
    }

    public final void setOriginalCompId(int value) {
        hasCompId = true;
        originalCompId.setValue(value);
    }

    public final boolean hasCompId() {
        return hasCompId;
    }

    public final void setHasCompId(boolean value) {
        hasCompId = value;
    }

    public final int getType() {
        return type;
    }

    public int getTypeCode() {
        // Base value 0; getDataSize adds it to the size and writeTo writes it as an 8-byte
        // big-endian value.
        return 0;
    }

    final ResourceBlock2 getElement(String key) {
        return elements.get_Item(key);
    }

    public final void writeTo(OffsetStream stream) {
        long startPosition = stream.getPosition();
        long dataSize = getDataSize();
        // The end is start + dataSize + 8 for the size prefix itself + the padding, which the
        // final zero fill relies on.
        long endPosition = startPosition + dataSize + 8L + LinkPadding.paddingFor(dataSize);
        int type = getType();

        // Header order: 8-byte big-endian size, 4-char registered type name, 4-byte version,
        // Pascal-string id, NUL-terminated UTF-16 file name, 4-char fileType and fileCreator,
        // 8-byte type code and one compId flag byte.
        stream.write(ByteConverter2.longToBytesBigEndian(dataSize));
        String resourceName = EnumUtils.toString(DataSourceType.class, type);
        BinaryStreamHelper.writeFixedString(stream, resourceName, 4);
        stream.write(ByteConverter2.intToBytes(version));

        BinaryStreamHelper.writePascalString(stream, uniqueId.toString());
        BinaryStreamHelper.writeUtf16String(stream, StringHelper.concat(new Object[]{originalFileName, NULL_CHAR}));
        BinaryStreamHelper.writeFixedString(stream, fileType, 4);
        BinaryStreamHelper.writeFixedString(stream, fileCreator, 4);
        stream.write(ByteConverter2.longToBytesBigEndian(getTypeCode()));
        stream.writeByte((byte) (hasCompId ? 0x01 : 0x00));

        if (hasCompId) {
            // getDataSize counts this block as HEADER_SIZE + 6 + the compInfo element's size.
            writeCompInfoHeader(stream, NULL_KEY, COMP_INFO_KEY);
        }

        // liFD and liFE add the subclass body and the version-gated fields; liFA writes only an
        // 8-byte zero; other codes throw here, after the header is already written.
        switch (type) {
            case DataSourceType.TYPE_LIFD:
            case DataSourceType.TYPE_LIFE:
                writeBody(stream);
                writeVersionFields(stream);
                break;
            case DataSourceType.TYPE_LIFA:
                stream.write(ByteConverter2.longToBytesBigEndian(0L));
                break;
            default:
                throw new ArgumentOutOfRangeException("type", StringHelper.format(UNSUPPORTED_TYPE_MESSAGE,
                        EnumUtils.toString(DataSourceType.class, type)));
        }

        // Zero-fills to endPosition so the record takes exactly its computed length; if more bytes
        // were written than computed, the length is negative and Java throws
        // NegativeArraySizeException.
        stream.write(new byte[(int) (endPosition - stream.getPosition())]);
    }

    /**
     * Empty hook; subclasses write their type-specific body between the common header and the
     * version fields.
     */
    public void writeBody(OffsetStream stream) {
    }

    public final void writeVersionFields(OffsetStream stream) {
        int ver = version;

        // The order is fixed: childDocId, then the 8-byte mod time, then the lock byte; each
        // getter rechecks the type and version gates.
        if (ver >= 5) {
            BinaryStreamHelper.writeUtf16String(stream, StringHelper.concat(new Object[]{getChildDocId(), NULL_CHAR}));
        }

        if (ver >= 6) {
            stream.write(ByteConverter2.doubleToBytes(getAssetModTime()));
        }

        if (ver >= 7) {
            stream.writeByte((byte) (getAssetLockedState() ? 0x01 : 0x00));
        }
    }

    public final void writeCompInfoHeader(OffsetStream stream, String name, String... elementKeys) {
        // The descriptor is the HEADER_SIZE value, an empty NUL-terminated UTF-16 name, the class
        // id, the element count, then each named element's body in argument order.
        stream.write(ByteConverter2.intToBytes(HEADER_SIZE));
        BinaryStreamHelper.writeUtf16String(stream, NULL_CHAR_STRING);
        new ClassId(name).writeTo(stream);
        stream.write(ByteConverter2.intToBytes(elementKeys.length));

        for (String elementKey : elementKeys) {
            getElement(elementKey).writeBody(stream);
        }
    }

    public final void addElement(ResourceBlock2 element) {
        String keyName = element.getKeyName().asString();

        // A new key, or an existing key holding another element type, takes this branch: keys
        // outside KNOWN_KEYS are added and the method returns, while a library key first switches
        // the entry to the library-link layout. An existing key of the same type is replaced in
        // place.
        if (!elements.containsKey(keyName) || TypeNames.typeOf(elements.get_Item(keyName)) != TypeNames.typeOf(element)) {
            if (!KNOWN_KEYS.containsItem(keyName)) {
                elements.addItem(keyName, element);
                return;
            }

            initLibraryLinkElements();
        }

        elements.set_Item(keyName, element);

        // Adding compInfo turns hasCompId on and rebinds compId and originalCompId to the items
        // inside it.
        if (COMP_INFO_KEY.equals(keyName)) {
            hasCompId = true;
            parseCompInfo((ObjectItem) element);
        }
    }

    public final long getDataSize() {
        // For a liFD entry at version 7 with no file name and hasCompId off, the size is 61 + type
        // code + 1 flag byte + the childDocId string size + 8 + 1.
        long size = BASE_SIZE + getTypeCode();

        if (!StringHelper.isNullOrEmpty(originalFileName)) {
            size += BinaryStreamHelper.getUtf16StringSize(StringHelper.concat(new Object[]{originalFileName, NULL_CHAR}));
        }

        size += 1; // hasCompId flag

        ResourceBlock2[] elem = {null};
        // compInfo is counted only when hasCompId is set and the element is present.
        boolean compInfoExists = hasCompId && elements.tryGetValue(COMP_INFO_KEY, elem);
        ResourceBlock2 compInfo = elem[0];
        if (compInfoExists) {
            size += HEADER_SIZE + 6 + compInfo.getSize();
        }

        int ver = version;

        if (type == DataSourceType.TYPE_LIFE) {
            // liFE adds 34 fixed bytes, every non-null element except compInfo, HEADER_SIZE from
            // version 3 and 8 more bytes.
            size += 26 + 8;

            for (ResourceBlock2 elementBlock : elements.getValues()) {

                if (elementBlock == null) {
                    continue;
                }

                if (!COMP_INFO_KEY.equals(elementBlock.getKeyName().asString())) {
                    size += elementBlock.getSize();
                }
            }

            if (ver >= 3) {
                size += HEADER_SIZE;
            }

            size += 8;
        }

        // These steps match writeVersionFields: the childDocId string, an 8-byte double and one
        // flag byte.
        if (ver >= 5) {
            size += BinaryStreamHelper.getUtf16StringSize(StringHelper.concat(new Object[]{getChildDocId(), NULL_CHAR}));
        }

        if (ver >= 6) {
            size += 8;
        }

        if (ver >= 7) {
            size += 1;
        }

        return size;
    }

    private void initDefaultElements() {
        libraryLink = false;

        // The element count tells the layouts apart: below 2 only compInfo is present, so
        // descVersion and fullPath are added; 6 or more means the 7-entry library layout, whose
        // four library keys are removed. Nm and relPath then follow, giving 5 entries.
        if (elements.size() < 2) {
            storeElement(new IntegerItem(new ClassId(DESC_VERSION_KEY)));
            storeElement(new StringRecord(new ClassId(FULL_PATH_KEY), StringHelper.EMPTY));
        } else if (elements.size() >= 6) {
            elements.removeItemByKey(ELEMENT_REF_KEY);
            elements.removeItemByKey(LIBRARY_NAME_KEY);
            elements.removeItemByKey(ELEMENT_NAME_KEY);
            elements.removeItemByKey(ADOBE_STOCK_ID_KEY);
        }

        storeElement(new StringRecord(new ClassId(NAME_KEY), StringHelper.EMPTY));
        storeElement(new StringRecord(new ClassId(REL_PATH_KEY), StringHelper.EMPTY));
    }

    private void initLibraryLinkElements() {
        libraryLink = true;

        // Below 2 the shared entries are added, below 6 the default layout's Nm and relPath are
        // dropped; the four library keys then follow, so a 5-entry default layout becomes 7.
        if (elements.size() < 2) {
            storeElement(new IntegerItem(new ClassId(DESC_VERSION_KEY)));
            storeElement(new StringRecord(new ClassId(FULL_PATH_KEY), StringHelper.EMPTY));
        } else if (elements.size() < 6) {
            elements.removeItemByKey(REL_PATH_KEY);
            elements.removeItemByKey(NAME_KEY);
        }

        storeElement(new StringRecord(new ClassId(ELEMENT_REF_KEY), StringHelper.EMPTY));
        storeElement(new StringRecord(new ClassId(LIBRARY_NAME_KEY), StringHelper.EMPTY));
        storeElement(new StringRecord(new ClassId(ELEMENT_NAME_KEY), StringHelper.EMPTY));
        storeElement(new StringRecord(new ClassId(ADOBE_STOCK_ID_KEY), StringHelper.EMPTY));
    }

    private void storeElement(ResourceBlock2 element) {
        elements.addItem(element.getKeyName().asString(), element);
    }

    private void initCompIds(int compIdValue, int originalCompIdValue) {
        // Fresh compID and originalCompID items are built and stored inside a new compInfo object
        // item with class null and a NUL name.
        compId = new IntegerItem(new ClassId(COMP_ID_KEY));
        compId.setValue(compIdValue);
        originalCompId = new IntegerItem(new ClassId(ORIGINAL_COMP_ID_KEY));
        originalCompId.setValue(originalCompIdValue);
        storeElement(new ObjectItem(new ClassId(COMP_INFO_KEY), new ClassId(NULL_KEY),
                NULL_CHAR_STRING, new ResourceBlock2[]{compId, originalCompId}));
    }

    private void parseCompInfo(ObjectItem compInfo) {
        IntegerItem compId = null;
        IntegerItem originalCompId = null;

        // Entries that are not IntegerItems, and integers with other keys, are ignored; if a key
        // repeats, the later item wins.
        for (ResourceBlock2 element : compInfo.getItems()) {
            if (TypeHelper.isInstance(element, IntegerItem.class)) {
                switch (COMP_ID_LOOKUP.indexOf(element.getKeyName().asString())) {
                    case 0: {
                        compId = (IntegerItem) element;
                        break;
                    }
                    case 1: {
                        originalCompId = (IntegerItem) element;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        // Both ids are required; a missing one throws, and compId and originalCompId keep their
        // previous items.
        if (compId == null || originalCompId == null) {
            throw new InvalidOperationException2(StringHelper.concat(new String[]{"Invalid Link Resource DescriptorStructure ",
                    compInfo.getClassId().asString()}));
        }

        this.compId = compId;
        this.originalCompId = originalCompId;
        elements.set_Item(COMP_INFO_KEY, compInfo);
    }

}
