/*
 * Configures a PopupWindow once for full width and content height. It then adds a two-step show:
 * setParentView stores the anchor view, and showAsLocation places the pop-up against it with the
 * given gravity and offsets. setParentView must be called before showAsLocation.
 */
package com.valnonix.lljz.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width pop-up shown over a parent view set beforehand.
 */
public class MyPopupWindow extends PopupWindow {

    private View mParentView;

    public MyPopupWindow(Activity activity) {
        super(activity);
        // The width spans the window the pop-up appears in; the height follows the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable pop-up receives key input, such as typing into its fields.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** outsideTouchable: whether a touch outside the content dismisses the pop-up. */
    public void setContentView(View contentView, boolean outsideTouchable) {
        setContentView(contentView);
        setOutsideTouchable(outsideTouchable);
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    /**
     * x and y are offsets applied with the gravity, relative to the window holding mParentView.
     */
    public void showAsLocation(int gravity, int x, int y) {
        showAtLocation(mParentView, gravity, x, y);
    }
}
