/*
 * Extends h so an attribute can carry multiline text: b() emits a type byte and, for type 2, the
 * CadMText block and a zero short before h's own b(). The static helpers take any fI, so the
 * CadMText layout does not depend on this class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

public class i extends h {
    public i(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadAttrib attrib,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(stream, attrib, context);
    }

    @Override
    protected void b() {
        // 1 marks a single-line attribute, 2 one that carries multiline text.
        byte type = (byte) (this.gNc.getMultiText() == null ? 1 : 2);
        this.ar(type);
        // The multiline path writes its extra block ahead of h's b(), so both paths end with the
        // same base output.
        if ((type & 255) == 1) {
            super.b();
        } else {
            a(this.gNc.getMultiText(), this);
            a(this);
            super.b();
        }
    }

    static void a(CadMText cadMtext, fI writer) {
        // The fixed opening values and cleared cec flags come before any value read from cadMtext.
        writer.aY((short) 0);
        writer.d(0);
        writer.cec().b(false);
        writer.cec().a(false);
        writer.cec().c(false);
        writer.cec().d(false);
        writer.b(cadMtext.getColorId(), cadMtext.getColorValue(), cadMtext.getTransparency(),
                !com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(cadMtext.getColorHandle()));
        writer.bW(cadMtext.getLineScale());
        writer.cec().b(false, (byte) 0);
        writer.cec().a((byte) 0);
        writer.cec().a(0, (byte) 0, false, false, false);
        // A zero visible value selects 61 and anything else selects 1; only 1 passes the check
        // below, so an invisible text emits just the header up to this flag.
        int flag = cadMtext.getVisible() == 0 ? 61 : 1;
        writer.aZ((short) flag);
        if (flag <= 60) {
            writer.cec().b(com.belvovio.viewer.internal.c.a.cd.g.eI.c.aM(cadMtext.getLineWeight()));
            writer.u(cadMtext.getInsertionPoint());
            writer.u(cadMtext.getExtrusionDirection());
            writer.u(cadMtext.getDirectionVector());
            writer.bW(cadMtext.getReferenceRectangleWidth());
            writer.bW(0.0);
            writer.bW(cadMtext.getInitialTextHeight());
            writer.aZ((short) cadMtext.getAttachmentPoint());
            writer.aZ((short) cadMtext.getDrawingDirection());
            writer.bW(0.0);
            writer.bW(0.0);
            writer.a(cadMtext.getText());
            writer.aZ((short) cadMtext.getLineSpacingStyle());
            writer.bW(cadMtext.getSpacingFactor());
            writer.jz(false);
            writer.d(cadMtext.getBackgroundFillSetting());
            // Scale, fill color and transparency are emitted only when bit 0 or bit 1 is set:
            // setting 2 includes them, setting 4 does not.
            if ((cadMtext.getBackgroundFillSetting() & 1) == 1 || (cadMtext.getBackgroundFillSetting() & 2) == 2) {
                writer.bW(com.belvovio.viewer.internal.c.a.cd.g.di.aa.a(cadMtext.getFillBoxScale(), 0.0).doubleValue());
                writer.Fc(cadMtext.getFillColor());
                writer.d(com.belvovio.viewer.internal.c.a.cd.g.di.aa.a(cadMtext.getBackgroundTransparency(), Integer.valueOf(0))
                        .intValue());
            }

            // cO.a runs last and only for visible text.
            cO.a(cadMtext, writer);
        }
    }

    static void a(fI writer) {
        writer.aZ((short) 0);
    }
}
