/*
 * Base class for one link data source record. It holds the header fields (type, version, unique
 * id, name, source name, file creator), the version-gated extras (child doc id, asset modification
 * time, lock flag) and a dictionary of keyed descriptor entries. The layout of that dictionary
 * depends on whether the record is a library link. The constructor seeds a compInfo entry, and for
 * liFE it builds the file-link entry set. addEntry then stores entries as they arrive and switches
 * to the library layout when a library key appears. write emits the header, the optional compInfo
 * structure, the subclass data and the version fields, then pads with zeros up to an end position
 * derived from computeSize. For that reason computeSize must count every byte the writers emit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.libs.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.libs.imaging.psd.core.errors.ResourceFormatException;
import com.belvovio.viewer.internal.libs.imaging.psd.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.libs.imaging.psd.core.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.libs.imaging.psd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.libs.imaging.psd.core.streams.StringSerializer;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.libs.imaging.psd.system.exceptions.InvalidOperationException;

import java.util.Iterator;

public abstract class LinkDataSource {
    /**
     * Keys that mark the library-link layout. The first time addEntry meets one of them that is
     * not already present with the same entry type, it calls initRemovedEntries.
     */
    final static ItemList<String> knownEntryNames = new ItemList<String>();
    private boolean libraryLink;

    static {
        knownEntryNames.addItem("elementRef");
        knownEntryNames.addItem("libraryName");
        knownEntryNames.addItem("elementName");
        knownEntryNames.addItem("adobeStockId");
    }

    /**
     * Entries keyed by the class id string of each resource. The compInfo entry, and for type 2
     * the file-link or library-link entries, are put here by the constructor and the init methods.
     */
    final Dictionary2<String, KeyedResource> entries = new Dictionary2<String, KeyedResource>(10);
    private final int type;
    private int version;
    private String name;

    private Disposables uniqueId;
    private String sourceName;
    private String fileCreator;
    private boolean hasCompInfo;
    private IntValue compId;
    private IntValue originalCompId;
    private String childDocId;
    private double assetModTime;
    private boolean assetLocked;

    /**
     * Defaults are version 7, an empty name, an empty child doc id and a compInfo entry with both
     * ids set to 0. Types 0 and 1 stop there, type 2 also gets the file-link entries, type 3
     * throws NotImplementedException, and any other value throws ArgumentOutOfRangeException.
     */
    LinkDataSource(int type) {
        uniqueId = new Disposables();

        this.type = type;
        this.version = 7;
        this.hasCompInfo = false;
        this.name = Strings.EMPTY;
        this.childDocId = Strings.EMPTY;
        // Runs before the switch, so even types that return early hold a compInfo entry.
        // hasCompInfo stays false, so that entry is neither written nor sized until addEntry
        // receives a compInfo.
        initCompInfo(0, 0);
        switch (type) {
            case 0:
            case 1:
                return;
            case 2: {
                initLibraryEntries();
                break;
            }
            case 3: {
                throw new NotImplementedException("liFA type of link data source is not implemented.");
            }
            default:
                throw new ArgumentOutOfRangeException(
                                "type",
                                Strings.format(
                                        "Unexpected value '{0}': only liFD, liFE, liFA are supported ",
                                        new Object[]{EnumUtil.toString(LinkDataSourceType.class, type)}));
        }
    }

    /**
     * Chains to this(type) first so that the type-specific entries exist, then overrides the
     * default version. setFileCreator throws for type 0.
     */
    LinkDataSource(int type, int version, Disposables uniqueId, String name, String sourceName, String fileCreator) {
        this(type);
        this.version = version;
        uniqueId.copyTo(this.uniqueId);
        this.name = name;
        this.sourceName = sourceName;
        setFileCreator(fileCreator);
    }

    public final int getType() {
        return type;
    }

    public final Disposables getUniqueId() {
        if (getType() == 0) {
            throw new InvalidOperationException("You cannot access UniqueId property, it is unavailable for empty data source");
        }
        return uniqueId;
    }

    public final int getVersion() {
        return version;
    }

    public final void setFileCreator(String value) {
        if (getType() == 0) {
            throw new InvalidOperationException("You cannot access FileCreator property, it is unavailable for empty data source");
        }
        fileCreator = value;
    }

    public final String getChildDocId() {
        // Each of these extras is available only to types 1 and 2 and needs at least the version
        // that writeVersionFields uses to emit it: 5 for the child doc id, 6 for the modification
        // time and 7 for the lock flag.
        if (((getType() != 2) && (getType() != 1)) || (getVersion() < 5)) {
            throw new InvalidOperationException("You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater");
        }
        return this.childDocId;
    }

    public final void setChildDocId(String value) {
        if (((getType() != 2) && (getType() != 1)) || (getVersion() < 5)) {
            throw new InvalidOperationException("You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater");
        }
        childDocId = value;
    }

    public final double getAssetModTime() {
        if (((getType() != 2) && (getType() != 1)) || (getVersion() < 6)) {
            throw new InvalidOperationException("You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater");
        }
        return assetModTime;
    }

    public final void setAssetModTime(double value) {
        if (((getType() != 2) && (getType() != 1)) || (getVersion() < 6)) {
            throw new InvalidOperationException("You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater");
        }
        assetModTime = value;
    }

    public final boolean isAssetLocked() {
        if (((getType() != 2) && (getType() != 1)) || (getVersion() < 7)) {
            throw new InvalidOperationException("You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7");
        }
        return assetLocked;
    }

    public final void setAssetLocked(boolean value) {
        if (((getType() != 2) && (getType() != 1)) || (getVersion() < 7)) {
            throw new InvalidOperationException("You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7");
        }
        assetLocked = value;
    }

    public final boolean isLibraryLink() {
        return libraryLink;
    }

    /**
     * Reports the size from computeSize passed through Alignment.alignTo4. The 8-byte length
     * prefix that write emits is not included.
     */
    public final long getSize() {
        return Alignment.alignTo4(computeSize());
    }

    /**
     * The same value is written as the body size field and added in computeSize, so an override
     * changes both consistently.
     */
    int getBodySize() {
        return 0;
    }

    final KeyedResource getEntry(String key) {
        return entries.get_Item(key);
    }

    /**
     * The end position is start plus size, plus the 8-byte length prefix, plus the alignment
     * padding. For example, a start of 100 and a size of 200 give an end of 308 plus the padding.
     */
    public final void write(StreamContainer stream) {
        long startPosition = stream.getPosition();
        long size = computeSize();
        long endPosition = startPosition + size + 8 + Alignment.getPadding(size);

        // The local copy shadows the field for the switch and the error message below.
        int type = this.type;

        // Size
        stream.write(ByteConverter2.toLongBytes(size));
        // Type
        StringSerializer.writeFixedString(stream, EnumUtil.toString(LinkDataSourceType.class, type), 4);
        // Version
        stream.write(ByteConverter2.toBytes(version));
        // After the size, type tag and version come the unique id as a Pascal string, the name as
        // a NUL-terminated Unicode string, then the source name and the file creator as fixed
        // 4-character strings.
        StringSerializer.writePascalString(stream, uniqueId.toString());
        StringSerializer.writeUnicodeString(stream, Strings.concat(new Object[]{name, '\0'}));
        StringSerializer.writeFixedString(stream, sourceName, 4);
        StringSerializer.writeFixedString(stream, fileCreator, 4);
        // bodySize + compInfo
        stream.write(ByteConverter2.toLongBytes((long)getBodySize()));
        // A one-byte flag. The compInfo structure follows only when the flag is 1, the same
        // condition under which computeSize counts it.
        stream.writeByte(hasCompInfo ? (byte)1 : (byte)0);
        if (hasCompInfo) {
            writeStructure(stream, "null", "compInfo");
        }

        // Types 1 and 2 write subclass data and then the version fields, and type 3 writes an
        // 8-byte zero. Type 0 falls to the default branch and throws, even though the constructor
        // accepts it.
        switch (type) {
            case 1:
            case 2: {
                writeTypeData(stream);
                writeVersionFields(stream);
                break;
            }
            case 3: {
                stream.write(ByteConverter2.toLongBytes(0L));
                break;
            }
            default:
                throw new ArgumentOutOfRangeException(
                                "type",
                                Strings.format(
                                        "Unexpected value '{0}': only liFD, liFE, liFA are supported ",
                                        new Object[]{EnumUtil.toString(LinkDataSourceType.class, type)}));
        }
        // Fills the gap between the bytes actually written and endPosition with zeros. When the
        // writers emit exactly size bytes after the prefix, this gap is just the alignment
        // padding.
        stream.write(new byte[(int)(endPosition - stream.getPosition())]);
    }

    /**
     * No-op hook. ExternalFileDataSource overrides it to write the entry structure, the date and
     * the file size.
     */
    void writeTypeData(StreamContainer stream) {
    }

    /**
     * Fields accumulate by version: 5 adds the NUL-terminated child doc id, 6 adds the double
     * modification time and 7 adds a lock byte. The getters throw for types other than 1 and 2,
     * and write calls this method only for those two types.
     */
    final void writeVersionFields(StreamContainer stream) {
        int version = this.version;
        if (version >= 5) {
            StringSerializer.writeUnicodeString(stream, Strings.concat(new Object[]{getChildDocId(), '\0'}));
        }
        if (version >= 6) {
            stream.write(ByteConverter2.toBytes(getAssetModTime()));
        }
        if (version >= 7) {
            stream.writeByte(isAssetLocked() ? (byte)1 : (byte)0);
        }
    }

    /**
     * Layout is the integer 16, an empty Unicode name, the class id, the item count, and then the
     * data of each named entry in the order given. Every name must resolve through getEntry.
     */
    final void writeStructure(StreamContainer stream, String className, String... itemNames) {
        // Datalen
        stream.write(ByteConverter2.toBytes(16));
        // Empty name
        StringSerializer.writeUnicodeString(stream, "\0");

        new ClassId(className).write(stream);

        stream.write(ByteConverter2.toBytes(itemNames.length));
        for (String itemName : itemNames) {
            getEntry(itemName).writeData(stream);
        }
    }

    /**
     * The key is the class id string of the entry. When that key is absent, or holds an entry of a
     * different type, a key outside knownEntryNames is simply added and the method returns without
     * the compInfo handling below. Otherwise the entry replaces the stored one.
     */
    public final void addEntry(KeyedResource entry) {
        String key = entry.getKey().getClassIdString();
        if (!entries.containsKey(key) || (DelegateUtils.getTypeInfo(entries.get_Item(key)) != DelegateUtils.getTypeInfo(entry))) {
            if (!knownEntryNames.containsItem(key)) {
                entries.addItem(key, entry);
                return;
            }
            // Switches to the library layout, which adds placeholders for all four library keys.
            // The set_Item below then replaces one of those placeholders, and later library keys
            // find an entry already present.
            initRemovedEntries();
        }
        entries.set_Item(key, entry);

        // A received compInfo turns on writing of the compInfo structure and replaces the stored
        // ids. parseCompInfo throws ResourceFormatException if either id is missing.
        if ("compInfo".equals(key)) {
            hasCompInfo = true;
            parseCompInfo((NamedArrayValue)entry);
        }
    }

    /**
     * Starting from the constructor, entries holds only compInfo (size 1). The method therefore
     * adds descVersion and fullPath and then Nm and relPath, leaving 5 entries. With six or more
     * entries the four library keys are removed instead.
     */
    private void initLibraryEntries() {
        libraryLink = false;

        if (entries.size() < 2) {
            putEntry(new IntValue(new ClassId("descVersion")));
            putEntry(new StringValue(new ClassId("fullPath"), Strings.EMPTY));
        } else {
            if (entries.size() >= 6) {
                entries.removeItemByKey("elementRef");
                entries.removeItemByKey("libraryName");
                entries.removeItemByKey("elementName");
                entries.removeItemByKey("adobeStockId");
            }
        }

        putEntry(new StringValue(new ClassId("Nm  "), Strings.EMPTY));
        putEntry(new StringValue(new ClassId("relPath"), Strings.EMPTY));
    }

    /**
     * Starts from the constant 61, then adds the body size, the NUL-terminated name, 1 more byte,
     * the compInfo data when it is written, the type-2 block and the version fields. Each addition
     * mirrors a step in write.
     */
    final long computeSize() {
        long size = 61;
        size += getBodySize();
        size += StringSerializer.getUnicodeStringSize(Strings.concat(new Object[]{name, '\0'}));
        size += 1;
        KeyedResource[] rOut = new KeyedResource[]{null};
        // The one-element array acts as an out parameter for tryGetValue. compInfo is counted only
        // when it is both flagged and present.
        boolean compInfoFound = hasCompInfo && entries.tryGetValue("compInfo", rOut);
        KeyedResource compInfo = rOut[0];

        if (compInfoFound) {
            // The value returned by getType of the entry is used as its byte count, on top of the
            // constant 22.
            size += 22 + compInfo.getType();
        }
        int version = this.version;
        // For liFE records this adds 34 plus the getType value of each non-null entry except
        // compInfo, matching the entries that writeTypeData serializes.
        if (type == 2) {
            size += 34;
            Iterator iterator = entries.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyedResource entry = (KeyedResource)iterator.next();
                    if (entry != null && !"compInfo".equals(entry.getKey().getClassIdString())) {
                        size += entry.getType();
                    }
                }
            } finally {
                // Runs in finally, so an iterator that implements Disposable is released even if
                // summing throws.
                if (TypeHelper.canCast(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            // These are the 16 date bytes that writeTypeData emits for version 3 or later.
            if (version >= 3) {
                size += 16;
            }

            // These are the 8 bytes of the file size that end writeTypeData.
            size += 8;
        }
        // These mirror writeVersionFields: the child doc id string, 8 bytes for the modification
        // time and 1 byte for the lock flag.
        if (version >= 5) {
            size += StringSerializer.getUnicodeStringSize(Strings.concat(new Object[]{getChildDocId(), '\0'}));
        }
        if (version >= 6) {
            size += 8;
        }
        if (version >= 7) {
            size += 1;
        }

        return size;
    }

    /**
     * Marks the record as a library link, which redirects getFileName to "libraryName". From the
     * 5-entry file-link layout, relPath and Nm are removed (leaving 3) and the four library keys
     * are added, giving 7.
     */
    private void initRemovedEntries() {
        libraryLink = true;

        if (entries.size() < 2) {
            putEntry(new IntValue(new ClassId("descVersion")));
            putEntry(new StringValue(new ClassId("fullPath"), Strings.EMPTY));
        } else {
            if (entries.size() < 6) {
                entries.removeItemByKey("relPath");
                entries.removeItemByKey("Nm  ");
            }
        }

        putEntry(new StringValue(new ClassId("elementRef"), Strings.EMPTY));
        putEntry(new StringValue(new ClassId("libraryName"), Strings.EMPTY));
        putEntry(new StringValue(new ClassId("elementName"), Strings.EMPTY));
        putEntry(new StringValue(new ClassId("adobeStockId"), Strings.EMPTY));
    }

    /**
     * Stored with addItem under the class id string of the entry, the same key that getEntry and
     * addEntry use.
     */
    private void putEntry(KeyedResource entry) {
        entries.addItem(entry.getKey().getClassIdString(), entry);
    }

    /**
     * The two IntValue fields stay referenced here, and also inside the compInfo array that is
     * registered as an entry.
     */
    private void initCompInfo(int compId, int originalCompId) {
        this.compId = new IntValue(new ClassId("compID"));
        this.compId.setValue(compId);
        this.originalCompId = new IntValue(new ClassId("originalCompID"));
        this.originalCompId.setValue(originalCompId);
        KeyedResource[] items = new KeyedResource[]{this.compId, this.originalCompId};
        putEntry(new NamedArrayValue(
                        new ClassId("compInfo"),
                        new ClassId("null"),
                        "\0",
                        items));
    }

    /**
     * The index positions match the switch in parseCompInfo: 0 is compID and 1 is originalCompID.
     */
    private static final StringIndexMap compIdKeys = new StringIndexMap(
            "compID",
            "originalCompID");

    /**
     * Only IntValue items with a matching key are kept, and a later duplicate overwrites an
     * earlier one. The fields change only after both ids are found, so a failing entry leaves the
     * previous ids in place.
     */
    private void parseCompInfo(NamedArrayValue entry) {
        IntValue compId = null;
        IntValue originalCompId = null;
        for (KeyedResource item : entry.getItems()) {
            if (TypeHelper.isInstance(item, IntValue.class)) {
                switch (compIdKeys.indexOf(item.getKey().getClassIdString())) {
                    case 0: // compID
                        compId = (IntValue)item;
                        break;
                    case 1: // originalCompID
                        originalCompId = (IntValue)item;
                        break;
                    default:
                        break;
                }
            }
        }

        if ((compId == null) || (originalCompId == null)) {
            throw new ResourceFormatException(Strings.concat(new String[]{"Invalid Link Resource DescriptorStructure ", entry.getClassId().getClassIdString()}));
        }

        this.compId = compId;
        this.originalCompId = originalCompId;
        entries.set_Item("compInfo", entry);
    }
}
