/*
 * Formats an amount field as the user types. A TextWatcher added in the constructor calls format
 * after each edit. format strips commas, regroups the integer part in threes, keeps everything
 * from the first point on unchanged, and writes back only when the result differs, placing the
 * caret after as many non-comma characters as before.
 */
package com.welsalia.quicktransfer.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框: 整数部分每三位加逗号 (1234567.5 显示为 1,234,567.5), 小数点后的内容原样保留;
 * getValue() 返回去掉逗号的金额.
 */
public class EditTextIntegerComma extends EditText {
    /**
     * True only while format writes its own result back, so the watcher's nested call is ignored.
     */
    private boolean formatting;

    public EditTextIntegerComma(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    format(s);
                }
            }
        });
    }

    private void format(Editable s) {
        String text = s.toString();
        String raw = text.replace(",", "");
        int point = raw.indexOf('.');
        StringBuilder sb = new StringBuilder(point < 0 ? raw : raw.substring(0, point));
        // Inserting from the right keeps lower indices valid: 1234567 gets commas at 4, then 1,
        // giving 1,234,567. i > 0 stops a leading comma for lengths like 6.
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ',');
        }
        if (point >= 0) {
            sb.append(raw.substring(point));
        }
        String formatted = sb.toString();
        // Already formatted text leaves the field and caret untouched.
        if (formatted.equals(text)) {
            return;
        }
        // Keeps the cursor after the same number of digits and points as before.
        int selection = getSelectionEnd();
        // Example: typing 5 into 1234 gives 12345 with the caret at 5, so kept is 5; walking
        // 12,345 past five non-comma characters ends at position 6.
        int kept = 0;
        for (int i = 0; i < selection && i < text.length(); i++) {
            if (text.charAt(i) != ',') {
                kept++;
            }
        }
        int position = 0;
        while (position < formatted.length() && kept > 0) {
            if (formatted.charAt(position) != ',') {
                kept--;
            }
            position++;
        }
        // The replace fires afterTextChanged again, which the flag turns into a no-op.
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        setSelection(position);
    }

    public String getValue() {
        return getText().toString().replace(",", "");
    }
}
