/*
 * Covers the trip distance calculator and the feedback form. Location fixes are injected through
 * AppTestCase's locationManager and fix helpers, and the running total is read from the screen's
 * text. The feedback test walks the form's validation alerts in order, then reads the sent message
 * from the mail field that AppTestCase provides.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

/** The distance calculator, and feedback by e-mail. */
public class DistanceAndFeedbackTest extends AppTestCase {

	/** A fix 10 s after the last, the update interval the calculator asks for. */
	private void moveTo(double lat, double lng) {
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		locationManager().simulateLocation(fix(lat, lng));
	}

	@Test
	public void aTripAddsUpTheDistanceBetweenUpdatesUntilItStops() {
		DistanceCalculatorActivity screen = Robolectric.buildActivity(DistanceCalculatorActivity.class).setup().get();
		Button button = screen.findViewById(R.id.btnStartOrEndTrip);
		TextView distance = screen.findViewById(R.id.tvDistanceTravelled);
		assertEquals(app.getString(R.string.start_trip), button.getText().toString());
		assertEquals(View.GONE, distance.getVisibility());

		button.performClick();
		assertEquals(app.getString(R.string.stop_trip), button.getText().toString());
		// waitFor with an always-true condition is used to let pending work run before the first
		// fix is sent.
		waitFor("the location client", () -> true);
		moveTo(LAT, LNG);
		// The first fix only sets the start point. Each 0.01° step north adds 1.106 KM, so one
		// step reads 1.106 and two read 2.213.
		moveTo(LAT + 0.01, LNG);
		waitFor("the first leg", () -> distance.getText().toString().equals("Distance travelled: 1.106 KM"));
		moveTo(LAT + 0.02, LNG);
		waitFor("the second leg", () -> distance.getText().toString().equals("Distance travelled: 2.213 KM"));

		button.performClick();
		assertEquals(app.getString(R.string.start_trip), button.getText().toString());
		// Stopping the trip hides the distance and resets the button label.
		assertEquals(View.GONE, distance.getVisibility());
		moveTo(LAT + 0.05, LNG);
		waitFor("the update", () -> true);
		button.performClick();
		// Starting again reads 0.0 even though a fix 0.05° away arrived while stopped, so fixes
		// between trips are not counted.
		assertEquals("Distance travelled: 0.0 KM", distance.getText().toString());
		// A new trip away from where the last one stopped counts from its own first update.
		waitFor("the location client", () -> true);
		moveTo(LAT + 0.06, LNG);
		waitFor("the update", () -> true);
		// The new trip's first fix still reads 0.0, since it only sets the start; the next 0.01°
		// step adds 1.106.
		assertEquals("Distance travelled: 0.0 KM", distance.getText().toString());
		moveTo(LAT + 0.07, LNG);
		waitFor("the new trip's leg", () -> distance.getText().toString().equals("Distance travelled: 1.106 KM"));
	}

	private String alertMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
	}

	@Test
	public void feedbackChecksNameAndCommentsThenMailsThem() throws Exception {
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText name = screen.findViewById(R.id.etName), comments = screen.findViewById(R.id.etComments);
		View submit = screen.findViewById(R.id.btnSubmit);
		submit.performClick();
		// The name is checked before the comments, and alert texts are compared exactly as
		// written.
		waitFor("the name alert", () -> alertMessage().equals("Plese enter your Name"));
		name.setText("Asha");
		submit.performClick();
		waitFor("the comments alert", () -> alertMessage().equals("Please add your Comments"));
		// A failed check leaves the screen open.
		assertFalse(screen.isFinishing());

		comments.setText("Fares were right.");
		submit.performClick();
		// On valid input the screen shows a toast and finishes at once, and the mail arrives
		// afterwards, so the test waits up to 15 seconds for it.
		assertEquals("Sending your feedback..", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertTrue(mail.waitForIncomingEmail(15000, 1));
		// Takes the last received message, so mail already held from earlier does not match.
		MimeMessage message = mail.getReceivedMessages()[mail.getReceivedMessages().length - 1];
		// The subject is built from the entered name, and the body is the comments text.
		assertEquals("Feedback from Asha", message.getSubject());
		assertEquals("feedback@mailbox.example", message.getAllRecipients()[0].toString());
		assertEquals("Fares were right.", ((String) message.getContent()).trim());
	}
}
