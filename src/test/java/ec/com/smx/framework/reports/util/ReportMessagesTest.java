/*
 * Checks that ReportMessages.getString returns the bundle text for a known key and returns an
 * unknown key unchanged.
 */
package ec.com.smx.framework.reports.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReportMessagesTest {

    @Test
    public void textosDelBundleOLaClave() {
        assertEquals("211", ReportMessages.getString("oacute.mayuscula"));
        assertEquals(ReportConstantes.NACUTEMAYUSCULA, ReportMessages.getString("Nacute"));
        assertEquals("no.existe", ReportMessages.getString("no.existe"));
    }
}
