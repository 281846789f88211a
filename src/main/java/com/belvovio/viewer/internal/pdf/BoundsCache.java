/*
 * Holds the bounds text of a render cache entry and splits it into eight numeric coordinates.
 * applyData lets the base class apply the node first, then stores the node's non-empty text as the
 * bounds and parses it. Each whitespace-separated integer is divided by 1000 and written, in
 * order, to coord0 through coord7. deepClone carries the bounds string over to the copy.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class BoundsCache extends BaseElement {
    public final String getBounds() {
        return bounds;
    }
    public final void setBounds(String value) {
        // A null value is ignored and the previous bounds stay; an empty string is stored and
        // makes parseBounds return without changes.
        if (value == null)
            return;
        bounds = value;
    }
    private String bounds;
    public final double getCoord0() {
        return coord0;
    }
    public final void setCoord0(double value) {
        coord0 = value;
    }
    private double coord0;
    public final double getCoord1() {
        return coord1;
    }
    public final void setCoord1(double value) {
        coord1 = value;
    }
    private double coord1;
    public final void setCoord2(double value) {
        coord2 = value;
    }
    private double coord2;
    public final void setCoord3(double value) {
        coord3 = value;
    }
    private double coord3;
    public final void setCoord4(double value) {
        coord4 = value;
    }
    private double coord4;
    public final void setCoord5(double value) {
        coord5 = value;
    }
    private double coord5;
    public final void setCoord6(double value) {
        coord6 = value;
    }
    private double coord6;
    public final void setCoord7(double value) {
        coord7 = value;
    }
    private double coord7;

    public BoundsCache() {
    }

    @Override
    public Object deepClone() {
        BoundsCache clone = (BoundsCache) super.deepClone();
        // The clone's bounds are set from this instance after the base class has made the copy.
        clone.setBounds(getBounds());
        return clone;
    }

    @Override
    void applyData(ParseContext context, XmlNode2 node) {
        super.applyData(context, node);
        // If getNonEmptyText yields null, setBounds keeps the old text and parseBounds then parses
        // whatever bounds were already held.
        setBounds(context.getNonEmptyText(node));
        parseBounds();
    }

    @Override
    BaseElement newInstance() {
        return new BoundsCache();
    }

    @Override
    String getTagName() {
        return "renderCache.bounds";
    }

    private void parseBounds() {
        // Without bounds text the coordinates keep their previous values.
        if (StringHelper.isNullOrEmpty(getBounds())) {
            return;
        }

        // Slots that no token fills stay 0, so with fewer than eight numbers the trailing
        // coordinates are set to zero.
        double[] values8 = new double[8];
        int index8 = 0;
        TextBuilder builder = new TextBuilder();
        // A run of whitespace characters ends one token; empty tokens are skipped.
        for (int index = 0; index < getBounds().length(); index++) {
            char ch = getBounds().charAt(index);
            if (!Char.isWhitespace(ch)) {
                builder.append(ch);
            } else if (builder.toString().length() > 0) {
                // Example: "1500 -250 0 0" gives 1.5, -0.25, 0 and 0 for coord0 to coord3, and
                // coord4 to coord7 become 0.
                values8[index8] = IntParser.parse(builder.toString()) / 1000.0;
                index8++;
                builder = new TextBuilder();
            }
        }
        // The last token has no trailing whitespace to close it, so it is flushed here.
        if (builder.toString().length() > 0)
            values8[index8] = IntParser.parse(builder.toString()) / 1000.0;

        setCoord0(values8[0]);
        setCoord1(values8[1]);
        setCoord2(values8[2]);
        setCoord3(values8[3]);
        setCoord4(values8[4]);
        setCoord5(values8[5]);
        setCoord6(values8[6]);
        setCoord7(values8[7]);
    }
}
