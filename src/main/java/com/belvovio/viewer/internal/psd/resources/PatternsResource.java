package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFillInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.shaded.imaging.ps.platform.collections.generic.EntryIterable;

/**
 * Made for save patterns.
 */
public class PatternsResource extends ImageResource {

    private int key;
    private PatternEntry[] patterns;

    public PatternsResource() {
        key = 0x50617474;
        setPatterns(new PatternEntry[0]);
    }

    public final void addPattern(PatternFillInfo pattern) {
        if (getPatterns() == null) {
            setPatterns(new PatternEntry[0]);
        }

        String patId = StringFormatter.trimEnd(StringFormatter.normalize(pattern.getPatternId()), new char[]{'\u0000'});
        boolean added = false;

        for (int i = 0; i < getPatterns().length; i++) {
            if (StringFormatter.compare(patId, getPatterns()[i].getPatternId(), true) == 0) {
                getPatterns()[i] = PatternEntry.fromPattern(pattern);
                added = true;
                break;
            }
        }

        if (!added) {
            EntryIterable<PatternEntry> temp = new EntryIterable<PatternEntry>(Array2.asCollection(getPatterns()));
            temp.addItem(PatternEntry.fromPattern(pattern));
            setPatterns(temp.toArray(new PatternEntry[0]));
        }
    }

    public PatternsResource(int key, PatternEntry[] patterns) {
        this.key = key;
        setPatterns(patterns);
    }

    public final PatternEntry[] getPatterns() {
        return patterns;
    }

    public final void setPatterns(PatternEntry[] value) {
        patterns = value;
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public int getLength() {
        return PaddingUtils.getPaddedSize(calculateDataSize());
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    @Override
    public void save(StreamContainer2 stream, int version) {
        saveResourceHeader(stream);
        long startPosition = stream.getPosition();

        for (PatternEntry pattern : getPatterns()) {
            stream.write(BigEndianBytes.intToBytes(pattern.getDataSize()));
            pattern.writeTo(stream);
        }

        PaddingUtils.padStreamToFour(stream, startPosition);
    }

    public static PatternsResource createForDepth(int depth) {
        int key = 0x50617474;
        if (depth == 32) {
            key = 0x50617433;
        } else if (depth == 16) {
            key = 0x50617432;
        }

        PatternsResource resource = new PatternsResource(key, new PatternEntry[0]);
        addDefaultPattern(resource);
        return resource;
    }

    public static void addDefaultPattern(PatternsResource resource) {
        PatternEntry defaultEntry = PatternEntry.createDefault();
        EntryIterable<PatternEntry> temp;

        if (resource.getPatterns() != null) {
            temp = new EntryIterable<PatternEntry>(Array2.asCollection(resource.getPatterns()));
        } else {
            temp = new EntryIterable<PatternEntry>();
        }

        temp.addItem(defaultEntry);
        resource.setPatterns(temp.toArray(new PatternEntry[0]));
    }

    private int calculateDataSize() {
        int result = 0;
        PatternEntry[] tempVar = getPatterns();
        for (PatternEntry p : tempVar) {
            result += (4 + p.getDataSize());
        }

        return result;
    }
}
