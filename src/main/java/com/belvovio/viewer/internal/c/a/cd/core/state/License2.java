/*
 * Holds the mutable state used while reading a stream of drawing records, each introduced by a
 * one-byte operation code, and turns what was read into a list of drawables. The constructor fills
 * a table that maps each code byte to a factory for a fresh reader. It then wraps the output sink
 * in one stream reader that serves as both the byte source and the image source. readDrawables
 * pulls one code byte at a time and has the matching reader create, parse and finish a record,
 * passing this object to each call. Reading ends at end of input or at a terminator record, and
 * the getters and setters here are the state those readers can read and change. After the loop,
 * the sub-layers, helped by an optional node tree, supply the drawables in sub-layer order.
 */
package com.belvovio.viewer.internal.c.a.cd.core.state;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.decompression.ZlibCallback;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf.DwfDataReader;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf.DwfStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.core.readers.ArrayRecordReader;
import com.belvovio.viewer.internal.c.a.cd.core.readers.AuxRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.BaseReader;
import com.belvovio.viewer.internal.c.a.cd.core.readers.BasicRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.AttributeFlagsHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ByteOffsetReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ClosePathOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ColorHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ColorOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ColorRecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.CompressedPolyPolypoint;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ConeOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.CoordinateArrayOperator;
import com.belvovio.viewer.internal.c.a.cd.core.readers.CountRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.CountedRecordParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.CounterReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.CylinderOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.DefaultRecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.EmptyReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ExtendedAttributesOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ExtendedRecordParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FaceNormalsHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FillLevelOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FixedIndexHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FlagOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FlagReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FlagsOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FloatArrayOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FloatPairOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.FontRecordHandler;
import com.belvovio.viewer.internal.c.a.cd.core.readers.GenericRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.GeometryOpenHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.GeometryOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.GridMeshHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.HeaderRecordParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.HoopsPropertyReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ImageDataOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.IndexedArrayOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.IndexedColorPrimitive;
import com.belvovio.viewer.internal.c.a.cd.g.readers.IntRecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ItemMatchParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.LargeRecordParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.LineOperator;
import com.belvovio.viewer.internal.c.a.cd.core.readers.ListRecordReader;
import com.belvovio.viewer.internal.c.a.cd.core.readers.MarkerRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.MatrixHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.MatrixOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.MatrixRecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.MeshIndexOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.MeshNormalsOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.MeshRecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ModeReader;
import com.belvovio.viewer.internal.c.a.cd.core.readers.NameRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.NoOpParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ObjectIdHandler;
import com.belvovio.viewer.internal.c.a.cd.core.readers.OptionalRecordReader;
import com.belvovio.viewer.internal.c.a.cd.core.readers.ParamRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PassThroughOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PassiveParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PathLevelOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PointArrayHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PointArrayOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PointListReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PolygonOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PolygonReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PolylineHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PopOperator;
import com.belvovio.viewer.internal.c.a.cd.core.readers.PrefixRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.PlainRecordParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.RecordScalarReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.RgbOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ScalarReaderS;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ScalarReaderT;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ScalarReaderU;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ScaleTextOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ShapeLevelOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ShellReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ShortArrayHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ShortIndexOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ShortOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ShortRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ShortValueOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.SimpleRecordParser;
import com.belvovio.viewer.internal.c.a.cd.g.readers.SphereOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.SpecialOperator;
import com.belvovio.viewer.internal.c.a.cd.core.readers.SpecialRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.StrokeLevelOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.StyleFlagOperator;
import com.belvovio.viewer.internal.c.a.cd.core.readers.SubRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.SurfaceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.SurfaceReader;
import com.belvovio.viewer.internal.c.a.cd.core.readers.TableRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.TextLevelOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.TextReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.TriangleStripOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.TripleReader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.ValuePairHandler;
import com.belvovio.viewer.internal.c.a.cd.g.readers.Vector3Reader;
import com.belvovio.viewer.internal.c.a.cd.g.readers.VertexColorOperator;
import com.belvovio.viewer.internal.c.a.cd.g.readers.WideIndexHandler;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ShadowData;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.core.records4.TerminatorRecord;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.tree.InstanceCollector;
import com.belvovio.viewer.internal.c.a.cd.g.tree.TreeNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 Full of non-static methods, state is not thread-safe!
 */
