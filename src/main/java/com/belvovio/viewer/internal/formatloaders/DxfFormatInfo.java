/*
 * Describes the DXF format family: it lists well known DXF formats, hands out a DxfLoader bound to
 * the DXF variant given at construction, and identifies a file's version by reading its ACAD
 * version string and mapping that string's position in a fixed table to a well known format.
 * Detection rewinds the stream before returning, so a later loader reads from the start.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.DxfFileFormat;
import com.belvovio.viewer.internal.shaded.vendor.cad.engine.dxfutil.DxfDetector;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DxfFormatInfo extends FormatInfo
{
    /**
     * DXF variant passed unchanged to every DxfLoader this instance creates.
     */
    private final DxfFileFormat format;
    /**
     * Known ACAD version strings; detectFormat switches on each string's index, so entries must
     * keep their order, and inserting one shifts every later case.
     */
    private static final StringIndexMap versionLookup = new StringIndexMap(
            "MC0.0",
            "AC1.2",
            "AC1.40",
            "AC1.50",
            "AC2.10",
            "AC2.21",
            "AC2.22",
            "AC1001",
            "AC1002",
            "AC1003",
            "AC1004",
            "AC1006",
            "AC1009",
            "AC1012",
            "AC1014",
            "AC1015",
            "AC1018",
            "AC1021",
            "AC1024",
            "AC1027"
    );

    public DxfFormatInfo(DxfFileFormat format)
    {
        this.format = format;
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting this class.
     */
    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> formats = new ItemList<FileFormat>();
        formats.addItem(FileFormat.DXFCadR11);
        formats.addItem(FileFormat.DXFCadR13);
        formats.addItem(FileFormat.DXFCadR14);
        formats.addItem(FileFormat.DXFCadR2000);
        formats.addItem(FileFormat.DXFCadR2004);
        formats.addItem(FileFormat.DXFCadR2007);
        formats.addItem(FileFormat.DXFCadR2010);
        formats.addItem(FileFormat.DXFCadR2013);
        return formats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        return new DxfLoader(this.format);
    }

    /**
     * Returns the well known format detected from the ACAD version in the given stream.
     *
     * @param stream The stream.
     * @return The detected format.
     */
    @Override
    public FileFormat detectFormat(OutputSink stream)
    {
        // Reads the version with fresh entity properties; the read moves the stream position,
        // which the next line undoes.
        String version = DxfDetector.readAcadVersion(stream, new EntityProperties());
        stream.seek(0, 0);
        // For example, "AC1009" sits at index 12 and yields DXFCadR11, and "AC1027" at index 19
        // yields DXFCadR2013.
        switch (versionLookup.indexOf(version))
        {
            case 0:
                return FileFormat.DXFCadR010;
            case 1:
                return FileFormat.DXFCadR012;
            case 2:
                return FileFormat.DXFCadR014;
            case 3:
                return FileFormat.DXFCadR015;
            case 4:
                return FileFormat.DXFCadR021;
            case 5:
                return FileFormat.DXFCadR0221;
            case 6:
            // Indexes 6 and 7 ("AC2.22" and "AC1001") both map to DXFCadR0222.
            case 7:
                return FileFormat.DXFCadR0222;
            case 8:
                return FileFormat.DXFCadR025;
            case 9:
                return FileFormat.DXFCadR026;
            case 10:
                return FileFormat.DXFCadR9;
            case 11:
                return FileFormat.DXFCadR10;
            case 12:
                return FileFormat.DXFCadR11;
            case 13:
                return FileFormat.DXFCadR13;
            case 14:
                return FileFormat.DXFCadR14;
            case 15:
                return FileFormat.DXFCadR2000;
            case 16:
                return FileFormat.DXFCadR2004;
            case 17:
                return FileFormat.DXFCadR2007;
            case 18:
                return FileFormat.DXFCadR2010;
            case 19:
                return FileFormat.DXFCadR2013;
            // Any index outside 0..19, such as for a version missing from the table, falls back to
            // the base class detection on the already rewound stream.
            default:
                return super.detectFormat(stream);
        }
    }
}
