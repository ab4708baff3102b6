/*
 * Sends one plain-text mail per call through an authenticated SMTP server using STARTTLS, with
 * JavaMail on a new thread so the caller returns at once. The static settings hold the host, the
 * port and the account that both signs in and appears as sender. Failures are only logged, and the
 * caller is never told whether the mail went.
 */
package com.daldeto.cabdekho.backgroundemail;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a mail over SMTP in the background, from the app's sending account.
 */
public class EmailUtils {

	/** SMTP settings of the sending account. */
	public static String SMTP_HOST = "smtp.mailbox.example";
	/**
	 * Port 587 is the mail submission port, where STARTTLS upgrades the plain connection before
	 * signing in.
	 */
	public static int SMTP_PORT = 587;
	public static String SENDER_ACCOUNT = "YOUR_SMTP_ACCOUNT@mailbox.example";
	public static String SENDER_PASSWORD = "YOUR_SMTP_PASSWORD";

	/**
	 * @param cc a second recipient, or "" for none
	 */
	public static void sendEmail(Context context, final String subject, final String body, final String to,
			final String cc) {
		// Transport.send blocks on the network, so the whole send runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Properties props = new Properties();
					props.put("mail.smtp.host", SMTP_HOST);
					props.put("mail.smtp.port", String.valueOf(SMTP_PORT));
					props.put("mail.smtp.auth", "true");
					props.put("mail.smtp.starttls.enable", "true");
					Session session = Session.getInstance(props, new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(SENDER_ACCOUNT, SENDER_PASSWORD);
						}
					});
					MimeMessage message = new MimeMessage(session);
					message.setFrom(new InternetAddress(SENDER_ACCOUNT));
					// InternetAddress.parse takes a comma-separated list, so to may name several
					// recipients; a malformed address throws and ends in the log.
					message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
					// A null cc is skipped the same way as an empty one.
					if (cc != null && cc.length() > 0) {
						message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
					}
					message.setSubject(subject);
					message.setText(body);
					Transport.send(message);
				} catch (Exception e) {
					Log.e("EmailUtils", "Sending the mail failed", e);
				}
			}
		}).start();
	}
}
