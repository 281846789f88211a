/*
 * Splits a string into words and records whether it contains Far East characters. split() walks
 * the characters once. Spaces collapse into runs, each listed control or separator character
 * breaks the text, and every other character goes through isBreakPoint. isBreakPoint compares the
 * current character's classification with the one stored for the previous character. The state
 * field and the last* fields carry that comparison between calls, and resetState clears them
 * whenever a space or control character starts a new run. getContainsFarEast is complete only
 * after split has run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharUtil;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

final class WordSplitter
{
    private String text;
    private ParagraphFlags2 options;

    // Основный стейт машины
    private int state = 0;  // 0=начало, 1=обычные символы, 2=пробелы, 3=управляющие

    // Текущее состояние классификации (для isBreakPoint)
    private boolean containsFarEast;
    private boolean lastLower, lastNonWord, lastSymbol, lastNonAsciiCase, lastFarEast, lastPunctuation, lastNull;
    /**
     * resetState restores this same start value, so after a reset the class comparison starts from
     * it rather than from a real character.
     */
    private int lastCharClass = 1517976186;
    private boolean lastScriptFlag;
    
    

    WordSplitter(String text, ParagraphFlags2 options)
    {
        this.text = text;
        this.options = options;
        this.containsFarEast = options.expanded;
    }
    
    /**
     * Разбивает текст на слова согласно настройкам
     */
    final ArrayList<String> split()
    {
        StringUtils.isNullOrEmpty(text);
        
        ArrayList<String> words = new ArrayList<String>();
        
        // A one-character text is returned whole, without running the state machine.
        if (text.length() == 1)
        {
            ListUtil.add(words, text);
            containsFarEast |= CharUtil.isFarEast(text.charAt(0));
            return words;
        }

        int wordLength = 0;
        int currentWordStart = 0;

        for (int charIndex = 0; charIndex < text.length(); charIndex++)
        {
            containsFarEast |= CharUtil.isFarEast(text.charAt(charIndex));
            wordLength++;

            // Once a word reaches 16382 characters it is cut before the current character. That
            // character then starts the next word without being classified.
            if (!(wordLength < 16382))
            {
                wordLength = 0;
                addWord(text, words, currentWordStart, charIndex - 1);
                currentWordStart = charIndex;
            }
            else
            {
                switch (text.charAt(charIndex))
                {
                    case ' ':
                        // A space joins the current word only at the start or inside a space run.
                        // After any other character, the preceding word is flushed and a space run
                        // starts here. For "ab  cd", with a and b classified alike, this gives
                        // "ab", "  " and "cd".
                        boolean wasInWordState = isStateAllowed(2);
                        resetState(2);
                        if (wasInWordState)
                            break;

                        wordLength = 0;
                        addWord(text, words, currentWordStart, charIndex - 1);
                        currentWordStart = charIndex;
                        break;
                    // Управляющие символы, разделители слов
                    case 0x0002: case 0x0005: case 0x000A: case 0x001E: case 0x001F:
                    case 0x00A0: case 0x061C: case 0x2002: case 0x2003: case 0x2005:
                    case 0x200B: case 0x200C: case 0x200D: case 0x200E: case 0x200F:
                    case 0x2013: case 0x2014: case 0x202A: case 0x202B: case 0x202C:
                    case 0x202D: case 0x202E: case 0x2066: case 0x2067: case 0x2068:
                    case 0x2069: case 0x3000: case 0xFEFF:
                        resetState(3);
                        // At index 0 there is nothing to flush. Elsewhere the preceding text ends
                        // here. State 3 forces a break on whatever follows, so each such character
                        // becomes a word of its own.
                        if (charIndex == 0)
                            break;

                        wordLength = 0;
                        addWord(text, words, currentWordStart, charIndex - 1);
                        currentWordStart = charIndex;
                        break;
                    default:
                        if (isBreakPoint(charIndex))
                        {
                            wordLength = 0;
                            addWord(text, words, currentWordStart, charIndex - 1);
                            currentWordStart = charIndex;
                        }
                        break;
                }
            }
        }

        // The last open word is always flushed, so an empty text yields one empty string.
        addWord(text, words, currentWordStart, text.length() - 1);
        return words;
    }
    
    /**
     * Определяет, нужно ли разбить текст на позиции charIndex
     * Складывает все условия для определения границы слова
     */
    private boolean isBreakPoint(int endIndex)
    {
        char ch = text.charAt(endIndex);
        // Классификация текущего символа
        boolean isLower = false, isNonWord = false, isSymbolic = false, isNonAsciiCase = false;
        boolean isFarEast, isPunctuation = false, isNull;

        int currentClass = CharClassTable.lookupClass(ch);
        boolean currentScriptFlag = CharUtil.isFarEast(ch);

        if (options.enabled)
        {
            isLower = Character.isLowerCase(ch);
        }

        if (options.visible || options.enabled)
        {
            isNonWord = !NodeHelper.isWordChar(text.charAt(endIndex));
        }

        if (options.locked)
        {
            isSymbolic = CjkCharacters.containsChar(options.parent.getName(), ch);
        }

        if (options.hidden || options.active)
        {
            isPunctuation = CjkCharacters.isPunctuation(ch) || EastAsianCharClasses.isPunctuationChar(ch);
        }

        if (!options.parent.isLeaf())
        {
            isNonAsciiCase = CodeMapper.classify(ch, options.parent) == 1;
        }

        isFarEast = CjkCharacters.isHalfWidth(ch);
        isNull = (ch == '\0');

        // Базовая логика: если первый символ - решение об inWord
        boolean breakHere = !isStateAllowed(1);

        // After a space or control run (state 2 or 3), breakHere stays true, so the first ordinary
        // character always starts a new word.
        if (isStateAllowed(1))
        {
            if (endIndex > 0)
            {
                // Получаем предыдущий символ
                char prevCh = text.charAt(endIndex - 1);

                breakHere = isLower != lastLower
                    || isNonWord != lastNonWord
                    || isSymbolic != lastSymbol
                    || isNonAsciiCase != lastNonAsciiCase
                    || isNull != lastNull
                    || (options.dirty && isFarEast != lastFarEast)
                    || (options.hidden && (isPunctuation || lastPunctuation))
                    || (options.active && (isPunctuation || lastPunctuation))
                    || (needsWordCheck() && !isSameWord(prevCh, ch))
                    || !sameCharGroup(lastCharClass, lastScriptFlag, currentClass, currentScriptFlag);
            }
        }

        // The current classification becomes the previous one for the next call, whether or not a
        // break was taken.
        state = 1;
        lastLower = isLower;
        lastNonWord = isNonWord;
        lastSymbol = isSymbolic;
        lastNonAsciiCase = isNonAsciiCase;
        lastFarEast = isFarEast;
        lastPunctuation = isPunctuation;
        lastNull = isNull;

        // The stored class and script flag are replaced only at a break or at index 0. Inside a
        // word, a neutral stored class is upgraded to the first non-neutral one, so a word that
        // opens with neutral characters takes the class of its first non-neutral character.
        if (breakHere || (endIndex == 0))
        {
            lastCharClass = currentClass;
            lastScriptFlag = currentScriptFlag;
        }
        else if (CharClassTable.isNeutral(lastCharClass) && CharClassTable.isNotNeutral(currentClass))
        {
            lastCharClass = currentClass;
        }

        return breakHere;
    }

    /**
     * Определяет, принадлежат ли два символа одной группе для разбиения
     */
    private static boolean sameCharGroup(int prevCharClass, boolean prevScriptFlag, int currentCharClass, boolean currentScriptFlag)
    {
        if (prevCharClass == currentCharClass && prevScriptFlag == currentScriptFlag)
            return true;

        // An Other class on the current character never splits, while an Other previous class
        // followed by a non-Other one always does. Otherwise the classes differ, and the pair
        // stays together only with equal script flags and at least one neutral class.
        if (CharClassTable.isOther(currentCharClass))
            return true;

        if (CharClassTable.isOther(prevCharClass) && !CharClassTable.isOther(currentCharClass))
            return false;

        boolean isNeutralOrOther = CharClassTable.isOther(prevCharClass);
        boolean anyNeutral = CharClassTable.isNeutral(prevCharClass) || CharClassTable.isNeutral(currentCharClass);

        return prevScriptFlag == currentScriptFlag && anyNeutral;
    }
    
    /**
     * Проверяет, являются ли два символа частью одного слова
     * Учитывает классы символов и разделители
     */
    private boolean isSameWord(char prevChar, char currentChar)
    {
        // Two characters stay in one word only when their classOf values, digit-ness and
        // normalized forms all match and neither is a separator for options.index.
        boolean classMatch = ObjectUtil.classOf(prevChar) == ObjectUtil.classOf(currentChar) 
                && (Character.isDigit(prevChar) == Character.isDigit(currentChar)) 
                        && (ObjectUtil.normalize(prevChar) == ObjectUtil.normalize(currentChar));
        if (!classMatch)
            return false;
        
        boolean hasSeparator = ObjectUtil.matchesAny(currentChar, NodeHelper.getSeparators(this.options.index))
                || ObjectUtil.matchesAny(prevChar, NodeHelper.getSeparators(this.options.index));

        // Если найден разделитель между символами - это разные слова
        if (hasSeparator)
            return false;

        return true;
    }

    private void resetState(int newState)
    {
        state = newState;
        lastLower = false;
        lastNonWord = false;
        lastSymbol = false;
        lastNonAsciiCase = false;
        lastFarEast = false;
        lastPunctuation = false;
        lastNull = false;
        lastCharClass = 1517976186;
        lastScriptFlag = false;
    }

    final boolean getContainsFarEast()
    {
        return containsFarEast;
    }

    private boolean needsWordCheck()
    {
        // The word check runs when options.selected is set or a Far East character has been seen
        // so far. That includes the current character, because split updates the flag before
        // classifying it.
        if (!options.selected && !containsFarEast)
            return false;
        else
            return true;
    }

    private boolean isStateAllowed(int s)
    {
        return state == 0 || state == s;
    }

    private static void addWord(String text, Collection<String> words, int start, int wordCount)
    {
        // wordCount is the inclusive end index, so start 2 and wordCount 3 give length 2. The
        // whole text is reused when the span covers all of it, and a span that begins with a space
        // is produced by Spaces.spaces.
        int length = wordCount - start + 1;
        words.add(start == 0 && length == text.length() ? text : (text.charAt(start) == ' ' ? Spaces.spaces(length) : text.substring(start, start + length)));
    }
}
