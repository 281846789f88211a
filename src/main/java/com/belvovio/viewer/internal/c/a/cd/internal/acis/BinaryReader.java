/*
 * Parses a binary solid-model stream into a map from record index to Entity2. readStream checks
 * the signature, reads the header ints and the tagged header strings and doubles, then calls
 * readEntity for each record. It reads either a counted number of records or keeps going until the
 * stream is within one end-marker length of its end. readEntity is a byte-tag state machine that
 * gathers a record's name and typed fields, recurses for nested records, and passes them to
 * EntityFactory2 and Entity2.load. addCoordinate peeks one byte and rewinds, so all reads share
 * one reader position in strict order.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.cad.brep.entities.AsmHeader;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.c.a.cd.internal.collections.DataElement;
import com.belvovio.viewer.internal.c.a.cd.internal.collections.FloatList;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.system.io.Stream;

public class BinaryReader extends EntityFactory {
    /**
     * The two accepted signatures; headerA holds 15 bytes and headerB 14, and readStream compares
     * only their first 14 positions.
     */
    public static final byte[] headerA = new byte[]{0x41, 0x43, 0x49, 0x53, 0x20, 0x42, 0x69, 0x6E, 0x61, 0x72, 0x79, 0x46, 0x69, 0x6C, 0x65};
    public static final byte[] headerB = new byte[]{0x41, 0x53, 0x4D, 0x20, 0x42, 0x69, 0x6E, 0x61, 0x72, 0x79, 0x46, 0x69, 0x6C, 0x65};
    //End-of-data record at the tail of the stream
    private static final byte[] endMarker = new byte[]{0x11, 0x0E, 0x03, 0x45, 0x6E, 0x64, 0x0E, 0x02, 0x6F, 0x66, 0x0E, 0x04, 0x41, 0x43, 0x49, 0x53, 0x0D, 0x04, 0x64, 0x61, 0x74, 0x61};

    /**
     * Wraps the whole array in a ByteStream rewound to offset 0, so parsing always starts at the
     * signature.
     */
    public static Dictionary2<Integer, Entity2> readEntities(byte[] buffer) {
        ByteStream stream = new ByteStream(buffer);
        stream.setPosition(0);
        return readStream(stream);
    }

    /**
     * Builds its own reader over stream and disposes it in the finally block whether parsing
     * succeeds or throws; any exception from the signature check, a record or the state machine
     * propagates and no partial map is returned.
     */
    static Dictionary2<Integer, Entity2> readStream(Stream stream) {
        Dictionary2<Integer, Entity2> entityMap = new Dictionary2<Integer, Entity2>();
        InputStreamReader2 sr = new InputStreamReader2(stream);
        try {
            //Read magic "ACIS BinaryFile" or "ASM BinaryFile"
            byte[] bt = sr.readBytes(15);
            // Fifteen bytes are consumed but only 14 are compared, and each byte may equal either
            // signature at that index, so the check passes when every position matches headerA or
            // headerB there.
            for (int i = 0; i < 14; i++) {
                if (bt[i] != headerA[i] && bt[i] != headerB[i]) {
                    throw new BaseException("Incorrect SAB stream");
                }
            }
            // The first, third and fourth header ints are not interpreted; they are kept only to
            // rebuild the AsmHeader names below.
            int firstHeaderValue = sr.readInt32();

            //Number of entries in map "entity.#" with cyclic references
            int entityCount = sr.readInt32();

            int thirdHeaderValue = sr.readInt32();
            int fourthHeaderValue = sr.readInt32();

            // Each header field is preceded by one tag byte, read into sizeLine1 and discarded;
            // three strings then three doubles must follow in exactly this order because nothing
            // checks the tags.
            int sizeLine1 = sr.readByte();
            String man = sr.readString();
            sizeLine1 = sr.readByte();
            String version = sr.readString();
            sizeLine1 = sr.readByte();
            String dateTime = sr.readString();
            sizeLine1 = sr.readByte();
            double scaleLength = sr.readDouble();
            sizeLine1 = sr.readByte();
            double resLength = sr.readDouble();
            sizeLine1 = sr.readByte();
            double resAngle = sr.readDouble();


            // CadVersion.parse returns null instead of throwing when the version text cannot be
            // parsed, and that null is passed to readEntity and the factory unchanged.
            CadVersion ver = CadVersion.parse(version);

            // A positive count means exactly that many records must parse; a null record, from an
            // unknown name or a stream ending without an end tag, aborts the whole read.
            if (entityCount > 0) {
                //Read and store all entities
                for (int i = 0; i < entityCount; i++) {
                    Entity2 entity = readEntity(sr, ver);
                    if (entity == null) {
                        throw new BaseException("Incorrect SAB entity");
                    }

                    entityMap.addItem(i, entity);
                }

            } else {
                // With no count, records are read until the position comes within endMarker.length
                // (22) bytes of the end, so the trailing end-of-data record is not parsed; for a
                // 1000-byte stream the loop stops once the position reaches 978.
                int v = 0;
                long startPos = 0;
                while (true) {
                    startPos = sr.getBaseStream().getPosition();
                    Entity2 entity = readEntity(sr, ver);
                    // A null record is skipped but v still advances, so keys match record
                    // positions and may have gaps, e.g. keys 0, 1 and 3 when record 2 had an
                    // unknown name.
                    if (entity != null)
                        entityMap.addItem(v, entity);
                    v++;

                    if (sr.getBaseStream().getPosition() >= sr.getBaseStream().getLength() - endMarker.length)
                        break;
                }
                // Leaves the base stream positioned at the first byte of the last record read.
                sr.getBaseStream().setPosition(startPos);
            }


            //If entity #0 is an asmheader - rebuild its names from the header
            if (entityMap.size() != 0) {
                // When record 0 is an AsmHeader, its names are replaced by three lines built from
                // the file header instead of the record's own fields.
                if (TypeHelper.isInstanceOf(entityMap.get_Item(0), AsmHeader.class)) {
                    // The en-US culture keeps the number formatting independent of the machine
                    // locale.
                    CultureInfo nf = new CultureInfo("en-US");
                    ItemList<String> names = new ItemList<String>();
                    // The first line uses the current map size in place of the stored entityCount,
                    // e.g. header ints 700, 0, 0 and 12 parsed records give "700 12 0 0 " with its
                    // trailing space.
                    names.addItem(Strings.formatWithCulture(nf, "{0} {1} {2} {3} ", new Object[]{Integer.valueOf(firstHeaderValue), Integer.valueOf(entityMap.size()), Integer.valueOf(thirdHeaderValue), Integer.valueOf(fourthHeaderValue)}));
                    // The second line is fixed text with the raw version string inserted, not the
                    // parsed CadVersion.
                    names.addItem(Strings.formatWithCulture(nf, "16 A utodesk A utoCA D 19 {0} 0 ", new Object[]{version}));
                    // The third line holds scaleLength, resLength and resAngle in that order, each
                    // formatted by Entity2.formatDouble.
                    names.addItem(Strings.formatWithCulture(nf, "{0} {1} {2} ", new Object[]{Entity2.formatDouble(scaleLength), Entity2.formatDouble(resLength), Entity2.formatDouble(resAngle)}));
                    ((AsmHeader) entityMap.get_Item(0)).setNames(names);
                }
            }

        } finally {
            if (sr != null) {
                sr.dispose();
            }
        }

        return entityMap;
    }

    /**
     * States 0 to 3 build the name from one or more string parts, state 4 reads a tag byte and
     * picks a value state, states 5 to 12 read one value each and return to 4, 14 recurses for a
     * nested record, and 13 or 15 end the record. Returns null when the stream ends before an end
     * tag or when the factory has no entity for the name.
     */
    private static Entity2 readEntity(InputStreamReader2 sr, CadVersion ver) {
        int nextElementToParse = 0;
        int length;
        Entity2 child;
        // Name parts are joined with "-": a 14 tag with "a" followed by a 13 tag with "b" gives
        // "a-b".
        String precedingEntityName = Strings.EMPTY;

        // layers gets positive integers, coordinates gets the numbers that pass addCoordinate plus
        // every three-double component, and strings gets the plain strings; textElements and
        // textElementsTypes are parallel lists holding every value in stream order with its kind.
        DataElement layers = new DataElement();
        FloatList coordinates = new FloatList();
        ItemList<String> strings = new ItemList<String>();

        ItemList<Object> textElements = new ItemList<Object>();
        ItemList<Class<?>> textElementsTypes = new ItemList<Class<?>>();
        // True only right after an integer value, so addCoordinate can recognise a 0 or -1 that
        // follows an integer.
        boolean lastItemInteger = false;
        boolean isEndMarker = false;
        child = null;
        byte nextByte = 0;

        // Reaching end of stream also ends the loop but leaves isEndMarker false, which makes the
        // method return null.
        while (sr.getBaseStream().getPosition() < sr.getBaseStream().getLength() && !isEndMarker) {
            switch (nextElementToParse) {
                case 0:
                    nextByte = sr.readByte();
                    // A record must open with a 13 or 14 tag; any other byte throws instead of
                    // being skipped.
                    if ((nextByte & 0xFF) != 13 && (nextByte & 0xFF) != 14) {
                        throw new NotImplementedException2("Please provide this file to developers to implement");
                    }
                    nextElementToParse = 1;
                    break;
                case 1:
                    // Re-reads the tag kept in nextByte: 13 means the final name part, 14 means
                    // another part follows, with its own tag after it.
                    if ((nextByte & 0xFF) == 13)
                        nextElementToParse = 3;
                    else
                        nextElementToParse = 2;
                    break;
                case 2:
                    //Linked
                    //string
                    precedingEntityName = precedingEntityName == null || Strings.isNullOrEmpty(precedingEntityName) ? sr.readString() : Strings.concat(Strings.concat(precedingEntityName, "-"), sr.readString());

                    // After a linked part the next byte must again be 13 or 14, so any number of
                    // parts can be chained before the final one.
                    nextByte = sr.readByte();
                    switch (nextByte & 0xFF) {
                        case 13:
                        case 14:
                            nextElementToParse = 1;
                            break;
                        default:
                            throw new NotImplementedException2("Please provide this file to developers to implement");
                    }
                    break;
                case 3:
                    //String entity
                    //String
                    precedingEntityName = precedingEntityName == null || Strings.isNullOrEmpty(precedingEntityName) ? sr.readString() : Strings.concat(Strings.concat(precedingEntityName, "-"), sr.readString());
                    nextElementToParse = 4;
                    break;
                case 4:
                    //Selects next element to parse
                    //Parse any
                    nextByte = sr.readByte();
                    switch (nextByte & 0xFF) {
                        //Children
                        case 15:
                            nextElementToParse = 14;
                            break;
                        //Double
                        case 6:
                            nextElementToParse = 7;
                            break;
                        //Sized string
                        case 7:
                            nextElementToParse = 9;
                            break;
                        //Reversed
                        case 10:
                            nextElementToParse = 10;
                            break;
                        //Forward
                        case 11:
                            nextElementToParse = 11;
                            break;
                        //Int32 stored as float
                        case 4:
                        case 21:
                            nextElementToParse = 6;
                            break;
                        case 12:
                            nextElementToParse = 5;
                            break;
                        //Three doubles
                        case 19:
                        case 20:
                            nextElementToParse = 12;
                            break;
                        //Strings
                        case 13:
                        case 14:
                            nextElementToParse = 8;
                            break;
                        //TERM
                        case 16:
                            nextElementToParse = 15;
                            break;
                        case 17:
                            nextElementToParse = 13;
                            break;
                        // Unknown tags leave the state at 4, so each unrecognised byte is consumed
                        // and skipped on its own.
                        default:
                            break;
                    }
                    break;
                case 5:
                    //Integer
                    length = sr.readInt32();
                    textElements.addItem(length);
                    textElementsTypes.addItem(Integer.class);
                    // Zero and negative integers stay in textElements but are not added to layers.
                    if (length > 0)
                        layers.add(length);
                    nextElementToParse = 4;
                    lastItemInteger = true;
                    break;
                case 6:
                    //Int32 stored as float
                    float fValue = (float) sr.readInt32();
                    textElements.addItem(fValue);
                    textElementsTypes.addItem(Float.class);
                    // addCoordinate still sees the previous item's flag, because the flag is
                    // cleared only after the call.
                    addCoordinate(sr, fValue, lastItemInteger, coordinates);
                    nextElementToParse = 4;
                    lastItemInteger = false;
                    break;
                case 7:
                    //Double
                    double dValue = nanToMinusOne(sr.readDouble());
                    textElements.addItem(dValue);
                    textElementsTypes.addItem(Double.class);
                    // coordinates keeps only a float copy, while textElements keeps the full
                    // double.
                    addCoordinate(sr, (float) dValue, lastItemInteger, coordinates);
                    nextElementToParse = 4;
                    lastItemInteger = false;
                    break;
                case 8:
                    //String
                    String str = sr.readString();
                    strings.addItem(str);
                    textElements.addItem(str);
                    textElementsTypes.addItem(String.class);

                    nextElementToParse = 4;
                    lastItemInteger = false;
                    break;
                case 9:
                    //Sized string
                    SizedText sizedText = new SizedText(sr.readString());
                    textElements.addItem(sizedText);
                    textElementsTypes.addItem(SizedText.class);

                    nextElementToParse = 4;
                    lastItemInteger = false;
                    break;
                case 10:
                    //Reversed
                    textElements.addItem(0);
                    textElementsTypes.addItem(Direction.class);
                    nextElementToParse = 4;
                    break;
                case 11:
                    //Forward
                    textElements.addItem(1);
                    textElementsTypes.addItem(Direction.class);
                    nextElementToParse = 4;
                    break;
                case 12:
                    //Three doubles
                    double valX = nanToMinusOne(sr.readDouble());
                    double valY = nanToMinusOne(sr.readDouble());
                    double valZ = nanToMinusOne(sr.readDouble());

                    textElements.addItem(valX);
                    textElementsTypes.addItem(Double.class);

                    textElements.addItem(valY);
                    textElementsTypes.addItem(Double.class);

                    textElements.addItem(valZ);
                    textElementsTypes.addItem(Double.class);

                    // All three components are added without the 0 or -1 check, so the point (0,
                    // 0, 0) adds three zeros.
                    coordinates.add((float) valX);
                    coordinates.add((float) valY);
                    coordinates.add((float) valZ);
                    nextElementToParse = 4;
                    lastItemInteger = false;
                    break;
                // Tags 17 and 16 both end the record; the tag byte was already consumed in state
                // 4.
                case 13:
                    //End markers
                case 15:
                    isEndMarker = true;
                    break;
                case 14:
                    //Child entity
                    child = readEntity(sr, ver);
                    nextElementToParse = 4;
                    break;
                default:
                    throw new ArgumentOutOfRangeException2("nextElementToParse");
            }
        }

        if (!isEndMarker)
            return null;

        //Create entity from read fields
        Entity2 entity = EntityFactory2.getInstance().createEntity(precedingEntityName, ver);
        if (entity != null) {
            entity.setParent(child);
            entity.load(precedingEntityName, textElements, textElementsTypes, layers, coordinates, strings);
        }
        return entity;
    }

    /**
     * Keeps fValue unless it is 0 or -1, the previous item was an integer, and the next byte is
     * the integer tag 12: tags 12 (5), 6 (0), 12 (3) drop the 0, while a 0 followed by tag 6 is
     * kept. The peeked byte is read and the position restored, and at end of stream the value is
     * kept.
     */
    private static void addCoordinate(InputStreamReader2 sr, float fValue, boolean lastItemInteger, FloatList coordinates) {
        if (fValue == 0 || fValue == -1) {
            long pos = sr.getBaseStream().getPosition();
            boolean cont = true;
            if (pos < sr.getBaseStream().getLength()) {
                if ((sr.readByte() & 0xFF) == 12 && lastItemInteger) {
                    cont = false;
                }
                sr.getBaseStream().setPosition(pos);
            }
            if (!cont) {
                return;
            }
        }
        coordinates.add(fValue);
    }

    /**
     * Maps NaN to -1.0 (the float literal widens exactly) and returns every other value,
     * infinities included, unchanged.
     */
    public static double nanToMinusOne(double d) {
        if (DoubleUtils.isNaN(d))
            return -1f;
        return d;
    }
}
