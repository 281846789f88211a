/*
 * Registers destinations by name. It builds a header record in the page's font array and a
 * matching table record in the page's FkpTable the first time a name appears, or whenever the
 * name's index breaks a consecutive run. Repeat calls that continue the run reuse the short index
 * saved earlier. The counter and both maps live on the instance, so later destinations can only
 * find earlier ones when the same writer handles both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.pdf.layout.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.CountedBytes;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryTable2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FkpTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FontArray;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FontHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.LayerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.TableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResourceWriter {
    /**
     * Counts created records; its low 32 bits offset the version and checksum, so each created
     * header gets a different value.
     */
    private long counter = 0L;
    /**
     * Last index seen for each name, used to detect a consecutive run.
     */
    private Map<String, Integer> indexByName = new HashMap<String, Integer>();
    /**
     * Short index handed out when the name's records were created, reused by later calls in the
     * same run.
     */
    private Map<String, Short> shortIndexByName = new HashMap<String, Short>();

    public void write(Destination2 destination, TextRenderContext renderContext, TextItemWriter itemWriter,
                      boolean overlay) {

        // Example: name A at index 5 creates records. A at index 6 follows 5, so it reuses them
        // and stores 6. A at index 9 does not follow 6, so it creates new ones.
        boolean create = !indexByName.containsKey(destination.getName());
        if (!create) {
            int index = indexByName.get(destination.getName());
            if (destination.getIndex() != index + 1) {
                create = true;
            } else {
                indexByName.put(destination.getName(), destination.getIndex());
            }
        }

        if (create) {
            // One more than this position becomes the first byte of the entry's panose array.
            int zeroIndex = StringHelper.indexOf(destination.getName(), (char) 0x00);

            FontHeader recordTable = new FontHeader();
            recordTable.setVersion(1309000000 + (int) (counter & 0xFFFFFFFFL));
            recordTable.setChecksum(1608000000L + (counter & 0xFFFFFFFFL));
            recordTable.setSingleEntry(true);
            recordTable.setHasExtra(false);
            recordTable.setHasReserved(true);
            recordTable.setShortValues(new short[]{
                    0x0FFF, 0x0FFF, 0x0FFF, 0x0FFF, 0x0FFF, 0x0FFF, 0x0FFF, 0x0FFF, 0x0FFF
            });

            recordTable.setEntries(new EntryTable2[0x01]);
            recordTable.getEntries()[0] = new EntryTable2();
            recordTable.getEntries()[0].getHeader().setIndex(destination.getIndex());
            recordTable.getEntries()[0].getHeader().setLevel((byte) 0x00);
            recordTable.getEntries()[0].getHeader().setMode((byte) 0x00);
            recordTable.getEntries()[0].getHeader().setBold(false);
            recordTable.getEntries()[0].getHeader().setItalic(false);
            recordTable.getEntries()[0].getHeader().setUnderline(false);
            recordTable.getEntries()[0].getHeader().setStrike(false);
            recordTable.getEntries()[0].getHeader().setOutline(false);
            recordTable.getEntries()[0].getHeader().setPanose(new byte[]{
                    (byte) (zeroIndex + 0x01), 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00
            });

            recordTable.getEntries()[0].getHeader().setCharset((byte) 0x02);
            recordTable.getEntries()[0].getHeader().setWeight(0x00);
            recordTable.getEntries()[0].getHeader().setPitch((byte) 0x00);
            recordTable.getEntries()[0].getHeader().setFamily((byte) 0x00);
            recordTable.getEntries()[0].setSecondEntries(new ArrayList());

            // This one-element array acts as an out parameter. The item writer must fill slot 0,
            // or the getEntries call below throws NullPointerException.
            EntryList2[] entryListVar = new EntryList2[]{null};
            itemWriter.write(destination, renderContext, overlay, entryListVar);
            EntryList2 entryList = entryListVar[0];
            recordTable.getEntries()[0].setFirstEntries(entryList.getEntries());

            recordTable.getEntries()[0].setFooter(new CountedBytes());
            String name = destination.getName();
            recordTable.getEntries()[0].getFooter().setData(Encoding2.getDefault().getBytes(name));
            // The count is the character length of the name, taken separately from the encoded
            // byte array.
            recordTable.getEntries()[0].getFooter().setCount(name.length());

            if (renderContext.getPage().getFontArray() == null) {
                renderContext.getPage().setFontArray(new FontArray());
            }

            renderContext.getPage().getFontArray().getFonts().add(recordTable);

            TableHeader codeRecord = new TableHeader();
            // The table record carries the header's version as its code, which ties together the
            // two records created in this call.
            codeRecord.setCode(recordTable.getVersion());
            codeRecord.setDepth((byte) 0x00);
            codeRecord.setMode((byte) 0x00);
            codeRecord.setColorSpace((byte) 0x00);
            codeRecord.setEntries(new LayerRecord[0x00]);
            if (renderContext.getPage().getFkpTable() == null) {
                renderContext.getPage().setFkpTable(new FkpTable());
            }

            renderContext.getPage().getFkpTable().getRecords().add(codeRecord);
            indexByName.put(destination.getName(), destination.getIndex());
            // The short index is the table's size after the add, which is the 1-based position of
            // the record just added: for example, the third record gives 3.
            destination.setShortIndex((short) renderContext.getPage().getFkpTable().getRecords().size());
            shortIndexByName.put(destination.getName(), destination.getShortIndex());
            counter++;
        } else {
            destination.setShortIndex(shortIndexByName.get(destination.getName()));
        }
    }
}
