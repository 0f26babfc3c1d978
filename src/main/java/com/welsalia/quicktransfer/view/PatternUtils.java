/*
 * Converts gestures to and from digit strings, one digit per cell, and compares gestures. The two
 * static conversions are inverses for digits 0 to 8: cell (1,2) becomes 5, and "012" is the top
 * row from left to right.
 */
package com.welsalia.quicktransfer.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势与字符串的互转 (每个点记为一位数字: 行 * 3 + 列), 以及手势比对.
 */
public class PatternUtils {

    public PatternUtils(Context context) {
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>(string.length());
        for (int i = 0; i < string.length(); i++) {
            // Each character must be a digit 0 to 8: 5 gives row 1, column 2. Other characters
            // make Cell.of throw.
            int index = string.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return pattern;
    }

    /** 划出的手势与保存的手势点数、顺序都相同时为 true. */
    public boolean matches(List<LockPatternView.Cell> pattern, List<LockPatternView.Cell> stored) {
        // A null stored gesture gives false. Otherwise order and length must match, and cells
        // compare by their shared instances.
        return stored != null && stored.equals(pattern);
    }
}
