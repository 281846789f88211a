/*
 * Routes each DocumentObject to the code chosen by its record type, using a static table that is
 * built once when the class loads. The table maps record-type keys to RecordProcessor instances,
 * and one instance per key is reused for every record of that type and every GraphicsState.
 * dispatch sends five record types (29, 30, 28, 75 and 67) straight to RecordWriter.write. It
 * looks every other type up in the table and calls the matching process method with the same
 * state. The boolean result tells the caller whether the type was recognised: true for the five
 * direct types and for table hits, false when no entry exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch3;

import com.belvovio.viewer.internal.c.a.s.c.handlers.RectangleHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers.EllipseHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers.ArcHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers.ImageHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers.TextHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers.DefaultHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers.GroupHandler;
import com.belvovio.viewer.internal.drawing.fx.StatefulNodeRenderer;
import com.belvovio.viewer.internal.drawing.fx.FillRenderer;
import com.belvovio.viewer.internal.drawing.fx.PointRenderer;
import com.belvovio.viewer.internal.drawing.fx.ArrayRenderer;
import com.belvovio.viewer.internal.c.a.s.c.renderers.TextRenderer;
import com.belvovio.viewer.internal.drawing.fx.PassThroughFilter;
import com.belvovio.viewer.internal.drawing.fx.PathRenderer;
import com.belvovio.viewer.internal.drawing.fx.MoveRenderer;
import com.belvovio.viewer.internal.drawing.fx.EmptyRenderer;
import com.belvovio.viewer.internal.c.a.s.c.renderers.ClipRenderer;
import com.belvovio.viewer.internal.drawing.fx.ShapeRenderer;
import com.belvovio.viewer.internal.drawing.fx.StrokeRenderer;
import com.belvovio.viewer.internal.drawing.fx.OutlineRenderer;
import com.belvovio.viewer.internal.drawing.fx.NoOpRenderer;
import com.belvovio.viewer.internal.drawing.fx.PolylineOutline;
import com.belvovio.viewer.internal.drawing.fx.LinePairRenderer;
import com.belvovio.viewer.internal.drawing.fx.MultiPointRenderer;
import com.belvovio.viewer.internal.drawing.fx.ArcRenderer;
import com.belvovio.viewer.internal.drawing.fx.PointArrayRenderer;
import com.belvovio.viewer.internal.drawing.fx.ReleaseRenderer;
import com.belvovio.viewer.internal.drawing.fx.ListRenderer;
import com.belvovio.viewer.internal.drawing.fx.PathClosedOutline;
import com.belvovio.viewer.internal.drawing.fx.ClipPathRenderer;
import com.belvovio.viewer.internal.drawing.fx.BlockRenderer;
import com.belvovio.viewer.internal.drawing.fx.PathStrokeRenderer;
import com.belvovio.viewer.internal.drawing.fx.PaintSourceProvider;
import com.belvovio.viewer.internal.drawing.fx.EntryArrayRenderer;
import com.belvovio.viewer.internal.drawing.fx.PathRenderer2;
import com.belvovio.viewer.internal.drawing.fx.ClipPathBoundsRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render4.ColorSet;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.c.a.s.c.processing.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.metafile.lookup.HandlerLookup;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;

/**
 * Holds no instance state, because the table and both members are static, so the class is used
 * only through the static dispatch method.
 */
public class RecordDispatcher
{
    /**
     * Keyed by the record type as a Long, so dispatch can pass getRecordType straight to
     * tryGetValue while its switch casts the same value to int. None of the keys registered below
     * is 29, 30, 28, 75 or 67, so the table is never consulted for the types that go to
     * RecordWriter. Entries are added only inside the static block, and after class initialisation
     * dispatch only reads the table.
     */
    private static final com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2<Long, RecordProcessor> handlersByType = new com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2<Long, RecordProcessor>();

