/*
 * Adds to CadTableFactory the loaders for proxy objects, multiline text, attributes, multiline
 * styles and view styles. Each is built the same way: a newly constructed CAD object is handed,
 * with the caller's type code and the drawing header, to its loader. Header bytes are decoded with
 * Ver2000HeaderReader instead of the parent's Ver2004HeaderReader. Every method not overridden
 * here, including the table loaders with fixed type codes, is inherited from CadTableFactory.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.cad.entities.VariantReferencingObject;
import com.belvovio.viewer.internal.cad.entities.AttributeDefinitionObject;
import com.belvovio.viewer.internal.cad.entities.CadMLineStyleSerializerLinked;
import com.belvovio.viewer.internal.cad.entities.MTextReader;
import com.belvovio.viewer.internal.cad.entities.SectionViewStyleWriter;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.entities.AttribMTextEntity;
import com.belvovio.viewer.internal.cad.header.CadHeaderWriter;
import com.belvovio.viewer.internal.cad.header.Ver2000HeaderReader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.ProxyEntityNode;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.XdataPairedEntityWriter;
import com.belvovio.viewer.internal.c.a.cd.g.context.AttributeMap;

class CadExtendedEntityFactory extends CadTableFactory {
    /**
     * Hides the parent's private static map. Because getContext is overridden, callers going
     * through getContext get this map rather than CadTableFactory's.
     */
    private static AttributeMap context = new AttributeMap();

    @Override
    protected AttributeMap getContext() {
        return context;
    }

    /**
     * Public, but the class is package-private, so only code in this package can refer to it and
     * construct it.
     */
    public CadExtendedEntityFactory() {
    }

    @Override
    public CadObjectLoader createAcadProxy(int typeCode, DrawingHeader header) {
        return new ProxyEntityNode(new CadAcadProxyEntity(), typeCode, header);
    }

    @Override
    public CadObjectLoader createSpecialEntity(int typeCode, DrawingHeader header) {
        // Uses a CadProxyObject with XdataPairedEntityWriter, unlike createAcadProxy above, which
        // pairs CadAcadProxyEntity with ProxyEntityNode.
        return new XdataPairedEntityWriter(new CadProxyObject(), typeCode, header);
    }

    @Override
    public CadObjectLoader createMText(int typeCode, DrawingHeader header) {
        return new MTextReader(new CadMText(), typeCode, header);
    }

    @Override
    public CadObjectLoader createAttrib(int typeCode, DrawingHeader header) {
        // CadEntityFactory uses CadAttribEntity2 for the same attribute object on its own branch.
        return new AttribMTextEntity(new CadAttrib(), typeCode, header);
    }

    @Override
    public CadObjectLoader createAttDef(int typeCode, DrawingHeader header) {
        return new AttributeDefinitionObject(new CadAttDef(), typeCode, header);
    }

    @Override
    public CadObjectLoader createMLineStyle(int typeCode, DrawingHeader header) {
        return new CadMLineStyleSerializerLinked(new CadMLineStyleObject(), typeCode, header);
    }

    @Override
    public CadHeaderWriter createStreamDecoder(byte[] bytes, CadDocument document, DrawingHeader header) {
        // Overrides CadTableFactory's Ver2004HeaderReader. The bytes, document and header are
        // passed on as given.
        return new Ver2000HeaderReader(bytes, document, header);
    }

    @Override
    public CadObjectLoader createExtraEntity(int typeCode, DrawingHeader header) {
        // A detail view style object is created here and handled by VariantReferencingObject.
        return new VariantReferencingObject(new CadDetailViewStyle(), typeCode, header);
    }

    @Override
    public CadObjectLoader createSectionViewStyle(int typeCode, DrawingHeader header) {
        return new SectionViewStyleWriter(new CadSectionViewStyle(), typeCode, header);
    }
}
