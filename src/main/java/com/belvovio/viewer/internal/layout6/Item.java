/*
 * Holds one child entry of a Section. A rank and a sort key drive ItemList ordering, and an index
 * and a parent index are what Section.buildPath follows to join texts. It also keeps state, flags,
 * segments, a locale and a Decimal token value. The text field is written by setText, setSegments
 * and tokenize, so whichever of them runs last decides it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.core.model.layout6.base.arrays.StringOps;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Item {
    private String title;
    private int rank;
    private int parentIndex;
    /**
     * Starts without a value; ItemList.sortAndRenumber later fills it with consecutive whole
     * numbers.
     */
    private Nullable<Double> sortKey = new Nullable<Double>();
    private int state;
    private int index;
    private Nullable<Dimension2> segments = new Nullable<Dimension2>();
    private FlagPair flags = new FlagPair(false, false);
    private Decimal tokens = new Decimal();
    private String text;
    /**
     * Each Item builds its own FontInfo with createNew and duplicate; EntryInfo reads it through
     * getLocale.
     */
    private FontInfo locale = FontInfo.createNew().duplicate();

    public final void setTitle(String value) {
        this.title = value;
    }

    Nullable<Dimension2> getSegments() {
        return this.segments;
    }

    void setSegments(Nullable<Dimension2> dimension) {
        // Copies the given value into the existing segments holder instead of replacing the
        // holder.
        dimension.copyTo(this.segments);
        // With a value, text becomes the double converted by TypeHelper.toInt with 14, multiplied
        // by ten and formatted by IntFormatter. Without a value, text becomes empty.
        this.text = dimension.hasValue() ? IntFormatter.format(TypeHelper.toInt(dimension.getValue().getDoubleValue(), 14) * 10, StringDecoder.decode(new byte[]{(byte)-75, (byte)119})) : StringOps.EMPTY;
    }

    final int getRank() {
        return this.rank;
    }

    final void setRank(int value) {
        this.rank = value;
    }

    final void applyFlags(FlagPair value) {
        value.copyTo(this.flags);
    }

    final void tokenize(Decimal tokens) {
        tokens.copyFrom(this.tokens);
        // Formats with the current culture, so the resulting text depends on the culture in effect
        // at call time.
        this.text = tokens.toFormattedString(CultureData.getCurrentCulture());
    }

    public final int getParentIndex() {
        return this.parentIndex;
    }

    public final void setParentIndex(int value) {
        this.parentIndex = value;
    }

    final Nullable<Double> getSortKey() {
        // Returns a copy, so changing the result does not alter this item's key; setSortKey
        // likewise stores a copy.
        return this.sortKey.copy();
    }

    final void setSortKey(Nullable<Double> value) {
        this.sortKey = value.copy();
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int value) {
        this.state = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;

        if (this.text == null) {
            // A null text skips parsing and leaves tokens unchanged.
            return;
        }

        // The one-element array serves as an out parameter for CultureHelper.parseObjects, and
        // copyFrom runs only when parsing succeeds.
        Decimal[] tokenizeResult = new Decimal[1];
        tokenizeResult[0] = new Decimal();
        boolean success = CultureHelper.parseObjects(value, tokenizeResult);
        Decimal temp = tokenizeResult[0];
        if (success) {
            temp.copyFrom(this.tokens);
        }
    }

    final void copyLocale(FontInfo value) {
        value.copyTo(this.locale);
    }

    FontInfo getLocale() {
        return this.locale;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    /**
     * Overwrites both flag values with the pair that FlagPair.fromBoolean builds from the single
     * argument, just as applyFlags does with a pair it is given.
     */
    public final void updateFlags(boolean readonly) {
        FlagPair value = FlagPair.fromBoolean(readonly);
        value.copyTo(this.flags);
    }
}
