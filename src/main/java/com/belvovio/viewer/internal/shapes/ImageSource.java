/*
 * Describes what an ElementPainter draws: type 1 wraps a layout context, and type 0 wraps a shape
 * together with raw bytes. Both carry the three spacing values that the painter passes through as
 * start, end and length.
 */
package com.belvovio.viewer.internal.shapes;

public class ImageSource
{
    private LayoutContext stream;
    private Shape2 source;
    private byte[] data;
    private int type;
    private int start;
    private int end;
    private int length;
    
    ImageSource(final LayoutContext stream, final int start, final int end, final int length) {
        this.type = 1;
        this.stream = stream;
        this.start = start;
        this.end = end;
        this.length = length;
    }
    
    ImageSource(final Shape2 source, final byte[] data, final int start, final int end, final int length) {
        this.type = 0;
        this.source = source;
        this.data = data;
        this.start = start;
        this.end = end;
        this.length = length;
    }
}
