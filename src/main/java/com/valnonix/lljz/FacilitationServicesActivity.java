/*
 * Shows a menu of nine neighbourhood services plus an address bar. Each service entry opens
 * CommonServicesActivity with a service id under SID and a title under TITLE. The address bar
 * opens MyAddressActivity when the stored login tag is "1", and the login screen otherwise. The
 * community name in the bar is set on create and set again on resume, so a name changed elsewhere
 * shows on return. facilitationexe sends a GET whose listener parses a FacilitationResponse and
 * reads its status.
 */
package com.valnonix.lljz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.FacilitationResponse;
import com.valnonix.lljz.ui.BaseActivity;
import com.valnonix.lljz.util.JSONUtils;

public class FacilitationServicesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys for the title and service id put on each service intent.
     */
    public static final String TITLE="title";
    public static final String SID="sid";
    /**
     * Kept as a field so onResume can update the name.
     */
    TextView maddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faclitaction_services_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        TextView house_moving=(TextView)findViewById(R.id.faclitaciton_house_moving);
        house_moving.setOnClickListener(this);
        TextView express=(TextView)findViewById(R.id.faclitaciton_express);
        express.setOnClickListener(this);
        TextView homemaking=(TextView)findViewById(R.id.faclitaciton_homemaking);
        homemaking.setOnClickListener(this);
        TextView conduit=(TextView)findViewById(R.id.faclitaciton_conduit);
        conduit.setOnClickListener(this);
        TextView unlocking=(TextView)findViewById(R.id.faclitaciton_unlocking);
        unlocking.setOnClickListener(this);
        TextView takeout=(TextView)findViewById(R.id.faclitaciton_takeout);
        takeout.setOnClickListener(this);
        TextView delivery=(TextView)findViewById(R.id.faclitaciton_home_delivery);
        delivery.setOnClickListener(this);
        TextView dry_clean=(TextView)findViewById(R.id.faclitaciton_dry_clean);
        dry_clean.setOnClickListener(this);
        TextView repai=(TextView)findViewById(R.id.faclitaciton_home_appliance_repai);
        repai.setOnClickListener(this);
        ImageView back=(ImageView)findViewById(R.id.faclition_back);
        // The back arrow has its own listener and only closes the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        maddress=(TextView)findViewById(R.id.address_text);
        // The name is shown only when the login tag is "1" and a name is cached.
        if("1".equals(ConfKeyValue.getLoginTag())) {
            if(UserCache.getInstance().getCommunitName()!=null){
                maddress.setText(UserCache.getInstance().getCommunitName());
            }
        }
        RelativeLayout addressview=(RelativeLayout)findViewById(R.id.faclition__address_view);
        addressview.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onCreate check, so a community changed on another screen appears when this
        // one returns.
        if("1".equals(ConfKeyValue.getLoginTag())) {
            if(UserCache.getInstance().getCommunitName()!=null){
                maddress.setText(UserCache.getInstance().getCommunitName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by every case. Each view registered with this listener has a case
        // that sets a target class before startActivity.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.faclition__address_view:
                // The same tag check decides between the address screen, which gets "type" set to
                // "1", and the login screen.
                if("1".equals(ConfKeyValue.getLoginTag())) {
                    intent.setClass(this,MyAddressActivity.class);
                    intent.putExtra("type","1");
                } else{
                    intent.setClass(this,OrdinaryLoginActivity.class);
                }
                break;
            case R.id.faclitaciton_house_moving:
                // Services get ids "1" to "9" in the order listed here, each paired with its own
                // title string.
                intent.putExtra(SID,"1");
                intent.putExtra(TITLE,"搬家");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_express:
                intent.putExtra(SID,"2");
                intent.putExtra(TITLE,"快递");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_homemaking:
                intent.putExtra(SID,"3");
                intent.putExtra(TITLE,"家政");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_conduit:
                intent.putExtra(SID,"4");
                intent.putExtra(TITLE,"管道");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_unlocking:
                intent.putExtra(SID,"5");
                intent.putExtra(TITLE,"开修锁");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_takeout:
                intent.putExtra(SID,"6");
                intent.putExtra(TITLE,"点外卖");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_home_delivery:
                intent.putExtra(SID,"7");
                intent.putExtra(TITLE,"家政配送");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_dry_clean:
                intent.putExtra(SID,"8");
                intent.putExtra(TITLE,"干洗服务");
                intent.setClass(this,CommonServicesActivity.class);
                break;
            case R.id.faclitaciton_home_appliance_repai:
                intent.putExtra(SID,"9");
                intent.putExtra(TITLE,"家电维修");
                intent.setClass(this,CommonServicesActivity.class);
                break;

        }
        startActivity(intent);
    }

    public void facilitationexe(){
        // Uses the shared error listener from BaseActivity.
        executeRequest(new StringRequest(Request.Method.GET, RequestApi.GET_FACILITATION,facilitationResponseListener(),errorListener()));
    }

    private Response.Listener<String> facilitationResponseListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Parses the body and reads its status. Parse failures are caught and printed.
                    FacilitationResponse facilitation=JSONUtils.fromJson(s,new TypeToken<FacilitationResponse>(){});
                    facilitation.getStatus();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
}
