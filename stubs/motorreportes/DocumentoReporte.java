/*
 * STAND-IN: reemplazo minimo del motor y del visor web de Crystal Reports, que no se pueden tener
 * aqui (son el renderizador de un proveedor). Solo tiene lo que llama
 * ReporteVisualizadorCrystalReports: abrir el archivo del reporte (falla si no existe), darle las
 * filas y mostrarlo, como una pagina HTML simple con el nombre del archivo y una linea por fila.
 * No dibuja el diseno del reporte.
 */
package motorreportes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Un reporte abierto, con sus filas.
 */
public class DocumentoReporte {

    /** El archivo del reporte. */
    private final File archivo;

    /** Las filas del reporte. */
    private List<Object> filas = Collections.emptyList();

    private DocumentoReporte(final File archivo) {
        this.archivo = archivo;
    }

    /**
     * Abre el reporte de un archivo.
     * 
     * @param archivo el archivo del reporte.
     * @return el reporte abierto.
     * @throws FileNotFoundException si el archivo no existe.
     */
    public static DocumentoReporte abrir(final File archivo) throws FileNotFoundException {
        if (!archivo.isFile()) {
            throw new FileNotFoundException("No existe el reporte " + archivo.getPath());
        }
        return new DocumentoReporte(archivo);
    }

    /**
     * Da las filas al reporte: cada una un Object[], una coleccion o un valor.
     * 
     * @param filas las filas; nulo es ninguna.
     */
    public void setFilas(final Collection<?> filas) {
        this.filas = (filas == null) ? Collections.emptyList() : new ArrayList<Object>(filas);
    }

    /**
     * Muestra el reporte en la respuesta: el nombre del archivo y una linea por fila, con sus
     * valores en orden.
     * 
     * @param response la respuesta.
     * @throws IOException si no se puede escribir.
     */
    public void mostrar(final HttpServletResponse response) throws IOException {
        response.setContentType("text/html; charset=UTF-8");
        final PrintWriter salida = response.getWriter();
        salida.println("<html><body><h1>" + html(archivo.getName()) + "</h1>");
        for (final Object fila : filas) {
            final Collection<?> valores = (fila instanceof Object[]) ? Arrays.asList((Object[]) fila)
                    : (fila instanceof Collection) ? (Collection<?>) fila : Collections.singletonList(fila);
            final List<String> textos = new ArrayList<String>();
            for (final Object valor : valores) {
                textos.add(html(String.valueOf(valor)));
            }
            salida.println("<p>" + String.join(" | ", textos) + "</p>");
        }
        salida.println("</body></html>");
        salida.flush();
    }

    private static String html(final String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
