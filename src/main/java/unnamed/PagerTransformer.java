package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Carousel look: the centred page at full size and opacity, its neighbours shrunk to 80 % and
 * faded to half by their distance from the centre.
 */
public final class PagerTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        // ViewPager measures position from its left padding; the screens pad both sides so the
        // centred page is the one at paddingLeft / clientWidth.
        ViewPager pager = (ViewPager) page.getParent();
        int clientWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        // Example: a width of 1000 with padding of 100 on each side gives clientWidth 800 and a
        // centre of 0.125.
        float centre = (float) pager.getPaddingLeft() / clientWidth;
        // Capped at 1, so pages farther out shrink no more than the nearest neighbours do.
        float distance = Math.min(Math.abs(position - centre), 1f);
        // At distance 1 the page is at 0.8 scale and 0.5 alpha; the centred page is at 1 and 1.
        float scale = 1f - 0.2f * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * distance);
    }
}
