/*
 * Wires an EditText to a clear button that is shown only while the field has text, clears the
 * field on click, and forwards text changes to an optional listener. It also switches the field
 * between plain and masked display, keeping the cursor at the end.
 */
package com.norsanor.xiaokaihua.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/**
 * 功能：输入框工具类：一键清除、明文、密文显示
 */
public class EditTextUtils {

    /**
     * 为输入框添加清除按钮辅助类
     */
    public static void bindCleaner(final EditText editText, final View clearView) {
        bindCleaner(editText, clearView, null);
    }

    public static void bindCleaner(final EditText editText, final View clearView,
                                   final EditTextChangedListener listener) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility here depends on the text alone, so typing shows the button even
                // though losing focus hides it.
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);

                if ( listener != null ) {
                    listener.afterTextChanged(s);
                }
            }
        };

        View.OnFocusChangeListener ofcListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the button only when text is present; losing focus always
                // hides it.
                clearView.setVisibility(hasFocus && !TextUtils.isEmpty(editText.getText()) ? View.VISIBLE : View.INVISIBLE);
            }
        };

        View.OnClickListener clearListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( v == clearView ) {
                    editText.getEditableText().clear();
                }
            }
        };

        // setOnFocusChangeListener replaces any focus listener already on the field, while text
        // watchers accumulate, so binding the same field twice adds a second watcher.
        clearView.setOnClickListener(clearListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(ofcListener);
    }

    /**
     * 切换密码编辑框的明文、密文显示
     *
     * @param editText
     * @param isVisiable
     */
    public static void setEditTextPassVisiable(EditText editText, boolean isVisiable) {
        if ( isVisiable ) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // In both modes the cursor is placed after the last character once the display
            // changes.
            editText.setSelection(editText.getEditableText().length());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editText.setSelection(editText.getEditableText().length());
        }
    }

    /**
     * EditText文字改变的监听事件
     */
    public interface EditTextChangedListener {
        /**
         * Called after the clear button's visibility has already been updated for the new text.
         */
        public void afterTextChanged(Editable s);
    }
}
