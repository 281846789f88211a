/*
 * Maps each record type code to the single handler instance that reads and writes records of that
 * type, for RecordReader and RecordWriter alike. The static block fills the map once when the
 * class loads, so any lookup after that sees every entry. getHandler answers any code not in the
 * map with the shared CategoryList instance. Because each handler is one shared object, any state
 * it keeps is seen by every record and by every reader or writer that goes through this registry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records5;

import com.belvovio.viewer.internal.c.a.i.internal.handlers.ArrayCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ArrayHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ArrayShapeOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ArrayWrapHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.BaseHandler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.BrushHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ByteValueCodec;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.CategoryList;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.CompositeCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.CompressedHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ConditionalArrayCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.DeviceContextHandler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.ExtendedHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.GroupCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.GuidObjectHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.HeaderCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.HeaderHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.IndexedOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.MatrixOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ObjectDispatchHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.PairCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.PairHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.PairedOperandCodec;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.PathHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.PenHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.PointPairHandler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RecordType4020Handler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RecordType4021Handler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RecordType4022Handler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RecordType4023Handler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RecordType4032Handler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RecordType4033Handler;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RecordType4034Handler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.RectangleArrayCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ReferenceOperandCodec;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.RegionHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.RotationHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ScalarOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ShapeOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ShapeWrapHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.SimpleWrapAltHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.SimpleWrapHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.SingleOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.SingleValueAltHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.SingleValueHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.StreamOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.StyledOperandCodec;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.TextHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.TypedArrayHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.TypedArrayOperandCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.TypedDataHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ValueCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.ValueOperandCodec;
import com.belvovio.viewer.internal.engine.core.graphics.internal.handlers.VectorHandler;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.WrapHandler;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public final class RecordHandlerRegistry {

    /**
     * Returned for every code with no entry in handlers, such as 0x4005, 0x4006, 0x4007 and
     * 0x4037. It is also returned for any code with the high bit set, which reads back as a
     * negative short and can match no key here. Since getHandler returns it as a RecordHandler,
     * CategoryList is a RecordHandler subtype.
     */
    public static final CategoryList defaultHandler = new CategoryList();
    /**
     * Keys are boxed Short values, and getHandler boxes its short argument to Short as well, so a
     * key added as an Integer would never be found. The field is final, but the dictionary it
     * holds stays open to addItem calls from any code, and such additions change what every later
     * lookup returns.
     */
    public static final Dictionary2<Short, RecordHandler> handlers = new Dictionary2<Short, RecordHandler>();

    /**
     * The class only holds static state and is never instantiated.
     */
    private RecordHandlerRegistry() {
    }

    static {
        // Registers 54 handlers spanning 0x4001 to 0x403A, with gaps at 0x4005 to 0x4007 and at
        // 0x4037. Each code fits in a positive short, so the (short) casts leave its value
        // unchanged. The order of these calls does not matter to getHandler, which finds entries
        // by key alone.
        handlers.addItem(Short.valueOf((short) 0x4035), new PointPairHandler());
        handlers.addItem(Short.valueOf((short) 0x4031), new SimpleWrapHandler());
        // Each RecordTypeNNNNHandler sits under the code its name spells, as here and on the next
        // two lines. A handler for a new code needs its own line with that code, or records of
        // that type go to defaultHandler.
        handlers.addItem(Short.valueOf((short) 0x4033), new RecordType4033Handler());
        handlers.addItem(Short.valueOf((short) 0x4032), new RecordType4032Handler());
        handlers.addItem(Short.valueOf((short) 0x4034), new RecordType4034Handler());
        // Handlers come from two packages, this module's handlers package and the engine's
        // graphics handlers package; both kinds are stored as RecordHandler values.
        handlers.addItem(Short.valueOf((short) 0x4003), new BrushHandler());
        handlers.addItem(Short.valueOf((short) 0x4002), new WrapHandler());
        handlers.addItem(Short.valueOf((short) 0x4004), new ArrayWrapHandler());
        handlers.addItem(Short.valueOf((short) 0x4001), new DeviceContextHandler());
        handlers.addItem(Short.valueOf((short) 0x4009), new ValueCodec());
        handlers.addItem(Short.valueOf((short) 0x4012), new ConditionalArrayCodec());
        handlers.addItem(Short.valueOf((short) 0x4019), new ArrayCodec());
        handlers.addItem(Short.valueOf((short) 0x4017), new ScalarOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x4018), new PairedOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x4036), new MatrixOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x400F), new ValueOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x401A), new StyledOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x401B), new ShapeOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x400D), new ArrayShapeOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x4015), new IndexedOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x4011), new TypedArrayOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x400B), new ReferenceOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x401C), new StreamOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x4016), new TypedDataHandler());
        handlers.addItem(Short.valueOf((short) 0x400E), new CompressedHandler());
        handlers.addItem(Short.valueOf((short) 0x4014), new HeaderHandler());
        handlers.addItem(Short.valueOf((short) 0x4010), new RotationHandler());
        handlers.addItem(Short.valueOf((short) 0x400C), new ArrayHandler());
        handlers.addItem(Short.valueOf((short) 0x400A), new TypedArrayHandler());
        handlers.addItem(Short.valueOf((short) 0x4013), new BaseHandler());
        handlers.addItem(Short.valueOf((short) 0x4008), new ObjectDispatchHandler());
        handlers.addItem(Short.valueOf((short) 0x4038), new GuidObjectHandler());
        handlers.addItem(Short.valueOf((short) 0x401E), new ShapeWrapHandler());
        handlers.addItem(Short.valueOf((short) 0x4023), new RecordType4023Handler());
        handlers.addItem(Short.valueOf((short) 0x4024), new RegionHandler());
        handlers.addItem(Short.valueOf((short) 0x4021), new RecordType4021Handler());
        handlers.addItem(Short.valueOf((short) 0x4022), new RecordType4022Handler());
        handlers.addItem(Short.valueOf((short) 0x401D), new VectorHandler());
        handlers.addItem(Short.valueOf((short) 0x4020), new RecordType4020Handler());
        handlers.addItem(Short.valueOf((short) 0x401F), new ExtendedHandler());
        handlers.addItem(Short.valueOf((short) 0x4027), new CompositeCodec());
        handlers.addItem(Short.valueOf((short) 0x4028), new ByteValueCodec());
        handlers.addItem(Short.valueOf((short) 0x4029), new SingleOperandCodec());
        handlers.addItem(Short.valueOf((short) 0x4026), new SingleValueHandler());
        handlers.addItem(Short.valueOf((short) 0x4025), new SingleValueAltHandler());
        handlers.addItem(Short.valueOf((short) 0x403A), new RectangleArrayCodec());
        handlers.addItem(Short.valueOf((short) 0x4039), new HeaderCodec());
        handlers.addItem(Short.valueOf((short) 0x402C), new PenHandler());
        handlers.addItem(Short.valueOf((short) 0x402B), new SimpleWrapAltHandler());
        handlers.addItem(Short.valueOf((short) 0x402F), new PathHandler());
        handlers.addItem(Short.valueOf((short) 0x402E), new PairHandler());
        handlers.addItem(Short.valueOf((short) 0x4030), new TextHandler());
        handlers.addItem(Short.valueOf((short) 0x402A), new GroupCodec());
        // No code appears twice in this block, so no call replaces an earlier entry.
        handlers.addItem(Short.valueOf((short) 0x402D), new PairCodec());
    }

    // Falls back to the default handler for unregistered record types
    public static RecordHandler getHandler(short type) {
        // Does two lookups, containsKey and then get_Item, so a missing key never reaches
        // get_Item. For example, type 0x4035 yields the PointPairHandler instance, while 0x4037
        // yields defaultHandler. RecordReader and RecordWriter both pass the type from the record
        // header, so reading and writing a given type go through the same handler object.
        return handlers.containsKey(type) ? handlers.get_Item(type) : defaultHandler;
    }

}
