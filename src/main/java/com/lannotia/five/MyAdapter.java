/*
 * Supplies list rows for a collection of Info records. setData swaps in the backing list, getCount
 * and getItem read it, and getView fills an item layout with each record's name, service count,
 * driving age, distance, rate and head picture. Head pictures load asynchronously through the
 * shared ImageLoader, using one set of display options built in the constructor.
 */
package com.lannotia.five;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

	private ArrayList<Info> list = null;
	private LayoutInflater layoutInflater;
	private Context context;
	private DisplayImageOptions options;

	public MyAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		list = new ArrayList<Info>();

		// The stub, empty-URI and failure images all use the same drawable, and bitmaps are drawn
		// with a corner radius of 5.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.tou) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.tou) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 启用内存缓存
				.cacheOnDisc(true) // 启用外存缓存
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	/**
	 * Stores the caller's list reference and does not notify observers, so the caller must call
	 * notifyDataSetChanged for the list to redraw; getCount calls size on it, so null cannot be
	 * passed.
	 */
	public void setData(ArrayList<Info> list) {
		this.list = list;
		Log.e("Myadapter", "list=" + list);
	}

	@Override
	public int getCount() {

		Log.e("Myadapter", "list=" + list.size());
		return list.size();
	}

	@Override
	public Info getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// A recycled row is reused as is, and its child views are looked up and overwritten, so
		// every field below must be set on every call or a previous row's data would show.
		if (convertView == null) {
			v = layoutInflater.inflate(R.layout.item, null);
		}
		TextView name_driver = (TextView) v.findViewById(R.id.D_names);
		ImageView view = (ImageView) v.findViewById(R.id.star);
		TextView Server_times = (TextView) v.findViewById(R.id.times);
		TextView driver_age = (TextView) v.findViewById(R.id.D_age);
		TextView distanse = (TextView) v.findViewById(R.id.juli);
		TextView rates = (TextView) v.findViewById(R.id.rates);
		ImageView photo = (ImageView) v.findViewById(R.id.head_pic);
		name_driver.setText(list.get(position).getName());

		Server_times.setText("代驾次数:" + list.get(position).getTimes());
		driver_age.setText("驾龄:" + list.get(position).getDrivingExp());
		Log.e("Myadapter", "list.dst=" + list.get(position).getDst());
		Log.e("Myadapter", "distanse=" + distanse);
		// Under 1000 the raw value is shown in metres. Otherwise it is converted to kilometres and
		// rounded half-up to two places, e.g. 1536 gives "1.54 公里" and 2500 gives "2.5
		// 公里".
		if (list.get(position).getDst() < 1000.0) {
			distanse.setText(list.get(position).getDst() + " 米");
		} else {
			double tendata = list.get(position).getDst() / 1000.0;
			BigDecimal bd = new BigDecimal(tendata);
			double datatwo = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			distanse.setText(datatwo + " 公里");
		}
		rates.setText(list.get(position).getRate() + "%");
		// A null or empty address falls back to the default drawable, which also replaces any
		// picture left on a recycled row; otherwise backslashes become forward slashes before
		// loading.
		if (!TextUtils.isEmpty(list.get(position).getImgAdd())) {
			String url = list.get(position).getImgAdd().replace("\\", "/");
			ImageLoader.getInstance().displayImage(url, photo, options);
		} else {
			photo.setImageResource(R.drawable.tou);

		}

		return v;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
