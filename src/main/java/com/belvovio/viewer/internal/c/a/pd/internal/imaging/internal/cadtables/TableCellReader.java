/*
 * Collects the values of one table cell from a stream of code/value pairs and keeps them for later
 * output. Each field is a value object built with one number, and readCell fills them by matching
 * the number that getLength() returns on each incoming pair against those numbers. Parsing starts
 * at an optional 171 pair, skips any code it does not know, and stops after the 304 pair, handing
 * the caller the first pair that follows the cell. TableEntity.writeCells later reads the same
 * fields back through the getters to write the cell out in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cadtables;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

/**
 * Holds the group code values of a single table cell.
 */
public class TableCellReader {

    /**
     * Every field starts as a value object tied to its code, so a cell whose stream omits a code
     * still holds the object created here when it is written out.
     */
    private ShortValue tag171 = new ShortValue(171);
    private ShortValue tag172 = new ShortValue(172);
    private ShortValue tag173 = new ShortValue(173);
    private ShortValue tag174 = new ShortValue(174);
    private ShortValue tag175 = new ShortValue(175);
    private ShortValue tag176 = new ShortValue(176);
    /**
     * Code 91 is the only one held as an IntegerValue; the other whole-number codes use
     * ShortValue, so its setter takes the wider type.
     */
    private IntegerValue counter91 = new IntegerValue(91);
    private ShortValue tag178 = new ShortValue(178);
    private ShortValue tag145 = new ShortValue(145);
    private StringValue handle344 = new StringValue(344);
    /**
     * Codes 1, 2 and 7 are string values, like the 144, 300-range and 340-range fields around
     * them.
     */
    private StringValue text1 = new StringValue(1);
    private StringValue text2 = new StringValue(2);
    private StringValue handle340 = new StringValue(340);
    private StringValue handle144 = new StringValue(144);
    private ShortValue tag179 = new ShortValue(179);
    private StringValue handle331 = new StringValue(331);
    private StringValue handle300 = new StringValue(300);
    private StringValue text7 = new StringValue(7);
    /**
     * Code 140 is the cell's single DoubleValue field.
     */
    private DoubleValue value140 = new DoubleValue(140);
    private ShortValue tag170 = new ShortValue(170);
    private ShortValue tag64 = new ShortValue(64);
    private ShortValue tag63 = new ShortValue(63);
    private ShortValue tag69 = new ShortValue(69);
    private ShortValue tag65 = new ShortValue(65);
    private ShortValue tag66 = new ShortValue(66);
    private ShortValue tag68 = new ShortValue(68);
    private ShortValue tag279 = new ShortValue(279);
    private ShortValue tag275 = new ShortValue(275);
    private ShortValue tag276 = new ShortValue(276);
    private ShortValue tag278 = new ShortValue(278);
    private ShortValue tag283 = new ShortValue(283);
    private ShortValue tag289 = new ShortValue(289);
    private ShortValue tag285 = new ShortValue(285);
    private ShortValue tag286 = new ShortValue(286);
    private ShortValue tag288 = new ShortValue(288);
    /**
     * Codes 90, 92, 93 and 94 are stored as ShortValue even though 91, which sits between them, is
     * an IntegerValue.
     */
    private ShortValue tag92 = new ShortValue(92);
    private StringValue handle301 = new StringValue(301);
    private ShortValue tag93 = new ShortValue(93);
    private ShortValue tag90 = new ShortValue(90);
    private ShortValue tag94 = new ShortValue(94);
    private StringValue handle302 = new StringValue(302);
    /**
     * handle304 is filled last: readCell stops at the first 304 pair and reads it into this field,
     * so this field marks the end of the cell.
     */
    private StringValue handle304 = new StringValue(304);

    /**
     * Getters hand back the field object itself, not a copy, so changes made through a returned
     * value show up when the cell is written.
     */
    public final ShortValue getTag64() {
        return tag64;
    }

    /**
     * Setters swap the object; because readCell calls readFrom on whatever object a field holds at
     * that moment, a value set before parsing receives the parsed data, and one set afterwards
     * replaces what was parsed.
     */
    public final void setTag64(ShortValue value) {
        tag64 = value;
    }

    public final ShortValue getTag63() {
        return tag63;
    }

    public final void setTag63(ShortValue value) {
        tag63 = value;
    }

    public final ShortValue getTag69() {
        return tag69;
    }

    public final void setTag69(ShortValue value) {
        tag69 = value;
    }

    public final ShortValue getTag65() {
        return tag65;
    }

    public final void setTag65(ShortValue value) {
        tag65 = value;
    }

    public final ShortValue getTag66() {
        return tag66;
    }

    public final void setTag66(ShortValue value) {
        tag66 = value;
    }

    public final ShortValue getTag68() {
        return tag68;
    }

    public final void setTag68(ShortValue value) {
        tag68 = value;
    }

    public final ShortValue getTag279() {
        return tag279;
    }

    public final void setTag279(ShortValue value) {
        tag279 = value;
    }

    public final ShortValue getTag275() {
        return tag275;
    }

    public final void setTag275(ShortValue value) {
        tag275 = value;
    }

