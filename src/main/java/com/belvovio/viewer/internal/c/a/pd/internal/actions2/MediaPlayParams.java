/*
 * Builds the parameters of a media play request from an XML node's attributes: a resource id plus
 * optional volume, repeat and synchronous settings. parse creates an empty instance, and
 * readAttributes parses each known attribute with the matching tryParse helper, storing a value
 * only when parsing succeeds. The optional settings live in one-element wrapper arrays whose
 * single slot stays null until a valid value arrives. This lets callers tell an absent setting
 * from an explicit false or zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class MediaPlayParams {
    private long resourceId;
    /**
     * Each array is created once and never replaced; element 0 is null until set, so null means
     * the attribute was missing or unparsable.
     */
    private Integer[] volume = new Integer[1];
    private Boolean[] repeat = new Boolean[1];
    private Boolean[] synchronous = new Boolean[1];

    final long getResourceId() {
        return this.resourceId;
    }

    final void setResourceId(long value) {
        this.resourceId = value;
    }

    /**
     * Returns the backing array itself, so a caller holding it sees later setVolume calls and can
     * change the stored value directly.
     */
    final Integer[] getVolume() {
        return this.volume;
    }

    /**
     * Copies only element 0 of the argument into the existing array instead of keeping the
     * argument. A null or empty argument throws, while an array whose first element is null clears
     * the setting.
     */
    final void setVolume(Integer[] value) {
        this.volume[0] = value[0];
    }

    final Boolean[] getRepeat() {
        return this.repeat;
    }

    final void setRepeat(Boolean[] value) {
        this.repeat[0] = value[0];
    }

    final Boolean[] getSynchronous() {
        return this.synchronous;
    }

    final void setSynchronous(Boolean[] value) {
        this.synchronous[0] = value[0];
    }

    public static MediaPlayParams parse(Node3 xmlNode) {
        MediaPlayParams result = new MediaPlayParams();
        readAttributes(xmlNode, result);
        return result;
    }

    private static void readAttributes(Node3 node, MediaPlayParams params) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 next = (Attribute2) enumerator.next();
                if (StringHelper.equals(next.getName(), "ResourceID", (short) 5)) {
                    long[] parsed = { 0L };
                    boolean isLong = Int64Formatter.tryParse(next
                                                              .getValue(),
                                                              parsed);
                    long value = parsed[0];
                    if (isLong) {
                        params.setResourceId(value);
                    }
                } else if (StringHelper.equals(next.getName(),
                                                   "Volume", (short) 5)) {
                    // Volume is stored as parsed with no range check, so any int, such as -5 or
                    // 500, is accepted.
                    int[] parsed = { 0 };
                    boolean isInt = IntParser.tryParse(next
                                                         .getValue(),
                                                         parsed);
                    int value = parsed[0];
                    if (isInt) {
                        params.setVolume(new Integer[] { value });
                    }
                } else if (StringHelper.equals(next.getName(),
                                                   "Repeat", (short) 5)) {
                    // Repeat and Synchronous follow the same pattern as Volume. The boolean lands
                    // in a fresh one-element array, which the setter then copies into the field's
                    // own array.
                    boolean[] parsed = { false };
                    boolean isBool = BooleanUtil.tryParse(next
                                                            .getValue(),
                                                            parsed);
                    boolean value = parsed[0];
                    if (isBool) {
                        params.setRepeat(new Boolean[] { value });
                    }
                } else if (StringHelper.equals(next.getName(),
                                                   "Synchronous", (short) 5)) {
                    boolean[] parsed = { false };
                    boolean isBool = BooleanUtil.tryParse(next
                                                            .getValue(),
                                                            parsed);
                    boolean value = parsed[0];
                    if (isBool) {
                        params.setSynchronous(new Boolean[] { value });
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
