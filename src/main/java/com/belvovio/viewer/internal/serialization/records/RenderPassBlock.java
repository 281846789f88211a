/*
 * Reads and writes a record holding a header string and a counted list of render passes, each pass
 * carrying a root node name, a render attribute number and fog settings. transfer decodes each
 * pass field by field, builds a FogProperties and a U3dRenderPass from the values and appends the
 * pass to renderPasses. write2 emits the header, the pass count and then the same nine fields per
 * pass, in the same order.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.codepages.Vector4F;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dRenderPass;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.u3d.io.FogProperties;
import com.belvovio.viewer.internal.core.graphics.scene.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class RenderPassBlock extends Element2 {
    private String header;

    public RenderPassBlock(BlockContext bc) {
        super(bc);
        setOffset(4294967122L);
        // The list is created here because transfer appends to it through getRenderPasses.
        setRenderPasses(new ItemList<U3dRenderPass>());
    }

    public final void setHeader(String value) {
        header = value;
    }

    private ItemList<U3dRenderPass> renderPasses;

    public final ItemList<U3dRenderPass> getRenderPasses() {
        return renderPasses;
    }

    public final void setRenderPasses(ItemList<U3dRenderPass> value) {
        renderPasses = value;
    }

    @Override
    protected void transfer(ArithmeticDecoder decoder) {
        String[] tempVar = {header};
        decoder.readString(tempVar);
        header = tempVar[0];
        long[] tempVar2 = {0};
        decoder.readInt(tempVar2);
        // The count decides how many passes follow; each pass takes one string, two integers and
        // six floats from the stream.
        long counter = tempVar2[0];
        while (counter > 0) {
            counter--;
            String[] tempVar3 = {""};
            decoder.readString(tempVar3);
            String rootNodeName = tempVar3[0];
            // The shared slot is set back to 0 before each read, so no earlier value stays in it.
            tempVar2[0] = 0;
            decoder.readInt(tempVar2);
            long renderAttributes = tempVar2[0];
            tempVar2[0] = 0;
            decoder.readInt(tempVar2);
            long fogType = tempVar2[0];
            // The four floats after the fog type become the fog color in x, y, z, a order.
            float[] tempVar4 = {0.0f};
            decoder.readFloat(tempVar4);
            float x = tempVar4[0];
            tempVar4[0] = 0.0f;
            decoder.readFloat(tempVar4);
            float y = tempVar4[0];
            tempVar4[0] = 0.0f;
            decoder.readFloat(tempVar4);
            float z = tempVar4[0];
            tempVar4[0] = 0.0f;
            decoder.readFloat(tempVar4);
            float a = tempVar4[0];
            tempVar4[0] = 0.0f;
            decoder.readFloat(tempVar4);
            float fogNear = tempVar4[0];
            tempVar4[0] = 0.0f;
            decoder.readFloat(tempVar4);
            float fogFar = tempVar4[0];
            // Fog values are gathered into a new FogProperties for every pass, so passes do not
            // share one instance.
            FogProperties fogProperties = new FogProperties();
            fogProperties.fogType = fogType;
            fogProperties.fogColor = new Vector4F(x, y, z, a);
            fogProperties.fogNear = fogNear;
            fogProperties.fogFar = fogFar;
            U3dRenderPass item = new U3dRenderPass();
            item.RootNodeName = rootNodeName;
            item.RenderAttributes = renderAttributes;
            item.FogProperties = fogProperties;
            getRenderPasses().addItem(item);
        }
    }

    @Override
    protected void write2(RangeEncoder encoder) {
        encoder.encodeString(header);
        // Masking turns the int size into an unsigned 32-bit count, e.g. 2 passes write 2.
        encoder.encodeInt(getRenderPasses().size() & 0xFFFFFFFFL);
        Iterator<U3dRenderPass> enumerator = getRenderPasses().iterator();
        try {
            while (enumerator.hasNext()) {
                U3dRenderPass item = enumerator.next();
                // Every pass needs a non-null FogProperties with a non-null fogColor, or these
                // reads throw NullPointerException.
                encoder.encodeString(item.RootNodeName);
                encoder.encodeInt(item.RenderAttributes);
                encoder.encodeInt(item.FogProperties.fogType);
                encoder.encodeFloat(item.FogProperties.fogColor.getX());
                encoder.encodeFloat(item.FogProperties.fogColor.getY());
                encoder.encodeFloat(item.FogProperties.fogColor.getZ());
                encoder.encodeFloat(item.FogProperties.fogColor.getA());
                encoder.encodeFloat(item.FogProperties.fogNear);
                encoder.encodeFloat(item.FogProperties.fogFar);
            }
        } finally {
            // The iterator is disposed here even if encoding a pass throws, but only if it
            // implements Disposable.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
