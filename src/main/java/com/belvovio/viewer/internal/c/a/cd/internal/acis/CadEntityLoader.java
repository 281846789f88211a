/*
 * Creates an entity through EntityFactory2.createWithArgument, which also returns a name in a
 * one-element array, and initialises the entity from layers, coordinates and names parsed from
 * that returned name rather than the input text.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.cad.brep.entities.Entity2;

public class CadEntityLoader extends EntityFactory {

    public static Entity2 loadEntity(String entityName, CadVersion version) {
        String[] name = new String[]{null};
        Entity2 entity = EntityFactory2.getInstance().createWithArgument(entityName, version, name);
        entityName = name[0];

        if (entity != null) {
            entity.init(entityName, parseLayers(entityName), parseCoordinates(entityName), parseNames(entityName));
        }
        return entity;
    }
}
