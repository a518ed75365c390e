/*
 * Shows one driver's details from the Info passed as the "item" extra. The displayed fields are
 * name, formatted distance, rating, service count, driving experience and avatar. onCreate must
 * run initView and build the image options before initlist, because initlist writes into those
 * views and uses the options. The order button dials the fixed service number and the back button
 * closes the screen.
 */
package com.lannotia.five;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;

/**
 * 司机的具体信息
 */
public class Information_drivers extends Activity {
	private Context context;
	private Button order_drivers;// 下订单
	private TextView names, distanse, rate, servers, age;// 姓名，距离
	private Info info;
	private String name_info, distanse_info, good_rate, server_times, age_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information_drivers);
		context = this;
		info = (Info) this.getIntent().getSerializableExtra("item");

		order_drivers = (Button) findViewById(R.id.order);

		// Assigned before initSetting, which adds the click listener to it.
		btn_back = (Button) findViewById(R.id.btn_back);
		initView();
		initSetting();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou)
				// 默认图片
				.showImageForEmptyUri(R.drawable.tou)
				// image本来为空时默认图片
				.showImageOnFail(R.drawable.tou)
				// 加载失败后的图片
				.cacheInMemory(true)
				// 图片是否缓存在内存中
				.cacheOnDisc(true)
				// 图片是否存储在手机缓存中
				.displayer(new RoundedBitmapDisplayer(5))// 设置圆角
				.build();
		initlist();
	}

	private void initView() {
		names = (TextView) findViewById(R.id.name_drivers);
		distanse = (TextView) findViewById(R.id.among);
		rate = (TextView) findViewById(R.id.goodrate);
		servers = (TextView) findViewById(R.id.server_info);
		age = (TextView) findViewById(R.id.age_info);
		imageView=(ImageView)findViewById(R.id.imageView);
	}

	private void initSetting() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		order_drivers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4000000000"));

				startActivity(intent);

			}
		});
	}

	private void initlist() {
		names.setText(info.getName());
		// Distances under 1000 are shown in metres as given. Larger ones are shown in kilometres
		// rounded half-up to two places; for example, 1234 becomes 1.234 and is shown as 1.23公里.
		if (info.getDst() < 1000.0) {
			distanse.setText("距我" + info.getDst() + "米");// 距离你的距离
		} else {
			double tendata = info.getDst() / 1000.0;
			double datatwo = new BigDecimal(tendata).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			distanse.setText("距我" + datatwo + "公里");
		}
		// Appends "%" as is, so the rate must already be a percentage value.
		rate.setText(info.getRate() + "%");
		servers.setText(info.getTimes());
		age.setText(info.getDrivingExp());
		String avatar = info.getImgAdd();
		if(!TextUtils.isEmpty(avatar)){
			// Backslashes in the stored path become forward slashes so the loader gets a valid
			// URI. An empty or null path shows the default avatar instead.
			ImageLoader.getInstance().displayImage(
					info.getImgAdd().replace("\\", "/"), imageView,
					options);
		}else{
			imageView.setImageResource(R.drawable.tou);
		}
		
	}

	private Button btn_back;
	private ImageView imageView;
	private DisplayImageOptions options;

}
