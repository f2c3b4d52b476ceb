package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syrerix.delta.MovieDetailsActivity;
import com.syrerix.delta.SerieDetailsActivity;

/**
 * Puts a loaded backdrop as the background of a details screen: kind 0 MovieDetailsActivity,
 * kind 1 SerieDetailsActivity.
 */
public final class BitmapTarget extends CustomTarget<Bitmap> {
    public final AppCompatActivity activity;
    public final int kind;

    public BitmapTarget(AppCompatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    private ImageView background() {
        // Any kind other than 0 is taken to be a SerieDetailsActivity; a mismatched activity
        // throws ClassCastException here.
        switch (kind) {
            case 0:
                return ((MovieDetailsActivity) activity).backgroundView;
            default:
                return ((SerieDetailsActivity) activity).background;
        }
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        background().setImageBitmap(resource);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        // Glide recycles the bitmap after this, so the view must let go of it.
        background().setImageDrawable(placeholder);
    }
}
