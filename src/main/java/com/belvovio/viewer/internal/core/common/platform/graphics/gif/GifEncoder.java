/*
 * Writes a GIF89a stream in stages. create emits the signature, the logical screen descriptor and
 * an optional global palette, then wraps the stream. Each beginFrame emits a graphic control
 * extension and hands out a GifFrameEncoder that writes the frame itself. Only one frame may be
 * open at a time: activeFrame records it until endFrame releases it, which the frame encoder's
 * dispose does. Palettes are written with their entry count rounded up to a power of two.
 */
package com.belvovio.viewer.internal.core.common.platform.graphics.gif;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.gif.LogicalScreenDescriptor;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.gif.PaletteWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class GifEncoder implements Disposable {

    private GifFrameEncoder activeFrame = null;
    public final AsyncStream stream;

    private GifEncoder(AsyncStream stream) {
        this.stream = stream;
    }

    @Override
    public final void dispose() {

    }

    public static GifEncoder create(AsyncStream stream, Point2 size, IList2<ColorRgb> globalPalette, byte backgroundIndex) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }

        byte[] buf;

        // The six-byte signature GIF89a, encoded as ASCII.
        buf = Encoding3.getAscii().getBytes(StringUtil.concat("GIF", "89a"));
        stream.write(buf, 0, buf.length);

        LogicalScreenDescriptor lsd = new LogicalScreenDescriptor();
        // GIF stores dimensions in 16 bits, so only the low 16 bits are kept; a width of 70000 is
        // written as 4464.
        lsd.width = size.x & 0xffff;
        lsd.height = size.y & 0xffff;
        lsd.backgroundIndex = backgroundIndex;
        if (globalPalette != null && globalPalette.size() > 0) {
            lsd.colorTableSize = globalPalette.size();

            // A one-element array serves as an in/out argument for roundUpPow2; a five-colour
            // palette becomes a table size of 8.
            int[] _tempVar1 = {lsd.colorTableSize};
            roundUpPow2(_tempVar1);
            lsd.colorTableSize = _tempVar1[0];
        }

        lsd.writeTo(stream);

        if (lsd.colorTableSize > 0)
            PaletteWriter.writePalette(stream, lsd.colorTableSize, globalPalette, new ColorRgb());

        return new GifEncoder(stream);
    }


    public final GifFrameEncoder beginFrame(int delayTimeCs) {
        if (activeFrame != null) {
            throw new ImageFormatException("GifFrameEncoder begun already.");
        }
        // 0x21 introduces an extension block and 0xF9 labels it a graphic control extension, as
        // the GIF format defines.
        stream.writeByte((byte) 0x21);

        stream.writeByte((byte) 0xf9);

        GraphicControlExtension gce = new GraphicControlExtension();
        // delayTimeCs is in hundredths of a second, the unit GIF uses for frame delay.
        gce.delay = delayTimeCs;
        gce.transparentIndex = -1;
        gce.writeTo(stream);

        activeFrame = new GifFrameEncoder(this);
        return activeFrame;
    }

    public final void endFrame(GifFrameEncoder frameEncoder) {
        // A call with any encoder other than the active one is ignored, so a stale or repeated
        // dispose cannot close a newer frame.
        if (activeFrame != frameEncoder) {
            return;
        }
        activeFrame = null;
    }

    // Rounds sz[0] up to a power of two, at least 2
    public static void roundUpPow2(int[] sz) {
        // Values below 2 become 2; otherwise i doubles from 2 until it reaches sz[0], so 5 becomes
        // 8 and 8 stays 8.
        if (sz[0] < 2) {
            sz[0] = 2;
        }

        int i = 2;
        for (; i < sz[0]; i *= 2) ;
        sz[0] = i;
    }
}
