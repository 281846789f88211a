/*
 * Reads a document package's VBA-related parts into the parsed document. apply finds the VBA part
 * through the main part and stops if it is absent. It then stores the supplementary data bytes on
 * the encryption info when one exists, and finally parses the macro XML part, turning event
 * elements into a bitmask and macro entries into a macro name. Element and attribute names are
 * matched through tagLookup, whose positions are the case labels used below.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.BigEndianWriter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class VbaSuppData
{
    /**
     * Positions matter: docEvents is 0, mcds is 1, the event names are 2 to 14, mcd is 15 and name
     * is 17, matching the switch cases.
     */
    private static final NameIndex tagLookup = new NameIndex(
        "docEvents",
        "mcds",
        "eventDocNew",
        "eventDocOpen",
        "eventDocClose",
        "eventDocSync",
        "eventDocXmlAfterInsert",
        "eventDocXmlBeforeDelete",
        "eventDocContentControlAfterInsert",
        "eventDocContentControlBeforeDelete",
        "eventDocContentControlOnExit",
        "eventDocContentControlOnEnter",
        "eventDocStoreUpdate",
        "eventDocContentControlContentUpdate",
        "eventDocBuildingBlockAfterInsert",
        "mcd",
        "macroName",
        "name",
        "menuHelp",
        "bEncrypt",
        "cmg"
    );

    static void apply(DocumentParser parser)
        throws Exception
    {
        PartRef vbaPart;
        if ((vbaPart = openVbaStream(parser)) == null)
            return;

        // The data is read only when encryption info exists, but the mcd entries are parsed either
        // way.
        if (parser.getStyles2().getEncryptionInfo() != null)
        {
            parser.getStyles2().getEncryptionInfo().setSuppData(readSuppData(parser, vbaPart));
        }

        readSuppDataEntries(parser, vbaPart);
    }

    private static PartRef openVbaStream(DocumentParser parser)
        throws Exception
    {
        PartRef vbaPart;
        if ((vbaPart = parser.findPart(
            parser.getMainPart(),
            parser.getLookupCache().getVbaPartName())) == null)
        {
            return null;
        }

        // Used here just to obtain the part name that is registered on the styles document.
        ArchiveWriter writer = new ArchiveWriter(vbaPart.openStream());

        parser.getStyles2().addPart(writer.getPartName(), null);

        return vbaPart;
    }

    private static byte[] readSuppData(DocumentParser parser, PartRef vbaPart)
        throws Exception
    {
        PartRef suppPart;
        if ((suppPart = parser.findPart(vbaPart,
            parser.getLookupCache().getSuppDataPartName())) == null)
        {
            return null;
        }

        int ecSize = (int)suppPart.openStream().length();

        // 8-byte header (data size, header size) followed by the raw data
        byte[] ecdata = new byte[8 + ecSize];
        // Both header fields are big-endian: a 100-byte part gives a 108-byte array that starts
        // with 0x00000064, then 0x00000008.
        BigEndianWriter.writeInt(ecSize, ecdata, 0);
        BigEndianWriter.writeInt(8, ecdata, 4);
        suppPart.openStream().read(ecdata, 8, ecSize);

        return ecdata;
    }

    private static void readSuppDataEntries(DocumentParser parser, PartRef vbaPart)
        throws Exception
    {
        PartRef mcdPart;
        if ((mcdPart = parser.findPart(vbaPart,
            parser.getLookupCache().getMcdPartName())) == null)
        {
            return;
        }

        OoxmlAttributeReader rd = new OoxmlAttributeReader(mcdPart.openStream());
        // Each child of vbaSuppData is dispatched by its local name; unrecognized children are
        // skipped so the reader moves past them.
        while (rd.seekElement("vbaSuppData"))
        {
            switch (tagLookup.find(rd.getLocalName()))
            {
                case 0: readDocEvents(rd, parser.getStyles2()); break;
                case 1: readMcds(rd, parser.getStyles2()); break;
                default: rd.skipElement(); break;
            }
        }
    }

    private static void readDocEvents(XmlNodeReader rd, Document2 section)
    {
        // Starts at 0, so a docEvents element with no known events still sets the flags to 0.
        int flags = 0;
        while (rd.seekElement("docEvents"))
        {
            switch (tagLookup.find(rd.getLocalName()))
            {
                // Indices 2 to 7 set bits 0x0001 to 0x0020, and indices 8 to 14 set 0x0100 to
                // 0x4000, leaving 0x0040 and 0x0080 unset. eventDocOpen plus eventDocClose gives
                // 0x0006.
                case 2: flags |= 0x0001; break;
                case 3: flags |= 0x0002; break;
                case 4: flags |= 0x0004; break;
                case 5: flags |= 0x0008; break;
                case 6: flags |= 0x0010; break;
                case 7: flags |= 0x0020; break;
                case 8: flags |= 0x0100; break;
                case 9: flags |= 0x0200; break;
                case 10: flags |= 0x0400; break;
                case 11: flags |= 0x0800; break;
                case 12: flags |= 0x1000; break;
                case 13: flags |= 0x2000; break;
                case 14: flags |= 0x4000; break;
                default: rd.skipElement(); break;
            }
        }

        section.setEventFlags(flags);
    }

    private static void readMcds(XmlNodeReader rd, Document2 section)
    {
        while (rd.seekElement("mcds"))
        {
            switch (tagLookup.find(rd.getLocalName()))
            {
                // Only mcd children are read, and each one may overwrite the macro name set by the
                // one before.
                case 15: readMacroName(rd, section); break;
                default: rd.skipElement(); break;
            }
        }
    }

    private static void readMacroName(XmlNodeReader rd, Document2 section)
    {
        while (rd.hasNextAttribute())
        {
            // Attributes are matched through the same table, so only name (index 17) is stored;
            // the value is dropped when the document has no encryption info.
            switch (tagLookup.find(rd.getLocalName()))
            {
                case 17:
                    if (section.getEncryptionInfo() != null)
                        section.getEncryptionInfo().setMacroName(rd.getValue());
                    break;
            }
        }
    }
}
