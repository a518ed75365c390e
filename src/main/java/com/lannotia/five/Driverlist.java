/*
 * Shows the list of drivers held in Info.infos and opens a driver's detail screen when a row is
 * tapped, passing the chosen Info as the "item" extra. onCreate sets the layout first, binds the
 * adapter to the shared list, then wires the title-bar buttons in initSetting, which needs the
 * inflated views. The back button closes the screen, call_400 dials a fixed number and btn_right
 * opens people_center. initList can rebuild the list from a JSON string, but onCreate never calls
 * it.
 */
package com.lannotia.five;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lannotia.five.people.people_center;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Driverlist extends Activity {

	private static final String TAG = MainActivity.class.getName();
	private Context context;
	private String jsonString;
	private ArrayList<Info> datalist;
	private ListView listview;
	private MyAdapter adapter;
	private ProgressDialog dialog;// 提示进度的对话框
	private Button call_400, btn_back;
	private Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_driver);
		context = this;

		datalist = (ArrayList<Info>) this.getIntent().getSerializableExtra(
				"result");

		listview = (ListView) findViewById(R.id.listView);

		dialog = new ProgressDialog(this);// 初始化一个对话框
		dialog.setTitle("提示");// 设置标题
		dialog.setMessage("正在下载，请稍后...");// 设置对话框信息

		adapter = new MyAdapter(context);
		// Reads the same "result" key as a String; it is only logged here and is the input
		// initList would parse.
		jsonString = this.getIntent().getStringExtra("result");

		Log.i("Driverlist", "jsonstring=" + jsonString);

		datalist = (ArrayList<Info>) Info.infos;

		// The adapter and the click listener share this one list object, so a row's position
		// always indexes the Info that row shows.
		adapter.setData(datalist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Info info = datalist.get(position);
				Intent intent = new Intent(Driverlist.this,
						Information_drivers.class);
				// Information_drivers reads this back with getSerializableExtra("item"), so Info
				// must stay Serializable.
				intent.putExtra("item", info);
				startActivity(intent);
			}
		});

		initSetting();
	}

	/**
	 * Decodes each element of the JSON array into an Info with Gson and appends it to a new list.
	 * A null string leaves datalist unchanged, and a JSONException stops parsing but keeps the
	 * items already added.
	 */
	private void initList() {

		if (jsonString == null) {

		} else {
			datalist = new ArrayList<Info>();
			try {
				JSONArray jsonArraydata = new JSONArray(jsonString);
				for (int i = 0; i < jsonArraydata.length(); i++) {
					Gson gson = new Gson();
					Info infodata = gson.fromJson(jsonArraydata.get(i)
							.toString(), Info.class);
					datalist.add(infodata);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void onMessage() {

	}

	private void initSetting() {
		btn_back = (Button) findViewById(R.id.btn_back);
		call_400 = (Button) findViewById(R.id.call_400);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		call_400.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, so the app
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4000000000"));

				startActivity(intent);

			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, people_center.class);
				startActivity(intent);

			}
		});
	}

};
