/*
 * Sends an HTML mail using SMTP settings read from the Spring Environment that setEnv stores, so
 * setEnv must run before send. A new sender is built for each message, and the username doubles as
 * the sender address.
 */
package com.lorlevel.sdk.util;

import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * 按 com.lorlevel.sdk.mail.* 配置发送 HTML 邮件
 */
public class MailUtil {
	private static Logger logger = LoggerFactory.getLogger(MailUtil.class);
	private static Environment env;

	public static void setEnv(Environment env) {
		MailUtil.env = env;
	}

	public static void send(String to, String subject, String htmlContent) {
		try {
			JavaMailSenderImpl sender = new JavaMailSenderImpl();
			sender.setHost(env.getProperty("com.lorlevel.sdk.mail.host"));
			// The port defaults to 25 when the property is absent.
			sender.setPort(env.getProperty("com.lorlevel.sdk.mail.port", Integer.class, 25));
			sender.setUsername(env.getProperty("com.lorlevel.sdk.mail.username"));
			sender.setPassword(env.getProperty("com.lorlevel.sdk.mail.password"));
			MimeMessage message = sender.createMimeMessage();
			MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
			helper.setFrom(sender.getUsername());
			helper.setTo(to);
			helper.setSubject(subject);
			helper.setText(htmlContent, true);
			sender.send(message);
		} catch (Exception e) {
			// Failures are logged rather than thrown, so a caller never sees a send error.
			logger.error("Failed to send mail to {}", to, e);
		}
	}
}
