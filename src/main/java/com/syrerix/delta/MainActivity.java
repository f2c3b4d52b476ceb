/*
 * Builds the home screen from values already in Global: an optional Glide background, a message
 * text, and a clickable view for each bouquet. Settings and the three favourite lists share
 * MainClickListener with codes 0 to 3, and a DelayTimer starts after setup.
 */
package com.syrerix.delta;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import unnamed.Bouquet;
import unnamed.DelayTimer;
import unnamed.MainClickListener;
import unnamed.BouquetClickListener;

public class MainActivity extends AppCompatActivity {

	public ImageView backgroundView;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		backgroundView = findViewById(R.id.background);

		if (Global.bg_main != null && !Global.bg_main.isEmpty())
		{
			Glide.with(this).load(Global.bg_main).into(backgroundView);
		}

		((TextView) findViewById(R.id.main_message)).setText(Global.msg);

		findViewById(R.id.btn_config).setOnClickListener(new MainClickListener(this, 0));

		// Each bouquet.id must name a view in activity_main, since findViewById resolves it
		// against this layout.
		for (Bouquet bouquet : Global.bouquets)
		{
			findViewById(bouquet.id).setOnClickListener(new BouquetClickListener(this, bouquet, 0));
		}

		findViewById(R.id.btn_fav_live).setOnClickListener(new MainClickListener(this, 1));
		findViewById(R.id.btn_fav_movies).setOnClickListener(new MainClickListener(this, 2));
		findViewById(R.id.btn_fav_series).setOnClickListener(new MainClickListener(this, 3));

		// Initial D-pad focus goes to the TV button.
		findViewById(R.id.btn_tv).requestFocus();

		new DelayTimer(this, 500, 500, 1).start();

	}

}
