/*
 * Finds the PDF for a queue entry by id, preferring a signed copy stored beside the unsigned file,
 * where "-signed.pdf" replaces ".pdf". getPdfPath turns the chosen file path into a relative web
 * path, while getPdfPathForEmail returns the file path unchanged. Both methods keep the looked-up
 * entry and the derived signed path in fields, which signedPdfExists sets before they are read.
 */
package ie.torletec.www.assignsignaturecapturejobs.ejbs;

import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;
import ie.torletec.www.assignsignaturecapturejobs.facade.SigcapQueueFacade;

import java.io.File;

import javax.ejb.EJB;
import javax.ejb.Stateless;

@Stateless
public class PdfPathForDocument {

    private SigcapQueue sigcapQueue;
    private String signedPdfPath;

    @EJB
    private SigcapQueueFacade sigcapQueueFacade;

    public String getPdfPath(int sigcapQueueId) {
        // If the id is not found and find returns null, the later getFilename call throws.
        sigcapQueue = sigcapQueueFacade.find(sigcapQueueId);
        return signedOrUnsignedPdfPath();
    }

    public String getPdfPathForEmail(int sigcapQueueId) {
        sigcapQueue = sigcapQueueFacade.find(sigcapQueueId);
        return signedOrUnsignedPdfPathForEmail();
    }

    private String signedOrUnsignedPdfPath() {
        if (signedPdfExists()) {
            return pdfPathUsingAlternateDocroot(signedPdfPath);

        } else {
            return pdfPathUsingAlternateDocroot(sigcapQueue.getFilename());
        }
    }
    
    private String signedOrUnsignedPdfPathForEmail() {
        if (signedPdfExists()) {
            return signedPdfPath;
        } else {
            return sigcapQueue.getFilename();
        }
    }

    private boolean signedPdfExists() {
        // Besides returning a result, this sets signedPdfPath, which both callers read once it
        // returns true.
        signedPdfPath = deriveSignedPdfPathFromUnsignedPath(sigcapQueue.getFilename());
        File signedPdfFile = new File(signedPdfPath);
        return signedPdfFile.exists();
    }

    // Replaces the last four characters (the ".pdf" extension) with "-signed.pdf"
    private String deriveSignedPdfPathFromUnsignedPath(String unsignedPdfPath) {
        // For example, "C:\jobs\123.pdf" becomes "C:\jobs\123-signed.pdf". A name shorter than
        // four characters makes substring throw.
        StringBuilder derivedPdfPath = new StringBuilder(unsignedPdfPath.substring(0, unsignedPdfPath.length() - 4));
        derivedPdfPath.append("-signed.pdf");
        return derivedPdfPath.toString();
    }

    private String pdfPathUsingAlternateDocroot(String pdfPath) {
        // Traced example: "C:\jobs\a.pdf" becomes "C:/jobs/a.pdf", then "/jobs/a.pdf", then
        // "../jobs/a.pdf".
        String pdfPathURL = pdfPath.replaceAll("\\\\", "/");
        System.out.println("pdfPathURL = " + pdfPathURL);
        // Drop a leading drive prefix such as "C:"
        if (pdfPathURL.contains(":")) {
            // This drops the first two characters whenever a colon appears anywhere in the path,
            // so it assumes the colon comes from a drive letter at index 1.
            pdfPathURL = pdfPathURL.substring(2);
        }
        return ".." + pdfPathURL;
    }
}
