/*
 * Filters text down to the code points a font encoder accepts, then writes that encoder's CMap and
 * a composefont line into a document. The same encoder sees every encodeText call and then backs
 * writeCMap.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class FontCMapWriter {
    private CharEncoder charEncoder;
    private StringEscaper cmapWriter;
    private StringBuilder hexBuffer = new StringBuilder();

    FontCMapWriter(Font4 font) {
        charEncoder = font.createEncoder(false, true, false);
        cmapWriter = new StringEscaper(charEncoder);
        // always include the white-space code
        charEncoder.encode(32);
    }

    final String encodeText(String text) {
        hexBuffer.setLength(0);
        CodePoints codePoints = new CodePoints(text);
        try {
            for (int codePoint : codePoints) {
                // Code points the encoder rejects, shown by a negative result, are dropped rather
                // than replaced.
                if (charEncoder.encode(codePoint) >= 0) {
                    ArchiveUtil.append(hexBuffer, ArchiveUtil.toChar(codePoint));
                }
            }
        } finally {
        }
        return hexBuffer.toString();
    }

    final void writeCMap(Document3 document) throws Exception {
        charEncoder.setOutput(document);
        Resampler resampler = new Resampler(document);
        cmapWriter.write(resampler, StringUtil.format("AWCMap{0}", getCMapName()));
        // Both lines use getCMapName() as the {0} argument, so the composefont line names the same
        // CMap just written.
        resampler.writeLine("/AW{0} /AWCMap{0} [/{0}] composefont pop", getCMapName());
    }

    final String getCMapName() {
        return charEncoder.getEncoding().getName();
    }
}
