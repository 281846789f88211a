/*
 * Maps integer record codes to handler objects in one private static dictionary. A static
 * initializer fills it with a single instance per code, and nothing else in the class modifies it
 * afterwards. findHandler is the only way in: it returns the registered instance for a code, or
 * null when the code is absent. Because a given code always resolves to the same object, every
 * caller of that code shares the instance and whatever state it holds.
 */
package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ContextFactory;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.PathOperation;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ContextPolicies;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.LayoutContext;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.CellRange;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.AsyncResult;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.PaintFill;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.AbstractTextWalker;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.MaskSpec;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ByteRecord;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ConnectionState;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ButtonAppearance;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.BitWriter;
import com.belvovio.viewer.internal.c.a.s.c.commands.PolyPolygonRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetFillColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.DrawBitmapRecord;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ShapeRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetStrokeWidthRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetWindowExtentRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetRasterOpRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetPatternBrushRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetLayoutRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.PolyPolylineRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetTextColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.MoveToRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.RoundRectRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.ArcRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetPositionRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.PieRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetMiterLimitRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.NoOpRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.ApplyTransformRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.PolyBezierRecord;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ChartCategoryData;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.Resampler;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ResamplerFactory;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.NodeWriter;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ConverterFactory;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.ColorConvertingConverter;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.Rect2;
import com.belvovio.viewer.internal.core.base.shared.imaging.commands.CoordinateIndexer;
import com.belvovio.viewer.internal.c.a.s.c.commands.ArcRenderer;
import com.belvovio.viewer.internal.c.a.s.c.commands.EllipseRenderer;
import com.belvovio.viewer.internal.c.a.s.c.commands.ImageFillRenderer;
import com.belvovio.viewer.internal.c.a.s.c.commands.PathMoveHandler;
import com.belvovio.viewer.internal.c.a.s.c.commands.FloodFillRenderer;
import com.belvovio.viewer.internal.c.a.s.c.commands.BackgroundColorFilter;
import com.belvovio.viewer.internal.c.a.s.c.commands.OpacityFilter;
import com.belvovio.viewer.internal.c.a.s.c.commands.PaletteSetter;
import com.belvovio.viewer.internal.c.a.s.c.commands.ResetState;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetColorIndex;
import com.belvovio.viewer.internal.c.a.s.c.commands.FloodFill;
import com.belvovio.viewer.internal.c.a.s.c.commands.ApplyTarget;
import com.belvovio.viewer.internal.c.a.s.c.commands.ScaleAndOffset;
import com.belvovio.viewer.internal.c.a.s.c.commands.CreateRectangle;
import com.belvovio.viewer.internal.c.a.s.c.commands.InvertPixels;
import com.belvovio.viewer.internal.c.a.s.c.commands.ApplyTransform;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetFlag;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetPalette;
import com.belvovio.viewer.internal.c.a.s.c.commands.SetOpacity;
import com.belvovio.viewer.internal.c.a.s.c.commands.PrepareBrush;
import com.belvovio.viewer.internal.c.a.s.c.commands.ApplyOutline;
import com.belvovio.viewer.internal.c.a.s.c.commands.ScaleToBounds;
import com.belvovio.viewer.internal.c.a.s.c.commands.PointRenderer;
import com.belvovio.viewer.internal.c.a.s.c.commands.LineWidthHandler;
import com.belvovio.viewer.internal.c.a.s.c.commands.StyleHandler;
import com.belvovio.viewer.internal.c.a.s.c.commands.OpacityHandler;
import com.belvovio.viewer.internal.c.a.s.c.commands.ClipHandler;
import com.belvovio.viewer.internal.c.a.s.c.commands.LineToRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.ResizeHandler;
import com.belvovio.viewer.internal.c.a.s.c.commands.DispatchHandler;

/**
 * Holds no instance state; all use goes through the static findHandler.
 */
public class HandlerRegistry
{
    // Maps record type codes to the handler instance for that record.
    private static final Dictionary2<Integer, RenderHandler> handlers = new Dictionary2<Integer, RenderHandler>();

