package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

import java.io.OutputStream;

/**
 * A PDF document.
 */
public class ElementList2 {
    /**
     * Null until assigned. This class never writes to it.
     */
    OutputStream output = null;
    private PdfStandard format; // The type of the PDF.
    private int level;
    private int majorVersion = 1;
    private int counter = 0;
    private static ElementList2 defaultInstance = null;

    // PDF sections.
    private LineReader crossReference;
    private Document2 trailer;
    private boolean linearized;

    // Document security fields.
    private boolean encrypted = false;

    /**
     * Reported through isFiltered. No member of this class assigns it.
     */
    private boolean filtered;

    /**
     * User Permissions in encrypted PDF file
     */
    private int permissions;
    /**
     * UserAccessPermissions property is set
     */
    boolean permissionsSet = false;
    private boolean xmpPresent = false;

    /**
     * Toggle.
     */
    private final Toggle toggle = new Toggle();
    private PageLabels pageLabels = new PageLabels();

    /// The outlines
    private Outlines outlines = null;

    /**
     * Metadata
     */
    private final FlagHolder metadata = new FlagHolder();
    /**
     * The document's title
     */
    private String title;
    /**
     * The names
     */
    private final GenericList<String> names = new GenericList<String>();
    private boolean optimized;
    private boolean bufferEnabled = true;

    private boolean compressed = false;

    /**
     * Exposed read-only through getHeaderByte.
     */
    private byte headerByte;
    /**
     * The flags
     */
    private byte flags;
    /**
     * The resolution in dpi to be used for rendering in raster formats
     */
    private int resolution = 300;
    /**
     * Indicates that it is used in Cleanup mode
     */
    private boolean cleanup = false;

    /**
     * initDefaults sets flags to 0x2 | 0x4 = 6, so a new instance has hasFlag2 and hasFlag4 true
     * and hasFlag1 false.
     */
    public ElementList2(PdfStandard format, int level) {
        this.format = format;
        this.level = level;

        initDefaults();
    }

    /**
     * Gets a value indicating whether optimization was performed.
     */
    public final boolean isOptimized() {
        return optimized;
    }

    public final boolean isFiltered() {
        return filtered;
    }

    /**
     * Gets the type of the PDF.
     */
    public PdfStandard getFormat() {
        return format;
    }

    /**
     * Gets the level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Gets the counter.
     */
    public final int getCounter() {
        return counter;
    }

    /**
     * Gets the toggle.
     */
    public Toggle getToggle() {
        return toggle;
    }

    /**
     * Gets the page labels.
     */
    public PageLabels getPageLabels() {
        return pageLabels;
    }

    /**
     * Gets the cross reference table.
     */
    LineReader getCrossReference() {
        return crossReference;
    }

    /**
     * Gets the trailer.
     */
    Document2 getTrailer() {
        return trailer;
    }

    /**
     * Gets a value indicating whether this document is linearized.
     */
    boolean isLinearized() {
        return linearized;
    }

    /**
     * Gets a value indicating whether this document is encrypted.
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Get User Permissions in encrypted PDF file
     */
    public int getPermissions() {
        return permissions;
    }

    /**
     * Set User Permissions in encrypted PDF file
     */
    public void setPermissions(int value) {
        permissions = value;
        // Recording that permissions were set lets a value of 0 be told apart from never having
        // been set.
        permissionsSet = true;
    }


    /**
     * Indicates XMP metadata present
     */
    public boolean isXmpPresent() {
        return xmpPresent;
    }

    /// Additional file flags.
    public byte getFlags() {
        return flags;
    }

    /// Additional file flags.
    public void setFlags(byte value) {
        flags = value;
    }

    /// Whether flag bit 4 is set.
    boolean hasFlag4() {
        // Tests mask 0x4 only, the third-lowest bit. Other bits are ignored.
        return (getFlags() & 4) != 0;
    }

    /// Whether flag bit 1 is set.
    boolean hasFlag1() {
        // Tests mask 0x1, the lowest bit.
        return (getFlags() & 1) != 0;
    }

    /// Whether flag bit 2 is set.
    boolean hasFlag2() {
        // Tests mask 0x2, the second-lowest bit.
        return (getFlags() & 2) != 0;
    }

    /**
     * Gets the metadata.
     */
    public FlagHolder getMetadata() {
        return metadata;
    }

    /// Gets the outlines.
    public Outlines getOutlines() {
        return outlines;
    }

    /**
     * Gets the document's title
     */
    public String getTitle() {
        return title;
    }

    /// Gets the resolution in dpi to be used for rendering in raster formats
    public int getResolution() {
        return resolution;
    }

    /**
     * is used during Cleanup operation
     */
    public boolean isCleanup() {
        return cleanup;
    }

    public byte getHeaderByte() {
        return headerByte;
    }

    /**
     * Sets the structure.
     */
    void setStructure(LineReader crossReference, Document2 trailer, boolean linearized) {
        this.crossReference = crossReference;
        this.trailer = trailer;
        this.linearized = linearized;
    }

    public void addName(String name) {
        // Duplicates are skipped and the first insertion order is kept. Each add scans the whole
        // list.
        if (!names.containsItem(name)) {
            names.addItem(name);
        }
    }

    private void initDefaults() {
        setFlags((byte) (0x2 | 0x4));
    }

    /**
     * A mutable boolean holder that starts false.
     */
    public static class Toggle {
        /// The value.
        private boolean value;

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }

        public Toggle() {
            setValue(false);
        }
    }
}
