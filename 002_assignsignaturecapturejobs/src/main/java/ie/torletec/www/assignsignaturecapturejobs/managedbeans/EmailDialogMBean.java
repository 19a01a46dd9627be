/*
 * Backs the email dialog for the jobs table. On creation it reads the sender from the mail bean's
 * session properties, and the default subject and body from the configuration properties. When
 * sendEmail runs, it asks the injected jobs view for the selected job's attachment path. It then
 * builds the message through the mail bean in a fixed order and posts one success or error message
 * against the table component. Because the bean is view scoped, entered addresses and an edited
 * subject or body stay in place between sends on the same page.
 */
package ie.torletec.www.assignsignaturecapturejobs.managedbeans;

import ie.torletec.www.assignsignaturecapturejobs.ejbs.Configuration;
import ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs.AssignJobsView;
import ie.torletec.www.assignsignaturecapturejobs.utilities.email.GFMail;

import java.io.Serializable;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.mail.MessagingException;

@ManagedBean(name ="emailDialogMBean")
@ViewScoped
public class EmailDialogMBean implements Serializable{

    /**
     * Set only in init, from the mail session's "mail.from" property; the other address fields are
     * filled through their setters.
     */
    private String fromAddress;
    private String toAddress;
    private String ccAddress;
    private String bccAddress;
    /**
     * Overwritten from the jobs view at the start of every send, so a value set here beforehand is
     * replaced.
     */
    private String pdfPath;
    private String emailSubject;
    private String emailBody;

    @EJB private GFMail mail;
    /**
     * JSF injects the view-scoped jobs view through the setter below, and that setter must stay
     * public for the injection to work.
     */
    @ManagedProperty(value = "#{assignJobsView}") private AssignJobsView assignJobsView;
    @EJB private Configuration configuration;

    /**
     * Both EJBs are injected before this runs, so they can be read here. A missing key gives null
     * from getProperty, so the subject or body would start out null.
     */
    @PostConstruct
    public void init() {
        Properties prop = mail.getSessionProperties();
        fromAddress = prop.getProperty("mail.from");
        prop = configuration.getProperties();
        setEmailSubject(prop.getProperty("email.subject"));
        setEmailBody(prop.getProperty("email.body"));
    }

    /**
     * Sends the selected job's PDF and posts to the jobs table whether it was sent, or why not.
     */
    public void sendEmail(){
        setPdfPath(getAssignJobsView().getPdfPathForEmail());
        System.out.println("im sending Email Now");
        System.out.println("attachment = "+getPdfPath());
        // The success message is built first and replaced only when sending throws
        // MessagingException; any other exception escapes and no message is posted.
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Email Sent", "To " + toAddress + ": " + pdfPath);
        try {
            handleSendingEmail();
        } catch (MessagingException ex) {
            msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Email Error Sending", ex.toString());
        }
        // The client id ties the message to the jobs table component instead of posting it as a
        // global message.
        FacesContext.getCurrentInstance().addMessage("tableForm:assignJobsTable", msg);
    }

    /**
     * The mail bean is driven in sequence: initialize with sender and recipient first, then the
     * optional copies, subject, body and attachment, and send last. An empty cc or bcc string
     * skips that step, so a blank field adds no recipient.
     */
    private void handleSendingEmail() throws MessagingException{
        mail.initialize(fromAddress, toAddress);

        if(!ccAddress.isEmpty())
            mail.copyTo(ccAddress);
        if(!bccAddress.isEmpty())
            mail.blindCopyTo(bccAddress);
        mail.setSubject(getEmailSubject());
        mail.setBody(getEmailBody());
        mail.attachFile(pdfPath);
        mail.send();
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    public String getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public AssignJobsView getAssignJobsView() {
        return assignJobsView;
    }

    public void setAssignJobsView(AssignJobsView assignJobsView) {
        this.assignJobsView = assignJobsView;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }




}
