/*
 * Holds one colour for an observable element of type 0, taken from and written back to the
 * children of a resource node that the "Clr " matcher picks out. loadColors must run first: it
 * keeps the node and reads the colour from it, and applyColorsToNodes later writes the current
 * colour into that same node. setColor notifies subscribers only when the new value differs from
 * the stored one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.core.imaging.drawing.Color2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;

public class ColorSettings extends ObservableElement implements ColorSource {
    private Color2 color = new Color2();
    private NamedArrayValue colorNode;
    private static final StringIndexMap clrMatcher = new StringIndexMap("Clr ");

    public static ColorSettings create() {
        return new ColorSettings();
    }

    @Override
    public final Color2 getColor() {
        return this.color;
    }

    @Override
    public final void setColor(Color2 value) {
        // An equal value returns early, so subscribers get no event when a set changes nothing.
        if (Color2.notEqual(this.color, value)) {
            value.assign(this.color);
            this.notifyChanged();
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    public final void applyColorsToNodes() {
        // colorNode is null until loadColors has run, so this needs loadColors to be called first.
        for (KeyedResource item : this.colorNode.getItems()) {
            if (clrMatcher.indexOf(item.getKey().getText()) == 0) {
                NamedArrayValue arr = (NamedArrayValue) item;
                ((DoubleValue) arr.getItems()[0]).setValue(0xFF & this.color.getR());
                ((DoubleValue) arr.getItems()[1]).setValue(0xFF & this.color.getG());
                ((DoubleValue) arr.getItems()[2]).setValue(0xFF & this.color.getB());
            }
        }
    }

    public final void loadColors(KeyedResource rs) {
        this.colorNode = (NamedArrayValue) rs;
        for (KeyedResource kr : this.colorNode.getItems()) {
            String k = kr.getKey().getText();
            // With several matching children, each read overwrites the stored colour, so the last
            // match wins.
            if (clrMatcher.indexOf(k) == 0) {
                GradientConverter.readColor((NamedArrayValue) kr).assign(this.color);
            }
        }
    }

}
