/*
 * Keeps two ints, method and flags, that serve both as a four-byte big-endian value parsed by read
 * and as the two Adler-32 running sums that updateChecksum advances (sum1 in method, sum2 in
 * flags). matches compares both fields, so a computed state can be checked against one read from a
 * stream. The no-arg constructor starts the sums at 1 and 0; the EmptyOptions constructor leaves
 * both at 0. The BaseProcessor overrides expose method as "a1", flags as "a2", and matches and
 * updateChecksum as "equals" and "update" for name-based access.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.checksum;

import com.belvovio.viewer.internal.c.a.pd.internal.buffers.ByteReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class ZlibHeader extends BaseProcessor {
    /**
     * Running sum1 after updates, or the last two bytes after read.
     */
    public int method;
    public int flags;
    public ZlibHeader(EmptyOptions options) {}
    public ZlibHeader() { init(this);}
    protected static void init(ZlibHeader header){
        // 1 and 0 are the Adler-32 starting sums, so a fresh instance is ready for updateChecksum.
        header.method = 1;
        header.flags = 0;
    }
    public static ZlibHeader read(ByteReader reader) {
        ZlibHeader header = new ZlibHeader();
        // big-endian: the first two bytes hold flags, the last two hold method
        int high = reader.readByte();
        int low = reader.readByte();
        // Java evaluates the left operand first, so the third byte is read before the fourth and
        // becomes the high byte. The four reads must stay in this stream order.
        header.method = (reader.readByte()<<8) | reader.readByte();
        header.flags = (high<<8) | low;
        return header;
    }
    public void updateChecksum(ByteSource source, int start, int length) {
        // Adler-32 running sums modulo 65521
        int sum1 = this.method;
        int sum2 = this.flags;
        // Sums continue from the current fields, so data can be fed in chunks, and a length of 0
        // leaves them unchanged. Each step reduces modulo 65521, so neither sum passes 65520 and
        // the int additions cannot overflow. Example: from 1 and 0, byte 0x61 gives sum1 = 98 and
        // sum2 = 98. start and start + length must lie within source.data.
        for(int i = start, to = start + length; i < to; i++) {
            sum1 = (sum1 + (source.data[i] & 0xFF))%65521;
            sum2 = (sum2 + sum1)%65521;
        }
        this.method = sum1;
        this.flags = sum2;
    }
    public boolean matches(ZlibHeader header) {
        // header must be non-null, or the field access throws NullPointerException.
        if (header.method == this.method)
            return header.flags == this.flags;
        return false;
    }
    @Override
    public double setDoubleField(String name, double value, boolean throwOnError) {
        if (name != null) {
            switch(name) {
                case "a1" :
                    // The cast truncates toward zero, so 3.9 stores 3. Unknown or null names fall
                    // through to the base class.
                    this.method = (int) ((value));
                    return value;
                case "a2" :
                    this.flags = (int) ((value));
                    return value;
                default:
                    break;
            }
        }
        return super.setDoubleField(name, value, throwOnError);
    }
    @Override
    public Object setField(String name, Object value, boolean throwOnError) {
        if (name != null) {
            switch(name) {
                case "a1" :
                    this.method = ValueConverter.toInt(value);
                    return value;
                case "a2" :
                    this.flags = ValueConverter.toInt(value);
                    return value;
                default:
                    break;
            }
        }
        return super.setField(name, value, throwOnError);
    }
    @Override
    public Object getMember(String name, boolean caseInsensitive, boolean isQuiet, boolean isStrict) {
        if (name != null) {
            switch(name) {
                case "equals" :
                    // Returns a reference bound to this instance that later dispatches through
                    // invokeMember by the same name.
                    return new MethodReference(this, "equals");
                case "update" :
                    return new MethodReference(this, "update");
                case "a1" :
                    return this.method;
                case "a2" :
                    return this.flags;
                default:
                    break;
            }
        }
        return super.getMember(name, caseInsensitive, isQuiet, isStrict);
    }
    @Override
    public double getNumber(String name, boolean isQuiet, boolean isStrict) {
        if (name != null) {
            switch(name) {
                case "a1" :
                    return this.method;
                case "a2" :
                    return this.flags;
                default:
                    break;
            }
        }
        return super.getNumber(name, isQuiet, isStrict);
    }
    @Override
    public Object invokeMember(String name, Object[] args) {
        if (name != null) {
            switch(name) {
                case "equals" :
                    // args[0] must be a ZlibHeader, or the cast throws ClassCastException. The
                    // name "equals" runs matches, not Object.equals.
                    return this.matches((ZlibHeader) (args[0]));
                case "update" :
                    // Arguments are source, start and length in that order. Nothing is returned
                    // because the sums are updated in place.
                    this.updateChecksum((ByteSource) (args[0]), ValueConverter.toInt(args[1]), ValueConverter.toInt(args[2]));
                    return null;
                default:
                    break;
            }
        }
        return super.invokeMember(name, args);
    }
    @Override
    public void addMembers(ObjectList<String> names) {
        // Only the two field names are listed; "equals" and "update" are resolvable through
        // getMember but are not added here.
        names.add("a2");
        names.add("a1");
        super.addMembers(names);
    }
}
