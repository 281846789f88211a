/*
 * Describes the CAD drawing format family: it lists the drawing and template versions it reports,
 * supplies the loader that reads them, and works out the exact version of an incoming stream.
 * detectFormat reads the version code through CadVersionReader and then rewinds the stream to
 * offset 0. It looks up the code's position in cadVersionIndex and maps that position to a drawing
 * or template FileFormat. The choice between the two depends on the file extension found by
 * isDwtFile. Codes without a case fall back to FormatInfo's own detection.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadImageLoader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadVersionReader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CadFormats extends FormatInfo
{
    /**
     * The position of each code here is the case number used in detectFormat, so inserting or
     * reordering entries shifts every later mapping. For example, "AC1015" sits at index 15 and
     * becomes CadR2000.
     */
    private static final StringIndexMap cadVersionIndex = new StringIndexMap("MC0.0", "AC1.2", "AC1.40", "AC1.50",
            "AC2.10", "AC2.21", "AC2.22", "AC1001",
            "AC1002", "AC1003", "AC1004", "AC1006",
            "AC1009", "AC1012", "AC1014", "AC1015",
            "AC1018", "AC1021", "AC1024", "AC1027",
            "AC1032");

    @Override
    public ItemList<FileFormat> getFormats()
    {
        // Eleven drawing versions from R9 to R2018 are listed, each followed later by its template
        // twin. detectFormat can also return older versions such as CadR1_1, which are not in this
        // list.
        ItemList<FileFormat> fileFormats = new ItemList<FileFormat>();
        fileFormats.addItem(FileFormat.CadR9);
        fileFormats.addItem(FileFormat.CadR010);
        fileFormats.addItem(FileFormat.CadR011_012);
        fileFormats.addItem(FileFormat.CadR013);
        fileFormats.addItem(FileFormat.CadR014);
        fileFormats.addItem(FileFormat.CadR2000);
        fileFormats.addItem(FileFormat.CadR2004);
        fileFormats.addItem(FileFormat.CadR2007);
        fileFormats.addItem(FileFormat.CadR2010);
        fileFormats.addItem(FileFormat.CadR2013);
        fileFormats.addItem(FileFormat.CadR2018);
        fileFormats.addItem(FileFormat.DwtCadR9);
        fileFormats.addItem(FileFormat.DwtCadR010);
        fileFormats.addItem(FileFormat.DwtCadR011_012);
        fileFormats.addItem(FileFormat.DwtCadR013);
        fileFormats.addItem(FileFormat.DwtCadR014);
        fileFormats.addItem(FileFormat.DwtCadR2000);
        fileFormats.addItem(FileFormat.DwtCadR2004);
        fileFormats.addItem(FileFormat.DwtCadR2007);
        fileFormats.addItem(FileFormat.DwtCadR2010);
        fileFormats.addItem(FileFormat.DwtCadR2013);
        fileFormats.addItem(FileFormat.DwtCadR2018);

        return fileFormats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        return new CadImageLoader();
    }

    @Override
    public FileFormat detectFormat(OutputSink stream)
    {
        // This is computed once up front, so every case below only has to pick between the
        // template variant and the plain drawing variant.
        boolean isDwtFile = isDwtFile(stream);
        CadVersionReader versionReader = new CadVersionReader(stream, null);
        // If the header cannot be read, Strings.DEFAULT_VERSION is used instead. That value takes
        // the default branch unless it matches one of the table codes.
        String version = versionReader.readVersion() ? versionReader.getVersion().getCode() : Strings.DEFAULT_VERSION;
        // The stream is rewound so that the loader, or the base detection in the default branch,
        // starts reading from the beginning again.
        stream.seek(0L, 0);
        // Any index without a case below goes to the default branch, including the result for a
        // code that is absent from the table.
        switch (cadVersionIndex.indexOf(version))
        {
            case 0:
                return isDwtFile ? FileFormat.DwtCadR1_1 : FileFormat.CadR1_1;
            case 1:
                return isDwtFile ? FileFormat.DwtCadR1_2 : FileFormat.CadR1_2;
            case 2:
                return isDwtFile ? FileFormat.DwtCadR1_4 : FileFormat.CadR1_4;
            case 3:
                return isDwtFile ? FileFormat.DwtCadR2_0 : FileFormat.CadR2_0;
            case 4:
                return isDwtFile ? FileFormat.DwtCadR2_10 : FileFormat.CadR2_10;
            case 5:
                return isDwtFile ? FileFormat.DwtCadR2_21 : FileFormat.CadR2_21;
            case 6:
                return isDwtFile ? FileFormat.DwtCadR2_22 : FileFormat.CadR2_22;
            // Both "AC2.22" (case 6) and "AC1001" (case 7) resolve to the R2_22 formats.
            case 7:
                return isDwtFile ? FileFormat.DwtCadR2_22 : FileFormat.CadR2_22;
            case 8:
                return isDwtFile ? FileFormat.DwtCadR2_5 : FileFormat.CadR2_5;
            case 9:
                return isDwtFile ? FileFormat.DwtCadR2_6 : FileFormat.CadR2_6;
            case 10:
                return isDwtFile ? FileFormat.DwtCadR9 : FileFormat.CadR9;
            case 11:
                return isDwtFile ? FileFormat.DwtCadR010 : FileFormat.CadR010;
            case 12:
                return isDwtFile ? FileFormat.DwtCadR011_012 : FileFormat.CadR011_012;
            case 13:
                return isDwtFile ? FileFormat.DwtCadR013 : FileFormat.CadR013;
            case 14:
                return isDwtFile ? FileFormat.DwtCadR014 : FileFormat.CadR014;
            case 15:
                return isDwtFile ? FileFormat.DwtCadR2000 : FileFormat.CadR2000;
            case 16:
                return isDwtFile ? FileFormat.DwtCadR2004 : FileFormat.CadR2004;
            case 17:
                return isDwtFile ? FileFormat.DwtCadR2007 : FileFormat.CadR2007;
            case 18:
                return isDwtFile ? FileFormat.DwtCadR2010 : FileFormat.CadR2010;
            case 19:
                return isDwtFile ? FileFormat.DwtCadR2013 : FileFormat.CadR2013;
            case 20:
                return isDwtFile ? FileFormat.DwtCadR2018 : FileFormat.CadR2018;
            // The decision is left to FormatInfo's generic detection on the rewound stream.
            default:
                return super.detectFormat(stream);
        }
    }

    /**
     * A plain FileStream2 is accepted as is, and a SharedStream is unwrapped to its source. If
     * both checks hold, the unwrapped source wins. Any other stream, or a stream without a name,
     * counts as not a template. The extension is lowercased before the comparison, so "plan.DWT"
     * returns true.
     */
    private static boolean isDwtFile(OutputSink stream)
    {
        FileStream2 stream2 = null;
        if (TypeHelper.isInstanceOf(stream, FileStream2.class))
        {
            stream2 = (FileStream2) stream;
        }
        if (TypeHelper.isInstanceOf(stream, SharedStream.class))
        {
            stream2 = TypeHelper.castTo(((SharedStream) stream).getSource(), FileStream2.class);
        }
        if (stream2 == null || stream2.getName() == null)
        {
            return false;
        }
        else
        {
            String fileExtension = Strings.toLower(PathUtils2.getExtension(stream2.getName()));
            return ".dwt".equals(fileExtension);
        }
    }
}
