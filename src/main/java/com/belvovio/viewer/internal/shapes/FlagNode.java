/*
 * Wraps another RangeCursor so that a byte of class flags travels with it, while queries,
 * formatting and resolution are forwarded to the wrapped cursor. Each parse method swaps the
 * wrapped cursor for whatever it parses into and returns the wrapper itself, so the flags stay
 * attached in the parsed result. parseWith and parseWithOptions also put the flags on the shared
 * ParseContext2 during the inner call and then set that field back to -1.
 */
package com.belvovio.viewer.internal.shapes;

// Wraps a token and carries its class flags
class FlagNode implements RangeCursor {
    private RangeCursor inner;
    private final byte flags;

    public FlagNode(byte flags, RangeCursor a) {
        this.flags = flags;
        this.inner = a;
    }

    @Override
    public byte getFlags() {
        return flags;
    }

    // Operand class from the flag bits: reference (0x20), array (0x60) or value (0x40)
    @Override
    public int getOperandClass() {
        // Only bits 0x70 decide the class; the & 0xff changes nothing under that mask. Example:
        // flags 0x25 masks to 0x20 and gives 0x20, 0x6A masks to 0x60 and gives 0x60, and 0x45 or
        // anything below 0x20 gives 0x40.
        switch (flags & 0xff & 0x70) {
            case 32:
            case 48:
                return 0x20;

            case 96:
            case 112:
                return 0x60;

            default:
                return 0x40;
        }
    }

    @Override
    public boolean isReference() {
        return inner.isReference();
    }

    @Override
    public boolean isArea() {
        return inner.isArea();
    }

    @Override
    public boolean hasFlags() {
        return true;
    }

    @Override
    public boolean isCompatibleWith(RangeCursor b, ParseContext2 context) {
        return inner.isCompatibleWith(b, context);
    }

    @Override
    public void appendTo(StringBuilder sb) {
        inner.appendTo(sb);
    }

    @Override
    public void appendFormatted(char[] data, ParseContext2 context, StringBuilder sb) {
        inner.appendFormatted(data, context, sb);
    }

    @Override
    public void bind(FeTransform xform) {
        // The transform may hand back a different cursor, which then becomes the wrapped one.
        inner = xform.apply(inner);
    }

    @Override
    public RangeCursor parseAt(char[] data, ParseContext2 context) {
        RangeCursor sub = inner.parseAt(data, context);

        // A null result is passed up unchanged and the old wrapped cursor is kept.
        if (sub == null) {
            return null;
        }

        // Returning this wrapper rather than sub is what keeps the flags on the parsed cursor.
        inner = sub;

        return this;
    }

    @Override
    public RangeCursor parseWith(char[] data, ParseContext2 context, RecordBuffer out) {
        // Flags are visible to the inner token only while it parses
        context.currentFlags = flags;

        RangeCursor sub = inner.parseWith(data, context, out);

        // Setting the field back to -1 after the inner call keeps these flags from reaching tokens
        // parsed later with the same context.
        context.currentFlags = -1;

        if (sub == null) {
            return null;
        }

        inner = sub;

        return this;
    }

    @Override
    public RangeCursor parseWithOptions(char[] data, ParseContext2 context, RecordBuffer pExpression) {
        // Same pattern as parseWith: the flags sit on the context only around the inner call.
        context.currentFlags = flags;

        RangeCursor sub = inner.parseWithOptions(data, context, pExpression);

        context.currentFlags = -1;

        if (sub == null) {
            return null;
        }

        inner = sub;

        return this;
    }

    @Override
    public Expression resolve(char[] data, ParseContext2 context) {
        return inner.resolve(data, context);
    }
}
