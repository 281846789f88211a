/*
 * Holds document properties and permission flags as plain fields with getters and setters, and no
 * method checks or converts values. A new instance starts with action "edit", a default ColorInfo
 * open mode and the EMPTY ColorInfo save mode. Printing and copying start allowed, and password
 * and producer start null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.runtime.ColorInfo;

public class DocumentInfo2
{
    /**
     * Set to "edit" by the constructor and read or written directly within the package, as there
     * is no accessor.
     */
    String action;
    ColorInfo openMode;
    private ColorInfo saveMode;
    /**
     * Null unless package code assigns it, since there is no accessor.
     */
    String password;
    private String subject;
    private String title;
    private String keywords;
    private boolean printAllowed;
    String creator;
    /**
     * Not set by the constructor, so it starts false while printAllowed and copyAllowed start
     * true.
     */
    private boolean selectAllowed;
    private boolean copyAllowed;
    private String producer;
    
    public DocumentInfo2() {
        this.action = "edit";
        this.openMode = ColorInfo.createDefault();
        this.saveMode = ColorInfo.EMPTY;
        this.password = null;
        this.printAllowed = true;
        this.copyAllowed = true;
        this.producer = null;
    }
    
    ColorInfo getOpenMode() {
        return this.openMode;
    }
    
    void setOpenMode(final ColorInfo openMode) {
        this.openMode = openMode;
    }
    
    ColorInfo getSaveMode() {
        return this.saveMode;
    }
    
    void setSaveMode(final ColorInfo saveMode) {
        this.saveMode = saveMode;
    }
    
    public String getSubject() {
        return this.subject;
    }
    
    public void setSubject(final String subject) {
        this.subject = subject;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public String getKeywords() {
        return this.keywords;
    }
    
    public void setKeywords(final String keywords) {
        this.keywords = keywords;
    }
    
    public boolean isPrintAllowed() {
        return this.printAllowed;
    }
    
    public void setPrintAllowed(final boolean printAllowed) {
        this.printAllowed = printAllowed;
    }
    
    public boolean isSelectAllowed() {
        return this.selectAllowed;
    }
    
    public void setSelectAllowed(final boolean selectAllowed) {
        this.selectAllowed = selectAllowed;
    }
    
    public boolean isCopyAllowed() {
        return this.copyAllowed;
    }
    
    public void setCopyAllowed(final boolean copyAllowed) {
        this.copyAllowed = copyAllowed;
    }
    
    public String getProducer() {
        return this.producer;
    }
    
    public void setProducer(final String producer) {
        this.producer = producer;
    }
}
