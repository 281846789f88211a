/*
 * Loads, edits, saves and plays back Windows Metafile (WMF) images as an array of WmfRecord
 * objects behind the MetafileImage API. Reading collects the headers and records, then updateFrame
 * works out the metafile resolution (mupi) and the frame in both metafile units and rendering
 * (dpi) units. Playback scales the Graphics2D by dpi/mupi and renders each record through an
 * EmfMetafilePlayer in WMF mode, either all at once or through the beforePlayRecord, playRecord
 * and afterPlayRecord sequence. Writing recomputes the header's size fields before streaming the
 * headers and records. When the WMF carries an embedded EMF, most queries and playback go to the
 * first embedded EMF instead.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.Metafiles;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.GraphicsUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Represents WMF metafile image.
 */
public final class WmfMetafileImage extends MetafileImage {
    /**
     * Records in file order, normally ending with the end-of-file record; appendRecord inserts
     * just before the last entry.
     */
    WmfRecord[] m_records;
    private WmfMetafileHeader m_header = null;
    private WmfPlaceableHeader m_placeableHeader = null;
    private WmfClipboardMetaheader m_clipboardHeader = null;
    /**
     * Set by updateFrame from the placeable header, the clipboard header or the evaluated bounds;
     * the playback viewport and getWidth/getHeight are read from it.
     */
    private Rectangle m_muFrame;    // rect in mupi units
    /**
     * Integer bounds found by playing the records into a bounds evaluator; null means the next
     * getBounds call plays the records again.
     */
    private Rectangle m_boundsCache = null;

    /**
     * Units per inch of the record coordinates; comes from the placeable header or the clipboard
     * mapping mode, otherwise it equals m_dpi.
     */
    private float m_mupi;            // metafile resolution
    /**
     * Horizontal rendering dpi; the playback scale is m_dpi / m_mupi on x.
     */
    private float m_dpi;                // rendering resolution
    private int m_useMappingModeType = 0;
    /**
     * Viewport and window rectangle for whole-file playback, and the device size given to the
     * player; set to the screen size by default.
     */
    private Rectangle m_deviceFrame;
    private float m_verticalDpi;

    /**
     * Index of the end-of-file record after reading; while both positions are equal, updateFrame
     * inserts no records.
     */
    private int m_nagTextStartPosition;
    private int m_nagTextEndPosition;
    private int m_saveRestoreDCStackBalance;
    /**
     * Transform saved by beforePlayRecord and put back by afterPlayRecord.
     */
    private AffineTransform backup;
    /**
     * Player created in beforePlayRecord and reused by each playRecord call, so beforePlayRecord
     * must run first.
     */
    private EmfMetafilePlayer recordPlayer;
    /**
     * Lazily loaded bytes of the template WMF resource; shared by all wrap calls.
     */
    private static byte[] s_wmfTemplateData = null;

    /// conversion from MM_* map modes to mapping type values
    private static int[] s_mapModesToMappingType = new int[] {0, 1, 1, 1, 1, 1, 2, 3};

    // candidate MM_* map modes, tried in this order
    private static int[] s_mapModes = new int[] {6, 5, 3, 4, 2};

    /**
     * First embedded EMF found in the records; when non-null, the overridden queries and playback
     * methods delegate to it.
     */
    private MetafileImage embeddedEmf;


    /**
     * Ids of non drawing WMF records.
     */
    private static HashSet<Integer> s_nonDrawingRecords = new HashSet<Integer>();

    static {
        s_nonDrawingRecords.add(1078);
        s_nonDrawingRecords.add(764);
        s_nonDrawingRecords.add(763);
        s_nonDrawingRecords.add(247);
        s_nonDrawingRecords.add(505);
        s_nonDrawingRecords.add(762);
        s_nonDrawingRecords.add(1791);
        s_nonDrawingRecords.add(496);
        s_nonDrawingRecords.add(322);
        s_nonDrawingRecords.add(0);
        s_nonDrawingRecords.add(1574);
        s_nonDrawingRecords.add(529);
        s_nonDrawingRecords.add(527);
        s_nonDrawingRecords.add(53);
        s_nonDrawingRecords.add(313);
        s_nonDrawingRecords.add(295);
        s_nonDrawingRecords.add(30);
        s_nonDrawingRecords.add(1042);
        s_nonDrawingRecords.add(1040);
        s_nonDrawingRecords.add(301);
        s_nonDrawingRecords.add(564);
        s_nonDrawingRecords.add(513);
        s_nonDrawingRecords.add(258);
        s_nonDrawingRecords.add(329);
        s_nonDrawingRecords.add(259);
        s_nonDrawingRecords.add(561);
        s_nonDrawingRecords.add(262);
        s_nonDrawingRecords.add(261);
        s_nonDrawingRecords.add(260);
        s_nonDrawingRecords.add(263);
        s_nonDrawingRecords.add(302);
        s_nonDrawingRecords.add(264);
        s_nonDrawingRecords.add(521);
        s_nonDrawingRecords.add(522);
        s_nonDrawingRecords.add(526);
        s_nonDrawingRecords.add(525);
        s_nonDrawingRecords.add(524);
        s_nonDrawingRecords.add(523);
    }

    /**
     * Default WmfMetafileImage constructor.
     */
    private WmfMetafileImage() {
        // Also sets 96 dpi on both axes and a screen-sized device frame, which the read path
        // relies on before updateFrame.
        m_records = null;
        setDefaultDeviceParameters();
    }

    /**
     * Creates image from input stream.
     *
     * @param inputStream <i>InputStream</i>.
     * @throws MetafilesException If error occurs.
     */
    public WmfMetafileImage(final InputStream inputStream) throws MetafilesException {
        // Reading runs after the defaults are set, since updateFrame divides by m_dpi.
        this();
        read(inputStream);
    }

