/*
 * Tests the assign-jobs model against a fresh H2 database loaded from test-data.sql, with the
 * model wired together by TestSupport for each test. The tests cover which jobs load for a date
 * range and status filter, and that saving a row assigns the named device and resets the job to
 * Ready. They also cover notes read from the job row, the choice between the unsigned and signed
 * PDF, and render settings that hide only elements set to false.
 */
package ie.torletec.www.assignsignaturecapturejobs;

import static ie.torletec.www.assignsignaturecapturejobs.TestSupport.date;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.torletec.www.assignsignaturecapturejobs.beans.QueuedJobBean;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.Configuration;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.MobileDeviceNotes;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.RenderElement;
import ie.torletec.www.assignsignaturecapturejobs.entities.AndroidDevice;
import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;
import ie.torletec.www.assignsignaturecapturejobs.facade.SigcapQueueFacade;
import ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs.AssignJobsModel;
import ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs.AssignJobsView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssignJobsTest {

    private EntityManager em;
    private AssignJobsModel model;

    @BeforeEach
    void setUp() throws Exception {
        // A new database and a new EntityManager for each test, so saves in one test never reach
        // another.
        em = TestSupport.freshDatabase();
        model = TestSupport.model(em);
    }

    /**
     * Loads from 15:00 on the 5th to 08:00 on the 7th of March 2024. Passing false keeps only
     * Ready jobs; true keeps every status.
     */
    private List<QueuedJobBean> load(boolean allStatusTypes) {
        // The from date's time of day is dropped: the job dated the 5th is in.
        model.load(date(2024, 3, 5, 15), date(2024, 3, 7, 8), allStatusTypes);
        // The table bean holds the result of the latest load, so each call replaces the rows of
        // the one before.
        return model.getQueuedJobsTableBean().getQueuedJobBeans();
    }

    private static List<Integer> docNumbers(List<QueuedJobBean> beans) {
        return beans.stream().map(QueuedJobBean::getDocumentNumber).collect(Collectors.toList());
    }

    @Test
    void loadTakesTheReadyJobsOfTheRangeOrAllStatusTypes() {
        List<QueuedJobBean> ready = load(false);
        // With the filter on, job 102 is dropped because its status is Signed.
        assertEquals(List.of(101, 103), docNumbers(ready));
        QueuedJobBean first = ready.get(0);
        assertEquals("Delivery", first.getDocumentType());
        assertEquals("Dublin", first.getDepotName());
        assertEquals("C1 Acme aoife Ready", first.getCustomerCode() + " " + first.getCustomerName() + " " + first.getOperatorName() + " " + first.getJobStatus());
        // A job with no device shows an empty device string.
        assertEquals("", first.getMobileDeviceString());
        assertEquals("Deletion Ann", ready.get(1).getDocumentType() + " " + ready.get(1).getMobileDeviceString());
        // The device choices come back sorted by person name.
        assertArrayEquals(new String[]{"Ann", "Bob"}, model.getQueuedJobsTableBean().getMobileDevicesString());

        List<QueuedJobBean> all = load(true);
        assertEquals(List.of(101, 102, 103), docNumbers(all));
        assertEquals("Signed", all.get(1).getJobStatus());
    }

    @Test
    void savingARowAssignsTheDeviceItNamesAndMakesTheJobReady() {
        // Row 1 of the unfiltered list is job 102, queue id 2, whose status is Signed.
        QueuedJobBean signed = load(true).get(1);
        signed.setMobileDeviceString("Ann");
        em.getTransaction().begin();
        // saveBean runs inside a transaction here because the test drives the EntityManager
        // itself.
        model.saveBean(signed);
        em.getTransaction().commit();
        // Clearing forces the find below to read the database rather than the cached instance.
        em.clear();
        SigcapQueue saved = em.find(SigcapQueue.class, 2);
        assertEquals("Ann", saved.getDeviceId().getPersonName());
        // Saving resets the status to 0, Ready, and updates the status text on the bean as well.
        assertEquals(0, saved.getStatus().getId());
        assertEquals("Ready", signed.getJobStatus());

        // The device choice hands in the entity; "(none)" unassigns.
        signed.setMobileDeviceJobAssignedTo(em.find(AndroidDevice.class, 2));
        signed.setMobileDeviceJobAssignedTo(null);
        em.getTransaction().begin();
        model.saveBean(signed);
        em.getTransaction().commit();
        em.clear();
        // The null device set last is the one stored, so the job is unassigned.
        assertNull(em.find(SigcapQueue.class, 2).getDeviceId());
    }

    @Test
    void notesAreTheOnesEnteredOnTheDevice() {
        List<QueuedJobBean> all = load(true);
        // The notes bean is wired by hand here on its own facade over the same em.
        MobileDeviceNotes notes = TestSupport.inject(new MobileDeviceNotes(), "sigcapQueueFacade",
                TestSupport.inject(new SigcapQueueFacade(), "em", em));
        assertEquals("Short one prop", notes.getNote("customer", all.get(1)));
        assertEquals("Site closed", notes.getNote("driver", all.get(1)));
        // Job 101 has no driver note and shows this fixed text instead.
        assertEquals("No driver note", notes.getNote("driver", all.get(0)));
    }

    @Test
    void thePdfIsTheSignedOneOnceItExists(@TempDir Path folder) throws Exception {
        File unsigned = Files.createFile(folder.resolve("101.pdf")).toFile();
        em.getTransaction().begin();
        // Points job 1 at a real file in the temporary folder, so the path check can find it.
        em.createNativeQuery("UPDATE sigcap_queue SET filename = ? WHERE id = 1").setParameter(1, unsigned.getPath()).executeUpdate();
        em.getTransaction().commit();
        QueuedJobBean job = load(false).get(0);

        // The path for the view gets a ".." prefix; a null job gives "/".
        assertEquals(".." + unsigned.getPath(), model.getPdfPath(job));
        assertEquals("/", model.getPdfPath(null));
        // Once a sibling file named with "-signed" exists, both paths switch to it; the email path
        // has no prefix.
        File signed = Files.createFile(folder.resolve("101-signed.pdf")).toFile();
        assertEquals(".." + signed.getPath(), model.getPdfPath(job));
        assertEquals(signed.getPath(), model.getPdfPathForEmail(job));
    }

    @Test
    void renderRulesHideOnlyTheElementsSetToFalse() {
        // An anonymous subclass sets render.emailButton to false on top of the default properties.
        Configuration settings = new Configuration() {
            @Override
            public Properties getProperties() {
                Properties properties = super.getProperties();
                properties.setProperty("render.emailButton", "false");
                return properties;
            }
        };
        AssignJobsView view = TestSupport.inject(new AssignJobsView(), "render",
                TestSupport.inject(new RenderElement(), "configuration", settings));
        assertFalse(view.render("emailButton"));
        assertTrue(view.render("pdfButton"));
        // A key missing from the settings still renders.
        assertTrue(view.render("notInTheSettings"));
    }
}
