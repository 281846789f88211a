/*
 * Turns the compiled byte programs of SHX glyphs into point paths. PltFont.getShape calls
 * decodeShape when a code is not yet in the parser's entries map; decodeShape fetches the raw
 * bytes from the parser's objects map, runs parseShape with a base scale of 12 over the parser's
 * marker, and stores the result in entries. parseShape interprets opcodes against a moving pen
 * position and can call back into PltFont.getShapeAt for subshapes, which may decode further
 * glyphs recursively. readUntil is used by PltFont.parse to read the header line, and getCharCode
 * maps a character to a lookup code for a font mode.
 */
package com.belvovio.viewer.internal.converters.cad.core.common.shx;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;

/**
 * Decodes shapes of an SHX font.
 */
public class PltShapeDecoder {
    /**
     * Reads bytes up to the given terminator sequence.
     * @param stream Stream to read bytes from.
     * @return Bytes before the terminator.
     */
    static byte[] readUntil(InputStreamReader2 stream, byte[] terminator) {
        // Tracks a partial match of terminator in curTerm; on a mismatch the matched prefix is
        // written back to the result and the current byte may start a new match. For terminator 0D
        // 0A 1A and input 41 0D 42 0D 0A 1A, the result is 41 0D 42 and the stream is left just
        // after 1A.
        ItemList<Byte> res = new ItemList<>();
        boolean possibleTerm = false;
        int curTerm = 0;
        byte ch;
        while (true) {
            ch = stream.readByte();

            if (possibleTerm) {
                if (ch == terminator[curTerm]) {
                    ++curTerm;
                } else {
                    for (int k = 0; k < curTerm; ++k) {
                        res.addItem(terminator[k]);
                    }
                    possibleTerm = false;
                    curTerm = 0;
                    // Re-checks the mismatching byte as a possible first terminator byte, so input
                    // 0D 0D 0A 1A returns just 0D: the first 0D is flushed when the second one
                    // fails to match 0A, and the second one starts the match that completes.
                    if (ch == terminator[0]) {
                        possibleTerm = true;
                        ++curTerm;
                    } else {
                        res.addItem(ch);
                    }
                }
            } else if (ch == terminator[curTerm]) {
                possibleTerm = true;
                ++curTerm;
                continue;
            } else {
                res.addItem(ch);
            }

            if (possibleTerm && curTerm == terminator.length) {
                return ArrayUtils.toByteArray(res);
            }
        }
    }

    /**
     * Returns the lookup code for msb in the charset chosen by objectMode: mode 0 uses the default
     * charset, mode 2 Unicode, and mode 1 fixedEncoding when it is non-null; otherwise the value
     * from TypeHelper.getDefault stays. useDoubleByte is a one-element out parameter, set true
     * only when the GB2312 pair rule uses lsb as well. Returns 0 when no charset is chosen.
     */
    public static long getCharCode(int objectMode, char msb, char lsb, boolean[] useDoubleByte, Charsets fixedEncoding) {
        useDoubleByte[0] = false;
        char[] ch = {msb};
        Charsets encoding = (Charsets) TypeHelper.getDefault(Charsets.class);
        switch (objectMode) {
            case 0:
                //Shapes
                encoding = Charsets.getDefault();
                break;
            case 1:
                //BigFonts
                if (fixedEncoding != null) {
                    encoding = fixedEncoding;
                }
                break;
            case 2:
                //Unicode font
                encoding = Charsets.getUnicode();
                break;
            default:
                break;
        }
        if (encoding != null) {
            if ("gb2312".equals(encoding.getName()) && objectMode == 1) {
                // For BigFonts in GB2312, a lead byte in A1..F7 followed by a trail byte in A1..FE
                // forms one code from both bytes read as an unsigned 16-bit value.
                if (msb >= '\u00A1' && msb <= '\u00F7' && lsb >= '\u00A1' && lsb <= '\u00FE') {
                    useDoubleByte[0] = true;
                    byte[] b = {(byte) msb, (byte) lsb};
                    return BitConverter2.readUInt16(b, 0) & 0xFFFF;
                }
            }
            // Only msb is encoded here; lsb plays no part outside the GB2312 branch. One encoded
            // byte is read as a byte, two or three as a 16-bit value from the first two bytes, and
            // four or more as a 32-bit value from the first four.
            byte[] vcodes = encoding.getBytes(ch);
            if (vcodes.length < 2) {
                //One byte code series
                if ("shift_jis".equals(encoding.getName()) && encoding.getCodePage() == 932 && "iso-2022-jp".equals(encoding.getHeaderName())) {
                    // For this Shift_JIS charset the single byte is paired with a leading zero
                    // byte before the 16-bit read.
                    byte[] b = {0, vcodes[0]};
                    return BitConverter2.readUInt16(b, 0) & 0xFFFF;
                }
                // Masked so a byte such as 0xE9 yields 233 rather than a negative code.
                return vcodes[0] & 0xFF;
            } else if (vcodes.length < 4) {
                //Two bytes code series
                return BitConverter2.readUInt16(vcodes, 0) & 0xFFFF;
            } else {
                return BitConverter2.readUInt32(vcodes, 0);
            }
        } else {
            return 0;
        }
    }

