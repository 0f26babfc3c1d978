/*
 * Filters countries against typed text and derives group letters; matches come back as a new list
 * in input order.
 */
package com.welsalia.quicktransfer.country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国家搜索: 名称包含输入, 拼音首字母以输入开头, 或区号包含输入 (可带 +) 的国家.
 */
public class CountrySearcher {

    public ArrayList<CountryItem> filter(String search, List<CountryItem> countries) {
        ArrayList<CountryItem> result = new ArrayList<>();
        // Only the query is trimmed; an empty query matches every country, since any name contains
        // the empty string.
        String text = search.trim().toUpperCase(Locale.ENGLISH);
        // For "+86": text is "+86" and digits is "86", which a code "+86" contains.
        String digits = text.startsWith("+") ? text.substring(1) : text;
        for (CountryItem item : countries) {
            // The code check is skipped when only "+" was typed, since every code contains the
            // empty string.
            if (item.name.toUpperCase(Locale.ENGLISH).contains(text)
                    || item.pinyin.toUpperCase(Locale.ENGLISH).startsWith(text)
                    || (!digits.isEmpty() && item.code.contains(digits))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 分组字母: 首字符为字母时取其大写, 否则 "#"; 空串返回 null.
     */
    public String getSortLetter(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        String letter = text.substring(0, 1).toUpperCase(Locale.ENGLISH);
        // E.g. "M国" gives "M", while a leading Chinese character gives "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
