/*
 * Logs in through loginUI. With no saved number, both the help and my-map buttons on the map lead
 * there. The SMS code is read back from the server log and typed in. After that, the number is
 * saved, a push CID exists, the server logs the registration with the located address, and the map
 * opens again. A wrong code saves nothing and starts no screen.
 */
package com.lannotia.five;

import static com.lannotia.five.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Types the number and sends the code; returns the SMS that the gateway got. */
	static String sendCode(loginUI login, String mobile) {
		((EditText) login.findViewById(R.id.gettel)).setText(mobile);
		click(login, R.id.sendtel);
		// Waits until the server has logged the SMS to this number and gives that line.
		return logged("SMS to " + mobile + ": ");
	}

	@Test
	public void loginWithTheSmsCode() {
		WeDaiJia map = mapWithDrivers();
		click(map, R.id.btn_help);
		// The help button asks for a login too, when no number is saved.
		next(map, loginUI.class);
		click(map, R.id.btn_myMap);
		loginUI login = next(map, loginUI.class);
		sendCode(login, "13900000005");
		// The $ anchors the match at the end of the line, and group 1 is the code's digits.
		Matcher sms = Pattern.compile("【示例服务】您的示例服务验证码是:(\\d+),验证码将在10分钟后失效$")
				.matcher(sendCode(login, "13900000006"));
		assertTrue(sms.find());
		assertEquals(View.VISIBLE, login.findViewById(R.id.texttime).getVisibility());
		((EditText) login.findViewById(R.id.getcode)).setText(sms.group(1));
		click(login, R.id.btn_login);
		assertEquals("13900000006", saved("savename", "mobile"));
		assertFalse(saved("test", "CID").isEmpty());
		logged("userRegist.user: CID=" + saved("test", "CID")
				+ " user_phone=13900000006 userAdd=北京市东城区东长安街");
		next(login, WeDaiJia.class);
	}

	@Test
	public void aWrongCodeLogsNobodyIn() {
		loginUI login = open(loginUI.class, new Intent());
		sendCode(login, "13900000016");
		((EditText) login.findViewById(R.id.getcode)).setText("10000");
		click(login, R.id.btn_login);
		assertEquals("", saved("savename", "mobile"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
