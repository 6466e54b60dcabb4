package com.valnonix.lljz.ui.adapter;

import android.content.Context;

import com.valnonix.lljz.modle.response.MyReservation;
import com.valnonix.lljz.util.TimeUtil;

import java.util.List;

/**
 * List adapter for my reservations: merchant name and time.
 */
public class MyReservationAdapter extends TwoLineAdapter<MyReservation> {

	public MyReservationAdapter(Context context) {
		super(context);
	}

	public void setList(List<MyReservation> list) {
		this.list = list;
	}

	protected String title(MyReservation item) {
		return item.getMerchant_name();
	}

	protected String subtitle(MyReservation item) {
		// times are in seconds.
		return TimeUtil.getDataTimeString(Long.valueOf(item.getCtime()) * 1000);
	}
}
