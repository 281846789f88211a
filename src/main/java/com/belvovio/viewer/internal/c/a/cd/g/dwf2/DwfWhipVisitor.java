/*
 * Declares empty callbacks for generic objects, text, layers, shapes and groups. A subclass
 * overrides only the kinds it handles and keeps these do-nothing bodies for the rest.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.vendor.engine.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text.DwfWhipText;
import com.belvovio.viewer.internal.graphics.tessellation.VertexPoints;
import com.belvovio.viewer.internal.cad.graphics.drawables.ShapeDrawable;
import com.belvovio.viewer.internal.cad.graphics.drawables.GroupDrawable;

public class DwfWhipVisitor {

    public void visitObject(DwfWhipObject obj) {
    }

    public void visitText(DwfWhipText text) {
    }

    public void visitLayer(VertexPoints layer) {
    }

    public void visitShape(ShapeDrawable shape) {
    }

    public void visitGroup(GroupDrawable group) {
    }

}
