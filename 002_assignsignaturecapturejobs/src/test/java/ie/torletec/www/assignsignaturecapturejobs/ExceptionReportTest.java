/*
 * Prints the exception report into an in-memory response through a mocked ExternalContext, then
 * reads page 1 back as text with the com.lowagie PDF reader. The tests check that the report
 * filters by exception type, date range and company, and that a range ending before it starts is
 * refused without writing anything.
 */
package ie.torletec.www.assignsignaturecapturejobs;

import static ie.torletec.www.assignsignaturecapturejobs.TestSupport.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import ie.torletec.www.assignsignaturecapturejobs.entities.Depot;
import ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs.AssignJobsView;

import java.io.ByteArrayOutputStream;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExceptionReportTest {

    private EntityManager em;
    private AssignJobsView view;
    private FacesContext context;
    /**
     * Captures the bytes the view writes as the response body.
     */
    private final ByteArrayOutputStream response = new ByteArrayOutputStream();

    @BeforeEach
    void setUp() throws Exception {
        em = TestSupport.freshDatabase();
        view = TestSupport.inject(new AssignJobsView(), "assignJobsModel", TestSupport.model(em));
        context = TestSupport.facesContext();
        ExternalContext external = mock(ExternalContext.class);
        when(context.getExternalContext()).thenReturn(external);
        when(external.getResponseOutputStream()).thenReturn(response);
    }

    @AfterEach
    void tearDown() {
        TestSupport.releaseFacesContext();
    }

    /**
     * The range runs from 18:00 on the 5th to 09:00 on the 6th. The stream is reset first so each
     * call parses only its own PDF.
     */
    private String print(String type, Depot company) throws Exception {
        view.setExceptionReport(type);
        view.setFromDate(date(2024, 3, 5, 18));
        view.setToDate(date(2024, 3, 6, 9));
        view.setCompany(company);
        response.reset();
        view.generateExceptionReport();
        // atLeastOnce, because the mock counts calls from every print in the test.
        verify(context.getExternalContext(), atLeastOnce()).setResponseContentType("application/pdf");
        PdfReader pdf = new PdfReader(response.toByteArray());
        return new PdfTextExtractor(pdf).getTextFromPage(1);
    }

    @Test
    void reportListsTheExceptionsOfTheTypeRangeAndCompany() throws Exception {
        String dublin = print("Customer", em.find(Depot.class, 1));
        assertTrue(dublin.contains("Customer Exception Report"), dublin);
        assertTrue(dublin.contains("Boards damaged"), dublin);
        assertFalse(dublin.contains("Short one prop"), "Cork's job is left out");
        assertFalse(dublin.contains("Too early"), "a job before the range is left out");

        // A null company reports across all companies, and the page says "All companies".
        String drivers = print("Driver", null);
        assertTrue(drivers.contains("Site closed") && drivers.contains("All companies"), drivers);
        assertFalse(drivers.contains("Boards damaged"), drivers);
        // Each of the two reports completes the response once.
        verify(context, times(2)).responseComplete();
    }

    @Test
    void aRangeEndingBeforeItStartsIsRefusedWithItsMessage() {
        // From the 7th to the 6th is refused even though the two times are only an hour apart.
        view.setFromDate(date(2024, 3, 7, 0));
        view.setToDate(date(2024, 3, 6, 23));
        view.generateExceptionReport();
        // A null client id makes it a global message; the dates appear as dd/MM/yyyy.
        verify(context).addMessage(isNull(), argThat(m -> "Invalid Date Range".equals(m.getSummary())
                && "From Date : 07/03/2024 To Date : 06/03/2024".equals(m.getDetail())));
        verify(context, never()).responseComplete();
        // Nothing is written when the range is refused.
        assertEquals(0, response.size());
    }
}
