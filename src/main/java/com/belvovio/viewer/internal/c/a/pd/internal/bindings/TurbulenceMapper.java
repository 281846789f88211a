/*
 * Exposes an SVGFETurbulenceElement to the script layer. defineProperties first registers six
 * numeric constants in two groups, turbulence type and stitch type. It then registers six
 * read-only properties, each as an anonymous AsyncFunc1 forwarding to a private convert method.
 * Each convert method casts one getter result to DOMObject. When that cast gives a non-null
 * object, it returns the member of the DomBinding obtained in this mapper's BrowsingContext;
 * otherwise it returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class TurbulenceMapper extends ElementBinding2<SVGFETurbulenceElement> {

    /**
     * The context passed here is what getContext() returns when any turbulence property is
     * converted.
     */
    public TurbulenceMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGFETurbulenceElement";
    }

    @Override
    public String getSuperName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {

        // constant values (no setter)
        registry.registerValue("SVG_TURBULENCE_TYPE_UNKNOWN", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(0), 8)));
        // The two groups reuse the values 0 to 2. SVG_TURBULENCE_TYPE_FRACTALNOISE and
        // SVG_STITCHTYPE_STITCH are both 1, so a number alone does not say which group it came
        // from; only the registered name does.
        registry.registerValue("SVG_TURBULENCE_TYPE_FRACTALNOISE", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(1), 8)));
        registry.registerValue("SVG_TURBULENCE_TYPE_TURBULENCE", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(2), 8)));
        // The stitch-type group restarts at 0 for UNKNOWN. Its names differ from the
        // turbulence-type names, so the six registrations do not overwrite one another.
        registry.registerValue("SVG_STITCHTYPE_UNKNOWN", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(0), 8)));
        registry.registerValue("SVG_STITCHTYPE_STITCH", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(1), 8)));
        registry.registerValue("SVG_STITCHTYPE_NOSTITCH", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(2), 8)));
        // property baseFrequencyX (Getter)
        registry.registerUnary("baseFrequencyX", 1, new AsyncFunc1<SVGFETurbulenceElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFETurbulenceElement e) {
                // TurbulenceMapper.this is required so the callback reaches the mapper's
                // getContext() instead of the anonymous AsyncFunc1.
                return TurbulenceMapper.this.convertBaseFrequencyX(e);
            }
        }, null);

        // property baseFrequencyY (Getter)
        registry.registerUnary("baseFrequencyY", 1, new AsyncFunc1<SVGFETurbulenceElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFETurbulenceElement e) {
                return TurbulenceMapper.this.convertBaseFrequencyY(e);
            }
        }, null);

        // property numOctaves (Getter)
        registry.registerUnary("numOctaves", 1, new AsyncFunc1<SVGFETurbulenceElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFETurbulenceElement e) {
                // numOctaves is converted as a DOMObject like the frequencies, not as a plain
                // number.
                return TurbulenceMapper.this.convertNumOctaves(e);
            }
        }, null);

        // property seed (Getter)
        registry.registerUnary("seed", 1, new AsyncFunc1<SVGFETurbulenceElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFETurbulenceElement e) {
                return TurbulenceMapper.this.convertSeed(e);
            }
        }, null);

        // property stitchTiles (Getter)
        registry.registerUnary("stitchTiles", 1, new AsyncFunc1<SVGFETurbulenceElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFETurbulenceElement e) {
                // stitchTiles is not matched against the SVG_STITCHTYPE_* constants here; its
                // getter's result goes through the generic DOMObject conversion.
                return TurbulenceMapper.this.convertStitchTiles(e);
            }
        }, null);

        // property type (Getter)
        registry.registerUnary("type", 1, new AsyncFunc1<SVGFETurbulenceElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFETurbulenceElement e) {
                return TurbulenceMapper.this.convertType(e);
            }
        }, null);
    }

    /**
     * The getter's result is cast to DOMObject, and a null cast result makes the property read as
     * null without creating or looking up a binding.
     */
    private PropertyValue convertBaseFrequencyX(SVGFETurbulenceElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getBaseFrequencyX(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * The two base frequencies are read through separate getters and converted independently, so
     * one may be null while the other binds.
     */
    private PropertyValue convertBaseFrequencyY(SVGFETurbulenceElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getBaseFrequencyY(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertNumOctaves(SVGFETurbulenceElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getNumOctaves(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * The seed follows the same cast-then-bind path. Its numeric value is never inspected here.
     */
    private PropertyValue convertSeed(SVGFETurbulenceElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getSeed(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertStitchTiles(SVGFETurbulenceElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getStitchTiles(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * Same as the other converters. The type property is not translated to the
     * SVG_TURBULENCE_TYPE_* numbers here, even though those share the numbering space.
     */
    private PropertyValue convertType(SVGFETurbulenceElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getType(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
}
