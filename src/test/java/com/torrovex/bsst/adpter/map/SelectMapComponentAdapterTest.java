/*
 * Builds a small component tree under a root that is not in the row list and checks the
 * single-choice adapter. Only the root's direct children count at first, and opening a child
 * inserts its children at the positions after it. Clicking the checkbox of a row that is already
 * selected unselects it and leaves no selected data.
 */
package com.torrovex.bsst.adpter.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.torrovex.bsst.R;
import com.torrovex.bsst.entity.map.MapComponentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The map's single-choice component tree: rows by adapter position, and unchecking the chosen row. */
@RunWith(RobolectricTestRunner.class)
public class SelectMapComponentAdapterTest {
	private final List<MapComponentEntity> rows = new ArrayList<>();

	/**
	 * Adds the node to the list the adapter receives, using its id as its name as well.
	 */
	private MapComponentEntity node(String id, String parentId) {
		MapComponentEntity e = new MapComponentEntity();
		e.setId(id);
		e.setName(id);
		e.setParentId(parentId);
		rows.add(e);
		return e;
	}

	@Test
	public void rowsCountFromZeroAndUncheckingClearsTheChoice() {
		MapComponentEntity root = new MapComponentEntity();
		root.setId("0");
		root.setParentId("");
		MapComponentEntity a = node("a", "0");
		MapComponentEntity a1 = node("a1", "a");
		node("b", "0");
		SelectMapComponentAdapter adapter = new SelectMapComponentAdapter(RuntimeEnvironment.getApplication(), rows, root);
		// Only a and b, the root's children, show; a1 stays hidden until a is opened.
		assertEquals(2, adapter.getCount());
		assertEquals("a", ((MapComponentEntity) adapter.getItem(0)).getId());
		assertEquals("b", ((MapComponentEntity) adapter.getItem(1)).getId());
		// Opening a puts a1 at position 1, between a and b.
		adapter.reverseChildOpen(a);
		a1.setSelected(true); // chosen before the list shows
		View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		// Clicking the checkbox of an already selected row must toggle it off rather than keep it
		// as the single choice.
		row.findViewById(R.id.cb_single).performClick();
		assertFalse(((CheckBox) row.findViewById(R.id.cb_single)).isChecked());
		assertFalse(a1.getSelected());
		assertNull(adapter.getSelectedData());
	}
}
