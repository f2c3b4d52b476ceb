/*
 * Tests CategoryLoadTask against category data, either from Host's stub or from a local HttpServer
 * that answers every request with one fixed body. The second test shows that an incomplete entry
 * ends the load, keeping the entries before it and leaving the menu's pager without an adapter.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syrerix.delta.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class CategoryLoadTaskTest {
	@Test
	public void bouquetTypesOneToThreeLoadTheirTypesCategories() throws Exception {
		Host.stub();
		// Built but not set up, so onCreate does not run and loadData is called on the test
		// thread.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).get();
		for (int t = 0; t < 3; t++) {
			menu.bouquet = Global.bouquets.get(t);
			assertTrue(new CategoryLoadTask(menu).loadData());
			// Bouquets 0, 1 and 2 are expected to end with a category of type 1, 2 and 3.
			assertEquals(t + 1, menu.categories.get(menu.categories.size() - 1).categoryType);
		}
	}

	@Test
	public void aBadEntryEndsTheLoadKeepingEarlierEntries() throws Exception {
		// The first entry is complete, the second lacks type, name and icon, and the third's child
		// has only an id; this one body answers both the category load and the channel load below.
		byte[] body = ("[{'id':1,'type':'radio','name':'A','icon':'a','list':[{'id':11,'name':'B','icon':'b'}]},"
			+ "{'id':2,'list':[{'id':12,'name':'C','icon':'c'}]},{'id':1,'list':[{'id':13}]}]").getBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		System.setProperty("delta.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			MenuActivity menu = menu(3);
			// Only the first entry survives, its child with type 0, and the failed load leaves the
			// pager without an adapter.
			assertEquals(1, menu.categories.size());
			assertEquals(0, menu.categories.get(0).children.get(0).categoryType);
			assertNull(menu.pager.getAdapter());
			Category category = new Category();
			category.id = 1;
			// For category 1 the channel load is expected to keep one channel, the child with icon
			// b, and report failure.
			assertFalse(new CategoryLoadTask(null, category).loadData());
			assertEquals(1, category.channels.size());
			assertEquals("b", category.channels.get(0).icon);
		} finally {
			server.stop(0);
			// Points the app back at the stub's address.
			System.setProperty("delta.server", Host.stub().url());
		}
	}

	/** Its task run to the end. */
	private static MenuActivity menu(int bouquet) {
		Host.login(null);
		// Runs AsyncTask background work inline on the calling thread; idling the looper then
		// delivers the results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("BOUQUET", Global.bouquets.get(bouquet))).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}
}
