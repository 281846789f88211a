/*
 * Writes a stylesheet body into the item list as a text/css item under a URI from the namer, or
 * styles.css when no namer is given.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

final class StylesheetResource extends ExternalResource
{
  private ItemList2 items;
  private String uri;
  
  StylesheetResource(ItemList2 items, KindleResourceNamer namer)
  {
    this.items = items;
    this.uri = namer != null ? namer.nextCssFlowName() : "styles.css";
  }
  
  final String getUri()
  {
    return this.uri;
  }
  
  protected final void writeBody(String body)
    throws Exception
  {
    this.items.addItem(new ContentWriter(new Utf8Decoder(false), "text/css", this.uri, body));
  }
}
