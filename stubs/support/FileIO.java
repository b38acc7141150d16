// Stand-in for the helper library Boleto was built with, which is not to be had:
// reads files, handing on to commons-io.
package support;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class FileIO {
    
    private FileIO() {
    }
    
    public static byte[] readBytes(final File file) throws IOException {
        return FileUtils.readFileToByteArray(file);
    }
}
