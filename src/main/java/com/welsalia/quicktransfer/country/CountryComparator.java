/*
 * Orders country items by group letter, with "#" and unset letters last, then by name under
 * Chinese collation, matching SideBar's A to Z then "#" layout.
 */
package com.welsalia.quicktransfer.country;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按分组字母排序 ("#" 排在最后), 同一字母内按名称排序.
 */
public class CountryComparator implements Comparator<CountryItem> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(CountryItem o1, CountryItem o2) {
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        if (!l1.equals(l2)) {
            // Special-cased because plain String order would put "#" (code 35) ahead of "A" (65).
            if (l1.equals("#")) {
                return 1;
            }
            if (l2.equals("#")) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        return collator.compare(o1.name, o2.name);
    }
}
