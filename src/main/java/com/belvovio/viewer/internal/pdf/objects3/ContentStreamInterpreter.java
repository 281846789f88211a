/*
 * Interprets a binary record stream as drawing operations. renderBody walks length-prefixed
 * records from the metafile's records offset, and dispatchOperator maps each opcode to a handler
 * that reads its operands through the shared PdfStreamReader. Handlers either change graphics
 * state, register objects (paths, pens, fonts, operations) with addRecord, or look such records up
 * by index in getRecords() and send drawing calls to output. After each handler, renderBody moves
 * the stream to the record's declared end, so a handler that reads fewer or more bytes does not
 * shift the next record. Parsing stops at opcode 0, at a length that is too small or runs past the
 * stream, or at the end of the stream.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.core.base.system.common.ArgumentFormatter;
import com.belvovio.viewer.internal.drawing.style.AreaRegion;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.visio.core.base.system.common.io.ByteSource;

import java.util.ArrayList;

public class ContentStreamInterpreter extends MetafileRenderer
{    
    /**
     * Created anew in each renderBody call over the metafile stream; every handler reads its
     * operands from it, and renderBody relies on the stream position they leave.
     */
    private PdfStreamReader reader;
    
    @Override
    protected void renderBody() throws Exception
    {
        final ByteSource stream = getMetafile().getStream();
        stream.setPosition(getMetafile().getRecordsOffset());
        
        reader = new PdfStreamReader(stream);
        
        // Each record is a 4-byte length counted in 16-bit words, which includes the 6-byte header
        // of length and opcode, followed by the operand bytes.
        while (stream.getPosition() < stream.getLength())
        {
            final int length = reader.readInt32();
            final int identifier = reader.readWord() & 0xffff;            
            final int from = (int)stream.getPosition();
            // Long arithmetic keeps a huge length from overflowing; e.g. length 5 read with from
            // at 100 gives end 100 + 10 - 6 = 104, so 4 operand bytes.
            final long end = (long)from + (long)length * 2 - 6;

            // A length below 3 words puts end before from (length 2 gives from - 2), and a record
            // running past the stream end also stops rendering instead of throwing.
            if (end < from || end > stream.getLength())
            {
                break;
            }

            final int to = (int)end;
            
            // The handler receives the operand byte count; a false return, from opcode 0, ends the
            // loop.
            if (!dispatchOperator(identifier, to - from))
            {
                break;
            }

            // Realigns to the record end whether the handler read fewer or more bytes than
            // declared, including unknown opcodes that read nothing.
            if (stream.getPosition() != to)
            {
                stream.setPosition(to);
            }
        }
    }

    /**
     * Returns false only for opcode 0; every other opcode, recognized or not, returns true. Only
     * the handlers that take length use it; the rest read a fixed operand layout.
     */
    protected boolean dispatchOperator(int opcode, int length) throws Exception
    {
        switch (opcode)
        {
            case 0:
                return false;
                
            case 322:
                beginMarkedContent();
                break;
                
            case 3907:
                setGraphicsRef(length);       
                break;
                
            case 2368:
                readCompoundOperator(length);
                break;
                
            case 2881:
                skipOperands(length);
                break;
                
            case 301:
                setFillMode(reader.readWord() & 0xffff);
                break;
                
            case 1065:
                addEmptyRecord();
                break;

            case 247:
                saveGraphicsState2();
                break;
                
            case 302:
                setRopMode(reader.readWord() & 0xffff);
                break;
                
            case 513:
                setColor(reader.readColor());
                break;
                
            case 258:
                setPolyFillMode(reader.readInt16());
                break;
                
            case 260:
                pushClipping();
                break;    
                
            case 262:
                popClipping();
                break;    
                
            case 30:
                saveGraphicsState();
                break;    
                
            case 523:
                applyPosition(reader.readPoint());
                break; 
                
            case 524:
                applySize(reader.readSize());
                break;    

            case 525:
                moveOrigin(reader.readPoint());
                break; 
                
            case 526:
                applySizeChange(reader.readSize());
                break; 
                
            case 527:
                concatenateMatrix();
                break;   
                
            case 529:
                translateMatrix();
                break;
                
            case 2074:
                drawPathWithTransform();
                break;
                
            case 2096:
                drawPathWithTransformAlt();
                break;
                
            case 505:
                readClipPath();
                break; 
                
            case 544:
                moveTo(reader.readSize());
                break;
                
            case 531:
                clipToRect(reader.readPoint());
                break;
                
            // Opcodes 1040 and 1042 both read four int16 scale operands through scaleSize; 1040
            // scales the graphics state's matrix extent, 1042 the extent of getMatrix().
            case 1040:
                applySize(scaleSize(getGraphicsState().getMatrix().getExtent()));
                break;
                
            case 1042:
                resizeTo(scaleSize(getMatrix().getExtent()));
                break;
                
            case 532:
                setClipRect(reader.readPoint());
                break;
                
            case 1045:
                drawRectangle(reader.readRectangle());
                break;
                
            case 1046:
                fillRectangle(reader.readRectangle());
                break;

            case 1055:
                showTextAtPoint();
                break;
                
            case 1313:
                showTextWithPosition();
                break;
                
            case 2610:
                showClippedImage();
                break;
                
            case 1048:
                setSoftMask();
                break;

            case 1051:
                drawEllipse(reader.readRectangle());
                break;

            case 552:
                applyFillBrush();
                break;

            case 299:
                setFontSize();
                break;

            case 259:
                selectFont(reader.readInt16());
                break;

            case 1565:
                drawInlineImage();
                break;

            case 300:
                setAnnotationList();
                break;

            case 2071:
                drawShading();
                break;

            case 1336:
                applyTextMatrix();
                break;

            case 1574:
                setTextLeading();
                break;

            case 1564:
                setTextRise();
                break;
                
            case 521:
                setBrushColor(reader.readColor());
                break;

            case 496:
                addRecordValue(reader.readWord() & 0xffff);
                break;

            case 298:
                addInitialRecords();
                break;

            case 764:
                readNestedPath();
                break;

            case 763:
                readNestedForm();
                break;

            case 762:
                readNestedDictionary();
                break;

            case 1791:
                readNestedContent();
                break;

            case 804:
                setBlendMode();
                break;

            case 805:
                setRenderingIntent();
                break;

            case 295:
                restoreGraphicsState();
                break;    

            case 264:
                setFlatness();
                break;    

            // Unknown opcodes read nothing here; renderBody then steps over their operands by
            // repositioning.
            default:
                // Do nothing.
                break; 
        }
        
        // Continue parsing.
        return true;
    }
    
    /**
     * Opcode 552: fills the path record at the first index with the graphics state's object color
     * at the second index, with no outline; a missing or non-path record draws nothing.
     */
    private void applyFillBrush() throws Exception
    {
        int recordNumber = reader.readWord() & 0xffff;
        int brushRecordNumber = reader.readWord() & 0xffff;
        
        PathRecord path = findPathRecord(recordNumber);
        if (path != null)
        {
            output.drawRegion(path, null, getGraphicsState().getObjectColor(brushRecordNumber));
        }
    }
    
    /**
     * Indexes straight into getRecords(); an index past the end yields null instead of an
     * exception. Callers pass masked words in 0..65535, so the index is never negative.
     */
    private Operation findRecord(int number) throws Exception
    {
        try
        {
            return getRecords().get(number);
        }
        catch (IndexOutOfBoundsException e)
        {
            return null;
        }
    }
    
    /**
     * Null when the index is out of range or the record there is not a PathRecord.
     */
    private PathRecord findPathRecord(int number) throws Exception
    {
        Operation operation = findRecord(number);
        return operation instanceof PathRecord ? (PathRecord)operation : null;
    }
    
    /**
     * Opcode 1065: strokes the indexed path record with a pen of the object color at colorIndex
     * and the read thickness, with no fill; the pen-type operand is read so the thickness that
     * follows lines up.
     */
    private void addEmptyRecord() throws Exception
    {
        int recordNumber = reader.readWord() & 0xffff;
        int colorIndex = reader.readWord() & 0xffff;
        
        short penType = reader.readInt16();
        short thickness = reader.readInt16();
        
        Pen pen = new Pen(getGraphicsState().getObjectColor(colorIndex), thickness);
        
        PathRecord path = findPathRecord(recordNumber);
        if (path != null)
        {
            output.drawRegion(path, pen, null);
        }
    }
    
    /**
     * Opcode 298: strokes the indexed path record with a black pen and no fill.
     */
    private void addInitialRecords() throws Exception
    {
        int number = reader.readWord() & 0xffff;
        
        PathRecord path = findPathRecord(number);
        if (path != null)
        {
            output.drawRegion(path, new Pen(PdfColor.black), null);
        }
    }
    
    /**
     * Opcode 299: fills the indexed path record with the current brush color and no outline.
     */
    private void setFontSize() throws Exception
    {
        final int size = reader.readWord() & 0xffff;
        
        PathRecord records = findPathRecord(size);
        if (records != null)
        {
            output.drawRegion(records, null, getGraphicsState().getBrushColor());
        }
    }
    
    /**
     * Opcode 527: adds the read point to the graphics state's matrix origin, e.g. origin (10, 20)
     * and operand (3, -4) give (13, 16), then calls fillRecordPlaceholders on the state.
     */
    private void concatenateMatrix() throws Exception
    {
        PointF2 old = getGraphicsState().getMatrix().getOrigin();
        PointF2 translate = reader.readPoint();

        PointF2 newPoint = new PointF2(old.getX() + translate.getX(), old.getY() + translate.getY());
        getGraphicsState().setOrigin(newPoint);

        getGraphicsState().fillRecordPlaceholders();
    }
    
    /**
     * Opcode 529: the same offset as concatenateMatrix, but the origin is read and set through the
     * inherited getMatrix and setOrigin instead of the graphics state.
     */
    private void translateMatrix() throws Exception
    {
        PointF2 old = getMatrix().getOrigin();
        PointF2 translate = reader.readPoint();

        PointF2 newPoint = new PointF2(old.getX() + translate.getX(), old.getY() + translate.getY());
        setOrigin(newPoint);

        getGraphicsState().fillRecordPlaceholders();
    }

    /**
     * Reads four int16 values in the order den2, num2, den1, num1 and returns width * num1 / den1
     * by height * num2 / den2; e.g. width 100 with num1 3 and den1 2 gives 150. A zero denominator
     * throws IllegalStateException, which ends renderBody.
     */
    private SizeF2 scaleSize(SizeF2 size) throws Exception
    {
        short denominator2 = reader.readInt16();
        short numerator2 = reader.readInt16();
        short denominator1 = reader.readInt16();
        short numerator1 = reader.readInt16();

        if (denominator2 == 0 || denominator1 == 0)
        {
            throw new IllegalStateException("Invalid scale values.");
        }
        
        return new SizeF2(size.getWidth() * numerator1 / denominator1, size.getHeight() * numerator2 / denominator2);
    }
    
    /**
     * Opcode 247: registers an empty PenRecord without reading any operands.
     */
    private void saveGraphicsState2()
    {
        addRecord(new PenRecord());
    }
    
    /**
     * Opcode 1791: reads a PathRecord from the stream and registers it with addRecord; opcodes
     * 552, 1065, 298, 299 and 300 later look path records up by index in getRecords().
     */
    private void readNestedContent() throws Exception
    {
        PathRecord newPath = new PathRecord();
        newPath.read(reader);
        addRecord(newPath);
    }
    
    /**
     * Opcode 762: reads a PenRecord from the stream and registers it.
     */
    private void readNestedDictionary() throws Exception
    {
        PenRecord picture = new PenRecord();
        picture.read(reader);
        addRecord(picture);
    }
    
    /**
     * Opcode 764: reads a PdfOperation from the stream and registers it.
     */
    private void readNestedPath() throws Exception
    {
        PdfOperation pdfOper = new PdfOperation();
        pdfOper.read(reader);
        addRecord(pdfOper);
    }
    
    /**
     * Opcode 763: reads a LogFont from the stream and registers it.
     */
    private void readNestedForm() throws Exception
    {
        LogFont logFont = new LogFont();
        logFont.read(reader);
        addRecord(logFont);
    }
    
    /**
     * True when the record's total size in words, (length + 6) / 2, differs from the opcode's high
     * byte plus 3. For 2368, 2368 >> 8 = 9, so 12 words match, which is an operand length of 18;
     * integer division makes 19 match as well.
     */
    private static boolean isOperandCountMismatch(int length, int operator)
    {
        return (length + 6) / 2 != (operator >> 8) + 3;
    }
    
    /**
     * Opcode 3907: reads three header words, then passes length - 22 to skipBytes as the image
     * data size, which is read after its two rectangles.
     */
    private void setGraphicsRef(int length) throws Exception
    {
        int opcode = reader.readWord() & 0xffff;
        int virtualStart = reader.readWord() & 0xffff;
        int recordNumber = reader.readWord() & 0xffff;
        skipBytes(length - 22);
    }
    
    /**
     * Opcode 2881: like setGraphicsRef but with one header word fewer, so the data size is length
     * - 20.
     */
    private void skipOperands(int length) throws Exception
    {
        int opcode = reader.readWord() & 0xffff;
        int virtualStart = reader.readWord() & 0xffff;
        skipBytes(length - 20);
    }
    
    /**
     * Reads the data bounds and then the target bounds, and draws length bytes of image data
     * between them through addRectangleRecord.
     */
    private void skipBytes(int length) throws Exception
    {
        RectangleF2 dataBounds = reader.readBitmapRectangle();
        RectangleF2 bounds = reader.readBitmapRectangle();

        addRectangleRecord(length, dataBounds, bounds);
    }
    
    /**
     * Reads and draws image data only for a positive length; zero or negative lengths read
     * nothing, and renderBody realigns afterwards.
     */
    private void addRectangleRecord(int length, RectangleF2 dataBounds, RectangleF2 bounds) throws Exception
    {
        if (length > 0)
        {
            byte[] data = Defaults.readData(reader, length);
            output.drawImage(dataBounds, bounds, data);
        }
    }
    
    /**
     * Opcode 2368: the operand length chooses between two layouts, one with image data and one
     * without.
     */
    private void readCompoundOperator(int length) throws Exception
    {
        RectangleF2 bounds;
        
        // A length not matching the opcode's encoded count means image data follows: an int32, two
        // words and a bitmap rectangle, then length - 16 data bytes.
        if (isOperandCountMismatch(length, 2368))
        {
            int opcode = reader.readInt32();
            
            float dataTop = reader.readWord() & 0xffff;
            float dataLeft = reader.readWord() & 0xffff;
            
            RectangleF2 dataBounds = reader.readBitmapRectangle();
            
            // Keeps the rectangle's size but takes its position from the two words; the second
            // word read becomes x and the first becomes y.
            RectangleF2 newDataBounds = new RectangleF2(dataLeft, dataTop, dataBounds.getWidth(), dataBounds.getHeight());
            
            bounds = dataBounds;
            
            addRectangleRecord(length - 4 * 4, newDataBounds, bounds);
        }
        else
        {
            // Matching length: no image data, only an int32 selector, three words and a rectangle;
            // only selector 15728673 leads to fillPattern over that rectangle, any other draws
            // nothing.
            int functionIndex = reader.readInt32();
            
            int x1 = reader.readWord();
            int y1 = reader.readWord();
            int x2 = reader.readWord();
            
            RectangleF2 dataBounds = reader.readBitmapRectangle();

            switch (functionIndex)
            {
				case 15728673:
                    output.fillPattern(dataBounds);
                    break;
				default:
                    break;
            }
        }
    }

    private void readClipPath() throws Exception
    {
        PdfOperation pdfOper = new PdfOperation();
        pdfOper.readPattern(reader);
        addRecord(pdfOper);
    }

    /**
     * Opcode 262: stores an unsigned word as the graphics state's polygon mode.
     */
    private void popClipping() throws Exception
    {
        getGraphicsState().setPolygonMode(reader.readWord() & 0xffff);
    }

    /**
     * Opcode 260: stores an unsigned word as the graphics state's raster mode.
     */
    private void pushClipping() throws Exception
    {
        getGraphicsState().setRasterMode(reader.readWord() & 0xffff);
    }

    /**
     * Opcode 264: stores a signed int16 as the graphics state's stretch mode.
     */
    private void setFlatness() throws Exception
    {
        short value = reader.readInt16();
        getGraphicsState().setStretchMode(value);
    }
    
    /**
     * Opcode 1313: reads a byte count, the text bytes, an optional pad byte, then the point the
     * text is drawn at.
     */
    private void showTextWithPosition() throws Exception
    {
        int len = reader.readWord() & 0xffff;

        final String str = setLineJoin(len);

        // When PdfHelper.isLowBitSet is true for the position after the text, one byte is stepped
        // over before the point is read, as happens after an odd byte count.
        if (PdfHelper.isLowBitSet(reader.getStream().getPosition()))
        {
            reader.getStream().setPosition(reader.getStream().getPosition() + 1);
        }

        final PointF2 point = reader.readPoint();
        
        output.drawText(point, str);
    }

    /**
     * Opcode 2610: reads the draw point, a text byte count and flags; a flag value of 2 or 4 means
     * a rectangle follows. Text, when present, is drawn at the point; otherwise flag 2 fills the
     * rectangle as background. E.g. flags 2 with count 0 fills the rectangle, while flags 4 with
     * count 0 reads it and draws nothing.
     */
    private void showClippedImage() throws Exception
    {
        PointF2 isYFlipped = reader.readPoint();
        int len = reader.readWord() & 0xffff;

        short idx = reader.readInt16();
        
        RectangleF2 area = RectangleF2.empty();
        if ((idx & 0x0006) != 0)
        {
            // Use bbox
            area = reader.readTextClipRectangle();
        }

        if (len != 0)
        {
            final String str = setLineJoin(len);
            
            output.drawText(isYFlipped, str);
        }
        else if ((idx & 2) != 0)
        {
            output.fillBackground(area);
        }
    }

    /**
     * Reads len bytes and turns them into text: if the font's charset is not 2 and LightingSpec
     * does not treat its face name as a symbol font, the font's encoding decodes them; otherwise
     * each byte is mapped on its own through LightingSpec.toUnicode.
     */
    private String setLineJoin(int len) throws Exception
    {
        byte[] buffer = reader.readBytes(len);        

        if (getGraphicsState().getFont().getCharset() != 2 && !LightingSpec.isSymbolFont(getGraphicsState().getFont().getFaceName()))
        {            
            return getGraphicsState().getFont().getEncoding().decode(buffer);
        }
        
        StringBuilder sb = new StringBuilder();

        for (byte value : buffer)
        {
            // The mask turns a signed byte into 0..255, e.g. byte -96 becomes 0xFFA0 as a char and
            // then 160.
            sb.append(LightingSpec.toUnicode((char)(0xff & (0xff & (char)value))));
        }

        return ArgumentFormatter.format(sb);
    }    
        
    /**
     * Opcode 1055: reads a color, then a point, and draws a single pixel of that color there.
     */
    private void showTextAtPoint() throws Exception
    {
        PdfColor isYFlipped = reader.readColor();
        PointF2 point = reader.readPoint();
        
        output.drawPixel(point, isYFlipped);
    }    
    
    /**
     * Opcode 322: reads an int32 ahead of the pattern data, then reads a DIB pattern into a
     * PdfOperation and registers it.
     */
    private void beginMarkedContent() throws Exception
    {
        int opcode = reader.readInt32();

        PdfOperation pdfOper = new PdfOperation();
        pdfOper.readDibPattern(reader);
        addRecord(pdfOper);
    }
        
    /**
     * Opcode 805: draws an open polyline through the points read.
     */
    private void setRenderingIntent() throws Exception
    {
        output.drawPolyline(reader.readPoints());
    }

    /**
     * Opcode 804: draws a polygon through the points read.
     */
    private void setBlendMode() throws Exception
    {
        output.drawPolygon(reader.readPoints());
    }

    /**
     * Opcode 1336: draws several polygons read in one operand list.
     */
    private void applyTextMatrix() throws Exception
    {
        output.drawPolyPolygon(reader.readPolygons());
    }

    /**
     * Opcode 2071: two points are read before the rectangle but passed after it, as
     * drawArc(bounds, a, b).
     */
    private void drawShading() throws Exception
    {
        PointF2 a = reader.readPoint();
        PointF2 b = reader.readPoint();
        RectangleF2 bounds = reader.readRectangle();
        
        output.drawArc(bounds, a, b);
    }

    /**
     * Opcode 1048: draws the ellipse inside the rectangle read.
     */
    private void setSoftMask() throws Exception
    {
        RectangleF2 bounds = reader.readRectangle();
        
        output.renderEllipse(bounds);
    }

    /**
     * Opcode 2074: reads two points and then a rectangle, and passes them to drawPie in the
     * reverse of the order they were read.
     */
    private void drawPathWithTransform() throws Exception
    {
        PointF2 textPosition = reader.readPoint();
        PointF2 flip = reader.readPoint();
        RectangleF2 path = reader.readRectangle();
        
        output.drawPie(path, flip, textPosition);
    }

    /**
     * Opcode 2096: the same layout and argument order as opcode 2074, but drawn with drawChord.
     */
    private void drawPathWithTransformAlt() throws Exception
    {
        PointF2 textPosition = reader.readPoint();
        PointF2 flip = reader.readPoint();
        RectangleF2 path = reader.readRectangle();
        
        output.drawChord(path, flip, textPosition);
    }

    /**
     * Opcode 1564: reads the corner size before the rectangle and draws a rounded rectangle.
     */
    private void setTextRise() throws Exception
    {
        SizeF2 bounds = reader.readSize();
        RectangleF2 textRect = reader.readRectangle();

        output.drawRoundRectangle(textRect, bounds);
    }

    /**
     * Opcode 1574: takes in an int16 and a word; it draws nothing and changes no state.
     */
    private void setTextLeading() throws Exception
    {
        short fontSize = reader.readInt16();
        int recordNumber = reader.readWord() & 0xffff;
    }

    /**
     * Opcode 1565: reads an int32 and a bitmap rectangle, then fills the rectangle with a pattern;
     * any further bytes in the record are passed over by renderBody's repositioning.
     */
    private void drawInlineImage() throws Exception
    {
        int length = reader.readInt32();
        
        RectangleF2 rect = reader.readBitmapRectangle();

        output.fillPattern(rect);
    }

    /**
     * Opcode 300: sets the clip region to the union of the indexed path record's bounds; the first
     * rectangle starts a new AreaRegion and each later one is added to it.
     */
    private void setAnnotationList() throws Exception
    {
        int placeholderNumber = reader.readWord() & 0xffff;
        
        Operation operation = findRecord(placeholderNumber);
        
        // A missing or non-path record resets the clip to an area built from getMatrix().
        if (!(operation instanceof PathRecord))
        {
            getGraphicsState().setClipRegion(new AreaRegion(getMatrix()));

            return;
        }

        ArrayList<RectangleF2> dirtyBounds = ((PathRecord)operation).getBounds();
        
        // A path with no bounds leaves the current clip region unchanged.
        if (dirtyBounds.size() > 0)
        {
            getGraphicsState().setClipRegion(new AreaRegion(dirtyBounds.get(0)));

            for (int i = 1; i < dirtyBounds.size(); i++)
            {
                RectangleF2 itemBounds = dirtyBounds.get(i);

                getGraphicsState().getClipRegion().add(itemBounds);
            }
        }
    }
}
