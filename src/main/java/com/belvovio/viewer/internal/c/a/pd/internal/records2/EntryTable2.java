/*
 * Reads and writes a record made of a FileHeader, two runs of Sprm entries and a CountedBytes
 * footer, in that order. The header's pad2 and pad1 bytes hold the byte lengths of the first and
 * second run. writeText must therefore read the header before either run, and writeBinary must
 * fill those bytes in before writing the header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import java.util.ArrayList;
import java.util.List;

public class EntryTable2 extends AbstractMlWriter {
    private FileHeader header = new FileHeader();
    private List<Sprm> firstEntries = new ArrayList<>();
    private List<Sprm> secondEntries = new ArrayList<>();
    private CountedBytes footer = new CountedBytes();

    public FileHeader getHeader() {
        return header;
    }

    public void setHeader(FileHeader header) {
        this.header = header;
    }

    public List<Sprm> getFirstEntries() {
        return firstEntries;
    }

    public void setFirstEntries(List<Sprm> firstEntries) {
        this.firstEntries = firstEntries;
    }

    public List<Sprm> getSecondEntries() {
        return secondEntries;
    }

    public void setSecondEntries(List<Sprm> secondEntries) {
        this.secondEntries = secondEntries;
    }

    public CountedBytes getFooter() {
        return footer;
    }

    public void setFooter(CountedBytes footer) {
        this.footer = footer;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        getHeader().visitText(reader);

        // The mask reads the length as unsigned, so a stored 0xC8 gives 200 rather than -56. The
        // loop stops after the first Sprm that ends at or past the limit.
        long pad2End = reader.getBaseStream().getPosition() + (getHeader().getPad2() & 0xff);
        while (reader.getBaseStream().getPosition() < pad2End) {
            Sprm value = new Sprm();
            value.read(reader);
            firstEntries.add(value);
        }

        long pad1End = reader.getBaseStream().getPosition() + (getHeader().getPad1() & 0xff);
        while (reader.getBaseStream().getPosition() < pad1End) {
            Sprm value = new Sprm();
            value.read(reader);
            secondEntries.add(value);
        }

        getFooter().visitText(reader);
    }


    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Entries are written to a buffer first so the header can carry their byte counts.
        BinaryWriter temp = new BinaryWriter(new MemoryStream2());
        for (Sprm value : getFirstEntries()) {
            value.write(temp);
        }
        // Each run must fit in 255 bytes, because the cast keeps only the low 8 bits of the
        // length.
        getHeader().setPad2((byte) temp.getBaseStream().getLength());
        for (Sprm value : getSecondEntries()) {
            value.write(temp);
        }
        // The buffer now holds both runs, so the second run's length is the total minus the first;
        // for example 30 - 12 = 18.
        getHeader().setPad1((byte) ((temp.getBaseStream().getLength() - (getHeader().getPad2() & 0xff))));
        getHeader().visitBinary(writer);
        // The buffered entries go right after the header, the order in which writeText reads them.
        writer.writeBytes(((MemoryStream2) temp.getBaseStream()).toArray());
        getFooter().visitBinary(writer);
    }
}
