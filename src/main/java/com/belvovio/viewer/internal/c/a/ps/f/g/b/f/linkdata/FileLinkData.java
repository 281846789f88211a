/*
 * Holds a liFE (type 2) link data source with a file date and size, and reads file names and paths
 * from the descriptor resources held by LinkDataSource. Each getter first checks the type, and for
 * some fields the version or library-link flag, and throws ImageException when the field does not
 * apply. The base write calls writeData, which emits one "ExternalFileLink" record of every
 * resource except compInfo. For version 3 or more it then writes a 16-byte date block, and it
 * always ends with an 8-byte file size. That byte layout must stay in step with the sizes
 * LinkDataSource.getTotalLength adds for type 2.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.common.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.units.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ResamplingTask;

/**
 * Represents a file link data source type (liFE).
 */
public class FileLinkData extends LinkDataSource {
    /**
     * Serialized only for version 3 or more; a date whose ticks are 0 is written as 16 zero bytes
     * instead of its fields.
     */
    private DateTime date;
    private long fileSize;

    public FileLinkData() {
        // Type 2 makes the base constructor run initResources, which adds the descVersion,
        // fullPath, "Nm  " and relPath resources that the path getters cast and read.
        super(2);

        date = new DateTime();
    }

    /**
     * Creates a new instance of FileLinkData
     */
    FileLinkData(int version, Guid2 uniqueId, String name, String fileType, String fileCreator) {
        super(2, version, uniqueId.copy(), name, fileType, fileCreator);

        date = new DateTime();
    }

    /**
     * The type is fixed at 2 here; only version, id, name, file type and creator come from the
     * caller.
     */
    public static FileLinkData create(int version, Guid2 uniqueId, String name, String fileType, String fileCreator) {
        return new FileLinkData(version, uniqueId, name, fileType, fileCreator);
    }

    public final DateTime getDate() {
        // Version 3 is the first that has the 16-byte date block in both writeData and
        // getTotalLength.
        if (getType() != 2 || getVersion() < 3) {
            throw new ImageException("You cannot access Date property, it is available only for liFE data source with version 3 or greater");
        }

        return date;
    }

    /**
     * Gets the size of the file in bytes.
     *
     * @return The size of the file in bytes.
     */
    public final long getFileSize() {
        if (getType() != 2) {
            throw new ImageException("You cannot access FileSize property, it is available only for liFE data source");
        }

        return fileSize;
    }

    /**
     * Sets the size of the file in bytes.
     *
     * @param value The size of the file in bytes.
     */
    public final void setFileSize(long value) {
        if (getType() != 2) {
            throw new ImageException("You cannot access FileSize property, it is available only for liFE data source");
        }

        fileSize = value;
    }

    /**
     * Gets the name of file or library element.
     *
     * @return The name.
     */
    public final String getFileName() {
        if (getType() != 2 && getType() != 1) {
            throw new ImageException("You cannot access FileName property, it is available only for liFE or liFE data source");
        }

        // Library links keep their name under "libraryName" and others under "Nm  ". The resource
        // must be a Countable or the cast throws. Its value is passed with a NUL char array to
        // StringFormatter.ContentTypesPackage.
        return StringFormatter.ContentTypesPackage(((Countable) getResource(isLibraryLink() ? "libraryName" : "Nm  ")).getValue(), new char[]{'\0'});
    }

    /**
     * Gets the full file path.
     *
     * @return The full path.
     */
    public final String getFullPath() {
        if (getType() != 2) {
            throw new ImageException("You cannot access FullPath property, it is available only for liFE data source");
        }

        return StringFormatter.ContentTypesPackage(((Countable) getResource("fullPath")).getValue(), new char[]{'\0'});
    }

    /**
     * Gets the relative file path.
     *
     * @return The relative path.
     */
    public final String getRelativePath() {
        // relPath is present only for non-library links, because initLibraryResources removes it
        // when a reserved key such as "elementName" is added through addResource.
        if (getType() != 2 || isLibraryLink()) {
            throw new ImageException("You cannot access RelativePath property, it is available only for liFE data source when IsLibraryLink is false");
        }

        return StringFormatter.ContentTypesPackage(((Countable) getResource("relPath")).getValue(), new char[]{'\0'});
    }

    /**
     * Gets the name of element in library.
     *
     * @return The name of element in library.
     */
    public final String getElementName() {
        // elementName is put only by initLibraryResources, which also sets the library flag tested
        // here.
        if (getType() != 2 || !isLibraryLink()) {
            throw new ImageException("You cannot access ElementName property, it is available only for liFE data source when IsLibraryLink is true");
        }

        return StringFormatter.ContentTypesPackage(((Countable) getResource("elementName")).getValue(), new char[]{'\0'});
    }

    /**
     * Writes data
     */
    @Override
    final void writeData(StreamContainer2 output) {
        // The keys are copied into an array sized to the current key count, so the record lists
        // each key once.
        String[] typeHints = new String[this.resources.getKeys().size()];
        this.resources.getKeys().copyToTArray(typeHints, 0);
        // compInfo is left out because write already emits it in its own record when hasCompInfo
        // is set. getTotalLength likewise skips it in the resource sum, so dropping this filter
        // would write bytes the length does not count.
        writeNamedRecord(
                output,
                "ExternalFileLink",
                (String[]) Enumerables.whereToArray(
                        (String[]) Enumerables.select(
                                typeHints,
                                new ResamplingTask<String, String>() {
                                    @Override
                                    public String process(String anotherString) {
                                        return anotherString;
                                    }
                                },
                                String.class
                        ),
                        new AsyncPredicate<String>() {
                            @Override
                            public boolean test(String t) {
                                return !t.equals(LinkDataSource.getCompInfoKey());
                            }
                        },
                        String.class
                )
        );
        if (getVersion() >= 3) {
            // Zero ticks still takes 16 bytes, so the block keeps the size that getTotalLength
            // counts for version 3 or more.
            if (getDate().getTicks() == 0L) {
                output.write(new byte[16]);
            } else {
                // The year is a big-endian int, followed by four single bytes and an 8-byte
                // double. The double holds seconds plus a fraction; for example, second 7 and
                // millisecond 250 give 7 + 250/1000.0 = 7.25.
                output.write(BigEndianBytes.intToBytes(getDate().getYear()));
                output.writeByte((byte) getDate().getMonth());
                output.writeByte((byte) getDate().getDay());
                output.writeByte((byte) getDate().getHour());
                output.writeByte((byte) getDate().getMinute());
                output.write(BigEndianBytes.doubleToBytes(getDate().getSecond() + (getDate().getMillisecond() / 1000.0)));
            }
        }

        // The 8-byte size closes the data and matches the final 8 bytes getTotalLength adds for
        // type 2.
        output.write(BigEndianBytes.longToBytesCopy(getFileSize()));
    }
}
