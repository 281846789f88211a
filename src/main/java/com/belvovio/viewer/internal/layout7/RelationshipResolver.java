/*
 * Parser for one related part. It builds its DocumentParser base with new LoadOptions2 and
 * ListState2 objects and keeps the part reference it was given. Related parts, names and images
 * are answered locally. One part name maps back to that same reference, names get a fixed
 * reltaget/ prefix, images come back as empty arrays, and the parser reports itself unsupported.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.PackageSource;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class RelationshipResolver extends DocumentParser {
    private PartRef handlerSource;

    RelationshipResolver(Document2 document, PackageSource packageSource,
                         PartRef partRef,
                         StyleSheetReader2 styleSheetReader, BodyElementHandler bodyElementHandler, NumberingXmlReader numberingXmlHandler, SectionPropertiesHandler headerHandler) throws Exception {
        super(packageSource, partRef, document, new LoadOptions2(), new ListState2(), styleSheetReader, bodyElementHandler, numberingXmlHandler, headerHandler);
        // Kept so openRelatedPart can return the very part this parser was built for.
        this.handlerSource = partRef;
    }

    @Override
    final StyledValue openRelatedPart(String relativePath) throws Exception {
        // Any path other than PartNames.getPartName(10, false) gives null. A match gets a fresh
        // ListState2 on each call, so list state is not shared between lookups.
        if (StringUtil.equals(relativePath, PartNames.getPartName(10, false))) {
            return new StyledValue(this.handlerSource, new ListState2());
        }
        return null;
    }

    @Override
    protected final void initializeDocument() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String resolveName(String name) {
        // The name fills the {0} slot, so img1 becomes reltaget/img1.
        return StringUtil.format("reltaget/{0}", name);
    }

    @Override
    final boolean isSupported() {
        return false;
    }

    @Override
    public final byte[] getImageBytes(String imageId) {
        return new byte[0];
    }

}
