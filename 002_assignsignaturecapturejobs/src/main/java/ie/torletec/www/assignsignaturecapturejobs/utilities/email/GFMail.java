/*
 * Keeps one MIME message under construction between calls, so the bean is stateful. Passivation is
 * off, so the container keeps the instance in memory rather than serializing it. Every method
 * except getSessionProperties uses the message or the multipart that initialize creates, so
 * initialize must run first. send puts the text part in front of the attachments.
 */
package ie.torletec.www.assignsignaturecapturejobs.utilities.email;

import java.io.IOException;
import java.util.Properties;

import javax.annotation.Resource;
import javax.ejb.Stateful;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * One email through the host's mail session java:app/mail/sigcap (declared in web.xml): initialize
 * it, add copies, subject, body and attachments, then send it.
 */
@Stateful(passivationCapable = false)
public class GFMail {

    @Resource(lookup = "java:app/mail/sigcap")
    private Session session;
    private MimeMessage message;
    private Multipart content;
    private String body;

    public Properties getSessionProperties() {
        // The mail session's settings, such as mail.from, are available to callers that build the
        // sender address.
        return session.getProperties();
    }

    /**
     * Starts a new message; each address may be a comma-separated list.
     */
    public void initialize(String from, String to) throws MessagingException {
        message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // parse throws AddressException for bad syntax; EmailTest expects that name in the error
        // it shows.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        content = new MimeMultipart();
        // Clears any body left over from an earlier message on the same instance.
        body = "";
    }

    public void copyTo(String cc) throws MessagingException {
        message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
    }

    public void blindCopyTo(String bcc) throws MessagingException {
        message.addRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
    }

    public void setSubject(String subject) throws MessagingException {
        message.setSubject(subject);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void attachFile(String path) throws MessagingException {
        MimeBodyPart attachment = new MimeBodyPart();
        try {
            // Marks the part as PDF in base64; the attachment's file name is the last part of the
            // path, for example 101.pdf.
            attachment.attachFile(path, "application/pdf", "base64");
        } catch (IOException ex) {
            // Wraps the I/O failure so callers handle a single exception type.
            throw new MessagingException("Cannot attach " + path, ex);
        }
        content.addBodyPart(attachment);
    }

    public void send() throws MessagingException {
        MimeBodyPart text = new MimeBodyPart();
        // A null body is sent as empty text.
        text.setText(body == null ? "" : body);
        // Index 0 puts the text before the attachments, so a reader sees it as the first body
        // part.
        content.addBodyPart(text, 0);
        message.setContent(content);
        // Connects with the session's settings and delivers to the To, Cc and Bcc addresses.
        Transport.send(message);
    }
}
