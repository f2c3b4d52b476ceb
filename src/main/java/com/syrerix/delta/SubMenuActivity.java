/*
 * Shows the child categories of one category as ViewPager pages, with the bouquet's background
 * behind them. A D-pad center press reads the current page's category and opens the live, movie or
 * series screen according to its type. The target gets the bouquet and that category as extras.
 * The pager shows neighbouring pages in its side padding, styled by PagerTransformer.
 */
package com.syrerix.delta;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import unnamed.Bouquet;
import unnamed.Category;
import unnamed.CategoryPagerAdapter;
import unnamed.IntentExtras;
import unnamed.PagerTransformer;

public class SubMenuActivity extends AppCompatActivity
{

    public Bouquet bouquet = null;
    public Category category = null;

    public ImageView background;

    /**
     * Copy of category.children in pager order, so the pager's current item index is also the
     * index into this list.
     */
    public final ArrayList<Category> categories = new ArrayList<>();
    public ViewPager viewPager;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the key-down of the center key is handled; its key-up and all other keys go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
            {
                int currentItem = viewPager.getCurrentItem();
                Category cat = categories.get(currentItem);
                Intent intent;
                // A null entry falls through to the default dispatch instead of opening anything.
                if (cat != null)
                {
                    // Open the screen matching the selected category's type
                    switch (cat.categoryType)
                    {
                        case 1:
                            intent = new Intent(SubMenuActivity.this, LivePlayer.class);
                            break;
                        case 2:
                            intent = new Intent(SubMenuActivity.this, MovieActivity.class);
                            break;
                        case 3:
                            intent = new Intent(SubMenuActivity.this, SerieActivity.class);
                            break;
                        default:
                            // An unknown type returns false without calling super, so the press is
                            // dropped.
                            return false;
                    }
                    intent.addFlags(0x10000);
                    // The extras use the keys "BOUQUET" and "CATEGORY", the same ones
                    // SerieActivity reads on older Android versions.
                    intent.putExtra("BOUQUET", bouquet);
                    intent.putExtra("CATEGORY", cat);
                    startActivity(intent);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            bouquet = (Bouquet) IntentExtras.getBouquetExtra(getIntent());
            category = (Category) IntentExtras.getCategoryExtra(getIntent());
        }
        else
        {
            bouquet = (Bouquet) getIntent().getSerializableExtra("BOUQUET");
            category = (Category) getIntent().getSerializableExtra("CATEGORY");
        }
        // Unlike SerieActivity, both extras are required here, since the background and the key
        // handler use the bouquet.
        if ((bouquet == null) || (category == null))
        {
            finish();
            return;
        }
        setContentView(R.layout.swipe_layout);
        background = findViewById(R.id.background);
        if ((bouquet.background != null) && (!bouquet.background.isEmpty()))
        {
            Glide.with(this).load(bouquet.background).into(background);
        }
        TextView title = findViewById(R.id.title);
        title.setText(category.name);
        categories.addAll(category.children);
        viewPager = findViewById(R.id.viewpager);
        // Up to 10 pages on each side of the current one stay created.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setClipToPadding(false);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Each side gets two fifths of the screen width as padding, e.g. 1920 px leaves 768 px per
        // side and a 384 px page. With clipToPadding off, neighbouring pages show in that padding.
        final int pageMargin = metrics.widthPixels * 2 / 5;
        viewPager.setPadding(pageMargin, 0, pageMargin, 0);
        viewPager.setPageTransformer(false, new PagerTransformer());
        // With no child categories the pager gets no adapter and shows nothing.
        if (!categories.isEmpty())
        {
            CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(this, 1);
            viewPager.setAdapter(categoryPagerAdapter);
        }
    }

}
