/*
 * Checks that the individuation screen lists the labels of its groups and that a tap moves one
 * label between the body and the chosen area, then back again.
 */
package com.torrovex.bsst.temp.activity;

import static com.torrovex.bsst.activity.main.PersonalCustomizationActivityTest.texts;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Individuation: the labels of the four groups, moved into 定制 and back by a tap. */
public class IndividuationActivityTest extends PortalTest {

	@Test
	public void aTapMovesALabelIntoTheChoiceAndBack() throws Exception {
		IndividuationActivity screen = Robolectric.buildActivity(IndividuationActivity.class).setup().get();
		ViewGroup body = (ViewGroup) screen.findViewById(R.id.fl_activity_main_individuation_body);
		ViewGroup chosen = (ViewGroup) screen.findViewById(R.id.fl_activity_main_individuation_dingzhi);
		// Labels load asynchronously, so the test waits until the body has any.
		assertTrue(idleUntil(() -> body.getChildCount() > 0));
		String all = texts(body);
		assertTrue(all, all.startsWith("办事,社会保障,社保查询,医保缴费,养老金测算,住房公积金,"));
		assertTrue(all, all.contains(",政务,政务公开,政策文件,") && all.contains(",交通,出行服务,") && all.contains(",生活,食品安全,"));
		assertTrue(all, !all.contains("户籍迁移") && !all.contains("绑定账号管理") && !all.contains("个人中心"));

		// Child 2 holds 社保查询, the third text of the body as listed above.
		body.getChildAt(2).performClick();
		assertEquals("社保查询,", texts(chosen));
		assertEquals(all.replace(",社保查询,", ","), texts(body));
		chosen.getChildAt(0).performClick();
		assertEquals("", texts(chosen));
		// A label that is moved back is appended at the end of the body, not returned to its old
		// place.
		assertEquals(all.replace(",社保查询,", ",") + "社保查询,", texts(body));
	}
}
