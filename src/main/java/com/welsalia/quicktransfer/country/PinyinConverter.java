/*
 * Maps a name's first character through a fixed table of character groups to a capital letter, so
 * getSortLetter then yields that letter instead of "#".
 */
package com.welsalia.quicktransfer.country;

/**
 * 把中文国家名的首字换成拼音首字母 (如 "美国" -> "M国"), 其他文字原样返回.
 * 只收国家名常见的首字, 不是完整的拼音字典.
 */
public class PinyinConverter {
    /**
     * Index i here is the letter for group i of FIRST_CHARS; both hold 21 entries, and I, O, Q, U,
     * V have no group.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNPRSTWXYZ";
    private static final String[] FIRST_CHARS = {
            "阿安澳奥埃爱", "巴白比玻保冰秘波贝博布", "朝赤", "丹多德东", "厄俄", "斐芬法菲佛",
            "哥古格冈瓜圭", "哈荷韩海黑洪", "柬加捷津基吉几", "喀克肯科卡库开", "老拉黎立卢罗莱利列",
            "孟马毛墨蒙摩缅美密莫", "尼挪南纳瑙", "葡帕", "日瑞", "塞沙斯萨圣苏所索",
            "坦泰突土塔汤特图", "文危乌委瓦", "希匈新西香叙", "亚印伊以意牙约英越也", "智中赞乍"};

    public String toPinyin(String text) {
        // Needs non-null text; empty text is returned as is.
        return text.isEmpty() ? text : letterOf(text.charAt(0)) + text.substring(1);
    }

    private char letterOf(char c) {
        for (int i = 0; i < FIRST_CHARS.length; i++) {
            // The first matching group wins; 中 is in group 20, giving 'Z'.
            if (FIRST_CHARS[i].indexOf(c) >= 0) {
                return LETTERS.charAt(i);
            }
        }
        return c;
    }
}