public class License2 implements RenderState {
    /**
     * Maps each code byte to a factory, and readDrawables rejects any byte that has no entry here.
     * It is filled once in the constructor. getResources returns this same table, so an entry
     * added through that getter also becomes a readable code.
     */
    private Dictionary2<Byte, ShapeBase> resources = new Dictionary2<Byte, ShapeBase>();
    /**
     * Number of leading entries of indices that isValid treats as parent ids. Zero selects the
     * single-entry path with parent -1. The constructor and reset both set it to zero.
     */
    private int pending;
    /**
     * Parent ids that isValid reads for positions 0 to pending - 1, so it must hold at least
     * pending items when pending is above zero. reset overwrites slot 0 with -1 when the list is
     * not empty.
     */
    private ItemList<Integer> indices;
    /**
     * Counter that hands out levels through nextSequence, starting at 0. reset does not touch it,
     * so levels keep increasing across resets for the life of this object.
     */
    private int sequence;
    private int depth;
    /**
     * Tile index that isValid, findTile and setTileBounds all forward to. Its setter is private
     * and is called only in the constructor, so it is never replaced after construction.
     */
    private TileIndex tileIndex;
    private int width;
    /**
     * Stored by reference as given to setMatrix. It stays null until that setter runs, so
     * getMatrix can return null.
     */
    private float[] matrix;
    /**
     * Byte source for readDrawables. It is the same DwfStreamReader instance that is also held as
     * imageSource.
     */
    private DwfDataReader colorSpace;
    private ZlibCallback imageSource;
    /**
     * Stays 0 until a reader calls setHeight.
     */
    private int height;
    /**
     * Null until setDecodeParams is called. getDecodeParams returns whatever was last stored.
     */
    private ShadowData decodeParams;
    private int padding;
    /**
     * Created empty in the constructor and handed to readers through getSamples. This class only
     * creates and returns it.
     */
    private ItemList<Integer> samples;
    private int flags;
    /**
     * Stack whose top entry is given each new level by isValid. When the stack is empty the level
     * still goes into the tile index, but no layer records it.
     */
    private Stack2<LayerNode> layers;
    /**
     * Sub-layers whose drawables collectDrawables joins into the final result, in list order.
     */
    private ItemList<LayerNode> subLayers;
    /**
     * Name-keyed layer map, created empty and exposed to readers through getNamedLayers. This
     * class only creates and returns it.
     */
    private Dictionary2<String, LayerNode> namedLayers;
    /**
     * When true, the next terminator record does not end readDrawables. Instead the flag is
     * cleared and that record is finished like any other.
     */
    private boolean inverted;
    /**
     * Added to every id passed to findTile before the tile lookup. It starts at 0, so ids are used
     * as given until setOffset is called.
     */
    private int offset;
    /**
     * Optional node tree. When it is null, collectDrawables skips the node pass and hands each
     * sub-layer a null collector.
     */
    private ChunkIterable<TreeNode> nodes;


