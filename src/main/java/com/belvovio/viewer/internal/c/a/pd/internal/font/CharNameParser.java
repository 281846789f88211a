/*
 * Builds a character name one byte at a time. Each consume call decodes the byte at the given
 * position on its own and appends it to a builder, and finish turns the builder into the name that
 * attachChildren returns. reset sets the name to null and starts a new builder, so it must run
 * before consume; between reset and finish, attachChildren yields null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class CharNameParser extends AbstractParser {
    private String charName;
    private StringBuilder nameBuilder;

    public CharNameParser(CffIndexContext parseContext, AbstractParser parent) {
        super(parseContext, parent);
        this.endPatterns = new byte[][]{Encoding2.getEncoding().getBytes("C"), Encoding2.getEncoding().getBytes("CH")};
        this.startPatterns = new byte[][]{Encoding2.getEncoding().getBytes("\r\n"), Encoding2.getEncoding().getBytes("\r"), Encoding2.getEncoding().getBytes("\n")};
        // The child array is empty, so the name comes only from bytes passed to consume.
        super.setChildren(new ParserElement[0]);
    }

    public String attachChildren() {
        return this.charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    @Override
    public void reset() {
        this.charName = null;
        this.nameBuilder = new StringBuilder();
        super.reset();
    }

    @Override
    protected void consume(int position) {
        this.nameBuilder.append(Encoding2.getEncoding().getString(new byte[]{this.data[position]}));
        super.consume(position);
    }

    @Override
    public void accept(Object attached) {
        super.accept(attached);
    }

    @Override
    protected void finish() {
        // An element that finishes without consuming any byte gets an empty name rather than null.
        this.charName = this.nameBuilder.toString();
        super.finish();
    }
}
