/*
 * Shows one driver's details, received from the map's marker tap as string extras result0 to
 * result5: name, distance in metres, service count, rating, driving experience and avatar path.
 * onCreate reads the extras and then calls initView, initdata and initSetting in that order, since
 * the last two use the views that initView looks up. The call button dials a fixed number rather
 * than the driver's own.
 */
package com.lannotia.five;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;

public class info_icon extends Activity {
	private String name_info;
	private String distanse_info;
	private String server_times;
	private String good_rate;
	private String age_info;
	private ImageView image;
	private TextView names;
	private TextView distanse;
	private TextView rate;
	private TextView servers;
	private TextView age;
	private String image_str;
	private Button order_drivers;
	private Button btn_back;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_icon);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
				.build();
		// 接收数据
		Intent intent = getIntent();
		name_info = intent.getStringExtra("result0");
		distanse_info = intent.getStringExtra("result1");
		server_times = intent.getStringExtra("result2");
		good_rate = intent.getStringExtra("result3");
		age_info = intent.getStringExtra("result4");
		image_str = intent.getStringExtra("result5");
		initView();
		initdata();
		initSetting();
	}

	private void initView() {
		image = (ImageView) findViewById(R.id.image);
		names = (TextView) findViewById(R.id.name_drivers);
		distanse = (TextView) findViewById(R.id.among);
		rate = (TextView) findViewById(R.id.goodrate);
		servers = (TextView) findViewById(R.id.server_info);
		age = (TextView) findViewById(R.id.age_info);

		order_drivers = (Button) findViewById(R.id.order);
		btn_back = (Button) findViewById(R.id.btn_back);

	}

	private void initdata() {
		names.setText(name_info);
		// The distance extra must be a parsable number, since a null or non-numeric value makes
		// parseDouble throw. Below 1000 the value is shown as metres unchanged, so 850.0 gives
		// 距我850.0米. Otherwise it is divided by 1000 and rounded half-up to two places, so 2567.0
		// gives 2.567, shown as 距我2.57公里.
		double dis = Double.parseDouble(distanse_info);
		if (dis < 1000) {
			distanse.setText("距我" + dis + "米");
		} else {
			double tendata = dis / 1000;
			double datatwo = new BigDecimal(tendata).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			distanse.setText("距我" + datatwo + "公里");
		}
		// The server's rating gets a percent sign, so "98" shows as 98%.
		rate.setText(good_rate + "%");
		servers.setText(server_times);
		age.setText(age_info);
		if (!TextUtils.isEmpty(image_str)) {
			// Backslashes in the path are turned into forward slashes, as for the map markers.
			ImageLoader.getInstance().displayImage(image_str.replace("\\", "/"),
					image, options);
		} else {
			image.setImageResource(R.drawable.tou);
		}
	}

	private void initSetting() {
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		order_drivers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 拨打号码
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
				
			}
		});
	}
}
