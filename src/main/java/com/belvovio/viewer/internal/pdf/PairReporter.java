/*
 * Listens for font substitutions and forwards each new original/substitute pair to a sink.
 * Face-level events are filtered by id and by descriptor name, with any subset tag stripped and
 * case ignored; program-level events are filtered by normalized name only. Both dictionaries live
 * as long as the listener, and namePairs is consulted by both event kinds, so a name pair already
 * recorded by one path is skipped by the other. Runtime exceptions while recording or reporting
 * are logged at INFO level and swallowed.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

class PairReporter implements FontSubstitutionListener {
    private static final Logger log = Diagnostics.createLogger(PairReporter.class.getName());

    /**
     * Maps an original face id to its substitute id, so a repeated face event with the same ids
     * returns early.
     */
    private final Dictionary3<Integer, Integer> idPairs;
    /**
     * Maps an original font name to the first substitute name recorded for it; both listener
     * methods read it.
     */
    private final Dictionary3<String, String> namePairs;
    private final FontSubstitutionSink sink;

    public PairReporter(FontSubstitutionSink r) {
        idPairs = new Dictionary3<Integer, Integer>();
        namePairs = new Dictionary3<String, String>();
        sink = r;
    }

    @Override
    public void onFontSubstituted(FontFaceInfo original, FontFaceInfo substitute, EngineObjectStore store) {
        // Nothing is recorded while the sink is disabled, so pairs seen during that time can still
        // be reported after it is enabled.
        if (!sink.isEnabled())
            return;

        // A face replaced by itself is not a substitution.
        if (original.getId() == substitute.getId())
            return;
        if (idPairs.containsKey(original.getId()) && idPairs.get_Item(original.getId()) == substitute.getId())
            return;

        String originalName = nameOf(original);
        String substituteName = nameOf(substitute);
        // A face without a font descriptor gives an empty name and is skipped.
        if (originalName.length() == 0 || substituteName.length() == 0)
            return;

        // Names differing only in case, such as "arial" and "Arial", count as the same font.
        if (StringHelper.compare(originalName, substituteName, true) == 0)
            return;

        if (namePairs.containsKey(originalName)
                && StringHelper.compare(substituteName, namePairs.get_Item(originalName), true) == 0)
            return;

        try {
            // The id pair is stored before the name check, so a later event with these ids returns
            // early even when this one reports nothing.
            idPairs.addItem(original.getId(), substitute.getId());
            // Only the first substitute seen for an original name is reported; a different
            // substitute for that name later is stored by id but never sent.
            if (namePairs.containsKey(originalName))
                return;

            namePairs.addItem(originalName, substituteName);

            Font2 originalFont = new Font2(store, original);
            Font2 substituteFont = new Font2(store, substitute);

            sink.report(originalFont, substituteFont);
        } catch (RuntimeException ex) {
            log.log(Level.INFO, "Exception occur", ex);
        }
    }

    @Override
    public void onProgramSubstituted(FontProgram2 original, FontProgram2 substitute) {
        if (!sink.isEnabled())
            return;

        // A missing original with a present substitute is reported with a null original, and a
        // missing substitute reports nothing. Neither case is recorded, so repeated events of this
        // kind report each time.
        if (original == null || substitute == null) {
            if (substitute == null) {
                return;
            }

            Font2 substituteFont = new Font2(PdfObjectFactory.createFont(substitute));
            sink.report((Font2) null, substituteFont);
        } else {
            String originalName = nameOfNode(original);
            String substituteName = nameOfNode(substitute);
            if (StringHelper.compare(originalName, substituteName, true) == 0)
                return;

            if (namePairs.containsKey(originalName)
                    && StringHelper.compare(substituteName, namePairs.get_Item(originalName), true) == 0)
                return;

            try {
                // No id pair is kept for programs; the recorded name pair alone suppresses
                // repeats.
                namePairs.addItem(originalName, substituteName);

                Font2 originalFont = new Font2(PdfObjectFactory.createFont(original));
                Font2 substituteFont = new Font2(PdfObjectFactory.createFont(substitute));

                sink.report(originalFont, substituteFont);
            } catch (RuntimeException ex) {
                log.log(Level.INFO, "Exception occur", ex);
            }
        }
    }

    private String nameOf(FontFaceInfo f) {
        // Without a descriptor the name is empty, which onFontSubstituted treats as nothing to
        // report.
        String name = (f.getFontDescriptor() != null
                ? f.getFontDescriptor().getBaseFont().getName()
                : StringHelper.EMPTY);
        // Name with a six-character prefix followed by '+'
        if (name.length() > 6 && name.charAt(6) == '+') {
            String baseName = null;
            String tag = null;
            String[] baseNameOut = {baseName};
            // The base name comes back through baseNameOut[0]; the tag goes into a throwaway array
            // and is discarded.
            FontHelper2.splitSubsetTag(name, baseNameOut, new String[]{tag});
            return baseNameOut[0];
        }

        return name;
    }

    private String nameOfNode(FontProgram2 f) {
        // Program names are normalized, but unlike nameOf no subset tag is stripped.
        return PdfObjectFactory.normalizeText(f.getFontName());
    }
}
