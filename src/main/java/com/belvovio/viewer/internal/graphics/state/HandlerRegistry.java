/*
 * Maps numeric record type ids to the processor objects that handle them, and hands the matching
 * processor back on lookup. A static initializer fills one shared table once, when the class is
 * first initialized, so every caller gets the same processor instance for a given id. Many
 * processors are built around one of two objects created in that initializer, a
 * RasterOperationHandler or a GraphicsStateHandler, so any state those objects hold is common to
 * all processors that received them. Id 70 adds a second level of dispatch, resolving sub-handlers
 * by a short code through PlusRecordHandlers rather than through this table. Lookups go through
 * findHandler, which yields null for an id with no entry.
 */
package com.belvovio.viewer.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.render.path2.PairRenderer;
import com.belvovio.viewer.internal.render.path2.PathFillRenderer;
import com.belvovio.viewer.internal.render.path2.GlyphDrawRenderer;
import com.belvovio.viewer.internal.render.path2.StrokeRenderer;
import com.belvovio.viewer.internal.render.path2.ArrayRenderer;
import com.belvovio.viewer.internal.render.path2.ImageBlitRenderer;
import com.belvovio.viewer.internal.render.path2.ClipDrawRenderer;
import com.belvovio.viewer.internal.render.path2.ImageArrayRenderer;
import com.belvovio.viewer.internal.render.path2.ElementArrayRenderer;
import com.belvovio.viewer.internal.render.path2.ShapeRenderer;
import com.belvovio.viewer.internal.render.path2.RasterOperationHandler;
import com.belvovio.viewer.internal.render.path2.PathStrokeRenderer;
import com.belvovio.viewer.internal.render.path2.LineRenderer;
import com.belvovio.viewer.internal.render.path2.ImageStrokeRenderer;
import com.belvovio.viewer.internal.render.path2.BrushRenderer;
import com.belvovio.viewer.internal.render.path2.FillRenderer;
import com.belvovio.viewer.internal.render.path2.ImageArrayFillRenderer;
import com.belvovio.viewer.internal.render.path2.PathPointsOperation;
import com.belvovio.viewer.internal.render.path2.ShapeItemsOperation;
import com.belvovio.viewer.internal.render.path2.ConditionalItemsOperation;
import com.belvovio.viewer.internal.core.engine.shared.graphics.path2.FillPathOperation;
import com.belvovio.viewer.internal.core.engine.shared.graphics.path2.StrokePathOperation;
import com.belvovio.viewer.internal.render.path2.ItemArrayOperation;
import com.belvovio.viewer.internal.render.path2.BoundingPolygonOperation;
import com.belvovio.viewer.internal.render.path2.PositionedItemOperation;
import com.belvovio.viewer.internal.render.path2.ItemBatchOperation;
import com.belvovio.viewer.internal.render.path2.ConditionalSaveOperation;
import com.belvovio.viewer.internal.render.path2.OffsetPathOperation;
import com.belvovio.viewer.internal.render.path2.ShadowOperation;
import com.belvovio.viewer.internal.render.path2.ItemFillOperation;
import com.belvovio.viewer.internal.render.path2.TriangleFillHandler;
import com.belvovio.viewer.internal.render.path2.ShapeListHandler;
import com.belvovio.viewer.internal.render.path2.FillStyleHandler;
import com.belvovio.viewer.internal.render.path2.ImageBrushHandler;
import com.belvovio.viewer.internal.render.path2.PaintHandler;
import com.belvovio.viewer.internal.render.path2.DualPathHandler;
import com.belvovio.viewer.internal.render.path2.BrushProvider;
import com.belvovio.viewer.internal.render.path2.GradientStopHandler;
import com.belvovio.viewer.internal.render.path2.StrokePathHandler;
import com.belvovio.viewer.internal.render.path2.LineSegmentHandler;
import com.belvovio.viewer.internal.render.handlers.GraphicsStateHandler;
import com.belvovio.viewer.internal.render.handlers.PixelMaskHandler;
import com.belvovio.viewer.internal.render.handlers.LongTiledHandler;
import com.belvovio.viewer.internal.render.handlers.BitmapDrawHandler;
import com.belvovio.viewer.internal.render.handlers.ImageTransformHandler;
import com.belvovio.viewer.internal.render.handlers.ImageTileHandler;
import com.belvovio.viewer.internal.render.handlers.RectTiledHandler;
import com.belvovio.viewer.internal.render.handlers.FlippedRectHandler;
import com.belvovio.viewer.internal.render.handlers.BitmapEffectRenderer;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.BitmapOpHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.PaintStateHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.AddShapeHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.TransformPointHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.ColorOpHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.RestoreStateHandler;
import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;
import com.belvovio.viewer.internal.c.a.s.c.commentrecords.CommentRecordDispatcher;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.core.engine.shared.graphics.plushandlers.PlusRecordHandlers;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.viewport.NoOpViewportHandler;
import com.belvovio.viewer.internal.c.a.s.c.viewport.ViewportHandler;
import com.belvovio.viewer.internal.bundled.imaging.library.core.decoders.SliceDecoder;
import com.belvovio.viewer.internal.bundled.imaging.library.core.decoders.PageDecoder;
import com.belvovio.viewer.internal.bundled.imaging.library.core.decoders.FrameDecoder;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.ColorWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.ExtentWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.PointWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.BoundsWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.LimitWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.OffsetWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.RangeWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.StyleWriter;
import com.belvovio.viewer.internal.core.engine.document.impl.writers.SizeWriter;
import com.belvovio.viewer.internal.pageops.CheckPresenceHandler;
import com.belvovio.viewer.internal.pageops.ForwardIfPresentHandler;
import com.belvovio.viewer.internal.pageops.ForwardNodeHandler;
import com.belvovio.viewer.internal.pageops.ResizeIntArrayHandler;
import com.belvovio.viewer.internal.pageops.DispatchByFlagHandler;
import com.belvovio.viewer.internal.pageops.ClearIfPresentHandler;
import com.belvovio.viewer.internal.pageops.RemoveIfMarkedHandler;
import com.belvovio.viewer.internal.pageops.CopyIntoRangeHandler;
import com.belvovio.viewer.internal.c.a.s.c.records6.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.s.c.records6.ClassicRecord;
import com.belvovio.viewer.internal.core.engine.shared.graphics.pathbrackets.AbortPathHandler;
import com.belvovio.viewer.internal.core.engine.shared.graphics.pathbrackets.BeginPathHandler;
import com.belvovio.viewer.internal.core.engine.shared.graphics.pathbrackets.CloseFigureHandler;
import com.belvovio.viewer.internal.core.engine.shared.graphics.pathbrackets.EndPathHandler;
import com.belvovio.viewer.internal.core.engine.shared.graphics.pathbrackets.FlattenPathHandler;
import com.belvovio.viewer.internal.core.engine.shared.graphics.pathbrackets.WidenPathHandler;
import com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedFontOp;
import com.belvovio.viewer.internal.c.a.s.c.render4.MiterSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedShadingOp;
import com.belvovio.viewer.internal.c.a.s.c.render4.SelectionSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.ImageDraw;
import com.belvovio.viewer.internal.c.a.s.c.render4.NoOp;
import com.belvovio.viewer.internal.c.a.s.c.render4.PaintSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.PathFlush;
import com.belvovio.viewer.internal.c.a.s.c.render4.TransformScale;
import com.belvovio.viewer.internal.c.a.s.c.render4.ShapeBounds;
import com.belvovio.viewer.internal.c.a.s.c.render4.StrokeSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.TextSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.LineJoinSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.ClipSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.LineCapSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.ColorSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedImageOp;
import com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedPathOp;
import com.belvovio.viewer.internal.c.a.s.c.render4.OpacitySet;
import com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedGlyphOp;
import com.belvovio.viewer.internal.c.a.s.c.render4.LineWidthSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.FontSelect;
import com.belvovio.viewer.internal.c.a.s.c.render4.FontSizeSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.DashSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.ImageSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.FillSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.PathTransform;
import com.belvovio.viewer.internal.c.a.s.c.render4.MatrixSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.RectDraw;
import com.belvovio.viewer.internal.c.a.s.c.render4.ClipBegin;
import com.belvovio.viewer.internal.c.a.s.c.render4.TransformSet;
import com.belvovio.viewer.internal.c.a.s.c.render4.ShapeEnd;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.commands.SwitchCommandHandler;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.commands.DirectPayloadHandler;

