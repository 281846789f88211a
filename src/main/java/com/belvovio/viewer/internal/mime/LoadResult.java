/*
 * A message subclass that owns eight named child objects, four filter fields and four parse
 * contexts, plus one paint fill. Each child receives a name string and this instance as its owner,
 * and only the paint fill is exposed.
 */
package com.belvovio.viewer.internal.mime;

public final class LoadResult extends MailMessage2 {
    /**
     * Field initializers run before the constructor body, so filterA, contextC and contextD exist
     * before the fields assigned in the constructor.
     */
    private final FilterField filterA = new FilterField(XorStrings.decode(new byte[0]), this);
    private final FilterField filterB;
    private final FilterField filterC;
    private final ParseContext contextA;
    private final ParseContext contextB;
    private final ParseContext contextC = new ParseContext(XorStrings.decode(new byte[0]), this);
    private final ParseContext contextD = new ParseContext(XorStrings.decode(new byte[0]), this);
    private final FilterField filterD;
    private final PaintFill paint;

    public LoadResult() {
        this.filterB = new FilterField(XorStrings.decode(new byte[0]), this);
        this.filterC = new FilterField(XorStrings.decode(new byte[0]), this);
        this.contextA = new ParseContext(XorStrings.decode(new byte[0]), this);
        this.contextB = new ParseContext(XorStrings.decode(new byte[0]), this);
        this.filterD = new FilterField(XorStrings.decode(new byte[0]), this);
        // The paint fill is created last; getPaint returns this same instance every time.
        this.paint = new PaintFill(XorStrings.decode(new byte[0]), this);
    }

    public final PaintFill getPaint() {
        return this.paint;
    }
}