    /**
     * Runs once, when the class is initialised and before the first dispatch call can run. If any
     * constructor here throws, class initialisation fails and every later use of RecordDispatcher
     * fails too, so a new handler must be safe to construct with no document present.
     */
    static
    {
        // One PassThroughFilter object is created here and passed to every renderer registered for
        // types 41 through 64 below, so all of those renderers hold the same instance rather than
        // a copy each.
        PassThroughFilter passThrough = new PassThroughFilter();
        // A single DefaultHandler is likewise shared: each of the eight handlers registered next,
        // for types 114, 76, 78, 79, 80, 77, 81 and 116, receives this same object.
        DefaultHandler defaultHandler = new DefaultHandler();
        handlersByType.addItem(114L, new RectangleHandler(defaultHandler));
        handlersByType.addItem(76L, new ImageHandler(defaultHandler));
        handlersByType.addItem(78L, new com.belvovio.viewer.internal.c.a.s.c.handlers.PathHandler(defaultHandler));
        handlersByType.addItem(79L, new TextHandler(defaultHandler));
        handlersByType.addItem(80L, new EllipseHandler(defaultHandler));
        handlersByType.addItem(77L, new com.belvovio.viewer.internal.c.a.s.c.handlers.CurveHandler(defaultHandler));
        handlersByType.addItem(81L, new GroupHandler(defaultHandler));
        handlersByType.addItem(116L, new ArcHandler(defaultHandler));

        // Type 70 is built in three layers: a StrategyRenderer wraps a CommentRecordDispatcher,
        // and that dispatcher is given a HandlerLookup to resolve its own handlers by a short type
        // code.
        handlersByType.addItem(70L, new StrategyRenderer(new com.belvovio.viewer.internal.core.engine.shared.formats.emfcomments.CommentRecordDispatcher(new HandlerLookup() {
            @Override
            public ProcessorBase getHandler(short type) {
                // Forwards each lookup to the static HandlerRegistry at the moment of the call, so
                // the nested dispatcher keeps no table of its own and always sees what the
                // registry returns for that code.
                return com.belvovio.viewer.internal.c.a.s.c.registry.HandlerRegistry.getHandler(type);
            }
        })));

        // Types 14 and 1 use viewport handlers that take no constructor arguments and share no
        // delegate with the entries around them.
        handlersByType.addItem(14L, new com.belvovio.viewer.internal.c.a.s.c.viewport.NoOpViewportHandler());
        handlersByType.addItem(1L, new com.belvovio.viewer.internal.c.a.s.c.viewport.ViewportHandler());

        // From here through type 64, each renderer is constructed around the shared passThrough
        // object, and each type gets its own renderer instance even where the classes look alike.
        handlersByType.addItem(41L, new ArcRenderer(passThrough));
        handlersByType.addItem(45L, new PointRenderer(passThrough));
        handlersByType.addItem(55L, new com.belvovio.viewer.internal.drawing.fx.LineRenderer(passThrough));
        handlersByType.addItem(46L, new ClipPathBoundsRenderer(passThrough));
        handlersByType.addItem(42L, new com.belvovio.viewer.internal.drawing.fx.RectRenderer(passThrough));
        handlersByType.addItem(53L, new EmptyRenderer(passThrough));
        handlersByType.addItem(83L, new StatefulNodeRenderer(passThrough));
        handlersByType.addItem(84L, new com.belvovio.viewer.internal.c.a.s.c.renderers.ImageRenderer(passThrough));
        handlersByType.addItem(62L, new ClipPathRenderer(passThrough));
        handlersByType.addItem(71L, new com.belvovio.viewer.internal.drawing.fx.ClipRenderer2(passThrough));
        handlersByType.addItem(72L, new ReleaseRenderer(passThrough));
        handlersByType.addItem(118L, new NoOpRenderer(passThrough));
        handlersByType.addItem(54L, new LinePairRenderer(passThrough));
        handlersByType.addItem(74L, new MultiPointRenderer(passThrough));
        handlersByType.addItem(47L, new MoveRenderer(passThrough));
        handlersByType.addItem(2L, new PointArrayRenderer(passThrough));
        handlersByType.addItem(85L, new EntryArrayRenderer(passThrough));
        handlersByType.addItem(5L, new com.belvovio.viewer.internal.drawing.fx.GlyphRenderer(passThrough));
        handlersByType.addItem(88L, new com.belvovio.viewer.internal.core.libs.system.drawing.shaperenderers.TextLayoutRenderer(passThrough));
        handlersByType.addItem(56L, new OutlineRenderer(passThrough));
        handlersByType.addItem(92L, new PathClosedOutline(passThrough));
        handlersByType.addItem(3L, new com.belvovio.viewer.internal.drawing.fx.ClosedPolylineFill(passThrough));
        handlersByType.addItem(86L, new StrokeRenderer(passThrough));
        handlersByType.addItem(4L, new com.belvovio.viewer.internal.drawing.fx.PolygonFill(passThrough));
        handlersByType.addItem(87L, new PathRenderer(passThrough));
        handlersByType.addItem(6L, new PolylineOutline(passThrough));
        handlersByType.addItem(89L, new com.belvovio.viewer.internal.drawing.fx.PolylineFill(passThrough));
        handlersByType.addItem(8L, new PathRenderer2(passThrough));
        handlersByType.addItem(91L, new PathStrokeRenderer(passThrough));
        handlersByType.addItem(7L, new com.belvovio.viewer.internal.drawing.fx.PathOutline(passThrough));
        handlersByType.addItem(90L, new com.belvovio.viewer.internal.drawing.fx.PathFill(passThrough));
        handlersByType.addItem(96L, new ArrayRenderer(passThrough));
        handlersByType.addItem(97L, new ListRenderer(passThrough));
        handlersByType.addItem(43L, new ShapeRenderer(passThrough));
        handlersByType.addItem(44L, new ClipRenderer(passThrough));
        handlersByType.addItem(15L, new PaintSourceProvider(passThrough));
        handlersByType.addItem(108L, new TextRenderer(passThrough));
        handlersByType.addItem(63L, new FillRenderer(passThrough));
        handlersByType.addItem(64L, new BlockRenderer(passThrough));

        // Types 105, 106 and 110 map to decoder instances created without arguments.
        handlersByType.addItem(105L, new com.belvovio.viewer.internal.bundled.imaging.library.core.decoders.SliceDecoder());
        handlersByType.addItem(106L, new com.belvovio.viewer.internal.bundled.imaging.library.core.decoders.PageDecoder());
        handlersByType.addItem(110L, new com.belvovio.viewer.internal.bundled.imaging.library.core.decoders.FrameDecoder());

        // Nine writer instances follow, one per type, each created without arguments.
        handlersByType.addItem(39L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.ColorWriter());
        handlersByType.addItem(99L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.ExtentWriter());
        handlersByType.addItem(122L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.PointWriter());
        handlersByType.addItem(94L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.BoundsWriter());
        handlersByType.addItem(93L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.LimitWriter());
        handlersByType.addItem(49L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.OffsetWriter());
        handlersByType.addItem(38L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.RangeWriter());
        handlersByType.addItem(82L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.StyleWriter());
        handlersByType.addItem(95L, new com.belvovio.viewer.internal.core.engine.document.impl.writers.SizeWriter());

        // Eight page-operation handlers, one per type, each created without arguments.
        handlersByType.addItem(111L, new com.belvovio.viewer.internal.pageops.CheckPresenceHandler());
        handlersByType.addItem(101L, new com.belvovio.viewer.internal.pageops.ForwardIfPresentHandler());
        handlersByType.addItem(40L, new com.belvovio.viewer.internal.pageops.ForwardNodeHandler());
        handlersByType.addItem(51L, new com.belvovio.viewer.internal.pageops.ResizeIntArrayHandler());
        handlersByType.addItem(37L, new com.belvovio.viewer.internal.pageops.DispatchByFlagHandler());
        handlersByType.addItem(48L, new com.belvovio.viewer.internal.pageops.ClearIfPresentHandler());
        handlersByType.addItem(100L, new com.belvovio.viewer.internal.pageops.RemoveIfMarkedHandler());
        handlersByType.addItem(50L, new com.belvovio.viewer.internal.pageops.CopyIntoRangeHandler());

        // Types 103 and 102 map to two record classes created without arguments.
        handlersByType.addItem(103L, new com.belvovio.viewer.internal.c.a.s.c.records6.ExtendedRecord());
        handlersByType.addItem(102L, new com.belvovio.viewer.internal.c.a.s.c.records6.ClassicRecord());

        // Six processors named after their own type numbers; each is registered under the number
        // in its class name.
        handlersByType.addItem(68L, new com.belvovio.viewer.internal.c.a.s.c.recordops.Type68Processor());
        handlersByType.addItem(59L, new com.belvovio.viewer.internal.c.a.s.c.recordops.Type59Processor());
        handlersByType.addItem(61L, new com.belvovio.viewer.internal.c.a.s.c.recordops.Type61Processor());
        handlersByType.addItem(60L, new com.belvovio.viewer.internal.c.a.s.c.recordops.Type60Processor());
        handlersByType.addItem(65L, new com.belvovio.viewer.internal.c.a.s.c.recordops.Type65Processor());
        handlersByType.addItem(66L, new com.belvovio.viewer.internal.c.a.s.c.recordops.Type66Processor());

        // The largest group, types 121 through 10, is mostly render4 classes. Types 34 and 33 are
        // registered among them but come from a separate state-handler package.
        handlersByType.addItem(121L, new com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedFontOp());
        handlersByType.addItem(109L, new com.belvovio.viewer.internal.c.a.s.c.render4.MiterSet());
        handlersByType.addItem(73L, new com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedShadingOp());
        handlersByType.addItem(27L, new com.belvovio.viewer.internal.c.a.s.c.render4.SelectionSet());
        handlersByType.addItem(104L, new com.belvovio.viewer.internal.c.a.s.c.render4.ImageDraw());
        handlersByType.addItem(52L, new com.belvovio.viewer.internal.c.a.s.c.render4.NoOp());
        handlersByType.addItem(34L, new com.belvovio.viewer.internal.core.api.shared.components.statehandlers.PopStateHandler());
        handlersByType.addItem(33L, new com.belvovio.viewer.internal.core.api.shared.components.statehandlers.CloneStateHandler());
        handlersByType.addItem(31L, new com.belvovio.viewer.internal.c.a.s.c.render4.TransformScale());
        handlersByType.addItem(32L, new com.belvovio.viewer.internal.c.a.s.c.render4.ShapeBounds());
        handlersByType.addItem(57L, new com.belvovio.viewer.internal.c.a.s.c.render4.StrokeSet());
        handlersByType.addItem(25L, new com.belvovio.viewer.internal.c.a.s.c.render4.TextSet());
        handlersByType.addItem(18L, new com.belvovio.viewer.internal.c.a.s.c.render4.LineJoinSet());
        handlersByType.addItem(13L, new com.belvovio.viewer.internal.c.a.s.c.render4.ClipSet());
        handlersByType.addItem(23L, new com.belvovio.viewer.internal.c.a.s.c.render4.LineCapSet());
        handlersByType.addItem(98L, new ColorSet());
        handlersByType.addItem(112L, new com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedImageOp());
        handlersByType.addItem(113L, new com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedPathOp());
        handlersByType.addItem(115L, new com.belvovio.viewer.internal.c.a.s.c.render4.OpacitySet());
        handlersByType.addItem(119L, new com.belvovio.viewer.internal.c.a.s.c.render4.UnsupportedGlyphOp());
        handlersByType.addItem(17L, new com.belvovio.viewer.internal.c.a.s.c.render4.StateRestore());
        handlersByType.addItem(16L, new com.belvovio.viewer.internal.c.a.s.c.render4.LineWidthSet());
        handlersByType.addItem(58L, new com.belvovio.viewer.internal.c.a.s.c.render4.FontSelect());
        handlersByType.addItem(19L, new com.belvovio.viewer.internal.c.a.s.c.render4.FontSizeSet());
        handlersByType.addItem(20L, new com.belvovio.viewer.internal.c.a.s.c.render4.DashSet());
        handlersByType.addItem(21L, new com.belvovio.viewer.internal.c.a.s.c.render4.ImageSet());
        handlersByType.addItem(22L, new com.belvovio.viewer.internal.c.a.s.c.render4.FillSet());
        handlersByType.addItem(24L, new com.belvovio.viewer.internal.c.a.s.c.render4.PathTransform());
        handlersByType.addItem(120L, new com.belvovio.viewer.internal.c.a.s.c.render4.MatrixSet());
        handlersByType.addItem(11L, new com.belvovio.viewer.internal.c.a.s.c.render4.RectDraw());
        handlersByType.addItem(12L, new com.belvovio.viewer.internal.c.a.s.c.render4.ClipBegin());
        handlersByType.addItem(9L, new com.belvovio.viewer.internal.c.a.s.c.render4.TransformSet());
        handlersByType.addItem(10L, new com.belvovio.viewer.internal.c.a.s.c.render4.ShapeEnd());

        // The last two entries, types 36 and 35, complete the table; every key in this block is
        // added exactly once.
        handlersByType.addItem(36L, new com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.commands.SwitchCommandHandler());
        handlersByType.addItem(35L, new com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.commands.DirectPayloadHandler());
    }

