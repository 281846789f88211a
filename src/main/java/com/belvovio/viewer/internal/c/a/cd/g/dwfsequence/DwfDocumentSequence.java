/*
 * Reads the manifest reference from a DWF document sequence entry. tryParse looks up the
 * DWFDocumentSequence.dwfseq entry in the package dictionary and passes its stream to the
 * constructor. The constructor loads that stream as a config document and records the Source
 * attribute of a ManifestReference child under a DWFDocumentSequence root element. Callers of
 * tryParse see a parsing failure only as a false result with a null instance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfsequence;

import com.belvovio.viewer.internal.c.a.cd.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Represents a DWF Document Sequence object.
 */
public class DwfDocumentSequence {
    /**
     * Stays null when no ManifestReference carries a Source attribute; if several do, the last one
     * read wins.
     */
    private String source;

    /**
     * Returns the package source path.
     */
    public final String getSource() {
        return source;
    }

    private void setSource(String value) {
        source = value;
    }

    /**
     * Initializes a new instance of the {@link DwfDocumentSequence} class.
     *
     * @param source The source.
     */
    protected DwfDocumentSequence(OutputSink source) {
        if (source == null) {
            throw new ImageFormatException("Null document sequence stream.");
        }

        ConfigDocument doc = new ConfigDocument();
        doc.load(source);
        // Every top-level child is scanned, and non-element children and elements with other names
        // are skipped, so more than one DWFDocumentSequence root is processed.
        for (int i = 0; i < doc.getChildren().size(); i++) {
            Element2 root = TypeHelper.tryCast(doc.getChildren().getChild(i), Element2.class);
            if (root == null || !"DWFDocumentSequence".equals(root.getName())) {
                continue;
            }

            Iterator iterator = root.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    Element2 element = (Element2) iterator.next();
                    // Only index 0, the position of ManifestReference in referenceTypes, is
                    // handled; any other index is ignored.
                    switch (referenceTypes.indexOf(element.getName())) {
                        case 0:
                            if (element.hasAttribute("Source")) {
                                setSource(Strings.trim(element.getAttribute("Source"), new char[]{'/'}));
                            }
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    private static final StringIndexMap referenceTypes = new StringIndexMap("ManifestReference");

    /**
     * Try to parse Document Sequence object from stream.
     *
     * @param source   The DWF container.
     * @param instance The instance.
     * @return <c>false</c> if parsing failed.
     */
    public static boolean tryParse(Dictionary2<String, OutputSink> source, DwfDocumentSequence[] instance) {
        // The array acts as an out parameter and needs at least one slot. Slot 0 is cleared before
        // any check, so every false return leaves null there.
        DwfDocumentSequence[] instanceAlias = instance;
        instanceAlias[0] = null;
        if ((source == null) || !source.containsKey("DWFDocumentSequence.dwfseq")) {
            return false;
        }

        try {
            instanceAlias[0] = new DwfDocumentSequence(source.get_Item("DWFDocumentSequence.dwfseq"));
            return true;
        } catch (RuntimeException ex) {
            instanceAlias[0] = null;
        }
        return false;
    }
}
