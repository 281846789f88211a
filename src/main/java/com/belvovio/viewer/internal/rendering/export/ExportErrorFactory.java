/*
 * Builds archive exceptions whose messages list the supported versions for each CAD format flag
 * set in a bit mask. Both public methods pass the same mask to describeSupportedVersions and place
 * its result into a fixed message. The first method also names the mask itself through the format
 * type enum.
 */
package com.belvovio.viewer.internal.rendering.export;

import com.belvovio.viewer.internal.imaging.core.cad.archive.exceptions.ArchiveException;
import com.belvovio.viewer.internal.cad.dxf.defaults.AcadVersions;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadVersions;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.fileformats.ifc.entities.SchemaInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.raster.pixelconvert.CadFormatType;

public class ExportErrorFactory
{
    public ArchiveException newInvalidVersionException(int versions)
    {
        String supportedVersions = describeSupportedVersions(versions);
        String msg = Strings.format(
                "The {0} version isn't valid. Only {1} are currently supported.", EnumBase.getName(CadFormatType.class, versions), supportedVersions);
        return new ArchiveException(msg);
    }

    public ArchiveException newIncompatibleExporterException(int versions)
    {
        String supportedVersions = describeSupportedVersions(versions);
        String msg = Strings.format(
                "File is incompatible with exporter, please try to convert it to {0}", supportedVersions);
        return new ArchiveException(msg);
    }

    private static String describeSupportedVersions(int versions)
    {
        StringBuilderWrapper  supportedVersions = new StringBuilderWrapper();
        // Walks every value of the format type enum and keeps only those whose bit is set in
        // versions. For example, versions = 5 keeps the enum values 1 and 4 and skips a value of
        // 2.
        for (Long version : TypeHelper.castArray(EnumBase.getValues(TypeHelper.typeOf(CadFormatType.class)), Long[].class))
        {
            if ((version.longValue() & versions) > 0L)
            {
                String supportedVersion;
                // Each listed flag has its own source for its version text; any other set flag
                // value throws NotImplementedException2 instead of being listed.
                switch (version.intValue())
                {
                    case 1:
                        supportedVersion = AcadVersions.buildSupportedVersions();
                        break;
                    case 2:
                        supportedVersion = CadVersions.getVersionString();
                        break;
                    case 4:
                        supportedVersion = "V7";
                        break;
                    case 16:
                        supportedVersion = SchemaInfo.getSchemaIdentifier();
                        break;
                    default:
                        throw new NotImplementedException2();
                }

                // Every entry ends with the separator. For versions = 5 the text reads "<name of
                // 1>: <versions text> or <name of 4>: V7 or " before the trim below.
                supportedVersions.appendFormat("{0}: {1} or ", CadFormatType.getName(CadFormatType.class, version.longValue()), supportedVersion);
            }
        }

        // Drop the trailing " or ".
        supportedVersions.setLength(supportedVersions.getLength() - 4);
        return supportedVersions.toString();
    }
}