    /**
     * Decodes and saves the shape.
     * @param parent Parent object.
     * @param characterCode Character code in target format.
     */
    static void decodeShape(PltFont parent, long characterCode) {
        // PltFont.getShape calls this only after finding the code in objects, so the lookup has a
        // value.
        byte[] objects = parent.getParser().objects.get_Item(characterCode);

        // With a marker of 6 the base scale is 2, so a vector of length 1 becomes 2 units;
        // getShape later multiplies by textHeight / 12, giving textHeight / 6 per unit when
        // hasData is false.
        double globalScale = 12.0 / (double) (parent.getParser().getMarker() & 0xFF);
        // Storing into entries is what lets later getShape calls for the same code skip decoding.
        parent.getParser().entries.set_Item(characterCode, parseShape(parent, objects, globalScale));
    }

    /**
     * Parses a shape from a byte stream.
     *
     * @param parent Parent object.
     * @param data Raw shape data.
     * @return A shape.
     */
    private static PltScaledShape parseShape(PltFont parent, byte[] data, double scale) {
        // Decode the shape
        Vector3 position = new Vector3();
        // paths holds finished polylines; currentPath collects points while the pen is down and
        // moves into paths only when it has two or more points; stack saves positions for opcodes
        // 5 and 6; skipNextOperation is raised by the BigFont subshape branch.
        ItemList<PltPath> paths = new ItemList<PltPath>();
        ItemList<Vector3> currentPath = new ItemList<Vector3>();
        boolean penDown = false;
        Stack2<Vector3> stack = new Stack2<Vector3>();
        boolean skipNextOperation = false;

        for (int i = 0; i < data.length; ++i)
        {
            byte opcode = data[i];
            // The first byte starts a zero-terminated text block; the inner loop stops on the zero
            // and the for loop's increment moves past it, so when the first byte is 0 decoding
            // starts at index 1.
            if (i == 0) {
                //SHX files usually start with null-terminated text info, skipping it.
                while (data[i] != 0) ++i;
            }else if ((opcode & 0xFF) <= 0x0F && skipNextOperation) {
                // A pending skip drops one byte when it is 0x0F or below, consuming that byte
                // alone; bytes above 0x0F still run as vectors and leave the flag set.
                skipNextOperation = false;
            } else {
                // The switch is on the signed byte, so opcodes 0x80 and above fall to default and
                // are decoded as vectors through the 0xFF mask.
                switch (opcode) {
                    case 0: //End
                        // Opcode 0 does not stop the loop; decoding runs to the end of data.
                        break;
                    case 1: //Pen Down
                        penDown = true;
                        // Starts the path at the current position so the next move draws a segment
                        // from it.
                        currentPath.addItem(position);
                        break;
                    case 2: //Pen Up
                        penDown = false;
                        // With one point or none, currentPath is kept as it is and later points
                        // are appended to it.
                        if (currentPath.size() > 1) {
                            paths.addItem(new PltPath(currentPath));
                            currentPath = new ItemList<>();
                        }
                        break;
                    case 3: //Divide Vector
                        // Divides scale by the next unsigned byte; scale 2 with argument 4 gives
                        // 0.5 for every following move in this shape.
                        scale /= (double) (data[++i] & 0xFF);
                        break;
                    case 4: //Multiply Vector
                        scale *= (double) (data[++i] & 0xFF);
                        break;
                    case 5: //Push onto Stack
                        // A fifth push throws out of parseShape, so decodeShape stores nothing in
                        // entries for this code.
                        if (stack.size() == 4) {
                            throw new InvalidOperationException2("SHX parsing error."); // Maximum stack level is 4.
                        }
                        stack.push(position);
                        break;
                    case 6: //Pop from Stack
                        // Flushes currentPath when it has two or more points, then, with the pen
                        // down, starts the next path at the restored point.
                        position = stack.pop();
                        if (currentPath.size() > 1) {
                            paths.addItem(new PltPath(currentPath));
                            currentPath = new ItemList<>();
                        }
                        if (penDown) {
                            currentPath.addItem(position);
                        }
                        break;
                    case 7: //Subshape
                        //Create a new context for shape
                        long shapeCode = 0;
                        PltScaledShape bigfontShape = (PltScaledShape) TypeHelper.getDefault(PltScaledShape.class);
                        // Passed to getShapeAt as the text height: getShape scales by it over 12
                        // and decodeShape by 12 over the marker, so with hasData false the
                        // subshape comes out at the current scale; scale 0.5 and marker 6 give 3,
                        // and 3 / 12 * 12 / 6 is 0.5.
                        double scaleFactor = scale * (double) (parent.getParser().getMarker() & 0xFF);
                        Vector3 shapePosition = new Vector3(position.getX(), position.getY(), position.getZ()); //Position of subshape

                        // Emits the part drawn so far before the subshape's paths are added,
                        // keeping paths in drawing order.
                        if (currentPath.size() > 1) {
                            paths.addItem(new PltPath(currentPath));
                            currentPath = new ItemList<Vector3>();
                        }

                        switch (parent.getMode()) {
                            case 0: //Shapes
                                // Shape fonts use a single unsigned byte as the subshape code.
                                shapeCode = data[++i] & 0xFF;
                                break;
                            case 1: //BigFonts
                                shapeCode = data[++i] & 0xFF;
                                // Code 0 introduces an extended reference of six more bytes: two
                                // code bytes, x and y bytes for shapePosition, a width byte and a
                                // scale byte; i is left on the last one so the loop increment
                                // moves past. The scale byte replaces scaleFactor, making the
                                // subshape height that byte times the current scale.
                                if ((shapeCode & 0xFF) == 0) {
                                    //Special case for BigFonts
                                    ++i;
                                    byte[] tc = new byte[]{data[i++], data[i++]};
                                    shapeCode = BitConverter2.readUInt16(tc, 0) & 0xFFFF;
                                    shapePosition.setX((double) (data[i++] & 0xFF) * scale);
                                    shapePosition.setY((double) (data[i++] & 0xFF) * scale);
                                    double width = (double) (data[i++] & 0xFF) * scale;
                                    scaleFactor = (double) (data[i] & 0xFF) * scale;
                                } else if ((shapeCode & 0xFF) == 2) {
                                    //Shape code 2 is used as is
                                } else {
                                    //Not a subshape reference: skip the next operation
                                    skipNextOperation = true;
                                    penDown = false;
                                    // Steps back so the byte read as a code is seen again as the
                                    // next opcode, where the raised flag drops it if it is 0x0F or
                                    // below; the pen is lifted as well.
                                    --i;
                                }
                                break;
                            case 2: //Unicode
                                //Read two bytes from stream
                                byte[] c = {data[i + 1], data[i + 2]};
                                // Unicode fonts take the two bytes after opcode 7 as a 16-bit
                                // code; i += 2 leaves i on the second so the loop continues after
                                // it.
                                shapeCode = BitConverter2.readUInt16(c, 0) & 0xFFFF;
                                i += 2;
                                break;
                            default: //Just ignore
                                break;
                        }
                        // A zero code or a pending skip means no subshape is inserted.
                        if ((shapeCode & 0xFFFFFFFFL) != 0 && !skipNextOperation) {
                            // May recurse through getShape into decodeShape for a glyph not yet
                            // cached; getShapeAt then moves the result by shapePosition.
                            PltScaledShape subshape = parent.getShapeAt(shapeCode, scaleFactor, shapePosition);
                            if (subshape != null) {
                                if (subshape.getShapes().size() > 0) {
                                    paths.addRange(subshape.getShapes());
                                    // Outside BigFont mode the pen takes the subshape's getShape()
                                    // value as its new position; in BigFont mode the pen stays
                                    // where it was.
                                    if (parent.getMode() != 1) {
                                        // Move position of parent shape
                                        position = subshape.getShape();
                                    }
                                }
                            }
                        }
                        break;
                    case 8: //Displacement
                        Vector3 disp = new Vector3();
                        // Arguments are signed bytes without masking, so each axis ranges from
                        // -128 to 127 before scaling; bytes 05 FD with scale 2 move the pen by
                        // (10, -6).
                        disp.setX(data[++i]);
                        disp.setY(data[++i]);
                        disp.setX(disp.getX() * scale);
                        disp.setY(disp.getY() * scale);
                        position = Vector3.add(position, disp);
                        if (penDown) {
                            currentPath.addItem(position);
                        }
                        break;
                    case 9: //Displacements
                        // Draw a series of lines until 0,0 is reached
                        do {
                            // Reads signed x,y pairs until both are zero; the zero pair only ends
                            // the series and moves nothing.
                            disp = new Vector3();
                            disp.setX(data[++i]);
                            disp.setY(data[++i]);

                            if (disp.getX() == 0 && disp.getY() == 0) {
                                break;
                            }
                            disp.setX(disp.getX() * scale);
                            disp.setY(disp.getY() * scale);
                            position = Vector3.add(position, disp);
                            if (penDown) {
                                currentPath.addItem(position);
                            }
                        } while (true);
                        break;
                    // The second byte packs the arc: bits 4 to 6 give the starting octant, bits 0
                    // to 2 the octant count with 0 meaning a full circle, and a negative byte
                    // turns the span and step negative for clockwise travel. For example 0x12
                    // starts at 45 degrees and spans 90, ending at 135.
                    case 10: //Octant Arc
                    {
                        // Draw an arc in an octant
                        double arcRadius = (double) (data[++i] & 0xFF) * scale;
                        byte sc = data[++i];
                        int startOctant = (int) ((sc & 0x70) >> 4);
                        int octantCount = sc & 0x07;
                        if (octantCount == 0) {
                            octantCount = 8;
                        }
                        double starta = (Math.PI / 4.0) * startOctant;
                        double span = (Math.PI / 4.0) * octantCount;
                        double step = Math.PI / 18.0;
                        if (sc < 0) {
                            span = -span;
                            step = -step;
                        }
                        double enda = starta + span;

                        // The center is found backward from the pen, taken to lie on the arc at
                        // the start angle; the pen then moves to the end angle whether or not it
                        // is down.
                        Vector3 arcCenter = Vector3.subtract(position, new Vector3(arcRadius * MathOps.cos(starta), arcRadius * MathOps.sin(starta)));
                        position = Vector3.add(arcCenter, new Vector3(arcRadius * MathOps.cos(enda), arcRadius * MathOps.sin(enda)));

                        if (penDown) {
                            // Steps in 10 degree increments and stops before reaching the end
                            // angle, then adds the exact end point; for 45 to 135 degrees that
                            // gives nine points at 55 to 125 and then 135.
                            double curAngle = starta;
                            do {
                                curAngle += step;
                                if ((sc >= 0 && curAngle >= enda) || (sc < 0 && curAngle <= enda)) {
                                    break;
                                }
                                currentPath.addItem(Vector3.add(arcCenter, new Vector3(arcRadius * MathOps.cos(curAngle), arcRadius * MathOps.sin(curAngle))));
                            } while (true);
                            currentPath.addItem(position);
                        }
                    }
                        break;
                    // Arguments are start offset, end offset, radius high byte, radius low byte
                    // and the same octant byte as opcode 10. Offsets are in 1/256 of an octant and
                    // shift the start and end angles in the direction of travel; a nonzero end
                    // offset drops one whole octant from the count.
                    case 11: //Octant Arcs
                    {
                        // Draw an arc
                        int startOc1 = data[++i] & 0xFF;
                        int startOc2 = data[++i] & 0xFF;
                        byte hRadius = data[++i];
                        double radius = ((hRadius & 0xFF) * 255 + (data[++i] & 0xFF)) * scale;
                        byte sc = data[++i];
                        int startOctant = (int) ((sc & 0x70) >> 4);
                        int octantCount = sc & 0x07;
                        if (octantCount == 0) {
                            octantCount = 8;
                        }
                        if (startOc2 != 0) {
                            --octantCount;
                        }
                        double sign = sc >= 0 ? 1.0 : -1.0;
                        double starta = (Math.PI / 4.0) * startOctant;
                        double span = (Math.PI / 4.0) * octantCount;
                        double step = Math.PI / 18.0;
                        if (sc < 0) {
                            span = -span;
                            step = -step;
                        }
                        double enda = starta + span;
                        // For example startOc1 of 128 with counterclockwise travel moves the start
                        // angle by half an octant, 22.5 degrees.
                        starta += sign * (Math.PI / 4.0 * (double) startOc1 / 256.0);
                        enda += sign * (Math.PI / 4.0 * (double) startOc2 / 256.0);
                        // Center and end point are derived as in opcode 10, but from the
                        // offset-adjusted angles.
                        Vector3 arcCenter = Vector3.subtract(position, new Vector3(radius * MathOps.cos(starta), radius * MathOps.sin(starta)));
                        position = Vector3.add(arcCenter, new Vector3(radius * MathOps.cos(enda), radius * MathOps.sin(enda)));


                        if (penDown) {
                            double curAngle = starta;
                            do {
                                curAngle += step;
                                if ((sc >= 0 && curAngle >= enda) || (sc < 0 && curAngle <= enda)) {
                                    break;
                                }
                                currentPath.addItem(Vector3.add(arcCenter, new Vector3(radius * MathOps.cos(curAngle), radius * MathOps.sin(curAngle))));
                            } while (true);
                            currentPath.addItem(position);
                        }
                    }
                        break;
                    case 12: //Bulge arc
                        Vector3 midPoint = new Vector3();
                        midPoint.setX(data[++i] * scale);
                        midPoint.setY(data[++i] * scale);
                        byte byteArg = data[++i];
                        // -128 is raised to -127 so the bulge stays within -1..1 symmetrically;
                        // 127 gives 1.0, and a zero bulge draws a straight segment.
                        if (byteArg < -127) {
                            byteArg = -127;
                        }
                        double bulge = (double) byteArg / 127.0;
                        if (penDown) //Append rounded point to current path
                        {
                            if (byteArg == 0) {
                                currentPath.addItem(Vector3.add(position, midPoint));
                            } else {
                                // arcPoints samples the arc from the pen to pen plus midPoint; the
                                // pen moves to that end point below regardless of pen state.
                                currentPath.addRange(arcPoints(position, midPoint, bulge));
                            }
                        }
                        position = Vector3.add(position, midPoint);
                        break;
                    case 13: //Bulge arcs
                        // Repeats bulge arcs until a zero dx,dy pair, which carries no bulge byte.
                        do {
                            midPoint = new Vector3();
                            midPoint.setX(data[++i] * scale);
                            midPoint.setY(data[++i] * scale);
                            if (midPoint.getX() == 0.0 && midPoint.getY() == 0.0) {
                                break;
                            }
                            byteArg = data[++i];
                            if (byteArg < -127) {
                                byteArg = -127;
                            }
                            bulge = (double) byteArg / 127.0;
                            if (penDown) {
                                if (byteArg == 0) {
                                    currentPath.addItem(Vector3.add(position, midPoint));
                                } else {
                                    currentPath.addRange(arcPoints(position, midPoint, bulge));
                                }
                            }
                            position = Vector3.add(position, midPoint);
                        } while (true);
                        break;
                    case 14    : //Skip the next command
                        // Moves to the next opcode, skipArgument leaves i on its last argument
                        // byte, and the loop increment then lands after it; opcodes without
                        // arguments, such as vectors, are skipped alone.
                        ++i;
                        i = skipArgument(parent, data, i);
                        break;
                    default:
                        // Opcode 15 reaches default but is not above 0x0F, so it does nothing.
                        if ((opcode & 0xFF) > 0x0F)
                        {
                            //Vector
                            int len = opcode & 0xFF & 0xF0;
                            // The high nibble is the length and the low nibble one of 16
                            // directions counterclockwise from east in half-step slopes; 0x34 is
                            // length 3 straight up, moving the pen by (0, 3 times scale).
                            len >>= 4;
                            int dir = opcode & 0xFF & 0x0F;
                            Vector3 displacement = new Vector3();
                            switch (dir) {
                                case 0: //Horizontal
                                    displacement.setX(1.0);
                                    break;
                                case 1: //Right, half up
                                    displacement.setX(1.0);
                                    displacement.setY(0.5);
                                    break;
                                case 2: //45 degrees
                                    displacement.setX(1.0);
                                    displacement.setY(1.0);
                                    break;
                                case 3: //Half right, up
                                    displacement.setX(0.5);
                                    displacement.setY(1.0);
                                    break;
                                case 4: //Vertical
                                    displacement.setY(1.0);
                                    break;
                                case 5: //Half left, up
                                    displacement.setX(-0.5);
                                    displacement.setY(1.0);
                                    break;
                                case 6: //135 degrees
                                    displacement.setX(-1.0);
                                    displacement.setY(1.0);
                                    break;
                                case 7: //Left, half up
                                    displacement.setX(-1.0);
                                    displacement.setY(0.5);
                                    break;
                                case 8: //Left
                                    displacement.setX(-1.0);
                                    break;
                                case 9: //Left, half down
                                    displacement.setX(-1.0);
                                    displacement.setY(-0.5);
                                    break;
                                case 10: //225 degrees
                                    displacement.setX(-1.0);
                                    displacement.setY(-1.0);
                                    break;
                                case 11: //Half left, down
                                    displacement.setX(-0.5);
                                    displacement.setY(-1.0);
                                    break;
                                case 12: //Down
                                    displacement.setY(-1.0);
                                    break;
                                case 13: //Half right, down
                                    displacement.setX(0.5);
                                    displacement.setY(-1.0);
                                    break;
                                case 14: //315 degrees
                                    displacement.setX(1.0);
                                    displacement.setY(-1.0);
                                    break;
                                case 15: //Right, half down
                                    displacement.setX(1.0);
                                    displacement.setY(-0.5);
                                    break;
                            }

                            displacement.setX(displacement.getX() * (len * scale));
                            displacement.setY(displacement.getY() * (len * scale));
                            position = Vector3.add(position, displacement);
                            if (penDown) {
                                currentPath.addItem(position);
                            }
                        }

                        break;
                }
            }
        }

        // The final pen position is stored with the finished paths.
        return new PltScaledShape(position, paths);
    }