    /**
     * Registers one factory per operation code, then creates the stream reader over output and the
     * empty collections. Each factory below builds a new reader on every call, so no reader
     * instance is shared between two records. A reader can therefore keep per-record data in its
     * own fields without clearing it.
     */
    public License2(OutputSink output) {
        // One factory per supported hoops operation code
        //0x61
        resources.addItem(Byte.valueOf(HandleConverter.toByte(97)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new TripleReader();
            }
        });
        //0x62
        resources.addItem(Byte.valueOf(HandleConverter.toByte(98)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new MeshIndexOperator();
            }
        });
        //0x42
        resources.addItem(Byte.valueOf(HandleConverter.toByte(66)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new AuxRecordReader();
            }
        });
        //0x7
        resources.addItem(Byte.valueOf(HandleConverter.toByte(7)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ShortIndexOperator();
            }
        });
        //0x3E
        resources.addItem(Byte.valueOf(HandleConverter.toByte(62)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new MeshNormalsOperator();
            }
        });
        //0x43
        resources.addItem(Byte.valueOf(HandleConverter.toByte(67)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ConeOperator();
            }
        });
        //0x63
        resources.addItem(Byte.valueOf(HandleConverter.toByte(99)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new SphereOperator();
            }
        });
        //0x5C
        resources.addItem(Byte.valueOf(HandleConverter.toByte(92)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new CylinderOperator();
            }
        });
        //0x77
        resources.addItem(Byte.valueOf(HandleConverter.toByte(119)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new TriangleStripOperator();
            }
        });
        //0x59
        resources.addItem(Byte.valueOf(HandleConverter.toByte(89)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PointArrayOperator();
            }
        });
        //0x6F
        resources.addItem(Byte.valueOf(HandleConverter.toByte(111)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ColorOperator();
            }
        });
        //0x4F
        resources.addItem(Byte.valueOf(HandleConverter.toByte(79)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new VertexColorOperator();
            }
        });
        //0x29
        resources.addItem(Byte.valueOf(HandleConverter.toByte(41)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PopOperator();
            }
        });
        //0x22
        resources.addItem(Byte.valueOf(HandleConverter.toByte(34)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ExtendedAttributesOperator();
            }
        });
        //0xA
        resources.addItem(Byte.valueOf(HandleConverter.toByte(10)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FlagsOperator();
            }
        });
        //0x8
        resources.addItem(Byte.valueOf(HandleConverter.toByte(8)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new LineOperator();
            }
        });
        //0x9
        resources.addItem(Byte.valueOf(HandleConverter.toByte(9)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PolygonOperator();
            }
        });
        //0xB
        resources.addItem(Byte.valueOf(HandleConverter.toByte(11)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FloatArrayOperator();
            }
        });
        //0xC
        resources.addItem(Byte.valueOf(HandleConverter.toByte(12)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new IndexedArrayOperator();
            }
        });
        //0x7E
        resources.addItem(Byte.valueOf(HandleConverter.toByte(126)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new RgbOperator();
            }
        });
        //0x3B
        resources.addItem(Byte.valueOf(HandleConverter.toByte(59)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ScaleTextOperator();
            }
        });
        //0x5A
        resources.addItem(Byte.valueOf(HandleConverter.toByte(90)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new StyleFlagOperator();
            }
        });
        //0x7A
        resources.addItem(Byte.valueOf(HandleConverter.toByte(122)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ClosePathOperator();
            }
        });
        //0x3F
        resources.addItem(Byte.valueOf(HandleConverter.toByte(63)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ImageDataOperator();
            }
        });
        //0x2F
        resources.addItem(Byte.valueOf(HandleConverter.toByte(47)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new BasicRecordReader();
            }
        });
        //0x7F
        resources.addItem(Byte.valueOf(HandleConverter.toByte(127)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FlagOperator();
            }
        });
        //0x44
        resources.addItem(Byte.valueOf(HandleConverter.toByte(68)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new GeometryOperator();
            }
        });
        //0x5F
        resources.addItem(Byte.valueOf(HandleConverter.toByte(95)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new MatrixOperator();
            }
        });
        //0x64
        resources.addItem(Byte.valueOf(HandleConverter.toByte(100)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PassThroughOperator();
            }
        });
        //0x45
        resources.addItem(Byte.valueOf(HandleConverter.toByte(69)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FloatPairOperator();
            }
        });
        //0x65
        resources.addItem(Byte.valueOf(HandleConverter.toByte(101)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new CoordinateArrayOperator();
            }
        });
        //0x50
        resources.addItem(Byte.valueOf(HandleConverter.toByte(80)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PathLevelOperator();
            }
        });
        //0x68
        resources.addItem(Byte.valueOf(HandleConverter.toByte(104)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ShapeLevelOperator();
            }
        });
        //0x2A
        resources.addItem(Byte.valueOf(HandleConverter.toByte(42)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new TextLevelOperator();
            }
        });
        //0x23
        resources.addItem(Byte.valueOf(HandleConverter.toByte(35)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FillLevelOperator();
            }
        });
        //0x70
        resources.addItem(Byte.valueOf(HandleConverter.toByte(112)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new StrokeLevelOperator();
            }
        });
        //0x12
        resources.addItem(Byte.valueOf(HandleConverter.toByte(18)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ShortValueOperator();
            }
        });
        //0x49
        resources.addItem(Byte.valueOf(HandleConverter.toByte(73)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ObjectIdHandler();
            }
        });
        //0x66
        resources.addItem(Byte.valueOf(HandleConverter.toByte(102)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FontRecordHandler();
            }
        });
        //0x3A
        resources.addItem(Byte.valueOf(HandleConverter.toByte(58)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new GeometryOpenHandler();
            }
        });
        //0x6A
        resources.addItem(Byte.valueOf(HandleConverter.toByte(106)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ColorRecordHandler();
            }
        });
        //0x67
        resources.addItem(Byte.valueOf(HandleConverter.toByte(103)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PointArrayHandler();
            }
        });
        //0x48
        resources.addItem(Byte.valueOf(HandleConverter.toByte(72)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new AttributeFlagsHandler();
            }
        });
        //0x69
        resources.addItem(Byte.valueOf(HandleConverter.toByte(105)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new MeshRecordHandler();
            }
        });
        //0x3C
        resources.addItem(Byte.valueOf(HandleConverter.toByte(60)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new DefaultRecordHandler();
            }
        });
        //0x60
        resources.addItem(Byte.valueOf(HandleConverter.toByte(96)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new IntRecordHandler();
            }
        });
        //0x26
        resources.addItem(Byte.valueOf(HandleConverter.toByte(38)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new MatrixRecordHandler();
            }
        });
        //0x6C
        resources.addItem(Byte.valueOf(HandleConverter.toByte(108)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new SpecialOperator();
            }
        });
        //0x4A
        resources.addItem(Byte.valueOf(HandleConverter.toByte(74)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ValuePairHandler();
            }
        });
        //0x2E
        resources.addItem(Byte.valueOf(HandleConverter.toByte(46)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new WideIndexHandler();
            }
        });
        //0x58
        resources.addItem(Byte.valueOf(HandleConverter.toByte(88)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ShortArrayHandler();
            }
        });
        //0x25
        resources.addItem(Byte.valueOf(HandleConverter.toByte(37)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ColorHandler();
            }
        });
        //0x24
        resources.addItem(Byte.valueOf(HandleConverter.toByte(36)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new MatrixHandler();
            }
        });
        //0x4D
        resources.addItem(Byte.valueOf(HandleConverter.toByte(77)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new GridMeshHandler();
            }
        });
        //0xD
        resources.addItem(Byte.valueOf(HandleConverter.toByte(13)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PolylineHandler();
            }
        });
        //0x2D
        resources.addItem(Byte.valueOf(HandleConverter.toByte(45)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new SurfaceHandler();
            }
        });
        //0x40
        resources.addItem(Byte.valueOf(HandleConverter.toByte(64)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FixedIndexHandler();
            }
        });
        //0x4E
        resources.addItem(Byte.valueOf(HandleConverter.toByte(78)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FaceNormalsHandler();
            }
        });
        //0x41
        resources.addItem(Byte.valueOf(HandleConverter.toByte(65)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new SurfaceReader();
            }
        });
        //0x28
        resources.addItem(Byte.valueOf(HandleConverter.toByte(40)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new TextReader();
            }
        });
        //0x1
        resources.addItem(Byte.valueOf(HandleConverter.toByte(1)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new EmptyReader();
            }
        });
        //0x51
        resources.addItem(Byte.valueOf(HandleConverter.toByte(81)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PolygonReader();
            }
        });
        //0x4C
        resources.addItem(Byte.valueOf(HandleConverter.toByte(76)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PointListReader();
            }
        });
        //0x10
        resources.addItem(Byte.valueOf(HandleConverter.toByte(16)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new CompressedPolyPolypoint();
            }
        });
        //0x72
        resources.addItem(Byte.valueOf(HandleConverter.toByte(114)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new IndexedColorPrimitive();
            }
        });
        //0x52
        resources.addItem(Byte.valueOf(HandleConverter.toByte(82)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new HoopsPropertyReader();
            }
        });
        //0x4B
        resources.addItem(Byte.valueOf(HandleConverter.toByte(75)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ShortRecordReader();
            }
        });
        //0x6B
        resources.addItem(Byte.valueOf(HandleConverter.toByte(107)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ByteOffsetReader();
            }
        });
        //0x30
        resources.addItem(Byte.valueOf(HandleConverter.toByte(48)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new FlagReader();
            }
        });
        //0x73
        resources.addItem(Byte.valueOf(HandleConverter.toByte(115)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new CounterReader();
            }
        });
        //0x21
        resources.addItem(Byte.valueOf(HandleConverter.toByte(33)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ModeReader();
            }
        });
        //0x53
        resources.addItem(Byte.valueOf(HandleConverter.toByte(83)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ShellReader();
            }
        });
        //0xE
        resources.addItem(Byte.valueOf(HandleConverter.toByte(14)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new RecordScalarReader();
            }
        });
        //0x3D
        resources.addItem(Byte.valueOf(HandleConverter.toByte(61)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ScalarReaderS();
            }
        });
        //0x2B
        resources.addItem(Byte.valueOf(HandleConverter.toByte(43)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ScalarReaderT();
            }
        });
        //0x20
        resources.addItem(Byte.valueOf(HandleConverter.toByte(32)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ScalarReaderU();
            }
        });
        //0x1A
        resources.addItem(Byte.valueOf(HandleConverter.toByte(26)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new Vector3Reader();
            }
        });
        //0x5E
        resources.addItem(Byte.valueOf(HandleConverter.toByte(94)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new HeaderRecordParser();
            }
        });
        //0x2C
        resources.addItem(Byte.valueOf(HandleConverter.toByte(44)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PassiveParser();
            }
        });
        //0x7B
        resources.addItem(Byte.valueOf(HandleConverter.toByte(123)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ItemMatchParser();
            }
        });
        //0x71
        resources.addItem(Byte.valueOf(HandleConverter.toByte(113)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new GenericRecordReader();
            }
        });
        //0x0
        resources.addItem(Byte.valueOf(HandleConverter.toByte(0)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new NoOpParser();
            }
        });
        //0x54
        resources.addItem(Byte.valueOf(HandleConverter.toByte(84)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PlainRecordParser();
            }
        });
        //0x78
        resources.addItem(Byte.valueOf(HandleConverter.toByte(120)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ExtendedRecordParser();
            }
        });
        //0x46
        resources.addItem(Byte.valueOf(HandleConverter.toByte(70)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new LargeRecordParser();
            }
        });
        //0x7c
        resources.addItem(Byte.valueOf(HandleConverter.toByte(124)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new SimpleRecordParser();
            }
        });
        //0x74
        resources.addItem(Byte.valueOf(HandleConverter.toByte(116)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new CountedRecordParser();
            }
        });
        //0x14
        resources.addItem(Byte.valueOf(HandleConverter.toByte(20)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new OptionalRecordReader();
            }
        });
        //0x16
        resources.addItem(Byte.valueOf(HandleConverter.toByte(22)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ShortOperator();
            }
        });
        //0x15
        resources.addItem(Byte.valueOf(HandleConverter.toByte(21)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ParamRecordReader();
            }
        });
        //0x5B
        resources.addItem(Byte.valueOf(HandleConverter.toByte(91)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ListRecordReader();
            }
        });
        //0x6E
        resources.addItem(Byte.valueOf(HandleConverter.toByte(110)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new MarkerRecordReader();
            }
        });
        //0x55
        resources.addItem(Byte.valueOf(HandleConverter.toByte(85)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new NameRecordReader();
            }
        });
        //0x76
        resources.addItem(Byte.valueOf(HandleConverter.toByte(118)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new TableRecordReader();
            }
        });
        //0x7D
        resources.addItem(Byte.valueOf(HandleConverter.toByte(125)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new ArrayRecordReader();
            }
        });
        //0x56
        resources.addItem(Byte.valueOf(HandleConverter.toByte(86)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new CountRecordReader();
            }
        });
        //0xE0
        resources.addItem(Byte.valueOf((byte) -32), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new SpecialRecordReader();
            }
        });
        //0x57
        resources.addItem(Byte.valueOf(HandleConverter.toByte(87)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new SubRecordReader();
            }
        });
        //0x18
        resources.addItem(Byte.valueOf(HandleConverter.toByte(24)), new ShapeBase() {
            @Override
            public BaseReader getShapeStyle() {
                return new PrefixRecordReader();
            }
        });

        // One reader over the output sink fills two roles, the DwfDataReader byte source and the
        // ZlibCallback image source. Both getters therefore return the same object.
        DwfStreamReader reader = new DwfStreamReader(output);
        setColorSpace(reader);
        this.setImageSource(reader);

        // With depth at -1, no pending parents and the level counter at 0, the first isValid call
        // inserts level 0 under parent -1.
        this.setDepth(-1);
        this.pending = 0;
        this.indices = new ItemList<Integer>();
        this.sequence = 0;
        // The layer collections and the sample list start empty rather than null. That lets
        // isValid call size and collectDrawables call iterator on them without null checks.
        this.setSubLayers(new ItemList<LayerNode>());
        this.setNamedLayers(new Dictionary2<String, LayerNode>());
        this.setLayers(new Stack2<LayerNode>());
        this.setTileIndex(new TileIndex());
        this.setSamples(new ItemList<Integer>());

    }

    @Override
    public final int getDepth() {
        return depth;
    }

    @Override
    public final void setDepth(int value) {
        depth = value;
    }

    @Override
    public final TileIndex getTileIndex() {
        return tileIndex;
    }

    private void setTileIndex(TileIndex value) {
        tileIndex = value;
    }

    @Override
    public final void setWidth(int value) {
        width = value;
    }

    @Override
    public final float[] getMatrix() {
        return matrix;
    }

    @Override
    public final void setMatrix(float[] value) {
        matrix = value;
    }

    @Override
    public final DwfDataReader getColorSpace() {
        return colorSpace;
    }

    private void setColorSpace(DwfDataReader value) {
        colorSpace = value;
    }

    @Override
    public final ZlibCallback getImageSource() {
        return imageSource;
    }

    private void setImageSource(ZlibCallback value) {
        imageSource = value;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final void setHeight(int value) {
        height = value;
    }

    /**
     * Returns a constant; no field or setter of this class changes it.
     */
    @Override
    public final int getBitsPerComponent() {
        return 1555;
    }

    public final ShadowData getDecodeParams() {
        return decodeParams;
    }

    @Override
    public final void setDecodeParams(ShadowData value) {
        decodeParams = value;
    }

    @Override
    public final void setPadding(int value) {
        padding = value;
    }

    @Override
    public final ItemList<Integer> getSamples() {
        return samples;
    }

    private void setSamples(ItemList<Integer> value) {
        samples = value;
    }

    @Override
    public final int getFlags() {
        return flags;
    }

    /**
     * Returns the live stack, not a copy. Pushes and pops made by callers decide which layer
     * isValid labels with a new level.
     */
    @Override
    public final Stack2<LayerNode> getLayers() {
        return layers;
    }

    private void setLayers(Stack2<LayerNode> value) {
        layers = value;
    }

    @Override
    public final ItemList<LayerNode> getSubLayers() {
        return subLayers;
    }

    private void setSubLayers(ItemList<LayerNode> value) {
        subLayers = value;
    }

    @Override
    public final Dictionary2<String, LayerNode> getNamedLayers() {
        return namedLayers;
    }

    private void setNamedLayers(Dictionary2<String, LayerNode> value) {
        namedLayers = value;
    }

    @Override
    public final boolean isInverted() {
        return inverted;
    }

    /**
     * Setting this arms the one-time pass over a terminator record in readDrawables. The loop
     * clears it again when that terminator arrives.
     */
    @Override
    public final void setInverted(boolean value) {
        inverted = value;
    }

    /**
     * Applies to later findTile calls only. The value replaces the previous offset rather than
     * adding to it.
     */
    @Override
    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Returns the live code table, not a copy, so changes made through it affect which codes
     * readDrawables accepts.
     */
    @Override
    public final Dictionary2<Byte, ShapeBase> getResources() {
        return resources;
    }

    final ChunkIterable<TreeNode> getNodes() {
        return nodes;
    }

    /**
     * Must be called before readDrawables for the node pass in collectDrawables to run. Passing
     * null turns that pass off again.
     */
    public final void setNodes(ChunkIterable<TreeNode> value) {
        nodes = value;
    }

    /**
     * Reads records until input runs out or a terminator ends the stream, then builds the
     * drawables. For each code byte it takes a new reader from the table, asks it for an empty
     * record, parses into it and then finishes it. It throws BaseException at the first step that
     * fails. Example: the byte 0x6D has no entry in the table, so the call throws before any
     * record for it is created. Records finished before the failure keep their effect on this
     * state.
     */
    public final ChunkIterable<DwfWhipDrawable> readDrawables() {
        // Asks for one byte. A null result, or an array of any other length, is taken as end of
        // input and ends the loop without error.
        byte[] bytes = getColorSpace().readBytes(1);
        while (bytes != null && bytes.length == 1) {
            // Any code not registered in the constructor stops the whole read with an exception.
            // Nothing after it in the stream is looked at.
            if (!resources.containsKey(bytes[0])) {
                throw new BaseException("Unknown hoops operation code");
            }
            // getShapeStyle builds a fresh reader, and this reader and its record are used for
            // this one code only.
            BaseReader reader = resources.get_Item(bytes[0]).getShapeStyle();
            StyleElement record = reader.createElement();
            // A reader that returns no record is reported with the same message as an unregistered
            // code.
            if (record == null) {
                throw new BaseException("Unknown hoops operation code");
            }
            // parse gets this object as its state together with the empty record. A false result
            // stops the read with an exception, and finishRecord is not called for that record.
            if (!reader.parse(this, record)) {
                throw new BaseException("Error on reading hoops object");
            }
            // A terminator ends the loop before finishRecord runs for it, unless inverted is set.
            // Example: with inverted true, the first terminator clears the flag and is finished
            // like any record. A second terminator then breaks out of the loop.
            if (TypeHelper.isInstance(record, TerminatorRecord.class)) {
                if (!isInverted()) {
                    break;
                }
                setInverted(false);
            }
            // finishRecord runs only after a successful parse, and for a terminator only when the
            // inverted pass let it through. A reader can therefore rely on its parsed fields here.
            if (!reader.finishRecord(this, record)) {
                throw new BaseException("Error on executing hoops object");
            }
            // Reads the next code byte; the loop test then decides whether reading goes on.
            bytes = getColorSpace().readBytes(1);
        }
        // Reached after a break on a terminator or at end of input. In both cases the drawables
        // gathered so far are returned.
        return collectDrawables();
    }

    /**
     * Clears the pending parent count and puts -1 into slot 0 of indices. sequence and the tile
     * index are left as they are. With pending at zero, the next isValid takes the single-entry
     * path whatever indices holds.
     */
    @Override
    public final void reset() {
        pending = 0;
        // The size check keeps set_Item from being called on an empty list.
        if (indices.size() > 0) {
            indices.set_Item(0, -1);
        }
    }

    /**
     * Takes new levels from the counter and inserts them into the tile index, returning false on
     * the first insert that fails. With pending 0 it inserts one level under parent -1; otherwise
     * it inserts one level per pending parent. Example: sequence 4, pending 2 and indices [9, 12]
     * inserts (4, 9) and then (5, 12), leaving sequence at 6. The top layer ends up with level 5.
     */
    @Override
    public final boolean isValid() {
        if (pending == 0) {
            // The level is taken before the insert, so a failed insert still uses up a sequence
            // number.
            int level = nextSequence();
            // An empty layer stack is allowed; the level then goes only to the tile index.
            if (getLayers().size() > 0) {
                getLayers().peek().setLevel(level);
            }
            return insertEntry(level, -1);
        }
        for (int i = 0; i < pending; i++) {
            int level = nextSequence();
            if (getLayers().size() > 0) {
                getLayers().peek().setLevel(level);
            }
            // Stops at the first failure. Parents after the failing one get no entry and draw no
            // level from the counter.
            if (!insertEntry(level, indices.get_Item(i).intValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: after setOffset(100), findTile(5, values) looks up entry 105. values is passed
     * straight on to getEntryValue.
     */
    @Override
    public final boolean findTile(int id, int[] values) {
        // The id is shifted by the offset from setOffset before the lookup. Callers pass the
        // unshifted id. The result reports whether the tile index found the entry.
        return getTileIndex().getEntryValue(id + offset, values);
    }

    /**
     * Forwards the four bounds to the tile index and returns its result unchanged. The offset that
     * findTile applies is not used here.
     */
    @Override
    public final boolean setTileBounds(int left, int top, int right, int bottom) {
        return getTileIndex().setEntryBounds(left, top, right, bottom);
    }

    /**
     * The only place where isValid reaches the tile index. It passes a level and a parent id,
     * which is -1 on the single-entry path.
     */
    private boolean insertEntry(int level, int parent) {
        return getTileIndex().insertEntry(level, parent);
    }

    /**
     * Post-increment returns the current value and then advances it, so the first call yields 0
     * and the next yields 1.
     */
    private int nextSequence() {
        return this.sequence++;
    }

    /**
     * Builds the result in two passes. First every node in the optional tree is visited with one
     * shared InstanceCollector. Then each sub-layer is asked for its drawables with that
     * collector. Because of this order, every sub-layer sees a collector that has already visited
     * every node.
     */
    private ChunkIterable<DwfWhipDrawable> collectDrawables() {
        ItemList<DwfWhipDrawable> drawables = new ItemList<DwfWhipDrawable>();
        // Stays null when no node tree was set, and that null is what each sub-layer receives.
        InstanceCollector collector = null;
        if (getNodes() != null) {
            collector = new InstanceCollector();
            Iterator iterator = getNodes().iterator();
            // The try/finally disposes a disposable iterator even when a node's accept throws.
            try {
                while (iterator.hasNext()) {
                    ((TreeNode) iterator.next()).accept(collector);
                }
            } finally {
                // Only iterators that implement DisposableIterator are disposed; others are left
                // as they are.
                if (TypeHelper.implementsType(iterator, DisposableIterator.class)) {
                    ((DisposableIterator) iterator).dispose();
                }
            }
        }
        // The sub-layer list is walked after the node pass is complete, with the same
        // dispose-in-finally handling.
        Iterator iterator = getSubLayers().iterator();
        try {
            while (iterator.hasNext()) {
                // Results are appended in sub-layer order, so the order of the returned drawables
                // follows subLayers.
                drawables.addRange(((LayerNode) iterator.next()).collectDrawables(collector));
            }
        } finally {
            if (TypeHelper.implementsType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        // When there are no sub-layers the list comes back empty, even if nodes were visited.
        return drawables;
    }
}
