/*
 * Gives read and write access to a collection of ContentNode items.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

interface ItemSource {
    Shading3<ContentNode> getItems();

    void setItems(Shading3<ContentNode> value);
}
