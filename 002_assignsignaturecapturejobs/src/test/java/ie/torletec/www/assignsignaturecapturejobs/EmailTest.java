/*
 * Sends a job's PDF through the email dialog to a GreenMail SMTP server on a free local port, then
 * checks what arrives and which faces message is shown. setUp writes a small file, points job 1 at
 * it, and gives GFMail a Session aimed at GreenMail. It then selects job 1 in the view before
 * calling init.
 */
package ie.torletec.www.assignsignaturecapturejobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;

import ie.torletec.www.assignsignaturecapturejobs.beans.QueuedJobBean;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.Configuration;
import ie.torletec.www.assignsignaturecapturejobs.managedbeans.EmailDialogMBean;
import ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs.AssignJobsView;
import ie.torletec.www.assignsignaturecapturejobs.utilities.email.GFMail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.persistence.EntityManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailTest {

    /**
     * dynamicPort picks a free port, so the real port is read back when the session is configured.
     */
    private final GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    private FacesContext context;
    private EmailDialogMBean dialog;
    private Path pdf;

    @BeforeEach
    void setUp(@TempDir Path folder) throws Exception {
        greenMail.start();
        // Installs a mocked FacesContext as the current one, so the messages the dialog adds can
        // be verified.
        context = TestSupport.facesContext();
        EntityManager em = TestSupport.freshDatabase();
        // Not a real PDF; the test only compares bytes.
        pdf = Files.write(folder.resolve("101.pdf"), "%PDF-1.4\njob 101\n".getBytes());
        em.getTransaction().begin();
        em.createNativeQuery("UPDATE sigcap_queue SET filename = ? WHERE id = 1").setParameter(1, pdf.toString()).executeUpdate();
        em.getTransaction().commit();

        Properties mailSettings = new Properties();
        mailSettings.put("mail.smtp.host", "127.0.0.1");
        mailSettings.put("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        // The test expects this address as the From of the received mail.
        mailSettings.put("mail.from", "sigcap@depot.test");
        AssignJobsView view = TestSupport.inject(new AssignJobsView(), "assignJobsModel", TestSupport.model(em));
        QueuedJobBean job = new QueuedJobBean();
        // Only the queue id is set on the selected job.
        job.setSigcapQueueId(1);
        view.setSelectedJob(job);
        dialog = TestSupport.inject(new EmailDialogMBean(), "mail", TestSupport.inject(new GFMail(), "session", Session.getInstance(mailSettings)));
        TestSupport.inject(dialog, "configuration", new Configuration());
        dialog.setAssignJobsView(view);
        // init runs last, once the mail bean, the configuration and the view are in place.
        dialog.init();
    }

    @AfterEach
    void tearDown() {
        greenMail.stop();
        // Clears the current FacesContext so later tests don't pick up this mock.
        TestSupport.releaseFacesContext();
    }

    @Test
    void theSelectedJobsPdfIsSentToEachRecipient() throws Exception {
        dialog.setToAddress("customer@site.test");
        dialog.setCcAddress("depot@depot.test");
        dialog.setBccAddress("audit@depot.test");
        dialog.sendEmail();

        verify(context).addMessage(eq("tableForm:assignJobsTable"), argThat(m -> "Email Sent".equals(m.getSummary())));
        MimeMessage[] received = greenMail.getReceivedMessages();
        // GreenMail stores one copy per delivered recipient, so To, Cc and Bcc make three
        // messages.
        assertEquals(3, received.length, "the addressee, the copy and the blind copy");
        MimeMessage mail = received[0];
        assertEquals("sigcap@depot.test", mail.getFrom()[0].toString());
        assertEquals("customer@site.test", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("depot@depot.test", mail.getRecipients(Message.RecipientType.CC)[0].toString());
        assertEquals("Your signed delivery document", mail.getSubject());
        // Part 0 is the text, because GFMail.send inserts it at index 0; part 1 is the PDF.
        Multipart parts = (Multipart) mail.getContent();
        assertEquals("Please find attached the document for your delivery.", parts.getBodyPart(0).getContent().toString().trim());
        assertEquals("101.pdf", parts.getBodyPart(1).getFileName());
        // The bytes decoded from base64 must match the file exactly.
        assertArrayEquals(Files.readAllBytes(pdf), parts.getBodyPart(1).getInputStream().readAllBytes());
    }

    @Test
    void aMailThatCannotBeSentSaysWhy() {
        // Empty cc and bcc are skipped; the bad addressee alone stops the mail.
        dialog.setToAddress("not an address@@");
        dialog.setCcAddress("");
        dialog.setBccAddress("");
        dialog.sendEmail();

        // The error is attached to the jobs table's client id, with error severity and a detail
        // naming AddressException.
        verify(context).addMessage(eq("tableForm:assignJobsTable"), argThat((FacesMessage m) -> m.getSeverity() == FacesMessage.SEVERITY_ERROR
                && "Email Error Sending".equals(m.getSummary()) && m.getDetail().contains("AddressException")));
        // The bad address stops delivery to everyone.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
