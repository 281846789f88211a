/*
 * Sends an id from 0 to 5 to its own static setup routine, with id 2 registering the CAD writers;
 * any other id, negatives included, does nothing.
 */
package com.belvovio.viewer.internal.cad.format.support;

/**
 * Runs the static initializer selected by id.
 **/
public final class StaticInitializers {

    public static void initialize(int id) {
        switch (id) {
            case 0:
                FirstInitializer.initialize();
                break;
            case 1:
                SecondInitializer.initialize();
                break;
            case 2:
                CadWriterRegistry.registerWriters();
                break;
            case 3:
                FourthInitializer.initialize();
                break;
            case 4:
                FifthInitializer.initialize();
                break;
            case 5:
                SixthInitializer.initialize();
                break;
            // Unknown ids pass silently rather than throwing.
            default:
                break;
        }
    }
}