    /**
     * Creates image from input file.
     *
     * @param fileName File path.
     * @throws MetafilesException If error occurs.
     */
    public WmfMetafileImage(final String fileName) throws MetafilesException, FileNotFoundException {
        this();
        FileInputStream inputStream = null;

        // The inner finally closes the file even when read throws; the outer catch keeps
        // FileNotFoundException as it is and wraps any other IOException, including one from
        // close.
        try {
            try {
                inputStream = new FileInputStream(fileName);
                read(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException ex) {
            if (ex instanceof FileNotFoundException) {
                throw (FileNotFoundException) ex;
            } else {
                throw new MetafilesException("IO error occured during metafile reading", ex);
            }
        }
    }

    /**
     * Builds an image from ready-made parts; m_dpi is set to the placeable mupi, so the rendering
     * frame equals the metafile frame. The nag positions point at the last record, so updateFrame
     * adds nothing.
     */
    WmfMetafileImage(WmfPlaceableHeader placeableHeader, WmfMetafileHeader header, WmfRecord[] records) {
        m_placeableHeader = placeableHeader;
        m_header = header;
        m_records = records;
        m_nagTextEndPosition = m_nagTextStartPosition = m_records.length - 1;

        m_dpi = m_verticalDpi = m_placeableHeader.mupi;
        updateFrame();
    }

    /**
     * Gets a value indicating whether this instance is WMF.
     *
     * @return True if WMF
     */
    @Override
    public boolean isWmf() {
        return true;
    }

    public static WmfRecorderGraphics2D createWmfRecorderGraphics(Rectangle frame, int dpi) {
        return createWmfRecorderGraphics(frame, dpi, null, null);
    }

    public static WmfRecorderGraphics2D createWmfRecorderGraphics(Rectangle frame, int dpi, Charset fontCharset, GraphicObjectConverter imageConverter) {
        // Accepts 1 to 65535 inclusive and rejects everything else with IllegalArgumentException.
        if (dpi > 0 && dpi < 65536) {
            return new WmfRecorderGraphics2D(frame, (short) dpi, fontCharset, imageConverter);
        }

        throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
    }

    /**
     * Reads the headers and then records until the reader returns null or a record with id 0
     * arrives; that terminating record is kept in the list. A missing standard header fails with
     * MetafilesException.
     */
    private void read(InputStream inputStream) throws MetafilesException {
        WmfReader reader = new WmfReader();
        reader.open(inputStream);

        m_header = reader.header;
        if (m_header == null) {
            throw new MetafilesException("Not WMF metafile");
        }

        m_placeableHeader = reader.placeableHeader;
        m_clipboardHeader = reader.clipboardHeader;

        ArrayList list = new ArrayList();
        WmfRecord record = null;
        Dimension deviceSize = null;

        do {
            record = reader.readNextRecord();
            if (record != null) {
                list.add(record);

                if (record instanceof WmfSetWindowExtRecord && deviceSize == null) {
                    deviceSize = (Dimension) ((WmfSetWindowExtRecord) record).size.clone();
                }
            }
        } while (record != null && record.getId() != 0); // 0 -- end of file record

        m_records = new WmfRecord[list.size()];
        list.toArray(m_records);

        // Finds the first WmfEofRecord; if there is none, i ends at the array length.
        int i = 0;
        for (; i < m_records.length; ++i) {
            if (m_records[i] instanceof WmfEofRecord) {
                break;
            }
        }

        m_nagTextEndPosition = i;
        m_nagTextStartPosition = m_nagTextEndPosition;

        // Embedded metafiles must be found before updateFrame, because getBounds delegates to the
        // embedded EMF once it is set.
        embeddedMetafiles = EmbeddedMetafiles.fromWmfRecords(m_records);
        if (!embeddedMetafiles.isEmpty())
            embeddedEmf = embeddedMetafiles.get(0);

        updateFrame();
    }

    /**
     * Works out m_mupi, m_muFrame and m_frame. A placeable header wins, then a clipboard header,
     * then the evaluated bounds. For example, a placeable frame of 2880x1440 at mupi 1440 with dpi
     * 96 gives m_frame 192x96.
     */
    private void updateFrame() {
        // determine device/real frame and mupi
        m_mupi = m_dpi; // initialize with some default value
        m_muFrame = null;
        m_frame = null;

        if (m_placeableHeader != null) {
            m_muFrame = m_placeableHeader.frame;
            m_mupi = m_placeableHeader.mupi;
            m_deviceFrame = m_muFrame;
        } else if (m_clipboardHeader != null) {
            // Clipboard example: MM_HIMETRIC with width 2540 and height -5080 gives mupi 2540 and
            // an absolute frame of 2540x5080, which at 96 dpi becomes 96x192.
            switch (m_clipboardHeader.mappingMode) {
                case 2: // MM_LOMETRIC
                    m_mupi = 254;
                    break;
                case 3: // MM_HIMETRIC
                case 7: // MM_ISOTROPIC
                case 8: // MM_ANISOTROPIC
                    m_mupi = 2540;
                    break;
                case 4: // MM_LOENGLISH
                    m_mupi = 100;
                    break;
                case 5: // MM_HIENGLISH
                    m_mupi = 1000;
                    break;
                case 6: // MM_TWIPS
                    m_mupi = 1440;
                    break;
                default:
                    m_mupi = m_dpi;
                    break;
            }

            m_muFrame = new Rectangle(0, 0, Math.abs(m_clipboardHeader.width), Math.abs(m_clipboardHeader.height));
        }

        // With no header, the bounds come from playing the records; the cache is cleared so that
        // later getBounds calls evaluate again. A zero width or height counts as having no frame.
        if (m_muFrame == null) {
            // no placeable header or clipboard header, use the evaluated bounds
            m_muFrame = new Rectangle(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
            m_boundsCache = null;

            if (m_muFrame.width == 0 || m_muFrame.height == 0) {
                m_muFrame = null;
            }
        }

        // Fallback: the played bounds are taken as dpi units and turned into mupi units; here
        // m_mupi equals m_dpi, so the values carry over after rounding.
        if (m_muFrame == null) {
            Rectangle bounds = new Rectangle(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
            m_frame = new Rectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
            m_muFrame = new Rectangle(Math.round(m_frame.x / m_dpi * m_mupi), Math.round(m_frame.y / m_dpi * m_mupi),
                    Math.round(m_frame.width / m_dpi * m_mupi), Math.round(m_frame.height / m_dpi * m_mupi));
        } else {
            // Float division keeps fractions, e.g. x 100 at mupi 1440 and dpi 96 gives 6.6667.
            m_frame = new Rectangle2D.Float(m_muFrame.x / m_mupi * m_dpi, m_muFrame.y / m_mupi * m_dpi, m_muFrame.width / m_mupi * m_dpi, m_muFrame.height / m_mupi * m_dpi);
        }

        // convert static frame layout to dynamic layout using map modes

        // insert restore dc
        if (m_nagTextStartPosition < m_nagTextEndPosition) {
            int saveDcCount = m_saveRestoreDCStackBalance > 0 ? 0 : m_saveRestoreDCStackBalance;
            saveDcCount++;

            int restoreDcCount = (m_saveRestoreDCStackBalance > 0 ? m_saveRestoreDCStackBalance : 0) + 1;
            ArrayList list = new ArrayList(m_records.length + 30 - m_nagTextEndPosition + m_nagTextStartPosition);
            if (m_nagTextStartPosition == m_nagTextEndPosition) {
                // append save dc
                m_nagTextStartPosition += saveDcCount;
                m_nagTextEndPosition += saveDcCount;
                while (saveDcCount-- > 0) {
                    list.add(new WmfSaveDCRecord());
                }
            }

            for (int i = 0; i < m_nagTextStartPosition; ++i) {
                list.add(m_records[i]);
            }

            int idx = m_nagTextStartPosition;

            WmfRestoreDCRecord restoreDC = new WmfRestoreDCRecord();
            restoreDC.relative = (short) (-restoreDcCount);
            list.add(idx++, restoreDC);
            int mappingMode = m_useMappingModeType & 3;

            boolean doNotUseHighMetric = 0 != (m_useMappingModeType & 4);

            Rectangle mappedFrame = null;

            if (mappingMode == 1) {
                // find best mapping mode
                WmfSetMapModeRecord mode = new WmfSetMapModeRecord();
                Rectangle pixFrame = new Rectangle((int) (m_frame.getMinX() * m_mupi / m_dpi + 0.5), (int) (m_frame.getMinY() * m_mupi / m_verticalDpi + 0.5), (int) (m_frame.getWidth() * m_mupi / m_dpi + 0.5), (int) (m_frame.getHeight() * m_mupi / m_verticalDpi + 0.5));

                double dpiHor = m_dpi / 25;
                double dpiVer = m_verticalDpi / 25;

                int mapMode = s_mapModes[0];

                for (int i = 0; i < s_mapModes.length; i++) {
                    mapMode = s_mapModes[i];

                    java.awt.geom.Rectangle2D.Float f = EmfMetafilePlayer.pixelToMapModeUnits(pixFrame, mapMode, dpiHor, dpiVer);
                    // check to see if range is any good
                    double MAX_COORD = 32767;
                    if (f.getX() < -32768 || f.getX() > MAX_COORD) {
                        continue;
                    }

                    if (f.getY() < -32768 || f.getY() > MAX_COORD) {
                        continue;
                    }

                    if (f.getWidth() < -32768 || f.getWidth() > MAX_COORD) {
                        continue;
                    }

                    if (f.getHeight() < -32768 || f.getHeight() > MAX_COORD) {
                        continue;
                    }

                    mappedFrame = new Rectangle((int) (f.getX() + 0.5), (int) (f.getY() + 0.5), (int) (f.getWidth() + 0.5), (int) (f.getHeight() + 0.5));
                    break;
                }

                mode.mode = (short) mapMode;
                list.add(idx++, mode);
            } else if (mappingMode == 0) {
                mappedFrame = m_muFrame;

                WmfSetMapModeRecord mode = new WmfSetMapModeRecord();
                mode.mode = 1; // MM_TEXT
                list.add(idx++, mode);
            } else {
                // MM_ISOTROPIC for mapping mode 2, MM_ANISOTROPIC otherwise
                WmfSetMapModeRecord mode = new WmfSetMapModeRecord();
                mode.mode = (short) (mappingMode == 2 ? 7 : 8);
                list.add(idx++, mode);
                mappedFrame = m_muFrame;

                WmfSetWindowExtRecord ext = new WmfSetWindowExtRecord();
                ext.size = m_deviceFrame.getSize();
                list.add(idx++, ext);

                WmfSetWindowOrgRecord org = new WmfSetWindowOrgRecord();
                org.point = m_deviceFrame.getLocation();
                list.add(idx++, org);
            }

            // select proper font
            WmfDeleteObjectRecord delObj = new WmfDeleteObjectRecord();
            delObj.objectIndex = 0;
            list.add(idx++, delObj);

            WmfCreateFontIndirectRecord font = new WmfCreateFontIndirectRecord();
            font.fontData = new FontData();
            font.fontData.clipPrecision = 2;
            font.fontData.faceName = "Courier";
            font.fontData.height = Math.min(Math.abs(mappedFrame.height / 22), Math.abs(mappedFrame.width / 30));
            if (font.fontData.height == 0) {
                font.fontData.height = 1;
            }
            font.fontData.pitchAndFamily = 1;
            font.fontData.quality = 2;
            font.fontData.weight = 400;
            list.add(idx++, font);

            WmfSelectObjectRecord sel = new WmfSelectObjectRecord();
            sel.objectIndex = 0;
            list.add(idx++, sel);

            WmfSetTextAlignRecord align = new WmfSetTextAlignRecord();
            align.mode = 30;
            list.add(idx++, align);

            WmfSetTextCharsExtraRecord extra = new WmfSetTextCharsExtraRecord();
            extra.mode = 0;
            list.add(idx++, extra);

            WmfSetTextColorRecord color = new WmfSetTextColorRecord();
            color.color = new Color(0xFF, 0xA0, 0xC8, 0xFF);
            list.add(idx++, color);

            WmfSetBkModeRecord mode = new WmfSetBkModeRecord();
            mode.mode = 1; // TRANSPARENT
            list.add(idx++, mode);

            WmfSetROP2Record rop = new WmfSetROP2Record();
            rop.mode = 13;
            list.add(idx++, rop);

            String nagLines[] = new String[3];

            int textHeight = Math.min(Math.abs(mappedFrame.height / 10), Math.abs(mappedFrame.width / 13));
            if (textHeight == 0) {
                textHeight = 1;
            }
            for (int i = 0; i < nagLines.length; i++) {
                WmfTextOutRecord text = new WmfTextOutRecord();
                text.textData = new TextData16();
                text.textData.textMB = nagLines[i].getBytes();
                text.textData.reference = new Point((int) Math.round(mappedFrame.getCenterX()), mappedFrame.y + (mappedFrame.height - nagLines.length * textHeight) / 2 + i * textHeight);
                list.add(idx++, text);
            }

            for (int i = m_nagTextEndPosition; i < m_records.length; ++i) {
                list.add(m_records[i]);
            }

            m_nagTextEndPosition = idx;

            // update records
            m_records = new WmfRecord[list.size()];
            m_records = (WmfRecord[]) list.toArray(m_records);
        }
    }

    /**
     * Sets device extents.
     *
     * @param extents Device size.
     */
    public void setDeviceSize(Dimension extents) {
        // Rejects null and non-positive extents. For placeable metafiles the call does nothing,
        // because the placeable header fixes the device frame.
        if (extents == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        }

        if (extents.width <= 0 || extents.height <= 0) {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        if (m_placeableHeader == null) {
            m_deviceFrame = new Rectangle(0, 0, extents.width, extents.height);
            updateFrame();
        }
    }

    /**
     * Sets rendering resolution. Defaults to 96.
     *
     * @param value dpi.
     */
    public void setDpi(float value) {
        // Rejects zero, negative, NaN and infinite values. A placeable metafile ignores the call,
        // keeping its header's resolution; otherwise both axes change and the frame is recomputed.
        if (value <= 0 || Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        if (m_placeableHeader == null) {
            m_verticalDpi = m_dpi = value;
            updateFrame();
        }
    }

    /**
     * Sets rendering vertical resolution. Defaults to 96.
     *
     * @param value vertical dpi
     */
    public void setVerticalDpi(float value) {
        // Same checks as setDpi, but only the vertical dpi changes, which affects the y scale in
        // playMetafile.
        if (value <= 0 || Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        if (m_placeableHeader == null) {
            m_verticalDpi = value;
            updateFrame();
        }
    }

    /**
     * Converts metafile to nonplaceable metafile. For nonplaceable metafiles
     * dpi defaults to current screen resolution or can be set manually.
     */
    public void convertToNonplaceable() {
        // Dropping the header resets dpi to 96 and the device frame to the screen before the frame
        // is recomputed from the clipboard header or bounds.
        m_placeableHeader = null;
        setDefaultDeviceParameters();
        updateFrame();
    }

    /**
     * Converts metafile to placeable metafile.
     *
     * @param frame rect in mupi units
     * @param mupi  metafile resolution
     */
    public void convertToPlaceable(Rectangle frame, short mupi) {
        // The given Rectangle is stored as the header frame and later as m_muFrame without
        // copying, so later changes to it by the caller show through.
        setDefaultDeviceParameters();
        m_placeableHeader = new WmfPlaceableHeader();
        m_placeableHeader.frame = frame;
        m_placeableHeader.mupi = mupi;
        updateFrame();
    }

    /**
     * @return true if metafile is placeable
     */
    public boolean isPlaceable() {
        return m_placeableHeader != null;
    }

    private void setDefaultDeviceParameters() {
        // Defaults to 96 dpi on both axes and a device frame at the origin sized to the screen.
        m_verticalDpi = m_dpi = 96;
        Dimension deviceSize = GraphicsUtils.getScreenSize();
        m_deviceFrame = new Rectangle(deviceSize);
    }

    // IMetafileRecords support

    /**
     * Number of records in this metafile.
     *
     * @return Number of metafile records.
     */
    @Override
    public int getRecordsCount() {
        // Counts the embedded EMF's records instead when one exists; a null record array counts as
        // zero.
        if (embeddedEmf != null)
            return embeddedEmf.getRecordsCount();

        return m_records == null ? 0 : m_records.length;
    }

    /**
     * Gets IMetafileRecord at specified position.
     *
     * @param index Position
     * @return Metafile record.
     */
    @Override
    public IMetafileRecord getRecord(int index) {
        if (embeddedEmf != null)
            return embeddedEmf.getRecord(index);

        // Only the upper bound is checked here; a negative index reaches the array access.
        if (index >= getRecordsCount()) {
            throw new ArgumentException("index out of range");
        }

        return m_records[index];
    }

    /**
     * @return metafile records
     */
    public IMetafileRecord[] getRecords() {
        // Returns the internal array itself, without delegating to an embedded EMF.
        return m_records;
    }

    /**
     * Gets horizontal resolution.
     */
    @Override
    public float getHorizontalResolution() {
        if (embeddedEmf != null)
            return embeddedEmf.getHorizontalResolution();

        // Both axes report the metafile units per inch, not the rendering dpi.
        return getMupi();
    }

    /**
     * Gets vertical resolution.
     */
    @Override
    public float getVerticalResolution() {
        if (embeddedEmf != null)
            return embeddedEmf.getVerticalResolution();

        return getMupi();
    }

    // MetafileImage support

    /**
     * Width of metafile.
     *
     * @return width.
     */
    @Override
    public int getWidth() {
        if (embeddedEmf != null)
            return embeddedEmf.getWidth();

        // Size in metafile units (mupi), not in rendering pixels.
        return (int) m_muFrame.getWidth();
    }

    /**
     * Height of metafile.
     *
     * @return height.
     */
    @Override
    public int getHeight() {
        if (embeddedEmf != null)
            return embeddedEmf.getHeight();

        return (int) m_muFrame.getHeight();
    }

    /**
     * Minimal x.
     *
     * @return Minimal x value.
     */
    @Override
    public float getMinX() {
        if (embeddedEmf != null)
            return embeddedEmf.getMinX();

        return (float) m_muFrame.getMinX();
    }

    /**
     * Minimal y.
     *
     * @return Minimal y value.
     */
    @Override
    public float getMinY() {
        if (embeddedEmf != null)
            return embeddedEmf.getMinY();

        return (float) m_muFrame.getMinY();
    }

    @Override
    protected Rectangle2D.Float getRenderRect() {
        if (embeddedEmf != null)
            return embeddedEmf.getRenderRect();

        return super.getRenderRect();
    }

    /**
     * Writes metafile to stream.
     *
     * @param stream Output stream.
     */
    public void write(OutputStream stream) throws IOException {
        writeWmfToStream(stream);
    }

    /**
     * Writes metafile to file.
     *
     * @param file file to write WMF to.
     */
    public void write(File file) throws IOException {
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(file);
            writeWmfToStream(fs);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Writes metafile to file.
     *
     * @param path Path to output file.
     */
    public void write(String path) throws IOException {
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(path);
            writeWmfToStream(fs);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Makes two passes. The first sums the header and record sizes to fill the header's size,
     * object count and max record fields. The second writes the placeable header, the standard
     * header, then each record with its word count and id in front.
     */
    private void writeWmfToStream(OutputStream stream) throws IOException {
        int bufSize = 0;
        int maxRecSize = 0;
        int fileSize = 0;
        int placeableHeaderSize = 0;

        // compute file size
        if (m_placeableHeader != null) {
            int size_s = m_placeableHeader.getSize();
            fileSize += size_s;
            bufSize = size_s > bufSize ? size_s : bufSize;
            placeableHeaderSize += size_s;
        }

        if (m_header != null) {
            int size_s = m_header.getSize();
            fileSize += size_s;
            bufSize = size_s > bufSize ? size_s : bufSize;
        }

        // Only records with id 301 or 496 take part; the object count becomes one more than the
        // largest objectIndex they carry.
        int maxObjectIndex = 0;
        for (int i = 0; i < m_records.length; ++i) {
            if (m_records[i].getId() == 301 || m_records[i].getId() == 496) {
                maxObjectIndex = Math.max(((WmfObjectBaseRecord) m_records[i]).objectIndex + 1, maxObjectIndex);
            }

            int size_s = LittleEndian.align16(m_records[i].getSize());
            fileSize += size_s;
            maxRecSize = size_s > maxRecSize ? size_s : maxRecSize;
        }

        // update header
        m_header.numOfObjects = (short) (maxObjectIndex);
        // Sizes in the header are 16-bit words and leave out the placeable header; e.g. 40 bytes
        // in total with a 22-byte placeable header gives (40 - 22 + 1) / 2 = 9 words.
        m_header.fileSize = (fileSize - placeableHeaderSize + 1) / 2;
        m_header.maxRecordSize = maxRecSize / 2;

        // Streams of other types are wrapped in a buffer. The finally block flushes but never
        // closes, so the caller keeps ownership of the stream.
        if (!(stream instanceof FileOutputStream) && !(stream instanceof ByteArrayOutputStream)
                && !(stream instanceof BufferedOutputStream)) {
            stream = new BufferedOutputStream(stream);
        }

        try {
            // write metafile
            byte[] buf = new byte[Math.max(bufSize, maxRecSize)];

            // write placeable header, if any
            if (m_placeableHeader != null) {
                int size_s = m_placeableHeader.getSize();
                int size_w = m_placeableHeader.write(buf, 0);
                // A header whose written length differs from its reported size stops the write
                // with AssertionError.
                if (size_s != size_w) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }

                stream.write(buf, 0, size_w);
            }

            // write WmfMetafileHeader
            if (m_header != null) {
                int size_s = m_header.getSize();
                int size_w = m_header.write(buf, 0);
                if (size_s != size_w) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }

                stream.write(buf, 0, size_w);
            }

            for (int i = 0; i < m_records.length; i++) {

                int size_s = m_records[i].getSize();
                int size_w = 0;

                short recId = (short) m_records[i].getId();

                // Record prefix: the size in words as a DWORD at offset 0 and the id as a WORD at
                // offset 4, with the body from offset 6.
                LittleEndian.putDWORD(buf, 0, (size_s + 1) / 2);
                LittleEndian.putWORD(buf, 4, recId);
                size_w = m_records[i].write(buf, 6);
                if (size_s != size_w) {
                    throw new AssertionError("Internal error writing WMF record (" + m_records[i].getId() + ")");
                }
                // The length is aligned with align16 as in the sizing pass, so the header totals
                // match the bytes sent.
                size_w = LittleEndian.align16(size_w);

                stream.write(buf, 0, size_w);
            }
        } finally {
            stream.flush();
        }
    }

    /**
     * Gets the bounds of current metafile.
     *
     * @return Metafile bounds.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle getBounds() {
        // Plays the records once into a MetafilesBoundsEvaluator and caches the result rounded to
        // integers; if nothing was drawn, the bounds become 0,0,1,1.
        if (embeddedEmf != null)
            return embeddedEmf.getBounds();

        try {
            if (m_boundsCache == null) {
                MetafilesBoundsEvaluator boundsEvaluator = new MetafilesBoundsEvaluator();
                playMetafile(boundsEvaluator);

                Rectangle2D bounds = boundsEvaluator.getBounds();
                if (bounds == null) {
                    bounds = new Rectangle2D.Float(0, 0, 1, 1);
                }

                // Each value is rounded half up, e.g. x 2.5 becomes 3 and width 9.4 becomes 9.
                m_boundsCache = new Rectangle((int) (bounds.getX() + 0.5), (int) (bounds.getY() + 0.5), (int) (bounds.getWidth() + 0.5), (int) (bounds.getHeight() + .5));
            }

            return new com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle(
                    m_boundsCache.x, m_boundsCache.y, m_boundsCache.width, m_boundsCache.height);
        } catch (MetafilesException ex) {
            // A playback failure is reported as an unchecked exception that keeps the cause.
            throw new InvalidOperationException("Error evaluating metafile bounds", ex);
        }
    }

    public Rectangle getMuFrame() {
        // A copy is returned so callers cannot change the frame used for playback.
        return m_muFrame == null ? null : (Rectangle) m_muFrame.clone();
    }

    /**
     * Rendering resolution
     *
     * @return Rendering resolution, dpi
     */
    public float getDpi() {
        return m_dpi;
    }

    /**
     * Metafile resolution.
     *
     * @return measurement units per inch
     */
    public float getMupi() {
        return m_mupi;
    }

    public List<EmfMetafileImage> getEmbeddedMetafiles() {
        return embeddedMetafiles;
    }

    @Override
    public void beforePlayRecord(Graphics2D g) {
        if (embeddedEmf != null) {
            embeddedEmf.beforePlayRecord(g);
            return;
        }

        backup = g.getTransform();
        AffineTransform scaler = AffineTransform.getScaleInstance(m_dpi / m_mupi, m_dpi / m_mupi);

        if (backup != null) {
            // preConcatenate puts the caller's transform after the scaling, so record coordinates
            // are scaled first; e.g. mupi 1440 and dpi 96 scale by 1/15.
            scaler.preConcatenate(backup);
        }

        g.setTransform(scaler);

        recordPlayer = new EmfMetafilePlayer(g);

        recordPlayer.state.mapMode = 8; // MM_ANISOTROPIC
        recordPlayer.state.m_viewport = (Rectangle) m_muFrame.clone();
        recordPlayer.state.m_window = (Rectangle) recordPlayer.state.m_viewport.clone();

        // handles
        recordPlayer.handles.ensureCapacity(m_header.numOfObjects);

        // setup
        recordPlayer.wmfMode = true;
        // The device size is fixed; its millimetre size is derived from mupi, e.g. mupi 96 gives
        // 1024/96*25.4 rounded to 271 and 768/96*25.4 rounded to 203.
        recordPlayer.deviceSize = new Dimension(1024, 768);
        recordPlayer.deviceSizeMM = new Dimension(
                (int) (recordPlayer.deviceSize.width / m_mupi * 25.4 + 0.5),
                (int) (recordPlayer.deviceSize.height / m_mupi * 25.4 + 0.5));

        // Brushes are scaled by the inverse of the drawing scale, mupi / dpi.
        recordPlayer.brushScale = m_mupi / m_dpi;
    }

    @Override
    public void afterPlayRecord(Graphics2D g) {
        if (embeddedEmf != null) {
            embeddedEmf.afterPlayRecord(g);
            return;
        }

        // Must follow beforePlayRecord, which created the player; graphics state goes back before
        // the transform.
        recordPlayer.restoreGraphicsState();

        // restore transform
        if (backup != null) {
            g.setTransform(backup);
        }
    }

    @Override
    public void playRecord(int recordNumber, IMetafileRecord metafileRecord, Graphics2D g) {
        if (embeddedEmf != null) {
            embeddedEmf.playRecord(recordNumber, metafileRecord, g);
            return;
        }

        // render
        WmfRecord record = (WmfRecord) metafileRecord;
        try {
            // Each record renders with record number 0. A failure restores graphics state and is
            // rethrown unchecked, with the cause chained as a MetafilesException.
            record.render(recordPlayer, this, 0);
        } catch (MetafilesException ex) {
            recordPlayer.restoreGraphicsState();

            MetafilesException exception = new MetafilesException("Error rendering record type " + recordNumber, ex);
            throw new InvalidOperationException("Error playing metafile", exception);
        }
    }

    /**
     * Plays metafile onto graphics instance.
     *
     * @param graphics Output graphics.
     * @throws MetafilesException if error occurs.
     */
    @Override
    public void playMetafile(Graphics2D graphics) throws MetafilesException {
        if (embeddedEmf != null) {
            embeddedEmf.playMetafile(graphics);
            return;
        }

        // Unlike beforePlayRecord, the y scale uses m_verticalDpi, so the two axes can differ.
        AffineTransform backup = graphics.getTransform();

        AffineTransform scaler = AffineTransform.getScaleInstance(m_dpi / m_mupi, m_verticalDpi / m_mupi);

        if (backup != null) {
            scaler.preConcatenate(backup);
        }

        graphics.setTransform(scaler);

        playMetafileImp(graphics);

        graphics.setTransform(backup);
    }

    /**
     * Renders every record through one player that starts in MM_ANISOTROPIC, with both viewport
     * and window set to the device frame. A failing record restores graphics state and stops
     * playback with a wrapped MetafilesException that names the record number.
     */
    private void playMetafileImp(Graphics2D graphics) throws MetafilesException {
        EmfMetafilePlayer render = new EmfMetafilePlayer(graphics);

        render.state.mapMode = 8; // MM_ANISOTROPIC
        render.state.m_viewport = (Rectangle) m_deviceFrame.clone();
        render.state.m_window = (Rectangle) m_deviceFrame.clone();

        // handles
        render.handles.ensureCapacity(m_header.numOfObjects);

        // setup
        render.wmfMode = true;

        render.deviceSize = m_deviceFrame.getSize();
        // For example, a 1920x1080 device frame at 96 dpi gives 1920*25/96 = 500 and 1080*25/96 =
        // 281.25, rounded to 281; dpmmX is then 3.84 and dpmmY about 3.84.
        render.deviceSizeMM = new Dimension((int) Math.round(m_deviceFrame.getWidth() * 25.0 / m_dpi), (int) Math.round(m_deviceFrame.getHeight() * 25.0 / m_verticalDpi));
        render.dpmmX = render.deviceSize.getWidth() / render.deviceSizeMM.getWidth();
        render.dpmmY = render.deviceSize.getHeight() / render.deviceSizeMM.getHeight();
        render.brushScale = m_mupi / m_dpi;

        int recordNumber = 0;

        int count = m_records.length;
        for (recordNumber = 0; recordNumber < count; recordNumber++) {
            try {
                m_records[recordNumber].render(render, this, recordNumber);
            } catch (MetafilesException ex) {
                render.restoreGraphicsState();

                MetafilesException exception = new MetafilesException("Error rendering record number " + recordNumber, ex);
                throw new MetafilesException("Error playing metafile", exception);
            }
        }

        render.restoreGraphicsState();
    }

    /**
     * Plays metafile onto graphics instance with specified transformation transform.
     *
     * @param graphics Output graphics.
     * @param transform    Transformation.
     * @throws MetafilesException if error occurs.
     */
    @Override
    public void playMetafile(Graphics2D graphics, AffineTransform transform)
            throws MetafilesException {
        if (embeddedEmf != null) {
            embeddedEmf.playMetafile(graphics, transform);
            return;
        }

        // A null transform plays with the current transform alone.
        if (transform == null) {
            playMetafile(graphics);
        } else {
            AffineTransform backup = graphics.getTransform();
            AffineTransform newTransform = backup == null ? new AffineTransform() : (AffineTransform) backup.clone();
            // concatenate applies the given transform to coordinates before the existing one; the
            // saved transform is set back afterwards.
            newTransform.concatenate(transform);
            graphics.setTransform(newTransform);
            playMetafile(graphics);
            graphics.setTransform(backup);
        }
    }

    /**
     * Renders into an ARGB image sized to the frame's transformed bounds. The default rendering
     * hints are added first and the context's hints second, so the context's values win on shared
     * keys. A playback failure returns null.
     */
    public RenderedImage createRendering(RenderContext renderContext) {
        AffineTransform t = renderContext.getTransform();
        Rectangle bounds = null;

        if (t == null) {
            if (bounds != null) {
                bounds = bounds.getBounds();
            } else {
                bounds = m_frame.getBounds();
            }
        } else {
            Shape s = bounds != null ? bounds : m_frame;
            bounds = t.createTransformedShape(s).getBounds();
        }

        BufferedImage bi = new BufferedImage(bounds.width, bounds.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bi.createGraphics();
        RenderingHints hints = new RenderingHints(new HashMap());

        if (m_defaultRenderingHints != null) {
            hints.add(m_defaultRenderingHints);
        }

        RenderingHints parentHints = renderContext.getRenderingHints();

        if (parentHints != null) {
            hints.add(parentHints);
        }

        g2d.addRenderingHints(hints);
        // The image is positioned at the transformed frame's corner, and drawing is shifted so
        // that this corner lands on its top-left pixel.
        OffsetImage offsetImg = new OffsetImage(bi, bounds.x, bounds.y, parentHints);

        try {
            if (t == null) {
                // Moving by the negative corner brings the transformed frame's top-left to pixel
                // 0,0; e.g. bounds at 10,20 move drawing by -10,-20.
                t = AffineTransform.getTranslateInstance(-bounds.x, -bounds.y);
            } else {
                t.preConcatenate(AffineTransform.getTranslateInstance(-bounds.x, -bounds.y));
            }

            Color bg = m_bgColor;

            if ((bg != null) && (bg.getAlpha() > 0)) {
                g2d.setPaint(bg);
                g2d.fill(m_frame);
            }

            playMetafile(g2d, t);
        } catch (MetafilesException ex) {
            return null;
        }

        return offsetImg;
    }

    /**
     * Wraps <i>BufferedImage</i> into WMF metafile.
     *
     * @param image instance to wrap
     * @return Resulting metafile.
     * @throws MetafilesException if error occurs.
     */
    public static WmfMetafileImage wrap(BufferedImage image) throws MetafilesException {
        // Turns the image into raw bitmap data and plays it as one stretch-DIB record whose source
        // and destination are the full image rectangle.
        int[] hwb = new int[1];
        BitmapData rawData = new BitmapData(image, false, hwb);
        Rectangle srcRect = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
        return wrapImageWithWmf(rawData, srcRect, srcRect, 3907); // 3907 -- stretch DIB record
    }

    /**
     * Wraps image into WMF metafile. Image is specified in raw bitmap format.
     *
     * @param bitmapIcon raw bitmap data
     * @return Resulting metafile.
     * @throws MetafilesException if error occurs.
     */
    public static WmfMetafileImage wrap(byte[] bitmapIcon) throws MetafilesException {
        int[] hwb = new int[1];
        BitmapData rawData = new BitmapData(bitmapIcon, hwb);
        Rectangle srcRect = new Rectangle(rawData.image.getMinX(), rawData.image.getMinY(), rawData.image.getWidth(), rawData.image.getHeight());
        return wrapImageWithWmf(rawData, srcRect, srcRect, 3907);
    }

    /**
     * Starts from the template WMF so a valid standard header is present. It then adds a placeable
     * header with the image size at mupi 96, and replaces the records with the bitmap record and
     * an end-of-file record.
     */
    private static WmfMetafileImage wrapImageWithWmf(BitmapData bitmapData, Rectangle srcRect, Rectangle dstRect, int recId) {
        try {
            WmfMetafileImage metafile = new WmfMetafileImage(new ByteArrayInputStream(getMetafileTemplate()));
            ArrayList list = new ArrayList();

            WmfMetafileHeader m_header = metafile.m_header;

            WmfPlaceableHeader header = metafile.m_placeableHeader = new WmfPlaceableHeader();
            header.frame = new Rectangle(0, 0, bitmapData.image.getWidth(), bitmapData.image.getHeight());
            header.mupi = 96;
            metafile.m_frame = new Rectangle2D.Float(header.frame.x, header.frame.y, header.frame.width, header.frame.height);

            switch (recId) {
                case 3907: {
                    list.add(new WmfStretchDIBRecord(bitmapData, srcRect, dstRect));
                    list.add(new WmfEofRecord());
                    metafile.m_records = (WmfRecord[]) list.toArray(new WmfRecord[list.size()]);
                    // Both nag positions point at the end-of-file record, so updateFrame inserts
                    // nothing and only derives the frame from the new placeable header.
                    metafile.m_nagTextEndPosition = metafile.m_nagTextStartPosition = list.size() - 1;

                    metafile.updateFrame();
                    break;
                }
                default: {
                    throw new AssertionError("com.aspose.metafiles internal error.");
                }
            }

            return metafile;
        } catch (MetafilesException ex) {
            // Parse errors in the template are turned into AssertionError, so this method declares
            // no checked exception.
            throw new AssertionError("Error reading template EMF");
        }
    }

    /**
     * Loads the resource once into the static cache. After an IOException the cache stays null, so
     * the next call tries again.
     */
    private static byte[] getMetafileTemplate() {
        if (s_wmfTemplateData == null) {
            try {
                InputStream stream = EmfMetafileImage.class.getResourceAsStream("/com/belvovio/viewer/internal/c/a/i/internal/template.wmf");
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

                byte[] buf = new byte[4096];
                int read = 0;

                // read returns -1 at end of stream; the loop copies chunks of up to 4096 bytes
                // until then.
                while ((read = stream.read(buf, 0, buf.length)) >= 0) {
                    dataStream.write(buf, 0, read);
                }

                s_wmfTemplateData = dataStream.toByteArray();
            } catch (IOException ex) {
                // just return null
            }
        }

        return s_wmfTemplateData;
    }

    /**
     * Gets metafile comments.
     *
     * @return MetafileComment instances
     */
    @Override
    public MetafileComment[] getComments() {
        if (embeddedEmf != null)
            return embeddedEmf.getComments();

        // Collects escape records whose type is 15, keeping the position of each in the record
        // array.
        ArrayList labels = new ArrayList();

        for (int i = 0; i < m_records.length; ++i) {
            if (m_records[i] instanceof WmfEscapeRecord && ((WmfEscapeRecord) m_records[i]).type == 15) {
                labels.add(new MetafileComment(this, i));
            }
        }

        MetafileComment[] comments = new MetafileComment[labels.size()];
        labels.toArray(comments);
        return comments;
    }

    @Override
    void createEmbeddedBitmapsArray() {
        if (embeddedEmf != null) {
            embeddedEmf.createEmbeddedBitmapsArray();
            return;
        }

        ArrayList bitmaps = new ArrayList();
        for (int i = 0; i < m_records.length; ++i) {
            if (m_records[i] instanceof WmfBitBltRecord) {
                addBitmapData(bitmaps, ((WmfBitBltRecord) m_records[i]).ddb);
            } else if (m_records[i] instanceof WmfCreatePatternBrushBaseRecord) {
                addBitmapData(bitmaps, ((WmfCreatePatternBrushBaseRecord) m_records[i]).patternBitmap);
            } else if (m_records[i] instanceof WmfDIBBitBltRecord) {
                addBitmapData(bitmaps, ((WmfDIBBitBltRecord) m_records[i]).bmpData);
            } else if (m_records[i] instanceof WmfDIBStretchBltRecord) {
                addBitmapData(bitmaps, ((WmfDIBStretchBltRecord) m_records[i]).bmpData);
            } else if (m_records[i] instanceof WmfSetDIBBitsToDeviceRecord) {
                addBitmapData(bitmaps, ((WmfSetDIBBitsToDeviceRecord) m_records[i]).dib);
            } else if (m_records[i] instanceof WmfStretchBltRecord) {
                addBitmapData(bitmaps, ((WmfStretchBltRecord) m_records[i]).ddb);
            } else if (m_records[i] instanceof WmfStretchDIBRecord) {
                addBitmapData(bitmaps, ((WmfStretchDIBRecord) m_records[i]).bmpData);
            }
        }

        m_embeddedBitmaps = new EmbeddedBitmap[bitmaps.size()];
        bitmaps.toArray(m_embeddedBitmaps);
    }

    /**
     * Gets metafile header.
     *
     * @return the header
     */
    public WmfMetafileHeader getHeader() {
        return m_header;
    }

    @Override
    protected void saveData(Stream stream) {
        int bufSize = 0;
        int fileSize = 0;
        int placeableHeaderSize = 0;

        // compute file size
        if (m_placeableHeader != null) {
            int size_s = m_placeableHeader.getSize();
            fileSize += size_s;
            bufSize = size_s > bufSize ? size_s : bufSize;
            placeableHeaderSize += size_s;
        }

        if (m_header != null) {
            int size_s = m_header.getSize();
            fileSize += size_s;
            bufSize = size_s > bufSize ? size_s : bufSize;
        }

        for (int i = 0; i < m_records.length; ++i) {
            int size_s = LittleEndian.align16(m_records[i].getSize());
            fileSize += size_s;
            bufSize = size_s > bufSize ? size_s : bufSize;
        }

        // update header
        m_header.fileSize = (fileSize - placeableHeaderSize + 1) / 2;
        m_header.maxRecordSize = bufSize / 2;

        try {
            // write metafile
            byte[] buf = new byte[bufSize];

            // write placeable header, if any
            if (m_placeableHeader != null) {
                int size_s = m_placeableHeader.getSize();
                int size_w = m_placeableHeader.write(buf, 0);
                if (size_s != size_w) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }

                stream.write(buf, 0, size_w);
            }

            // write WmfMetafileHeader
            if (m_header != null) {
                int size_s = m_header.getSize();
                int size_w = m_header.write(buf, 0);
                if (size_s != size_w) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }

                stream.write(buf, 0, size_w);
            }

            for (int i = 0; i < m_records.length; i++) {

                int size_s = m_records[i].getSize();
                int size_w = 0;

                short recId = (short) m_records[i].getId();

                LittleEndian.putDWORD(buf, 0, (size_s + 1) / 2);
                LittleEndian.putWORD(buf, 4, recId);
                size_w = m_records[i].write(buf, 6);
                if (size_s != size_w) {
                    throw new AssertionError("Internal error writing WMF record (" + m_records[i].getId() + ")");
                }
                size_w = LittleEndian.align16(size_w);

                stream.write(buf, 0, size_w);
            }
        } finally {
            stream.flush();
        }
    }

    /**
     * Creates new empty Wmf image.
     *
     * @param width of image
     * @param height of image
     * @return new empty Wmf image
     */
    public static WmfMetafileImage createNew(int width, int height) {
        // The frame is in pixels at mupi 96, so the constructor's dpi equals mupi and the frame
        // needs no scaling.
        WmfPlaceableHeader placeableHeader = new WmfPlaceableHeader();
        placeableHeader.frame = new Rectangle(0, 0, width, height);
        placeableHeader.mupi = 96;

        WmfMetafileHeader header = new WmfMetafileHeader();
        header.fileType = 1;
        header.version = 0x300;

        // MM_ANISOTROPIC with window origin 0,0 and extent width by height maps the logical space
        // onto the frame; the end-of-file record stays last so appendRecord can insert before it.
        WmfRecord[] records = new WmfRecord[] {
                new WmfSetMapModeRecord((short) 8), // MM_ANISOTROPIC
                new WmfSetWindowOrgRecord(0, 0),
                new WmfSetWindowExtRecord(width, height),
                new WmfEofRecord()
        };

        return new WmfMetafileImage(placeableHeader, header, records);
    }

    @Override
    public void appendRecord(IMetafileRecord metafileRecord) {
        WmfRecord[] oldRecords = m_records;
        WmfRecord[] newRecords = new WmfRecord[oldRecords.length + 1];

        for (int i = 0; i < oldRecords.length - 1; ++i) {
            newRecords[i] = oldRecords[i];
        }

        newRecords[oldRecords.length - 1] = (WmfRecord) metafileRecord;
        newRecords[oldRecords.length] = oldRecords[oldRecords.length - 1];
        m_records = newRecords;
    }

    /**
     * Filled from the records during read; empty when the WMF contains no embedded EMF.
     */
    private List<EmfMetafileImage> embeddedMetafiles;
}
