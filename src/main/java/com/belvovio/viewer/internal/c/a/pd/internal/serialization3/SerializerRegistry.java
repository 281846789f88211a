/*
 * Keeps one process-wide map from target type to serializer, filled once when the class
 * initializes and read through find. Each writer in the static block is keyed by whatever its
 * getTargetType returns. A later writer whose key is already taken is dropped, so the order of the
 * register calls decides which writer find returns for a shared type. Nothing outside the static
 * block writes to the map, because register is private.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization3;

import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.AnimatedIntegerListFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.AnimatedNumberListFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ArrayWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.AnimationWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.BooleanWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.CircleWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ClipPathWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ColorMapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ColorWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.DefsWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.DocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.DoubleWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.EllipseWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.FillWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.FloatWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.FontWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.GradientWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ImageDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.IntegerWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.KeyWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.LengthWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.LineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.MatrixWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.NameWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.NumberWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.OpacityWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.PathNodeWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.PathWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.PointWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.PolygonWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.PolylineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.PreserveAspectRatioFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.RectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.RectangleWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGLengthWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGPathSegArcAbsWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGPathSegCurvetoCubicSmoothRelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGPathSegCurvetoQuadraticSmoothRelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGPathSegLinetoVerticalAbsWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGPathSegMovetoRelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGPathSegWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGPointWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SVGTransformWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SpacingWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.StrokeWidthWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.StrokeWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.StyleWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.SymbolWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.TextPathWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.UnitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.UseWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgformat.ViewBoxWriter;

public class SerializerRegistry {
    /**
     * Uses the raw Serializer type, so an entry carries no compile-time link between its key and
     * the type its serializer accepts, and callers of find must pass a matching source.
     */
    private static final Dictionary3<TypeKey, Serializer> converters = new Dictionary3<TypeKey, Serializer>();

    /**
     * Looks up by exact key, and what a missing key gives depends on Dictionary3.get_Item. Calls
     * from other classes see every registration, because the static block finishes before any
     * static method of this class can run there.
     */
    public static Serializer find(TypeKey targetType) {
        return converters.get_Item(targetType);
    }

    // The first serializer registered for a type wins.
    private static void register(Serializer converter) {
        // getTargetType is called once for each writer here; if it throws, class initialization
        // fails and the registry cannot be used afterwards.
        final TypeKey key = converter.getTargetType();
        // A duplicate key is skipped without any error, so find never returns a writer added for a
        // type that an earlier call already covers.
        if (!converters.containsKey(key)) {
            converters.addItem(key, converter);
        }
    }

    static {
        // Order matters only for writers that share a target type: the earlier call wins, so
        // moving a line up or down can change which writer serves that type.
        register(new DoubleWriter());
        register(new RectWriter());
        register(new OpacityWriter());
        register(new KeyWriter());
        register(new ElementWriter());
        register(new FillWriter());
        register(new ColorWriter());
        register(new FontWriter());
        register(new ArrayWriter());
        register(new PointWriter());
        register(new TextWriter());
        register(new MatrixWriter());
        register(new ViewBoxWriter());
        // Formatter and Writer classes go into the same map, and the key comes from getTargetType
        // alone, not from the class name.
        register(new AnimatedNumberListFormatter());
        register(new AnimatedIntegerListFormatter());
        register(new FloatWriter());
        register(new IntegerWriter());
        register(new BooleanWriter());
        register(new DocumentWriter());
        register(new StrokeWidthWriter());
        register(new PreserveAspectRatioFormatter());
        register(new SVGLengthWriter());
        register(new StrokeWriter());
        register(new SpacingWriter());
        register(new PolygonWriter());
        register(new NameWriter());
        register(new PathWriter());
        register(new LengthWriter());
        register(new ImageDataWriter());
        register(new UnitWriter());

        // The blank line is only visual; this second group registers into the same map under the
        // same first-wins rule.
        register(new TextPathWriter());
        register(new SVGPointWriter());
        register(new ImageWriter());
        register(new SVGTransformWriter());
        // SVGPathSegWriter is registered before the specific segment writers below, so if any of
        // them reports the same target type, SVGPathSegWriter is the one kept for it.
        register(new SVGPathSegWriter());
        register(new NumberWriter());
        register(new SVGPathSegMovetoRelWriter());
        register(new SVGPathSegLinetoVerticalAbsWriter());
        register(new SvgWriter());
        register(new DefsWriter());
        register(new StyleWriter());
        register(new AnimationWriter());
        // RectWriter near the top and RectangleWriter here are separate registrations; which one
        // find returns depends on their keys, and if the keys match, RectWriter wins.
        register(new RectangleWriter());
        register(new PathNodeWriter());
        register(new SVGPathSegCurvetoQuadraticSmoothRelWriter());
        register(new PolylineWriter());
        register(new CircleWriter());
        register(new SymbolWriter());
        register(new SVGPathSegCurvetoCubicSmoothRelWriter());
        register(new LineWriter());
        register(new EllipseWriter());
        register(new UseWriter());
        register(new SVGPathSegArcAbsWriter());
        register(new GradientWriter());
        register(new ClipPathWriter());
        // Adding a writer means appending a register call, and a call placed at the end never
        // displaces a writer already registered above for the same type.
        register(new ColorMapWriter());
    }
}
