package com.belvovio.viewer.internal.layout7;

/**
 * An interface that provides uniquely addressable index for BLIP identifiers.
 *
 */
interface IndexMapper
{


/**
 * Gets the BLIP node for a specified index.
 * @param index The index identifying the node.
 * @return  The recognized BLIP node.
 */
   BlipRecord getNode(int index) ;

/**
 * Gets the unique index of the node to be resolved by the indexer.
 * @param blip The BLIP node to be resolved.
 * @return  The index to be used to resolve node reference.
 */
   int indexOf(BlipRecord blip);
}
