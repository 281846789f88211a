/*
 * Parses one entry that begins at a "dup" marker into an ArcTo and a stack of numbers, and
 * collects the bytes it consumes. The base ContentParseNode drives the matching: reset prepares
 * fresh state, the child nodes for numbers, glyph names and encrypted data report tokens to
 * handleToken, and matchAlternative records which closing marker ended the entry as the ArcTo
 * kind.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.containers.Stack2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class PairOperands extends ContentParseNode implements ValueProvider {
    private Stack2<Double> stack;

    private ArcTo arcTo;

    @Override
    public Stack2<Double> getStack() {
        return this.stack;
    }

    @Override
    public void setStack(Stack2<Double> value) {
        this.stack = value;
    }

    public ArcTo getArcTo() {
        return this.arcTo;
    }

    public void setArcTo(ArcTo value) {
        this.arcTo = value;
    }

    private ObjectList<Byte> bytes;


    public PairOperands(FontMetricsSource dataSource, ContentParseNode parent) {
        super(dataSource, parent);
        this.markers = new byte[][]{Encoding2.getEncoding().getBytes("dup")};
        // The closing markers are "|" or "NP" followed by CR or LF, and "put" followed by CR, LF
        // or nothing.
        this.altMarkers = new byte[][]
                {
                        Encoding2.getEncoding().getBytes("|\r"),
                        Encoding2.getEncoding().getBytes("|\n"),
                        Encoding2.getEncoding().getBytes("NP\r"),
                        Encoding2.getEncoding().getBytes("NP\n"),
                        Encoding2.getEncoding().getBytes("put\r"),
                        Encoding2.getEncoding().getBytes("put\n"),
                        Encoding2.getEncoding().getBytes("put")
                };

        super.setChildren(new ParseNode[]
                {
                        new LayoutContext2(this, dataSource.getStream()),
                        new GlyphNameRef(this, dataSource.getStream()),
                        new EncryptedCharStream(dataSource, this)
                });
    }

    @Override
    public void reset() {
        // Each parse gets a new stack, ArcTo and byte list, all replaced before the base reset
        // runs, so nothing from an earlier entry carries over.
        this.stack = new Stack2<Double>();
        this.arcTo = new ArcTo();
        this.bytes = new ObjectList<Byte>();
        super.reset();
    }

    @Override
    protected byte[] matchAlternative(int toFlush, int[] controlChars) {
        byte[] mark = super.matchAlternative(toFlush, controlChars);
        // Null means no closing marker matched, and the ArcTo kind is left as it was.
        if (mark == null)
            return null;

        // Sets kind 3 for the "|" and "NP" forms and kind 2 otherwise, so a match on "put\n" or a
        // bare "put" sets 2.
        if (ByteArrayHelper.areEqual(mark, Encoding2.getEncoding().getBytes("|\r"))
                || ByteArrayHelper.areEqual(mark, Encoding2.getEncoding().getBytes("|\n"))
                || ByteArrayHelper.areEqual(mark, Encoding2.getEncoding().getBytes("NP\r"))
                || ByteArrayHelper.areEqual(mark, Encoding2.getEncoding().getBytes("NP\n"))) {
            this.arcTo.setKind(3);
        } else {
            this.arcTo.setKind(2);
        }

        return mark;
    }

    @Override
    protected void incrementCounter(int counter) {
        // Records the byte at counter before the base class advances, so the list holds every byte
        // the node consumes, in order.
        this.bytes.addItem(super.data[counter]);
        super.incrementCounter(counter);
    }

    @Override
    public void handleToken(Object token) {
        LayoutContext2 renderingContext;
        if ((renderingContext = TypeHelper.tryCast(token, LayoutContext2.class)) != null) {
            // Integer.MIN_VALUE marks a code not yet set, so only the first number becomes the
            // code, truncated to int, while every number is still pushed. For example, numbers 5
            // and 12 give code 5 and a stack of 5 then 12.
            if (this.arcTo.getCode() == Integer.MIN_VALUE)
                this.arcTo.setCode((int) renderingContext.getValue());

            this.getStack().push(renderingContext.getValue());
        } else {
            EncryptedCharStream encryptedCharStream;
            if ((encryptedCharStream = TypeHelper.tryCast(token, EncryptedCharStream.class)) != null) {
                // Encrypted bytes and a glyph name's encoded bytes both become the ArcTo data, so
                // whichever of these tokens comes last wins.
                this.arcTo.setData(encryptedCharStream.getData());
            } else {
                GlyphNameRef glyphNameRef;
                if ((glyphNameRef = TypeHelper.tryCast(token, GlyphNameRef.class)) != null)
                    this.arcTo.setData(Encoding2.getEncoding().getBytes(glyphNameRef.getName()));
            }
        }

        super.handleToken(token);
    }
}
