/*
 * Covers the people-centre screens. The centre shows the saved number, opens the agreement, and
 * logs out after a confirm dialog: the number is cleared, the centre closes, the map opens and a
 * toast shows. Cancelling the dialog changes nothing. prise opens the agreement and closes. The
 * agreement and history screens are checked only for what their layouts show.
 */
package com.lannotia.five;

import static com.lannotia.five.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotia.five.people.Historyorder;
import com.lannotia.five.people.people_center;
import com.lannotia.five.people.person_protocol;
import com.lannotia.five.people.prise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/** The screen's layout, under the window's content. */
	static ViewGroup shown(Activity screen) {
		// android.R.id.content is the frame that holds the setContentView layout; its first child
		// is that layout's root.
		return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the dialog button posted, so its effects show before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void peopleCentreShowsTheNumberAndLogsOut() {
		login("13900000010");
		// No fix is needed, since only the people button is used.
		WeDaiJia map = open(WeDaiJia.class, new Intent());
		click(map, R.id.btn_people);
		people_center people = next(map, people_center.class);
		assertEquals("13900000010", text(people, R.id.vip));
		click(people, R.id.button1);
		next(people, person_protocol.class);
		click(people, R.id.unlogin);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", saved("savename", "mobile"));
		assertTrue(people.isFinishing());
		// The map is started even as the centre finishes, so this start is checked after
		// isFinishing.
		next(people, WeDaiJia.class);
		assertEquals("我已退出", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledLogoutChangesNothing() {
		login("13900000011");
		people_center people = open(people_center.class, new Intent());
		click(people, R.id.unlogin);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("13900000011", saved("savename", "mobile"));
		assertFalse(people.isFinishing());
		// Nothing was started, so the popped start is null.
		assertNull(shadowOf(people).getNextStartedActivity());
		click(people, R.id.btn);
		assertTrue(people.isFinishing());
	}

	@Test
	public void protocolShowsTheAgreement() {
		person_protocol protocol = open(person_protocol.class, new Intent());
		assertEquals("用户协议", ((TextView) shown(protocol).getChildAt(0)).getText());
	}

	@Test
	public void priseOpensTheProtocolAndCloses() {
		prise prise = open(prise.class, new Intent());
		click(prise, R.id.but);
		next(prise, person_protocol.class);
		click(prise, R.id.btn);
		assertTrue(prise.isFinishing());
	}

	@Test
	public void historyorderShowsItsScreen() {
		assertEquals(1, shown(open(Historyorder.class, new Intent())).getChildCount());
	}
}
