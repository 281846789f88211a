/*
 * Parses a drawing's summary information from a byte array into a SummaryInfoData, which the
 * constructor attaches to the header right away, and writes it back through gSY. b() reads, in a
 * fixed order, eight length-prefixed strings, a date value, two Julian dates, an int16 count and
 * that many key/value pairs, which go into the header's custom properties; b(x) writes the same
 * sequence. Each read helper advances the shared cursor i_3, so the calls in b() must keep this
 * order. Strings are decoded with getEncoding(), which starts as the constructor's code page.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fd;

import com.belvovio.viewer.internal.codepages.e_2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.summaryinfo.SummaryInfoData;
import com.belvovio.viewer.internal.c.a.cd.g.bits.A;
import com.belvovio.viewer.internal.c.a.cd.g.bits.aB;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ae;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.i;

import java.util.Map;

public class SummaryInfoReader extends com.belvovio.viewer.internal.c.a.cd.g.eW.d {
    protected CadHeader header;
    protected byte[] data;
    protected SummaryInfoData summaryInfo;
    private e_2 encoding;

    public final e_2 getEncoding() {
        return encoding;
    }

    public final void setEncoding(e_2 value) {
        encoding = value;
    }

    public SummaryInfoReader(byte[] data, aB cadImage) {
        this(data, cadImage, e_2.Default);
    }

    public SummaryInfoReader(byte[] data, aB cadImage, e_2 defaultCodePage) {
        super(new s());
        this.data = data;
        this.header = cadImage.bYr();
        setEncoding(defaultCodePage);
        this.summaryInfo = new SummaryInfoData();
        // Because the object is registered before b() runs, the header already holds it even if
        // parsing throws partway through.
        cadImage.bYr().setSummaryInfo(this.summaryInfo);
    }

    @Override
    public void b() {
        summaryInfo.setTitle(f());
        summaryInfo.setSubject(f());
        summaryInfo.setAuthor(f());
        summaryInfo.setKeywords(f());
        summaryInfo.setComments(f());
        summaryInfo.setLastSavedBy(f());
        // The last-saved-by name is also copied into the header's LASTSAVEDBY property as soon as
        // it is read.
        setHeaderString(CadHeaderAttribute.LASTSAVEDBY, summaryInfo.getLastSavedBy());
        summaryInfo.setRevisionNumber(f());
        summaryInfo.setHyperlinkBase(f());
        summaryInfo.a(readDateValue().btB());

        summaryInfo.a(readJulianDate().btm());
        summaryInfo.b(readJulianDate().btm());

        short count = readInt16();

        for (int i = 0; i < count; i++) {
            try {
                String key = f();
                String value = f();
                // Both strings are read before this check, so the cursor has already moved past
                // the pair when the loop stops.
                if (key == null) {
                    break;
                }

                // A repeated key replaces the earlier value, since the map keeps one entry per
                // key.
                header.getCustomProperties().put(key, value);
            } catch (Throwable ex) {
            }

        }
    }

    @Override
    public void b(x bitBuffer) {
        writeString(summaryInfo.getTitle());
        writeString(summaryInfo.getSubject());
        writeString(summaryInfo.getAuthor());
        writeString(summaryInfo.getKeywords());
        writeString(summaryInfo.getComments());
        writeString(summaryInfo.getLastSavedBy());
        writeString(summaryInfo.getRevisionNumber());
        writeString(summaryInfo.getHyperlinkBase());

        writeDateValue(summaryInfo.a().btB());

        writeJulianDate(summaryInfo.b().btm());
        writeJulianDate(summaryInfo.c().btm());


        // The size is narrowed to short to match the int16 count that b() reads; the pairs then
        // follow in the map's iteration order.
        gSY.f((short) header.getCustomProperties().size());

        for (Map.Entry<String, String> entry : header.getCustomProperties().entrySet()) {
            // Pairs go through writeString, like the strings above.
            writeString(entry.getKey());
            writeString(entry.getValue());
        }
    }

    @Override
    public String f() {
        // The two-byte prefix counts bytes, not characters, so a string of strLen bytes moves the
        // cursor 2 + strLen, e.g. 7 for a five-byte title.
        short strLen = A.f(data, (int) this.i_3);
        this.i_3 += 2;
        byte[] value = A.a(data, (int) this.i_3, strLen, 1);
        String str = A.a(value, 0, getEncoding());
        this.i_3 += strLen;

        return str;
    }

    protected final short readInt16() {
        short result = A.f(data, (int) this.i_3);
        this.i_3 += 2;

        return result;
    }

    protected final ae readDateValue() {
        short julianDate = A.f(data, (int) this.i_3);
        this.i_3 += 4;
        int milSecs = A.a(data, (int) this.i_3);
        this.i_3 += 4;
        return toDateValue(julianDate, milSecs);
    }

    protected final void writeDateValue(ae dateValue) {
        int integralPart = dateValue.a();
        int milSecs = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(Double.valueOf(ae.f(dateValue, ae.a(integralPart)).i()), 14);
        gSY.c(integralPart);
        gSY.c(milSecs);
    }

    protected final i readJulianDate() {
        long startPos = this.i_3;
        try {
            int julianDate = A.a(data, (int) this.i_3);
            this.i_3 += 4;
            int milSecs = A.a(data, (int) this.i_3);
            this.i_3 += 4;
            return toJulianDate(julianDate, milSecs);
        } catch (RuntimeException ex) {
            // On failure the cursor is still set eight bytes past the start, the size of one
            // Julian date, so the fields after it stay aligned, and i.fdU is returned instead.
            this.i_3 = startPos + 8;
            return i.fdU;
        }
    }

    protected final void writeJulianDate(i julianDate) {
        int secondsPart = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(Double.valueOf(julianDate.bti().i()), 14);
        int milSecsPart = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(Double.valueOf(julianDate.c((double) -secondsPart).v()), 14);
        // 2415019 is added here because toJulianDate subtracts it on read; a stored day value of
        // 2415020 reads back as i.by(1).
        gSY.c(2415019 + milSecsPart);
        gSY.c(secondsPart);
    }

    protected void writeString(String str) {
        gSY.b(getEncoding(), str, true);
    }

    protected void setHeaderString(CadHeaderAttribute attrib, String value) {
        // The container is put into the header map before its item is added; the map holds the
        // same object, so the item is still visible through it.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i val = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        header.getHeaderProperties().put(attrib, val);
        val.addItem(com.belvovio.viewer.internal.c.a.cd.g.fA.a.t(1, value));
    }

    private static i toJulianDate(long days, long milSecs) {
        return i.by(days - 2415019).c(milSecs);
    }

    private static ae toDateValue(long days, long milSecs) {
        return ae.a(days).d(ae.bB(milSecs).btB());
    }

}
