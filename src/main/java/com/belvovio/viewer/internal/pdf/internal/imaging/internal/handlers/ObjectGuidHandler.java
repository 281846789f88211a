/*
 * Decodes a GUID-tagged object: it reads the GUID and a version from the stream, then a data block
 * whose length comes from the node, and parses that block with a reader picked by the GUID. The
 * GUID string is looked up in a fixed table, and the table position is the switch case, so the
 * table order and the case numbers must stay in step. The data is parsed from an in-memory copy,
 * so the selected reader cannot run past the block into the outer stream. An unknown GUID throws,
 * and in that case node[0] is left unchanged although the outer stream has already advanced past
 * the data.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.blocks.GuidBlock;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.GuidNode;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType24;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType30;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType36;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType4;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType42;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType45;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType48;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType49;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType50;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType51;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadGuidType7;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.types.ObjectGuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ObjectGuidHandler extends BaseFilter {
    /**
     * Position in this table is the key the switch in apply uses, so a new GUID must be appended
     * here and given a matching case, and reordering entries would send data to the wrong reader.
     */
    private static final KeywordTable objectGuids = new KeywordTable(
        "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
        "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
        "{537E597D-251E-48DA-9664-29CA496B70F8}",
        "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
        "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
        "{718F2615-7933-40E3-A511-5F68FE14DD74}",
        "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
        "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
        "{74D29D05-69A4-4266-9549-3CC52836B632}",
        "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
        "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        GuidNode g = new GuidNode(node[0]);
        BinaryReader guidReader = new BinaryReader(stream);
        // The GUID is read as one int, two shorts and one long, 16 bytes, in that order.
        g.setValue(
                new ObjectGuidValue(guidReader.readInt32(), guidReader.readInt16(), guidReader.readInt16(), guidReader.readInt64()));
        g.setVersion(guidReader.readInt32());
        // The byte count comes from the node's length, not from the stream, so it must already be
        // correct when the node arrives here.
        g.setData(guidReader.readBytes(g.getLength()));

        GuidBlock block = null;
        // A separate reader over just the copied bytes bounds each type reader to this object's
        // data.
        BinaryReader dataReader = new BinaryReader(new MemoryStream2(g.getData()));
        try {
            // The object's GUID selects the reader for its data block.
            switch (objectGuids.getIndex(g.getGuid().toString())) {
            case 0:
                block = ReadGuidType42.read(dataReader);
                break;
            case 1:
                block = ReadGuidType45.read(dataReader);
                break;
            case 2:
                block = ReadGuidType48.read(dataReader);
                break;
            case 3:
                block = ReadGuidType49.read(dataReader);
                break;
            case 4:
                block = ReadGuidType50.read(dataReader);
                break;
            case 5:
                block = ReadGuidType51.read(dataReader);
                break;
            case 6:
                block = ReadGuidType4.read(dataReader);
                break;
            case 7:
                block = ReadGuidType7.read(dataReader);
                break;
            case 8:
                block = ReadGuidType24.read(dataReader);
                break;
            case 9:
                block = ReadGuidType30.read(dataReader);
                break;
            case 10:
                block = ReadGuidType36.read(dataReader);
                break;
            // Any index without a case, including a GUID missing from the table, ends here and
            // throws, and the message carries the GUID.
            default:
                throw new ImagingException(StringUtils.concat(new Object[]{"Unknown ObjectGuid: ", g.getGuid()}));
            }
        } finally {
            // Runs on both success and exception, so the in-memory reader is released even when
            // the GUID is unknown.
            if (dataReader != null)
                dataReader.dispose();
        }

        // Only reached when a reader succeeded, so the block set here is always the parsed result.
        g.setBlock(block);
        node[0] = g;
        return true;
    }
}
