/*
 * Represents a liFE link data source (type code 2). It adds a modification date and a file size to
 * the shared link fields, and reads its path and name strings from the entries dictionary kept by
 * LinkDataSource. Every accessor checks the type, and the version where it matters, before it
 * touches state, and throws InvalidOperationException when the check fails. During the base write,
 * writeTypeData emits a descriptor structure of all entries except compInfo, then a 16-byte date
 * block for version 3 or later, then the file size. These are the same 16 and 8 bytes that
 * LinkDataSource.computeSize budgets for type 2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.libs.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Converter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemFilter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.libs.imaging.psd.system.exceptions.InvalidOperationException;

public class ExternalFileDataSource extends LinkDataSource {
    /**
     * A mutable holder. setDate copies into it instead of replacing it, so a reference returned by
     * getDate keeps seeing later changes.
     */
    private DateTimeNow dateInfo = new DateTimeNow();
    private long fileSize;

    public ExternalFileDataSource() {
        super(2);
    }

    /**
     * The base constructor copies this id again into its own instance, so the caller's Disposables
     * object is never kept.
     */
    public ExternalFileDataSource(int version, Disposables uniqueId, String name, String sourceName, String fileCreator) {
        super(2, version, uniqueId.copy(), name, sourceName, fileCreator);
    }

    public final DateTimeNow getDate() {
        // The date exists only for liFE records of version 3 or later, the same condition under
        // which writeTypeData emits the date block.
        if ((getType() != 2) || (getVersion() < 3)) {
            throw new InvalidOperationException("You cannot access Date property, it is available only for liFE data source with version 3 or greater");
        }
        return dateInfo;
    }

    public final void setDate(DateTimeNow value) {
        if ((getType() != 2) || (getVersion() < 3)) {
            throw new InvalidOperationException("You cannot access Date property, it is available only for liFE data source with version 3 or greater");
        }
        // Copies the fields of value into the existing holder, so a null value fails here with
        // NullPointerException.
        value.copyTo(dateInfo);
    }

    public final long getFileSize() {
        if (getType() != 2) {
            throw new InvalidOperationException("You cannot access FileSize property, it is available only for liFE data source");
        }
        return fileSize;
    }

    public final void setFileSize(long value) {
        if (getType() != 2) {
            throw new InvalidOperationException("You cannot access FileSize property, it is available only for liFE data source");
        }
        fileSize = value;
    }

    public final String getFileName() {
        if ((getType() != 2) && (getType() != 1)) {
            throw new InvalidOperationException("You cannot access FileName property, it is available only for liFE or liFE data source");
        }
        // Library links keep the file name under "libraryName" (added by initRemovedEntries) and
        // file links keep it under "Nm  " (added by initLibraryEntries).
        StringValue strVal = (StringValue)getEntry(isLibraryLink() ? "libraryName" : "Nm  ");
        // Trailing NUL characters are stripped, so a stored value such as "a.psd\0" comes back as
        // "a.psd".
        return Strings.trimEnd(strVal.getValue(), new char[]{'\0'});
    }

    public final String getFullPath() {
        if (getType() != 2) {
            throw new InvalidOperationException("You cannot access FullPath property, it is available only for liFE data source");
        }
        StringValue strVal = (StringValue)getEntry("fullPath");
        return Strings.trimEnd(strVal.getValue(), new char[]{'\0'});
    }

    public final String getRelativePath() {
        // relPath belongs to the file-link entry layout that initLibraryEntries sets up, so it is
        // refused once the record has switched to library-link layout.
        if ((getType() != 2) || isLibraryLink()) {
            throw new InvalidOperationException("You cannot access RelativePath property, it is available only for liFE data source when IsLibraryLink is false");
        }
        StringValue strVal = (StringValue)getEntry("relPath");
        return Strings.trimEnd(strVal.getValue(), new char[]{'\0'});
    }

    public final String getElementName() {
        // elementName is added only by initRemovedEntries, which also sets the library-link flag
        // tested here.
        if ((getType() != 2) || !isLibraryLink()) {
            throw new InvalidOperationException("You cannot access ElementName property, it is available only for liFE data source when IsLibraryLink is true");
        }
        StringValue strVal = (StringValue)getEntry("elementName");
        return Strings.trimEnd(strVal.getValue(), new char[]{'\0'});
    }

    /**
     * Called from LinkDataSource.write for types 1 and 2, after the common header and the optional
     * compInfo structure, and before writeVersionFields.
     */
    @Override
    void writeTypeData(StreamContainer stream) {
        // Write structure class
        writeStructure(stream, "ExternalFileLink", ArrayUtils2.filter(ArrayUtils2.map(entries.getKeys(), new Converter2<String, String>() {
                    // Identity mapping, used only to turn the key collection into a String array
                    // for the filter.
                    @Override
                    public String convert(String input) {
                        return input;
                    }
                }, String.class), new ItemFilter<String>() {
                    // compInfo is left out because the base write already emits it as a separate
                    // structure when hasCompInfo is set, and computeSize also skips it when
                    // totalling entries.
                    @Override
                    public boolean accept(String item) {
                        return !"compInfo".equals(item);
                    }
                }, String.class));

        // Version 3 or greater
        if (getVersion() >= 3) {
            // Zero ticks means the date was never set. Sixteen zero bytes keep the record the same
            // length that computeSize reserved for the date.
            if (getDate().getTicks() == 0L) {
                stream.write(new byte[16]);
            } else {
                stream.write(ByteConverter2.toBytes(getDate().getYear()));
                stream.writeByte((byte)getDate().getMonth());
                stream.writeByte((byte)getDate().getDay());
                stream.writeByte((byte)getDate().getHour());
                stream.writeByte((byte)getDate().getMinute());
                // Seconds and milliseconds are folded into one double, so 12 s and 250 ms is
                // written as 12.25.
                stream.write(ByteConverter2.toBytes((double)(getDate().getSecond() + getDate().getMillisecond() / 1000.0)));
            }

        }

        // Write data
        stream.write(ByteConverter2.toLongBytes(getFileSize()));
    }
}
