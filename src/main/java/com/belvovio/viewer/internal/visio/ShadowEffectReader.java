/*
 * Fills an OuterShadowEffect from a shadow element. beforeParse copies the element's attributes
 * into the shadow. parseContent then walks the children and applies a scheme color, an sRGB color
 * with an optional nested alpha, or a standalone alpha. Numeric attributes that are empty or
 * absent leave the shadow's current values unchanged.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.core.util.NumberParser;
import com.belvovio.viewer.internal.visio.system.lang.MessageFormatter;
import com.belvovio.viewer.internal.visio.system.lang.NumberFormatter;
import com.belvovio.viewer.internal.visio.system.lang.text.regex.Regex;

class ShadowEffectReader extends SourceRange
{
    private OuterShadowEffect shadow;

    public ShadowEffectReader(OuterShadowEffect shadow, ReadContext context)
    {
        super(shadow.getShadowNode(), context);

        this.shadow = shadow;
    }

    /**
     * blurRad, dist and dir are parsed with NumberParser into blurRadius, distance and angle, and
     * algn goes through ShadowAlignments.parse.
     */
    @Override
    protected void beforeParse()
    {
        String blurRadius = getAttributes().getString("blurRad", "");
        if (blurRadius != null && blurRadius.length() != 0)
        {
            shadow.blurRadius = NumberParser.parse(blurRadius);
        }
        String distance = getAttributes().getString("dist", "");
        if (distance != null && distance.length() != 0)
        {
            shadow.distance = NumberParser.parse(distance);
        }
        String direct = getAttributes().getString("dir", "");
        if (direct != null && direct.length() != 0)
        {
            shadow.angle = NumberParser.parse(direct);
        }
        String algn = getAttributes().getString("algn", "");
        if (algn != null && algn.length() != 0)
        {
            shadow.setAlignment(ShadowAlignments.parse(algn));
        }

        // Visibility is false only for the literal "0"; an absent attribute reads as "" and leaves
        // the shadow visible, as does any other value.
        String rotWithShape = getAttributes().getString("rotWithShape", "");
        shadow.setVisible(!("0".equals(rotWithShape)));

        String kx = getAttributes().getString("kx", "");
        if (kx != null && kx.length() != 0)
        {
            // kx and ky become the X and Y offsets, widened to double.
            shadow.setOffsetX((double) NumberParser.parse(kx));
        }

        String ky = getAttributes().getString("ky", "");
        if (ky != null && ky.length() != 0)
        {
            shadow.setOffsetY((double) NumberParser.parse(ky));
        }

        // Scale is taken only from a percentage such as "50%" or "-12.5%". The trailing % is
        // trimmed and the number divided by 100, so "50%" gives 0.5. A value without % is ignored.
        String sx = getAttributes().getString("sx", "");
        if (sx != null && sx.length() != 0)
        {
            if (new Regex("-?[0-9]+(\\.[0-9]+)?%").isMatch(sx))
            {
                shadow.setScaleX(NumberFormatter.parse(MessageFormatter.trimEnd(sx, '%')) / 100d);
            }
        }

        String sy = getAttributes().getString("sy", "");
        if (sy != null && sy.length() != 0)
        {
            if (new Regex("-?[0-9]+(\\.[0-9]+)?%").isMatch(sy))
            {
                shadow.setScaleY(NumberFormatter.parse(MessageFormatter.trimEnd(sy, '%')) / 100d);
            }
        }
   
    }

    /**
     * Children other than schemeClr, srgbClr and alpha are passed over.
     */
    @Override
    protected void parseContent() throws Exception
    {
        ValueHolder4 q = new ValueHolder4();
        q.setValue("");
        while (attributes.nextElement(q, getSource().getElementName()))
        {
            if ("schemeClr".equals(q.getValue()))
            {
                readSchemeColor();
            }
            else if ("srgbClr".equals(q.getValue()))
            {
                readSrgbColor();
            }
            else if ("alpha".equals(q.getValue()))
            {
                readAlpha();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // Registers a named handler for each of the three child names that parseContent
        // recognises.
        getHandlers().register("schemeClr", new ElementHandler[] { new ElementHandler(this, "LoadSchemeColor") });
        getHandlers().register("srgbClr", new ElementHandler[] { new ElementHandler(this, "LoadSrgbClr") });
        getHandlers().register("alpha", new ElementHandler[] { new ElementHandler(this, "LoadAlpha") });
    }

    public void readSchemeColor() throws Exception
    {
        // PathBuilder reads the scheme color into the shadow's color model, using the current
        // attributes.
        new PathBuilder(shadow.getColorModel(), getAttributes()).read();
    }

    /**
     * Sets the color from val with a "#" prefix, so val "FF0000" is parsed as "#FF0000". It then
     * scans the srgbClr children for alpha.
     */
    public void readSrgbColor() throws Exception
    {
        String value = getAttributes().getString("val", "");
        if (value.length() > 0)
        {
            shadow.setColor(DrawingUtils.parseColor("#" + value));
        }

        ValueHolder4 q = new ValueHolder4();
        q.setValue("");
        while (attributes.nextElement(q, "srgbClr"))
        {
            if ("alpha".equals(q.getValue()))
            {
                String alpha = getAttributes().getString("val", "");
                if (alpha.length() > 0)
                {
                    // val is divided by 100000, so 50000 gives 0.5, and 0.5 × 255 = 127.5
                    // truncates to 127. That alpha is combined with whatever color the shadow
                    // holds at this point.
                    double alph = NumberParser.parse(alpha) / 100000.0;
                    shadow.setColor(Color.fromArgb((int)(alph * 255), shadow.getColor()));
                }
            }
        }
    }

    /**
     * A standalone alpha child stores the parsed val unscaled, unlike the nested alpha in
     * readSrgbColor.
     */
    public void readAlpha()
    {
        String alpha = getAttributes().getString("val", "");
        if (alpha.length() > 0)
        {
            shadow.setAlpha(NumberParser.parse(alpha));
        }
    }
}