    /**
     * Given i on an opcode, returns the index of its last argument byte; opcodes without
     * arguments, including vectors and pen commands, return i unchanged.
     */
    private static int skipArgument(PltFont parent, byte[] data, int i) {
        switch (data[i]) {
            case 7: //Subshape
                switch (parent.getMode()) {
                    case 0: //Shapes
                        ++i;
                        break;
                    case 1: //BigFonts
                        ++i;
                        // A zero BigFont code is followed by six more bytes, the same count
                        // parseShape reads for its extended subshape reference.
                        if ((data[i] & 0xFF) == 0) {
                            i += 6;
                        }
                        break;
                    case 2: //Unicode
                        i += 2;
                        break;
                    default: //Just ignore
                        break;
                }
                break;
            case 3:
            case 4:
                ++i;
                break;
            case 8: //Displacement
                i += 2;
                break;
            case 9: //Displacements
                //Skip displacements flow until 0x0,0x0 displacement
                do {
                    // Pairs are read until both bytes are zero, leaving i on the second zero.
                    ++i;
                    byte disp1 = data[i];
                    ++i;
                    byte disp2 = data[i];
                    if ((disp1 & 0xFF) == 0 && (disp2 & 0xFF) == 0)
                    {
                        break;
                    }
                } while (true);
                break;
            case 10: //Octant Arc
                i += 2;
                break;
            case 11: //Octant Arcs
                i += 5;
                break;
            case 12: //Bulge Arc
                i += 3;
                break;
            case 13: //Bulge Arcs
                //Skip displacements flow until 0x0,0x0 displacement
                do {
                    // Each entry is dx, dy and a bulge byte, but the closing zero pair has no
                    // bulge byte, matching opcode 13 in parseShape.
                    ++i;
                    byte disp1 = data[i];
                    ++i;
                    byte disp2 = data[i];
                    if ((disp1 & 0xFF) == 0 && (disp2 & 0xFF) == 0) {
                        break;
                    }
                    ++i;
                    byte bulge = data[i];
                } while (true);
                break;
        }

        return i;
    }

    /**
     * Converts start and its end point, start plus offset, to Vector4 and returns the points
     * ArcSampler.arcBetween yields for the bulge at QualityLevel.High, in the sampler's order.
     */
    private static ItemList<Vector3> arcPoints(Vector3 start, Vector3 offset, double bulge) {
        //Produce list of arc points from a bulge
        ItemList<Vector3> points = new ItemList<>();
        for (Vector4 p : ArcSampler.arcBetween(new Vector4(start.getX(), start.getY(), start.getZ()), new Vector4(offset.getX() + start.getX(), offset.getY() + start.getY(), offset.getZ() + start.getZ()), bulge, QualityLevel.High)) {
            points.addItem(new Vector3(p.getX(), p.getY(), p.getZ()));
        }
        return points;
    }
}
