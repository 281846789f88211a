/*
 * Assembles the DICOM tag entries for an encoded image. create validates its input and copies the
 * frame rectangle. buildTags then adds file meta entries, pixel-format entries from FrameInfo, and
 * image entries for size and frame count, and finally sorts the list by tag. Each entry passes
 * through the checking TagEntry constructor, so a value of the wrong type makes the build throw.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.binary2.BinaryValues;
import com.belvovio.viewer.internal.c.a.cd.g.dicom.DicomDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.dicom.DicomTag;
import com.belvovio.viewer.internal.c.a.cd.g.encoding2.Photometric;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

class TagListBuilder {
    
    private final ColorSettings options;
    private final Rectangle2 frameSize = new Rectangle2();
    private final FrameInfo frameInfo;
    private final int frameCount;
    private final ItemList<TagEntry> tags;
    
    private TagListBuilder(ColorSettings options, Rectangle2 frameSize, FrameInfo frameInfo, int frameCount) {
        this.options = options;
        // The field is final and already holds an empty rectangle, so the argument's values are
        // copied into that instance.
        frameSize.copyTo(this.frameSize);
        this.frameInfo = frameInfo;
        this.frameCount = frameCount;
        this.tags = new ItemList<>();
    }
    
    /**
     * Null options or colorEncoding, and a frame count of zero or less, are rejected. frameSize is
     * not checked, and a null frameSize fails at the copy call.
     */
    public static ItemList<TagEntry> create(ColorSettings options, Rectangle2 frameSize, FrameInfo colorEncoding, int frameCount) {
        if (options == null) throw new ArgumentNullException2("options");
        if (colorEncoding == null) throw new ArgumentNullException2("colorEncoding");
        if (frameCount <= 0) throw new ArgumentOutOfRangeException2("frameCount", "The frame count must be positive");
        return new TagListBuilder(options, frameSize.copy(), colorEncoding, frameCount).buildTags();
    }
    
    public final ItemList<TagEntry> buildTags() {
        this.addMandatoryTags();
        this.addFrameTags();
        this.addImageTags();
        
        // Sorting with DicomTag.compareTo puts the entries in tag order, whatever order the add
        // methods run in.
        this.tags.sort(new Comparer2<TagEntry>() {
            @Override
            public int compare(TagEntry x, TagEntry y) {
                return x.getTag().compareTo(y.getTag());
            }
        });
        
        return this.tags;
    }

    private void addMandatoryTags() {
        addTag(DicomDictionary.implementationVersionName, "1.0.0");
        addTag(DicomDictionary.implementationClassUid, "1.3.6.1.4.1.25403.1.1.1");
        // The transfer syntax UID depends on the options and is resolved by
        // TransferSyntaxResolver.
        addTag(DicomDictionary.transferSyntaxUID, TransferSyntaxResolver.getTransferSyntaxUID(options));
        addTag(DicomDictionary.fileMetaInformationVersion, BinaryValues.zeroOneBytes);
    }

    private void addFrameTags() {
        addTag(DicomDictionary.samplesPerPixel, Integer.valueOf(frameInfo.getSamplesPerPixel()));
        addTag(DicomDictionary.photometricInterpretation, Photometric.toPhotometricName(frameInfo.getPhotometric()));
        // Masking keeps the low 16 bits. For the 0 or 1 that FrameInfoFactory produces, the mask
        // has no effect.
        addTag(DicomDictionary.planarConfiguration, Integer.valueOf(frameInfo.getPlanarConfiguration() & 0xffff));
        addTag(DicomDictionary.bitsAllocated, Integer.valueOf(frameInfo.getBitsAllocated()));
        addTag(DicomDictionary.bitsStored, Integer.valueOf(frameInfo.getBitsStored()));
        addTag(DicomDictionary.highBit, Integer.valueOf(frameInfo.getHighBit()));
        addTag(DicomDictionary.pixelRepresentation, Integer.valueOf(frameInfo.getPixelRepresentation() & 0xffff));
    }

    private void addImageTags() {
        addTag(DicomDictionary.sopClassUID, "1.2.840.10008.5.1.4.1.1.7");
        // Height and width are cut to their low 16 bits; for example, a width of 70000 would be
        // stored as 4464.
        addTag(DicomDictionary.numberOfRowsInTheImage, Integer.valueOf(frameSize.getHeight() & 0xffff));
        addTag(DicomDictionary.numberOfColumnsInTheImage, Integer.valueOf(frameSize.getWidth() & 0xffff));
        // Unlike the other numeric tags, the frame count is stored as the string from
        // IntFormatter, so it must match this tag's VR value type in TagEntry's check.
        addTag(DicomDictionary.numberOfFrames, IntFormatter.format(frameCount));
    }
    
    private void addTag(DicomTag tag, Object value) {
        this.tags.addItem(new TagEntry(tag, value));
    }

}
