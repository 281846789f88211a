/*
 * Reads a record header from a stream and routes the record to a parser chosen by its type code.
 * readRange stores the stream position and then the size and type from two readUInt32 calls into a
 * DocumentObject. It returns false if a read throws ReadException. dispatch takes the type from
 * the first element of the object array and hands the whole array and the same stream to one
 * handler's static parse, returning that handler's boolean. Codes with no case, such as 0, 0x45,
 * 0x6B, 0x75 or anything above 0x7A, go to SkipRecordRemainder.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch2;

import com.belvovio.viewer.internal.c.a.s.b.ReadException;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ArcRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ArcRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.BitmapBrushRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.BitmapRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.BkColorRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ChordRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ColorAdjustmentRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.CreateBrushIndirectRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.DispatchingRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfAlphaBlendLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfBitBltLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfBitBltReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfCreatePenLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfDibRecordLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfExtCreatePenLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfExtSelectClipRgnLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfFillPathLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfHeaderReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfPairReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfPolyBezierLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfPolyDrawLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfPolyLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfQuadReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSelectObjectLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSelectPaletteLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSetBkColorLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSetBkModeLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSetBrushLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSetMapModeLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSetMiterLimitLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSetTextColorLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfSetWorldTransformLoader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ExtCreatePenRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ExtTextOutRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ExtTextRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.FillRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.MapModeRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.MiterLimitRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.PaletteRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.PenRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.PieRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.PolyPolygonRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.PolyPolylineRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.PolygonRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ReadRecordPair;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ReadShortRecord;
import com.belvovio.viewer.internal.c.a.s.c.recordops.ReadSizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader2;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader4;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader8;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader9;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader10;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader12;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader13;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader16;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader19;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader20;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader22;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader25;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader26;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader29;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader30;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader32;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader33;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader34;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader35;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader37;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader39;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader40;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader43;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader46;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader47;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader49;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader50;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader51;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader52;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader54;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader56;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader58;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader67;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader72;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader78;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader79;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader83;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader84;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader86;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader87;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader88;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader91;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader92;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader93;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader96;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader98;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader102;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader103;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader104;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader108;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader110;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader111;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader113;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader116;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader121;
import com.belvovio.viewer.internal.c.a.s.c.recordops.RecordReader122;
import com.belvovio.viewer.internal.c.a.s.c.recordops.SelectClipRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.SetRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.SimpleRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.SkipRecordRemainder;
import com.belvovio.viewer.internal.c.a.s.c.recordops.StockObjectRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.StretchBltRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.StretchDiBitsRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.StretchRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.TextAlignRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.TextRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.recordops.WorldTransformRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.recordops.WrapRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Type dispatcher
 */
public class TypeDispatcher
{

    /**
     * Reads range
     *
     * @param obj Data object
     * @param s   Source data stream
     * @return Is operation successful
     */
    public static boolean readRange(DocumentObject obj, AsyncStream s)
    {
        // Any ReadException thrown by the statements in this block is caught below and becomes a
        // false result instead of propagating to the caller.
        try
        {

            // A fresh BinaryReader is built over the caller's stream on every call, so no reader
            // object is shared from one record to the next.
            BinaryReader r2 = new BinaryReader(s);

            // The position is taken before either header value is read, so it marks where the
            // record starts. It is stored even if a later read fails.
            obj.setPosition(r2.getBaseStream().getPosition());

            // Size is read first and type second. Swapping these two reads would put each value
            // into the other field.
            long Size = r2.readUInt32();
            long Type = r2.readUInt32();

            // The mask keeps only the low 32 bits of the long, so the stored size lies between 0
            // and 4294967295 whatever readUInt32 returns.
            obj.setSize(Size & 0xFFFFFFFFL);
            // Narrowing to int keeps the low 32 bits as a signed value. A raw 0x80000001 becomes
            // -2147483647, which matches no case in dispatch and so goes to its default branch.
            obj.setType((int) Type);

            // Size and type are set only after both reads have succeeded, so a failure never
            // leaves one of them updated and the other stale.
            return true;
        }
        catch (ReadException e)
        {
            // On failure obj holds the new position but its earlier size and type. If dispatch is
            // still called, it switches on that earlier type.
            return false;
        }
    }

