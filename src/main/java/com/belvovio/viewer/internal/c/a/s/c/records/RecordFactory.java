/*
 * Turns a binary record stream into typed Record objects. read builds the header from the reader,
 * create picks a concrete Record subclass from the header's type code, and that record then reads
 * its own body through readWithHeader. Most type codes map to one class. A few choices also depend
 * on the parent's class or getVersionAndInstance value, on the text of the parent's first child
 * looked up in VERSION_NAMES, or on body bytes peeked and then stepped back over. Any
 * RuntimeException raised while reading comes out as a DataException that names the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.DataException;
import com.belvovio.viewer.internal.lib.engine.presentation.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.lib.engine.presentation.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.engine.presentation.format.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RecordFactory {
    /**
     * Four names whose index, as returned by indexOf, picks the class in the 5003 branches of
     * create.
     */
    private static final StringIndexMap VERSION_NAMES;

    /**
     * Passes a null parent. Types 5000 and 61757 dereference the parent in create, so for them the
     * resulting NullPointerException comes out of read as a DataException.
     */
    public static Record read(BinaryReader reader) {
        return read(reader, (Record) null);
    }

    /**
     * Owner stays null here, so every constructor in create that takes owner receives null.
     */
    public static Record read(BinaryReader reader, Record parent) {
        return read(reader, (RecordSet) null, parent);
    }

    /**
     * Main entry point: owner is the RecordSet handed to the constructors that take one, and
     * parent is the record this one is nested in; either may be null.
     */
    public static Record read(BinaryReader reader, RecordSet owner, Record parent) {
        // Stays NotDefined until create succeeds, so a failure while building the header or
        // choosing the type gives the message "Couldn't read [NotDefined]".
        String str = "NotDefined";
        try {
            // The header is built before create because create needs its type code; the same
            // object is then passed to readWithHeader instead of being read again.
            DataWriter header = new DataWriter(reader);
            // For types 11003 and 61762, create peeks into the body but moves the reader back, so
            // readWithHeader still starts at the body's first byte.
            Record record = create(header, owner, parent, reader);
            // Captured before the body is read, so that a failure inside readWithHeader still
            // names the record in the message.
            str = record.toString();
            record.readWithHeader(reader, header);
            return record;
        } catch (RuntimeException e) {
            throw new DataException(StringUtil.concat("Couldn't read [", str, "]"), e);
        }
    }

    /**
     * Maps a header to a new, still unread record and attaches parent; owner reaches only the
     * constructors that take a RecordSet.
     */
    static Record create(DataWriter recordHeader, RecordSet owner, Record parent, BinaryReader reader) {
        Record rec;
        // The switch value is the header's type code. The 4040, 5000, 5002, 5003 and 61757 cases
        // also consult parent, and the 11003 and 61762 cases also consult the reader.
        switch (recordHeader.getRecordType()) {
            case 1000:
                // Each plain case creates a fresh instance for one type code; its body is read
                // only later, by readWithHeader in read.
                rec = new Presentation();
                break;
            case 1001:
                rec = new DocumentAtom();
                break;
            case 1002:
                rec = new SlideAtom();
                break;
            case 1006:
                rec = new ShapeOptions();
                break;
            case 1007:
                rec = new ShapeAtom();
                break;
            case 1008:
                rec = new ExternalObjectContainer();
                break;
            case 1009:
                rec = new DocumentIdAtom();
                break;
            case 1010:
                rec = new FontEntity();
                break;
            case 1011:
                // First of the types built with owner; like the other owner-taking cases, it gets
                // null when read was called without an owner.
                rec = new ArgbPacker(owner);
                break;
            case 1016:
                rec = new ANSI_ENCODING();
                break;
            case 1017:
                rec = new RawBinaryRecord();
                break;
            case 1018:
                rec = new ColorRecord();
                break;
            case 1019:
                rec = new ColorListRecord();
                break;
            case 1021:
                rec = new ChannelPlanes();
                break;
            case 1022:
                rec = new FlagsRecord();
                break;
            case 1023:
                rec = new ColorRecord5();
                break;
            case 1024:
                rec = new BoundsRecord();
                break;
            case 1025:
                rec = new DrawingRecord();
                break;
            case 1026:
                rec = new FixedRawRecord();
                break;
            case 1030:
                rec = new ProjectionHelper();
                break;
            case 1031:
                rec = new ColorPaletteRecord();
                break;
            case 1032:
                rec = new MacroRecord();
                break;
            case 1033:
                rec = new GlitterFill();
                break;
            case 1034:
                rec = new IntRecord();
                break;
            case 1035:
                rec = new PropertyHolder();
                break;
            case 1036:
                rec = new DrawingGroupContainer();
                break;
            case 1037:
                rec = new BorderRecord();
                break;
            case 1038:
                rec = new SectionRecord();
                break;
            case 1039:
                rec = new TagRecord();
                break;
            case 1040:
                rec = new Document2();
                break;
            case 1041:
                rec = new ColorSchemeAtom();
                break;
            case 1042:
                rec = new LongArrayRecord();
                break;
            case 1043:
                rec = new ChartRecord2();
                break;
            case 1044:
                rec = new GraphicNode();
                break;
            case 1045:
                rec = new ConnectionState();
                break;
            case 1052:
                rec = new LongValueAtom();
                break;
            case 1053:
                rec = new ObjectReferenceRecord();
                break;
            case 1054:
                rec = new StyleRecord();
                break;
            case 1055:
                rec = new HandoutRecord();
                break;
            case 1056:
                rec = new MasterRecord2();
                break;
            case 1058:
                rec = new Settings3();
                break;
            case 1059:
                rec = new HyperlinkData();
                break;
            case 1060:
                rec = new Reader();
                break;
            case 1061:
                rec = new ChunkRange();
                break;
            case 1062:
                rec = new RangeRecord2();
                break;
            case 1063:
                rec = new AbstractPresetGeometry();
                break;
            case 1064:
                rec = new ReservedRecordE();
                break;
            case 2000:
                rec = new DocumentContainer2();
                break;
            case 2005:
                rec = new ReservedRecordF();
                break;
            case 2006:
                rec = new ReservedRecordC();
                break;
            case 2020:
                // Several container types from here down to 4112 are built with a literal 0
                // instead of the owner.
                rec = new CollectionRecord(0);
                break;
            case 2021:
                rec = new ThreadingRecord();
                break;
            case 2022:
                rec = new SoundCollectionRecord(0);
                break;
            case 2023:
                rec = new BinaryDataRecord3();
                break;
            case 2032:
                rec = new PaletteRecord();
                break;
            case 2040:
                rec = new EscherRecord();
                break;
            case 2041:
                rec = new ContainerRecord3();
                break;
            case 3009:
                rec = new SingleValueRecord();
                break;
            case 3011:
                rec = new Container3();
                break;
            case 3035:
                rec = new TransformRecord2();
                break;
            case 3036:
                rec = new DocumentRecord2();
                break;
            case 3037:
                rec = new ShapeChild();
                break;
            case 3998:
                rec = new ChartRecord(owner);
                break;
            case 3999:
                rec = new ByteSink(owner);
                break;
            case 4000:
                rec = new TextBlockRecord(owner);
                break;
            case 4001:
                rec = new SlideListContainer(owner);
                break;
            case 4002:
                rec = new BaseRecord(owner);
                break;
            case 4003:
                rec = new TextMasterStyleAtom();
                break;
            case 4004:
                rec = new Bounds();
                break;
            case 4005:
                rec = new Titled();
                break;
            case 4006:
                rec = new ParagraphState(owner);
                break;
            case 4007:
                rec = new ParagraphRecord(owner);
                break;
            case 4008:
                rec = new TextBytesRecord(owner);
                break;
            case 4009:
                rec = new BodyRecord();
                break;
            case 4010:
                rec = new PointText(owner);
                break;
            case 4011:
                rec = new ShapeRecord2();
                break;
            case 4012:
                // The base RecordList class is built directly for this code, while its subclass
                // PointListRecord takes 4013.
                rec = new RecordList();
                break;
            case 4013:
                rec = new PointListRecord();
                break;
            case 4014:
                rec = new TextFrame();
                break;
            case 4015:
                rec = new TextRange();
                break;
            case 4016:
                rec = new ParagraphRecord2();
                break;
            case 4017:
                rec = new ShapeRecord3();
                break;
            case 4018:
                rec = new ReservedRecord();
                break;
            case 4019:
                rec = new FixedRecordType();
                break;
            case 4020:
                rec = new TextRecord();
                break;
            case 4021:
                rec = new DateTime();
                break;
            case 4022:
                rec = new RenderedDocument();
                break;
            case 4023:
                rec = new LegendLayout();
                break;
            case 4024:
                rec = new TextCollector();
                break;
            case 4026:
                rec = new TextString();
                break;
            case 4033:
                rec = new FormattingRecord();
                break;
            case 4035:
                rec = new AbstractTextWalker();
                break;
            case 4040:
                // Type 4040 has two meanings: under a FontEntity it becomes an EmbedContainer,
                // under a RecordContainer an EmbedPlaceholder, and under any other parent reading
                // fails with InvalidStateException.
                if (TypeUtil.isInstance(parent, FontEntity.class)) {
                    rec = new EmbedContainer();
                    break;
                } else if (TypeUtil.isInstance(parent, RecordContainer.class)) {
                    rec = new EmbedPlaceholder();
                    break;
                } else {
                    throw new InvalidStateException();
                }
            case 4041:
                rec = new TextRunOptions();
                break;
            case 4044:
                rec = new GroupShapeContainer(0);
                break;
            case 4045:
                rec = new AnimationRecord();
                break;
            case 4046:
                rec = new DocumentInfoContainer(0);
                break;
            case 4049:
                rec = new CommentRecord();
                break;
            case 4050:
                rec = new SlideFlagsAtom();
                break;
            case 4051:
                rec = new SlideIdRecord();
                break;
            case 4055:
                rec = new GroupContainer();
                break;
            case 4056:
                rec = new ParagraphFlagsRecord(owner);
                break;
            case 4057:
                rec = new TextMasterMetadata();
                break;
            case 4058:
                rec = new TextMasterStyleFlags();
                break;
            case 4063:
                rec = new EventListener(owner);
                break;
            case 4068:
                rec = new NamedRangeRecord();
                break;
            case 4071:
                rec = new PictureDataRecord();
                break;
            case 4074:
                rec = new ObjectListRecord(0);
                break;
            case 4078:
                rec = new ExtendedRecord2(0);
                break;
            case 4080:
                rec = new ParagraphSection();
                break;
            case 4081:
                rec = new Comment10Atom();
                break;
            case 4082:
                rec = new TextListContainer(owner);
                break;
            case 4083:
                rec = new ShapeStyleRecord();
                break;
            case 4085:
                rec = new SourceRange();
                break;
            case 4086:
                rec = new ListRecord2();
                break;
            case 4087:
                rec = new FlagsRecord2(owner);
                break;
            case 4088:
                rec = new TextFormat(owner);
                break;
            case 4089:
                rec = new ObjectRecord(owner);
                break;
            case 4090:
                rec = new ObjectRecord2(owner);
                break;
            case 4091:
                rec = new FixedLongRecord();
                break;
            case 4100:
                rec = new ShapeAtomRecord();
                break;
            case 4101:
                rec = new ShapeOptionsContainer(0);
                break;
            case 4102:
                rec = new SlideListContainer2(0);
                break;
            case 4103:
                rec = new ResourceEntry(0);
                break;
            case 4109:
                rec = new BinaryRecord2();
                break;
            case 4110:
                rec = new SparklineGroup();
                break;
            case 4111:
                rec = new ShapeContainer2(0);
                break;
            case 4112:
                rec = new DocumentSettingsRecord(0);
                break;
            case 4113:
                rec = new ExternalStorageRecord();
                break;
            case 4114:
                rec = new TimeRangeRecord();
                break;
            case 4115:
                rec = new DocumentRecord4();
                break;
            case 4116:
                rec = new LineNode();
                break;
            case 4117:
                rec = new NamedRecord(owner);
                break;
            case 4120:
                rec = new FontRecord2();
                break;
            case 5000:
                // The parent is dereferenced here, so type 5000 needs one. Its
                // getVersionAndInstance value picks the class: 1000 or 2000 gives
                // PptDocumentStreams, 61457 gives Format4CharMap, and any unlisted value throws.
                switch (parent.getVersionAndInstance()) {
                    case 1000:
                        rec = new PptDocumentStreams();
                        break;
                    case 1006:
                    case 1008:
                    case 1016:
                    case 4041:
                        rec = new ContextLookup();
                        break;
                    case 2000:
                        rec = new PptDocumentStreams();
                        break;
                    case 61457:
                        rec = new Format4CharMap();
                        break;
                    default:
                        throw new InvalidStateException();
                }
                break;
            case 5001:
                rec = new TextPlaceholderContainer();
                break;
            case 5002:
                // The three checks match the three classes the 5000 case creates, so a 5002 nested
                // under a 5000 record becomes StrokeStyleRef, PlaceholderRecord or ShapeExtension
                // to match its parent. Any other parent gives SparklineGroupList, the same class
                // as the default case, and this case never throws.
                if (TypeUtil.isInstance(parent, Format4CharMap.class)) {
                    rec = new StrokeStyleRef();
                    break;
                } else if (TypeUtil.isInstance(parent, ContextLookup.class)) {
                    rec = new PlaceholderRecord();
                    break;
                } else if (TypeUtil.isInstance(parent, PptDocumentStreams.class)) {
                    rec = new ShapeExtension();
                    break;
                } else {
                    rec = new SparklineGroupList();
                    break;
                }
            case 5003:
                // Type 5003 only works under the three classes chosen by the 5002 case. The
                // parent's first child must already be present and must be a TextString; otherwise
                // the cast throws ClassCastException, which read reports as a DataException.
                if (TypeUtil.isInstance(parent, StrokeStyleRef.class)) {
                    // The child's text is looked up in VERSION_NAMES; for example, "___PPT10"
                    // gives index 1 and therefore a ColorRecord3. Any index other than 0, 1 or 2
                    // gives BinaryDataRecord2.
                    switch (VERSION_NAMES.indexOf(((TextString) TypeUtil.tryCast(parent, StrokeStyleRef.class).getChildren().get_Item(0)).getText())) {
                        case 0:
                            rec = new ExtendedContainer();
                            break;
                        case 1:
                            rec = new ColorRecord3();
                            break;
                        case 2:
                            rec = new ContainerRecord2();
                            break;
                        default:
                            rec = new BinaryDataRecord2();
                            break;
                    }
                    break;
                } else if (TypeUtil.isInstance(parent, PlaceholderRecord.class)) {
                    // Under a PlaceholderRecord only indices 0, 1 and 3 have their own classes, so
                    // "___PPT11" at index 2, like any unlisted text, gives BinaryDataRecord2.
                    switch (VERSION_NAMES.indexOf(((TextString) TypeUtil.tryCast(parent, PlaceholderRecord.class).getChildren().get_Item(0)).getText())) {
                        case 0:
                            rec = new ParagraphList();
                            break;
                        case 1:
                            rec = new ParagraphRecord3();
                            break;
                        case 3:
                            rec = new SupportedSettings();
                            break;
                        default:
                            rec = new BinaryDataRecord2();
                            break;
                    }
                    break;
                } else if (TypeUtil.isInstance(parent, ShapeExtension.class)) {
                    // Under a ShapeExtension each of the four VERSION_NAMES entries has its own
                    // class, and BinaryDataRecord2 covers any other text.
                    switch (VERSION_NAMES.indexOf(((TextString) TypeUtil.tryCast(parent, ShapeExtension.class).getChildren().get_Item(0)).getText())) {
                        case 0:
                            rec = new RecordContainer();
                            break;
                        case 1:
                            rec = new DocumentRecord();
                            break;
                        case 2:
                            rec = new BrushPenRecord();
                            break;
                        case 3:
                            rec = new FormatRecord11();
                            break;
                        default:
                            rec = new BinaryDataRecord2();
                            break;
                    }
                    break;
                } else {
                    // Reached for a 5003 record whose parent is none of the three accepted
                    // classes.
                    throw new InvalidStateException();
                }
            case 6000:
                rec = new ColorSchemeContainer();
                break;
            case 6002:
                rec = new ShapeRecord6();
                break;
            case 6010:
                rec = new EffectFormat();
                break;
            case 6011:
                rec = new PlaceholderRecord2();
                break;
            case 6013:
                rec = new ShapeRecord7();
                break;
            case 6014:
                rec = new PlaceholderRecord3();
                break;
            case 6020:
                rec = new Entry();
                break;
            case 6021:
                rec = new HeadersFootersAtom();
                break;
            case 11003:
                // Type 11003 reads ahead into the body: the first 32-bit value is kept as
                // groupFlag and the second picks the branch. Both are read here only to choose a
                // class.
                int groupFlag = (int) reader.readUInt32();
                // For example, a second value of 1 with groupFlag 5 gives GroupContainer2, 1 with
                // any other groupFlag gives ShapeRecord8, 2 gives SharedFormatRecord, and anything
                // else gives PositionBase.
                switch ((int) reader.readUInt32()) {
                    case 1:
                        switch (groupFlag) {
                            case 5:
                                rec = new GroupContainer2();
                                break;
                            default:
                                rec = new ShapeRecord8();
                                break;
                        }
                        break;
                    case 2:
                        rec = new SharedFormatRecord();
                        break;
                    default:
                        rec = new PositionBase();
                        break;
                }
                // step back over the two peeked values
                reader.getBaseStream().seek(-8L, 1);
                break;
            case 11008:
                rec = new LongRecord();
                break;
            case 11009:
                rec = new ReferenceAtom();
                break;
            case 11010:
                rec = new ChildRecordsContainer();
                break;
            case 11011:
                rec = new BrushRecord();
                break;
            case 11012:
                rec = new IntMap();
                break;
            case 11013:
                rec = new ShapeRecord5();
                break;
            case 11014:
                rec = new StyleContainer2();
                break;
            case 11015:
                rec = new ProcessContext();
                break;
            case 11016:
                rec = new TableRecord();
                break;
            case 11017:
                rec = new ColorSchemeEntry();
                break;
            case 11018:
                rec = new FillSource();
                break;
            case 11019:
                rec = new ImageRecord();
                break;
            case 11021:
                rec = new ValueRecord();
                break;
            case 12000:
                rec = new CommentContainer();
                break;
            case 12001:
                rec = new CommentAtom();
                break;
            case 12004:
                rec = new ShapeContainer();
                break;
            case 12005:
                rec = new AttributeMap();
                break;
            case 12006:
                rec = new PropertyReader();
                break;
            case 12007:
                rec = new ExtendedRecord();
                break;
            case 12010:
                rec = new HyperlinkHolder();
                break;
            case 12012:
                rec = new FontRecord();
                break;
            case 12017:
                rec = new ExtendedFormatRecord();
                break;
            case 12052:
                rec = new StringRecord();
                break;
            case 13000:
                rec = new ShapeRecord10();
                break;
            case 14000:
                rec = new ItemList2();
                break;
            case 14001:
                rec = new StateRecord();
                break;
            case 14002:
                rec = new ShapeTypeAtom();
                break;
            case 14003:
                rec = new ShapeRecord9();
                break;
            case 14100:
                rec = new Notes();
                break;
            case 61440:
                rec = new Formula();
                break;
            case 61441:
                rec = new ListRecord();
                break;
            case 61442:
                rec = new StyleContainer();
                break;
            case 61443:
                rec = new GroupRecord();
                break;
            case 61444:
                rec = new PresentationContext();
                break;
            case 61445:
                rec = new FillRecord();
                break;
            case 61446:
                rec = new FontCollection2();
                break;
            case 61447:
                rec = new FillRecord2();
                break;
            case 61448:
                rec = new TextSpanRecord();
                break;
            case 61449:
                rec = new PatternFill();
                break;
            case 61450:
                rec = new FlagRecord2();
                break;
            case 61451:
                rec = new PropertyHolder2();
                break;
            case 61453:
                rec = new FontInfo3();
                break;
            case 61455:
                rec = new FillRecord3();
                break;
            case 61456:
                rec = new BoundsRecord2();
                break;
            case 61457:
                rec = new ControlProperties();
                break;
            case 61458:
                rec = new ClientAnchorRecord();
                break;
            case 61460:
                rec = new RangePairRecord();
                break;
            case 61463:
                rec = new RangeRecord();
                break;
            case 61466:
                rec = new ReservedRecordD();
                break;
            case 61467:
                rec = new HeaderRecord();
                break;
            case 61468:
                rec = new NotSupportedRecord();
                break;
            // Two type codes share EnvironmentContainer.
            case 61469:
            case 61482:
                rec = new EnvironmentContainer();
                break;
            case 61470:
                rec = new GroupChild();
                break;
            case 61471:
                rec = new FillRecord4();
                break;
            case 61481:
                rec = new InfoRecord();
                break;
            case 61720:
                rec = new Adjustments();
                break;
            case 61722:
                rec = new FormatRecord();
                break;
            case 61725:
                rec = new MasterRecord();
                break;
            case 61726:
                rec = new FormatRecord2();
                break;
            case 61729:
                rec = new ReservedRecordB();
                break;
            case 61730:
                rec = new OptionsRecord();
                break;
            case 61733:
                rec = new TextBox();
                break;
            case 61735:
                rec = new FormatRecord5();
                break;
            case 61736:
                rec = new AnchorRecord();
                break;
            case 61737:
                rec = new AttributeKey();
                break;
            case 61738:
                rec = new FormulaEvaluator();
                break;
            case 61739:
                rec = new DocumentContainer();
                break;
            case 61740:
                rec = new FormatRecord3();
                break;
            case 61741:
                rec = new FormatRecord4();
                break;
            case 61742:
                rec = new OneArgOperation();
                break;
            case 61743:
                rec = new BitRecord();
                break;
            case 61744:
                rec = new AlignmentUtil();
                break;
            case 61745:
                rec = new SlideListRecord();
                break;
            case 61746:
                rec = new ByteTables();
                break;
            case 61747:
                rec = new FormatRecord6();
                break;
            case 61748:
                rec = new ParseException2();
                break;
            case 61749:
                rec = new Decoder();
                break;
            case 61750:
                rec = new FormatRecord7();
                break;
            case 61751:
                rec = new TransformRecord();
                break;
            case 61752:
                rec = new FormatRecord8();
                break;
            case 61753:
                rec = new PairOperands();
                break;
            case 61754:
                rec = new FormatRecord9();
                break;
            case 61755:
                rec = new FlagRecord();
                break;
            case 61756:
                rec = new StyleSheetRecord();
                break;
            case 61757:
                // As with 5000, a parent is required here. A value of 61738 gives PresetRecord,
                // 61764 or 61765 gives ReferenceRecord, and any other value falls back to
                // EvaluationException, so unlike 5000 an unlisted value does not fail.
                switch (parent.getVersionAndInstance()) {
                    case 61738:
                        rec = new PresetRecord();
                        break;
                    case 61764:
                    case 61765:
                        rec = new ReferenceRecord();
                        break;
                    default:
                        // Assigned to rec like any other case; nothing is thrown here.
                        rec = new EvaluationException();
                        break;
                }
                break;
            case 61758:
                rec = new RegionRecord();
                break;
            case 61759:
                rec = new SlideListing();
                break;
            case 61760:
                // Matches the type that BoundsFlagsRecord's constructor sets in its header. The
                // same pairing holds for 4013, 4056 and 5001 with PointListRecord,
                // ParagraphFlagsRecord and TextPlaceholderContainer.
                rec = new BoundsFlagsRecord();
                break;
            case 61761:
                rec = new SlideHyperlinkRecord();
                break;
            case 61762:
                // Type 61762 peeks one body byte and treats it as unsigned, 0 to 255; only values
                // 0 to 3 select a class.
                byte type = reader.readByte();
                switch (type & 255) {
                    case 0:
                        rec = new LongHash();
                        break;
                    case 1:
                        rec = new FillIndex();
                        break;
                    case 2:
                        rec = new IndexAction();
                        break;
                    case 3:
                        rec = new RectLayout();
                        break;
                    default:
                        // Thrown before the seek back below, so the reader is left one byte past
                        // where the body starts.
                        throw new NotSupportedException2(StringUtil.format("Unknown TimeVariant type: {0}", Byte.valueOf(type)));
                }
                // step back over the peeked type byte
                reader.getBaseStream().seek(-1L, 1);
                break;
            case 61763:
                rec = new FormatRecord10();
                break;
            case 61764:
                rec = new PropertyBlock();
                break;
            case 61765:
                rec = new ConnectionFilter();
                break;
            default:
                // Unknown type codes are not rejected: they become SparklineGroupList, the same
                // class used as the 5002 fallback.
                rec = new SparklineGroupList();
                break;
        }
        // Every branch that does not throw reaches this line, so each returned record has its
        // parent set before read calls readWithHeader.
        rec.setParent(parent);
        return rec;
    }

    static {
        // Positions 0 to 3 are the indices compared in the 5003 branches, so reordering these
        // strings changes which class each text selects.
        String[] strArr = new String[4];
        strArr[0] = "___PPT9";
        strArr[1] = "___PPT10";
        strArr[2] = "___PPT11";
        strArr[3] = "___PPT12";
        // Built once when the class loads, before any call to create can use it.
        VERSION_NAMES = new StringIndexMap(strArr);
    }
}
