/*
 * Models the gs content operator, which takes one name, looks it up among the resources' ExtGState
 * dictionaries and copies each entry present there onto the current graphics and text state.
 * apply() uses the same Presenter setters as the single-value operators: setMode for line cap,
 * setLevel for line join, setHeight for line width, setWidth for miter limit and setScale for
 * flatness. Both ways of setting a value therefore write the same fields. The soft mask entry then
 * decides between calling endState() and rendering a mask group through applySoftMask.
 * applySoftMask brackets the form's drawing in save, restore and soft-mask calls on the content
 * writer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.color.DefaultColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.ContentCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.PatternFill;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.forms.FormCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Presenter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.GraphicsStateDict;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.transparency.TransparencyGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;

public class ExtGStateOperator extends Command2 {
    /**
     * Positions 0 to 3 hold rendering intent names and positions 4 to 18 hold blend mode names.
     * Both switches in apply() key on these positions, so reordering the list changes the values
     * written to the state.
     */
    private static final NameIndex BLEND_MODE_NAMES = new NameIndex("AbsoluteColorimetric", "Perceptual", "RelativeColorimetric", "Saturation", "Normal", "Multiply", "Screen", "Overlay", "Darken", "Lighten", "ColorDodge", "ColorBurn", "HardLight", "SoftLight", "Difference", "Exclusion", "Hue", "Color", "Luminosity");

    public ExtGStateOperator() {
        super("gs", false);
    }

    public ExtGStateOperator(String name) {
        this();
        addParameter(new NamedNode("DictName", PdfObjectFactory.createName2(name)));
    }

    @Override
    protected boolean canRun() {
        return getParameterCount() == 1;
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        PdfName2 dictName = (PdfName2) getParameter(0).getValue();
        // Each block below writes to the state only when its getter returns a value, so entries
        // absent from the dictionary leave the current settings untouched.
        GraphicsStateDict dict = PdfObjectFactory.toGraphicsStateDict(renderer.getResources().getExtGStates().get(dictName).asDictionary());
        Presenter state = renderer.getContentWriter().getGraphicsState();

        PdfNumber pdfNum;
        PdfArray dps = dict.getDashArray();
        if (dps != null) {
            // Only the dash lengths are copied. Unlike DashOperator, no phase is appended, so an
            // array [4 2] yields values {4, 2}.
            state.setValues(new float[dps.getCount()]);
            for (int i = 0; i < dps.getCount(); i++) {
                state.getValues()[i] = dps.get(i).asNumber().floatValue();
            }
        }
        pdfNum = dict.getScale();
        if (pdfNum != null) {
            state.setScale(pdfNum.doubleValue());
        }
        if (dict.getFont() != null) {
            // The font entry is a two-element array of a font reference and a size. The size is
            // applied even when the reference yields no font info, in which case the previous font
            // stays.
            PdfArray dsr = dict.getFont();
            FontFaceInfo fi = PdfObjectFactory.toFontInfo(dsr.get(0).asReference());
            PdfNumber sz = dsr.get(1).asNumber();
            if (fi != null) {
                renderer.getContentWriter().getTextState().setFont(fi.getFontInfo());
            }
            renderer.getContentWriter().getTextState().setFontSize(sz.doubleValue());
        }
        pdfNum = dict.getLineCap();
        if (pdfNum != null) {
            state.setMode(pdfNum.intValue());
        }
        pdfNum = dict.getLineJoin();
        if (pdfNum != null) {
            state.setLevel(pdfNum.intValue());
        }
        pdfNum = dict.getLineWidth();
        if (pdfNum != null) {
            state.setHeight(pdfNum.floatValue());
        }
        pdfNum = dict.getMiterLimit();
        if (pdfNum != null) {
            state.setWidth(pdfNum.floatValue());
        }
        PdfName2 name = dict.getBlendMode();
        if (name != null) {
            // This name is mapped the way RenderingIntentOperator maps intents:
            // AbsoluteColorimetric 0, RelativeColorimetric 1, Saturation 2 and Perceptual 3. Any
            // other name leaves 0, where the ri operator would write 1.
            int index = 0;
            switch (BLEND_MODE_NAMES.indexOf(name.getName())) {
                case 0:
                    index = 0;
                    break;
                case 1:
                    index = 3;
                    break;
                case 2:
                    index = 1;
                    break;
                case 3:
                    index = 2;
                    break;
            }
            state.setIndex(index);
        }
        PdfObject object = dict.getBlendModeObject();
        if (object != null) {
            // A name outside the switch cases leaves the value 0 that Normal also gets. For an
            // array, only its first name is used.
            String nameStr = "Normal";
            if (object.isName()) {
                nameStr = object.asName().getName();
            } else if (object.isArray()) {
                nameStr = object.asArray().get(0).asName().getName();
            }
            int index = 0;
            // Table position minus 4 gives the value for Normal through Exclusion, so Multiply at
            // position 5 writes 1. Saturation at 3 writes 13, Hue at 16 writes 12, and Color and
            // Luminosity at 17 and 18 write 14 and 15.
            switch (BLEND_MODE_NAMES.indexOf(nameStr)) {
                case 4:
                    index = 0;
                    break;
                case 5:
                    index = 1;
                    break;
                case 6:
                    index = 2;
                    break;
                case 7:
                    index = 3;
                    break;
                case 8:
                    index = 4;
                    break;
                case 9:
                    index = 5;
                    break;
                case 10:
                    index = 6;
                    break;
                case 11:
                    index = 7;
                    break;
                case 12:
                    index = 8;
                    break;
                case 13:
                    index = 9;
                    break;
                case 14:
                    index = 10;
                    break;
                case 15:
                    index = 11;
                    break;
                case 16:
                    index = 12;
                    break;
                case 3:
                    index = 13;
                    break;
                case 17:
                    index = 14;
                    break;
                case 18:
                    index = 15;
                    break;
            }
            state.setCount(index);
        }

        pdfNum = dict.getScaleX();
        if (pdfNum != null) {
            // Each factor multiplies the existing getLeft or getTop value rather than replacing X
            // or Y. For example, getLeft 0.8 with factor 0.5 stores 0.4.
            state.setX(state.getLeft() * pdfNum.floatValue());
        }
        pdfNum = dict.getScaleY();
        if (pdfNum != null) {
            state.setY(state.getTop() * pdfNum.floatValue());
        }
        PdfObject sm = dict.getSoftMask();
        // A reference is resolved first, so the dictionary test below sees the target object.
        if (sm != null && sm.isReference()) {
            sm = sm.asReference().resolve();
        }
        // A missing, name-valued or otherwise non-dictionary mask ends through endState(). Only a
        // dictionary goes on to applySoftMask.
        if (sm == null || sm.isName() || !sm.isDictionary()) {
            renderer.getContentWriter().endState();
        } else {
            applySoftMask(renderer, sm);
        }
    }

    // Renders the soft mask's transparency group form into a mask layer.
    private void applySoftMask(PdfPageRenderer renderer, PdfObject object) {
        TransparencyGroup forms = null;
        PdfDictionary2 dictionary = object.asDictionary();
        ColorConverter2 colorin = null;
        PatternFill line = null;

        // The G entry may be a direct stream or a reference to one. Either way it is converted
        // with the current resources as parent and cast to TransparencyGroup, which yields null
        // when the cast helper rejects it.
        if (dictionary.containsKey("G")) {
            PdfObject dob = dictionary.getOrDefault("G");
            Array2 da = null;
            if (dob.isReference()) {
                da = dob.asReference().resolve().asStream();
            } else {
                da = dob.asStream();
            }
            if (da != null) {
                forms = TypeHelper.castTo(PdfObjectFactory.toFormResources(da, renderer.getResources()), TransparencyGroup.class);
                if (forms != null) {
                    PageGroup group = PdfObjectFactory.toPageGroup(forms.getGroupName());
                    colorin = group.getColorSpace();
                    if (group != null) {
                        line = PresenterFactory.create(renderer.getContentWriter(), group.getBoundingBox(), group.getMatrix(), group.getColorSpace(), dictionary);
                    }
                }
            }
        }
        // Without both the group form and the presenter, the method returns having made no writer
        // calls.
        if (forms != null && line != null) {
            ResolvedColor dide = null;
            // A backdrop color is resolved only for a Luminosity mask that has a BC entry, and it
            // uses the group's color space. In every other case setFillPattern receives null.
            if (dictionary.containsKey("BC") && dictionary.containsKey("S") && "Luminosity".equals(dictionary.get("S").asName().getText())) {
                Color2 color = PdfObjectFactory.createColor(dictionary.getOrDefault("BC").asArray(), colorin);
                DefaultColorConverter resource = new DefaultColorConverter();
                dide = resource.resolveColorInContext(color, colorin, renderer);
            }
            renderer.getContentWriter().setFillPattern(line, dide);
            // The nesting fixes the unwind order: restoreState runs first, then endSoftMask and
            // restoreFillPattern. The saved state is therefore restored inside the mask, and the
            // mask and fill pattern are closed after it, even if drawing throws.
            try {
                renderer.getContentWriter().saveState();
                try {
                    renderer.getContentWriter().beginSoftMask();
                    PdfArray array = forms.getMatrix();
                    // The form's Matrix is set before the BBox clip. Right and bottom become a
                    // width and height, so BBox [0 0 100 50] gives clipRect(0, 0, 100, 50).
                    renderer.getContentWriter().setMatrix(array.get(0).asNumber().floatValue(), array.get(1).asNumber().floatValue(), array.get(2).asNumber().floatValue(), array.get(3).asNumber().floatValue(), array.get(4).asNumber().floatValue(), array.get(5).asNumber().floatValue());
                    float left = forms.getBBox().get(0).asNumber().floatValue();
                    float bottom = forms.getBBox().get(1).asNumber().floatValue();
                    float right = forms.getBBox().get(2).asNumber().floatValue();
                    float top = forms.getBBox().get(3).asNumber().floatValue();
                    renderer.getContentWriter().clipRect(left, bottom, right - left, top - bottom);
                    renderer.getContentWriter().beginGroup();
                    renderer.getContentWriter().beginLayer();
                    ContentCommand command = new FormCommand();
                    // The form's resources are pushed while its content runs and popped
                    // afterwards, so later operators resolve names against the outer resources
                    // again.
                    renderer.pushResources(forms.getResources());
                    command.setEnabled(true);
                    // The presenter becomes the fill only when no format is set. After the form
                    // runs, a set format causes the fill to be cleared to null.
                    if (renderer.getContentWriter().getGraphicsState().getFormat() == null) {
                        renderer.getContentWriter().getGraphicsState().setFill(line);
                    }
                    command.execute(renderer.getDocument(), forms, forms.getResources(), renderer);
                    if (renderer.getContentWriter().getGraphicsState().getFormat() != null) {
                        renderer.getContentWriter().getGraphicsState().setFill((PatternFill) null);
                    }
                    renderer.popResources();
                } finally {
                    renderer.getContentWriter().restoreState();
                }
            } finally {
                renderer.getContentWriter().endSoftMask();
                renderer.getContentWriter().restoreFillPattern(line);
            }
        }
    }

    @Override
    public AppearanceElement createView(int element) {
        return new SetGraphicsStateOperator(element, this);
    }
}