/**
 * Has only static members, and only the static block writes to the table. If any processor
 * constructor below throws, class initialization fails with ExceptionInInitializerError and every
 * later use of the class fails with NoClassDefFoundError, so the constructors run here must not
 * throw.
 */
public class HandlerRegistry {
    // Record type id -> processor for that record type.
    private static final Dictionary2<Long, RecordProcessor> handlers = new Dictionary2<Long, RecordProcessor>();

    static {
        // One instance is passed to every processor in the block that runs from ClipDrawRenderer
        // to PaintHandler, 39 in all. It is a local of this block, so afterwards it can be reached
        // only through those processors.
        RasterOperationHandler rasterHandler = new RasterOperationHandler();
        // Shared in the same way by the eight processors registered next (ids 76 to 81, 114 and
        // 116), so a change to its state affects all eight at once.
        GraphicsStateHandler graphicsHandler = new GraphicsStateHandler();

        // The L suffix makes each literal box to Long, the table's key type; an int literal would
        // not compile here. Each id from 1 to 122 appears in exactly one addItem call, except 69,
        // 107 and 117, which appear in none. Because no key repeats, the order of these calls does
        // not change which processor an id resolves to.
        handlers.addItem(114L, new PixelMaskHandler(graphicsHandler));
        handlers.addItem(76L, new LongTiledHandler(graphicsHandler));
        handlers.addItem(78L, new BitmapDrawHandler(graphicsHandler));
        handlers.addItem(79L, new ImageTransformHandler(graphicsHandler));
        handlers.addItem(80L, new ImageTileHandler(graphicsHandler));
        handlers.addItem(77L, new RectTiledHandler(graphicsHandler));
        handlers.addItem(81L, new FlippedRectHandler(graphicsHandler));
        handlers.addItem(116L, new BitmapEffectRenderer(graphicsHandler));

        // These processors take no constructor argument, so they share no object through this
        // class.
        handlers.addItem(29L, new BitmapOpHandler());
        handlers.addItem(75L, new PaintStateHandler());
        handlers.addItem(30L, new AddShapeHandler());
        handlers.addItem(26L, new TransformPointHandler());
        handlers.addItem(67L, new ColorOpHandler());
        handlers.addItem(28L, new RestoreStateHandler());
        // Id 70 gets a nested dispatcher. The StrategyRenderer wraps a CommentRecordDispatcher,
        // and the dispatcher is given a provider instead of a fixed table, so processors for the
        // inner records are looked up by a short code when they are requested rather than being
        // registered here.
        handlers.addItem(70L, new StrategyRenderer(new CommentRecordDispatcher(new PlusRecordContext.RecordHandlerProvider() {
            @Override
            public ProcessorBase getHandler(short code) {
                // Each request is passed unchanged to PlusRecordHandlers.createHandler. The
                // provider caches nothing, so what comes back for a given or an unknown code is
                // decided entirely by that method.
                return PlusRecordHandlers.createHandler(code);
            }
        })));
        // Ids 14 and 1 get separate viewport processors, and neither shares an object from this
        // class.
        handlers.addItem(14L, new NoOpViewportHandler());
        handlers.addItem(1L, new ViewportHandler());
        // From here to PaintHandler every processor receives the same rasterHandler. The ids in
        // this group are not contiguous: 2 to 8 and 15 sit among ids that run up to 118. The group
        // reflects the shared argument, not an id range.
        handlers.addItem(41L, new ClipDrawRenderer(rasterHandler));
        handlers.addItem(45L, new ShadowOperation(rasterHandler));
        handlers.addItem(55L, new GlyphDrawRenderer(rasterHandler));
        handlers.addItem(46L, new StrokeRenderer(rasterHandler));
        handlers.addItem(42L, new LineSegmentHandler(rasterHandler));
        handlers.addItem(53L, new PathPointsOperation(rasterHandler));
        handlers.addItem(83L, new ShapeRenderer(rasterHandler));
        handlers.addItem(84L, new PairRenderer(rasterHandler));
        handlers.addItem(62L, new FillRenderer(rasterHandler));
        handlers.addItem(71L, new ImageBrushHandler(rasterHandler));
        handlers.addItem(72L, new BoundingPolygonOperation(rasterHandler));
        handlers.addItem(118L, new TriangleFillHandler(rasterHandler));
        handlers.addItem(54L, new PositionedItemOperation(rasterHandler));
        handlers.addItem(74L, new ConditionalSaveOperation(rasterHandler));
        handlers.addItem(47L, new OffsetPathOperation(rasterHandler));
        // This is one of the low ids in the group: findHandler(2) returns this
        // GradientStopHandler, and it returns the same object on every call.
        handlers.addItem(2L, new GradientStopHandler(rasterHandler));
        handlers.addItem(85L, new ElementArrayRenderer(rasterHandler));
        handlers.addItem(5L, new ImageArrayFillRenderer(rasterHandler));
        handlers.addItem(88L, new ItemFillOperation(rasterHandler));
        handlers.addItem(56L, new BrushRenderer(rasterHandler));
        handlers.addItem(92L, new FillStyleHandler(rasterHandler));
        handlers.addItem(3L, new ConditionalItemsOperation(rasterHandler));
        handlers.addItem(86L, new ImageStrokeRenderer(rasterHandler));
        handlers.addItem(4L, new ItemArrayOperation(rasterHandler));
        handlers.addItem(87L, new ImageArrayRenderer(rasterHandler));
        handlers.addItem(6L, new ItemBatchOperation(rasterHandler));
        handlers.addItem(89L, new ShapeItemsOperation(rasterHandler));
        handlers.addItem(8L, new StrokePathHandler(rasterHandler));
        handlers.addItem(91L, new DualPathHandler(rasterHandler));
        // StrokePathOperation and FillPathOperation come from a different package than their
        // neighbours, but they still receive the shared rasterHandler.
        handlers.addItem(7L, new StrokePathOperation(rasterHandler));
        handlers.addItem(90L, new FillPathOperation(rasterHandler));
        handlers.addItem(96L, new ArrayRenderer(rasterHandler));
        handlers.addItem(97L, new ShapeListHandler(rasterHandler));
        handlers.addItem(43L, new LineRenderer(rasterHandler));
        handlers.addItem(44L, new PathStrokeRenderer(rasterHandler));
        handlers.addItem(15L, new BrushProvider(rasterHandler));
        handlers.addItem(108L, new ImageBlitRenderer(rasterHandler));
        handlers.addItem(63L, new PathFillRenderer(rasterHandler));
        handlers.addItem(64L, new PaintHandler(rasterHandler));

        // The remaining registrations pass no argument. Each processor is built once here and
        // reused for every record with its id, so any state it keeps carries over from one record
        // to the next.
        handlers.addItem(105L, new SliceDecoder());
        handlers.addItem(106L, new PageDecoder());
        handlers.addItem(110L, new FrameDecoder());
        handlers.addItem(39L, new ColorWriter());
        handlers.addItem(99L, new ExtentWriter());
        handlers.addItem(122L, new PointWriter());
        handlers.addItem(94L, new BoundsWriter());
        handlers.addItem(93L, new LimitWriter());
        handlers.addItem(49L, new OffsetWriter());
        handlers.addItem(38L, new RangeWriter());
        handlers.addItem(82L, new StyleWriter());
        handlers.addItem(95L, new SizeWriter());
        // These eight processors come from one package and hold ids 111, 101, 40, 51, 37, 48, 100
        // and 50. The ids are set explicitly and are not derived from the order of the calls.
        handlers.addItem(111L, new CheckPresenceHandler());
        handlers.addItem(101L, new ForwardIfPresentHandler());
        handlers.addItem(40L, new ForwardNodeHandler());
        handlers.addItem(51L, new ResizeIntArrayHandler());
        handlers.addItem(37L, new DispatchByFlagHandler());
        handlers.addItem(48L, new ClearIfPresentHandler());
        handlers.addItem(100L, new RemoveIfMarkedHandler());
        handlers.addItem(50L, new CopyIntoRangeHandler());

        // Ids 102 and 103 map to two distinct record classes. A lookup of either id returns the
        // registered object itself, not a new instance.
        handlers.addItem(103L, new ExtendedRecord());
        handlers.addItem(102L, new ClassicRecord());

        // Six path-bracket processors take ids 59, 60, 61, 65, 66 and 68. The ids 62 to 64 between
        // them belong to the rasterHandler group above, and 67 belongs to ColorOpHandler.
        handlers.addItem(68L, new AbortPathHandler());
        handlers.addItem(59L, new BeginPathHandler());
        handlers.addItem(61L, new CloseFigureHandler());
        handlers.addItem(60L, new EndPathHandler());
        handlers.addItem(65L, new FlattenPathHandler());
        handlers.addItem(66L, new WidenPathHandler());
        // Processors whose names start with Unsupported are registered like any other, so
        // findHandler returns a non-null object for ids 121, 73, 112, 113 and 119. What each one
        // does with a record is decided in its own class.
        handlers.addItem(121L, new UnsupportedFontOp());
        handlers.addItem(109L, new MiterSet());
        handlers.addItem(73L, new UnsupportedShadingOp());
        handlers.addItem(27L, new SelectionSet());
        handlers.addItem(104L, new ImageDraw());
        // Id 52 also resolves to a registered object, so callers do not get the null that an
        // unregistered id such as 69 produces.
        handlers.addItem(52L, new NoOp());
        handlers.addItem(34L, new PaintSet());
        handlers.addItem(33L, new PathFlush());
        handlers.addItem(31L, new TransformScale());
        handlers.addItem(32L, new ShapeBounds());
        handlers.addItem(57L, new StrokeSet());
        handlers.addItem(25L, new TextSet());
        handlers.addItem(18L, new LineJoinSet());
        handlers.addItem(13L, new ClipSet());
        handlers.addItem(23L, new LineCapSet());
        handlers.addItem(98L, new ColorSet());
        handlers.addItem(112L, new UnsupportedImageOp());
        handlers.addItem(113L, new UnsupportedPathOp());
        handlers.addItem(115L, new OpacitySet());
        handlers.addItem(119L, new UnsupportedGlyphOp());
        // Written with its full package name because StateRestore is not among the imports. It is
        // distinct from RestoreStateHandler, which holds id 28.
        handlers.addItem(17L, new com.belvovio.viewer.internal.c.a.s.c.render4.StateRestore());

        // This last block continues the no-argument registrations and fills remaining ids: 9 to
        // 12, 16, 19 to 22 and 24, along with 35, 36, 58 and 120.
        handlers.addItem(16L, new LineWidthSet());
        handlers.addItem(58L, new FontSelect());
        handlers.addItem(19L, new FontSizeSet());
        handlers.addItem(20L, new DashSet());
        handlers.addItem(21L, new ImageSet());
        handlers.addItem(22L, new FillSet());
        handlers.addItem(24L, new PathTransform());
        handlers.addItem(120L, new MatrixSet());
        handlers.addItem(11L, new RectDraw());
        handlers.addItem(12L, new ClipBegin());
        handlers.addItem(9L, new TransformSet());
        handlers.addItem(10L, new ShapeEnd());
        // Ids 36 and 35 are the last entries; nothing else in the class adds to the table.
        handlers.addItem(36L, new SwitchCommandHandler());
        handlers.addItem(35L, new DirectPayloadHandler());
    }

    // Returns null when no processor is registered for the id.
    public static RecordProcessor findHandler(long id) {
        // The one-element array acts as an output parameter: tryGetValue writes the found
        // processor into slot 0 and reports success through its return value.
        RecordProcessor[] holder = {null};
        // The long argument is boxed to Long here, the same type as the keys added in the static
        // block.
        boolean found = handlers.tryGetValue(id, holder);
        RecordProcessor value = holder[0];
        // The found flag decides the result, not the array slot, so whatever is left in the slot
        // after a miss is never returned. For example, findHandler(117) finds no entry and yields
        // null, while findHandler(70) yields the StrategyRenderer built in the static block.
        return found ? value : null;
    }
}
