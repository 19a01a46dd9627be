/*
 * Builds the exception report within one request. The caller first sets the report type, date
 * range and company on this stateful bean, then calls printExceptionReport. That method compiles
 * the template, fills it with the parameters and the rows from exceptionRows, and writes the PDF
 * straight into the JSF response. exceptionRows uses the report type to choose between the driver
 * and customer exception flags, and selects queue entries by the date of their hire movement.
 */
package ie.torletec.www.assignsignaturecapturejobs.ejbs;

import ie.torletec.www.assignsignaturecapturejobs.entities.Depot;
import ie.torletec.www.assignsignaturecapturejobs.entities.Hmhead;
import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;
import ie.torletec.www.assignsignaturecapturejobs.utilities.Day;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateful;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Prints the jobs on which the customer (type "Customer") or the driver (type "Driver") recorded
 * an exception, for a date range and a company (all companies when none), and sends the PDF to
 * the user as the response.
 */
@Stateful(passivationCapable = false)
public class GenerateExceptionReport {

    /**
     * Classpath location of the report template, which is compiled from source on every print.
     */
    public static final String REPORT_FILE = "/reports/ExceptionReport.jrxml";
    /**
     * Only this exact value selects driver exceptions; any other type, null included, reports
     * customer exceptions.
     */
    public static final String DRIVER = "Driver";

    @PersistenceContext(unitName = "sigcapPU")
    private EntityManager em;
    private String exceptionReportType;
    private Date fromDate;
    private Date toDate;
    /**
     * Null means no company was chosen: the report then says "All companies" and exceptionRows
     * adds no depot filter.
     */
    private Depot company;

    public void setExceptionReportType(String exceptionReportType) {
        this.exceptionReportType = exceptionReportType;
    }

    public void setDateRange(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public void setCompany(Depot company) {
        this.company = company;
    }

    public void printExceptionReport() throws IOException, JRException {
        JasperReport report;
        try (InputStream jrxml = GenerateExceptionReport.class.getResourceAsStream(REPORT_FILE)) {
            report = JasperCompileManager.compileReport(jrxml);
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("REPORT_TYPE", exceptionReportType);
        parameters.put("FROM_DATE", fromDate);
        parameters.put("TO_DATE", toDate);
        parameters.put("COMPANY", company == null ? "All companies" : company.getDescr());
        JasperPrint print = JasperFillManager.fillReport(report, parameters, new JRMapCollectionDataSource(exceptionRows()));

        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext externalContext = context.getExternalContext();
        // Clears anything already buffered so the PDF is the whole body. The file name is the
        // report type followed by ExceptionReport.pdf, for example DriverExceptionReport.pdf,
        // shown inline.
        externalContext.responseReset();
        externalContext.setResponseContentType("application/pdf");
        externalContext.setResponseHeader("Content-Disposition", "inline; filename=\"" + exceptionReportType + "ExceptionReport.pdf\"");
        JasperExportManager.exportReportToPdfStream(print, externalContext.getResponseOutputStream());
        // Marks the response as written, so JSF renders no page after this action.
        context.responseComplete();
    }

    private List<Map<String, ?>> exceptionRows() {
        boolean driver = DRIVER.equals(exceptionReportType);
        // The column name is picked from a fixed pair, never copied from the type string, so the
        // query only ever tests driverException or customerException.
        String jpql = "SELECT s FROM SigcapQueue s WHERE s." + (driver ? "driverException" : "customerException") + " = TRUE"
                + " AND s.hireMovementId.dat >= :fromDate AND s.hireMovementId.dat < :toDate"
                + (company == null ? "" : " AND s.hireMovementId.location = :company")
                + " ORDER BY s.hireMovementId.dat, s.hireMovementId.docNumber";
        // The upper bound is the day after toDate, compared with a strict <, so jobs dated on
        // toDate itself are included. For 1 to 3 March, dates from 1 March up to before 4 March
        // match.
        TypedQuery<SigcapQueue> query = em.createQuery(jpql, SigcapQueue.class)
                .setParameter("fromDate", new Day(fromDate).getDate())
                .setParameter("toDate", new Day(toDate).addDays(1).getDate());
        // Bound only when the depot clause was added to the text, since the parameter exists only
        // then.
        if (company != null) {
            query.setParameter("company", company);
        }
        List<Map<String, ?>> rows = new ArrayList<>();
        // Each queue entry becomes one map keyed by field name; the rows keep the query's order by
        // date and document number.
        for (SigcapQueue each : query.getResultList()) {
            Hmhead hmhead = each.getHireMovementId();
            Map<String, Object> row = new HashMap<>();
            row.put("docNumber", hmhead.getDocNumber());
            row.put("dat", hmhead.getDat());
            row.put("depot", hmhead.getLocation().getDescr());
            // Customer code and name joined by a single space.
            row.put("customer", hmhead.getCust().getCod() + " " + hmhead.getCust().getNam());
            // A job with no device gets an empty device column rather than null.
            row.put("device", each.getDeviceId() == null ? "" : each.getDeviceId().getPersonName());
            // The note matches the flag chosen above, so a driver report prints driver notes.
            row.put("note", driver ? each.getDriverNote() : each.getCustomerNote());
            rows.add(row);
        }
        return rows;
    }
}
