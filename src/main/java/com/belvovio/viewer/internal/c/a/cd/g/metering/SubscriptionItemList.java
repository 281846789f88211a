/*
 * Serialises a list of subscription items to an XML document by appending strings in a fixed
 * element order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ScaleInfo;

import java.util.ArrayList;

class SubscriptionItemList extends ArrayList<SubscriptionItem> {

    public String toXml() {
        StringBuilderWrapper sb = new StringBuilderWrapper();

        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<ArrayOfSubscriptionItem xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        // Each item becomes one SubscriptionItem element in list order; an empty list yields only
        // the declaration and an empty root element.
        for (SubscriptionItem si : this) {
            sb.append("<SubscriptionItem>");
            // Optional text elements such as UpdateDescription, Name and UnitName are left out
            // when null rather than written empty.
            if (si.getUpdateDescription() != null)
                sb.append(Strings.concat(new String[] { "<UpdateDescription>", si.getUpdateDescription(), "</UpdateDescription>" }));
            // Boolean and numeric values pass through ScaleInfo.format, so their text follows that
            // formatter.
            sb.append(Strings.concat(new String[] { "<IsQuantityAccumulated>", ScaleInfo.format(si.isQuantityAccumulated()), "</IsQuantityAccumulated>" }));
            if (si.getName() != null)
                sb.append(Strings.concat(new String[] { "<Name>", si.getName(), "</Name>" }));
            sb.append(Strings.concat(new String[] { "<ProductItemId>", ScaleInfo.format(si.getProductItemId()), "</ProductItemId>" }));
            // Quantity is always written and calls toString directly, so an item with a null
            // quantity makes this method throw.
            sb.append(Strings.concat(new String[] { "<Quantity>", si.getQuantity().toString(), "</Quantity>" }));
            sb.append(Strings.concat(new String[] { "<SubscriptionId>", ScaleInfo.format(si.getSubscriptionId()), "</SubscriptionId>" }));
            if (si.getUnitName() != null)
                sb.append(Strings.concat(new String[] { "<UnitName>", si.getUnitName(), "</UnitName>" }));
            // Written as an empty element for every item; no item data goes into it.
            sb.append("<ChangesHistory />");
            sb.append("</SubscriptionItem>");
        }
        sb.append("</ArrayOfSubscriptionItem>");

        return sb.toString();
    }
}
