/*
 * Feeds PushDemoReceiver fake pushes. A 10002 push saves its clientid as CID in the "test"
 * preferences. A 10001 push's payload is sent again as BC_data inside the app's package, with its
 * text as the data extra. An unknown action, or a 10001 with no payload, saves and sends nothing.
 */
package com.lannotia.five;

import static com.lannotia.five.Host.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest {

	static List<Intent> sent() {
		// Lists every broadcast the app sent, the pushes themselves included, so the resend is the
		// last entry.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void clientIdIsKeptAndPayloadRebroadcast() {
		send(push(10002).putExtra("clientid", "cid42"));
		assertEquals("cid42", saved("test", "CID"));
		send(push(10001).putExtra("payload", "司机已接单".getBytes(UTF_8)));
		Intent data = sent().get(sent().size() - 1);
		assertEquals("BC_data", data.getAction());
		assertEquals("com.lannotia.five", data.getPackage());
		assertEquals("司机已接单", data.getStringExtra("data"));
	}

	@Test
	public void unknownActionOrNoPayloadSendsNothing() {
		send(push(10003).putExtra("clientid", "cid43").putExtra("payload", "x".getBytes(UTF_8)));
		send(push(10001));
		assertEquals("", saved("test", "CID"));
		// A 10001 with no payload must not resend, nor may action 10003 with a payload.
		assertTrue(sent().stream().noneMatch(i -> "BC_data".equals(i.getAction())));
	}
}
