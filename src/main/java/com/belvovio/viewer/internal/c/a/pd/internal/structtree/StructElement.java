/*
 * Represents one marked-content section opened by a begin operator. The constructor stores the
 * begin operator as the element's first leaf and copies its tag. For a MarkedContentOperator it
 * also copies the property dictionary and array, while a SimpleMarkedContentOperator yields a tag
 * only. The attribute getters read MCID, Lang, Alt, E and ActualText from that dictionary and
 * return null when either the dictionary or the key is absent. getContentItem and getEffectiveText
 * combine the MCID with the role map to find the section's content.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SimpleMarkedContentOperator;

public class StructElement extends ParentNodeBase implements IndexedNode
{
    private String tag;
    private PdfDictionary attributes;
    private PdfArray classMap;

    public StructElement(AppearanceElement appearanceElement, ParentNode parentNode)
    {
        super(parentNode);
        // The begin operator becomes the first child, so leaf lists start with it, and the
        // matching end operator is appended later by addContent.
        super.getChildren().addItem(new LeafItem(appearanceElement, this));
        if (TypeHelper.isOfType(appearanceElement, SimpleMarkedContentOperator.class))
        {
            this.tag = TypeHelper.cast(appearanceElement, SimpleMarkedContentOperator.class).getTag();
            this.attributes = null;
            this.classMap = null;
        }
        else if (TypeHelper.isOfType(appearanceElement, MarkedContentOperator.class))
        {
            this.tag = TypeHelper.cast(appearanceElement, MarkedContentOperator.class).getTag();
            this.attributes = TypeHelper.cast(appearanceElement, MarkedContentOperator.class).getDictionary();
            this.classMap = TypeHelper.cast(appearanceElement, MarkedContentOperator.class).getArray();
        }
        else
        {
            this.tag = null;
            this.attributes = null;
            this.classMap = null;
        }
    }

    @Override
    public int getIndex()
    {
        int i = 0;
        // Artifact is checked first, so an Artifact with an MCID still gets 2. Other non-empty
        // tags get 3 when the MCID resolves to a content item and 1 otherwise, and a null or empty
        // tag gets 0. E.g. tag Span with MCID 4 and a role map of 3 entries has no content item
        // and gets 1.
        if ("Artifact".equals(getTag()))
        {
            i = 2;
        }
        else if (!StringHelper.isNullOrEmpty(getTag()) && getMcid() != null && getContentItem() != null)
        {
            i = 3;
        }
        else if (!StringHelper.isNullOrEmpty(getTag()))
        {
            i = 1;
        }
        return i;
    }

    @Override
    public String getTag()
    {
        return this.tag;
    }

    @Override
    public PdfDictionary getAttributes()
    {
        return this.attributes;
    }

    @Override
    public PdfArray getClassMap()
    {
        return this.classMap;
    }

    @Override
    public Integer getMcid()
    {
        Integer num = null;
        if (getAttributes() != null && getAttributes().containsKey("MCID"))
        {
            num = getAttributes().get("MCID").resolve().getIntValue();
        }
        return num;
    }

    @Override
    public String getLanguage()
    {
        String str = null;
        if (getAttributes() != null && getAttributes().containsKey("Lang"))
        {
            str = getAttributes().get("Lang").asString().getValue();
        }
        return str;
    }

    @Override
    public String getAlternateText()
    {
        String str = null;
        if (getAttributes() != null && getAttributes().containsKey("Alt"))
        {
            str = getAttributes().get("Alt").asString().getValue();
        }
        return str;
    }

    @Override
    public String getExpansion()
    {
        String str = null;
        if (getAttributes() != null && getAttributes().containsKey("E"))
        {
            str = getAttributes().get("E").asString().getValue();
        }
        return str;
    }

    @Override
    public String getActualText()
    {
        String str = null;
        if (getAttributes() != null && getAttributes().containsKey("ActualText"))
        {
            str = getAttributes().get("ActualText").asString().getValue();
        }
        return str;
    }

    @Override
    public ContentItem getContentItem()
    {
        ContentItem contentItem = null;
        RoleMap roleMap = getRoleMap();
        // The MCID is used as a position in the role map entries and must be below their count;
        // e.g. MCID 2 with 5 entries takes entry 2, while MCID 5 with 5 entries gives null.
        if (!(getMcid() == null || roleMap == null || !roleMap.hasEntries() || roleMap.getEntries().size() <= getMcid().intValue()))
        {
            contentItem = TypeHelper.cast(roleMap.getEntries().get_Item(getMcid().intValue()), ContentItem.class);
        }
        return contentItem;
    }

    @Override
    public String getEffectiveText()
    {
        // A non-empty ActualText wins. Otherwise the content item's text is used, and without a
        // content item the original ActualText, possibly null or empty, is returned.
        String actualText = getActualText();
        if (StringHelper.isNullOrEmpty(actualText) && getContentItem() != null)
        {
            actualText = getContentItem().getText();
        }
        return actualText;
    }
}
