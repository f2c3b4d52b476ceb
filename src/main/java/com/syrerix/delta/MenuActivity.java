/*
 * Shows the categories of one bouquet as a centred, swipeable carousel and opens the chosen
 * category when the D-pad centre key is pressed. The bouquet comes from the intent extras; without
 * it the activity closes before any layout is set. categories starts empty, and dispatchKeyEvent
 * reads the entry at the pager's current position.
 */
package com.syrerix.delta;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import unnamed.Category;
import unnamed.CategoryLoadTask;
import unnamed.Bouquet;
import unnamed.IntentExtras;
import unnamed.PagerTransformer;

public class MenuActivity extends AppCompatActivity {

	public ImageView backgroundView;
	public final ArrayList<Category> categories = new ArrayList<>();
	public Bouquet bouquet = null;
	public ViewPager pager;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// From API 33 a typed helper reads the extra; older versions read the Serializable extra
		// under BOUQUET, the same key the intents below write.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			bouquet = (Bouquet) IntentExtras.getBouquetExtra(getIntent());
		}
		else
		{
			bouquet = (Bouquet) getIntent().getSerializableExtra("BOUQUET");
		}

		if (bouquet == null)
		{
			finish();
			return;
		}

		setContentView(R.layout.swipe_layout);

		backgroundView = findViewById(R.id.background);
		((TextView) findViewById(R.id.title)).setText(bouquet.title);
		pager = findViewById(R.id.viewpager);

		// The bouquet's own background wins, Global.bg_main is the fallback, and with neither the
		// layout's default stays.
		if (bouquet.background != null && !bouquet.background.isEmpty())
		{
			Glide.with(this).load(bouquet.background).into(backgroundView);
		}
		else
		{
			if (Global.bg_main != null && !Global.bg_main.isEmpty())
			{
				Glide.with(this).load(Global.bg_main).into(backgroundView);
			}
		}

		new CategoryLoadTask(this).execute();

		// Padding of two fifths of the width on each side leaves the middle fifth for the current
		// page: a 1920 px screen gets 768 px each side and a 384 px page, and neighbours stay
		// visible because clipping to padding is off.
		pager.setOffscreenPageLimit(10);
		pager.setClipToPadding(false);
		pager.setPadding(getResources().getDisplayMetrics().widthPixels * 2 / 5, 0, getResources().getDisplayMetrics().widthPixels * 2 / 5, 0);
		pager.setPageTransformer(false, new PagerTransformer());

	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event)
	{

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				// The pager position is used as an index into categories, so both must stay the
				// same size; before the categories have loaded no category is chosen.
				Category category = categories.isEmpty() ? null : categories.get(pager.getCurrentItem());
				if (category != null)
				{
					// A category without children opens a screen chosen by categoryType: 1 for
					// LivePlayer, 2 for MovieActivity, 3 for SerieActivity. Any other type returns
					// false without passing the key to super.
					if (category.children.isEmpty())
					{
						Intent intent;
						switch (category.categoryType)
						{
							case 1:
								intent = new Intent(MenuActivity.this, LivePlayer.class);
								break;
							case 2:
								intent = new Intent(MenuActivity.this, MovieActivity.class);
								break;
							case 3:
								intent = new Intent(MenuActivity.this, SerieActivity.class);
								break;
							default:
								return false;
						}

						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("BOUQUET", bouquet);
						intent.putExtra("CATEGORY", category);
						startActivity(intent);

					}
					else
					{
						// A category with children opens a submenu carrying the same bouquet and
						// category extras.
						Intent intent = new Intent(MenuActivity.this, SubMenuActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("BOUQUET", bouquet);
						intent.putExtra("CATEGORY", category);
						startActivity(intent);
					}
					return true;
				}
			}
		}

		// Key-up events, other keys and presses with no category go to default dispatch, so pager
		// navigation still works.
		return super.dispatchKeyEvent(event);
	}

}
