/*
 * Shows the user's community addresses as rows with a composed address line, an image and a
 * verification status label. setList copies the given entries into a list the adapter owns and
 * replaces any earlier contents, so later changes to the caller's list do not reach the adapter.
 * Tapping the status label opens AddressVerificationActivity for that address.
 */
package com.valnonix.lljz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.lljz.AddressVerificationActivity;
import com.valnonix.lljz.R;
import com.valnonix.lljz.modle.response.Community;
import com.valnonix.lljz.util.ImageLoader;
import com.valnonix.lljz.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends BaseAdapter {
	private Context mcontext; // 运行上下文
	private List<Community> list;
	private LayoutInflater mInflater; // 界面构造器
	private ImageLoader mImangeLoader;

	public List<Community> getList() {
		return list;
	}

	/**
	 * The first call creates the backing list, and later calls clear it before copying. A null
	 * argument makes addAll throw NullPointerException after the clear, which leaves the adapter
	 * empty.
	 */
	public void setList(List<Community> thelist) {
		if (list == null) {
			this.list = new ArrayList<Community>();
		}
		if (list != null && list.size() > 0) {
			this.list.clear();
		}
		this.list.addAll(thelist);
	}

	public MyAddressAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mcontext = context;
		mImangeLoader = new ImageLoader(mcontext);
	}

	public int getCount() {
		return null == list ? 0 : list.size(); // 统计数目
	}

	public Object getItem(int position) {

		return list.get(position); // 获取位置
	}

	public long getItemId(int position) {

		return position; // 获取唯一标识
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;// 加速器类
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_address_item, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.my_address_item_content);
			viewHolder.address_imange = (ImageView) convertView
					.findViewById(R.id.address_imageview);
			viewHolder.state = (TextView)convertView.findViewById(R.id.address_statu);
			
			convertView.setTag(viewHolder);// 绑定ViewHolder对象

		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Non-empty parts are appended in this order: city followed by 市, area, community name,
		// building followed by #, then room. For example, city A, area B, name C, building 3 and
		// room 201 give A市BC3#201. Missing parts are skipped with no separator.
		String content = "";
		if (!StringUtil.isEmpty(list.get(position).getCity())) {
			content = new StringBuilder(content).append(
					list.get(position).getCity()).append("市").toString();
		}
		if (!StringUtil.isEmpty(list.get(position).getArea())) {
			content = new StringBuilder(content).append(
					list.get(position).getArea()).toString();
		}
		if (!StringUtil.isEmpty(list.get(position).getName())) {
			content = new StringBuilder(content).append(
					list.get(position).getName()).toString();
		}
		if (!StringUtil.isEmpty(list.get(position).getBuild_num())) {
			content = new StringBuilder(content).append(
					list.get(position).getBuild_num()).append("#").toString();
		}
		if (!StringUtil.isEmpty(list.get(position).getRoom_num())) {
			content = new StringBuilder(content).append(
					list.get(position).getRoom_num()).toString();
		}
		viewHolder.content.setText(content);
		// Rows with an empty img use the resource-id overload instead of a URL.
		if (!StringUtil.isEmpty(list.get(position).getImg())) {
			mImangeLoader.loadImage(list.get(position).getImg(),
					viewHolder.address_imange);
		} else {
			mImangeLoader.loadImage(mcontext, 0, viewHolder.address_imange);
		}
		// Status "2" shows 已验证 (verified) in black. Status "1" shows 验证中 (verifying) in red. Any
		// other value, including null, shows 未验证 (unverified) in red.
		if ("2".equals(list.get(position).getStatus())) {
			viewHolder.state.setText("已验证");
			viewHolder.state.setTextColor(mcontext.getResources().getColor(R.color.black));
		}
		else if("1".equals(list.get(position).getStatus())){
			viewHolder.state.setText("验证中");
			viewHolder.state.setTextColor(mcontext.getResources().getColor(R.color.red));
		}else{
			viewHolder.state.setText("未验证");
			viewHolder.state.setTextColor(mcontext.getResources().getColor(R.color.red));
		}
		
		// The listener is rebound every time, so a recycled row opens the address at its current
		// position.
		viewHolder.state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mcontext, AddressVerificationActivity.class);
				// The address id is passed under the extra key "tid".
				intent.putExtra("tid", list.get(position).getId());
				mcontext.startActivity(intent);
			}
		});
		
		return convertView;

	}

	/**
	 * Child views found once per inflated row and reused through the row's tag.
	 */
	public class ViewHolder {
		TextView content;
		ImageView address_imange;
		TextView state;
	}
}
