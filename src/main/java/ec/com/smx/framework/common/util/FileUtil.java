package ec.com.smx.framework.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Utilitarios de archivos.
 */
public class FileUtil {

    /**
     * Copia un archivo; el destino se reemplaza si existe.
     * 
     * @param origen la ruta del archivo origen.
     * @param destino la ruta del archivo destino.
     * @throws IOException si la copia falla.
     */
    public void copiarArchivo(final String origen, final String destino) throws IOException {
        Files.copy(Paths.get(origen), Paths.get(destino), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Abre el flujo que escribe el archivo de entrada. El archivo de salida lo escribe el
     * reporte por su cuenta, por eso el flujo no lo toca.
     * 
     * @param archivo el archivo que recibe el flujo.
     * @param archivoSalida el archivo de salida del reporte, que el flujo no escribe.
     * @return el flujo abierto sobre archivo; quien lo pide lo cierra.
     * @throws IOException si no se puede abrir.
     */
    public OutputStream outStremaArchivo(final File archivo, final File archivoSalida)
            throws IOException {
        return new FileOutputStream(archivo);
    }

}
