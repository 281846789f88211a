/*
 * Adds to the shade-plot viewport writer the record framing, raw strings, a grid frequency field
 * and a tail holding lighting, brightness, contrast and ambient values. After the base references
 * it appends six more handle references in a fixed order: two empty frozen entries, then
 * background, visual style, shade and sun. A null or empty handle string gives handle 0, and its
 * entry is still added. Null boxed values mostly fall back to zero or false through Coalescer.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class ViewportFullWriter extends ViewportShadePlotWriter {


    public ViewportFullWriter(final BitBuffer stm, CadViewport viewport, final DrawingHeader drawingHead) {
        super(stm, viewport, drawingHead);
    }


    @Override

    public void write() {
        // The base write runs between beginRecord and alignStream.
        this.beginRecord();
        super.write();
        this.alignStream();
    }


    @Override
    public void linkHandles(HandleEntityCollection dic) {
        // The base references come first, and the six entries below are appended after them.
        super.linkHandles(dic);

        // Two placeholder hard pointers with count 0 and offset 0 are added on every call.
        IndexEntry frozenReference1 = new IndexEntry();
        frozenReference1.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        frozenReference1.setCount(0);
        frozenReference1.setOffset(0L);
        this.handleReferences.addItem(frozenReference1);

        IndexEntry frozenReference2 = new IndexEntry();
        frozenReference2.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        frozenReference2.setCount(0);
        frozenReference2.setOffset(0L);
        this.handleReferences.addItem(frozenReference2);

        // A null or empty background string gives 0, and the entry is still added with count
        // countHandleBytes(0).
        long backgroundHandle = !Strings.isNullOrEmpty(this.getViewport().getBackgroundHandle())
                ? HandleConverter.parseHandle(this.getViewport().getBackgroundHandle(), 0x10) : 0L;
        IndexEntry backgroundReference = new IndexEntry();
        // The background and shade references are soft pointers, the visual style is a hard
        // pointer, and the sun is a hard ownership reference.
        backgroundReference.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        backgroundReference.setCount(this.countHandleBytes(backgroundHandle));
        backgroundReference.setOffset(backgroundHandle);
        this.handleReferences.addItem(backgroundReference);

        long visualStyleHandle = !Strings.isNullOrEmpty(this.getViewport().getVisualStyleHandle())
                ? HandleConverter.parseHandle(this.getViewport().getVisualStyleHandle(), 0x10) : 0L;
        IndexEntry visualStyleReference = new IndexEntry();
        visualStyleReference.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        visualStyleReference.setCount(this.countHandleBytes(visualStyleHandle));
        visualStyleReference.setOffset(visualStyleHandle);
        this.handleReferences.addItem(visualStyleReference);

        long shadeHandle = !Strings.isNullOrEmpty(this.getViewport().getShadeHandle())
                ? HandleConverter.parseHandle(this.getViewport().getShadeHandle(), 0x10) : 0L;
        IndexEntry shadeReference = new IndexEntry();
        shadeReference.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        shadeReference.setCount(this.countHandleBytes(shadeHandle));
        shadeReference.setOffset(shadeHandle);
        this.handleReferences.addItem(shadeReference);

        long sunHandle = !Strings.isNullOrEmpty(this.getViewport().getSunHandle())
                ? HandleConverter.parseHandle(this.getViewport().getSunHandle(), 0x10) : 0L;
        IndexEntry sunReference = new IndexEntry();
        // The sun is the only reference here stored as hard ownership.
        sunReference.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
        sunReference.setCount(this.countHandleBytes(sunHandle));
        sunReference.setOffset(sunHandle);
        this.handleReferences.addItem(sunReference);
    }


    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }


    @Override

    protected void writeExtra() {
        // A null grid frequency is written as 0.
        this.writeRawShort(Coalescer.coalesce(this.getViewport().getGridFrequency(), (short) 0).shortValue());
    }


    @Override

    protected void writeTail() {
        // A null lighting flag is written as false.
        this.writeBitBoolean(Coalescer.coalesce(this.getViewport().getDefaultLigtingFlag(), false).booleanValue());
        // This value is not coalesced, so a null lighting type throws NullPointerException;
        // otherwise it is cast to byte, which keeps its low 8 bits.
        this.writeByte((byte) this.getViewport().getDefaultLigtingType().shortValue());
        // A null brightness or contrast is written as 0.
        this.writeDouble(Coalescer.coalesce(this.getViewport().getViewBrigtness(), 0d).doubleValue());
        this.writeDouble(Coalescer.coalesce(this.getViewport().getViewContrast(), 0d).doubleValue());
        // The ambient value goes through writeEntityType and defaults to 0 when null.
        this.writeEntityType(Coalescer.coalesce(this.getViewport().getAmbientElement1(), (short) 0).shortValue());
    }


    @Override
    protected void beforeWrite() {
        // The record is finished before the base pre-write step runs.
        this.finishRecord();
        super.beforeWrite();
    }
}
