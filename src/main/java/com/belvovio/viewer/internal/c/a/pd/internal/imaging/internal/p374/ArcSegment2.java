/*
 * Reads, writes and serializes an external file link record whose string properties live in the
 * inherited resource map as PointItem values keyed by descriptor names. Every property accessor
 * checks getSourceType(), and for some also isLibraryLink() or getVersion(), and throws
 * ColorSectionException when the record is of the wrong kind. Most string setters append a NUL
 * character and the matching getters trim it, so callers see plain text. writeBody emits a header
 * listing the descriptor keys, then an optional date block, then the file size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class ArcSegment2 extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PrimitiveSerializer {
    private static final String EXTERNAL_FILE_LINK_KEY = "ExternalFileLink";
    private static final String DATE_ERROR = "You cannot access Date property, it is available only for liFE data source with version 3 or greater";
    private static final String FILE_SIZE_ERROR = "You cannot access FileSize property, it is available only for liFE data source";
    private static final String FILE_NAME_ERROR = "You cannot access FileName property, it is available only for liFE or liFE data source";
    private static final String FULL_PATH_ERROR = "You cannot access FullPath property, it is available only for liFE data source";
    private static final String ELEMENT_REF_ERROR = "You cannot access ElementRef property, it is available only for liFE data source when IsLibraryLink is true";
    private static final String ADOBE_STOCK_ID_ERROR = "You cannot access AdobeStockId property, it is available only for liFE data source when IsLibraryLink is true";
    private static final String ELEMENT_NAME_ERROR = "You cannot access ElementName property, it is available only for liFE data source when IsLibraryLink is true";
    private static final String RELATIVE_PATH_ERROR = "You cannot access RelativePath property, it is available only for liFE data source when IsLibraryLink is false";
    private static final String ADOBE_STOCK_LICENSE_STATE_KEY = "adobeStockLicenseState";
    /**
     * Key order handed to writeHeader for plain file links; only these links carry "Nm  " and
     * "relPath".
     */
    private static final String[] FILE_LINK_KEYS = new String[]{"descVersion", "Nm  ", "fullPath", "relPath"};
    /**
     * Chosen in writeBody whenever the license-state resource exists, even if isLibraryLink() is
     * false.
     */
    private static final String[] LICENSED_LIBRARY_LINK_KEYS = new String[]{"descVersion", "fullPath", "elementRef", "libraryName", "elementName", "adobeStockId", ADOBE_STOCK_LICENSE_STATE_KEY};
    private static final String[] LIBRARY_LINK_KEYS = new String[]{"descVersion", "fullPath", "elementRef", "libraryName", "elementName", "adobeStockId"};
    /**
     * Kept as one instance for the object's life: setDate copies into it and getDate returns it
     * directly, so a caller changing the returned DateTime changes what writeBody emits.
     */
    private DateTime date = new DateTime();
    private long fileSize;

    public ArcSegment2() {
        super(2);
    }

    /**
     * The Guid2 is unwrapped with getGuid() before reaching the superclass, so a null argument
     * fails here with a NullPointerException.
     */
    public ArcSegment2(int i, Guid2 guid2, String str, String str2, String str3) {
        super(2, i, guid2.getGuid(), str, str2, str3);
    }

    public final DateTime getDate() {
        // The date exists only for source type 2 at version 3 or later; other combinations throw
        // instead of returning a default.
        if (getSourceType() != 2 || getVersion() < 3) {
            throw new ColorSectionException(DATE_ERROR);
        }
        return this.date;
    }

    public final void setDate(DateTime dateTime) {
        if (getSourceType() != 2 || getVersion() < 3) {
            throw new ColorSectionException(DATE_ERROR);
        }
        // Copies into the existing field rather than keeping the caller's object, so later edits
        // to the argument do not leak in.
        dateTime.copyTo(this.date);
    }

    public final long getFileSize() {
        if (getSourceType() != 2) {
            throw new ColorSectionException(FILE_SIZE_ERROR);
        }
        return this.fileSize;
    }

    public final void setFileSize(long j) {
        if (getSourceType() != 2) {
            throw new ColorSectionException(FILE_SIZE_ERROR);
        }
        this.fileSize = j;
    }

    public final String getFileName() {
        // Unlike the other path accessors, this one also accepts source type 1, and it picks
        // "libraryName" for library links and "Nm  " otherwise; for example, setFileName("a.psd")
        // stores "a.psd\0" and this returns "a.psd".
        if (getSourceType() == 2 || getSourceType() == 1) {
            // stored values carry a trailing NUL character
            return StringUtils.trim(((PointItem) getResource(isLibraryLink() ? "libraryName" : "Nm  ")).getValue(), new char[]{'\0'});
        }
        throw new ColorSectionException(FILE_NAME_ERROR);
    }

    public final void setFileName(String str) {
        // Must pick the same key as getFileName, since both branch on isLibraryLink().
        if (getSourceType() != 2 && getSourceType() != 1) {
            throw new ColorSectionException(FILE_NAME_ERROR);
        }
        ((PointItem) getResource(isLibraryLink() ? "libraryName" : "Nm  ")).setValue(StringUtils.concat(new Object[]{str, Character.valueOf('\0')}));
    }

    public final String getFullPath() {
        if (getSourceType() != 2) {
            throw new ColorSectionException(FULL_PATH_ERROR);
        }
        return StringUtils.trim(((PointItem) getResource("fullPath")).getValue(), new char[]{'\0'});
    }

    public final void setFullPath(String str) {
        if (getSourceType() != 2) {
            throw new ColorSectionException(FULL_PATH_ERROR);
        }
        ((PointItem) getResource("fullPath")).setValue(StringUtils.concat(new Object[]{str, Character.valueOf('\0')}));
    }

    public final String getRelativePath() {
        // Relative paths belong only to plain file links, so a library link is rejected even with
        // source type 2.
        if (getSourceType() != 2 || isLibraryLink()) {
            throw new ColorSectionException(RELATIVE_PATH_ERROR);
        }
        return StringUtils.trim(((PointItem) getResource("relPath")).getValue(), new char[]{'\0'});
    }

    public final void setRelativePath(String str) {
        if (getSourceType() != 2 || isLibraryLink()) {
            throw new ColorSectionException(RELATIVE_PATH_ERROR);
        }
        ((PointItem) getResource("relPath")).setValue(StringUtils.concat(new Object[]{str, Character.valueOf('\0')}));
    }

    public final String getElementRef() {
        if (getSourceType() != 2 || !isLibraryLink()) {
            throw new ColorSectionException(ELEMENT_REF_ERROR);
        }
        // Returned untrimmed, and setElementRef stores its argument without an appended NUL,
        // unlike the neighbouring string properties.
        return ((PointItem) getResource("elementRef")).getValue();
    }

    public final void setElementRef(String str) {
        if (getSourceType() != 2 || !isLibraryLink()) {
            throw new ColorSectionException(ELEMENT_REF_ERROR);
        }
        ((PointItem) getResource("elementRef")).setValue(str);
    }

    public final String getElementName() {
        if (getSourceType() != 2 || !isLibraryLink()) {
            throw new ColorSectionException(ELEMENT_NAME_ERROR);
        }
        return StringUtils.trim(((PointItem) getResource("elementName")).getValue(), new char[]{'\0'});
    }

    public final void setElementName(String str) {
        if (getSourceType() != 2 || !isLibraryLink()) {
            throw new ColorSectionException(ELEMENT_NAME_ERROR);
        }
        ((PointItem) getResource("elementName")).setValue(StringUtils.concat(new Object[]{str, Character.valueOf('\0')}));
    }

    public final String getAdobeStockId() {
        if (getSourceType() != 2 || !isLibraryLink()) {
            throw new ColorSectionException(ADOBE_STOCK_ID_ERROR);
        }
        return StringUtils.trim(((PointItem) getResource("adobeStockId")).getValue(), new char[]{'\0'});
    }

    public final void setAdobeStockId(String str) {
        if (getSourceType() != 2 || !isLibraryLink()) {
            throw new ColorSectionException(ADOBE_STOCK_ID_ERROR);
        }
        ((PointItem) getResource("adobeStockId")).setValue(StringUtils.concat(new Object[]{str, Character.valueOf('\0')}));
    }

    public final String getAdobeStockLicenseState() {
        // Has no source-type check: it reads the value through the ArrayRecord's item when the key
        // exists and otherwise returns StringUtils.EMPTY.
        return this.resources.containsKey(ADOBE_STOCK_LICENSE_STATE_KEY) ? ((ArrayRecord) this.resources.get_Item(ADOBE_STOCK_LICENSE_STATE_KEY)).getItem().getValue() : StringUtils.EMPTY;
    }

    @Override
    public void writeBody(OffsetStream offsetStream) {
        // The license-state check below overrides this choice, so a record holding that resource
        // always writes the seven-key list.
        String[] strArr = isLibraryLink() ? LIBRARY_LINK_KEYS : FILE_LINK_KEYS;
        if (this.resources.containsKey(ADOBE_STOCK_LICENSE_STATE_KEY)) {
            strArr = LICENSED_LIBRARY_LINK_KEYS;
        }
        writeHeader(offsetStream, EXTERNAL_FILE_LINK_KEY, strArr);
        // The version gate matches getDate's own rule, so reaching the getDate calls here still
        // requires source type 2.
        if (getVersion() >= 3) {
            // an unset date is written as 16 zero bytes
            if (getDate().getRawValue() == 0) {
                offsetStream.write(new byte[16]);
            } else {
                // A set date is written as a timestamp followed by single bytes for year, month,
                // day and hour.
                offsetStream.write(ByteConverter2.longToBytes(getDate().getTimestamp()));
                offsetStream.writeByte((byte) getDate().getYear());
                offsetStream.writeByte((byte) getDate().getMonth());
                offsetStream.writeByte((byte) getDate().getDay());
                offsetStream.writeByte((byte) getDate().getHour());
                // Seconds and milliseconds are folded into one double, computed as getSeconds()
                // plus getMilliseconds() / 1000.
                offsetStream.write(ByteConverter2.doubleToBytes((double) (getDate().getSeconds() + (getDate().getMilliseconds() / 1000))));
            }
        }
        // Always runs, and getFileSize throws unless the source type is 2, so writeBody fails for
        // any other source type even below version 3.
        offsetStream.write(ByteConverter2.longToBytesCopy(getFileSize()));
    }
}
