/*
 * Builds one font-table entry from a font record. accept copies the names, panose bytes, charset,
 * family, pitch and signature words into fields. When an embedded font block is available, it also
 * asks the writer for a key and a relationship id. getAttributes and getElements only expose the
 * collected state, so accept must run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.records2.UnicodeCoverageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.DataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public class Wfont implements IXmlWordProperties
{
    private String name;
    private String altName;

    /**
     * Raw panose bytes, written as a "panose1" element only when non-null.
     */
    private byte[] panose;
    private WucharHexNumberType charset;

    private FontFamilyValue family = new FontFamilyValue();
    private WonOfType notTrueType;

    private TableLayoutValue pitch = new TableLayoutValue();

    private Wsig sig;
    private WembedRegular embedRegular;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getAltName()
    {
        return altName;
    }

    public void setAltName(String value)
    {
        altName = value;
    }

    /**
     * Each call overwrites most fields. altName is replaced only by a non-empty value, and
     * embedRegular only when a valid embedded block is found.
     */
    public void accept(UnicodeCoverageRecord font, OpenXmlDocumentWriter xmlDocumentWriter, DataRecord currentTtmbd)
    {
        if (font.getAltName() != null && font.getAltName().length() > 0)
        {
            altName = font.getAltName();
        }

        panose = font.getData().getPanose();
        charset = new WucharHexNumberType(font.getVersion());

        // Remaps the record's family code, for example 0 to 5 and 5 to 0; codes outside 0 to 5
        // keep the previous value.
        switch (font.getSettings().getFamily())
        {
            case 0:
                family.setValue(5);
                break;
            case 1:
                family.setValue(2);
                break;
            case 2:
                family.setValue(4);
                break;
            case 3:
                family.setValue(1);
                break;
            case 4:
                family.setValue(3);
                break;
            case 5:
                family.setValue(0);
                break;
        }

        notTrueType = new WonOfType(!font.getSettings().isTrueType());

        // Pitch is remapped as 0 to 2, 1 to 0 and 2 to 1; other codes keep the previous value.
        switch (font.getSettings().getPitch())
        {
            case 0:
                pitch.setValue(2);
                break;
            case 1:
                pitch.setValue(0);
                break;
            case 2:
                pitch.setValue(1);
                break;
        }

        // Takes six unsigned 32-bit words from the unicode-range bytes at offsets 0 to 20, so that
        // array needs at least 24 bytes.
        sig = new Wsig();
        sig.setUsb0(new WlongHexNumberType(readUInt32(font.getUnicodeRanges(), 0)));
        sig.setUsb1(new WlongHexNumberType(readUInt32(font.getUnicodeRanges(), 4)));
        sig.setUsb2(new WlongHexNumberType(readUInt32(font.getUnicodeRanges(), 8)));
        sig.setUsb3(new WlongHexNumberType(readUInt32(font.getUnicodeRanges(), 12)));

        sig.setCsb0(new WlongHexNumberType(readUInt32(font.getUnicodeRanges(), 16)));
        sig.setCsb1(new WlongHexNumberType(readUInt32(font.getUnicodeRanges(), 20)));

        // Truncation to the first 31 characters happens before the writer lookup below, which
        // therefore receives the shortened name.
        name = font.getName();
        if (name.length() > 31)
        {
            name = StringHelper.substring(name, 0, 31);
        }

        if (xmlDocumentWriter != null)
        {
            // Embedding is attempted only with a writer, a record whose size equals 4294967295L,
            // and an attached stream.
            if (currentTtmbd != null && currentTtmbd.getSize() == 4294967295L && currentTtmbd.stream != null)
            {
                currentTtmbd.stream.setPosition(0);
                BinaryReader reader = new BinaryReader(currentTtmbd.stream);
                // The first two 32-bit words give an end offset and a length. The checks require
                // the block to start and end inside the stream and its length to fit an int-sized
                // array.
                long rootStart = reader.readUInt32() & 0xffffffffL;
                long rootSz = reader.readUInt32() & 0xffffffffL;
                if (rootSz <= rootStart && rootStart <= reader.getBaseStream().getLength() && rootSz <= Integer.MAX_VALUE)
                {
                    embedRegular = new WembedRegular();
                    // Reads the block that ends at rootStart: with rootStart 1000 and rootSz 200,
                    // bytes 800 to 999 are read.
                    reader.getBaseStream().setPosition(rootStart - rootSz);
                    byte[] fontData = reader.readBytes((int)rootSz);

                    String fontKey = null;
                    String fontId = null;
                    // One-element arrays act as output parameters; getFontKeyAndId fills element 0
                    // of each.
                    String[] fontKeyHolder = new String[]{fontKey};
                    String[] fontIdHolder = new String[]{fontId};
                    xmlDocumentWriter.getFontKeyAndId(name, fontData, fontKeyHolder, fontIdHolder);
                    String key = fontKeyHolder[0];
                    String id = fontIdHolder[0];
                    embedRegular.setFontKey(key);
                    embedRegular.setId(id);
                }
            }
        }
    }

    /**
     * Assembles four bytes, least significant first, into a long, masking each byte so nothing is
     * sign-extended. Bytes 01 00 00 80 give 0x80000001 (2147483649) rather than a negative int.
     */
    private static long readUInt32(byte[] data, int offset)
    {
        return (data[offset] & 0xffL)
                | ((data[offset + 1] & 0xffL) << 8)
                | ((data[offset + 2] & 0xffL) << 16)
                | ((data[offset + 3] & 0xffL) << 24);
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        return new XmlWordAttribute[]{new XmlWordAttribute("name", name)};
    }

    @Override
    public XmlWordElement[] getElements()
    {
        // Elements are listed in a fixed order. panose is skipped when absent, while the others
        // are added even if null.
        GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();
        list.addItem(new XmlWordElement("altName", altName));
        if (panose != null)
        {
            list.addItem(new XmlWordElement("panose1", new ActiveBlock(panose)));
        }
        list.addItem(new XmlWordElement("charset", charset));
        list.addItem(new XmlWordElement("family", family));
        list.addItem(new XmlWordElement("notTrueType", notTrueType));
        list.addItem(new XmlWordElement("pitch", pitch));
        list.addItem(new XmlWordElement("sig", sig));

        list.addItem(new XmlWordElement("embedRegular", embedRegular));

        XmlWordElement[] result = new XmlWordElement[list.size()];
        for (int idx = 0; idx < list.size(); ++idx)
        {
            result[idx] = list.get_Item(idx);
        }

        return result;
    }
}