    public final ShortValue getTag276() {
        return tag276;
    }

    public final void setTag276(ShortValue value) {
        tag276 = value;
    }

    public final ShortValue getTag278() {
        return tag278;
    }

    public final void setTag278(ShortValue value) {
        tag278 = value;
    }

    public final ShortValue getTag283() {
        return tag283;
    }

    public final void setTag283(ShortValue value) {
        tag283 = value;
    }

    public final ShortValue getTag289() {
        return tag289;
    }

    public final void setTag289(ShortValue value) {
        tag289 = value;
    }

    public final ShortValue getTag285() {
        return tag285;
    }

    public final void setTag285(ShortValue value) {
        tag285 = value;
    }

    public final ShortValue getTag286() {
        return tag286;
    }

    public final void setTag286(ShortValue value) {
        tag286 = value;
    }

    public final ShortValue getTag288() {
        return tag288;
    }

    public final void setTag288(ShortValue value) {
        tag288 = value;
    }

    public final StringValue getText7() {
        return text7;
    }

    public final void setText7(StringValue value) {
        text7 = value;
    }

    public final StringValue getHandle331() {
        return handle331;
    }

    public final void setHandle331(StringValue value) {
        handle331 = value;
    }

    public final ShortValue getTag179() {
        return tag179;
    }

    public final void setTag179(ShortValue value) {
        tag179 = value;
    }

    public final StringValue getHandle340() {
        return handle340;
    }

    public final void setHandle340(StringValue value) {
        handle340 = value;
    }

    public final StringValue getHandle144() {
        return handle144;
    }

    public final void setHandle144(StringValue value) {
        handle144 = value;
    }

    public final ShortValue getTag170() {
        return tag170;
    }

    public final void setTag170(ShortValue value) {
        tag170 = value;
    }

    /**
     * Unlike the other getters this one carries a Field suffix; TableEntity.writeCells uses it to
     * write code 171 first.
     */
    public final ShortValue getTag171Field() {
        return this.tag171;
    }

    public final void setTag171(ShortValue value) {
        this.tag171 = value;
    }

    public final ShortValue getTag172() {
        return this.tag172;
    }

    public final void setTag172(ShortValue value) {
        this.tag172 = value;
    }

    public final ShortValue getTag173() {
        return tag173;
    }

    public final void setTag173(ShortValue value) {
        tag173 = value;
    }

    public final ShortValue getTag174() {
        return tag174;
    }

    public final void setTag174(ShortValue value) {
        tag174 = value;
    }

    public final ShortValue getTag175() {
        return tag175;
    }

    public final void setTag175(ShortValue value) {
        tag175 = value;
    }

    public final ShortValue getTag176() {
        return tag176;
    }

    public final void setTag176(ShortValue value) {
        tag176 = value;
    }

    public final IntegerValue getCounter91() {
        return counter91;
    }

    public final void setCounter91(IntegerValue value) {
        counter91 = value;
    }

    public final ShortValue getTag178() {
        return tag178;
    }

    public final void setTag178(ShortValue value) {
        tag178 = value;
    }

    public final ShortValue getTag145() {
        return tag145;
    }

    public final void setTag145(ShortValue value) {
        tag145 = value;
    }

    public final StringValue getHandle344() {
        return handle344;
    }

    public final void setHandle344(StringValue value) {
        handle344 = value;
    }

    public final DoubleValue getValue140() {
        return value140;
    }

    public final void setValue140(DoubleValue value) {
        value140 = value;
    }

    public final ShortValue getTag92() {
        return tag92;
    }

    public final void setTag92(ShortValue value) {
        tag92 = value;
    }

    public final StringValue getHandle301() {
        return handle301;
    }

    public final void setHandle301(StringValue value) {
        handle301 = value;
    }

    public final ShortValue getTag93() {
        return tag93;
    }

    public final void setTag93(ShortValue value) {
        tag93 = value;
    }

    public final ShortValue getTag90() {
        return tag90;
    }

    public final void setTag90(ShortValue value) {
        tag90 = value;
    }

    public final StringValue getText1() {
        return text1;
    }

    public final void setText1(StringValue value) {
        text1 = value;
    }

    public final StringValue getText2() {
        return text2;
    }

    public final void setText2(StringValue value) {
        text2 = value;
    }

    public final ShortValue getTag94() {
        return tag94;
    }

    public final void setTag94(ShortValue value) {
        tag94 = value;
    }

    public final StringValue getHandle300() {
        return handle300;
    }

    public final void setHandle300(StringValue value) {
        handle300 = value;
    }

    public final StringValue getHandle302() {
        return handle302;
    }

    public final void setHandle302(StringValue value) {
        handle302 = value;
    }

    public final StringValue getHandle304() {
        return handle304;
    }

    public final void setHandle304(StringValue value) {
        handle304 = value;
    }

