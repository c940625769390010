/*
 * Drives AccountBindingActivity and AlterBindingActivity against the test portal. The list is
 * opened from the Me page or directly, and a row tap starts AlterBindingActivity for a result.
 * That activity is built from the captured intent, filled in and pressed. After each change the
 * test hands a result back to the list and waits for the row states to show it. Logged-out taps
 * raise a login prompt whose buttons either start the login screen or close the list.
 */
package com.torrovex.bsst.temp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.fragment.main.MyFragmentNewTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account bindings: the list of bindable accounts and binding, changing and unbinding one. */
public class AccountBindingActivityTest extends PortalTest {
	/**
	 * The list activity under test, read by every helper. It is assigned by each test or by
	 * tapLoggedOut, so helpers must run after that.
	 */
	private AccountBindingActivity list;

	/** The rows' texts of the given id, each followed by a comma. */
	private String rows(int id) {
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_activity_main_account_binding);
		StringBuilder b = new StringBuilder();
		// Only laid-out rows are read; the binding list has three, giving e.g. "已绑定,未绑定,未绑定,".
		for (int i = 0; i < rv.getChildCount(); i++) {
			b.append(((TextView) rv.getChildAt(i).findViewById(id)).getText()).append(',');
		}
		return b.toString();
	}

	private boolean states(String expected) {
		return rows(R.id.tv_item_account_binding_adapter_status).equals(expected);
	}

	private Intent tapRow(int i) {
		((RecyclerView) list.findViewById(R.id.rv_activity_main_account_binding)).getChildAt(i).performClick();
		// A row starts AlterBindingActivity for a result; the intent is returned so it can be
		// replayed and later matched when the result comes back.
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	/** Taps a row, runs AlterBindingActivity as started, presses the button and hands its result back to the list. */
	private void alter(int row, String user, String password, int button, String toast) throws Exception {
		Intent intent = tapRow(row);
		AlterBindingActivity alter = Robolectric.buildActivity(AlterBindingActivity.class, intent).setup().get();
		((EditText) alter.findViewById(R.id.et_activity_main_alter_binding_user)).setText(user);
		((EditText) alter.findViewById(R.id.et_activity_main_alter_binding_password)).setText(password);
		alter.findViewById(button).performClick();
		// The alter screen finishes itself once the portal has answered, so waiting for
		// isFinishing is waiting for the reply.
		assertTrue(idleUntil(alter::isFinishing));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// RESULT_CANCELED is handed back, so the reload checked afterwards cannot hinge on
		// RESULT_OK.
		shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void bindChangeAndUnbindAnAccount() throws Exception {
		logIn();
		MainActivity main = MyFragmentNewTest.openTab(5);
		list = Robolectric.buildActivity(AccountBindingActivity.class,
				MyFragmentNewTest.tap(main, MyFragmentNewTest.row(main, "账号绑定管理"))).setup().get();
		// Once loaded, the demo user starts with only the first account bound.
		assertTrue(idleUntil(() -> states("已绑定,未绑定,未绑定,")));
		assertEquals("公积金账号,社保账号,交通违章账号,", rows(R.id.tv_item_account_binding_adapter_name));

		// Row 1 is the second account ("社保账号"); binding it flips its state, and the portal records
		// it under the demo user.
		alter(1, "me_sb", "pw1", R.id.tv_activity_main_alter_binding_binding, "绑定成功");
		assertTrue(idleUntil(() -> states("已绑定,已绑定,未绑定,")));
		assertTrue(portal.log().contains("bound sb account me_sb to demo"));
		alter(1, "me_sb2", "pw2", R.id.tv_activity_main_alter_binding_alter, "修改成功！");
		// Each retry taps row 1 again and reads the extras on the new intent. It repeats until the
		// list has reloaded with the changed user name and password.
		assertTrue(idleUntil(() -> {
			Intent changed = tapRow(1);
			return "me_sb2".equals(changed.getStringExtra("userName")) && "pw2".equals(changed.getStringExtra("password"));
		}));
		alter(1, "me_sb2", "pw2", R.id.tv_activity_main_alter_binding_unbinding, "解绑成功！");
		assertTrue(idleUntil(() -> states("已绑定,未绑定,未绑定,")));
		for (String path : new String[]{"portal/binding/queryById", "SDBST/sys/userOthers/saveuserOthers", "SDBST/binding/update", "SDBST/binding/delete"}) {
			assertTrue(path, portal.log().contains("POST https://" + (path.startsWith("portal") ? "portal" : "bst") + ".example:8082/" + path));
		}
	}

	/** Taps a row while logged out and answers the login prompt with the given button. */
	private void tapLoggedOut(int button) throws Exception {
		// Built without logIn, so every row is unbound.
		list = Robolectric.buildActivity(AccountBindingActivity.class).setup().get();
		assertTrue(idleUntil(() -> states("未绑定,未绑定,未绑定,")));
		((RecyclerView) list.findViewById(R.id.rv_activity_main_account_binding)).getChildAt(0).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		idleUntil(() -> true);
	}

	@Test
	public void loggedOutATapAsksToLogInAndTheListReloadsAfterLogin() throws Exception {
		tapLoggedOut(DialogInterface.BUTTON_POSITIVE);
		Intent login = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		logIn();
		// Logging in before the result comes back is what makes the list reload instead of
		// closing.
		shadowOf(list).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(idleUntil(() -> states("已绑定,未绑定,未绑定,")));
		assertFalse(list.isFinishing());
	}

	@Test
	public void closingTheLoginPromptOrNotLoggingInLeavesTheList() throws Exception {
		tapLoggedOut(DialogInterface.BUTTON_NEGATIVE);
		// The negative button closes the list at once.
		assertTrue(list.isFinishing());
		// A second list is built; accepting the prompt but returning without a login also closes
		// it.
		tapLoggedOut(DialogInterface.BUTTON_POSITIVE);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(list.isFinishing());
	}

	@Test
	public void theBindingScreenNeedsBothFieldsAndShowsARefusal() throws Exception {
		logIn();
		AlterBindingActivity alter = Robolectric.buildActivity(AlterBindingActivity.class,
				new Intent().putExtra("isBinding", false).putExtra("tag", "gjj").putExtra("title", "公积金账号")).setup().get();
		assertEquals(View.GONE, alter.findViewById(R.id.ll_activity_main_alter_binding_alter).getVisibility());
		((EditText) alter.findViewById(R.id.et_activity_main_alter_binding_user)).setText("me");
		alter.findViewById(R.id.tv_activity_main_alter_binding_binding).performClick();
		// With the password still empty, the request is refused locally with a prompt to fill both
		// fields.
		assertEquals("请先填写第三方账号和密码", ShadowToast.getTextOfLatestToast());
		EditText password = (EditText) alter.findViewById(R.id.et_activity_main_alter_binding_password);
		password.setText("pw");
		alter.findViewById(R.id.tv_activity_main_alter_binding_binding).performClick();
		// With both fields filled, the request reaches the portal, which refuses it; the screen
		// stays open.
		assertTrue(idleUntil(() -> "绑定失败,请稍候再试！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(alter.isFinishing());
		alter.findViewById(R.id.tv_activity_main_alter_binding_status).performClick();
		// Each press of the status control switches the password field between visible text and
		// masked password input.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		alter.findViewById(R.id.tv_activity_main_alter_binding_status).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
	}

	@Test
	public void aRefusedChangeOrUnbindKeepsTheScreen() throws Exception {
		// a binding that is gone from the portal meanwhile
		AlterBindingActivity alter = Robolectric.buildActivity(AlterBindingActivity.class, new Intent().putExtra("isBinding", true)
				.putExtra("tag", "gjj").putExtra("title", "公积金账号").putExtra("id", "b-gone").putExtra("userName", "me").putExtra("password", "pw"))
				.setup().get();
		alter.findViewById(R.id.tv_activity_main_alter_binding_alter).performClick();
		// The change for "b-gone" fails, and so does the unbind after it; neither failure closes
		// the screen.
		assertTrue(idleUntil(() -> "修改失败,请稍候再试！".equals(ShadowToast.getTextOfLatestToast())));
		alter.findViewById(R.id.tv_activity_main_alter_binding_unbinding).performClick();
		assertTrue(idleUntil(() -> "解绑失败,请稍候再试！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(alter.isFinishing());
	}
}
