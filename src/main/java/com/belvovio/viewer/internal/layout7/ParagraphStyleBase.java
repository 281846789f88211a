package com.belvovio.viewer.internal.layout7;

class ParagraphStyleBase extends MathNode2 {
    
    @Override
    int nodeType() {
        return 7;
    }
    
    /**
     * Является ли тип однострочным
     */
    @Override
    final boolean isSingleRowContent() {
        return true;
    }
    
    /**
     * Проверка специальных типов стилей
     */
    private boolean isSpecialStyle() {
        return nodeType() == 8 ||
               nodeType() == 12;
    }
    /**
     * Значение свойства 22; для специальных типов всегда 0
     */
    final int getFirstLineIndent() {
        if(isSpecialStyle()){
            return 0;
        }
        return (Integer) getProperties().get(22);
    }
}
