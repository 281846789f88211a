/*
 * Implements the Tf operator: the font name and size are stored as two parameters, and run
 * resolves the name to a font face, substituting a TrueType font when none is usable, then writes
 * font info, face and size into the renderer's text state. handleExecutionError does the lookup in
 * the page resources, creating one font reference per name and resource owner in fontCache when a
 * font resource has none. It also fills FontNameRegistry while cropping is enabled and clears it
 * otherwise. run relies on canRun having confirmed both parameters, since it reads them by index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textstate;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.common.FontMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type3Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.FontNameRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.operators.FontOperator;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Tf operator.
 */
public class TextFont extends Command2 {
    /**
     * The <see cref="Logger"/> instance
     */
    private static final Logger logger = Diagnostics.createLogger(TextFont.class.getName());

    /**
     * Font references created for fonts without one, keyed by font name and resource owner.
     */
    LookupDictionary<String, PdfReference> fontCache = new LookupDictionary<String, PdfReference>();

    public TextFont() {
        super("Tf", false);
    }

    /**
     * Ctor with parameters.
     *
     * @param font The font name.
     * @param size Font size.
     */
    public TextFont(PdfName2 font, PdfNumber size) {
        // Unwraps the PDF name and number and delegates to the string and double constructor.
        this(font.getValue(), size.getDouble());
    }

    /**
     * Ctor with parameters.
     *
     * @param font The font name.
     * @param size Font size.
     */
    public TextFont(String font, double size) {
        this();

        // Name first, then size: initHandlers, getSize and run all read the parameters by these
        // indexes.
        addParameter(new NamedNode("font", PdfObjectFactory.createName2(font)));

        addParameter(new NamedNode("size", PdfObjectFactory.createReal(size)));
    }

    /**
     * Gets the font name.
     */
    public String initHandlers() {
        // The cast assumes the first parameter holds a PdfName2, as both constructors with
        // arguments store.
        PdfName2 name = (PdfName2) getParameter(0).getValue();

        return name.getValue();
    }

    /**
     * Gets the font size.
     */
    public double getSize() {
        PdfNumber size = (PdfNumber) getParameter(1).getValue();

        return size.getDouble();
    }

    @Override
    protected boolean canRun() {
        // Exactly two parameters are required, because run reads index 0 as the font name and
        // index 1 as the size.
        return getParameterCount() == 2;
    }

    /**
     *
     * @param renderer The renderer
     */
    @Override
    protected void run(PdfPageRenderer renderer) {
        FontFaceInfo fontFace = handleExecutionError(renderer);


        // Substitution is tried when no face was found, or when a face that is not Type3 has no
        // font info; a Type3 face without font info is used as it is.
        if (fontFace == null || (fontFace.getFontInfo() == null && !(fontFace instanceof Type3Font))) {
            FontMapper fm = null;

            try {
                // The one-element array serves as an out parameter for applyLdText; its value is
                // not read again here.
                boolean[] refIgnoreSubstitution = new boolean[]{false};
                PdfFactory.applyLdText(renderer, fontFace == null ? null : fontFace.getFontFamily(), refIgnoreSubstitution);
                Object font = null;
                // Substitution is attempted only if the document settings allow it or FontFactory
                // is already initialized; otherwise fontFace is left unchanged and the check below
                // decides.
                boolean checkCanSubstitute = (renderer.getPage().getDocumentContext().getSettings().isSubstitutionAllowed()) || FontFactory.isInitialized();
                if (checkCanSubstitute) {
                    fm = FontResolver.describeFont(fontFace);
                    // The FontMapper built from the current face selects the replacement, and any
                    // failure while loading or casting it is handled by the catch below.
                    TrueTypeFontProgram trueTypeFont = (TrueTypeFontProgram) FontProgram.loadFromSource(FontAccess.getFont(fm));

                    fontFace = new TrueTypeFont(renderer.getPage(), trueTypeFont);
                }

                // Covers both the case where substitution was not attempted and a substituted face
                // that still has no font info.
                if (fontFace == null || fontFace.getFontInfo() == null) {
                    throw new InvalidOperationException2("Fatal: font is not defined: "
                            + (fm != null ? FontAccess.getFont(fm).getName() : ((PdfName2) this.getParameter(0).getValue())));
                }

            } catch (Exception e) {
                // Every exception from the block, including the one thrown just above, is logged
                // and replaced by a single InvalidOperationException2, so callers see only this
                // message.
                logger.log(Level.INFO, "Exception occur, Font is absent and cannot be substituted.", e);
                throw new InvalidOperationException2(
                        "Fatal: font is not defined. The font object can't be created from the font name: "
                                + (fm != null ? FontAccess.getFont(fm).getName()
                                        : (fontFace == null ? null : fontFace.getFontFamily())));
            }
        }

        // fontFace is non-null here: the lookup found it, substitution replaced it, or the block
        // above threw.
        renderer.getContentWriter().getTextState().setFontInfo(fontFace.getFontInfo());
        renderer.getContentWriter().getTextState().setFontFace(fontFace);

        // The size comes from the second parameter; for example, "/F1 12 Tf" sets the font size to
        // 12.0.
        PdfNumber size = (PdfNumber) getParameter(1).getValue();
        renderer.getContentWriter().getTextState().setFontSize(size.getDouble());
    }

