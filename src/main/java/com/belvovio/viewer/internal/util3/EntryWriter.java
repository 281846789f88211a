/*
 * Writes named, timestamped entries through a PackageWriterTarget over a ByteSource: the
 * constructor opens the target, each writeEntry adds one entry and copies its content, and finish
 * must come last.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.visio.CalendarDate;
import com.belvovio.viewer.internal.visio.core.zip.PackageEntry;
import com.belvovio.viewer.internal.visio.core.zip.PackageWriterTarget;
import com.belvovio.viewer.internal.visio.port.system.io.ByteSource;

public class EntryWriter
{

    private PackageWriterTarget writer;

    public EntryWriter(ByteSource target)
            throws Exception
    {
        writer = new PackageWriterTarget(target);
        writer.write(1);
    }

    public void writeEntry(String name, ByteSource content)
            throws Exception
    {
        PackageEntry entry = new PackageEntry(name);
        entry.setTime(CalendarDate.now());
        writer.write(entry);

        int read;
        byte[] buf = new byte[1024];
        // Copies in 1024-byte chunks until a read yields no positive count; each read's count is
        // passed to the writer.
        do
        {
            read = content.read(buf, 0, buf.length);
            writer.write(buf, 0, read);
        } while (read > 0);

        writer.flush();
        writer.closeEntry();
    }

    public void finish()
            throws Exception
    {
        writer.flush();
        writer.close();
    }
}
