/*
 * Detects and loads binary CGM images: canApply inspects the first two bytes of the stream for a
 * BEGIN METAFILE header, and apply parses the stream with a binary reader into a CgmFile, then
 * builds a CgmImage from it.
 */
package com.belvovio.viewer.internal.cgm.image;

import com.belvovio.viewer.internal.codepages.ReadContext;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.imp.DefaultBinaryReader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.internal.messages.MessageCollector;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CgmFormatHandler implements EntityHandler {
    static {
        RecordRegistry.addEntry(15, 22223, 3, 358088509);
    }

    private String extension = ".cgm";

    @Override
    public final boolean canApply(ReadContext context, CacheAwareAllocator entities) {
        try {
            // The two bytes form a 16-bit word, high byte first; bytes 0x00 0x22 give 0x0022,
            // where (0x22 >> 5) & 127 = 1 and 0x22 >> 12 = 0, so the check passes.
            int magic = (((int) (context.getStream().readByte())) << 8) | ((int) (context.getStream().readByte()));
            // binary CGM starts with element class 0, element id 1 (BEGIN METAFILE)
            if ((((magic >> 5) & 127) == 1) && ((magic >> 12) == 0)) {
                return true;
            }
        } catch (com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2 ignored) {
        }

        // A stream shorter than two bytes raises EndOfStreamException2, which is swallowed and
        // yields false.
        return false;
    }

    @Override
    public final Image2 apply(ReadContext context, CacheAwareAllocator entities) {
        RecordRegistry.writeIfAllowed(CgmImage.class, context, 15);
        return new CgmImage().load(readFile(context.getStream()));
    }

    private CgmFile readFile(OutputSink stream) {
        CgmFile file = CgmFile.create();
        DefaultBinaryReader reader = new DefaultBinaryReader(stream, file, new MessageCollector());
        try {
            // Reader messages are copied into the file only after readCommands returns; if it
            // throws, dispose still runs and the exception propagates.
            reader.readCommands();
            file.messages.addRange((ItemList) reader.getMessages());
        } finally {
            if (reader != null)
                reader.dispose();
        }
        return file;
    }
}
