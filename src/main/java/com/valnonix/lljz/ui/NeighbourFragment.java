/*
 * Shows a tabbed pager of topic categories in which each page is a MonFragment for one category id
 * (cid). Topics are first read from the copy stored through ConfKeyValue, so tabs can appear
 * before any network reply; a POST request then refreshes them. A reply with status 0 is stored
 * back and either builds the adapter (when nothing was stored) or updates it. The topicResponse,
 * adapter and pager fields are shared between onCreateView and the response listener. Header taps
 * open the drawer through the host activity when logged in and otherwise open login; the post icon
 * opens PostTopicActivity for the current tab's cid.
 */
package com.valnonix.lljz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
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
import com.valnonix.lljz.OrdinaryLoginActivity;
import com.valnonix.lljz.PostTopicActivity;
import com.valnonix.lljz.R;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.modle.response.TopicResponse;
import com.valnonix.lljz.modle.response.TopicResult;
import com.valnonix.lljz.ui.widget.BezelImageView;
import com.valnonix.lljz.ui.widget.PagerSlidingTabStrip;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.util.StringUtil;

import java.util.List;

public class NeighbourFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Assigned in onAttach from the host activity; onClick calls it for header taps by a logged-in
	 * user.
	 */
	public OnDrawerSelectedListener mDrwerSelectedlistener;
	/**
	 * Intent extra key that carries the cid of the selected tab to PostTopicActivity.
	 */
	public static final String TID = "tid";
	private PagerSlidingTabStrip tabstrip;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * Latest parsed topic list: the stored copy at view creation, then replaced by each network
	 * reply.
	 */
	private TopicResponse topicResponse;
	private BezelImageView headview;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.neighbour_fragment,
				container, false);
		tabstrip = (PagerSlidingTabStrip) fragmentView
				.findViewById(R.id.tabs_strip);
		pager = (ViewPager) fragmentView.findViewById(R.id.pager);
		// The stored copy is read before the pager is built so tabs can show at once; if nothing
		// is stored or the list is empty, adapter stays null and the response listener builds it
		// later.
		getTopicDb();
		if (topicResponse != null && topicResponse.getResult() != null
				&& topicResponse.getResult().size() > 0) {
			adapter = new MyPagerAdapter(getChildFragmentManager());
			adapter.setTopic(topicResponse.getResult());
			pager.setAdapter(adapter);
			// Converts 1 dip to pixels for the current density, e.g. 1 px at density 1.0 and 3 px
			// at density 3.0.
			final int pageMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
							.getDisplayMetrics());
			pager.setPageMargin(pageMargin);
			tabstrip.setViewPager(pager);
		}
		mImageLoader = new ImageLoader(getActivity());
		TextView mom = (TextView) fragmentView.findViewById(R.id.neighbour_mom_text);
		mom.setOnClickListener(this);
		ImageView mom_image = (ImageView) fragmentView.findViewById(R.id.neighbour_mom_imageview);
		mom_image.setOnClickListener(this);
		TextView car = (TextView) fragmentView.findViewById(R.id.neighbour_car_text);
		car.setOnClickListener(this);
		ImageView car_image =(ImageView) fragmentView.findViewById(R.id.neighbour_car_imageview);
		car_image.setOnClickListener(this);
		TextView party = (TextView) fragmentView.findViewById(R.id.neighbour_party_text);
		party.setOnClickListener(this);
		ImageView party_image = (ImageView) fragmentView.findViewById(R.id.neighbour_party_imageview);
		party_image.setOnClickListener(this);
		TextView pet = (TextView) fragmentView.findViewById(R.id.neighbour_pet_text);
		pet.setOnClickListener(this);
		ImageView pet_image = (ImageView) fragmentView.findViewById(R.id.neighbour_pet_imageview);
		pet_image.setOnClickListener(this);
		ImageView post_image = (ImageView) fragmentView.findViewById(R.id.heighbour_title_edit);
		post_image.setOnClickListener(this);
		headview = (BezelImageView) fragmentView.findViewById(R.id.neighbour_head);
		headview.setOnClickListener(this);
		// The request is sent only after pager and tabstrip are bound, because the response
		// listener uses both.
		topicexe();
		return fragmentView;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty URL, or any URL of 5 characters or fewer, shows the placeholder drawable
		// instead. Reloading here lets a head image changed elsewhere appear on return.
		if(StringUtil.isEmpty(UserCache.getInstance().getHeadImagUrl()) || UserCache.getInstance().getHeadImagUrl().length() <= 5) {
			mImageLoader.loadImage(getActivity(), R.drawable.person_image_empty, headview);
		} else {
			mImageLoader.loadImage(UserCache.getInstance().getHeadImagUrl(), headview);
		}
	}
	
	/**
	 * Parse failures are printed and swallowed, leaving topicResponse at its previous value (null
	 * on first creation).
	 */
	public void getTopicDb(){
		try {
			topicResponse = JSONUtils.fromJson(ConfKeyValue.getTopic(),
					new TypeToken<TopicResponse>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		private List<TopicResult> topic;

		public List<TopicResult> getTopic() {
			return topic;
		}

		public void setTopic(List<TopicResult> topic) {
			// Stores the caller's list reference; the tabs read it on each call.
			this.topic = topic;
		}

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position must be below getCount(); unlike getCount, this does not check for a null
			// list.
			return topic.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so FragmentPagerAdapter tags page fragments by index and
			// can hand back the existing fragment for an index after notifyDataSetChanged.
			return position;
		}

		@Override
		public int getCount() {
			return topic == null ? 0 : topic.size();
		}

		@Override
		public Fragment getItem(int position) {
			MonFragment fragment;
			// Both branches create a MonFragment for the cid at this position.
			switch (position) {
			case 0:
				fragment = MonFragment.newInstance(topic.get(position).getCid());
				break;
			default:
				fragment = MonFragment.newInstance(topic.get(position).getCid());
				break;
			}
			return fragment;
		}
	}

	/**
	 * The host activity must implement this; onAttach enforces it.
	 */
	public interface OnDrawerSelectedListener {

		public void onDrawerSelected();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.neighbour_head:
			// A login tag of "1" means logged in.
			if("1".equals(ConfKeyValue.getLoginTag())){
				mDrwerSelectedlistener.onDrawerSelected();
			}else{
				intent.setClass(getActivity(), OrdinaryLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.heighbour_title_edit:
			// Before any topics are loaded the post icon does nothing; otherwise the cid comes
			// from the page the pager is showing.
			if(adapter != null && adapter.getCount() > 0) {
				intent.setClass(getActivity(), PostTopicActivity.class);
				intent.putExtra(TID, adapter.getTopic().get(pager.getCurrentItem()).getCid());
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Failing the cast here surfaces a host without the listener at attach time rather
			// than at the first header tap.
			mDrwerSelectedlistener = (OnDrawerSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDrawerSelectedListener");
		}
	}

	public void topicexe() {
		// The reply goes to topicResponseListener; failures go to errorListener() from
		// BaseFragment.
		executeRequest(new StringRequest(Request.Method.POST,
				RequestApi.POST_TOPIC, topicResponseListener(),
				errorListener()) {

		});
	}

	private Response.Listener<String> topicResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					topicResponse = JSONUtils.fromJson(response,
							new TypeToken<TopicResponse>() {
							});

					// Only status 0 is stored and shown; other statuses leave the stored copy and
					// the adapter untouched.
					if (topicResponse.getStatus() == 0) {
						ConfKeyValue.setTopic(response);
						// A null adapter means nothing usable was stored at creation, so the first
						// good reply builds the pager the same way onCreateView does.
						if(adapter == null) {
							adapter = new MyPagerAdapter(getChildFragmentManager());
							adapter.setTopic(topicResponse.getResult());
							pager.setAdapter(adapter);
							final int pageMargin = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
											.getDisplayMetrics());
							pager.setPageMargin(pageMargin);
							tabstrip.setViewPager(pager);
						} else {
							// An existing adapter is updated in place and notified so the tab
							// strip picks up the new list.
							adapter.setTopic(topicResponse.getResult());
							adapter.notifyDataSetChanged();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}
}
