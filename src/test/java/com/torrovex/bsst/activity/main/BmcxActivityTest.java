/*
 * Drives bmcxActivity's expandable list with Robolectric. rows reads the shown rows as Element
 * texts, tap clicks a row through the ListView shadow, and the tests compare the row list after
 * each tap. A third test checks that destroying the screen unregisters it from EventBus and
 * removes one broadcast receiver.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.entity.main.Element;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** The convenience tree; a tap on a parent opens or closes its children. */
public class BmcxActivityTest extends PortalTest {

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Each adapter item is an Element, and its content text is what the row shows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Element) list.getAdapter().getItem(i)).getContentText());
		return out;
	}

	private static void tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	@Test
	public void tappingAParentOpensAndClosesItsChildren() {
		bmcxActivity a = Robolectric.buildActivity(bmcxActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.treeview);
		assertEquals("[日常生活, 交通及出入境]", rows(list).toString());
		tap(list, 0);
		// The three children are inserted right after their parent, ahead of the next top-level
		// row.
		assertEquals("[日常生活, 水费查询, 电话查询, 彩票查询, 交通及出入境]", rows(list).toString());
		tap(list, 0);
		assertEquals("[日常生活, 交通及出入境]", rows(list).toString());
	}

	@Test
	public void eachParentOpensInPlaceAndLeavesDoNothing() {
		bmcxActivity a = Robolectric.buildActivity(bmcxActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.treeview);
		// Opening 交通及出入境 first puts its three children at the end. Opening 日常生活 then inserts its
		// own children in front of them.
		tap(list, 1);
		tap(list, 0);
		assertEquals("[日常生活, 水费查询, 电话查询, 彩票查询, 交通及出入境, 菜单1, 菜单2, 菜单3]", rows(list).toString());
		// Position 2 is 电话查询, a child with no children, so the count stays 8.
		tap(list, 2);
		assertEquals(8, list.getAdapter().getCount());
		// After the insert, 交通及出入境 sits at position 4, and tapping it removes only its own three
		// children.
		tap(list, 4);
		assertEquals("[日常生活, 水费查询, 电话查询, 彩票查询, 交通及出入境]", rows(list).toString());
	}

	@Test
	public void leavingTheScreenDropsItsReceiverAndEventBusRegistration() {
		ActivityController<bmcxActivity> c = Robolectric.buildActivity(bmcxActivity.class).setup();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The receiver count is taken after setup, so the check measures only what destroy
		// removes.
		int receivers = app.getRegisteredReceivers().size();
		assertTrue(EventBus.getDefault().isRegistered(c.get()));
		c.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(c.get()));
		assertEquals(receivers - 1, app.getRegisteredReceivers().size());
	}
}
