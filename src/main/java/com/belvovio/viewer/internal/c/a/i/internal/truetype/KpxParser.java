package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Matches from KPX to the end of the line and collects every byte it consumes as text.
 */
class KpxParser extends ContentParseNode {
    public KpxParser(FontMetricsSource p_dataProvider, ContentParseNode p_parent) {
        super(p_dataProvider, p_parent);
        markers = new byte[][]{Encoding2.getAscii().getBytes("KPX")};
        altMarkers = new byte[][]{Encoding2.getAscii().getBytes("\r\n"), Encoding2.getAscii().getBytes("\r"), Encoding2.getAscii().getBytes("\n")};
        super.setChildren(new ParseNode[]{});
    }

    private String name;

    public String adoptChildren() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /* --- Lifecycle --- */
    @Override
    public void reset() {
        name = null;
        buffer = new StringBuilder();
        super.reset();
    }

    /* --- Utility --- */

    @Override
    protected void incrementCounter(int p_offset) {
        byte b0 = data[p_offset];
        // non-ASCII bytes are replaced with '?'
        if ((b0 & 0xFF) > 0x7F) {
            // Bytes above 0x7F become '?', so the text is always ASCII; for example, 0xE9 is
            // stored as '?'.
            b0 = '?';
        }
        buffer.append((char) b0);
        super.incrementCounter(p_offset);
    }


    /* --- Notification Handlers --- */

    /**
     * Adds the specified result to the file
     *
     * @param p_token The result to add
     */
    @Override
    public void handleToken(Object p_token) {
        super.handleToken(p_token);
    }

    /**
     * Notifies the parent about the parsed result
     */
    @Override
    protected void notifyListener() {
        // The name is set only on notification; between reset and this point it is null.
        name = buffer.toString();
        super.notifyListener();
    }


    /**
     * Collects the characters of the parsed name.
     */
    private StringBuilder buffer;
}
