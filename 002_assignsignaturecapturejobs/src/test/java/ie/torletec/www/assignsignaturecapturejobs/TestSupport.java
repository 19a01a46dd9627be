/*
 * Test fixtures shared by the test classes. freshDatabase resets one named in-memory H2 database
 * and returns a new EntityManager from a factory created once and kept in a static field. model
 * wires real facades and beans onto that EntityManager through inject, which sets private fields
 * by reflection. The remaining helpers build dates to the hour and install or clear a mocked
 * FacesContext.
 */
package ie.torletec.www.assignsignaturecapturejobs;

import static org.mockito.Mockito.mock;

import ie.torletec.www.assignsignaturecapturejobs.ejbs.GenerateExceptionReport;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.MobileDeviceNotes;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.PdfPathForDocument;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.QueuedJobBeansFactory;
import ie.torletec.www.assignsignaturecapturejobs.facade.AndroidDeviceFacade;
import ie.torletec.www.assignsignaturecapturejobs.facade.SigcapQueueFacade;
import ie.torletec.www.assignsignaturecapturejobs.facade.SigcapQueueStatusFacade;
import ie.torletec.www.assignsignaturecapturejobs.converters.ConverterHashMap;
import ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs.AssignJobsModel;
import ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs.QueuedJobsTableBean;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The app's schema.sql and test-data.sql on H2 in memory, the EJBs joined by hand as the container
 * joins them, and a FacesContext handed in where a job needs one.
 */
public final class TestSupport {

    private static EntityManagerFactory emf;

    public static EntityManager freshDatabase() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named database alive after this connection closes, so the
        // factory's connections see the same data; PostgreSQL mode applies to the scripts.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:sigcap;MODE=PostgreSQL;DB_CLOSE_DELAY=-1", "sa", "");
             Statement statement = connection.createStatement()) {
            // Drops everything so each test starts from the two scripts alone.
            statement.execute("DROP ALL OBJECTS");
            statement.execute("RUNSCRIPT FROM 'classpath:/META-INF/sql/schema.sql'");
            statement.execute("RUNSCRIPT FROM 'classpath:/test-data.sql'");
        }
        // The factory is built once per JVM and reused, but each call returns a new EntityManager,
        // so no cached entities carry over between tests.
        if (emf == null) {
            emf = Persistence.createEntityManagerFactory("sigcapTest");
        }
        return emf.createEntityManager();
    }

    /** The model with its table bean, facades, factory, notes, PDF paths and report on em. */
    public static AssignJobsModel model(EntityManager em) {
        // One facade is shared by the model, the notes and the PDF paths, all on the same em.
        SigcapQueueFacade sigcapFacade = inject(new SigcapQueueFacade(), "em", em);
        AssignJobsModel model = new AssignJobsModel();
        QueuedJobsTableBean table = inject(new QueuedJobsTableBean(), "converterHashMap", new ConverterHashMap());
        // The table and the model each hold a reference to the other.
        inject(table, "model", model);
        inject(model, "queuedJobsTableBean", table);
        inject(model, "deviceFacade", inject(new AndroidDeviceFacade(), "em", em));
        inject(model, "sigcapFacade", sigcapFacade);
        inject(model, "sigcapQueueStatusFacade", inject(new SigcapQueueStatusFacade(), "em", em));
        inject(model, "queuedJobBeansFactory", inject(new QueuedJobBeansFactory(), "em", em));
        inject(model, "mobileDeviceNotes", inject(new MobileDeviceNotes(), "sigcapQueueFacade", sigcapFacade));
        inject(model, "pdfPathForDocument", inject(new PdfPathForDocument(), "sigcapQueueFacade", sigcapFacade));
        return inject(model, "report", inject(new GenerateExceptionReport(), "em", em));
    }

    /**
     * Walks up from the target's class until a field with this name is found, so fields declared
     * in a superclass work too. It returns the target for chaining and throws with the name when
     * no class declares the field.
     */
    public static <T> T inject(T target, String name, Object value) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return target;
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static Date date(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the minutes, seconds and milliseconds that getInstance would carry from
        // now.
        calendar.clear();
        // Calendar months start at 0, so date(2024, 3, 5, 15) is 5 March 2024, 15:00 local time.
        calendar.set(year, month - 1, day, hour, 0);
        return calendar.getTime();
    }

    public static FacesContext facesContext() {
        return Faces.install(mock(FacesContext.class));
    }

    public static void releaseFacesContext() {
        Faces.install(null);
    }

    /**
     * Abstract and never created; it exists only to reach FacesContext's protected static
     * setCurrentInstance. Passing null removes the current context.
     */
    private abstract static class Faces extends FacesContext {
        static FacesContext install(FacesContext context) {
            setCurrentInstance(context);
            return context;
        }
    }
}
