/*
 * A list of subscription items that serializes itself as an XML document with an
 * ArrayOfSubscriptionItem root element.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.c.a.ps.internal.text.PointText;

import java.util.ArrayList;

class SubscriptionItemList extends ArrayList<SubscriptionItem> {

    public String toXml() {
        CharBuffer2 xml = new CharBuffer2();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<ArrayOfSubscriptionItem xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        // Each item's elements are written in a fixed order. UpdateDescription, Name and UnitName
        // appear only when not null, while IsQuantityAccumulated, ProductItemId, Quantity,
        // SubscriptionId and an empty ChangesHistory are always written. An empty list yields only
        // the declaration and an empty root element.
        for (SubscriptionItem item : this) {
            xml.append("<SubscriptionItem>");
            if (item.getUpdateDescription() != null) {
                xml.append(StringFormatter.concat(new String[]{"<UpdateDescription>", item.getUpdateDescription(), "</UpdateDescription>"}));
            }
            xml.append(StringFormatter.concat(new String[]{"<IsQuantityAccumulated>", PointText.toString(item.isQuantityAccumulated()), "</IsQuantityAccumulated>"}));
            if (item.getItemName() != null) {
                xml.append(StringFormatter.concat(new String[]{"<Name>", item.getItemName(), "</Name>"}));
            }
            xml.append(StringFormatter.concat(new String[]{"<ProductItemId>", PointText.toString(item.getProductItemId()), "</ProductItemId>"}));
            // Quantity is written with BigDecimal.toString, so a value such as 1E+3 keeps its
            // exponent form; getQuantity must not return null here.
            xml.append(StringFormatter.concat(new String[]{"<Quantity>", item.getQuantity().toString(), "</Quantity>"}));
            xml.append(StringFormatter.concat(new String[]{"<SubscriptionId>", PointText.toString(item.getSubscriptionId()), "</SubscriptionId>"}));
            if (item.getUnitName() != null) {
                xml.append(StringFormatter.concat(new String[]{"<UnitName>", item.getUnitName(), "</UnitName>"}));
            }
            xml.append("<ChangesHistory />");
            xml.append("</SubscriptionItem>");
        }
        xml.append("</ArrayOfSubscriptionItem>");
        return xml.toString();
    }

}
