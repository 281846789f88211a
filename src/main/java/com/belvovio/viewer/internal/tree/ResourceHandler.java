/*
 * Adds a callback that receives each resource's id and bytes.
 */
package com.belvovio.viewer.internal.tree;

interface ResourceHandler extends ParseListener {
    void addResource(int id, byte[] bytes);
}
