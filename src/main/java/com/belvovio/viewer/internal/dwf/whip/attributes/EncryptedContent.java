/*
 * Reads a record made of an item count, that many ConditionalOperand items and a trailing position
 * value, in one of two layouts chosen by the record kind. Each item is a nested element. A fresh
 * DwfWhipRecordReader reads its header from the same stream, an operand number is taken from that
 * header, and the operand then reads its own body from the stream. Layout 1 uses unsigned shorts
 * and ends through skipPending. Layout 2 uses four-byte integers and must end with '}'.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class EncryptedContent extends DwfWhipObject {

    // items
    private ItemList<ConditionalOperand> items;
    /**
     * Operands appear in the order they were read from the stream.
     */
    final ItemList<ConditionalOperand> getItems() { return items; }
    private void setItems(ItemList<ConditionalOperand> value) { items = value; }

    // position
    private int position;
    private void setPosition(int value) { position = value; }

    // itemCount
    private int itemCount;
    final int getItemCount() { return itemCount; }
    private void setItemCount(int value) { itemCount = value; }

    /**
     * Constructor
     */
    public EncryptedContent() {
        // The list is created only here, and each call of a appends to it.
        this.setItems(new ItemList<ConditionalOperand>());
    }

    @Override
    public void a(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader) {
        super.a(recordReader, streamReader);
        // Any stream reader that is not a DwfWhipReader causes a throw before anything is read.
        DwfWhipReader dwfWhipReader = (DwfWhipReader) TypeHelper.tryCast(streamReader, DwfWhipReader.class);
        if (dwfWhipReader == null) {
            throw new BaseException("Error operation code.");
        }
        switch (recordReader.getRecordKind()) {
            case 1:
                // The unsigned short limits the count to 0..65535. With zero the loop is skipped
                // and the position is read at once.
                this.setItemCount(streamReader.readUnsignedShort());
                for (int i = 0; i < this.getItemCount(); ++i) {
                    DwfWhipRecordReader tempRecordReader = new DwfWhipRecordReader();
                    tempRecordReader.readElement(streamReader, false);
                    // The operand number is built from characters 5 and 6 of the item's token.
                    int number = (((int) tempRecordReader.getFormatTag().charAt(6)) << 8) + ((int) tempRecordReader.getFormatTag().charAt(5));
                    // Character 6 is the high byte and character 5 the low byte, so 0x02 at 6 and
                    // 0x41 at 5 give 0x0241 = 577.
                    ConditionalOperand operand = new ConditionalOperand(number);
                    operand.a(tempRecordReader, streamReader);
                    this.getItems().addItem(operand);
                }
                this.setPosition(streamReader.readUnsignedShort());
                recordReader.skipPending(streamReader);
                break;
            case 2:
                this.setItemCount(BitConverter2.readInt32(streamReader.readBytes(4), 0));
                for (int i = 0; i < this.getItemCount(); ++i) {
                    DwfWhipRecordReader tempRecordReader = new DwfWhipRecordReader();
                    tempRecordReader.readElement(streamReader, false);
                    // Builds the same number from raw token bytes, masked with 255 so that bytes
                    // above 127 count as 128..255 and not as negative values.
                    int number = ((((int) (tempRecordReader.getTokenBuffer()[6] & 255)) << 8)) + (((int) (tempRecordReader.getTokenBuffer()[5] & 255)));
                    ConditionalOperand operand = new ConditionalOperand(number);
                    operand.a(tempRecordReader, streamReader, true);
                    this.getItems().addItem(operand);
                }
                this.setPosition(BitConverter2.readInt32(streamReader.readBytes(4), 0));
                // Layout 2 ends with a closing brace that is checked here, where layout 1 calls
                // skipPending instead.
                if ((char) (streamReader.readBytes(1)[0] & 255) != '}') {
                    throw new BaseException("Password not correctly closed.");
                }
                break;
            default:
                // Any record kind other than 1 or 2 is rejected.
                throw new BaseException("Error operation code.");
        }
        this.a(true);
    }
}
