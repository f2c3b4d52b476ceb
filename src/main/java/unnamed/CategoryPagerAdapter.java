/*
 * Serves ViewPager pages from the category list that the owning activity holds, reading it again
 * on every call rather than copying it. Each page view doubles as its own key, so instantiateItem,
 * destroyItem and isViewFromObject stay consistent by identity.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.syrerix.delta.MenuActivity;
import com.syrerix.delta.R;
import com.syrerix.delta.SubMenuActivity;

import java.util.List;

/**
 * Carousel pages, one per category (icon and name): mode 0 MenuActivity's categories, mode 1
 * SubMenuActivity's.
 */
public final class CategoryPagerAdapter extends PagerAdapter {
    public final int mode;
    public final AppCompatActivity activity;

    public CategoryPagerAdapter(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The cast follows mode: any mode other than 0 expects a SubMenuActivity, and a mismatch
     * throws ClassCastException.
     */
    public final List<Category> getCategories() {
        switch (this.mode) {
            case 0: {
                return ((MenuActivity) activity).categories;
            }
            default: {
                return ((SubMenuActivity) activity).categories;
            }
        }
    }

    @Override
    public final int getCount() {
        // Reads the activity's live list, so when that list changes the pager must be told through
        // notifyDataSetChanged, as PagerAdapter requires.
        return getCategories().size();
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        Category category = getCategories().get(position);
        // Inflated without attaching so that the explicit addView below adds the page exactly
        // once.
        View page = activity.getLayoutInflater().inflate(R.layout.category_page, container, false);
        // A null or failing icon shows default_stream instead.
        Glide.with(activity).load(category.icon).error(R.drawable.default_stream).into((ImageView) page.findViewById(R.id.page_icon));
        ((TextView) page.findViewById(R.id.page_name)).setText(category.name);
        container.addView(page);
        // The view itself is the key, which is why isViewFromObject compares by identity and
        // destroyItem casts it back to a View.
        return page;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
