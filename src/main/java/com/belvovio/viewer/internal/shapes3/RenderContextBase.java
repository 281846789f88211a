/*
 * Holds the context policies for rendering and builds document-level output from them: the
 * document, a background draw state for an element, and a centered text overlay. drawWatermark
 * chooses the lines to show, either product info or text decoded from the document's user context
 * when its hash matches a preset. It draws those lines unless one of several license conditions
 * holds. drawLines measures every line before drawing any, so the whole block can be centered.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.system.arrays2.SystemArray;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.shapes3.core.css2.LicenseHolder;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;

import java.util.Arrays;

class RenderContextBase {
    public final ContextPolicies policies;

    public RenderContextBase(ContextPolicies policies) {
        if (policies == null) {
            throw new ArgumentNullException3("slide");
        }
        this.policies = policies;
    }

    /**
     * Throws ClassCastException if the policies' settings are not a PresentationDocument.
     */
    public final PresentationDocument getDocument() {
        return (PresentationDocument) this.policies.getSettings();
    }

    final void drawWatermark(BaseTextRenderer layoutRenderer) {
        String[] linesSource = null;
        PresentationDocument document = this.getDocument();
        // The one-element arrays act as out-parameters; readHashes fills licData[0], which is read
        // back on the next line.
        String[][] linesTarget = {linesSource};
        byte[][] licData = {null};
        int[] hash = PresentationDocument.readHashes((ObjectPairEntry) document.getUserContext(), licData);
        byte[] licBytes = licData[0];
        linesTarget[0] = LicenseLoader.getProductInfo();
        // The default lines are replaced only when the hash equals presetValuesB and the decoded
        // bytes are non-empty; the text is split on any common line-break sequence.
        if (Arrays.equals(hash, PresetTables.presetValuesB) && licBytes != null && licBytes.length > 0) {
            linesTarget[0] = StringUtil.split(PresentationDocument.decodeText(licBytes), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
        }
        int[] expectedHash = LookupTables.EXPECTED_HASH;
        LicenseHolder.getInstance();
        // When the holder reports FALLBACK_HASH, verify runs and the hash is read again; an
        // IllegalStateException from verify keeps EXPECTED_HASH.
        if (LicenseHolder.getHash() == LookupTables.FALLBACK_HASH) {
            try {
                LicenseHolder.getInstance().verify();
                LicenseHolder.getInstance();
                expectedHash = LicenseHolder.getHash();
            } catch (IllegalStateException exception) {
                expectedHash = LookupTables.EXPECTED_HASH;
                CommonUtil.ignoreException(exception);
            }
        }
        String[] lines = linesTarget[0];
        // The lines are drawn, in 24-point bold Arial, only when none of these holds: matching
        // license bytes with a LicenseLoader as the shared value, a hash equal to presetValuesC,
        // or an expected hash equal to FALLBACK_HASH.
        if (!(Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes) && StaticHolder.getSharedValue() != null && StaticHolder.getSharedValue() instanceof LicenseLoader || Arrays.equals(hash, PresetTables.presetValuesC) || Arrays.equals(expectedHash, LookupTables.FALLBACK_HASH))) {
            TextRunProperties.StyleState font = new TextRunProperties.StyleState();
            font.fontName = "Arial";
            font.fontSize = 24.0f;
            font.bold = true;
            this.drawLines(layoutRenderer, document, lines, font.copy());
        }
    }

    private void drawLines(BaseTextRenderer layoutRenderer, PresentationDocument document, String[] lines, TextRunProperties.StyleState style) {
        TextRunProperties props = new TextRunProperties(document, 72.0f, style.copy());
        // Semi-transparent text, with alpha 192 of 255.
        props.setLayoutColor(ArgbColor.fromArgb(192, 255, 216, 207).duplicate());
        props.setRendering(true);
        props.copyBoldState(new Nullable<>(Boolean.valueOf(true)));
        SizeF2[] sizes = (SizeF2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(SizeF2.class), lines.length));
        FloatPoint pt = new FloatPoint(0.0f, 0.0f);
        float height = 0.0f;
        // The first pass only measures, because the total height must be known before the starting
        // y can be set.
        for (int i = 0; i < lines.length; ++i) {
            layoutRenderer.measureText(lines[i], props).copyTo(sizes[i]);
            height += sizes[i].getHeight();
        }
        // Lines are centered vertically as a block and horizontally one by one
        pt.setY((layoutRenderer.getPixelHeight() - height) / 2.0f);
        // E.g. a 600-high page and three 30-high lines start at y 255; a 200-wide line on an
        // 800-wide page starts at x 300.
        for (int i = 0; i < lines.length; ++i) {
            pt.setX((layoutRenderer.getPixelWidth() - sizes[i].getWidth()) / 2.0f);
            layoutRenderer.drawText(lines[i], new RectangleF2(pt.copy(), sizes[i].duplicate()), props);
            pt.setY(pt.getY() + sizes[i].getHeight());
        }
    }

    /**
     * Returns null when elt is null. Otherwise it builds a context over a copy of the bounds,
     * using the renderer form with 5 only when a renderer is given, and reads the element's
     * background fill. A GradientFill result also receives the background's image reference.
     */
    final DrawState createDrawState(DocumentElement elt, ShapeBounds2 bounds, BaseTextRenderer layoutRenderer, RenderOptions timedText) {
        DrawState drawState = null;
        if (elt != null) {
            ShapeContext3 context;
            context = layoutRenderer != null ? new ShapeContext3(bounds.copy(), layoutRenderer, null, this.policies, 5, timedText) : new ShapeContext3(bounds.copy(), null, null, this.policies, timedText);
            BackgroundFill background = elt.getSubDelegate();
            drawState = DrawState.fromBrushStyle(context, (FillFormatEffectiveData) background.getBackground());
            if (TypeUtil.isInstance(drawState, GradientFill.class)) {
                TypeUtil.cast(drawState, GradientFill.class).setShape(background.getImageRef());
            }
        }
        return drawState;
    }
}