    /**
     * Type dispatch
     *
     * @param objects Data objects root
     * @param s       Data stream
     * @return Is operation successful
     */
    public static boolean dispatch(DocumentObject[] objects, AsyncStream s)
    {
        // The handler is chosen by the type stored on objects[0], which readRange sets. An empty
        // array throws ArrayIndexOutOfBoundsException and a null first element throws
        // NullPointerException. The cast leaves an int unchanged and cuts a long down to its low
        // 32 bits.
        switch ((int) objects[0].getType())
        {
            // Every branch, the default included, passes the full objects array and the same
            // stream to a static parse and returns its boolean unchanged, so success or failure is
            // decided only by the chosen handler. For example, a type of 1 goes to
            // EmfHeaderReader.parse.
            case 0x00000001:
                return EmfHeaderReader.parse(objects, s);
            // Each RecordReader class with a number in its name is reached by the case whose code
            // equals that number in decimal. For example, 0x02 goes to RecordReader2, 0x43 (67) to
            // RecordReader67 and 0x7A (122) to RecordReader122.
            case 0x00000002:
                return RecordReader2.parse(objects, s);
            case 0x00000003:
                return BkColorRecordReader.parse(objects, s);
            case 0x00000004:
                return RecordReader4.parse(objects, s);
            case 0x00000005:
                return ColorAdjustmentRecordReader.parse(objects, s);
            // Codes 0x01 through 0x44 each have their own case with no gaps. Several share a
            // handler class, so the handler class alone does not tell which code was read.
            case 0x00000006:
                return SimpleRecordParser.parse(objects, s);
            case 0x00000007:
                return BitmapBrushRecordReader.parse(objects, s);
            case 0x00000008:
                return RecordReader8.parse(objects, s);
            case 0x00000009:
                return RecordReader9.parse(objects, s);
            case 0x0000000A:
                return RecordReader10.parse(objects, s);
            case 0x0000000B:
                return PaletteRecordReader.parse(objects, s);
            case 0x0000000C:
                return RecordReader12.parse(objects, s);
            case 0x0000000D:
                return RecordReader13.parse(objects, s);
            case 0x0000000E:
                return ExtTextRecordReader.parse(objects, s);
            case 0x0000000F:
                return PieRecordParser.parse(objects, s);
            case 0x00000010:
                return RecordReader16.parse(objects, s);
            case 0x00000011:
                return EmfSetBkColorLoader.parse(objects, s);
            // Code 0x12 goes to MiterLimitRecordReader, while 0x64 further down goes to the
            // separate EmfSetMiterLimitLoader. A change to one does not reach the other.
            case 0x00000012:
                return MiterLimitRecordReader.parse(objects, s);
            case 0x00000013:
                return RecordReader19.parse(objects, s);
            case 0x00000014:
                return RecordReader20.parse(objects, s);
            case 0x00000015:
                return EmfSetMapModeLoader.parse(objects, s);
            case 0x00000016:
                return RecordReader22.parse(objects, s);
            case 0x00000017:
                return EmfSelectObjectLoader.parse(objects, s);
            case 0x00000018:
                return EmfSetTextColorLoader.parse(objects, s);
            case 0x00000019:
                return RecordReader25.parse(objects, s);
            case 0x0000001A:
                return RecordReader26.parse(objects, s);
            // PenRecordParser at 0x1B, EmfCreatePenLoader at 0x24, EmfExtCreatePenLoader at 0x5A
            // and ExtCreatePenRecordReader at 0x5F are four distinct classes on four codes.
            case 0x0000001B:
                return PenRecordParser.parse(objects, s);
            case 0x0000001C:
                return WrapRecord.parse(objects, s);
            case 0x0000001D:
                return RecordReader29.parse(objects, s);
            case 0x0000001E:
                return RecordReader30.parse(objects, s);
            case 0x0000001F:
                return EmfQuadReader.parse(objects, s);
            case 0x00000020:
                return RecordReader32.parse(objects, s);
            case 0x00000021:
                return RecordReader33.parse(objects, s);
            case 0x00000022:
                return RecordReader34.parse(objects, s);
            case 0x00000023:
                return RecordReader35.parse(objects, s);
            case 0x00000024:
                return EmfCreatePenLoader.parse(objects, s);
            case 0x00000025:
                return RecordReader37.parse(objects, s);
            case 0x00000026:
                return FillRecordParser.parse(objects, s);
            case 0x00000027:
                return RecordReader39.parse(objects, s);
            case 0x00000028:
                return RecordReader40.parse(objects, s);
            // ArcRecordReader serves 0x29 and the differently named ArcRecordParser serves 0x40.
            // Both exist, so check which class a code uses before editing either.
            case 0x00000029:
                return ArcRecordReader.parse(objects, s);
            case 0x0000002A:
                return ChordRecordParser.parse(objects, s);
            case 0x0000002B:
                return RecordReader43.parse(objects, s);
            case 0x0000002C:
                return EmfSetWorldTransformLoader.parse(objects, s);
            case 0x0000002D:
                return EmfFillPathLoader.parse(objects, s);
            case 0x0000002E:
                return RecordReader46.parse(objects, s);
            case 0x0000002F:
                return RecordReader47.parse(objects, s);
            case 0x00000030:
                return SetRecordParser.parse(objects, s);
            case 0x00000031:
                return RecordReader49.parse(objects, s);
            case 0x00000032:
                return RecordReader50.parse(objects, s);
            case 0x00000033:
                return RecordReader51.parse(objects, s);
            case 0x00000034:
                return RecordReader52.parse(objects, s);
            case 0x00000035:
                return PolygonRecordParser.parse(objects, s);
            case 0x00000036:
                return RecordReader54.parse(objects, s);
            // ReadRecordPair handles 0x37, and the separate EmfPairReader handles 0x78.
            case 0x00000037:
                return ReadRecordPair.parse(objects, s);
            case 0x00000038:
                return RecordReader56.parse(objects, s);
            case 0x00000039:
                return MapModeRecordReader.parse(objects, s);
            case 0x0000003A:
                return RecordReader58.parse(objects, s);
            // StockObjectRecordReader serves six codes: 0x3B, 0x3C and 0x3D here, and 0x41, 0x42
            // and 0x44 below. Any change to that reader affects all six record types.
            case 0x0000003B:
                return StockObjectRecordReader.parse(objects, s);
            case 0x0000003C:
                return StockObjectRecordReader.parse(objects, s);
            case 0x0000003D:
                return StockObjectRecordReader.parse(objects, s);
            case 0x0000003E:
                return EmfSelectPaletteLoader.parse(objects, s);
            case 0x0000003F:
                return WorldTransformRecordReader.parse(objects, s);
            case 0x00000040:
                return ArcRecordParser.parse(objects, s);
            case 0x00000041:
                return StockObjectRecordReader.parse(objects, s);
            case 0x00000042:
                return StockObjectRecordReader.parse(objects, s);
            // 0x43 sits between the shared codes 0x42 and 0x44 but has its own reader, so it is
            // not handled by StockObjectRecordReader.
            case 0x00000043:
                return RecordReader67.parse(objects, s);
            case 0x00000044:
                return StockObjectRecordReader.parse(objects, s);
            // There is no case for 0x45, so a record with that type reaches the default branch and
            // is handed to SkipRecordRemainder.
            case 0x00000046:
                return DispatchingRecordReader.parse(objects, s);
            case 0x00000047:
                return EmfSetBrushLoader.parse(objects, s);
            case 0x00000048:
                return RecordReader72.parse(objects, s);
            case 0x00000049:
                return StretchRecordParser.parse(objects, s);
            case 0x0000004A:
                return TextAlignRecordReader.parse(objects, s);
            case 0x0000004B:
                return ReadSizedRecord.parse(objects, s);
            case 0x0000004C:
                return EmfBitBltLoader.parse(objects, s);
            case 0x0000004D:
                return StretchBltRecordParser.parse(objects, s);
            case 0x0000004E:
                return RecordReader78.parse(objects, s);
            case 0x0000004F:
                return RecordReader79.parse(objects, s);
            case 0x00000050:
                return EmfAlphaBlendLoader.parse(objects, s);
            // EmfBitBltLoader at 0x4C and EmfBitBltReader at 0x51 are separate handlers. Likewise,
            // ExtTextRecordReader at 0x0E and ExtTextOutRecordReader at 0x72 are different
            // classes.
            case 0x00000051:
                return EmfBitBltReader.parse(objects, s);
            case 0x00000052:
                return EmfDibRecordLoader.parse(objects, s);
            case 0x00000053:
                return RecordReader83.parse(objects, s);
            case 0x00000054:
                return RecordReader84.parse(objects, s);
            case 0x00000055:
                return EmfExtSelectClipRgnLoader.parse(objects, s);
            case 0x00000056:
                return RecordReader86.parse(objects, s);
            case 0x00000057:
                return RecordReader87.parse(objects, s);
            case 0x00000058:
                return RecordReader88.parse(objects, s);
            case 0x00000059:
                return EmfPolyLoader.parse(objects, s);
            case 0x0000005A:
                return EmfExtCreatePenLoader.parse(objects, s);
            case 0x0000005B:
                return RecordReader91.parse(objects, s);
            case 0x0000005C:
                return RecordReader92.parse(objects, s);
            case 0x0000005D:
                return RecordReader93.parse(objects, s);
            case 0x0000005E:
                return StretchDiBitsRecordReader.parse(objects, s);
            // The labels switch from the 0x prefix to 0X here. Java reads both the same way, so
            // these are still the hex codes 0x5F upward.
            case 0X0000005F:
                return ExtCreatePenRecordReader.parse(objects, s);
            case 0X00000060:
                return RecordReader96.parse(objects, s);
            case 0X00000061:
                return PolyPolylineRecordReader.parse(objects, s);
            case 0X00000062:
                return RecordReader98.parse(objects, s);
            case 0X00000063:
                return SelectClipRecordReader.parse(objects, s);
            case 0X00000064:
                return EmfSetMiterLimitLoader.parse(objects, s);
            case 0X00000065:
                return TextRecordParser.parse(objects, s);
            case 0X00000066:
                return RecordReader102.parse(objects, s);
            case 0X00000067:
                return RecordReader103.parse(objects, s);
            case 0X00000068:
                return RecordReader104.parse(objects, s);
            case 0X00000069:
                return BitmapRecordParser.parse(objects, s);
            case 0X0000006A:
                return ReadShortRecord.parse(objects, s);
            // No case exists for 0x6B, so that code falls to the default branch.
            case 0X0000006C:
                return RecordReader108.parse(objects, s);
            case 0X0000006D:
                return CreateBrushIndirectRecordReader.parse(objects, s);
            case 0X0000006E:
                return RecordReader110.parse(objects, s);
            case 0X0000006F:
                return RecordReader111.parse(objects, s);
            case 0X00000070:
                return PolyPolygonRecordReader.parse(objects, s);
            case 0X00000071:
                return RecordReader113.parse(objects, s);
            case 0X00000072:
                return ExtTextOutRecordReader.parse(objects, s);
            case 0X00000073:
                return EmfSetBkModeLoader.parse(objects, s);
            case 0X00000074:
                return RecordReader116.parse(objects, s);
            // 0x75 has no case either and is passed to SkipRecordRemainder.
            case 0X00000076:
                return EmfPolyDrawLoader.parse(objects, s);
            case 0X00000077:
                return EmfPolyBezierLoader.parse(objects, s);
            case 0X00000078:
                return EmfPairReader.parse(objects, s);
            case 0X00000079:
                return RecordReader121.parse(objects, s);
            case 0X0000007A:
                return RecordReader122.parse(objects, s);
            // Unlisted codes go to SkipRecordRemainder with the same arguments. These include 0,
            // negative values produced by the int cast, the gaps 0x45, 0x6B and 0x75, and anything
            // above 0x7A. The result is whatever that handler returns, not a fixed failure.
            default:
                return SkipRecordRemainder.parse(objects, s);
        }
    }
}
