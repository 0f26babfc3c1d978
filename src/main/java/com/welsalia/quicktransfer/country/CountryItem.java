/*
 * Mutable country row; the searcher needs name, pinyin and code to be non-null.
 */
package com.welsalia.quicktransfer.country;

/**
 * 国家列表的一项: 名称, 电话区号 (如 +86), 拼音首字母形式和分组字母.
 */
public class CountryItem {
    public String name;
    public String code;
    public String pinyin;
    public String sortLetters;

    /**
     * Leaves sortLetters null, which the comparator ranks as "#".
     */
    public CountryItem(String name, String code, String pinyin) {
        this.name = name;
        this.code = code;
        this.pinyin = pinyin;
    }
}
