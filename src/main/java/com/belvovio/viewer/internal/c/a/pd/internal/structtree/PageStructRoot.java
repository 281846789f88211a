/*
 * Builds the root of a page's marked-content tree. It looks up the page's StructParents number and
 * takes the matching parent-tree entry as the role map. It then parses the page contents and feeds
 * every element to addContent in stream order, so begin and end operators nest into StructElement
 * children. The root has a null parent, which is where TreeNodeBase.getStructRoot stops climbing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.PageData;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class PageStructRoot extends ActiveBlock implements StructRoot
{
    private PageData page;
    private RoleMap roleMap;
    private ParentTree parentTree;

    public PageStructRoot(PageData page, ParentTree parentTree)
    {
        super(null);
        this.page = page;
        this.parentTree = parentTree;
        this.roleMap = null;
        Integer num = null;
        // StructParents must be present and resolve to a number; otherwise num stays null and the
        // role map stays null.
        if (TypeHelper.cast(page.getPageObject(), PdfObject.class).getDictionary().containsKey("StructParents") && TypeHelper.isOfType(TypeHelper.cast(page.getPageObject(), PdfObject.class).getDictionary().get("StructParents").resolve(), PdfNumber.class))
        {
            num = TypeHelper.cast(TypeHelper.cast(page.getPageObject(), PdfObject.class).getDictionary().get("StructParents").resolve(), PdfNumber.class).getIntValue();
        }
        if (!(num == null || this.parentTree == null || this.parentTree.getEntries().get(num) == null))
        {
            // The entry is cast to RoleMap, so an entry of another type throws ClassCastException.
            this.roleMap = (RoleMap) this.parentTree.getEntries().get(num);
        }
        // Elements must be fed in stream order, because addContent tracks the open marked-content
        // sections with a cursor.
        Iterator it = PdfFactory.parseContents(this.page.getContents()).iterator();
        while (it.hasNext())
        {
            addContent((AppearanceElement) it.next());
        }
    }

    @Override
    public PageResources getResources()
    {
        // The resources are fetched from the factory on each call rather than cached.
        return PdfFactory.getPageResources(getPage());
    }

    @Override
    public PageData getPage()
    {
        return this.page;
    }

    @Override
    public RoleMap getRoleMap()
    {
        return this.roleMap;
    }

    @Override
    public ParentTree getParentTree()
    {
        return this.parentTree;
    }
}
