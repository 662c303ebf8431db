package com.obvotix.maic.utilities;

/**
 * Serbian Latin script to Cyrillic. The digraphs lj, nj and dž are single Cyrillic letters; other
 * characters, such as q, w, x, y and digits, pass through unchanged.
 */
public class CyrillicLatinConverter {
    private static final String LATIN = "abcčćdđefghijklmnoprsštuvzž";
    private static final String CYRILLIC = "абцчћдђефгхијклмнопрсштувзж";

    public static String latinToCyrillic(String latin) {
        if (latin == null) {
            return null;
        }
        StringBuilder cyrillic = new StringBuilder(latin.length());
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            boolean upper = Character.isUpperCase(c);
            char lower = Character.toLowerCase(c);
            char next = i + 1 < latin.length() ? Character.toLowerCase(latin.charAt(i + 1)) : 0;
            char converted;
            if ((lower == 'l' || lower == 'n') && next == 'j') {
                converted = lower == 'l' ? 'љ' : 'њ';
                i++;
            } else if (lower == 'd' && next == 'ž') {
                converted = 'џ';
                i++;
            } else {
                int index = LATIN.indexOf(lower);
                if (index < 0) {
                    cyrillic.append(c);
                    continue;
                }
                converted = CYRILLIC.charAt(index);
            }
            cyrillic.append(upper ? Character.toUpperCase(converted) : converted);
        }
        return cyrillic.toString();
    }
}