    /**
     * Runs once when the JVM initializes this class, before findHandler can execute, so the table
     * is complete by the first lookup. Every handler here is constructed eagerly at that point. If
     * any constructor throws, class initialization fails with ExceptionInInitializerError, and
     * later uses of the class fail with NoClassDefFoundError.
     */
    static
    {
        // Each code appears once in this block, so the order of these calls does not change which
        // handler a code resolves to. For example, findHandler(2338) returns this ArcRecord
        // instance.
        handlers.addItem(2338, new ArcRecord());
        // Handlers from both imported commands packages are stored under the same RenderHandler
        // value type. Each registered class must therefore be assignable to RenderHandler for this
        // block to compile.
        handlers.addItem(2368, new CellRange());
        handlers.addItem(2881, new ContextFactory());
        handlers.addItem(3379, new ColorConvertingConverter());
        handlers.addItem(2851, new ContextPolicies());
        handlers.addItem(3907, new EllipseRenderer());
        // Zero is a registered code, so a lookup of 0 yields this LayoutContext rather than null,
        // unlike an unregistered value such as 1.
        handlers.addItem(0, new LayoutContext());
        handlers.addItem(2071, new PathOperation());
        handlers.addItem(2096, new PieRecord());
        // Adjacent codes such as 1048 and 1049 map to types from different imported packages, so
        // two codes being numerically close says nothing about which handler each returns.
        handlers.addItem(1048, new ResamplerFactory());
        handlers.addItem(1352, new FloodFillRenderer());
        handlers.addItem(2610, new Resampler());
        handlers.addItem(552, new ApplyTransform());
        handlers.addItem(1049, new FloodFill());
        handlers.addItem(1065, new ApplyOutline());
        handlers.addItem(298, new InvertPixels());
        handlers.addItem(531, new ButtonAppearance());
        handlers.addItem(299, new ApplyTarget());
        handlers.addItem(1565, new ImageFillRenderer());
        handlers.addItem(2074, new ArcRenderer());
        handlers.addItem(805, new PolyPolylineRecord());
        handlers.addItem(804, new PolyBezierRecord());
        handlers.addItem(1336, new PolyPolygonRecord());
        handlers.addItem(1051, new Rect2());
        handlers.addItem(1564, new RoundRectRecord());
        handlers.addItem(1055, new PointRenderer());
        handlers.addItem(1313, new CoordinateIndexer());
        handlers.addItem(764, new SetStrokeWidthRecord());
        handlers.addItem(763, new OpacityFilter());
        handlers.addItem(247, new ConverterFactory());
        handlers.addItem(505, new SetPatternBrushRecord());
        handlers.addItem(762, new LineWidthHandler());
        handlers.addItem(1791, new AbstractTextWalker());
        handlers.addItem(496, new SetOpacity());
        handlers.addItem(322, new PrepareBrush());
        handlers.addItem(300, new StyleHandler());
        handlers.addItem(301, new SetMiterLimitRecord());
        handlers.addItem(564, new BackgroundColorFilter());
        handlers.addItem(1078, new ChartCategoryData());
        handlers.addItem(1045, new PaintFill());
        handlers.addItem(1046, new CreateRectangle());
        handlers.addItem(532, new ShapeRecord());
        handlers.addItem(544, new ApplyTransformRecord());
        handlers.addItem(529, new AsyncResult());
        handlers.addItem(527, new PathMoveHandler());
        // Small codes such as 30, 53 and 55 are registered too, but the table is sparse: lookups
        // for the values between them return null.
        handlers.addItem(53, new MaskSpec());
        handlers.addItem(313, new SetPalette());
        handlers.addItem(295, new OpacityHandler());
        handlers.addItem(30, new ResetState());
        handlers.addItem(1042, new ScaleToBounds());
        handlers.addItem(1040, new ScaleAndOffset());
        handlers.addItem(513, new SetTextColorRecord());
        handlers.addItem(258, new SetColorIndex());
        handlers.addItem(329, new SetLayoutRecord());
        handlers.addItem(259, new ConnectionState());
        handlers.addItem(561, new BitWriter());
        handlers.addItem(55, new PaletteSetter());
        // Codes 258 through 264 are all registered, each to a distinct handler type.
        handlers.addItem(262, new SetFlag());
        handlers.addItem(261, new NoOpRecord());
        handlers.addItem(260, new NodeWriter());
        handlers.addItem(263, new ClipHandler());
        handlers.addItem(302, new ByteRecord());
        handlers.addItem(264, new SetRasterOpRecord());
        // Codes 521 through 526 form a contiguous run added out of numeric order; insertion order
        // has no effect on lookup.
        handlers.addItem(521, new SetFillColorRecord());
        handlers.addItem(522, new SetWindowExtentRecord());
        handlers.addItem(526, new LineToRecord());
        handlers.addItem(525, new MoveToRecord());
        handlers.addItem(524, new ResizeHandler());
        handlers.addItem(523, new SetPositionRecord());
        handlers.addItem(1574, new DispatchHandler());
        // 65535 is the largest key and 0 the smallest, so any code outside that range, including
        // negative ints, finds no entry and yields null.
        handlers.addItem(65535, new DrawBitmapRecord());
    }

    /**
     * Returns null for any unregistered code, so a caller that uses the result without a null
     * check fails on such codes. For example, findHandler(2339) returns null because only 2338 is
     * registered nearby.
     */
    public static RenderHandler findHandler(int key)
    {
        // Starts as null so that an absent key falls through to the return unchanged.
        RenderHandler handler = null;
        // Checks membership first, so get_Item is called only for keys known to be present.
        if (handlers.containsKey(key))
        {
            handler = handlers.get_Item(key);
        }

        // Returns the shared instance, not a fresh one, so state changes made on it are seen by
        // later lookups of the same code.
        return handler;
    }
}
