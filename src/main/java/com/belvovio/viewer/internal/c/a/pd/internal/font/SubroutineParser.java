/*
 * Parses an entry that a line break ends into an AttributeEntry. The WordToken child supplies the
 * name, and the two LineToken children supply the value as a string with type 0. matchEnd accepts
 * at every offset, so parsing can begin anywhere, and a CR LF, CR or LF pattern ends the entry.
 * reset creates a fresh entry and numbers list and re-enables the WordToken, which turns itself
 * off after one word.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class SubroutineParser extends AbstractParser implements IOperandStack {
    private AttributeEntry result;

    private ObjectList<Double> numbers;

    public SubroutineParser(CffIndexContext source, AbstractParser parent) {
        super(source, parent);
        endPatterns = new byte[0][];

        startPatterns = new byte[][]{
                Encoding2.getDefault().getBytes("\r\n"),
                Encoding2.getDefault().getBytes("\r"),
                Encoding2.getDefault().getBytes("\n")
        };
        GenericList<TokenNode> nodes = new GenericList<>();
        nodes.addItem(new WordToken(this, source.getData()));
        nodes.addItem(new LineToken(source, this));
        // Both LineToken children report through accept. When both match, the second overwrites
        // the value set by the first.
        nodes.addItem(new LineToken(source, this));

        super.setChildren(nodes.toArray(new TokenNode[0]));
    }

    public AttributeEntry attachChildren() {
        return result;
    }

    public void setResult(AttributeEntry value) {
        this.result = value;
    }

    @Override
    public ObjectList<Double> getNumbers() {
        return this.numbers;
    }

    @Override
    public void setNumbers(ObjectList<Double> value) {
        this.numbers = value;
    }

    @Override
    public void reset() {
        result = new AttributeEntry();
        numbers = new ObjectList<>();

        ((WordToken) super.getChildren()[0]).setEnabled(true);

        super.reset();
    }

    @Override
    protected boolean matchEnd(int offset, byte[][] ends, int[] index) {
        // Always reports a match at the current offset with a zero-length pattern.
        index[0] = offset;
        ends[0] = new byte[0];
        return true;
    }

    @Override
    protected void consume(int offset) {
        super.consume(offset);
    }

    @Override
    public void accept(Object value) {
        WordToken word;
        if ((word = TypeHelper.as(value, WordToken.class)) != null) {
            result.setName(word.attachChildren());
        } else {
            LineToken line;
            if ((line = TypeHelper.as(value, LineToken.class)) != null) {
                result.setValue((Object) line.attachChildren());
                result.setType(0);
            }
        }

        super.accept(value);
    }
}
