/*
 * Parses an attribute value that is either a keyword from a subclass's table or an angle, and
 * returns it as an animated enumeration paired with an animated angle. parse chooses the branch
 * and falls back to the default text on empty input or on a failed angle conversion. It then
 * passes the raw pair to wrapPair in PairAttribute, which calls createPair here with two
 * converters. Subclasses supply the keyword table through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public abstract class EnumAngleAttribute extends PairAttribute {
    protected static Dictionary3<String, Integer> modes;

    public EnumAngleAttribute(SVGElement owner, String name, String defaultValue, int pairCount) {
        super(owner, name, defaultValue, pairCount);
    }

    public EnumAngleAttribute(SVGElement owner, String namespace, String name, String defaultValue, int pairValueSeparationCount) {
        super(owner, namespace, name, defaultValue, pairValueSeparationCount);
    }

    protected abstract Dictionary3<String, Integer> refresh();


    @Override
    protected BrushRecord createPair(BrushRecord pair, AsyncFunc1 converter1, AsyncFunc1 converter2) {
        // The first element must be an Integer and the second an SVGAngle, as parse builds them;
        // any other types fail these casts.
        return new BrushRecord(new SVGAnimatedEnumeration((Integer) pair.getFirst(), converter1), new SVGAnimatedAngle((SVGAngle) pair.getSecond(), converter2));
    }


    public BrushRecord<SVGAnimatedEnumeration, SVGAnimatedAngle> parse(String value) {
        // The zero angle and type 2 are fallbacks. A keyword replaces only type and an angle
        // replaces only angle, so the pair always carries both. For example, a table key gives its
        // mapped code with a zero angle, while "45" keeps type 2 and converts the angle.
        SVGAngle angle = new SVGAngle(getHtmlContext(), 0.0F, 1);
        int type = 2;
        try {
            // Null or empty input is read as the default text, so the default itself is then
            // looked up in the table or converted.
            if (StringExtensions.isNullOrEmpty(value)) value = getDefaultValue();

            if (refresh().containsKey(value))
                type = refresh().get_Item(value);
            else {
                // The angle converter is fetched from the context's ConverterService, keyed by the
                // SVGAngle type.
                Converter angleConverter = getHtmlContext().< ConverterService >getService(ConverterService.class).getConverter(TypeKey.of(SVGAngle.class));
                try {
                    angle = (SVGAngle) angleConverter.evaluate(getHtmlContext(), value != null ? value : getDefaultValue());
                } catch (RuntimeException ex) {
                    angle = (SVGAngle) angleConverter.evaluate(getHtmlContext(), getDefaultValue());
                }
            }
        } catch (Error ex) {
        }
        // An Error raised during lookup or conversion is caught above. Whatever type and angle
        // were set by then are still wrapped and returned.
        return wrapPair(new BrushRecord<Integer, SVGAngle>(type, angle));
    }


    @Override
    public Object parseValue(String newValue) {
        return parse(newValue);
    }


}
