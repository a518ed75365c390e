/*
 * Feeds a ListView one row per Poidata, filling poi_item's name and address views. The adapter
 * keeps the caller's list itself, not a copy, so count and rows follow later changes to it. Each
 * item's id is its position.
 */
package com.lannotia.five.people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotia.five.R;

import java.util.List;

/**
 * 地点列表, 每行一个地点的名称和地址
 */
public class PoiAdapter extends BaseAdapter {

	private List<Poidata> list;
	private LayoutInflater layoutInflater;

	public PoiAdapter(Context context, List<Poidata> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Poidata getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is refilled, not inflated again; both text views are set on every call,
		// so no stale text stays.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.poi_item, null);
		}
		((TextView) v.findViewById(R.id.poi_name)).setText(list.get(position).getName());
		((TextView) v.findViewById(R.id.poi_address)).setText(list.get(position).getAddress());
		return v;
	}
}
