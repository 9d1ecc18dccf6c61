package com.cymemex.maizeguest_android.view;

import android.widget.PopupWindow;

/**
 * 选择照片的弹出窗口，只作为认证页一个未用字段的类型；选照片由 ActionSheet 完成。
 */
public class SelectPicPopupWindow extends PopupWindow {
}