    /**
     * Returns true when the record was handed to some code and false when its type is unknown.
     * object must be non-null because it is dereferenced at once; state is passed on without a
     * check. Exceptions from RecordWriter or from a processor are not caught here and reach the
     * caller.
     */
    public static boolean dispatch(DocumentObject object, GraphicsState state)
    {
        // The int cast is used only for this switch; the table lookup below uses the uncast value.
        // For example, a type-70 record matches no case, falls to default and finds the
        // StrategyRenderer entry.
        switch ((int)object.getRecordType()) {
            // These record types are written directly instead of going through the handler table.
            case 29:
            case 30:
            case 28:
            case 75:
            case 67:
                // The result is true even when RecordWriter.write returns early because
                // RecordProcessor.shouldProcess declined the record, so true here means the type
                // was recognised, not that anything was drawn.
                RecordWriter.write(object, state);
                return true;
            default:
                Boolean cond = true;
                // tryGetValue reports the value through this one-element array, and the processor
                // found is read back from slot 0.
                RecordProcessor[] outVal = {null};
                // cond is true when the type has no entry. For example, type 69 or type 0 is not a
                // key, so either one ends in a false result.
                cond = !handlersByType.tryGetValue(object.getRecordType(), outVal);
                RecordProcessor processor = outVal[0];
                if (cond)
                {
                    // An unknown type is reported through the return value rather than thrown,
                    // leaving the caller to decide what to do with the record.
                    return false;
                }
                // Reached only after a hit, so processor is the instance stored for this type and
                // is not null.
                processor.process(object, state);
                return true;
        }
    }

}
