/*
 * Parser that collects bytes into a string: each consumed byte is decoded on its own through
 * Encoding2 and appended to a buffer, and finish turns the buffer into text. The start patterns
 * are the three line-break forms and the end pattern is the bytes of "CC".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class LineTextReader extends AbstractParser {

    private String text;
    private StringBuilder buffer;

    public LineTextReader(CffIndexContext data, AbstractParser parent) {
        super(data, parent);
        this.endPatterns = new byte[][] {
                Encoding2.getInstance().getBytes("CC")
        };
        this.startPatterns = new byte[][] {
                Encoding2.getInstance().getBytes("\r\n"),
                Encoding2.getInstance().getBytes("\r"),
                Encoding2.getInstance().getBytes("\n")
        };
        super.setChildren(new TokenNode[0]);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    @Override
    public void reset() {
        // reset must run before the first consume, because buffer is only created here; it also
        // clears text so a previous result does not survive a new parse.
        this.text = null;
        this.buffer = new StringBuilder();
        super.reset();
    }

    @Override
    protected void consume(int i) {
        this.buffer.append(Encoding2.getInstance().getString(new byte[] {
                this.data[i]
        }));
        super.consume(i);
    }

    @Override
    public void accept(Object visitor) {
        super.accept(visitor);
    }

    @Override
    protected void finish() {
        this.text = this.buffer.toString();
        super.finish();
    }

}
