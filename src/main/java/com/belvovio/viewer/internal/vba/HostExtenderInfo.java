/*
 * Holds host extender data read from a line-oriented text stream: first the extender records, then
 * one line taken as the name. write emits the two in the same order, so a read followed by a write
 * keeps the layout.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.engine.shared.common.streams.LineReader;
import com.belvovio.viewer.internal.core.engine.shared.common.streams.TextWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;

class HostExtenderInfo {
    private ExtenderRecords records = new ExtenderRecords();
    private String name;

    void read(LineReader reader) {
        records.read(reader);
        name = reader.readLine();
    }

    void write(TextWriter writer) {
        records.write(writer);
        writer.write(name);
    }

    /**
     * The value goes only to the records; the name field read from the stream is left unchanged.
     */
    void setName(String value) {
        records.setName(value);
        writeInfoBanner();
    }

    private void writeInfoBanner() {
        MutableString sb = new MutableString(name);
        sb.appendString("[Host Extender Info]");
    }
}
