/*
 * Writes one SVG transform as a function name with its arguments in parentheses. The function is
 * chosen from the transform's type code, and each argument is rendered by the registry's Float
 * serializer. Arguments are read by position from the transform's argument list and separated by
 * single spaces. A type code matching no case returns the empty string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGTransformWriter extends AbstractSerializer<SVGTransform> {
    @Override
    public String serialize(SVGTransform value, SerializerOptions callback) {
        switch (value.getType()) {
            // Matrix reads positions 0 to 5, so the argument list must hold at least six values.
            // They are written in list order as the six matrix values.
            case SVGTransform.SVG_TRANSFORM_MATRIX:
                return StringHelper.format("matrix({0} {1} {2} {3} {4} {5})", new Object[]{
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(0)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(1)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(2)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(3)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(4)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(5))});
            case SVGTransform.SVG_TRANSFORM_TRANSLATE:
                return StringHelper.format("translate({0} {1})", new Object[]{
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(0)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(1))});
            // Scale always writes two values, so the argument list must hold an entry at index 1
            // as well as index 0.
            case SVGTransform.SVG_TRANSFORM_SCALE:
                return StringHelper.format("scale({0} {1})", new Object[]{
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(0)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(1))});
            // Rotate writes the angle and centre point from positions 0, 1 and 2. With an angle of
            // 45 and centre 10,20 rendered as such, the text is rotate(45 10 20).
            case SVGTransform.SVG_TRANSFORM_ROTATE:
                return StringHelper.format("rotate({0} {1} {2})", new Object[]{
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(0)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(1)),
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(2))});
            // Each skew reads only position 0, the single angle these functions take.
            case SVGTransform.SVG_TRANSFORM_SKEWX:
                return StringHelper.format("skewX({0})", new Object[]{
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(0))});
            case SVGTransform.SVG_TRANSFORM_SKEWY:
                return StringHelper.format("skewY({0})", new Object[]{
                        SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getArguments().get_Item(0))});
        }

        // Any other type code yields an empty string rather than a partial function.
        return StringHelper.EMPTY;
    }
}