    /**
     * Resolves the font face for the font named by the first parameter, or returns null if it cannot be found.
     */
    public FontFaceInfo handleExecutionError(PdfPageRenderer renderer) {
        PdfName2 fontName = (PdfName2) getParameter(0).getValue();
        // The string is taken before any Helvetica remapping, so cache keys and registry entries
        // use the name as written in the content.
        String fontNameStr = fontName.toString();
        // Missing crop settings count as cropping disabled.
        boolean isCropEnabled = renderer.getCropSettings() == null ? false : renderer.getCropSettings().isEnabled();

        // Only a name absent from the resources is remapped: the listed Helvetica variants are
        // retried as Helv, so a missing Helvetica resolves to Helv's font if that one exists.
        if (!renderer.getResources().getFonts().hasFont(fontName)) {
            if ("Helvetica".equals(fontName.toString()) || "HeBO".equals(fontName.toString())
                    || "HeOb".equals(fontName.toString()) || "HeBo".equals(fontName.toString())) {
                fontName = new PdfName("Helv");
            }
        }

        if (renderer.getResources().getFonts().hasFont(fontName)) {
            PdfObject font = renderer.getResources().getFonts().getFont(fontName);
            PdfReference fontRef = font.getFontReference();

            // A font resource without its own reference gets one created on first use; later runs
            // of this same command object reuse it, because fontCache is an instance field.
            if (fontRef == null) {
                // The key is the font name followed by the resource owner's object number as a
                // byte string, so the same name under different owners gets separate references.
                String key = StringHelper.concat(new String[]{fontNameStr,
                        ByteStringConverter.toByteString(renderer.getResources().getOwner().getObjectNumber())});

                if (fontCache.containsKey(key)) {
                    fontRef = fontCache.getValue(key);
                } else {
                    fontRef = PdfObjectFactory.createFontReference(renderer.getResources(),
                            renderer.getResources().getDocumentContext().getFontStore(), 0);

                    fontRef.setFontResource(font);
                    // The new reference is added to the document context before createFontFace
                    // receives it.
                    renderer.getResources().getDocumentContext().addReference(fontRef);
                    fontCache.setValue(key, fontRef);
                }
            }

            FontFaceInfo fontFace = PdfObjectFactory.createFontFace(fontRef);

            // With cropping enabled, the resolved face is recorded under its name so the fallback
            // branch below can find it later.
            if (isCropEnabled) {
                FontNameRegistry.register(fontNameStr, fontFace);
            } else {
                FontNameRegistry.clear();
            }

            return fontFace;
        } else {
            // Fallback for a font missing from the resources: with cropping enabled, the name goes
            // through stripSubsetPrefix and is looked up among previously registered faces, which
            // may yield null.
            if (isCropEnabled) {
                final String[] fontNameOut = new String[]{fontNameStr};
                FontNameRegistry.stripSubsetPrefix(fontNameOut[0], fontNameOut);
                FontFaceInfo fontInfo = FontNameRegistry.find(fontNameOut[0]);

                return fontInfo;
            } else {
                FontNameRegistry.clear();
            }
        }
        // Reached only when the font is missing and cropping is disabled; run then attempts
        // substitution.
        return null;
    }

    /**
     * Creates a copy of this object.
     */
    @Override
    public Object deepClone() {
        return super.deepClone();
    }

    /**
     * Creates the view element for this operator.
     *
     * @param nLevelNesting The level of nesting of current element
     * @return View element that represents this operator
     */
    @Override
    public AppearanceElement createView(int nLevelNesting) {
        // Builds the appearance element that displays this operator at the given nesting depth.
        return new FontOperator(nLevelNesting, this);
    }
}
