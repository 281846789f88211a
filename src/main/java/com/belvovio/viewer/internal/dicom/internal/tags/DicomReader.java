/*
 * Parses a DICOM-style byte stream element by element, fills a FrameInfo with image size, sample
 * layout, palette and display values, and then hands the stream to a PageDecoder. readElements
 * skips an optional 128-byte preamble and its "DICM" marker, then loops. On each pass readTag
 * reads the tag and, through readVrLength, the VR and the length. A switch sends known tags to
 * small handlers that read the value and set FrameInfo, while other tags go through addElement and
 * formatElement, which read or skip the value and record it. The fields tag, vr, vrCode,
 * valueLength, undefinedLength, oddPosition and truncated carry the current element's state
 * between these calls, so each handler must run right after readTag. The loop ends at the
 * pixel-data tag, at the end of the stream, or when a length runs past the stream.
 */
package com.belvovio.viewer.internal.dicom.internal.tags;

import com.belvovio.viewer.internal.c.a.i.internal.dicom2.PhotometricInterpretations;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.tags.DicomTag;
import com.belvovio.viewer.internal.core.common.imaging.internal.dictionary.DicomTagTable;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.tags.ValueRepresentation;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.tags.ValueRepresentations;
import com.belvovio.viewer.internal.core.common.imaging.internal.readers.ExplicitReader;
import com.belvovio.viewer.internal.core.common.imaging.internal.readers.ImplicitReader;
import com.belvovio.viewer.internal.core.common.imaging.internal.readers.ValueReader;
import com.belvovio.viewer.internal.core.common.imaging.internal.elements.ByteConverter;
import com.belvovio.viewer.internal.core.common.imaging.internal.elements.ElementItem;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.imaging.frames.PageDecoder;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class DicomReader {
    private final Stream2 stream;
    private final FrameInfo output;
    /**
     * Passed to every parseDouble call, so decimal strings are parsed with one fixed culture.
     */
    private final InvokeContext culture = new InvokeContext("en-US");
    /**
     * Pattern for tag-list lines: the tag name, a colon and a space, then the value text.
     */
    private static final String valueFormat = "{0}: {1}";
    /**
     * Set by readTransferSyntax when the UID holds the big-endian syntax; only readTag reads it,
     * to switch to the implicit reader.
     */
    private boolean bigEndian;
    /**
     * Current value reader; setExplicit replaces it, and every header and value read goes through
     * it.
     */
    private ValueReader reader;
    /**
     * Set when a length is negative or runs past the stream end; readElements stops on it after
     * each addElement call on the generic paths.
     */
    private boolean truncated;
    /**
     * Whether the stream position right after the last header was odd; the next readTag uses it
     * when the length it reads is 0x0D.
     */
    private boolean oddPosition;
    /**
     * Set when a length reads as -1 and cleared only in formatElement for two specific tag values,
     * so it stays set across later elements until one of those is met.
     */
    private boolean undefinedLength;
    private int tag;
    /**
     * vr may be replaced by 0x2D2D (unknown) or by a dictionary code, while vrCode keeps the two
     * bytes as read from the stream.
     */
    private int vr;
    private int vrCode;
    private int valueLength;
    /**
     * Created by readAll once the elements are read; null until then.
     */
    private PageDecoder sequenceReader;

    public final PageDecoder getSequenceReader() {
        return this.sequenceReader;
    }

    /**
     * Starts in explicit little-endian mode and does not move the stream, so isDicom probes from
     * wherever the stream already is.
     */
    public DicomReader(Stream2 stream, FrameInfo output) {
        this.stream = stream;
        this.output = output;
        this.bigEndian = false;
        setExplicit(true);
    }

    /**
     * The PageDecoder is built from the filled FrameInfo and given the stream at the position
     * readElements left, which after a finished loop is just past the pixel-data header; it is
     * built even when readElements returned false.
     */
    public final boolean readAll() {
        boolean b = readElements();
        sequenceReader = PageDecoder.create(this.output);
        sequenceReader.create(this.stream);
        return b;
    }

    /**
     * Returns true only when a pixel-data element with a defined length ends the loop; reaching
     * the stream end or a length past it returns false.
     */
    public final boolean readElements() {
        // Resets state so a second call starts fresh: samples per pixel defaults to 1 and the
        // photometric interpretation to empty until their tags are read.
        this.tag = -1;
        this.output.setSamplesPerPixel(1);
        this.output.setPhotometricInterpretation(StringHelper.EMPTY);
        // A DICM marker at offset 128 means a preamble comes first, and parsing starts at 132,
        // right after the marker; without it the stream is rewound and parsed from 0.
        this.stream.seek(128L, 0);
        boolean isDicm = "DICM".equals(this.reader.readString(4));
        if (!isDicm) {
            this.stream.seek(0L, 0);
        }
        boolean finished = false;
        while (!finished) {
            // Loads tag, vr, vrCode, valueLength and possibly undefinedLength for the next
            // element.
            readTag();
            // A header that ends exactly at the stream end stops parsing, whatever its length.
            if (this.stream.getPosition() == this.stream.getLength()) {
                // Break, if reached the end of the file
                return false;
            }

            // Recorded here for the next readTag, which uses it to resolve a length of 0x0D.
            oddPosition = (this.stream.getPosition() & 1) != 0;
            int currentTag = this.tag;
            // An undefined length leaves valueLength at 0, so addElement consumes nothing and the
            // nested content is read as ordinary elements on later passes; the pixel-data tag is
            // excluded so that readPixelData handles it.
            if (this.undefinedLength && currentTag != 0x7FE00010) {
                addElement(currentTag, null);

                if (this.truncated) {
                    return false;
                }

                continue;
            }

            // Pixel data is exempt because its value is not read here; every other value must fit
            // inside the stream before a handler reads it.
            if (currentTag != 0x7FE00010 && !valueInStream()) {
                // Not enough data in stream
                return false;
            }

            // Each handler reads valueLength bytes or a single 16-bit word, leaving the stream at
            // the next header; any other tag falls to addElement, which reads or skips the value.
            switch (currentTag) {
                case 0x00020010:
                    if (!readTransferSyntax()) {
                        return false;
                    }

                    break;
                case 0x00080060:
                    readDateElement();
                    break;
                case 0x00180050:
                case 0x00180088:
                    readTypeElement();
                    break;
                case 0x00280002:
                    readSamplesPerPixel();
                    break;
                case 0x00280004:
                    readPhotometric();
                    break;
                case 0x00280006:
                    readPlanarConfig();
                    break;
                case 0x00280008:
                    readDecimalString();
                    break;
                case 0x00280010:
                    readRows();
                    break;
                case 0x00280011:
                    readColumns();
                    break;
                case 0x00280030:
                    readTextElement();
                    break;
                case 0x00280100:
                    readBitsAllocated();
                    break;
                case 0x00280101:
                    readBitsStored();
                    break;
                case 0x00281050:
                    readWindowCenter();
                    break;
                case 0x00281051:
                    readWindowWidth();
                    break;
                case 0x00281052:
                    readRescaleIntercept();
                    break;
                case 0x00281053:
                    readRescaleSlope();
                    break;
                case 0x00281201:
                    readRedLut();
                    break;
                case 0x00281202:
                    readGreenLut();
                    break;
                case 0x00281203:
                    readBlueLut();
                    break;
                case 0x7FE00010:
                    finished = readPixelData();
                    break;
                default:
                    addElement(currentTag, null);
                    if (this.truncated) {
                        // Break, if file is truncated
                        return false;
                    }

                    break;
            }
        }

        return true;
    }

    /**
     * Three checks in turn: a first header at the current position with tag 0x00080000 and length
     * 4, a DICM marker at offset 128, and finally a full readAll whose result is returned. The
     * first two return without restoring the stream position; the last parses the whole stream and
     * builds the sequence reader as a side effect.
     */
    public final boolean isDicom() {
        readTag();
        if (tag == 0x00080000 && valueLength == 4) {
            return true;
        }

        stream.seek(128L, 0);
        if ("DICM".equals(reader.readString(4))) {
            return true;
        }

        return readAll();
    }

    /**
     * Lets the truncation paths in formatElement flag truncation and return the empty result in
     * one step.
     */
    private String markTruncated() {
        truncated = true;
        return StringHelper.EMPTY;
    }

    /**
     * Example: a value of 10 bytes at position 90 in a 95-byte stream fails, since 100 > 95.
     */
    private boolean valueInStream() {
        if (valueLength < 0 || stream.getPosition() + valueLength > stream.getLength()) {
            truncated = true;
            return false;
        }

        return true;
    }

    /**
     * Swapping readers changes how every later header and value is decoded; no other state is
     * reset.
     */
    private void setExplicit(boolean isExplicit) {
        if (isExplicit) {
            reader = new ExplicitReader(this.stream);
        } else {
            reader = new ImplicitReader(this.stream);
        }
    }

    /**
     * Reads the VR and the value length of the current element. VR codes are the two ASCII
     * characters of the VR, e.g. 0x4145 for "AE"; 0x2D2D ("--") marks an unknown VR.
     */
    private int readVrLength() {
        // Four bytes are always read; the first two are taken as the VR, and what readLength
        // receives depends on the VR group below.
        byte[] buffer = new byte[4];
        stream.read(buffer, 0, 4);

        // Example: bytes 0x55 and 0x53 give vr 0x5553; vrCode keeps this value even when vr is
        // later set to 0x2D2D.
        vr = (buffer[0] & 0xFF) << 8;
        vr += buffer[1] & 0xFF;
        vrCode = vr & 0xFFFF;
        // First group: the length comes from readLength with 2 as the second argument.
        switch (vr) {
            case 0x3F3F:
            case 0x4145:
            case 0x4153:
            case 0x4154:
            case 0x4353:
            case 0x4441:
            case 0x4453:
            case 0x4454:
            case 0x4644:
            case 0x464C:
            case 0x4953:
            case 0x4C4F:
            case 0x4C54:
            case 0x504E:
            case 0x5254:
            case 0x5348:
            case 0x534C:
            case 0x5353:
            case 0x5354:
            case 0x544D:
            case 0x5549:
            case 0x554C:
            case 0x5553:
                return reader.readLength(buffer, 2);
            // Second group: when both following bytes are nonzero, the VR is treated as unknown
            // and all four bytes go to readLength; otherwise the length comes from
            // readAlternateLength.
            case 0x4F42:
            case 0x4F57:
            case 0x5351:
            case 0x554E:
            case 0x5554:
                if ((buffer[2] & 0xFF) != 0 && (buffer[3] & 0xFF) != 0) {
                    vr = 0x2D2D;
                    return reader.readLength(buffer, 4);
                } else {
                    return reader.readAlternateLength();
                }
            default:
                // Any other pair of bytes is taken as an unknown VR, and the four bytes go to
                // readLength as they are.
                vr = 0x2D2D;
                return reader.readLength(buffer, 4);
        }
    }

    private boolean readTag() {
        // The group is read first so that the reader can be switched before the element number is
        // read.
        int group = reader.readUInt16();
        // Once bigEndian is set, a group that reads as 0x0800 switches to the implicit reader for
        // the element number and for all later reads.
        if (group == 0x0800 && bigEndian) {
            setExplicit(false);
        }

        // Example: group 0x0028 and element 0x0010 give tag 0x00280010.
        tag = (group << 16) | reader.readUInt16();
        valueLength = readVrLength();
        // -1 means undefined length: the value gets length 0 and undefinedLength is raised. A
        // length of 0x0D becomes 13 when the previous header ended at an odd position, and 10
        // otherwise.
        switch (valueLength) {
            case -1:
                valueLength = 0;
                undefinedLength = true;
                break;
            case 0x0D:
                valueLength = oddPosition ? 13 : 10;
                break;
        }

        return tag != -1;
    }

    /**
     * Returns the tag-list line for the current element, or empty when nothing is to be listed,
     * and adds an ElementItem to the output fragments for values it reads itself. When text is
     * given, the caller has already read the value, so only the line is built and no fragment is
     * added.
     */
    private String formatElement(int elementTag, String text) {
        int length = valueLength;
        Stream2 stream1 = stream;
        long position = stream1.getPosition();
        long len = stream1.getLength();
        // Checked again because the undefined-length path and readPixelData reach this point
        // without valueInStream.
        if (length < 0 || position + length > len) {
            // Not enough data in stream
            truncated = true;
            return StringHelper.EMPTY;
        }

        // These two tag values clear undefinedLength and read nothing, so parsing goes on with the
        // next header.
        if (elementTag == -73715 || elementTag == -73507) {
            undefinedLength = false;
            return StringHelper.EMPTY;
        }

        Object value;
        int refVr = vr;
        // Null for unknown tags, which suppresses recording later unless the VR is a sequence.
        DicomTag tagInfo = DicomTagTable.find(elementTag);
        if (tagInfo != null && tagInfo.vr != null && refVr == 0x2D2D) {
            // Only the field takes the known VR; the value below is read with the VR from the stream
            vr = tagInfo.vr.code;
        }

        // Example: readRows passes "512", giving the dictionary name, a colon and 512; an unknown
        // tag leaves the name before the colon empty.
        if (text != null) {
            return StringHelper.format(valueFormat, new Object[]{tagInfo == null || tagInfo.name == null ? StringHelper.EMPTY : tagInfo.name, text});
        }

        ValueReader reader = this.reader;
        switch (refVr) {
            case 0x2D2D:
            case 0x4145:
            case 0x4153:
            case 0x4154:
            case 0x4353:
            case 0x4441:
            case 0x4453:
            case 0x4454:
            case 0x4953:
            case 0x4C4F:
            case 0x4C54:
            case 0x504E:
            case 0x5348:
            case 0x5354:
            case 0x544D:
            case 0x5549: {
                // For text-like and unknown VRs, the raw bytes become the fragment value and their
                // decoded text, with NULs removed, becomes the listed text.
                byte[] bytes = reader.readBytes(length);
                text = decodeString(bytes);
                value = bytes;
                break;
            }
            case 0x4644:
            case 0x464C:
                // These values are skipped with one skipValue call per unit of length, each after
                // checking that one more byte remains; with text null, nothing is recorded.
                for (int i = 0; i < length; i++) {
                    if (stream1.getPosition() + 1 > len) {
                        // Not enough data in stream
                        return markTruncated();
                    }

                    reader.skipValue();
                }

                text = null;
                value = null;
                break;
            case 0x5351: {
                // Sequence, read as raw bytes
                if (tagInfo == null) {
                    // Example: tag 0x00540016 gives group 0x0054 and element 0x0016; the new entry
                    // has an SQ VR and an empty name. With an undefined length, length is 0, so
                    // the text is empty and nothing is recorded.
                    int group = tag >> 16 & 0xFFFF & 0xFFFF;
                    int element = tag & 0xFFFF & 0xFFFF;
                    tagInfo = new DicomTag(group, element, ValueRepresentations.SQ, StringHelper.EMPTY);
                }
                byte[] bytes = reader.readBytes(length);
                value = bytes;
                text = decodeString(bytes);
                break;
            }
            case 0x5553: {
                // Two bytes form one unsigned word; any other length is read as length/2 words.
                if (length == 2) {
                    // Simple value
                    if (stream1.getPosition() + 2 > len) {
                        // Not enough data in stream
                        return markTruncated();
                    }

                    int word = reader.readUInt16() & 0xFFFF;
                    text = Convert2.toText(Integer.valueOf(word));
                    value = word;
                } else {
                    // Example: length 6 with the words 1, 2 and 3 gives the array {1, 2, 3} and
                    // the text "1 2 3 " with a trailing space.
                    StringBuilder builder = new StringBuilder(100);
                    int[] values = new int[length / 2];
                    for (int i = 0; i < values.length; i++) {
                        if (stream1.getPosition() + 2 > len) {
                            // Not enough data in stream
                            return markTruncated();
                        }

                        int word = reader.readUInt16() & 0xFFFF;
                        values[i] = word;
                        builder.append(word).append(' ');
                    }

                    text = builder.toString();
                    value = values;
                }

                break;
            }
            default: {
                // Any other VR is skipped byte by byte through readValue; the result is empty
                // text, so nothing is listed or recorded.
                String[] parts = {null};
                if (!readValue(parts)) {
                    // Stream is truncated
                    return parts[0];
                }

                text = parts[0];
                value = text;
                break;
            }
        }

        // For this tag the value has been consumed, but nothing is listed or recorded.
        if (elementTag == -73728) {
            return StringHelper.EMPTY;
        }

        // Skip-only paths leave value null, so the fragment falls back to the text.
        if (value == null) {
            value = text;
        }

        // Values without a dictionary entry or without text are consumed but not listed.
        if (tagInfo == null || StringHelper.isEmpty(text)) {
            return StringHelper.EMPTY;
        }

        if (tagInfo.vr == null) {
            // Tag info without a VR takes the VR read from the stream
            byte[] bytes = ByteConverter.toBytes(vrCode);
            String code = StringHelper.fromChars(new char[]{(char) (bytes[0] & 0xFF), (char) (bytes[1] & 0xFF)});
            ValueRepresentation representation = new ValueRepresentation(code, TypeHelper.typeOf(byte[].class), false);
            tagInfo = new DicomTag(tagInfo.group, tagInfo.element, representation, tagInfo.name);
        }

        // The fragment keeps the typed value (bytes, a word or a word array), while the returned
        // line keeps its text.
        ElementItem item = new ElementItem(tagInfo, value, true);
        output.getFragments().addItem(item);
        return StringHelper.format(valueFormat, new Object[]{tagInfo.name, text});
    }

    /**
     * Skips the value byte by byte; marks the reader as truncated when the stream ends first.
     */
    private boolean readValue(String[] parts) {
        for (int i = 0; i < valueLength; i++) {
            if (stream.getPosition() + 1 > stream.getLength()) {
                // Not enough data in stream
                parts[0] = markTruncated();
                return false;
            }

            reader.skipValue();
        }

        // parts is a one-slot out-parameter: on success it holds an empty string, so the caller
        // lists nothing, and on truncation it holds the empty result of markTruncated.
        parts[0] = StringHelper.EMPTY;
        return true;
    }

    /**
     * Only non-empty lines reach the tag list; any ElementItem has already been added by
     * formatElement.
     */
    private void addElement(int tag, String value) {
        String element = formatElement(tag, value);
        if (!StringHelper.equals(element, StringHelper.EMPTY)) {
            output.getTags().addItem(element);
        }
    }

    /**
     * Lines built this way carry the number as decimal text and add no fragment.
     */
    private void addIntElement(int tag, int value) {
        addElement(tag, Convert2.toText(Integer.valueOf(value)));
    }

    private boolean readTransferSyntax() {
        String uid = reader.readString(valueLength);
        addElement(tag, uid);
        // Matched by substring, while findByUid trims and compares without regard to case;
        // bigEndian takes effect only through readTag.
        if (StringHelper.indexOf(uid, "1.2.840.10008.1.2.2") >= 0) {
            bigEndian = true;
        }

        // findByUid never returns null; an unknown UID yields a new entry of kind 8.
        output.copyStateTo(TransferSyntaxes.findByUid(uid));
        return true;
    }

    private void readDateElement() {
        String text = reader.readString(valueLength);
        addElement(tag, text);
    }

    private void readDecimalString() {
        String text = reader.readString(valueLength);
        addElement(tag, text);
        // Only counts above 1 are stored, so a count of 1 or less leaves the frame count
        // unchanged. Example: "3" sets 3.
        double frameCount = Convert2.parseDouble(text, culture);
        if (frameCount > 1) {
            output.setFrameCount(TypeHelper.toInt(frameCount));
        }
    }

    private void readSamplesPerPixel() {
        // Overrides the default of 1 set in readElements; readPhotometric also sets this value, so
        // whichever of the two tags is read last decides it.
        this.output.setSamplesPerPixel(reader.readUInt16());
        addIntElement(tag, this.output.getSamplesPerPixel());
    }

    private void readPhotometric() {
        // Trimmed first, so padding around the interpretation reaches neither FrameInfo nor the
        // tag line; samples per pixel is then derived from the trimmed text.
        String photoMetric = StringHelper.trim(reader.readString(valueLength));
        output.setPhotometricInterpretation(photoMetric);
        output.setSamplesPerPixel(PhotometricInterpretations.getSamplesPerPixel(photoMetric));
        addElement(tag, output.getPhotometricInterpretation());
    }

    private void readPlanarConfig() {
        // The integer handlers read one 16-bit word, so each expects valueLength to be 2.
        output.setPlanarConfiguration(reader.readUInt16());
        addIntElement(tag, output.getPlanarConfiguration());
    }

    private void readRows() {
        output.setHeight(reader.readUInt16());
        addIntElement(tag, output.getHeight());
    }

    private void readColumns() {
        output.setWidth(reader.readUInt16());
        addIntElement(tag, output.getWidth());
    }

    private void readTextElement() {
        String text = reader.readString(valueLength);
        addElement(tag, text);
    }

    private void readTypeElement() {
        String text = reader.readString(valueLength);
        addElement(tag, text);
    }

    private void readBitsAllocated() {
        output.setBitsPerSample(reader.readUInt16());
        addIntElement(tag, output.getBitsPerSample());
    }

    private void readBitsStored() {
        output.setStride(reader.readUInt16());
        addIntElement(tag, output.getStride());
    }

    private void readWindowCenter() {
        String center = reader.readString(valueLength);
        // Only the first of several backslash-separated values is kept. Example: "40\400" gives
        // "40", which is trimmed, parsed and stored through setXResolution.
        int delimiter = StringHelper.indexOf(center, '\\');
        if (delimiter != -1) {
            center = StringHelper.substring(center, 0, delimiter);
        }

        center = center.trim();
        output.setXResolution(Convert2.parseDouble(center, culture));
        addElement(tag, center);
    }

    private void readWindowWidth() {
        String width = reader.readString(valueLength);
        // A null read becomes empty text before splitting.
        if (width == null) {
            width = StringHelper.EMPTY;
        }

        // Example: "350\1500" gives "350"; without a backslash the whole trimmed text is used.
        int delimiter = StringHelper.indexOf(width, '\\');
        if (delimiter != -1 && width.length() >= delimiter + 1) {
            width = StringHelper.substring(width, 0, delimiter);
        }

        width = width.trim();
        output.setYResolution(Convert2.parseDouble(width, culture));
        addElement(tag, width);
    }

    private void readRescaleIntercept() {
        String text = reader.readString(valueLength);
        // Unlike the two handlers above, the text is neither split nor trimmed before parsing.
        output.setWindowCenter(Convert2.parseDouble(text, culture));
        addElement(tag, text);
    }

    private void readRescaleSlope() {
        String text = reader.readString(valueLength);
        output.setWindowWidth(Convert2.parseDouble(text, culture));
        addElement(tag, text);
    }

    private void readRedLut() {
        output.setRedPalette(reader.readPaletteBytes(valueLength));
        // The listed number is the entry count at two bytes each, so a 512-byte table lists 256.
        addIntElement(tag, valueLength / 2);
    }

    private void readGreenLut() {
        output.setGreenPalette(reader.readPaletteBytes(valueLength));
        addIntElement(tag, valueLength / 2);
    }

    private void readBlueLut() {
        output.setBluePalette(reader.readPaletteBytes(valueLength));
        addIntElement(tag, valueLength / 2);
    }

    private boolean readPixelData() {
        Stream2 inputStream = this.stream;
        // The position just past the pixel-data header is the size of everything before the value.
        // Example: a header ending at 1200 stores offset 1200 and copies bytes 0 to 1199 into the
        // pixel-data array.
        int remains = (int) inputStream.getPosition();
        output.setOffset(remains);
        output.getTags().addItem(StringHelper.format(valueFormat, new Object[]{DicomTagTable.ITEM.name, remains}));
        output.setPixelData(new byte[remains]);
        // Rewinding and reading that many bytes brings the stream back to the same offset once the
        // read completes; that is where the PageDecoder later starts.
        inputStream.setPosition(0L);
        inputStream.read(output.getPixelData(), 0, remains);
        // With an undefined length, the element is listed and false keeps the loop running over
        // the content that follows; otherwise true ends the loop.
        if (undefinedLength) {
            addElement(tag, null);
            return false;
        }

        return true;
    }

    /**
     * Decodes with Encoding2's default encoding and removes every NUL; for example, the bytes for
     * "CT" followed by a 0 byte give "CT".
     */
    private static String decodeString(byte[] value) {
        Encoding2 encoding = Encoding2.getDefaultEncoding();
        String defaultString = encoding.getString(value, 0, value.length);
        return StringHelper.replace(defaultString, "\0", StringHelper.EMPTY);
    }
}
