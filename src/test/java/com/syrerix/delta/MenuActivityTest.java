/*
 * Tests of the category carousels in MenuActivity and SubMenuActivity for bouquet 3. sport()
 * builds the menu and waits for its two pages. assertPages checks their names and scale, and opens
 * sends key presses and checks the screen started and its category id. A category with children
 * opens a sub-menu, and one without opens a list screen of its type.
 */
package com.syrerix.delta;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import start.Host;
import unnamed.Category;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	@Test
	public void showsTheBouquetsCategoriesAndOpensByType() throws Exception {
		MenuActivity menu = sport();
		assertPages(menu.pager, "Sports", "Action");
		// RIGHT centres the second page, Action with id 5, and CENTER opens it in MovieActivity
		// with the bouquet passed on.
		Intent intent = opens(menu, MovieActivity.class, 5, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
		assertSame(menu.bouquet, intent.getSerializableExtra("BOUQUET"));
	}

	@Test
	public void aCategoryWithChildrenOpensTheirCarousel() throws Exception {
		// Sports, id 2, has children, so CENTER on it opens SubMenuActivity.
		Intent intent = opens(sport(), SubMenuActivity.class, 2, KEYCODE_DPAD_CENTER);
		SubMenuActivity sub = Robolectric.buildActivity(SubMenuActivity.class, intent).setup().get();
		assertPages(sub.viewPager, "Football", "Motorsport");
		opens(sub, LivePlayer.class, 22, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
	}

	@Test
	public void theCentreKeyBeforeTheCategoriesLoadOpensNothing() {
		Host.login(null);
		// The executor drops every task, so the categories never load and the pager stays empty.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("BOUQUET", Global.bouquets.get(3))).setup().get();
		shadowOf(menu).clearNextStartedActivities();
		menu.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_CENTER));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	private static MenuActivity sport() {
		Host.login(null);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("BOUQUET", Global.bouquets.get(3))).setup().get();
		// Both pages must be laid out before keys move between them.
		Host.runUntil(() -> menu.pager.getChildCount() == 2);
		return menu;
	}

	/** The centred page at full size, its neighbour at 80 %. */
	private static void assertPages(ViewGroup pager, String... names) {
		for (int i = 0; i < 2; i++) {
			View page = pager.getChildAt(i);
			assertEquals(names[i], ((TextView) page.findViewById(R.id.page_name)).getText().toString());
			// Page 0 has a scale of 1 and page 1 a scale of 0.8, within 0.01.
			assertEquals(1 - .2f * i, page.getScaleX(), .01f);
		}
	}

	/** The keys on the activity start the screen with the category. */
	private static Intent opens(Activity activity, Class<?> screen, int category, int... keys) {
		// Only presses are sent, with no releases; that is enough to start the next screen.
		for (int key : keys) {
			activity.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, key));
		}
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(category, ((Category) intent.getSerializableExtra("CATEGORY")).id);
		return intent;
	}
}
