/*
 * Builds a FillState from the properties of the current document node in one pass, applying each
 * recognised code either to the result or to two local values. Red, green and blue are gathered
 * separately from alpha, and the two are merged into one color only after the loop, so the
 * properties may arrive in any order. Codes not listed in the switch go to the applyCommon handler
 * inherited from ReferenceQueueBase.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

import java.util.Iterator;

class FillStateReader extends ReferenceQueueBase<FillState> {
    public FillStateReader(ElementRecord documentNode, ElementSource source, ObjectId objectId) {
        super(documentNode, source, objectId);
    }

    public FillState readFillState() {
        FillState result = new FillState(getDocument().getSource());

        // Alpha starts fully opaque. Either the fourth color byte or the transparency property may
        // change it, and whichever of them comes later in the list wins.
        int alpha = 255;
        ArgbColor color = ArgbColor.buttonShadow().copy();

        Iterator iterator = getDocument().getKind().getProperties().iterator();
        try {
            while (iterator.hasNext()) {
                Property prop = (Property) iterator.next();
                switch (prop.getId().getCode()) {
                    case 0x340c:
                    case 0x340d:
                        // Both codes feed one opacity and keep the larger value. The FillState
                        // constructor starts opacity at 0, so readings of 0.3 and then 0.7 leave
                        // 0.7.
                        result.setOpacity(MathUtils.maxFloat(result.getOpacity(), BitConverter2.readSingle(prop.getBytesValue(), 0)));
                        break;
                    case 0x340f: {
                        byte[] bytes = prop.getBytesValue();
                        ArgbColor.fromArgb(0xff, bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff).copyTo(color);
                        // A zero fourth byte leaves the alpha from earlier properties unchanged,
                        // so a color whose fourth byte is 0 does not make the fill invisible.
                        if ((bytes[3] & 0xff) != 0) alpha = bytes[3] & 0xff;
                        break;
                    }
                    case 0x3411:
                        Debug2.assertTrue(prop.isBoolValue());
                        // Mode becomes 0 whenever this code is present; the boolean is only
                        // asserted and its value is never read.
                        result.setMode(0);
                        break;
                    // Example: a stored byte of 64 gives alpha 255 - 64 = 191.
                    case 0x3414:
                        // stored value is the transparency
                        alpha = 0xff - (prop.getBytesValue()[0] & 0xff);
                        break;
                    default:
                        applyCommon(result, prop);
                }
            }
        } finally {
            // Disposing in finally releases the iterator even when reading a property throws.
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Combines the collected alpha with the gathered red, green and blue to form the stored
        // color.
        result.setColor(ArgbColor.withAlpha(alpha, color));
        return result;
    }

    @Override
    public Element2 getElement() {
        return readFillState();
    }
}
