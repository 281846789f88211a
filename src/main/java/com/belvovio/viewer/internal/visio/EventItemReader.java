/*
 * Decodes event records from the child chunks of a root chunk into EventItem objects and appends
 * them to the supplied collection. readEventItems scans the children in order and skips any that
 * have no payload, are not type 47, or are shorter than 8 bytes. The version given at construction
 * chooses ANSI or Unicode decoding for the target string and its arguments.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Iterator;

class EventItemReader extends ChunkLoader {
    private EventItemCollection eventItems;
    private int version;

    public EventItemReader(EventItemCollection eventItems, ShapeNode rootChunk, int version) throws Exception {
        super(eventItems.getRootNode(), rootChunk);
        this.eventItems = eventItems;
        this.version = version;
    }

    @Override
    protected void readEventItems() throws Exception {
        Iterator iterator = this.getRootChunk().getChildren().iterator();

        while(true) {
            ShapeNode subChunk;
            // The inner loop skips children whose payload is null. The outer loop ends only by
            // returning once the iterator is exhausted.
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                subChunk = (ShapeNode)iterator.next();
            } while(subChunk.getPayload() == null);

            byte[] data = subChunk.getPayload().getBytes();
            if (subChunk.getChunkType() == 47 && subChunk.getPayload().getBytes().length >= 8) {
                EventItem item = new EventItem(this.eventItems.getRootNode());
                item.setID(BytesReader.readInt32(data, 0));
                item.setAction(data[6]);
                item.setEventCode(BytesReader.readInt16(data, 4));
                // Only bit 0x80 of byte 7 is tested. When it is set the result is 1, when clear it
                // is 2, so 0x80 maps to 1 and 0x7F maps to 2.
                item.setEnabled((data[7] & 255 & 128) == 0 ? 2 : 1);
                // Version 6 reads the target as ANSI, other versions as Unicode. ANSI places
                // the args after one byte per target character plus a terminator, Unicode after
                // two. For example, Unicode target "ab" puts args at 8+3*2=14.
                if (this.version == 6) {
                    item.setTarget(BytesReader.readAnsiString(data, 8));
                    // Args are read only when bytes remain past the target's terminator. Otherwise
                    // TargetArgs stays unset.
                    if (data.length > 8 + item.getTarget().length() + 1) {
                        item.setTargetArgs(BytesReader.readAnsiString(data, 8 + item.getTarget().length() + 1));
                    }
                } else {
                    item.setTarget(BytesReader.readUnicodeStringAt(data, 8));
                    if (data.length > 8 + (item.getTarget().length() + 1) * 2) {
                        item.setTargetArgs(BytesReader.readUnicodeStringAt(data, 8 + (item.getTarget().length() + 1) * 2));
                    }
                }

                this.eventItems.add(item);
            }
        }
    }
}
