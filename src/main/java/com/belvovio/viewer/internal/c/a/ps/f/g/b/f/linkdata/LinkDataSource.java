package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.common.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.common.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.units.Countable;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Providing a data about the file connected to a layer: unique ID, name, file
 * type, as well as optional meta data.
 */
public abstract class LinkDataSource {
    //region Fields

    // Values of LinkDataType: 0 = None, 1 = liFD, 2 = liFE, 3 = liFA
    private final int type;
    private int version;

    private Guid2 uniqueId = new Guid2();
    private String name;
    private String fileType;
    private String fileCreator;

    private boolean hasCompInfo;
    private IntValue compId;
    private IntValue originalCompId;
    private String childDocId;
    private double assetModTime;
    private boolean assetLockedState;
    private boolean libraryLink;

    final Dictionary2<String, DescriptorStructure> resources = new Dictionary2<>(10);

    static final EntryIterable<String> reservedNames = new EntryIterable<String>();

    //endregion

    //region Constructors

    static {
        reservedNames.addItem("elementRef");
        reservedNames.addItem("libraryName");
        reservedNames.addItem("elementName");
        reservedNames.addItem("adobeStockId");
    }

    LinkDataSource(int type) {
        this.type = type;
        this.version = 7;
        this.hasCompInfo = false;
        this.name = StringFormatter.MimeTypes;
        this.childDocId = StringFormatter.MimeTypes;

        initIds(0, 0);

        switch (type) {
            case 0:
            case 1:
                break;
            case 2:
                initResources();
                break;
            case 3:
                throw new NotImplementedException("liFA type of link data source is not implemented.");
            default:
                throw new ArgumentOutOfRangeException("type", StringFormatter.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[]{EnumNames.toString(LinkDataType.class, type)}));
        }
    }

    LinkDataSource(int type, int version, Guid2 uniqueId, String name, String fileType, String fileCreator) {
        this(type);

        this.version = version;
        this.uniqueId = uniqueId.copy();
        this.name = name;
        this.fileType = fileType;
        this.setFileCreator(fileCreator);
    }

    //endregion

    //region Property Accessors

    /**
     * Gets the type of link data source ('liFD', 'liFE' or 'liFA').
     *
     * @return The type of linked file.
     */
    public final int getType() {
        return type;
    }

    /**
     * Gets the potentially unique identifier of this connected file.
     *
     * @return The unique id.
     */
    public final Guid2 getUniqueId() {
        if (getType() == 0) {
            throw new ImageException("You cannot access UniqueId property, it is unavailable for empty data source");
        }

        return uniqueId;
    }

    /**
     * Gets the version of linked file reference specifier.
     *
     * @return The version.
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Gets the file type.
     *
     * @return The file type.
     */
    public final String getFileType() {
        if (getType() == 0) {
            throw new ImageException("You cannot access FileType property, it is unavailable for empty data source");
        }

        return fileType;
    }

    /**
     * Sets the application that created the file.
     *
     * @param value The file creator.
     */
    public final void setFileCreator(String value) {
        if (getType() == 0) {
            throw new ImageException("You cannot access FileCreator property, it is unavailable for empty data source");
        }

        this.fileCreator = value;
    }

    /**
     * Gets the file id of the embedded child document of the asset's top level PSD file.
     *
     * @return The child document id.
     */
    public final String getChildDocId() {
        if ((getType() != 2 && getType() != 1) || getVersion() < 5) {
            throw new ImageException("You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater");
        }
        return childDocId;
    }

    /**
     * Sets the file id of the embedded child document of the asset's top level PSD file.
     *
     * @param value The child document id.
     */
    public final void setChildDocId(String value) {
        if ((getType() != 2 && getType() != 1) || getVersion() < 5) {
            throw new ImageException("You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater");
        }

        childDocId = value;
    }

    /**
     * Gets the modification time of the cloud asset file.
     *
     * @return The modification time.
     */
    public final double getAssetModTime() {
        if ((getType() != 2 && getType() != 1) || getVersion() < 6) {
            throw new ImageException("You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater");
        }

        return assetModTime;
    }

    /**
     * Sets the modification time of the cloud asset file.
     *
     * @param value The modification time.
     */
    public final void setAssetModTime(double value) {
        if ((getType() != 2 && getType() != 1) || getVersion() < 6) {
            throw new ImageException("You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater");
        }

        assetModTime = value;
    }

    /**
     * Gets the locked state of the asset.
     *
     * @return The locked state.
     */
    public final boolean getAssetLockedState() {
        if ((getType() != 2 && getType() != 1) || getVersion() < 7) {
            throw new ImageException("You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7");
        }

        return assetLockedState;
    }

    /**
     * Sets the locked state of the asset.
     *
     * @param value The locked state.
     */
    public final void setAssetLockedState(boolean value) {
        if ((getType() != 2 && getType() != 1) || getVersion() < 7) {
            throw new ImageException("You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7");
        }

        assetLockedState = value;
    }

    /**
     * Indicates whether the link is a library link.
     *
     * @return True if the link is a library link.
     */
    public final boolean isLibraryLink() {
        return libraryLink;
    }

    /**
     * Gets 4-byte aligned TotalLength.
     *
     * @return The encoded length.
     */
    public final long getEncodedLength() {
        return PaddingUtils.alignLongToFour(getTotalLength());
    }

    /**
     * Gets the size of data in bytes.
     *
     * @return The size of data in bytes.
     */
    public int getDataSize() {
        return 0;
    }

    //endregion

    /**
     * Gets a resource by its key.
     */
    final DescriptorStructure getResource(String typeHint) {
        return this.resources.get_Item(typeHint);
    }

    public static String getCompInfoKey() {
        return "compInfo";
    }

    //region Public Methods

    /**
     * Writes linked resource data descriptor to the stream.
     */
    public final void write(StreamContainer2 output) {
        long subPosition = output.getPosition();
        long totalLength = getTotalLength();
        long totalLengthPadding = PaddingUtils.paddingToFour(totalLength);

        long nextBlock = subPosition + totalLength + 8L + totalLengthPadding;

        int dataType = type;

        output.write(BigEndianBytes.longToBytesCopy(totalLength));
        PsdStreamHelper.writePaddedString(output, EnumBase.getName(LinkDataType.class, dataType), 4);
        output.write(BigEndianBytes.intToBytes(version));

        PsdStreamHelper.writePascalString(output, uniqueId.toString());

        PsdStreamHelper.writeUtf16String(output, StringFormatter.concat(new Object[]{this.name, '\0'}));

        PsdStreamHelper.writePaddedString(output, fileType, 4);
        PsdStreamHelper.writePaddedString(output, fileCreator, 4);

        output.write(BigEndianBytes.longToBytesCopy(getDataSize()));
        output.writeByte(hasCompInfo ? (byte) 1 : 0);
        if (hasCompInfo) {
            writeNamedRecord(output, "null", getCompInfoKey());
        }

        switch (dataType) {
            case 1:
            case 2:
                writeData(output);
                writeExtraFields(output);
                break;
            case 3:
                output.write(BigEndianBytes.longToBytesCopy(0L));
                break;
            default:
                throw new ArgumentOutOfRangeException("type", StringFormatter.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[]{Integer.valueOf(dataType)}));
        }

        output.write(new byte[(int) (nextBlock - output.getPosition())]);
    }

    void writeData(StreamContainer2 output) {
    }

    final void writeExtraFields(StreamContainer2 output) {
        int version = this.version;
        if (version >= 5) {
            PsdStreamHelper.writeUtf16String(output, StringFormatter.concat(new Object[]{getChildDocId(), '\0'}));
        }

        if (version >= 6) {
            output.write(BigEndianBytes.doubleToBytes(getAssetModTime()));
        }

        if (version >= 7) {
            output.writeByte(getAssetLockedState() ? (byte) 1 : 0);
        }
    }

    final void writeNamedRecord(StreamContainer2 output, String typeHint, String... resources) {
        output.write(BigEndianBytes.intToBytes(16));
        PsdStreamHelper.writeUtf16String(output, "\u0000");
        new ClassIdentifier(typeHint).writeTo(output);

        output.write(BigEndianBytes.intToBytes(resources.length));
        for (String typeName : resources) {
            getResource(typeName).save(output);
        }
    }

    public final void addResource(DescriptorStructure value) {
        String key = value.getKeyName().getClassName();
        if (!this.resources.containsKey(key) || !this.resources.get_Item(key).getClass().equals(value.getClass())) {
            if (!reservedNames.containsItem(key)) {
                this.resources.addItem(key, value);
                return;
            }

            initLibraryResources();
        }

        this.resources.set_Item(key, value);
        if ("compInfo".equals(key)) {
            this.hasCompInfo = true;
            setCompInfo((ObjectValue) value);
        }
    }

    public final long getTotalLength() {
        long length = 61 + getDataSize();
        length += PsdStreamHelper.getUtf16StringSize(StringFormatter.concat(new Object[]{this.name, '\0'}));

        ++length;

        DescriptorStructure[] compInfoRecords = {null};
        boolean hasCompInfoRecord = this.hasCompInfo && this.resources.tryGetValue("compInfo", compInfoRecords);
        DescriptorStructure compInfoRecord = compInfoRecords[0];
        if (hasCompInfoRecord) {
            length += 22L;
            length += compInfoRecord.getLength();
        }

        int version = this.version;

        if (type == 2) {
            length += 34L;

            Iterator iterator = this.resources.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    DescriptorStructure r = (DescriptorStructure) iterator.next();
                    if (r != null && !"compInfo".equals(r.getKeyName().getClassName())) {
                        length += r.getLength();
                    }
                }
            } finally {
                if (TypeHelper.isDisposableInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (version >= 3) {
                length += 16L;
            }
            length += 8L;
        }

        if (version >= 5) {
            length += PsdStreamHelper.getUtf16StringSize(StringFormatter.concat(new Object[]{this.getChildDocId(), Character.valueOf('\u0000')}));
        }

        if (version >= 6) {
            length += 8L;
        }

        if (version >= 7) {
            ++length;
        }

        return length;
    }

    private void initResources() {
        this.libraryLink = false;
        if (this.resources.size() < 2) {
            this.putResource(new IntValue(new ClassIdentifier("descVersion")));
            this.putResource(Countable.create(new ClassIdentifier("fullPath"), StringFormatter.MimeTypes));
        } else if (this.resources.size() >= 6) {
            this.resources.removeItemByKey("elementRef");
            this.resources.removeItemByKey("libraryName");
            this.resources.removeItemByKey("elementName");
            this.resources.removeItemByKey("adobeStockId");
        }

        this.putResource(Countable.create(new ClassIdentifier("Nm  "), StringFormatter.MimeTypes));
        this.putResource(Countable.create(new ClassIdentifier("relPath"), StringFormatter.MimeTypes));
    }

    private void initLibraryResources() {
        this.libraryLink = true;
        if (this.resources.size() < 2) {
            this.putResource(new IntValue(new ClassIdentifier("descVersion")));
            this.putResource(Countable.create(new ClassIdentifier("fullPath"), StringFormatter.MimeTypes));
        } else if (this.resources.size() < 6) {
            this.resources.removeItemByKey("relPath");
            this.resources.removeItemByKey("Nm  ");
        }

        this.putResource(Countable.create(new ClassIdentifier("elementRef"), StringFormatter.MimeTypes));
        this.putResource(Countable.create(new ClassIdentifier("libraryName"), StringFormatter.MimeTypes));
        this.putResource(Countable.create(new ClassIdentifier("elementName"), StringFormatter.MimeTypes));
        this.putResource(Countable.create(new ClassIdentifier("adobeStockId"), StringFormatter.MimeTypes));
    }

    private void putResource(DescriptorStructure resource) {
        this.resources.addItem(resource.getKeyName().getClassName(), resource);
    }

    private void initIds(int compID, int originalCompID) {
        this.compId = new IntValue(new ClassIdentifier("compID"));
        this.compId.setValue(compID);

        this.originalCompId = new IntValue(new ClassIdentifier("originalCompID"));
        this.originalCompId.setValue(originalCompID);
        DescriptorStructure[] rs = new DescriptorStructure[]{this.compId, this.originalCompId};

        this.putResource(new ObjectValue(new ClassIdentifier("compInfo"), new ClassIdentifier("null"), "\u0000", rs));
    }

    private void setCompInfo(ObjectValue compInfo) {
        IntValue newCompId = null;
        IntValue newOriginalCompId = null;

        for (DescriptorStructure r : compInfo.getItemArray()) {
            if (TypeHelper.isInstanceOf(r, IntValue.class)) {
                String key = r.getKeyName().getClassName();
                if ("compID".equals(key)) {
                    newCompId = (IntValue) r;
                } else if ("originalCompID".equals(key)) {
                    newOriginalCompId = (IntValue) r;
                }
            }
        }

        if (newCompId != null && newOriginalCompId != null) {
            this.compId = newCompId;
            this.originalCompId = newOriginalCompId;

            this.resources.set_Item("compInfo", compInfo);
        } else {
            throw new ImageFormatException("Invalid Link Resource DescriptorStructure " + compInfo.getClassId().getClassName());
        }

    }

    //endregion
}
