/*
 * Stores per-document encoding options as private fields read through getters, with setters for
 * only some of them (offset, width, root, entries and the six string values). Two static tables
 * translate numbers: levelMap turns the fixed levelIndex into a level, and valueMap answers
 * getMappedValue lookups. The mode field drives three overlapping predicates, and shouldFallback
 * combines mode with the forced flag. Private fields that no method here assigns, such as limit,
 * levelIndex, mode, count and forced, keep their initializer values.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.CalendarDate;
import com.belvovio.viewer.internal.engine.core.shapes.RenderHandler;
import com.belvovio.viewer.internal.engine.core.shapes.ResourceMap;
import java.util.HashMap;

public class EncoderSettings {
    private static boolean debugMode = false;
    private int offset = 0;
    private int limit = 50;
    private boolean enabled = true;
    private int levelIndex = 3;
    private boolean locked;
    private RenderHandler handler = null;
    /**
     * Keyed by level index 0 to 3, shared by every instance and filled once in the static block.
     */
    private static final HashMap levelMap = new HashMap();
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;
    private String fifthValue;
    private String sixthValue;
    /**
     * Keyed 1 to 7; keys 6 and 7 both map to 6.
     */
    private static final HashMap valueMap = new HashMap();
    private int mode = 0;
    private DocumentRoot root;
    private ResourceMap intMap = null;
    private int index = -1;
    private CalendarDate date;
    private boolean ready = false;
    private int width = 0;
    private int count = 0;
    private boolean forced = false;
    /**
     * Stays null until setEntries is called, so code that iterates it needs a value set first.
     */
    private HashMap entries = null;
    private boolean active = false;
    private boolean done = false;
    private int size = 0;

    static {
        levelMap.put(0, 0);
        levelMap.put(1, 5);
        levelMap.put(2, 3);
        levelMap.put(3, 4);
        valueMap.put(1, 0);
        valueMap.put(2, 5);
        valueMap.put(3, 3);
        valueMap.put(4, 4);
        valueMap.put(5, 8);
        valueMap.put(6, 6);
        valueMap.put(7, 6);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public int getLimit() {
        return this.limit;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getLevel() {
        // With levelIndex at its initial 3, levelMap gives 4; an index with no entry would make
        // get return null and the Integer unboxing throw NullPointerException.
        return (Integer) levelMap.get(this.levelIndex);
    }

    public int getMappedValue(int key) {
        // Only keys 1 to 7 are present, e.g. key 5 gives 8; any other key returns null from the
        // map and the unboxing cast throws NullPointerException.
        return (Integer) valueMap.get(key);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public RenderHandler getHandler() {
        return this.handler;
    }

    public String getFirstValue() {
        return this.firstValue;
    }

    public void setFirstValue(String value) {
        this.firstValue = value;
    }

    public String getSecondValue() {
        return this.secondValue;
    }

    public void setSecondValue(String value) {
        this.secondValue = value;
    }

    public String getThirdValue() {
        return this.thirdValue;
    }

    public void setThirdValue(String value) {
        this.thirdValue = value;
    }

    public String getFourthValue() {
        return this.fourthValue;
    }

    public void setFourthValue(String value) {
        this.fourthValue = value;
    }

    public String getFifthValue() {
        return this.fifthValue;
    }

    public void setFifthValue(String value) {
        this.fifthValue = value;
    }

    public String getSixthValue() {
        return this.sixthValue;
    }

    public void setSixthValue(String value) {
        this.sixthValue = value;
    }

    public int getMode() {
        return this.mode;
    }

    public DocumentRoot getRoot() {
        return this.root;
    }

    public void setRoot(DocumentRoot value) {
        this.root = value;
    }

    public ResourceMap getIntMap() {
        return this.intMap;
    }

    public int getIndex() {
        return this.index;
    }

    public CalendarDate getDate() {
        return this.date;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isDefaultMode() {
        return this.mode == 0;
    }

    public boolean isSpecialMode() {
        // Mode 2 satisfies both this and isPrimaryMode, so the primary mode is one of the special
        // modes; mode 0 is the default.
        return this.mode == 1 || this.mode == 2;
    }

    public boolean isPrimaryMode() {
        return this.mode == 2;
    }

    public boolean shouldFallback() {
        // True when forced is set or mode is 2, e.g. mode 1 with forced false gives false.
        return this.forced || this.isPrimaryMode();
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getCount() {
        return this.count;
    }

    public HashMap getEntries() {
        return this.entries;
    }

    public void setEntries(HashMap value) {
        this.entries = value;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isDone() {
        return this.done;
    }

    public int getSize() {
        return this.size;
    }
}
