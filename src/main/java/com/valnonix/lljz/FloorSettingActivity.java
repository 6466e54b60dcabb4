/*
 * Edits a single text value. The caller passes a TITLE, used both as the heading and as the
 * field's hint, and a CODE. On save, the caller gets the typed text back under NAME. The field
 * takes focus and the soft keyboard opens shortly after setup. The TextWatcher callbacks are
 * registered but take no action.
 */
package com.valnonix.lljz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.lljz.ui.BaseActivity;

public class FloorSettingActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {
    private EditText floor_edit;
    private String title;
    private int code;
    public static final String TITLE = "title";
    public static final String NAME = "name";
    public static final String CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_setting_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        title = getIntent().getStringExtra(TITLE);
        // CODE defaults to 0 when the intent does not carry it.
        code = getIntent().getIntExtra(CODE, 0);
        initUi();
    }

    private void initUi() {
        TextView floor_title = (TextView) findViewById(R.id.floor_title);
        floor_title.setText(title);
        floor_edit = (EditText) findViewById(R.id.floor_edit);
        floor_edit.setHint(title);
        TextView save = (TextView) findViewById(R.id.common_save);
        save.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        // Focus and the soft keyboard are requested 300 ms later, after onCreate has returned.
        // This matters because showSoftInput needs the field to be focusable and focused.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                floor_edit.setFocusable(true);
                floor_edit.setFocusableInTouchMode(true);
                floor_edit.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) floor_edit.getContext().getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(floor_edit, 0);

            }
        }, 300L);
        floor_edit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Back finishes without calling setResult, so the caller sees RESULT_CANCELED and
                // receives no data.
                floor_edit.setFocusable(false);
                floor_edit.setFocusableInTouchMode(false);
                finish();
                break;
            case R.id.common_save:
                floor_edit.setFocusable(false);
                floor_edit.setFocusableInTouchMode(false);
                Intent data = new Intent();
                data.putExtra(NAME, floor_edit.getText().toString());
                // CODE comes back as the result code rather than inside the data, so the caller
                // tells fields apart by resultCode. Started with CODE 3, onActivityResult gets
                // resultCode 3 and the text under NAME. If CODE was missing it gets 0, the same
                // value as RESULT_CANCELED.
                setResult(code, data);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
