/*
 * A font entry that carries an id, reports its name, family, PostScript name and glyph names,
 * exposes its font file, can write itself into a Document3 and ObjectList, and says whether it may
 * be embedded.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

interface IFontDescriptor {
    int getId();

    void setId(int id);

    String getName() throws Exception;

    OleEmbeddedObject getFontFile() throws Exception;

    String getFamilyName();

    String getGlyphName(String name) throws Exception;

    String getPostScriptName() throws Exception;

    void writeTo(Document3 document, ObjectList objects) throws Exception;

    boolean isEmbeddable();
}
