package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcProductSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssignsToProduct  ENTITY
 */
public class IfcRelAssignsToProduct extends IfcRelAssigns {
    /**
     * The product onto which the relationship is placed. In the relationship,
     * this product provides the product representation of the related objects
     * list.
     */
    private IfcProductSelect relatingProduct;

    /**
     * RelatingProduct
     * IfcProductSelect
     *
     * @return the relatingProduct
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingProduct")
    public final IfcProductSelect getRelatingProduct() {
        // Null until setRelatingProduct is called. It is typed as a select rather than a single
        // entity class.
        return relatingProduct;
    }

    /**
     * @param value the relatingProduct to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingProduct")
    public final void setRelatingProduct(IfcProductSelect value) {
        // The product is stored as given. Nothing here checks that it is absent from the inherited
        // relatedObjects.
        relatingProduct = value;
    }
}