    /**
     * Consumes pairs from reader starting with current, the pair the caller has already taken, and
     * returns the first pair after this cell's 304 pair, so the caller can keep parsing without
     * losing or rereading a pair. The reader is advanced exactly once per pair handled, skipped
     * pairs included. Example: with current at 171 and the stream continuing 1, 999, 304, X, the
     * method stores 171 and 1, skips 999, stores 304 and returns X.
     */
    public final TypedValue readCell(TypedValue current, CodeReader reader) {
        TypedValue data = current;
        // Code 171 is accepted only as the very first pair; once the loop has started, a 171 falls
        // into the default branch and is skipped without touching tag171.
        if (data.getLength() == 171) {
            tag171.readFrom(data);
            data = reader.next();
        }
        // The loop ends only when the reader yields a pair with code 304; a 304 right at the start
        // (after any 171) leaves every other field holding its initial object.
        while (data.getLength() != 304) {
            // Each recognised code passes the pair to the field built with the same number and
            // then advances; a code that appears twice is passed to the same field both times, so
            // the field keeps whatever its readFrom leaves after the second call.
            switch (data.getLength()) {
                // Cases are independent, so codes other than 171 and 304 may arrive in any order.
                case 1:
                    text1.readFrom(data);
                    data = reader.next();
                    break;
                case 2:
                    text2.readFrom(data);
                    data = reader.next();
                    break;
                case 7:
                    text7.readFrom(data);
                    data = reader.next();
                    break;
                case 63:
                    tag63.readFrom(data);
                    data = reader.next();
                    break;
                case 64:
                    tag64.readFrom(data);
                    data = reader.next();
                    break;
                case 65:
                    tag65.readFrom(data);
                    data = reader.next();
                    break;
                case 66:
                    tag66.readFrom(data);
                    data = reader.next();
                    break;
                case 68:
                    tag68.readFrom(data);
                    data = reader.next();
                    break;
                case 69:
                    tag69.readFrom(data);
                    data = reader.next();
                    break;
                case 90:
                    tag90.readFrom(data);
                    data = reader.next();
                    break;
                // Code 91 goes into the IntegerValue field, the one whole-number code not stored
                // as a ShortValue.
                case 91:
                    counter91.readFrom(data);
                    data = reader.next();
                    break;
                case 92:
                    tag92.readFrom(data);
                    data = reader.next();
                    break;
                case 93:
                    tag93.readFrom(data);
                    data = reader.next();
                    break;
                case 94:
                    tag94.readFrom(data);
                    data = reader.next();
                    break;
                // Code 140 is read into the cell's only floating-point field.
                case 140:
                    value140.readFrom(data);
                    data = reader.next();
                    break;
                case 144:
                    handle144.readFrom(data);
                    data = reader.next();
                    break;
                case 145:
                    tag145.readFrom(data);
                    data = reader.next();
                    break;
                case 170:
                    tag170.readFrom(data);
                    data = reader.next();
                    break;
                case 172:
                    tag172.readFrom(data);
                    data = reader.next();
                    break;
                case 173:
                    tag173.readFrom(data);
                    data = reader.next();
                    break;
                case 174:
                    tag174.readFrom(data);
                    data = reader.next();
                    break;
                case 175:
                    tag175.readFrom(data);
                    data = reader.next();
                    break;
                case 176:
                    tag176.readFrom(data);
                    data = reader.next();
                    break;
                case 178:
                    tag178.readFrom(data);
                    data = reader.next();
                    break;
                case 179:
                    tag179.readFrom(data);
                    data = reader.next();
                    break;
                case 275:
                    tag275.readFrom(data);
                    data = reader.next();
                    break;
                case 276:
                    tag276.readFrom(data);
                    data = reader.next();
                    break;
                case 278:
                    tag278.readFrom(data);
                    data = reader.next();
                    break;
                case 279:
                    tag279.readFrom(data);
                    data = reader.next();
                    break;
                case 283:
                    tag283.readFrom(data);
                    data = reader.next();
                    break;
                case 285:
                    tag285.readFrom(data);
                    data = reader.next();
                    break;
                case 286:
                    tag286.readFrom(data);
                    data = reader.next();
                    break;
                case 288:
                    tag288.readFrom(data);
                    data = reader.next();
                    break;
                case 289:
                    tag289.readFrom(data);
                    data = reader.next();
                    break;
                // Codes 300, 301 and 302 are string values like 304, but unlike 304 they do not
                // end the loop and may appear anywhere before it.
                case 300:
                    handle300.readFrom(data);
                    data = reader.next();
                    break;
                case 301:
                    handle301.readFrom(data);
                    data = reader.next();
                    break;
                case 302:
                    handle302.readFrom(data);
                    data = reader.next();
                    break;
                case 331:
                    handle331.readFrom(data);
                    data = reader.next();
                    break;
                case 340:
                    handle340.readFrom(data);
                    data = reader.next();
                    break;
                case 344:
                    handle344.readFrom(data);
                    data = reader.next();
                    break;
                // Unknown codes, including a 171 after the first pair, are dropped: the reader
                // moves on without storing anything.
                default:
                    data = reader.next();
                    break;
            }
        }

        // The loop exits holding the 304 pair, which has not been consumed yet, so it is stored
        // here before the reader is advanced.
        handle304.readFrom(data);
        // The next pair belongs to whatever follows the cell and is returned unread.
        return reader.next();
    }
}
