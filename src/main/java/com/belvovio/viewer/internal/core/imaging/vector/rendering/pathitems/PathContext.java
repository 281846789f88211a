/*
 * Wraps a linked list of PathCommand objects in drawing order, with adding and removing at either
 * end and iteration in both directions. normalize returns a new context and leaves this one
 * unchanged.
 */
package com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems;

import java.util.Iterator;
import java.util.LinkedList;

public class PathContext {
    private LinkedList<PathCommand> commands;

    public PathContext() {
        commands = new LinkedList<PathCommand>();
    }

    public int size() {
        return commands.size();
    }

    public void clear() {
        commands.clear();
    }

    /**
     * On an empty context, this method, getLast and removeLast throw NoSuchElementException from
     * LinkedList.
     */
    public PathCommand getFirst() {
        return commands.getFirst();
    }

    public PathCommand getLast() {
        return commands.getLast();
    }

    public void addFirst(PathCommand pathItem) {
        commands.addFirst(pathItem);
    }

    public void addLast(PathCommand pathItem) {
        commands.addLast(pathItem);
    }

    public PathCommand removeLast() {
        return  commands.removeLast();
    }

    public Iterator<PathCommand> iterator() {
        return commands.iterator();
    }

    public Iterator<PathCommand> descendingIterator() {
        return commands.descendingIterator();
    }

    // builds the same path traversed in the opposite direction
    public PathContext normalize() {
        // Each segment is put at the front of the result, ending at the point where it started and
        // with its control points swapped. Example: move (0,0), line (1,0), line (1,1) gives move
        // (1,1), line (1,0), line (0,0).
        PathContext result = new PathContext();
        float startX = 0.0f;
        float startY = 0.0f;
        for (PathCommand s : commands) {
            float[] coords = s.getCoords();
            // Close commands match no case and are dropped; an empty context yields only move
            // (0,0).
            switch (s.getType()) {
                case 2: {
                    startX = coords[0];
                    startY = coords[1];
                    break;
                }
                case 4: {
                    result.addFirst(PathCommand.lineTo(startX, startY));
                    startX = coords[0];
                    startY = coords[1];
                    break;
                }
                case 6: {
                    result.addFirst(PathCommand.quadTo(coords[0], coords[1], startX, startY));
                    startX = coords[2];
                    startY = coords[3];
                    break;
                }
                case 8: {
                    result.addFirst(PathCommand.curveTo(coords[2], coords[3], coords[0], coords[1], startX, startY));
                    startX = coords[4];
                    startY = coords[5];
                }
            }
        }
        result.addFirst(PathCommand.moveTo(startX, startY));
        return result;
    }
}
