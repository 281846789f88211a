/*
 * Parses and rewrites a TC field: \tcl sets the entry level and \tcf the format character, which
 * arrives either as a numeric code in the switch token or as the first character of the following
 * text. writeSwitches emits \n, \l and \f only for non-default values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TocEntryField extends FieldHandler {
  private static final NameIndex fieldSwitches;
  
  private boolean breakBefore;
  
  private int level = 1;
  
  private Object formatChar;
  
  private boolean readingFormatChar;
  
  TocEntryField(ParserContext context, boolean breakBefore) {
    super(context);
    this.breakBefore = breakBefore;
  }
  
  @Override
  final void begin(TokenBuffer buffer) throws Exception {
    if (getDocument().getMode() == 130)
      enterField(); 
    // The flag is set before super.begin and cleared after super.end, so all base handling runs
    // with it on.
    host.fieldActive = true;
    super.begin(buffer);
  }
  
  @Override
  final void end() throws Exception {
    if (getDocument().getMode() == 130)
      exitField(); 
    super.end();
    host.fieldActive = false;
  }
  
  @Override
  protected final void writeSwitches() throws Exception {
    if (this.breakBefore)
      getSettings().append("\\n"); 
    // Level 1 is the default and is not written; level 3 writes " \l 3".
    if (this.level != 1)
      getSettings().append(StringUtil.format(" \\l {0}", Integer.valueOf(this.level))); 
    if (this.formatChar != null)
      getSettings().append(StringUtil.format(" \\f {0}", (Character)this.formatChar)); 
  }
  
  @Override
  final void readSwitch(TokenBuffer buffer) throws Exception {
    // Any switch cancels a pending \tcf, so an empty \tcf followed by another switch records no
    // format character.
    this.readingFormatChar = false;
    switch (fieldSwitches.indexOf(buffer.readString())) {
      case 0:
        this.level = buffer.parseInt();
        return;
      case 1:
        if (buffer.getTokenLength() > 0) {
          // A numeric token is taken as a character code, so 46 becomes '.'.
          this.formatChar = Character.valueOf((char)buffer.parseInt());
        } else {
          this.readingFormatChar = true;
        } 
        return;
    } 
    super.readSwitch(buffer);
  }
  
  @Override
  final void readText(TokenBuffer buffer) throws Exception {
    if (this.readingFormatChar) {
      if (buffer.getTextLength() > 0)
        this.formatChar = Character.valueOf(buffer.getText().charAt(0)); 
      this.readingFormatChar = false;
    } else {
      super.readText(buffer);
    } 
  }
  
  @Override
  protected final String getFieldCode() {
    return " TC  ";
  }
  
  static {
    fieldSwitches = new NameIndex(new String[] { "\\tcl", "\\tcf" });
  }
}
