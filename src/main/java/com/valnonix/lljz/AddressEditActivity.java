/*
 * Collects an address for the logged-in user: a community chosen on a search screen, plus building
 * and room numbers entered on a separate screen. Each row of the form starts a child activity with
 * startActivityForResult, and onActivityResult copies the returned value into a field or label.
 * The save button checks the collected values in order, then calls addressexe, which shows a
 * progress dialog and sends a GET request. The shared progressDialog field is dismissed by
 * whichever of the two response listeners runs.
 */
package com.valnonix.lljz;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.AreaResult;
import com.valnonix.lljz.modle.response.BaseResponse;
import com.valnonix.lljz.modle.response.CommunitySearchResutl;
import com.valnonix.lljz.modle.response.VillageResult;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.ui.widget.LblProgressDialog;
import com.valnonix.lljz.util.ActivityResultCode;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.ToastUtil;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels for the chosen community, its area, the building number and the room number; the
     * building and room labels are read back as the submitted values.
     */
    private TextView address_village_name_text, village_text, floor_text, room_text;
    /**
     * area and villageresult are filled by onActivityResult, but only searchresult feeds the save
     * request; it stays null until the search screen returns one, and save checks for that.
     */
    private VillageResult villageresult;
    private AreaResult area;
    private CommunitySearchResutl searchresult;
    /**
     * Set by addressexe and dismissed by both response listeners; it is null until a request has
     * been made.
     */
    private LblProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_edit_activity);
        // The layout supplies its own title bar with a back button, so the support action bar is
        // hidden.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        initUi();
    }


    /**
     * Wires click listeners for each form row, the back arrow and the save button, and keeps
     * references to the labels that onActivityResult updates.
     */
    private void initUi() {
        RelativeLayout area = (RelativeLayout) findViewById(R.id.area);
        area.setOnClickListener(this);
        village_text = (TextView) findViewById(R.id.village_text);
        RelativeLayout village_name = (RelativeLayout) findViewById(R.id.village_name);
        village_name.setOnClickListener(this);
        address_village_name_text = (TextView) findViewById(R.id.address_village_name_text);
        RelativeLayout floor_number = (RelativeLayout) findViewById(R.id.floor_number);
        floor_number.setOnClickListener(this);
        floor_text = (TextView) findViewById(R.id.floor_text);
        RelativeLayout room_number = (RelativeLayout) findViewById(R.id.room_number);
        room_number.setOnClickListener(this);
        room_text = (TextView) findViewById(R.id.room_text);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        Button save  = (Button) findViewById(R.id.address_save);
        save.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the branches that start a child screen use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.village_name:
                intent.setClass(this, CommunitySearchActivity.class);
                startActivityForResult(intent, ActivityResultCode.SEARCH_CODE);
                break;
            // The area row opens no picker, because the area comes from the chosen community; the
            // toast points the user to the community row instead.
            case R.id.area:
                ToastUtil.showToast(this,"请先选择小区");
                break;
            // Building and room share FloorSettingActivity, and the "title" extra sets its
            // heading. The same constant is passed as the "code" extra and as the request code.
            // onActivityResult matches on the result code, so which label is updated depends on
            // the code the child screen sends back.
            case R.id.floor_number:
                intent.setClass(this, FloorSettingActivity.class);
                intent.putExtra("title", "楼号");
                intent.putExtra("code", ActivityResultCode.FLOOR_CODE);
                startActivityForResult(intent, ActivityResultCode.FLOOR_CODE);
                break;
            case R.id.room_number:
                intent.setClass(this, FloorSettingActivity.class);
                intent.putExtra("title", "房间号");
                intent.putExtra("code", ActivityResultCode.ROOM_CODE);
                startActivityForResult(intent, ActivityResultCode.ROOM_CODE);
                break;
            case R.id.address_save:
                // Saving happens only when the stored login tag equals "1"; otherwise the click
                // does nothing.
                if ("1".equals(ConfKeyValue.getLoginTag())) {
                    // Checks run in the order community, building, room; the first failure shows a
                    // toast and stops, so at most one message appears per click.
                    if (searchresult == null) {
                        ToastUtil.showToast(this, "请选择小区");
                        return;
                    }
                    if (StringUtil.isEmpty(floor_text.getText().toString())) {
                        ToastUtil.showToast(this, "请输入楼号");
                        return;
                    }
                    if (StringUtil.isEmpty(room_text.getText().toString())) {
                        ToastUtil.showToast(this, "请输房楼号");
                        return;
                    }
                    // Area id, community name and community id all come from the search result, so
                    // the area label is only informative.
                    addressexe(ConfKeyValue.getUid(), searchresult.getArea_id(), searchresult.getName(),
                            searchresult.getCom_id(),
                            floor_text.getText().toString(), room_text.getText().toString());

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode, not requestCode, so each child screen identifies its data by
        // the code it passes to setResult; AREA_CODE comes from AreaActivity, with the data under
        // AreaActivity.AREA.
        if (ActivityResultCode.AREA_CODE == resultCode) {
            area = (AreaResult) data.getSerializableExtra(AreaActivity.AREA);
            village_text.setText(area.getName());
        } else if (ActivityResultCode.VILLAGE_CODE == resultCode) {
            villageresult = (VillageResult) data.getSerializableExtra("village");
            address_village_name_text.setText(villageresult.getName());
        } else if (ActivityResultCode.FLOOR_CODE == resultCode) {
            floor_text.setText(data.getStringExtra("name"));
        } else if (ActivityResultCode.ROOM_CODE == resultCode) {
            room_text.setText(data.getStringExtra("name"));
        } else if (ActivityResultCode.SEARCH_CODE == resultCode) {
            // A search result sets both the community label and the area label, overwriting any
            // area shown before.
            searchresult = (CommunitySearchResutl) data.getSerializableExtra("search");
            address_village_name_text.setText(searchresult.getName());
            village_text.setText(searchresult.getArea_name());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the bind URL by substituting six values into the RequestApi.GET_BINDCOMM format
     * string, in this order, which must match its placeholders. Only the community name, building
     * and room are URL-encoded; uid and the two ids go in as they are. Example: a room typed as "A
     * 1" becomes "A+1" in the query.
     */
    public void addressexe(String uid, String area_id, String com_name,
                           String com_id, String build_num, String room_num) {
        // Shown before the request is queued so that both listeners find it to dismiss.
        progressDialog = LblProgressDialog.show(this, "正在提交地址", true);
        try {
            // typed and Chinese text goes into the query encoded
            com_name = URLEncoder.encode(com_name, "UTF-8");
            build_num = URLEncoder.encode(build_num, "UTF-8");
            room_num = URLEncoder.encode(room_num, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent as a GET through BaseActivity's executeRequest; the empty anonymous body adds
        // nothing to StringRequest.
        executeRequest(new StringRequest(Request.Method.GET,
                String.format(RequestApi.GET_BINDCOMM,
                        uid, area_id, com_name, com_id, build_num, room_num),
                addressResponseListener(), errorListener()) {
        });
    }

    /**
     * Dismisses the dialog first so it closes whatever the outcome, then parses the body as
     * BaseResponse. Status 0 moves on to Communexe(); any other status, or a parse exception,
     * shows the same save-failed toast.
     */
    private Response.Listener<String> addressResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null
                        && progressDialog.getShowsDialog()) {
                    // dismissAllowingStateLoss lets the dialog close even when the activity's
                    // state has already been saved, such as after the user has left the screen.
                    progressDialog.dismissAllowingStateLoss();
                }
                BaseResponse baseResponse;
                try {
                    baseResponse = JSONUtils.fromJson(response,
                            new TypeToken<BaseResponse>() {
                            });
                    if (baseResponse.getStatus() == 0) {
                        Communexe();
                    } else {
                        ToastUtil.showLongToast(AddressEditActivity.this, "保存失败");
                    }
                } catch (Exception e) {
                    ToastUtil.showLongToast(AddressEditActivity.this, "保存失败");
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Replaces the base class error listener so a network failure also closes this screen's
     * progress dialog before the toast.
     */
    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null
                        && progressDialog.getShowsDialog()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG)
                        .show();
            }
        };
    }
}
