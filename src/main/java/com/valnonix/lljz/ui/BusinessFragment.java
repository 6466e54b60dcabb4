/*
 * Shows the business screen: an ad image carousel above six category buttons, each of which opens
 * AssetManagementActivity for one business type sent by the server. Both data sets are first read
 * from the local ConfKeyValue cache so the screen has content at once, then fetched again over
 * Volley. A reply with status 0 overwrites its cache entry, and for ads it also refreshes
 * MyPagerAdapter and the CirclFlow indicator. The ad list is shared by the adapter, the page
 * listener and the page tap handlers, while businessResponse is read only when a category button
 * is tapped.
 */
package com.valnonix.lljz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.AdvActivity;
import com.valnonix.lljz.AssetManagementActivity;
import com.valnonix.lljz.R;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.AdvFristResponse;
import com.valnonix.lljz.modle.response.AdvFristResult;
import com.valnonix.lljz.modle.response.BusinessResponse;
import com.valnonix.lljz.ui.widget.CirclFlow;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.LogUtil;
import com.valnonix.lljz.util.ScreenUtil;

import java.util.List;

public class BusinessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys for the extras that onClick puts into the AssetManagementActivity intent; onClick
     * writes the same literal strings rather than these constants.
     */
    public static final String TID = "tid";
    public static final String TITLE = "title";

    /**
     * Log tag, also used as the cache key for the business-type reply; with "adv2" appended it is
     * the cache key for the ad reply.
     */
    private static final String TAG = LogUtil
            .makeLogTag(BusinessFragment.class);

    private ViewPager pager; // 页卡内容
    private ImageLoader mImageLoader;
    /**
     * Dot indicator under the pager; its count follows the ad list size and its highlighted dot
     * follows the selected page.
     */
    private CirclFlow folwindicator;
    /**
     * Latest business-type reply, from the cache or from a server reply with status 0; while it is
     * null, every category button does nothing.
     */
    private BusinessResponse businessResponse;
    /**
     * Latest parsed ad reply, from the cache or the server; null if neither has given a readable
     * one.
     */
    private AdvFristResponse advrRespone;
    private MyPagerAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // One loader per created view, used by every pager page to fill its image.
        mImageLoader = new ImageLoader(getActivity());

        int resid = R.layout.business_fragment;
        // A screenWidth of 480 or less picks the compact layout: for example, 480 gives
        // business_fragment_min, while 720 keeps business_fragment.
        if (ScreenUtil.screenWidth <= 480) {
            resid = R.layout.business_fragment_min;
        }

        View fragmentView = inflater.inflate(resid, container, false);

        pager = (ViewPager) fragmentView.findViewById(R.id.adv_pager);
        adapter = new MyPagerAdapter();

        initadv(); //初始化广告

        folwindicator = (CirclFlow) fragmentView
                .findViewById(R.id.layout_circle_images);

        // With cached ads the pager starts with their pages; without them the adapter list stays
        // null, so getCount gives 0 pages while the indicator still shows one dot.
        if (advrRespone != null) {
            adapter.setList(advrRespone.getResult());
            folwindicator.setCount(advrRespone.getResult().size());
        } else {
            folwindicator.setCount(1);
        }

        pager.setAdapter(adapter);

        // Only page selection matters here; it moves the indicator's highlight to the new page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                folwindicator.setSeletion(arg0);
            }

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        initBusiness(); //先初始化数据

        businessexe(); //再执行最新的服务器请求
        advexe();    //更新广告


        // All six buttons go to onClick, which maps each one to a fixed index in the business-type
        // list.
        TextView assetn = (TextView) fragmentView.findViewById(R.id.asset_management);
        assetn.setOnClickListener(this);

        TextView study = (TextView) fragmentView.findViewById(R.id.study_abroad);
        study.setOnClickListener(this);

        TextView intelligent_furniture = (TextView) fragmentView.findViewById(R.id.intelligent_furniture);
        intelligent_furniture.setOnClickListener(this);

        TextView education_training = (TextView) fragmentView.findViewById(R.id.education_training);
        education_training.setOnClickListener(this);

        TextView medical_health = (TextView) fragmentView.findViewById(R.id.medical_health);
        medical_health.setOnClickListener(this);

        TextView hotel_management = (TextView) fragmentView.findViewById(R.id.hotel_management);
        hotel_management.setOnClickListener(this);


        return fragmentView;
    }


    /**
     * Builds one page per ad; the list may be null and can be replaced through setList, after
     * which notifyDataSetChanged must be called so the pages are rebuilt.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private LayoutInflater mInflater;
        private List<AdvFristResult> list;

        public MyPagerAdapter() {
            super();
            mInflater = LayoutInflater.from(getActivity());
        }

        public List<AdvFristResult> getList() {
            return list;
        }

        public void setList(List<AdvFristResult> list) {
            this.list = list;
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are made anew from a new list, so each shows the entry that its tap opens
            return POSITION_NONE;
        }

        /**
         * Inflates a page, loads its ad image and makes a tap open AdvActivity with that ad's url
         * and name, looked up by position in the list the adapter holds at tap time; the page is
         * then added to the pager filling its full size.
         */
        public View instantiateItem(ViewGroup container, final int position) {
            View view = mInflater.inflate(R.layout.business_adv_item_page, null);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.page_item_image);
            mImageLoader.loadImage(list.get(position).getImage(), imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AdvActivity.class);
                    intent.putExtra("url", list.get(position).getUrl());
                    intent.putExtra("title", list.get(position).getName());
                    startActivity(intent);
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        /**
         * Removing the view is enough because instantiateItem returns the view itself as the page
         * key, and isViewFromObject compares keys by identity.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {

            // A null list, as before any ad data arrives, yields zero pages.
            return list == null ? 0 : list.size();
        }

    }

    /**
     * Loads the cached ad reply; a parse failure is caught and printed, leaving advrRespone
     * unchanged.
     */
    public void initadv() {
        try {
            advrRespone = JSONUtils.fromJson(ConfKeyValue
                            .queryAppSet(TAG + "adv2"),
                    new TypeToken<AdvFristResponse>() {
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the ad list, filling the GET_ADV_MON format slot with "2"; the reply goes to
     * advResponseListener and failures go to the inherited errorListener.
     */
    public void advexe() {
        executeRequest(new StringRequest(Request.Method.GET, String
                .format(RequestApi.GET_ADV_MON, "2"), advResponseListener(),
                errorListener()
        ));
    }

    private Response.Listener<String> advResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.LOGV(TAG, response);
                try {
                    // The parsed reply replaces advrRespone whatever its status, but only status 0
                    // is cached and pushed to the adapter and indicator, so any other status
                    // leaves the pages showing the older list.
                    advrRespone = JSONUtils.fromJson(response,
                            new TypeToken<AdvFristResponse>() {
                            });

                    if (advrRespone.getStatus() == 0) {
                        ConfKeyValue.saveAppSet(TAG + "adv2", response);

                        adapter.setList(advrRespone.getResult());
                        // Because getItemPosition returns POSITION_NONE, this rebuilds every page
                        // from the new list.
                        adapter.notifyDataSetChanged();
                        folwindicator.setCount(advrRespone.getResult().size());
                    }
                } catch (Exception e) {
                    // Parse or status errors are only printed; the cache and the pages keep their
                    // previous content.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Reads both cached replies into the fields; it runs after the adapter has its list, so the ad
     * pages keep the list set in onCreateView.
     */
    private void initBusiness() {
        try {
            businessResponse = JSONUtils.fromJson(ConfKeyValue
                            .queryAppSet(TAG),
                    new TypeToken<BusinessResponse>() {
                    });

            advrRespone = JSONUtils.fromJson(ConfKeyValue
                            .queryAppSet(TAG + "adv2"),
                    new TypeToken<AdvFristResponse>() {
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the business-type list; businessResponseListener handles the reply, and no view
     * changes until a button is tapped.
     */
    public void businessexe() {
        executeRequest(new StringRequest(Request.Method.GET, RequestApi.GET_BUSINESS_TYPE, businessResponseListener(),
                errorListener()
        ));
    }

    private Response.Listener<String> businessResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.LOGV(TAG, response);
                try {
                    // Only a reply with status 0 is stored in the field and the cache.
                    BusinessResponse types = JSONUtils.fromJson(response,
                            new TypeToken<BusinessResponse>() {
                            });

                    if (types.getStatus() == 0) {
                        businessResponse = types;
                        ConfKeyValue.saveAppSet(TAG, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        // Each button reads a fixed position in the type list: asset_management 0, study_abroad 1,
        // intelligent_furniture 2, education_training 3, medical_health 4, hotel_management 5. A
        // tap does nothing until that position exists; for example, with four types loaded,
        // medical_health needs a size of 5 and is ignored.
        switch (v.getId()) {
            case R.id.asset_management:
                if ((businessResponse != null)
                        && businessResponse.getResult().size() > 0
                        && businessResponse.getResult().size() >= 1) {

                    intent.putExtra("tid", businessResponse.getResult().get(0)
                            .getTid());
                    intent.putExtra("title", businessResponse.getResult().get(0)
                            .getName());

                    intent.setClass(getActivity(), AssetManagementActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.study_abroad:
                if ((businessResponse != null)
                        && businessResponse.getResult().size() > 0
                        && businessResponse.getResult().size() >= 2) {

                    intent.putExtra("tid", businessResponse.getResult().get(1)
                            .getTid());
                    intent.putExtra("title", businessResponse.getResult().get(1)
                            .getName());

                    intent.setClass(getActivity(), AssetManagementActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.intelligent_furniture:
                if ((businessResponse != null)
                        && businessResponse.getResult().size() > 0
                        && businessResponse.getResult().size() >= 3) {

                    intent.putExtra("tid", businessResponse.getResult().get(2)
                            .getTid());
                    // This button sends a fixed title instead of the type's name from the server.
                    intent.putExtra("title", "精品商汇");

                    intent.setClass(getActivity(), AssetManagementActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.education_training:
                if ((businessResponse != null)
                        && businessResponse.getResult().size() > 0
                        && businessResponse.getResult().size() >= 4) {

                    intent.putExtra("tid", businessResponse.getResult().get(3)
                            .getTid());
                    intent.putExtra("title", businessResponse.getResult().get(3)
                            .getName());

                    intent.setClass(getActivity(), AssetManagementActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.medical_health:
                if ((businessResponse != null)
                        && businessResponse.getResult().size() > 0
                        && businessResponse.getResult().size() >= 5) {

                    intent.putExtra("tid", businessResponse.getResult().get(4)
                            .getTid());
                    intent.putExtra("title", businessResponse.getResult().get(4)
                            .getName());

                    intent.setClass(getActivity(), AssetManagementActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.hotel_management:
                if ((businessResponse != null)
                        && businessResponse.getResult().size() > 0
                        && businessResponse.getResult().size() >= 6) {

                    intent.putExtra("tid", businessResponse.getResult().get(5)
                            .getTid());
                    intent.putExtra("title", businessResponse.getResult().get(5)
                            .getName());

                    intent.setClass(getActivity(), AssetManagementActivity.class);
                    startActivity(intent);
                }


                break;
        }

    }


}
