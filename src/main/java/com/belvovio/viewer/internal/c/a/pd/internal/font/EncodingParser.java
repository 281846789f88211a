/*
 * Parses one encoding or charstring entry ending in put, | or NP, such as "dup 2 /one put", into a
 * SimpleGlyph. The child tokens pass numbers, a glyph name or a charstring program to accept,
 * which copies them into state and pushes every number onto the numbers stack. matchStart
 * recognises the terminator and records in the glyph's kind which form ended the entry. reset has
 * to run before parsing, because it creates the list, the glyph and the byte buffer that accept
 * and consume write to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class EncodingParser extends AbstractParser implements IOperandStack {

    private GenericList<Byte> bytes;
    private ObjectList<Double> numbers;
    private SimpleGlyph state;

    public EncodingParser(CffIndexContext source, AbstractParser parent) {
        super(source, parent);
        // e.g.
        // 0 /.notdef put
        // dup 1 /zero put
        // dup 2 /one put
        endPatterns = new byte[][]{
                Encoding2.getDefault().getBytes("dup")
        };
        startPatterns = new byte[][]{
                Encoding2.getDefault().getBytes("|\r"),
                Encoding2.getDefault().getBytes("|\n"),
                Encoding2.getDefault().getBytes("NP\r"),
                Encoding2.getDefault().getBytes("NP\n"),
                Encoding2.getDefault().getBytes("put\r"),
                Encoding2.getDefault().getBytes("put\n"),
                Encoding2.getDefault().getBytes("put")
        };
        super.setChildren(new TokenNode[]{
                new NumberToken(this, source.getData()),
                new NameTokenParser(this, source.getData()),
                new Type1CharStringParser(source, this)
        });
    }

    @Override
    public ObjectList<Double> getNumbers() {
        return this.numbers;
    }

    @Override
    public void setNumbers(ObjectList<Double> value) {
        this.numbers = value;
    }

    public SimpleGlyph attachChildren() {
        return this.state;
    }
    public void setState(SimpleGlyph value) {
        this.state = value;
    }

    @Override
    public void reset() {
        this.numbers = new ObjectList<>();
        this.state = new SimpleGlyph();
        this.bytes = new GenericList<Byte>();

        super.reset();
    }

    @Override
    protected byte[] matchStart(int offset, int[] index) {
        // The kind is set only when the base matching has found a terminator: 3 for the '|' and
        // 'NP' forms followed by CR or LF, and 2 for every 'put' form, including a bare "put".
        byte[] start = super.matchStart(offset, index);

        if (start == null) {
            return null;
        }

        if (ByteMatcher.areEqual(start, Encoding2.getDefault().getBytes("|\r"))
                || ByteMatcher.areEqual(start, Encoding2.getDefault().getBytes("|\n"))
                || ByteMatcher.areEqual(start, Encoding2.getDefault().getBytes("NP\r"))
                || ByteMatcher.areEqual(start, Encoding2.getDefault().getBytes("NP\n"))) {
            state.setKind(3);
        } else {
            state.setKind(2);
        }

        return start;
    }

    @Override
    protected void consume(int offset) {
        // Every consumed byte is recorded in bytes before delegating. reset replaces this list for
        // each entry.
        this.bytes.addItem(this.data[offset]);
        super.consume(offset);
    }

    @Override
    public void accept(Object value) {
        NumberToken number;

        if ((number = TypeHelper.as(value, NumberToken.class)) != null) {
            // While kind still equals Integer.MIN_VALUE, each number also becomes the glyph code,
            // truncated to int. In "dup 2 /one put" the 2.0 gives code 2. Once matchStart has set
            // kind to 2 or 3, numbers no longer change the code.
            if (state.getKind() == Integer.MIN_VALUE) {
                state.setCode((int) number.attachChildren());
            }
            this.getNumbers().push(number.attachChildren());
        } else {
            Type1CharStringParser program;
            if ((program = TypeHelper.as(value, Type1CharStringParser.class)) != null) {
                state.setCharString(program.getCharStrings());
            } else {
                NameTokenParser nameToken;
                if ((nameToken = TypeHelper.as(value, NameTokenParser.class)) != null) {
                    // The name string is stored as bytes in the default encoding.
                    state.setGlyphName(Encoding2.getDefault().getBytes(nameToken.attachChildren()));
                }
            }
        }

        // super.accept runs for every value, including values whose type matches none of the
        // branches above.
        super.accept(value);
    }
}
